package com.sollevel.events;

import com.sollevel.themis.cellular.ThemisCNRequest;
import com.sollevel.themis.cellular.ThemisCNResponse;

import java.util.ArrayList;

/**
 * The answer of a Themis query for cellular networks.
 */
public class OMThemisFindCNResponseEvent {
    private final ArrayList<ThemisCNRequest> mCNRequestList;
    private final ArrayList<ThemisCNResponse> mCNResponseList;
    private final int mResultCode;

    public OMThemisFindCNResponseEvent(ArrayList<ThemisCNRequest> cnRequestList, ArrayList<ThemisCNResponse> cnResponseList,
                                       int resultCode) {
        mCNRequestList = cnRequestList;
        mCNResponseList = cnResponseList;
        mResultCode = resultCode;
    }
}
