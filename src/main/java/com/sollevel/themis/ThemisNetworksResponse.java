package com.sollevel.themis;

/**
 * One recommended way to use an access point ("as" in the Themis answer).
 */
public class ThemisNetworksResponse {
    public String mType;
    public int mProbe = -1;
    public int mIsRecoveryProbe;
    public String mNetworkKey;
    public long mBlob1;
    public long mBlob2;
    private int mPredictedSuccess = -1;

    public void setPredictedSuccess(int predictedSuccess) {
        mPredictedSuccess = predictedSuccess;
    }

    public int getPredictedSuccess() {
        return mPredictedSuccess;
    }
}
