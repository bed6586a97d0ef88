package com.sollevel.conn.amion;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.data.Config;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpCallback;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.net.SocketFactory;

/**
 * Test if the connection type is connected, disconnected or hijacked (walled garden)
 */

public class TestAmIOn {
	private static final String TAG = "SMC.TestAmIOn";
	private IAmIOnCallback mAmIOnCallback = null;
	private int mIndex = 0; // index used to rotate querying am.i.on/
	private long mLastTestTS = 0; // time when we do the last am.i.on test

	public interface IAmIOnCallback {
		/**
		 * requestId is the value passed to testConnection, returned unchanged.
		 */
		void onTestAmIOnCallback(INTERNET_STATUS status, int requestId);
	}
	public enum INTERNET_STATUS {
		UNKNOWN,
		CONNECTED,
		DISCONNECTED,
		WALLED_GARDEN
	}
	private INTERNET_STATUS mStatus = INTERNET_STATUS.UNKNOWN;
	private AmIOnEntry mAmIOnEntry = null;
	private INTERNET_STATUS mOverrideStatus = INTERNET_STATUS.UNKNOWN; // used when we want to override status for test

	private boolean mIsUrlInProfile = true;

	public void registerCallback(IAmIOnCallback callback) {
		mAmIOnCallback = callback;
	}

	/**
	 * Returns the status of the last am.i.on test
	 */
	public INTERNET_STATUS getStatus() {
		return mStatus;
	}

	public void unregistercallback() {
		mAmIOnCallback = null;
	}

	public void setStatus(INTERNET_STATUS status) {
		mStatus = status;
	}

	/**
	 * Returns time elapsed in seconds since the last am.i.on test
	 */
	public long timeElapsedSinceLastTest() {
		// Whole seconds, rounded down. Before any test mLastTestTS is 0, so this returns seconds
		// since the epoch.
		return (System.currentTimeMillis() - mLastTestTS) / 1000;
	}

	public void testConnection(Context context, int requestId) {
		// Defaults to a timeout of 20 with redirects not followed.
		testConnection(context, requestId, 20);
	}

	public void testConnection(Context context, int requestId, int timeout) {
		testConnection(context, requestId, timeout, false);
	}

	/**
	 * Do an internal http call to am.i.on url to test if connection is connected/walled garden
	 *
	 * @param requestId the requestId value will be passed to the onTestAmIOnCallback call
	 * @param followRedirects indicates whether the test is allowed to follow redirects
	 *
	 * Note that timeout value is used for both connection timeout and read timeout.
	 */
	public void testConnection(Context context, int requestId, int timeout, boolean followRedirects) {
		// Stamped before the request is sent, so the elapsed time counts from the start of the
		// latest test, whether it succeeded or not.
		mLastTestTS = System.currentTimeMillis();
		ArrayList<AmIOnEntry> amIOnList = Config.getInstance(context).getAmIOnList();
		if (amIOnList.size() > 0) {
			// round-robin through the queries
			mIsUrlInProfile = true;
			mAmIOnEntry = amIOnList.get((mIndex++) % amIOnList.size());
			testConnection(context, mAmIOnEntry.getUrl(), Constants.USER_AGENT, requestId, timeout, followRedirects);
		} else {
			// Until the profile names addresses again, onSuccess compares the body with
			// AppParams.getAmIOnResponse() instead of a profile entry's response.
			mIsUrlInProfile = false;
			// make one call to the url built-in the code
			testConnection(context, Config.getInstance(context).getAmIOnUrl(),
					Constants.USER_AGENT, requestId, timeout, followRedirects);
		}
	}

