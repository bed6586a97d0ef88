/*
 * Builds a JSON query from the pending Wi-Fi access points and cellular networks in a
 * ThemisNetworksPayload, posts it to the Kronos REST AP query endpoint, and turns the reply into
 * response events. processNewNetworks is the entry point: it records the call time, then sends the
 * request synchronously over the default network, sends it over a cellular Network's socket
 * factory, or queues a cloned payload in mNetworkPayloadList. That list, guarded by mPayloadLock,
 * is drained either by ThemisNetworkTransportCallback when the cellular network arrives or by
 * NetworkRequestTimerTask after 10 seconds. OMHttpClientHelper parses a 200 reply into AP and
 * cellular responses, stores a ttml expiry in ApplicationPrefs and posts a
 * ThemisScanListResponseEvent, which onEvent rebroadcasts through EventCenter. Failures fall back
 * to cached answers, broadcast what is still pending with code -1, and feed ThemisBackoff.
 */
package com.sollevel.themis;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;

import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.constants.EnumTransportNetwork;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.events.OMThemisFindCNResponseEvent;
import com.sollevel.net.http.AsyncHttpCallback;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.net.http.IpassHttpClient;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.networksvc.OMNetwork;
import com.sollevel.themis.cellular.ThemisCNRequest;
import com.sollevel.themis.cellular.ThemisCNResponse;
import com.sollevel.themis.consts.EnumKronosState;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassHandlerThread;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler thread that owns the REST query flow for Themis. Parsed results are handed to postEvent
 * as a ThemisScanListResponseEvent, and onEvent turns that type into an
 * OMThemisFindAPResponseEvent broadcast; failures are broadcast directly to EventCenter from
 * whichever thread hit them.
 */
public class ThemisRestHelper extends iPassHandlerThread {
    public static final String TAG = "OM.ThemisRestHelper";
    /**
     * Milliseconds to wait for a requested cellular transport. When it runs out, every queued
     * payload is answered as failed and the network request is released.
     */
    private static final long NETWORK_REQUEST_TIMEOUT = 10000;
    private static final String PLATFORM_ANDROID = "android";
    /**
     * Static, so each new instance overwrites the Context that every instance reads through
     * Config, ApplicationPrefs and NetworkService.
     */
    private static Context sContext;
    /**
     * Static lock for mNetworkPayloadList, shared by processNewNetworks, the timeout task and the
     * transport callback, which can run on different threads.
     */
    private static final Object mPayloadLock = new Object();
    private static ThemisRestHelper mThemisRestHelper;
    /**
     * Per-instance lock that keeps creating and cancelling the timer from interleaving.
     */
    private final Object mTimerLock = new Object();
    private Timer mNetworkRequestTimer;
    private NetworkRequestTimerTask mNetworkRequestTimerTask;
    private ThemisBackoff mThemisRestBackoff;
    private ThemisHandler mThemisHandler;
    /**
     * Payloads waiting for the cellular transport. They are added only in the REQUESTED branch of
     * processNewNetworks and emptied by OnNetworkAvailable or by the timeout task.
     */
    private List<ThemisNetworksPayload> mNetworkPayloadList = new ArrayList<>();

    /**
     * The handler thread is started here, before the handler and backoff fields are assigned. Each
     * instance begins with a fresh ThemisBackoff.
     */
    public ThemisRestHelper(Context context, ThemisHandler themisHandler) {
        super(TAG);
        super.start();
        sContext = context;
        mThemisHandler = themisHandler;
        mThemisRestBackoff = new ThemisBackoff();
    }

    /**
     * Shuts the thread down and drops the handler and backoff. Calls that reach
     * mThemisRestBackoff, such as processNewNetworks or isBackOffActive, need to come before this,
     * because the field is null afterwards.
     */
    public void uninitialize() {
        super.shutdown();
        mThemisHandler = null;
        mThemisRestBackoff.uninitialize();
        mThemisRestBackoff = null;
    }

