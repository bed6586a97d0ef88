/*
 * Keeps one answer per SSID. The lookup path and the event receiver share this cache under the
 * instance lock. processNewNetworks first moves access points with usable cached answers into the
 * payload's succeeded lists, then either broadcasts right away or passes the payload to
 * ThemisRestHelper. The constructor subscribes the receiver, so uninitialize is needed to stop
 * caching and release the helper.
 */
package com.sollevel.themis;

import android.content.Context;
import android.location.Location;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.networksvc.OMNetwork;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.cellular.ThemisCNRequest;
import com.sollevel.themis.consts.EnumKronosState;
import com.sollevel.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Front of the Themis access-point queries: answers from its cache what the last answers still
 * cover (until the stored ttml), and hands the other networks to ThemisRestHelper. The answers
 * come back as OMThemisFindAPResponseEvent, which also fills the cache.
 */
public class ThemisHandler {
    private static final String TAG = "OM.ThemisHandler";
    private final Context mContext;
    /**
     * Keyed by SSID. A newer answer for the same SSID replaces the older one.
     */
    private final HashMap<String, ThemisAPResponse> mResponseCache = new HashMap<>();
    private final FindAPResponseReceiver mFindAPResponseReceiver = new FindAPResponseReceiver();
    private final ThemisRestHelper mThemisRestHelper;
    /**
     * doNotUse hides every cached answer without removing it; setting use again brings the entries
     * back.
     */
    private EnumKronosState mKronosState = EnumKronosState.use;

    public ThemisHandler(Context context) {
        mContext = context;
        EventCenter.getInstance().subscribe(OMThemisFindAPResponseEvent.class, mFindAPResponseReceiver);
        mThemisRestHelper = new ThemisRestHelper(context, this);
    }

    public void uninitialize() {
        EventCenter.getInstance().unsubscribe(mFindAPResponseReceiver);
        mThemisRestHelper.uninitialize();
    }

    /**
     * Queries the recommendations of the access points and cellular networks found.
     */
    public void processNewNetworks(ArrayList<ThemisAPRequest> apRequests, ArrayList<ThemisCNRequest> cnRequests,
                                   Location location) {
        ThemisNetworksPayload payload = new ThemisNetworksPayload(apRequests, cnRequests, location);
        ArrayList<ThemisAPRequest> pendingRequests = payload.getPendingAPRequestList();
        // The loop runs backwards so that remove(i) shifts only entries already visited. For
        // example, with [A, B, C], removing C at index 2 leaves B at index 1 still valid.
        for (int i = pendingRequests.size() - 1; i >= 0; --i) {
            // An SSID that NetworkService does not know stays pending.
            OMNetwork network = NetworkService.getInstance(mContext).getOMNetwork(pendingRequests.get(i).mSsid);
            ThemisAPResponse apResponse = network == null ? null : getCachedResponse(network, true);
            if (apResponse != null) {
                // The list is the payload's own field, so removing from it moves the request out
                // of the payload's pending list.
                payload.getSucceededAPRequestList().add(pendingRequests.remove(i));
                payload.getSucceededAPResponseList().add(apResponse);
            }
        }
        // With no access-point or cellular requests at all, this still broadcasts an HTTP_OK event
        // with empty lists.
        if (pendingRequests.isEmpty() && payload.getPendingCNRequestList().isEmpty()) {
            Log.i(TAG, "All networks answered from the cache");
            broadcast(payload.getSucceededAPRequestList(), payload.getSucceededAPResponseList(),
                    HttpURLConnection.HTTP_OK, payload);
        } else if (mThemisRestHelper.isBackOffActive()) {
            Log.i(TAG, "Back off active, Themis not called");
            if (payload.hasSuccessfulResponses()) {
                broadcast(payload.getSucceededAPRequestList(), payload.getSucceededAPResponseList(),
                        HttpURLConnection.HTTP_OK, payload);
            }
            if (!pendingRequests.isEmpty()) {
                broadcast(pendingRequests, null, -1, payload);
            }
        } else {
            mThemisRestHelper.processNewNetworks(payload, false, false);
        }
    }

    private void broadcast(ArrayList<ThemisAPRequest> requests, ArrayList<ThemisAPResponse> responses,
                           int resultCode, ThemisNetworksPayload payload) {
        // The end time of the event is the moment of broadcast.
        EventCenter.getInstance().broadcast(new OMThemisFindAPResponseEvent(requests, responses, resultCode,
                payload.getDnsQueryTime(), 0, payload.getQueryStartTime(), System.currentTimeMillis()));
    }

    /**
     * The cached answer for the network; with checkTtml only while the stored ttml of the
     * access-point query has not passed. None while the server says not to use its answers.
     */
    public synchronized ThemisAPResponse getCachedResponse(OMNetwork network, boolean checkTtml) {
        if (mKronosState == EnumKronosState.doNotUse) {
            return null;
        }
        // canInitiateAPICall is true once the stored ttml has passed, or when it is 0 or less, and
        // then the cache is treated as stale. With ttml 10000: at time 12000 this returns null,
        // and at time 8000 the cached answer is returned.
        if (checkTtml && ThemisUtil.canInitiateAPICall(System.currentTimeMillis(), 0,
                ApplicationPrefs.getInstance(mContext).getThemisTtml("ThemisRestAPQueryTtml"))) {
            return null;
        }
        // null when nothing is cached for the SSID.
        return mResponseCache.get(network.getSSID());
    }

    public synchronized void clearFromCache(ArrayList<ThemisAPRequest> requests) {
        for (ThemisAPRequest request : requests) {
            mResponseCache.remove(request.mSsid);
        }
    }

    public synchronized void setKronosState(EnumKronosState kronosState) {
        mKronosState = kronosState;
    }

    private synchronized void cacheResponses(ArrayList<ThemisAPResponse> responses) {
        for (ThemisAPResponse response : responses) {
            // When a list has the same SSID twice, the later answer stays.
            mResponseCache.put(response.mSSID, response);
        }
    }

    private class FindAPResponseReceiver extends OMEventReceiver<OMThemisFindAPResponseEvent> {
        @Override
        public void onEvent(OMThemisFindAPResponseEvent event) {
            // Events with code -1 carry null responses, so they leave the cache unchanged.
            if (event.getResultCode() == HttpURLConnection.HTTP_OK && event.getAPResponseList() != null) {
                cacheResponses(event.getAPResponseList());
            }
        }
    }
}
