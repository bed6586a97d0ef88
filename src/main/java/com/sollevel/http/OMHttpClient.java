/*
 * Sends HTTP requests through a single Apache DefaultHttpClient and keeps the outcome of the
 * latest one in fields for the caller to read. A sendHttpRequest overload stores a UserRequest in
 * mCurrentRequest. It then either calls sendRequest on the caller's thread (sync mode) or starts
 * an iPassThread whose run method calls it. sendRequest builds a GET, POST, HEAD or PUT from that
 * request, the content type and the queued headers, executes it, and writes the status code,
 * headers and body, or a negative error code, into shared fields that the getters return. For
 * requests whose getSync() is false and that were not aborted, it then notifies the constructor's
 * callback and any AsyncHttpHandler; a GET failing with a protocol error is tried once more
 * through a URLConnection-based client.
 */
package com.sollevel.http;

import com.sollevel.net.http.AsyncHttpClient;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.BaseHttpClient;
import com.sollevel.net.http.HttpClientUtil;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpHeaders;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Implements Runnable so that startRequestThread can hand this same object to a new thread; that
 * thread and the caller share every result field, so starting a new request overwrites the outcome
 * of the previous one.
 */
public class OMHttpClient extends BaseHttpClient implements Runnable {
    private static String CONTENT_TYPE = "Content-Type";
    private static String FORM_URLENCODED = "application/x-www-form-urlencoded";

    /**
     * Indexed by the request's method number: 0 is GET, 1 POST, 2 HEAD and 3 PUT; sendRequest
     * compares the chosen entry against these to pick the request class.
     */
    private static String[] requestMethods = {"GET", "POST", "HEAD", "PUT"};
    private static String ACCEPT_ENCODING = "Accept-Encoding";
    private static String CONTENT_ENCODING = "Content-Encoding";

    /**
     * Values of mRequestState, reported by getRequestState.
     */
    public static final int REQUEST_COMPLETE = 1;

    public static final int REQUEST_IN_PROGRESS = 0;

    /**
     * Negative so they cannot clash with real HTTP status codes; sendRequest stores one of these
     * in mStatusCode when it has no usable response.
     */
    public static final int HTTPINTERFACE_CONNERROR = -1;
    public static final int HTTPINTERFACE_ABORTED = -2;
    public static final int HTTPINTERFACE_TIMEDOUT = -3;
    public static final int HTTPINTERFACE_SSL_ERROR = -4;

    private static String TAG = "OM.OMHttpClient";
    private static String mThreadName = "OM.OMHttpClient";

    /**
     * Replaced by every sendHttpRequest overload and read by sendRequest, the handshake listener
     * and the callbacks, so it must be set before sendRequest runs.
     */
    private UserRequest mCurrentRequest = null; 
    private int mRequestState = REQUEST_COMPLETE;
    
    DefaultHttpClient mClient = null;
    
    /**
     * Built anew by each sendRequest and kept afterwards; abort only raises its flag once this is
     * non-null, and the URLConnection fallback copies its headers.
     */
    HttpUriRequest mHttpRequest;
    private int mStatusCode;
    private String mResponseData;
    /**
     * Raised by abort and checked in sendRequest's finally block, where it turns the result into
     * HTTPINTERFACE_ABORTED and suppresses the callbacks; sendRequest clears it when it starts.
     */
    private boolean mIsAbortActive = false;
    /**
     * Set from the exception text in sendRequest and turned into an error code in its finally
     * block, where a timeout takes precedence over an SSL error.
     */
    private boolean mTimedOut = false;
    private boolean mConnReset = false;
    private boolean mSSLError = false;
    private String mExceptionMessage;
    /**
     * Sent as Content-Type on every request, GET and HEAD included, unless a queued header of the
     * same name replaces it.
     */
    private String mContentType = FORM_URLENCODED;
    /**
     * Headers queued by setHeader; sendRequest applies and removes each one, so they go out with
     * the next request only.
     */
    private Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * Only the exact value "gzip" has an effect: it adds Accept-Encoding to GET and HEAD requests.
     */
    private String mEncodingType = null;
    private String mUserAgent;
    private String[] mProtocols;