    /**
     * Synchronized, so only one query per instance is built and dispatched at a time. Every path
     * returns -1, including the null payload; results arrive only as events.
     */
    synchronized int processNewNetworks(ThemisNetworksPayload networksPayload, boolean hasMobileNetwork, boolean isInRecoveryDuration) {
        if (networksPayload == null) {
            return -1;
        }
        long callTime = System.currentTimeMillis();
        // The call time goes both to the backoff and to prefs under
        // "ThemisRestAPQueryLastCallTime". handleSuccessResponse later reads that pref to anchor
        // the ttml expiry to the moment the request was made.
        mThemisRestBackoff.setLastCallTime(callTime);
        ApplicationPrefs.getInstance(sContext).setThemisLastCallTime("ThemisRestAPQueryLastCallTime", callTime);
        Log.d(TAG, "processNewNetworks via Rest called for networks= ",
                networksPayload.getPendingAPRequestListString());
        boolean sendHttpRequest = true;
        try {
            ArrayList<ThemisAPRequest> networkRequestlist = networksPayload.getPendingAPRequestList();
            // The query is built once from the pending AP and cellular lists and reused by
            // whichever transport path runs below.
            String query = getJSONObjectforFindNetworks(networkRequestlist,
                    networksPayload.getPendingCNRequestList(), networksPayload).toString();
            String restAPQueryApi = Config.getInstance(sContext).getKronosRestAPQueryApi();
            // The cellular path needs all three conditions. Network.getSocketFactory needs API 21,
            // which is why the version check is there. If any condition is false, only the
            // default-network send at the end runs.
            if (hasMobileNetwork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInRecoveryDuration) {
                // once the cellular path is taken, the request never goes over the default network
                sendHttpRequest = false;
                NetworkTransportHelper.NetworkTransportStatusCode code =
                        ThemisNetworkTransportHelper.getInstance(sContext).requestNetwork(
                                EnumTransportNetwork.TRANSPORT_NETWORK_CELLULAR, new ThemisNetworkTransportCallback());

                // AVAILABLE means a cellular Network is already held, so the request goes out at
                // once on this thread and binds to it through the Network's socket factory.
                if (code == NetworkTransportHelper.NetworkTransportStatusCode.AVAILABLE) {
                    Network network = ThemisNetworkTransportHelper.getInstance(sContext).getTransportNetwork();
                    if (network != null) {
                        Log.i(TAG, "Transport Available. Sending request through mobile data");
                        OMHttpClientHelper helper =
                                new OMHttpClientHelper("ExampleKronos",
                                        network.getSocketFactory(), networksPayload.clone());
                        helper.sendHttpRequestSync(networkRequestlist, restAPQueryApi, query);
                    } else {
                        // The helper reported AVAILABLE but returned no Network, so the pending AP
                        // requests are broadcast as failed with code -1.
                        handleExceptionFailure(networksPayload);
                    }
                } else if (code == NetworkTransportHelper.NetworkTransportStatusCode.REQUESTED) {
                    Log.i(TAG, "Requesting transport through mobile data");
                    synchronized (mPayloadLock) {
                        mNetworkPayloadList.add(networksPayload.clone());
                    }
                    // If a timeout task is already queued, this returns without rescheduling.
                    // Several payloads queued in a row therefore share the first payload's
                    // 10-second deadline.
                    startTimer();
                } else {
                    // no mobile data: the pending requests are answered as failed
                    handleExceptionFailure(networksPayload);
                }
            }

            if (sendHttpRequest) {
                // A null socket factory here marks the default-network path, in contrast to the
                // cellular Network factory passed in the branch above.
                OMHttpClientHelper helper =
                        new OMHttpClientHelper("ExampleKronos", null, networksPayload.clone());
                helper.sendHttpRequestSync(networkRequestlist, restAPQueryApi, query);
            }
        } catch (Exception ex) {
            // Only logged. Pending requests from a payload that failed here get no failure event
            // from this method.
            Log.e(TAG, "processNewNetworks Exception: " + ex.getMessage());
        }
        return -1;
    }

    /*
     * returns the profileID and version as required by the Themis RestAPI
     * */
    private String getProfileIDString() {
        // Example: profile ID "123" with profile version 4 gives "123.V4".
        String profileID = Config.getInstance(sContext).getProfileID();
        String version = ".V" + Config.getInstance(sContext).getProfileVersion();
        return profileID + version;
    }

    private String getDialerIdString() {
        return ApplicationPrefs.getInstance(sContext).getClientID();
    }

    // check back-off status at client level to see if threshold to call Themis is not reached back off
    public boolean isBackOffActive() {
        // True while ThemisBackoff holds off further calls after the 4xx, 5xx or exception results
        // recorded by checkAndSetIfBackoffRequired.
        return mThemisRestBackoff.isBackOffActive();
    }