	/*
	 * Creates AmION http client and makes a get request to the URL.
	 * 
	 * params: timeout value will be used for both the read timeout and connection
	 * timeout.
	 */
	private void testConnection(Context context, String url, final String userAgent,
			final int requestId, int timeout, boolean followRedirects) {
		// May be null when there is no transport network. Otherwise the request goes through that
		// network's sockets.
		SocketFactory socketFactory = getSocketFactory(context);
		new OMHttpClientHelper().sendHttpRequest(requestId, url, userAgent, socketFactory, timeout, followRedirects);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Nullable
	private SocketFactory getSocketFactory(Context context) {
		Network transportNetwork = NetworkTransportHelper.getInstance(context).getTransportNetwork();
		return transportNetwork != null ? transportNetwork.getSocketFactory() : null;
	}

	public void setOverride(INTERNET_STATUS override) {
		mOverrideStatus = override;
	}

	public INTERNET_STATUS getOverride() {
		return mOverrideStatus;
	}

	/**
	 * AmionHttpClient helper class
	 */
	private class OMHttpClientHelper implements AsyncHttpCallback {

		private void sendHttpRequest(int requestId, String url, String userAgent,
				SocketFactory socketFactory, int timeout, boolean followRedirects) {
			HttpFactory.getIpassHttpClientBuilder()
					.setFollowRedirects(followRedirects)
					.setSocketFactory(socketFactory)
					.setConnectionTimeout(timeout)
					.setReadTimeout(timeout)
					.createUnsafeIpassHttpClient()
					.getAsync(requestId, url, userAgent, this);
		}

		@Override
		public void onResponse(@NonNull HttpResponse httpResponse) {
			if (httpResponse.isSuccess()) {
				onSuccess(httpResponse);
			} else {
				onFailure(httpResponse);
			}
		}

		private void onFailure(HttpResponse httpResponse) {
			// Any status other than UNKNOWN replaces the real result, on both the failure and
			// success paths.
			if (mOverrideStatus != TestAmIOn.INTERNET_STATUS.UNKNOWN) {
				Log.w(TAG, "TEST_MODE: override with " + mOverrideStatus);
				mStatus = mOverrideStatus;
			} else {
				// some sort of error
				mStatus = TestAmIOn.INTERNET_STATUS.DISCONNECTED;
			}
			reportCallback(httpResponse.getRequestId());
		}

		private void onSuccess(HttpResponse httpResponse) {
			int requestId = httpResponse.getRequestId();
			int responseCode = httpResponse.getResponseCode();
			String responseBody = httpResponse.getResponseBody();
			if (mOverrideStatus != TestAmIOn.INTERNET_STATUS.UNKNOWN) {
				Log.w(TAG, "TEST_MODE: override with " + mOverrideStatus);
				mStatus = mOverrideStatus;
			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				// The response can still be the login page of a walled garden.
				// Thus we should check the message body
				String amOnRes;

				// mAmIOnEntry is shared, so a newer test started before this response arrives
				// changes which expected text is used.
				if (mIsUrlInProfile) {
					amOnRes = mAmIOnEntry.getResponse();
				} else {
					amOnRes = AppParams.getAmIOnResponse();
				}
				// A 200 whose body lacks the expected text, or has no body, is taken as a captive
				// login page.
				if (responseBody != null && responseBody.contains(amOnRes)) {
					mStatus = TestAmIOn.INTERNET_STATUS.CONNECTED;
				} else {
					mStatus = TestAmIOn.INTERNET_STATUS.WALLED_GARDEN;
				}
			} else if (responseCode > 0) {
				// any other non OK response (e.g. 503) is treated as walled garden
				mStatus = TestAmIOn.INTERNET_STATUS.WALLED_GARDEN;
			} else {
				// A successful response with a code of 0 or less counts as no connection.
				mStatus = TestAmIOn.INTERNET_STATUS.DISCONNECTED;
			}
			reportCallback(requestId);
		}

		private void reportCallback(int requestId) {
			// The callback is optional. mStatus is still updated, so getStatus() sees the result.
			if (mAmIOnCallback != null) {
				mAmIOnCallback.onTestAmIOnCallback(mStatus, requestId);
			}
		}
	}
}