    public OMHttpClient(HttpCallBack httpCallback, String userAgent) {
        mHttpCallback = httpCallback;
        mUserAgent = userAgent;
        //default to default protocols
        mProtocols = null;
        initialize();
    }

    public OMHttpClient(HttpCallBack httpCallback, String userAgent, boolean saveCookies) {
        mHttpCallback = httpCallback;
        mUserAgent = userAgent;
        //default to default protocols
        mProtocols = null;
        initialize();
    }

    public OMHttpClient(HttpCallBack httpCallback, String userAgent, String[] protocols) {
        mHttpCallback = httpCallback;
        mUserAgent = userAgent;
        mProtocols = protocols;
        initialize();
    }
    
    /**
     * Builds the Apache client once per instance, with stale-connection checks off and Expect:
     * 100-continue disabled so a POST body is sent without waiting for an interim reply. It must
     * run after mProtocols is assigned because it passes them, with the handshake listener, to the
     * SSL setup; the listener field is already set because field initializers run before any
     * constructor body.
     */
    private void initialize() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, mUserAgent);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        
        params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        mClient = new DefaultHttpClient(params);
        //connections are not kept alive between requests
        mClient.setReuseStrategy(new NoConnectionReuseStrategy());
        mUtil = new HttpsAllowAllUtil();
        mUtil.httpClientDefaultSSL(mClient, mProtocols,mHandshakeCompletedListener);

        // executionCount counts attempts so far, so at most three are made: a GET failing with a
        // plain IOException is retried after attempts 1 and 2 and given up after attempt 3.
        HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) 
            {
                if (executionCount >= 3) 
                {
                    return false;
                }

                // A server that closed without answering is retried even for POST and PUT, as this
                // check comes before the entity test.
                if (exception instanceof NoHttpResponseException) 
                {
                    return true;
                }

                if (exception instanceof SSLHandshakeException) 
                {
                    Log.e(TAG, exception.getMessage());
                    return false;
                }

                // Any other failure is retried only for requests without an entity, which here
                // means GET and HEAD; POST and PUT are not resent.
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                boolean enclosesEntity = (request instanceof HttpEntityEnclosingRequest);

                if (!enclosesEntity) 
                {
                    return true;
                }

                return false;
            }
        };

        mClient.setHttpRequestRetryHandler(retryHandler);
    }
    
    /**
     * Returns REQUEST_IN_PROGRESS while a request is running, REQUEST_COMPLETE otherwise.
     * @return
     */
    public int getRequestState()
    {
        return mRequestState;
    }
    
    private HttpCallBack mHttpCallback;
    private HttpsAllowAllUtil mUtil;

    //Collects TLS/SSL handshake events that occur on an SSL connection.
    private HandshakeCompletedListener mHandshakeCompletedListener = new HandshakeCompletedListener() {

        public void handshakeCompleted(HandshakeCompletedEvent event) 
        {

            if (event != null) 
            {
                try 
                {
                    SSLSession sslSession = event.getSession();
                    String reqUrl = "##hidden##";
                    if (mLogUrl)
                    {
                        reqUrl = mCurrentRequest.getRequestUrl();
                    }
                    if (sslSession != null) 
                    {
                        String protocol = sslSession.getProtocol();
                        Log.i(TAG, String.format("Tls protocol version used for url => %s =  %s",reqUrl,protocol));

                    }
                } 
                catch (Exception ex) 
                {
                    Log.e(TAG, "Exception ocurred: "+ex.getMessage());
                }
            }
        }
    };

    /**
     * These switches are read at the next log statement that checks them; mLogUrl is also read by
     * the handshake listener.
     */
    public void setLogCookies(boolean logCookies)
    {
        mLogCookies = logCookies;
    }

    public void setLogUrl(boolean logUrl)
    {
        mLogUrl = logUrl;
    }

    public void setLogPostData(boolean logData)
    {
        mLogPostData = logData;
    }

    public void setLogResponseData(boolean logData)
    {
        mLogResponseData = logData;
    }
    
    /**
     * Converts timeOutSec to milliseconds for setConnectTimeout, so 30 becomes 30000, then runs
     * the request on this thread when syncMode is true or on a new thread otherwise. It returns
     * true in both modes whatever the outcome, so in sync mode the caller reads the getters after
     * this returns.
     */
    public boolean sendHttpRequest(String url, int method, String postData, boolean syncMode, int timeOutSec) {
        setConnectTimeout(timeOutSec * 1000); //connection timeout is in ms
        mCurrentRequest = new UserRequest(1, url, method, postData, 0, syncMode);
        if (syncMode)
        {
            sendRequest();
        }
        else
        {
            startRequestThread();
        }
        return true;
    }
    
    /**
     * Same flow as the String overload, but the UserRequest carries a file, which sendRequest
     * uploads as the body of a PUT when it is a regular file.
     */
    public boolean sendHttpRequest(String url, int method, File file, boolean syncMode, int timeOutSec)
    {
        setConnectTimeout(timeOutSec * 1000); //connection timeout is in ms
        mCurrentRequest = new UserRequest(1, url, method, file, 
                0, syncMode);
        if (syncMode)
        {
            sendRequest();
        }
        else
        {
            startRequestThread();
        }
        return true;
    }
    
    /**
     * Sends the request asynchronously on a new thread; the response is reported
     * to the httpCallback passed in the constructor and to the handler set with setHandler.
     */
    public void sendHttpRequest(String url, int method, String postData)
    {
    	sendHttpRequest(url, method, postData, 0);
    }
    
    /**
     * Always asynchronous: the request is built with sync false and interfaceType in place of the
     * 0 the other overloads pass, and setConnectTimeout is not called here.
     */
    public void sendHttpRequest(String url, int method, String postData, int interfaceType)
    {
        Log.i(TAG, "HttpInterface::sendHttpInterface starting the thread...");

        mCurrentRequest = new UserRequest(1, url, method, 
        		postData, interfaceType, false);
        startRequestThread();
    }
    
    /**
     * Each call starts a fresh thread named mThreadName that runs this object's run method;
     * nothing waits for a thread that is already running.
     */
    private void startRequestThread() {
        new iPassThread(this, mThreadName).start();
    }
    
    /**
     * Registers the handler before delegating, so it is in place when the request thread reports
     * the response.
     */
    public void sendHttpRequest(String url, int method, String postData, AsyncHttpHandler handler, 
            boolean syncMode, int timeOutSec)
    {
        setHandler(handler);
        sendHttpRequest(url, method, postData, syncMode, timeOutSec);

    }

    public void sendHttpRequest(String url, int method, String postData, AsyncHttpHandler handler)
    {
        setHandler(handler);
        sendHttpRequest(url, method, postData, 0);
    }

    /**
     * Uses a caller-built UserRequest as it is and always runs it on a new thread;
     * setConnectTimeout is not called.
     */
    public void sendHttpRequest(UserRequest httpRequest)
    {
        mCurrentRequest = httpRequest;
        startRequestThread();
    }
    
    /**
     * Resets every result field before building the request, so a request that fails early reports
     * HTTPINTERFACE_CONNERROR with null data and headers. mRequestState stays REQUEST_IN_PROGRESS
     * from its start until the finally block.
     */
    private void sendRequest() {
    	long sendRequestStartTime = System.currentTimeMillis();
    	long sendRequestEndTime = 0;
    	URI targetUrl = null;
    	boolean exceptionOccurred = false;
        Log.i(TAG, String.format("sendRequest started after %d ms", (sendRequestStartTime - mCurrentRequest.getTS())));
        mIsAbortActive = false;
        mRequestState = REQUEST_IN_PROGRESS;
        // The request's method number indexes requestMethods; for example 3 selects PUT.
        String method = requestMethods[mCurrentRequest.getRequestMethod()];
        String requestUrl = null;
        try
        {
            mExceptionMessage = "";
            mTargetUri = "";
            mStatusCode = HTTPINTERFACE_CONNERROR;
            mResponseData = null;
            mResponseHeader = null;
            mSSLError = false;
            mConnReset = false;
            //to trim the spaces at the begining and at the end 
            requestUrl = mCurrentRequest.getRequestUrl().trim();
            targetUrl = null;
            try 
            {
                if (mLogUrl) 
                {
                    Log.i(TAG, "requestUrl:" + requestUrl);
                }
                targetUrl = new URI(requestUrl);
            } 
            catch (URISyntaxException e) 
            {
                Log.i(TAG, "requestUrl:" + e.getMessage());
                
                // A URL the URI parser rejects is encoded and parsed once more; if that also
                // fails, the URISyntaxException reaches the outer catch below.
                IPassURLEncoder urlEncoder = new IPassURLEncoder();
                requestUrl = urlEncoder.encodeUrl(requestUrl);
                Log.i(TAG, "encoded requestUrl:" + requestUrl);
                targetUrl = new URI(requestUrl);
            }

            if (requestMethods[1].equals(method)) 
            {
                mHttpRequest = new HttpPost(targetUrl);

                // Content-Type goes first so that a queued header with the same name, applied
                // next, replaces it, since setHeader overwrites a header of that name.
                mHttpRequest.setHeader(CONTENT_TYPE, mContentType);
                Set<Entry<String, String>> setOfMap = mHeaders.entrySet();
                Iterator<Entry<String, String>> headerIter = setOfMap.iterator();

                while (headerIter.hasNext()) 
                {
                    Map.Entry<String, String> header = headerIter.next();
                    mHttpRequest.setHeader(header.getKey(), header.getValue());
                    // Removing through the iterator empties mHeaders as it goes, so queued headers
                    // apply to this one request; the PUT and GET branches do the same.
                    headerIter.remove();
                }

                String postData = mCurrentRequest.getPostData();
                // getBytes uses the platform default charset; a null body sends the POST without
                // an entity.
                if (postData != null) {
                    ((HttpPost) mHttpRequest).setEntity(new ByteArrayEntity(postData.getBytes()));

                    if (mLogPostData) {
                        Log.d(TAG, "POST data: " + postData);
                    }
                }
            } 
            else if (requestMethods[3].equals(method)) 
            {
                mHttpRequest = new HttpPut(targetUrl);

                mHttpRequest.setHeader(CONTENT_TYPE, mContentType);
                Set<Entry<String, String>> setOfMap = mHeaders.entrySet();
                Iterator<Entry<String, String>> headerIter = setOfMap.iterator();

                while (headerIter.hasNext()) 
                {
                    Map.Entry<String, String> header = headerIter.next();
                    mHttpRequest.setHeader(header.getKey(), header.getValue());
                    headerIter.remove();
                }

                File file = mCurrentRequest.getFile();
               
                // A file is uploaded, with mContentType as its type, only when it exists as a
                // regular file; otherwise, including a null file, the string body is used as for
                // POST.
                if (file == null || !file.isFile())
                {
                    String postData = mCurrentRequest.getPostData();
                    if (postData != null) {
                        ((HttpPut) mHttpRequest).setEntity(new ByteArrayEntity(postData.getBytes()));

                        if (mLogPostData) {
                            Log.d(TAG, "PUT data: " + postData);
                        }
                    }
                }
                else
                {
                    ((HttpPut) mHttpRequest).setEntity(new FileEntity(file, mContentType));
                    if (mLogPostData) {
                        Log.d(TAG, "File uploading using PUT. filename is " + file.getAbsolutePath());
                    }
                }
            }
            else 
            {
                //GET, HEAD and any other method
                mHttpRequest = requestMethods[2].equals(method) ? new HttpHead(targetUrl) : new HttpGet(targetUrl);

                // HEAD is chosen only for index 2 and every other method falls through to GET;
                // both also send mContentType and the queued headers.
                mHttpRequest.setHeader(CONTENT_TYPE, mContentType);
                Set<Entry<String, String>> setOfMap = mHeaders.entrySet();
                Iterator<Entry<String, String>> headerIter = setOfMap.iterator();

                while (headerIter.hasNext()) 
                {
                    Map.Entry<String, String> header = headerIter.next();
                    mHttpRequest.setHeader(header.getKey(), header.getValue());
                    headerIter.remove();
                }

                //set the content encoding
                if (mEncodingType != null && mEncodingType.equals("gzip")) 
                {
                    mHttpRequest.setHeader(ACCEPT_ENCODING, mEncodingType);
                }
            } 

            // getPort returns -1 when the URL names no port, which HttpHost takes as the scheme's
            // default port.
            HttpHost target = new HttpHost(targetUrl.getHost(), targetUrl.getPort(), targetUrl.getScheme());

            if (mLogUrl) 
            {
                Log.i(TAG, "sendRequest user-agent:" + mClient.getParams().getParameter(CoreProtocolPNames.USER_AGENT)
                + " " + mHttpRequest.getMethod()
                + " " + targetUrl);

            }

            if (mLogCookies)
            {
                logCookies();
            }
            
            //redirects
            HttpClientParams.setRedirecting(mHttpRequest.getParams(), mIsFollowHttpRedirects);
            //timeout
            HttpConnectionParams.setConnectionTimeout(mHttpRequest.getParams(), mConnectTimeOut);
            // Redirect and timeout settings go on this request's own parameters, so each request
            // uses the values current when it is sent.
            HttpConnectionParams.setSoTimeout(mHttpRequest.getParams(), mReadTimeOut);

            HttpResponse response;
            if (mFollowHtmlRedirect) 
            {
                Log.i(TAG, "FollowHtmlRedirect is", mFollowHtmlRedirect);
                // With a context, the host the client last connected to, after any redirects, can
                // be read back and kept as mTargetUri; without it mTargetUri stays the empty
                // string set above.
                HttpContext context = new BasicHttpContext();
                response = mClient.execute(target, mHttpRequest, context);

                HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                String urimain = currentHost.toURI();
                if (!StringUtil.isNullOrEmpty(urimain)) 
                {
                    mTargetUri = urimain;
                }
            } 
            else 
            {
                response = mClient.execute(target, mHttpRequest);
            }

            if (response != null) 
            {
                // Headers are stored before the body is read because isContentEncodingGzip looks
                // them up through getResponseHeader.
                mResponseHeader = response.getAllHeaders();
                mStatusCode = response.getStatusLine().getStatusCode();
            } 
            else 
            {
                Log.e("Response is null");
            }

            //a HEAD request, 204 and 304 answers carry no body
            if (HttpStatus.SC_NOT_FOUND != mStatusCode && response.getEntity() != null) 
            {
                HttpEntity entity = response.getEntity();
                // A gzip-encoded body is decompressed by wrapping the entity stream in
                // GZIPInputStream; any other body is decoded as UTF-8.
                if (isContentEncodingGzip()) 
                {
                    InputStream instream = entity.getContent();
                    GZIPInputStream gzipIn = new GZIPInputStream(instream);
                    mResponseData = HttpClientUtil.convertStreamToString(gzipIn);
                } 
                else 
                {
                    mResponseData = EntityUtils.toString(entity, "UTF-8");
                }
                //release the response content
                if (entity != null) 
                {
                    entity.consumeContent();
                }
            }
            else 
            {
                //release the connection of an unread 404 body
                EntityUtils.consume(response.getEntity());
            }
        } 
        catch (URISyntaxException e) 
        {
            exceptionOccurred = true;
            mExceptionMessage = e.getMessage();
            Log.e(TAG, "URISyntaxException in SendRequest: " + e.getMessage());
        } 
        catch (ClientProtocolException e) 
        {
            // ClientProtocolException and SSLException are subclasses of IOException, so their
            // catches must stay above the IOException one or they would never be reached.
            exceptionOccurred = true;
            mExceptionMessage = e.getMessage();
            Log.e(TAG, "ClientProtocolException in SendRequest: " + e.getMessage());
            if (e.getCause() != null) 
            {
                Log.e(TAG, "ClientProtocolException in SendRequest: " + e.getCause().getMessage());
            }

            //only GET requests are retried through URLConnection
            if (requestMethods[0].equals(method))//GET 
            {
                Log.i(TAG, "Trying alternate connection using URLConnection");
                // requestUrl is the trimmed and, when needed, encoded URL built above.
                com.sollevel.net.http.HttpResponse response = getResponseUsingURLConnection(requestUrl);
                if (response != null) 
                {
                    Log.i(TAG, "Received response using URLConnection");
                    mResponseData = response.getResponseBody();
                    mStatusCode = response.getResponseCode();
                    mResponseHeader = response.getApacheHeaders(); 
                    // Clearing the flag lets the finally block keep the fallback's status code
                    // instead of replacing it with an error code.
                    exceptionOccurred = false;
                }
                else
                {
                    Log.i(TAG, "Tried alternate connection using URLConnection, received null response");
                }
            } 
            else 
            {
                Log.e(TAG, "Yet, No alternate API for HTTP post available");
            }
        } 
        catch (SSLException e) 
        {
            exceptionOccurred = true;
            // mSSLError makes the finally block report HTTPINTERFACE_SSL_ERROR; mExceptionMessage
            // keeps the empty string set at the start.
            mSSLError = true;
            logExceptionData(e);
        } 
        catch (IOException e) 
        {
            exceptionOccurred = true;
            mExceptionMessage = e.getMessage();
            // Causes are told apart only by message text, so an exception whose message lacks
            // these phrases counts as a plain connection error.
            if ((e.getMessage() != null) && (e.getMessage().contains("timed out")))
            {
                mTimedOut = true;
            }
            if (e.getMessage() != null && (e.getMessage().contains("The connection was reset")
                    || e.getMessage().contains("Connection reset by peer")
                        || e.getMessage().toLowerCase().contains("connection reset")))
            {
                // A reset keeps whatever mStatusCode already held: the HTTP code if the status
                // line had arrived, otherwise HTTPINTERFACE_CONNERROR from the start of the
                // method.
                mConnReset = true;
            }

            logExceptionData(e);
        } 
        catch (Exception e) 
        {
            exceptionOccurred = true;
            mExceptionMessage = e.getMessage();
            logExceptionData(e);
        } 
        finally 
        {
            // The state is marked complete before the callbacks run, so a callback sees
            // REQUEST_COMPLETE. Precedence is abort, then timeout, then SSL error; any other
            // exception becomes HTTPINTERFACE_CONNERROR unless it was a reset.
            mRequestState = REQUEST_COMPLETE;
            if (mIsAbortActive) 
            {
                mIsAbortActive = false;
                mStatusCode = HTTPINTERFACE_ABORTED;
                Log.e(TAG, "Http request aborted ");
            } 
            else 
            {
                if (exceptionOccurred) 
                {
                    Log.e(TAG, "Encountered exception");
                    if (mTimedOut) 
                    {
                        mTimedOut = false;
                        //if socket timeout specific error , then change the status code to socket timed out
                        mStatusCode = HTTPINTERFACE_TIMEDOUT;
                    }
                    else if (mSSLError) 
                    {
                        mStatusCode = HTTPINTERFACE_SSL_ERROR;
                    } 
                    else if (!mConnReset) 
                    {
                        //reset  status code to error code to indicate error for any unknown exceptions
                        mStatusCode = HTTPINTERFACE_CONNERROR;
                    }
                }
            }
            // Aborted requests and requests whose getSync() is true produce no callback; the
            // callback receives mCurrentRequest.
            if (mStatusCode != HTTPINTERFACE_ABORTED && !mCurrentRequest.getSync())
            {
                //callback when you have the response, or if you encountered an error
                if (mHttpCallback != null)
                {
                    mHttpCallback.httpInterfaceCallback(mCurrentRequest);
                }
                if (mAsyncHttpHandler != null) 
                {
                    super.onResponsehandler(mCurrentRequest);
                }
            }
            
        	// Times are measured from the request's getTS() value, the same base as the start log.
        	sendRequestEndTime = System.currentTimeMillis();
        	String logText = String.format("sendRequest end after %d ms", 
        	        (sendRequestEndTime - mCurrentRequest.getTS()));
        	
        	if (mLogUrl)
        	{
        	    logText += " url=" + targetUrl;
        	}
            
            Log.i(TAG, logText);
        }
    }

    /**
     * Always logs the message at error level; the stack trace goes into the same entry when
     * mPrintStackTrace is true, or into a separate verbose entry otherwise.
     */
    private void logExceptionData(Exception e) 
    {
        Log.e(TAG, "SendRequest: " + e.getMessage() + (mPrintStackTrace?"\n" + Log.getStackTraceString(e):""));
        
        if (!mPrintStackTrace)
        {
            Log.v(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Replays the failed request as a GET through the URLConnection client from HttpFactory,
     * asking for Apache-style headers so the result can be stored in mResponseHeader.
     */
    private com.sollevel.net.http.HttpResponse getResponseUsingURLConnection(String url) 
    {
        com.sollevel.net.http.HttpResponse output = null;
        try {
            HttpFactory hf = new HttpFactory();
            AsyncHttpClient httpClient = hf.getURLConnectionInstance();
            Header[] headers = mHttpRequest.getAllHeaders();
            HttpHeaders httpHeaders = new HttpHeaders();
            // The header name is lower case and its value is Constants.USER_AGENT, not the agent
            // given to the constructor; the failed request's headers follow, Content-Type and
            // queued ones included.
            httpHeaders.addHeader("user-agent", Constants.USER_AGENT);
            if (headers != null) 
            {       
                int totalHeaders = headers.length;
                for (int i=0; i<totalHeaders; i++) 
                {
                    Header header = headers[i];
                    httpHeaders.addHeader(header.getName(), header.getValue());
                }
            }
            httpClient.setConvertToApacheHeaders(true);
            output = httpClient.get(url, httpHeaders);                                                
        } 
        catch (Exception e) 
        {
            Log.e(TAG, e.getMessage());
            if (e.getCause() != null) 
            {
                Log.e(TAG, e.getCause());
            }
            // Any failure yields null, which sendRequest treats as no alternate response and keeps
            // the error.
            return null;
        }
        return output;
    }

    @Override
    public void run()
    {
        // Entry point for the thread started by startRequestThread; it processes whatever
        // mCurrentRequest holds when the thread runs.
        sendRequest();
    }
    
    /**
     * Checks if there is a request in Progress , and if there is closes the request in progress.
     * @return
     */
    private boolean closeConnection()
    {
        // Returns false and does nothing when no request is running.
        boolean closed = false;
        if (mRequestState == REQUEST_IN_PROGRESS)
        {
            mRequestState = REQUEST_COMPLETE;
            Log.i(TAG, "Closing request in progress");
            abort();
            closed = true;
        }
        return closed;
    }
    
    /**
     * Flags the request in progress as complete and aborts it.
     */
    public void resetConnection()
    {
        // Unlike closeConnection it calls abort even when no request is running; that flag is then
        // cleared when the next sendRequest starts.
        mRequestState = REQUEST_COMPLETE;
        abort();
    }

    public String getExceptionMessage()
    {
        return mExceptionMessage;
    }        
    
    public void setContentType(String contentType)
    {
        mContentType  = contentType;
    }
    
    /**
     * Queues a header for the next request only; a second call with the same key replaces the
     * value.
     */
    public void setHeader(String key, String value)
    {
        mHeaders.put(key,value);
    }
    
    public void setEncodingType(String type)
    {
        mEncodingType  = type;
    }
    
    private boolean isContentEncodingGzip()
    {
        boolean isGzip = false;
        String type = getResponseHeader(CONTENT_ENCODING);
        // The comparison ignores case, so "GZIP" also counts; a missing header means no
        // decompression.
        if (type != null && type.equalsIgnoreCase("gzip"))
        {
            isGzip = true;
        }
        return isGzip;
    }

    /**
     * aborts the ongoing connection 
     * @return
     */
    public boolean abort() {
        // The only effect is raising mIsAbortActive, which sendRequest reads in its finally block
        // to report HTTPINTERFACE_ABORTED. The returned flag stays false while no request has been
        // built.
        Log.i(TAG, "HttpInterface::abort starting");
        try {
            if (!mIsAbortActive && (mHttpRequest != null)) {
                mIsAbortActive = true;
            }
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, e.getMessage());
        }
        return mIsAbortActive;
    }

    private void logCookies() {
        // The store belongs to the client and keeps cookies across requests until clearCookies
        // empties it.
        CookieStore cookieStore = mClient.getCookieStore();
        List <Cookie>cookies = cookieStore.getCookies();

        if (cookies != null)
        {
            for (int i = 0; i < cookies.size(); i++)
            {
                final Cookie sessionCookie = cookies.get(i);
                Log.i(TAG, "cookie: "+sessionCookie.toString());
            }
        }
    }
    
    /**
     * delete the cookies
     */
    public void clearCookies()
    {
        mClient.getCookieStore().clear();
    }

    public int getStatusCode() {
        // Logs on each call; the value may be one of the negative HTTPINTERFACE codes.
        Log.i(TAG, "got Http Response Code: "+String.valueOf(mStatusCode));
        return mStatusCode;
    }

    /**
     *  Maps the redirect codes 301, 303, 307 and 308 to 302.
     * @return
     */
    public int getMappedStatusCode() 
    {
        // Other values pass through unchanged, so 200 stays 200 and HTTPINTERFACE_TIMEDOUT stays
        // -3; 308 is caught by the first test and 303 by the switch, both giving 302.
        int statusCode = mStatusCode;
                
        if(mStatusCode == HttpStatus.SC_TEMPORARY_REDIRECT
           ||                mStatusCode == 308)//307 and 308
        { 
            statusCode = HttpStatus.SC_MOVED_TEMPORARILY;
        }
        else
        {
            switch(mStatusCode)
            {
                case HttpStatus.SC_MOVED_PERMANENTLY:
                case HttpStatus.SC_MOVED_TEMPORARILY:
                case HttpStatus.SC_SEE_OTHER:
                    statusCode = HttpStatus.SC_MOVED_TEMPORARILY;
                    break;
                default:
                    statusCode = mStatusCode;
                    break;
            }
        }
        
        return statusCode;
    }

    public String getResponseData() {
        // The data is null after a 404, a response without an entity or a failure, and it is
        // logged in full by default since mLogResponseData starts true.
        if (mLogResponseData)
        {
            Log.i(TAG, "got Http Response Data: "+mResponseData);
        }
        return mResponseData;
    }
    
    /**
     * Names match ignoring case and the scan does not stop, so with several matches the last value
     * wins; null when nothing matches or no headers are stored.
     */
    public String getResponseHeader(String headerName) {
        String result = null;
        int length;
        if (mResponseHeader != null) {
            length = mResponseHeader.length;
            for (int i = 0; i < length; i++) {
                Header header = mResponseHeader[i];
                if (header.getName().compareToIgnoreCase(headerName) == 0) {
                    result = header.getValue();
                }
            }
            Log.i(TAG, "got Header name:" + headerName + "value:" + result + " end");
        }
        return result;
    }

    public String getUserAgent()
    {
        return mUserAgent;
    }

    /**
     * Empty unless the last request ran with HTML redirect following enabled, which sets it from
     * the final target host.
     */
    public String getTargetUri()
    {
        return mTargetUri;
    }
    
    private String mTargetUri;
    
    /**
     * Log switches: URLs and response bodies are logged by default, cookies and request bodies are
     * not.
     */
    private boolean mLogCookies = false;
    private boolean mLogUrl = true;
    private boolean mLogPostData = false;
    private boolean mLogResponseData = true;
    
    /**
     * Makes sendRequest execute with a context and record the final host as mTargetUri; whether
     * redirects are followed comes separately from mIsFollowHttpRedirects.
     */
    private boolean mFollowHtmlRedirect = false;
    private boolean mPrintStackTrace = true;

    public void setAllowHtmlRedirect(boolean allowRedirect)
    {
        mFollowHtmlRedirect = allowRedirect;
    }
    
    public boolean isFollowHtmlRedirect()
    {
        return mFollowHtmlRedirect;
    }

    /**
     * Chooses between the two stack-trace placements in logExceptionData; true by default.
     */
    public void printStackTrace(boolean b) 
    {
        mPrintStackTrace = b;
    }
}