    /**
     * method to get ScanList Query body into JSON format
     */
    public JSONObject getJSONObjectforFindNetworks(ArrayList<ThemisAPRequest> networkRequestList,
                                                   ArrayList<ThemisCNRequest> cnNetworkRequestList,
                                                   ThemisNetworksPayload networksPayload) {
        // Keys: pl is the platform, pv the profile string, did the client ID, lat and lng appear
        // only when the payload has a Location, aps and cns only for non-null lists. On a
        // JSONException the keys put so far are kept, and that partial object is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pl", PLATFORM_ANDROID);
            jsonObject.put("pv", getProfileIDString());
            jsonObject.put("did", getDialerIdString());
            Log.d(TAG, "Dialer ID for REST = ", getDialerIdString());

            Location location = networksPayload.getLocation();
            if (location != null) {
                jsonObject.put("lat", location.getLatitude());
                jsonObject.put("lng", location.getLongitude());
            }

            if (networkRequestList != null) {
                jsonObject.put("aps", getJSONArrayForNetworkList(networkRequestList));
            }
            if (cnNetworkRequestList != null) {
                jsonObject.put("cns", getJSONArrayForCellularNetworkList(cnNetworkRequestList));
            }
            // With org.json, putting a null value removes the mapping, so "ks" does not appear in
            // the serialized query.
            jsonObject.put("ks", null);
        } catch (JSONException e) {
            Log.e(TAG, "Exception:", e.getMessage());
        }
        return jsonObject;
    }

    /**
     * method to get the network list array
     */
    public JSONArray getJSONArrayForNetworkList(ArrayList<ThemisAPRequest> networkRequestList) {
        JSONArray jsonArray = new JSONArray();
        // One JSON object per AP request, in list order.
        for (int i = 0; i < networkRequestList.size(); i++) {
            jsonArray.put(getJSONObjectforNetwork(networkRequestList.get(i)));
        }
        return jsonArray;
    }

    /**
     * method to get the cellular network requests list array
     */
    public JSONArray getJSONArrayForCellularNetworkList(ArrayList<ThemisCNRequest> cnNetworkRequestList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < cnNetworkRequestList.size(); ++i) {
            // Entries whose cellular network yields a null JSON object are skipped, so the array
            // can be shorter than the request list.
            JSONObject jsonObject = cnNetworkRequestList.get(i).getCellularNetwork().toJsonObject();
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * method to get the network json object
     */
    public JSONObject getJSONObjectforNetwork(ThemisAPRequest network) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The SSID is sent hex-encoded; handleSuccessResponse decodes the "s" field of each
            // reply entry with hexToAscii.
            jsonObject.put("s", StringUtil.asciiToHex(network.mSsid));
            jsonObject.put("b", getJSONArrayForBSSIDList(network));
            // Open networks are sent as 1 and secured ones as 0.
            jsonObject.put("se", network.mIsOpen ? 1 : 0);
        } catch (JSONException jsone) {
            Log.e(TAG, "JSONException: " + jsone.getMessage());
        }
        return jsonObject;
    }

    /**
     * method to get BSSID list as a json array
     */
    public JSONArray getJSONArrayForBSSIDList(ThemisAPRequest network) {
        JSONArray jsonArray = new JSONArray();
        // BSSIDs go out as stored, in the same order.
        for (String bssid : network.mBSSIDList) {
            jsonArray.put(bssid);
        }
        return jsonArray;
    }

    @Override
    protected void onEvent(AbstractEvent event) {
        // The exact-class match means subclasses of ThemisScanListResponseEvent are ignored. The
        // catch keeps a bad event from ending the handler thread.
        try {
            if (event != null && event.getClass().equals(ThemisScanListResponseEvent.class))
                onHandleThemisResponseEvent((ThemisScanListResponseEvent) event);
        } catch (Exception ex) {
            Log.e(TAG,
                    "ThemisRestHelper raised exception while processing ThemisScanListResponseEvent event:", ex.getMessage());
        }
    }

    private void onHandleThemisResponseEvent(ThemisScanListResponseEvent event) {
        if (event != null) {
            ArrayList<ThemisAPResponse> apResponseList = event.getAPResponseList();
            // Always broadcast with HTTP_OK, including the cache-only results posted by
            // handleFailureResponse, since those are real answers for the requests they carry.
            OMThemisFindAPResponseEvent responseEvent = new OMThemisFindAPResponseEvent(event.getNetworkRequestList()
                    , apResponseList, HttpURLConnection.HTTP_OK, event.DnsQueryTime, event.HttpQueryTime, event.StartTime, event.EndTime);
            EventCenter.getInstance().broadcast(responseEvent);
        }
    }

    /**
     * Order matters. The cache recheck first moves pending requests into the succeeded lists; the
     * successes are then posted as a scan-list event; whatever stays pending is broadcast with
     * code -1; the backoff is updated last. Example: 3 pending, 1 found in cache gives one success
     * event that includes it and a failure event for the other 2.
     */
    private void handleFailureResponse(long startTime, int resultCode,
                                       ThemisNetworksPayload networksPayload) {
        long endTime = System.currentTimeMillis();

        Log.i(TAG, "Failed to get response from Themis server..., rechecking cache ");
        getResponsesFromCache(networksPayload);

        if (networksPayload.hasSuccessfulResponses()) {
            // HttpQueryTime here is the whole span from query start to the end of failure
            // handling.
            ThemisScanListResponseEvent responseEvent =
                    new ThemisScanListResponseEvent(networksPayload.getSucceededAPRequestList(),
                            networksPayload.getSucceededAPResponseList(),
                            networksPayload.getDnsQueryTime(), endTime - startTime, startTime, endTime);
            postEvent(responseEvent);
        }

        if (!networksPayload.getPendingAPRequestList().isEmpty()) {
            OMThemisFindAPResponseEvent responseEvent =
                    new OMThemisFindAPResponseEvent(networksPayload.getPendingAPRequestList(), null, -1,
                            networksPayload.getDnsQueryTime(), endTime - startTime, startTime, endTime);
            EventCenter.getInstance().broadcast(responseEvent);
        }

        checkAndSetIfBackoffRequired(resultCode);
        return;
    }

    private void clearCache(ArrayList<ThemisAPRequest> networkRequestList) {
        // Skipped once uninitialize has cleared the handler.
        if (mThemisHandler != null) {
            mThemisHandler.clearFromCache(networkRequestList);
        }
    }

    /**
     * 200 leaves the backoff alone. The listed 5xx codes start exponential backoff. Negative codes
     * start general backoff only once HTTP_EXCEPTION_THRESHOLD is reached, and 400 to 451 start it
     * at once. Example: 503 gives exponential, 404 gives general, and 302 or 509 only clear the
     * 5xx flag.
     */
    private void checkAndSetIfBackoffRequired(int resultCode) {
        switch (resultCode) {
            case HttpURLConnection.HTTP_OK:
                break;
            //5xx errors for Exponential backoff
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                //500
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case HttpURLConnection.HTTP_UNAVAILABLE:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
            case HttpURLConnection.HTTP_VERSION: //505
            // 506, 507, 508, 510 and 511 have no HttpURLConnection constant, so they are literals.
            // 509 is not listed and falls to the default branch.
            case 506:
            case 507:
            case 508: // loop detected
            case 510:  //not extended
            case 511: // network authentication required
                Log.i(ThemisBackoff.TAG, "Exponential back off started for rest AP querry");
                mThemisRestBackoff.set5XXError(true);
                mThemisRestBackoff.backOffThemisCall(true);
                break;
            default:
                mThemisRestBackoff.set5XXError(false);

                // no answer at all (refused, timed out): IpassHttpClient reports it with a negative code
                if (resultCode < 0 && mThemisRestBackoff.isThresholdReached(ThemisBackoff.HTTP_EXCEPTION_THRESHOLD)) {
                    Log.i(ThemisBackoff.TAG, "General back off started for rest AP querry");
                    mThemisRestBackoff.backOffThemisCall(false);
                } else if (resultCode >= 400 && resultCode <= 451) { // 4xx error
                    Log.i(ThemisBackoff.TAG, "General back off started for rest AP querry");
                    mThemisRestBackoff.backOffThemisCall(false);
                }
                break;
        }
    }

    /**
     * Used when no reply could be parsed or no transport exists. It broadcasts every pending AP
     * request with code -1 and zero timings. Unlike handleFailureResponse, it neither rechecks the
     * cache nor touches the backoff.
     */
    private void handleExceptionFailure(ThemisNetworksPayload networksPayload) {
        OMThemisFindAPResponseEvent responseEvent =
                new OMThemisFindAPResponseEvent(networksPayload.getPendingAPRequestList(), null, -1,
                        networksPayload.getDnsQueryTime(), 0, 0, 0);
        EventCenter.getInstance().broadcast(responseEvent);
    }

    /**
     * Builds parallel request and response lists. Earlier cached cellular successes come first;
     * the payload's pending cellular requests are added only when the reply held cellular answers.
     * Example: 2 cached successes and 3 new responses give 2 succeeded requests plus the pending
     * requests, against 2 + 3 responses. Nothing is broadcast when there are no responses at all.
     */
    private void sendCNResponseEvent(ArrayList<ThemisCNResponse> newCNResponseList, ThemisNetworksPayload networksPayload) {
        ArrayList<ThemisCNRequest> cnRequestsList = new ArrayList<>();
        ArrayList<ThemisCNResponse> cnResponseList = new ArrayList<>();
        if (networksPayload.hasSuccessfulCNResponses()) {
            cnRequestsList.addAll(networksPayload.getSucceededCNRequestList());
            cnResponseList.addAll(networksPayload.getSucceededCNResponseList());
        }

        if (newCNResponseList.size() > 0) {
            cnRequestsList.addAll(networksPayload.getPendingCNRequestList());
            cnResponseList.addAll(newCNResponseList);
        }

        if (cnResponseList.size() > 0) {
            OMThemisFindCNResponseEvent event = new OMThemisFindCNResponseEvent(
                    cnRequestsList, cnResponseList, HttpURLConnection.HTTP_OK);
            EventCenter.getInstance().broadcast(event);
        }
    }

    /**
     * For logging only. ["a","b"] becomes "[a,b,]" with a trailing comma, and null becomes "".
     */
    private String getBssidsLogString(List<String> bssids) {
        if (bssids == null)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (String bssid : bssids) {
            sb.append(bssid);
            sb.append(',');
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Walks the pending list backwards, so remove(i) shifts only entries that were already
     * visited. A request whose SSID has no OMNetwork or no cached response stays pending.
     */
    private void getResponsesFromCache(ThemisNetworksPayload networksPayload) {
        ArrayList<ThemisAPRequest> pendingRequests = networksPayload.getPendingAPRequestList();
        ArrayList<ThemisAPRequest> succeededRequests = networksPayload.getSucceededAPRequestList();
        ArrayList<ThemisAPResponse> succeededResponses = networksPayload.getSucceededAPResponseList();

        for (int i = pendingRequests.size() - 1; i >= 0; --i) {
            //Re-check cache
            ThemisAPRequest pendingRequest = pendingRequests.get(i);
            String ssid = pendingRequest.mSsid;
            OMNetwork omNetwork = NetworkService.getInstance(sContext).getOMNetwork(ssid);
            if (omNetwork != null) {
                ThemisAPResponse apResponse = mThemisHandler.getCachedResponse(omNetwork, true);
                if (apResponse != null) {
                    succeededRequests.add(pendingRequest);
                    succeededResponses.add(apResponse);
                    pendingRequests.remove(i);
                }
            }
        }
    }

    /**
     * The queued check lets an unfired task absorb later calls. resetTimer clears the task
     * reference, so after a reset the next call schedules a new task.
     */
    private void startTimer() {
        // check for previously queued timers
        if (mNetworkRequestTimerTask != null &&
                mNetworkRequestTimerTask.isTimerQueued()) {
            return;
        }

        //Cancel and null previous refresh timer
        resetTimer();

        synchronized (mTimerLock) {
            // start new refresh timer;
            Log.i(TAG, "Timer Started");
            mNetworkRequestTimer = new Timer();
            mNetworkRequestTimerTask = new NetworkRequestTimerTask();
            // The Timer runs the task on its own thread, once, after NETWORK_REQUEST_TIMEOUT
            // milliseconds.
            mNetworkRequestTimer.schedule(mNetworkRequestTimerTask, NETWORK_REQUEST_TIMEOUT);
        }
    }

    /**
     * Cancel and purge drop the scheduled task before it fires. OnNetworkAvailable calls this so
     * the timeout cannot fail payloads that are already being sent.
     */
    void resetTimer() {
        synchronized (mTimerLock) {
            if (mNetworkRequestTimer != null) {
                Log.i(TAG, "Resetting timer");
                mNetworkRequestTimerTask = null;
                mNetworkRequestTimer.cancel();
                mNetworkRequestTimer.purge();
                mNetworkRequestTimer = null;

            }
        }
    }

    /**
     * Timeout for the cellular request. It holds mPayloadLock so it cannot run at the same moment
     * as OnNetworkAvailable's drain of the same list.
     */
    private class NetworkRequestTimerTask extends TimerTask {
        private boolean mIsTimerQueued = true;

        @Override
        public void run() {
            Log.i(TAG, "Network Request Timed Out");

            synchronized (mPayloadLock) {
                // The cellular request is released before the queued payloads are failed, so the
                // transport is not kept waiting with nothing left to send.
                ThemisNetworkTransportHelper.getInstance(sContext).releaseNetwork();

                for (ThemisNetworksPayload networksPayload : mNetworkPayloadList) {
                    // Only AP requests are reported. A payload with nothing pending on the AP side
                    // gets no event, and its pending cellular requests are not reported from here.
                    if (!networksPayload.getPendingAPRequestList().isEmpty()){
                        OMThemisFindAPResponseEvent responseEvent =
                                new OMThemisFindAPResponseEvent(networksPayload.getPendingAPRequestList(), null, -1,
                                        networksPayload.getDnsQueryTime(), 0, 0, 0);
                        EventCenter.getInstance().broadcast(responseEvent);
                    }
                }
                mNetworkPayloadList.clear();
                // Marking the task done lets the next startTimer call schedule a new one.
                mIsTimerQueued = false;
            }
        }

        public boolean isTimerQueued() {
            return mIsTimerQueued;
        }
    }

    /**
     * Carries parallel AP request and response lists and timing from the parse or cache step to
     * onEvent. StartTime and EndTime are wall-clock milliseconds; HttpQueryTime is a duration.
     */
    class ThemisScanListResponseEvent extends AbstractEvent {
        ArrayList<ThemisAPRequest> mNetworkRequestList = new ArrayList<>();
        protected ArrayList<ThemisAPResponse> mAPResponseList;
        public final long DnsQueryTime;
        public final long HttpQueryTime;
        public final long StartTime;
        public final long EndTime;

        public ThemisScanListResponseEvent(
                ArrayList<ThemisAPRequest> networkRequestList, ArrayList<ThemisAPResponse> apResponseList,
                long scanListDnsQueryTime, long scanListHttpQueryTime, long startTime, long endTime) {
            super("ThemisScanListResponseEvent");
            mAPResponseList = apResponseList;
            mNetworkRequestList = networkRequestList;
            DnsQueryTime = scanListDnsQueryTime;
            HttpQueryTime = scanListHttpQueryTime;
            StartTime = startTime;
            EndTime = endTime;
        }

        public ArrayList<ThemisAPResponse> getAPResponseList() {
            return mAPResponseList;
        }

        public ArrayList<ThemisAPRequest> getNetworkRequestList() {
            return this.mNetworkRequestList;
        }
    }

    /**
     * One instance per request, tied to a single payload. processNewNetworks uses the synchronous
     * send and OnNetworkAvailable the asynchronous one; both end in processResponse.
     */
    private class OMHttpClientHelper implements AsyncHttpCallback {
        IpassHttpClient mHttpClient = null;
        private ArrayList<ThemisAPRequest> mNetworkRequestList = new ArrayList<ThemisAPRequest>();
        final static int HTTP_TIMEOUT = 60; // Setting http timeout 60
        private IpassHttpClient.IpassHttpClientBuilder mBuilder = null;
        private String mUserAgent;
        private long mStartTime;
        private final ThemisNetworksPayload mThemisNetworkspayload;

        /**
         * public constructor that builds the http client with the given user agent and socket factory
         */
        public OMHttpClientHelper(String userAgent, SocketFactory socketFactory, ThemisNetworksPayload themisNetworkspayload) {
            // processNewNetworks passes null for the default-network path and a cellular Network's
            // factory otherwise. Request and response logging are turned off in the builder.
            mUserAgent = userAgent;
            mThemisNetworkspayload = themisNetworkspayload;
            mBuilder = new IpassHttpClient.IpassHttpClientBuilder();
            mHttpClient =
                    mBuilder
                            .setConnectionTimeout(HTTP_TIMEOUT)
                            .setLogRequest(false)
                            .setLogResponse(false)
                            .setSocketFactory(socketFactory)
                            .createIpassHttpClient();
        }

        public IpassHttpClient getHttpClient() {
            return mHttpClient;
        }


        /**
         * Blocks the calling thread until the post returns, then processes the result on that same
         * thread.
         */
        public void sendHttpRequestSync(ArrayList<ThemisAPRequest> networkRequestList, String apiQueryApi, String query) {
            mStartTime = System.currentTimeMillis();
            HttpResponse httpResponse = mHttpClient.postSync(-1, apiQueryApi, query,
                    "application/json", mUserAgent, null);
            processResponse(networkRequestList, mStartTime, httpResponse, mThemisNetworkspayload);
        }

        /**
         * The list and start time are stored because onResponse has no other way to get them when
         * the async reply arrives.
         */
        public void sendHttpRequestAsync(ArrayList<ThemisAPRequest> networkRequestList, String apiQueryApi, String query) {
            mStartTime = System.currentTimeMillis();
            mNetworkRequestList = networkRequestList;
            mHttpClient.postAsync(-1, apiQueryApi, query,
                    "application/json", mUserAgent, null, this);
        }

        /**
         * A 200 is parsed, and the backoff is reset if it had started, even if parsing then
         * failed. Any other code goes to the failure path, which rechecks the cache and may start
         * backoff.
         */
        synchronized void processResponse(ArrayList<ThemisAPRequest> networkRequestList, long queryStartTime,
                                          HttpResponse httpResponse, ThemisNetworksPayload networksPayload) {
            int resultCode = httpResponse.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                try {
                    processHttpResponse(networkRequestList, httpResponse.getResponseBody(),
                            queryStartTime, networksPayload);
                } catch (SecurityException ex) {
                    Log.e(TAG, String.format("SecurityException %s", ex.getMessage()));
                }
                Log.d(TAG, "Successfully processed response from Themis server");
                // reset backOff flag
                if (mThemisRestBackoff.isBackoffStarted())
                    mThemisRestBackoff.resetBackOff();
            } else {
                handleFailureResponse(queryStartTime, resultCode, networksPayload);
            }
        }

        /**
         * Catch-all so an unexpected parse error cannot escape into processResponse and skip the
         * backoff reset.
         */
        private void processHttpResponse(ArrayList<ThemisAPRequest> networkRequestList,
                                         String jsonString, long queryStartTime, ThemisNetworksPayload networksPayload) {
            try {
                handleSuccessResponse(networkRequestList, jsonString, queryStartTime, networksPayload);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }

        /**
         * Parses act, ttml and lat/lng at the top level, then one ThemisAPResponse per "aps"
         * entry, then the "cns" entries. It merges cached successes into both lists, broadcasts
         * cellular results and posts the AP results. A missing "aps" or "b" array throws, which
         * lands in the catch below and fails the whole payload.
         */
        private void handleSuccessResponse(ArrayList<ThemisAPRequest> networkRequestList, String jsonString,
                                           long queryStartTime, ThemisNetworksPayload networksPayload) {
            try {
                JSONObject themisRestResponse = new JSONObject(jsonString);
                ArrayList<ThemisAPResponse> apResponseList = new ArrayList<ThemisAPResponse>();
                // "use" is the default when act is missing or is neither "accept" nor "ignore".
                EnumKronosState kronosState = EnumKronosState.use;
                String actValue;
                if (!themisRestResponse.isNull("act")) {
                    // "act" is a string in the response; so the raw value in string is "accept" or "ignore"
                    actValue = themisRestResponse.getString("act");
                    Log.i(TAG, String.format("handleSuccessResponse : act value = %s", actValue));
                    if (actValue.equalsIgnoreCase("accept")) {
                        kronosState = EnumKronosState.use;
                    } else if (actValue.equalsIgnoreCase("ignore")) {
                        kronosState = EnumKronosState.doNotUse;
                        // On "ignore", cached entries for the requested networks are dropped, and
                        // every AP response in this reply is marked doNotUse.
                        clearCache(networkRequestList);
                    }

                } else {
                    Log.e(TAG, "handleSuccessResponse : act value is null!");
                }

                /**
                 * Save the ttml (timetolive - which is in minutes) into preference
                 * */
                int ttmlValue = 0;
                int ttmlSeconds = 0;
                if (!themisRestResponse.isNull("ttml")) {
                    ttmlValue = themisRestResponse.getInt("ttml");
                    Log.i(TAG, String.format("handleSuccessResponse : ttml value = %d", ttmlValue));
                    // ttml arrives in minutes and Math.abs makes negatives count as positive.
                    // Example: 5 or -5 both give 300 seconds. A missing ttml leaves 0.
                    ttmlSeconds = Math.abs(ttmlValue) * 60;
                } else {
                    Log.i(TAG, "handleSuccessResponse: ttml value is null");
                }

                // -181 lies outside every valid latitude and longitude, so it marks a missing
                // value. It is still copied into every AP response.
                double lat = -181;
                if (!themisRestResponse.isNull("lat")) {
                    lat = themisRestResponse.getDouble("lat");
                }
                double lng = -181;
                if (!themisRestResponse.isNull("lng")) {
                    lng = themisRestResponse.getDouble("lng");
                }
                if (lat != -181 && lng != -181) {
                    Log.i(TAG, "Valid latlng values available");
                }

                //save ttml in preferences, relative to the last call time
                ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(sContext);
                if (ttmlSeconds == 0) {
                    appPrefs.setThemisTtml("ThemisRestAPQueryTtml", 0); //ttml value of 0 in response
                } else if (ttmlSeconds > 0) {
                    long lastCallTime = appPrefs.
                            getThemisLastCallTime("ThemisRestAPQueryLastCallTime");
                    // Expiry in epoch milliseconds. Example: last call time 1,000,000 ms and ttml
                    // 5 gives 1,000,000 + 300 × 1000 = 1,300,000.
                    long ttml = lastCallTime + ttmlSeconds * 1000;//saving as millisecond
                    appPrefs.setThemisTtml("ThemisRestAPQueryTtml", ttml);
                }
                Log.i(TAG, "handleSuccessResponse: ttmlSeconds value is ", ttmlSeconds);
                // The handler gets the reply-wide state before any AP entry is parsed, so it is
                // set even if a later entry throws.
                mThemisHandler.setKronosState(kronosState);
                JSONArray apsArray = themisRestResponse.getJSONArray("aps");
                int apsArrayLength = apsArray.length();
                for (int i = 0; i < apsArrayLength; i++) {
                    JSONObject jsonObject = apsArray.getJSONObject(i);
                    ThemisAPResponse apResponse = new ThemisAPResponse(ThemisAPResponse.Source.REST);
                    apResponse.setKronosState(kronosState);
                    apResponse.setLatitude(lat);
                    apResponse.setLongitude(lng);
                    int minSignalStrength;

                    int profileRestricted = 0;
                    if (!jsonObject.isNull("pr")) {
                        profileRestricted = jsonObject.getInt("pr");
                        apResponse.setProfileRestricted(profileRestricted);
                    } else {
                        Log.i(TAG, "handleSuccessResponse: pr value is null");
                    }

                    // An "s" that decodes to an empty string is only logged; the response is still
                    // added with that SSID.
                    String ssidString = "";
                    if (!jsonObject.isNull("s")) {
                        ssidString = jsonObject.getString("s");
                        apResponse.mSSID = StringUtil.hexToAscii(ssidString);
                        if (StringUtil.isNullOrEmpty(apResponse.mSSID)) {
                            Log.e(TAG, String.format("handleSuccessResponse: Invalid ssid value in response : %s", ssidString));
                        }
                    } else {
                        Log.i(TAG, "handleSuccessResponse: ssid value is null");
                    }
                    if (!jsonObject.isNull("mss")) {
                        minSignalStrength = jsonObject.getInt("mss");
                        apResponse.mMinSignalStrength = minSignalStrength;
                    } else {
                        Log.i(TAG, "handleSuccessResponse: min Signal Strength value is null");
                    }
                    if (!jsonObject.isNull("mob")) {
                        boolean isMobile = jsonObject.getBoolean("mob");
                        apResponse.setIsMobile(isMobile);
                    } else {
                        Log.i(TAG, "handleSuccessResponse: isMobile/Moving flag is null");
                    }

                    JSONArray bssidsJsonArray = jsonObject.getJSONArray("b");
                    int bssidCount = bssidsJsonArray.length();
                    for (int j = 0; j < bssidsJsonArray.length(); j++) {
                        String jsonBSSID = bssidsJsonArray.getString(j);
                        apResponse.mBSSIDList.add(jsonBSSID);
                    }
                    String network = null;
                    int networksCount = 0;

                    if (!jsonObject.isNull("as")) {
                        JSONArray networksJsonArray = jsonObject.getJSONArray("as");
                        networksCount = networksJsonArray.length();
                        for (int j = 0; j < networksCount; j++) {
                            String networkType = null;
                            // These -1 and 0 defaults only show up in the log line when ps, pb or
                            // rc are missing; the response object keeps its own values for those
                            // fields.
                            int predictedSuccess = -1;
                            int probe = -1;
                            int isRecoveryProbe = 0;
                            ThemisNetworksResponse networkResponse = new ThemisNetworksResponse();
                            JSONObject networkJsonObject = networksJsonArray.getJSONObject(j);
                            if (!networkJsonObject.isNull("t")) {
                                networkType = networkResponse.mType = networkJsonObject.getString("t");
                            } else {
                                Log.i(TAG, "handleSuccessResponse: type value is null");
                            }
                            if (!networkJsonObject.isNull("ps")) {
                                predictedSuccess = networkJsonObject.getInt("ps");
                                networkResponse.setPredictedSuccess(predictedSuccess);
                            } else {
                                Log.i(TAG, "handleSuccessResponse: predictedSuccess value is null");
                            }
                            if (!networkJsonObject.isNull("pb")) {
                                probe = networkResponse.mProbe = networkJsonObject.getInt("pb");
                            } else {
                                Log.i(TAG, "handleSuccessResponse: probe value is null");
                            }

                            if (!networkJsonObject.isNull("rc")) {
                                isRecoveryProbe = networkJsonObject.getInt("rc");
                                networkResponse.mIsRecoveryProbe = isRecoveryProbe;
                                Log.i(TAG, "handleSuccessResponse: rc value is ", isRecoveryProbe);
                            }
                            if (!networkJsonObject.isNull("net")) {
                                network = networkResponse.mNetworkKey = networkJsonObject.getString("net");
                                Log.i(TAG, "handleSuccessResponse: net value is", network);
                            }
                            if(!networkJsonObject.isNull("b1")) {
                                networkResponse.mBlob1 = networkJsonObject.getLong("b1");
                            }
                            if(!networkJsonObject.isNull("b2")) {
                                networkResponse.mBlob2 = networkJsonObject.getLong("b2");
                            }
                            // Each "as" entry becomes one ThemisNetworksResponse on the AP
                            // response, in reply order.
                            apResponse.getThemisNetworksResponse().add(networkResponse);
                            Log.i(TAG, String.format("SSID=%s(%s), BSSID count=%s, network=%s, type=%s, predictedSuccess=%s, probe=%s, isRecovery=%s",
                                    apResponse.mSSID, StringUtil.asciiToHex(apResponse.mSSID), bssidCount, network, networkType, predictedSuccess, probe, isRecoveryProbe));
                        }
                    }
                    setQoE(jsonObject, apResponse);
                    Log.i(TAG, String.format("SSID=%s(%s), BSSID Count=%s, Bssids = %s, networks count=%s, mss=%s, canUse=%s, pr=%s, isMobile=%s",
                            apResponse.mSSID, StringUtil.asciiToHex(apResponse.mSSID), bssidCount, getBssidsLogString(apResponse.mBSSIDList), networksCount, apResponse.mMinSignalStrength,
                            apResponse.canUse(), apResponse.getProfileRestricted(), apResponse.isMobile()));
                    if (apResponse.qoe != null) {
                        Log.i(TAG, String.format("qoe uploadSpeed=%s, downloadSpeed=%s, latency=%s, packetLoss=%s",
                                apResponse.qoe.getUploadSpeed(), apResponse.qoe.getDownloadSpeed(),
                                apResponse.qoe.getLatency(), apResponse.qoe.getPacketLoss()));
                    } else {
                        Log.i(TAG, "QoE is null");
                    }
                    apResponseList.add(apResponse);
                }

                //Handle cellular networks response
                ArrayList<ThemisCNResponse> cnResponseList = new ArrayList<>();
                readCellularNetworksResponse(themisRestResponse, cnResponseList);

                /**
                 * After to process the received rest response, get responses from cache for pending requests.
                 * Add the succeeded requests and responses to existing list.
                 * */
                if (networksPayload.hasSuccessfulResponses()) {
                    // Cached successes are appended after the fresh results, so consumers get one
                    // combined list of requests and one of responses.
                    networkRequestList.addAll(networksPayload.getSucceededAPRequestList());
                    apResponseList.addAll(networksPayload.getSucceededAPResponseList());
                }

                if (networksPayload.hasSuccessfulCNResponses()) {
                    // Cached cellular successes are appended here as well; sendCNResponseEvent
                    // then combines this list with the payload's own succeeded lists.
                    cnResponseList.addAll(networksPayload.getSucceededCNResponseList());
                }

                sendCNResponseEvent(cnResponseList, networksPayload);

                // When a DNS time was recorded, StartTime goes back to the payload's query start,
                // while HttpQueryTime still counts from queryStartTime. Example: payload start
                // 1000, queryStartTime 1300, end 1800 gives StartTime 1000 and HttpQueryTime 500.
                long startTime = queryStartTime;
                if (networksPayload.getDnsQueryTime() > 0)
                    startTime = networksPayload.getQueryStartTime();
                long endTime = System.currentTimeMillis();
                // post the event back
                ThemisScanListResponseEvent responseEvent =
                        new ThemisScanListResponseEvent(networkRequestList, apResponseList,
                                networksPayload.getDnsQueryTime(), endTime - queryStartTime, startTime, endTime);
                postEvent(responseEvent);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                // Any parse failure broadcasts all pending AP requests as failed, even though the
                // HTTP status was 200.
                handleExceptionFailure(networksPayload);
            }
        }

        /**
         * A malformed "qoe" is only logged, and the response keeps whatever qoe it already had.
         */
        private void setQoE(JSONObject jsonObject, ThemisAPResponse apResponse) {
            if (!jsonObject.isNull("qoe")) {
                try {
                    apResponse.qoe = QoE.loadJsonObject(jsonObject.getJSONObject("qoe"));
                } catch (JSONException jse) {
                    Log.e(TAG, jse.getMessage());
                }
            } else {
                Log.i(TAG, "handleSuccessResponse: qoe value is null");
            }
        }

        /**
         * Returns without adding anything when the list is null or "cns" is missing, null or
         * empty. If "cns" is not an array, the JSONException reaches handleSuccessResponse's
         * catch.
         */
        private void readCellularNetworksResponse(JSONObject restResponse, ArrayList<ThemisCNResponse> cnResponseList)
                throws JSONException {
            if (cnResponseList == null) {
                return;
            }

            if (restResponse.isNull("cns")) {
                return;
            }
            JSONArray networksJsonArray = restResponse.getJSONArray("cns");
            Log.i(TAG, "Cellular networks REST response = ", networksJsonArray.toString());
            if (networksJsonArray.length() == 0) {
                return;
            }

            int count = networksJsonArray.length();
            for (int index = 0; index < count; ++index) {
                JSONObject jsonObject = networksJsonArray.getJSONObject(index);
                if (jsonObject == null) {
                    continue;
                }
                // Each entry is parsed by the ThemisCNResponse constructor, in reply order.
                ThemisCNResponse cnResponse = new ThemisCNResponse(jsonObject);
                cnResponseList.add(cnResponse);
                Log.i(TAG, "Received response for cellular network with id = ",
                        cnResponse.CellularNetwork.getUniqueId());
            }
        }

        @Override
        public void onResponse(@NonNull HttpResponse httpResponse) {
            // Uses the list and start time stored by sendHttpRequestAsync together with this
            // helper's payload.
            processResponse(mNetworkRequestList, mStartTime, httpResponse, mThemisNetworkspayload);
        }
    }

    /**
     * Network and its socket factory exist only from API 21, which matches the version check in
     * processNewNetworks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class ThemisNetworkTransportCallback implements IThemisNetworkTransportCallback {

        /**
         * Holds mPayloadLock to stop the timeout before it fires and to drain the queue. Each
         * queued payload gets a fresh query and an async post over this network. The list is
         * cleared even when network is null, in which case nothing is sent and no event is
         * broadcast from here.
         */
        @Override
        public void OnNetworkAvailable(Network network) {
            synchronized (mPayloadLock) {
                resetTimer();
                for (ThemisNetworksPayload payload : mNetworkPayloadList) {
                    if (network != null && payload != null) {
                        Log.i(TAG, "Received mobile network. Sending request");
                        OMHttpClientHelper helper =
                                new OMHttpClientHelper("ExampleKronos",
                                        network.getSocketFactory(), payload);

                        ArrayList<ThemisAPRequest>
                                networkRequestlist = payload.getPendingAPRequestList();
                        String query = getJSONObjectforFindNetworks(networkRequestlist,
                                payload.getPendingCNRequestList(), payload).toString();
                        String restAPQueryApi = Config.getInstance(sContext).getKronosRestAPQueryApi();
                        helper.sendHttpRequestAsync(networkRequestlist, restAPQueryApi, query);
                    }
                }
                mNetworkPayloadList.clear();
            }
        }
    }
}
