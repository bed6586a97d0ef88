package com.sollevel.themis.cellular;

/**
 * A request for the Themis recommendation of one cellular network.
 */
public class ThemisCNRequest {
    private final ThemisCellularNetwork mCellularNetwork;

    public ThemisCNRequest(ThemisCellularNetwork cellularNetwork) {
        mCellularNetwork = cellularNetwork;
    }

    public ThemisCellularNetwork getCellularNetwork() {
        return mCellularNetwork;
    }
}
