package com.sollevel.net.http;

import androidx.annotation.NonNull;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp based implementation of BaseClient for both asynchronous and synchronous calls.
 */

public class IpassHttpClient implements BaseClient {
    private static final String TAG = "SMC.iPassHttpClient";
    private static final int DEFAULT_REQUEST_ID = -1;
    private static final int DEFAULT_TIMEOUT = 20;
    private final boolean mFollowRedirects;
    private final String[] mProtocols;
    private final boolean mLogRequest;
    private final boolean mLogResponse;
    private final int mConnectionTimeout;
    private final int mReadTimeout;
    private final SocketFactory mSocketFactory;
    private final OkHttpClient.Builder mBuilder;
    private final boolean mIsCloseConnectionPool;
    private final boolean mUseSecureClient;
    private AsyncHttpCallback mCallback;
    private OkHttpClient mOkHttpClient;

    private IpassHttpClient(SocketFactory socketFactory, boolean followRedirects, String[] protocols,
                            boolean useSecureClient, int connectionTimeout, int readTimeout,
                            boolean logRequests, boolean logResponses, boolean isCloseConnectionPool) {
        mSocketFactory = socketFactory;
        mFollowRedirects = followRedirects;
        mProtocols = protocols;
        mUseSecureClient = useSecureClient;
        mConnectionTimeout = connectionTimeout;
        mReadTimeout = readTimeout;
        mLogRequest = logRequests;
        mLogResponse = logResponses;
        mIsCloseConnectionPool = isCloseConnectionPool;

        if (mUseSecureClient) {
            mBuilder = OkHttpUtil.getInstance().getOkHttpClient(mSocketFactory);

        } else {
            mBuilder = OkHttpUtil.getInstance().getUnsafeOkHttpClientBuilder(null, mSocketFactory, mProtocols);
        }
        mBuilder.connectTimeout(mConnectionTimeout, TimeUnit.SECONDS)
                .readTimeout(mReadTimeout, TimeUnit.SECONDS)
                .followRedirects(mFollowRedirects);
    }

    @Override
    public void getAsync(int requestId, String url, String userAgent, AsyncHttpCallback callback) {
        getAsync(requestId, url, userAgent, null /* headers */, callback);
    }

    @Override
    public void getAsync(String url, String userAgent, AsyncHttpCallback callback) {
        getAsync(url, userAgent, null /* headers */, callback);
    }

    @Override
    public void getAsync(String url, String userAgent, HttpHeaders headers, AsyncHttpCallback callback) {
        getAsync(DEFAULT_REQUEST_ID, url, userAgent, headers, callback);
    }

