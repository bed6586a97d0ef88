package com.sollevel.themis;

import android.location.Location;

import com.sollevel.themis.cellular.ThemisCNRequest;
import com.sollevel.themis.cellular.ThemisCNResponse;

import java.util.ArrayList;

/**
 * One Themis query: the access points and cellular networks still waiting for an answer, those
 * already answered (from the cache) with their answers, the location and the times of the query.
 */
public class ThemisNetworksPayload implements Cloneable {
    private ArrayList<ThemisAPRequest> mPendingAPRequestList = new ArrayList<>();
    private ArrayList<ThemisCNRequest> mPendingCNRequestList = new ArrayList<>();
    private ArrayList<ThemisAPRequest> mSucceededAPRequestList = new ArrayList<>();
    private ArrayList<ThemisAPResponse> mSucceededAPResponseList = new ArrayList<>();
    private ArrayList<ThemisCNRequest> mSucceededCNRequestList = new ArrayList<>();
    private ArrayList<ThemisCNResponse> mSucceededCNResponseList = new ArrayList<>();
    private final Location mLocation;
    private final long mQueryStartTime;

    public ThemisNetworksPayload(ArrayList<ThemisAPRequest> apRequests, ArrayList<ThemisCNRequest> cnRequests,
                                 Location location) {
        if (apRequests != null) {
            mPendingAPRequestList.addAll(apRequests);
        }
        if (cnRequests != null) {
            mPendingCNRequestList.addAll(cnRequests);
        }
        mLocation = location;
        mQueryStartTime = System.currentTimeMillis();
    }

    public String getPendingAPRequestListString() {
        return ThemisAPRequest.getLogString(mPendingAPRequestList);
    }

    public ArrayList<ThemisAPRequest> getPendingAPRequestList() {
        return mPendingAPRequestList;
    }

    public ArrayList<ThemisCNRequest> getPendingCNRequestList() {
        return mPendingCNRequestList;
    }

    public ArrayList<ThemisAPRequest> getSucceededAPRequestList() {
        return mSucceededAPRequestList;
    }

    public ArrayList<ThemisAPResponse> getSucceededAPResponseList() {
        return mSucceededAPResponseList;
    }

    public ArrayList<ThemisCNRequest> getSucceededCNRequestList() {
        return mSucceededCNRequestList;
    }

    public ArrayList<ThemisCNResponse> getSucceededCNResponseList() {
        return mSucceededCNResponseList;
    }

    public boolean hasSuccessfulResponses() {
        return !mSucceededAPResponseList.isEmpty();
    }

    public boolean hasSuccessfulCNResponses() {
        return !mSucceededCNResponseList.isEmpty();
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Queries go over REST only, so no time is spent on DNS.
     */
    public long getDnsQueryTime() {
        return 0;
    }

    public long getQueryStartTime() {
        return mQueryStartTime;
    }

    /**
     * A copy with its own lists (holding the same requests and answers), so that moving entries
     * between the lists of one does not change the other.
     */
    @Override
    public ThemisNetworksPayload clone() throws CloneNotSupportedException {
        ThemisNetworksPayload theClone = (ThemisNetworksPayload) super.clone();
        theClone.mPendingAPRequestList = new ArrayList<>(mPendingAPRequestList);
        theClone.mPendingCNRequestList = new ArrayList<>(mPendingCNRequestList);
        theClone.mSucceededAPRequestList = new ArrayList<>(mSucceededAPRequestList);
        theClone.mSucceededAPResponseList = new ArrayList<>(mSucceededAPResponseList);
        theClone.mSucceededCNRequestList = new ArrayList<>(mSucceededCNRequestList);
        theClone.mSucceededCNResponseList = new ArrayList<>(mSucceededCNResponseList);
        return theClone;
    }
}