    @Override
    public void getAsync(int requestId, String url, String userAgent, HttpHeaders headers,
                         AsyncHttpCallback callback) {
        if (callback == null) {
            Log.e(TAG, "Callback cannot be null for async requests");
            return;
        }
        mCallback = callback;
        Request.Builder requestBuilder = new Request.Builder();

        IpassHttpRequest ipassHttpRequest =
                createIpassHttpRequest(requestId, url, userAgent, headers, requestBuilder, callback);

        if (ipassHttpRequest.mRequestCreated) {
            // Built the request so send it
            requestBuilder.get();
            try {
                // Enqueue will execute the callback methods
                enqueueRequest(requestBuilder.build());
            } catch (Exception ex) {
                // OkHttp should handle this case
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public HttpResponse getSync(String url) {
        return getSync(DEFAULT_REQUEST_ID, url);
    }

    @Override
    public HttpResponse getSync(int requestId, String url) {
        return getSync(requestId, url, null /* userAgent */, null /* headers */);
    }

    @Override
    public HttpResponse getSync(int requestId, String url, String userAgent, HttpHeaders headers) {
        Request.Builder requestBuilder = new Request.Builder();
        IpassHttpRequest ipassHttpRequest = createIpassHttpRequest(requestId, url, userAgent, headers, requestBuilder, null);

        if (ipassHttpRequest.mRequestCreated) {
            // Built the request so send it
            requestBuilder.get();
            try {
                // executeRequest will call a synchronous execution of the call
                return executeRequest(requestBuilder.build());
            } catch (Exception ex) {
                // OkHttp should handle this case
                Log.e(TAG, ex.getMessage());
                return createHttpResponse(url, ex);
            }
        } else {
            return ipassHttpRequest.mHttpResponse;
        }
    }

    @Override
    public void postAsync(int requestId, String url, String content, String contentType, String userAgent,
                          HttpHeaders headers, AsyncHttpCallback callback) {
        if (callback == null) {
            Log.e(TAG, "Callback cannot be null for async requests");
            return;
        }
        mCallback = callback;
        Request.Builder requestBuilder = new Request.Builder();
        IpassHttpRequest ipassHttpRequest =
                createIpassHttpRequest(requestId, url, userAgent, headers, requestBuilder, callback);

        if (ipassHttpRequest.mRequestCreated) {
            // Built the request so send it
            RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), content);
            requestBuilder.post(requestBody);
            try {
                // Enqueue will execute the callback methods
                enqueueRequest(requestBuilder.build());
            } catch (Exception ex) {
                // OkHttp should handle this case
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public HttpResponse postSync(int requestId, String url, String content, String contentType, String userAgent,
                                 HttpHeaders headers) {
        Request.Builder requestBuilder = new Request.Builder();
        IpassHttpRequest ipassHttpRequest = createIpassHttpRequest(requestId, url, userAgent, headers, requestBuilder, null);

        if (ipassHttpRequest.mRequestCreated) {
            // Built the request so send it
            RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), content);
            requestBuilder.post(requestBody);
            try {
                // executeRequest will call a synchronous execution of the call
                return executeRequest(requestBuilder.build());
            } catch (Exception ex) {
                // OkHttp should handle this case
                Log.e(TAG, ex.getMessage());
                return createHttpResponse(url, ex);
            }
        } else {
            return ipassHttpRequest.mHttpResponse;
        }
    }

    /**
     * Prepares the request parameters for an http call
     *
     * @param requestId Id of the request
     * @param url The url of the request
     * @param userAgent The userAgent for the request
     * @param headers The additional headers needed for the request
     * @param requestBuilder The request builder
     * @param callback The callback of an async request, told if the URL is bad; null for a sync request
     * @return An IpassHttpRequest object. The {@link IpassHttpRequest#mRequestCreated} flag will be set to true
     * if the request was built successfully. Otherwise it will be set to false
     */
    private IpassHttpRequest createIpassHttpRequest(int requestId, String url, String userAgent,
                                                    HttpHeaders headers, Request.Builder requestBuilder,
                                                    AsyncHttpCallback callback) {
        HttpResponse httpResponse = null;
        boolean requestCreated = true;
        try {
            requestBuilder.url(url);
            if (requestId != DEFAULT_REQUEST_ID) {
                // Set the request id if one was given
                requestBuilder.tag(requestId);
            }
            Headers.Builder headersBuilder = new Headers.Builder();
            if (!StringUtil.isNullOrEmpty(userAgent)) {
                headersBuilder.add("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, List<String>> header : headers.getHeaders().entrySet()) {
                    for (String value : header.getValue()) {
                        headersBuilder.add(header.getKey(), value);
                    }
                }
            }
            requestBuilder.headers(headersBuilder.build());
        } catch (IllegalArgumentException ex) {
            // Expected OkHttp throws an invalid argument if there was a problem with the URL
            httpResponse = createHttpResponse(url, ex);
            httpResponse.setRequestId(requestId);
            if (callback != null) {
                callback.onResponse(httpResponse);
            }
            Log.e(TAG, ex.getMessage());
            requestCreated = false;
        }

        return new IpassHttpRequest(requestBuilder, httpResponse, requestCreated);
    }

    /**
     * Small wrapper class for properties corresponding to an http request
     */
    private static class IpassHttpRequest {
        Request.Builder mRequestBuilder;
        HttpResponse mHttpResponse;
        boolean mRequestCreated;

        private IpassHttpRequest(Request.Builder requestBuilder, HttpResponse httpResponse, boolean requestCreated) {
            this.mRequestBuilder = requestBuilder;
            this.mHttpResponse = httpResponse;
            this.mRequestCreated = requestCreated;
        }
    }

    /**
     * Creates an {@link HttpResponse} object from the given url and throwable object. Sets the url, and throwable
     * properties of the object and returns a new instance. This is used when an error occurs during an http call.
     *
     * @param url The url that was called
     * @param throwable The throwable from the http call
     * @return The http response
     */
    private HttpResponse createHttpResponse(String url, Exception throwable) {
        HttpResponse httpResponse = new HttpResponse(url);
        httpResponse.setThrowable(new Throwable(throwable.getMessage()));
        return httpResponse;
    }

    /**
     * Enqueues the given request to be executed asynchronously
     *
     * @param request The request to execute
     */
    private void enqueueRequest(@NonNull Request request) {
        logRequest(request);
        mOkHttpClient = mBuilder.build();
        if (mIsCloseConnectionPool) {
            evictAll();
        }
        // mOkHttpClient will call queue behind the scene and spin a background thread to execute the request.
        mOkHttpClient.newCall(request).enqueue(new HttpCallBack(this));
    }


    /**
     * Prints information about the request
     *
     * @param request The request to print
     */
    private void logRequest(@NonNull Request request) {
        if (mLogRequest) {
            Log.i(TAG, String.format("Request : %s", request.toString()));
        }
    }

    /**
     * A synchronous method to execute the request. Executes the request and creates
     * the {@link HttpResponse} object with
     * the response information and returns it
     *
     * @param request The request to execute
     * @return The http response
     */
    private HttpResponse executeRequest(@NonNull Request request) {
        Call call = null;
        Response response = null;
        Exception exception = null;
        mOkHttpClient = mBuilder.build();
        if (mIsCloseConnectionPool) {
            evictAll();
        }

        try {
            logRequest(request);
            call = mOkHttpClient.newCall(request);
            // Executes the request on the calling thread
            response = call.execute();
        } catch (IOException ex) {
            // OkHttp should handle this case
            Log.e(TAG, ex.getMessage());
            exception = ex;
        }
        return createHttpResponse(request.url().toString(), call, response, exception);
    }

    private void evictAll() {
        try {
            ConnectionPool pool = mOkHttpClient.connectionPool();
            if (pool != null) {
                Log.i(TAG, "connection count:", pool.connectionCount());
                pool.evictAll();
                Log.i(TAG, "after evict, connection count:", pool.connectionCount());
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e.getMessage());
        }

    }

    /**
     * Creates an {@link HttpResponse} object from a call and response object that is returned by OkHttp. Sets the
     * request id,
     * response code, headers, response body, and throwable properties of the object and returns a new instance
     *
     * @param url The URL that was called
     * @param call The call object (if any) that was called
     * @param response The actual response that was returned
     * @param exception The throwable from the http call
     * @return The http response
     */
    private HttpResponse createHttpResponse(String url, Call call, Response response, Exception exception) {
        HttpResponse httpResponse = new HttpResponse(url);
        httpResponse.setRequestId(getId(call));
        if (response != null) {
            httpResponse.setResponseCode(response.code());
            Headers headers = response.headers();
            if (headers != null) {
                httpResponse.setHeaderFields(headers.toMultimap());
            }
            httpResponse.setResponseBody(getResponse(response, httpResponse));
        }
        if (exception != null) {
            httpResponse.setThrowable(new Throwable(exception.getMessage()));
        }
        logResponse(httpResponse);
        return httpResponse;
    }

    /**
     * Retrieves the request id that was set as the tag of the request in the given call object
     *
     * @param call The call object containing a request
     * @return Returns the request id of the request in the call, or {@link #DEFAULT_REQUEST_ID} otherwise
     */
    private int getId(@NonNull Call call) {
        int requestId = DEFAULT_REQUEST_ID;
        Object tag = call.request().tag();

        // The tag of a request can be of any class
        if (tag != null && (tag instanceof Integer)) {
            requestId = ((Integer) tag).intValue();
        }
        return requestId;
    }

    /**
     * Returns the raw response from an OkHttp execution
     *
     * @param response The response object
     * @param httpResponse Given the error if the body cannot be read
     * @return The response in string, or null if there was an error
     */
    private String getResponse(@NonNull Response response, @NonNull HttpResponse httpResponse) {
        String responseStr = null;
        ResponseBody body = response.body();
        if (body != null) {
            try {
                responseStr = body.string();
            } catch (IOException ex) {
                // OkHttp should handle this case
                Log.e(TAG, ex.getMessage());
                httpResponse.setThrowable(new Throwable(ex.getMessage()));
            }
        }

        return responseStr;
    }

    /**
     * Prints information about the response
     *
     * @param httpResponse The response object to print
     */
    private void logResponse(@NonNull HttpResponse httpResponse) {
        Log.i(TAG, String.format("%s received response for %s", httpResponse.isSuccess() ? "Successful" : "Failure",
                httpResponse.getURL()));

        if (mLogResponse) {
            Log.i(TAG, String.format("Response : %s", httpResponse.toString()));
        }
    }

    /**
     * Internal static class that wraps around the {@link Callback} mechanism for OkHttp and calls our
     * {@link AsyncHttpCallback} callback methods based on success or failure responses
     */
    private static class HttpCallBack implements Callback {
        private IpassHttpClient mIpassHttpClient;
        // the callback of the request this one was made for; a later request on the client sets another
        private final AsyncHttpCallback mCallback;

        public HttpCallBack(IpassHttpClient ipassHttpClient) {
            mIpassHttpClient = ipassHttpClient;
            mCallback = ipassHttpClient.mCallback;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException ex) {
            if (mIpassHttpClient != null) {
                if (mCallback != null) {
                    // Since we're in failure, the response object is null
                    HttpResponse httpResponse =
                            mIpassHttpClient.createHttpResponse(call.request().url().toString(), call, null, ex);
                    mCallback.onResponse(httpResponse);
                }
            }
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            if (mIpassHttpClient != null) {
                if (mCallback != null) {
                    // Since we're in success, the exception object is null
                    HttpResponse httpResponse = mIpassHttpClient.createHttpResponse(call.request().url().toString(),
                            call, response, null);
                    mCallback.onResponse(httpResponse);
                }
            }
        }
    }

    /** Builder used to create IpassHttpClient instances */
    public static class IpassHttpClientBuilder {
        private boolean mFollowRedirects;
        private boolean mLogRequest;
        private boolean mLogResponse;
        private int mConnectionTimeout;
        private int mReadTimeout;
        private String[] mProtocols;
        private SocketFactory mSocketFactory;
        private boolean mShouldClosePool;

        public IpassHttpClientBuilder() {
            // Disallow redirects by default
            mFollowRedirects = false;
            mLogRequest = true;
            mLogResponse = true;
            mConnectionTimeout = DEFAULT_TIMEOUT;
            mReadTimeout = DEFAULT_TIMEOUT;
            mSocketFactory = null; // Default socket factory
            mShouldClosePool = false;
        }

        /**
         * Set an optional socket factory.
         *
         * @param socketFactory The socket factory
         * @return The builder instance
         */
        public IpassHttpClientBuilder setSocketFactory(SocketFactory socketFactory) {
            mSocketFactory = socketFactory;
            return this;
        }

        /**
         * Whether http redirects are followed or not
         *
         * @param followRedirects Set true of false depending upon whether we want to follow redirects or not
         * @return The builder instance
         */
        public IpassHttpClientBuilder setFollowRedirects(boolean followRedirects) {
            mFollowRedirects = followRedirects;
            return this;
        }

        /**
         * Set supported protocol
         *
         * @param protocols Set the supported http protocols
         * @return The builder instance
         */
        public IpassHttpClientBuilder setProtocols(String[] protocols) {
            mProtocols = protocols;
            return this;
        }

        /**
         * Set custom connection timeout
         *
         * @param connectionTimeout Set the connection timeout
         * @return The builder instance
         */
        public IpassHttpClientBuilder setConnectionTimeout(int connectionTimeout) {
            mConnectionTimeout = connectionTimeout;
            return this;
        }

        /**
         * Set log the request or not
         *
         * @param logRequest Set to log the request or not
         * @return The builder instance
         */
        public IpassHttpClientBuilder setLogRequest(boolean logRequest) {
            mLogRequest = logRequest;
            return this;
        }

        /**
         * Set log the response or not
         *
         * @param logResponse Set to log the response or not
         * @return The builder instance
         */
        public IpassHttpClientBuilder setLogResponse(boolean logResponse) {
            mLogResponse = logResponse;
            return this;
        }

        /**
         * Set a custom read timeout value
         *
         * @param readTimeout Set the read timeout
         * @return The builder instance
         */
        public IpassHttpClientBuilder setReadTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        /**
         * Set we should close the connection pool or not
         *
         * @param shouldClosePool Set to close the connection pool or not
         * @return The builder instance
         */
        public IpassHttpClientBuilder setCloseConnectionPool(boolean shouldClosePool) {
            mShouldClosePool = shouldClosePool;
            return this;
        }

        /**
         * Creates an instance of the IpassHttpClient using its private constructor
         *
         * @return Instance of the client
         */
        public IpassHttpClient createIpassHttpClient() {
            return new IpassHttpClient(mSocketFactory, mFollowRedirects, mProtocols, true, mConnectionTimeout,
                    mReadTimeout, mLogRequest, mLogResponse, mShouldClosePool);
        }


        /**
         * Creates an insecure instance of the IpassHttpClient using its private constructor
         *
         * @return Instance of the client
         */
        public IpassHttpClient createUnsafeIpassHttpClient() {
            return new IpassHttpClient(mSocketFactory, mFollowRedirects, mProtocols, false, mConnectionTimeout,
                    mReadTimeout, mLogRequest, mLogResponse, mShouldClosePool);
        }
    }
}
