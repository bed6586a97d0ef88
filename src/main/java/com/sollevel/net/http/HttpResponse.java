package com.sollevel.net.http;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;

/**
 * This class contains the generic response objects of an http call
 */

public class HttpResponse implements Serializable {

    private static final long serialVersionUID = 5847719786957029870L;

    private String mContentEncoding;
    private int mContentLength;
    private String mContentType;
    private long mDate;
    private long mExpiration;
    private Map<String, List<String>> mHeaderFields;
    private BasicHeader[] mApacheHeaders;
    private long mIfModifiedSince;
    private long mLastModified;
    private String mResponseMessage;
    private String mRequestMethod;
    private transient InputStream mInputStream;
    private int mResponseCode = -1;
    private String mResponseBody;
    private Throwable mThrowable;
    private final String mUrl;
    private int mRequestId;
    private Map<String, List<String>> mRequestProperties;
    private String mTargetUri;

    protected HttpResponse(int requestId, AsyncHttpClient.Method method, String url) {
        this.mRequestId = requestId;
        this.mRequestMethod = method.toString();
        this.mUrl = url;
    }

    /**
     * Constructor
     *
     * @param url
     *         The URL which the object corresponds to
     */
    public HttpResponse(String url) {
        this.mUrl = url;
        this.mLastModified = System.currentTimeMillis();
    }

    /** @return the request ID that was given when making the request */
    public int getRequestId() {
        return mRequestId;
    }

    /** @return the content encoding of this Response */
    public String getContentEncoding() {
        return mContentEncoding;
    }

    /** @return the content length of this Response */
    public int getContentLength() {
        return mContentLength;
    }

    /** @return the content type of this Response */
    public String getContentType() {
        return mContentType;
    }

    /** @return the date when this Response was sent */
    public long getDate() {
        return mDate;
    }

    /** @return the expiration of this Response */
    public long getExpiration() {
        return mExpiration;
    }

    /**
     * Returns a Map of the header fields. The Map keys are Strings that represent the
     * response-header field names. Each Map value is a List of Strings that represents the
     * corresponding field values.
     *
     * @return the header fields
     */
    public Map<String, List<String>> getHeaderFields() {
        return mHeaderFields;
    }

    /**
     * Returns an array of all the response header fields. Each entry is a {@link BasicHeader header}
     * with a header name as the key and the header value as the value.
     *
     * @return the header fields
     */
    public BasicHeader[] getApacheHeaders() {
        return mApacheHeaders;
    }

    /** @return the if-modified-since date of this Response */
    public long getIfModifiedSince() {
        return mIfModifiedSince;
    }

    /** @return the last modified date of this Response */
    public long getLastModified() {
        return mLastModified;
    }

    /** @return the return message give by a server for the last http request. */
    public String getResponseMessage() {
        return mResponseMessage;
    }

    /**
     * The method used to send the request.
     *
     * @return the request method
     */
    public String getRequestMethod() {
        return mRequestMethod;
    }

    /**
     * Returns the values for each property of the {@code Request Headers} to be included in a {@code Request}. Each
     * Map entry's key is a String containing the HTTP header field name. The Map entry's value is a List
     * of Strings that represent the corresponding field values.
     *
     * @return the request header fields
     */
    public Map<String, List<String>> getRequestProperties() {
        return mRequestProperties;
    }

    /** @return the raw Response body */
    public String getResponseBody() {
        return mResponseBody;
    }

    /**
     * @return the (integer) response code. <br>
     * Redirect codes (301, 302, 303, 307, 308) are all returned as 302. If the response code could
     * not be retrieved, this method returns -1.
     */
    public int getResponseCode() {
        switch (mResponseCode) {
        case 307:
        case 308:
            return 302;
        case 301:
        case 302:
        case 303:
            // All redirects are reported as a temporary redirect
            return 302;
        default:
            return mResponseCode;
        }
    }

    /**
     * @return the URI where this request was permanently or temporarily redirected to, or null if there
     * was no such redirect
     */
    public String getTargetUri() {
        return mTargetUri;
    }

    /** @return The Throwable object if one occurred during the http call. Returns null otherwise */
    @Nullable
    public Throwable getThrowable() {
        return mThrowable;
    }

    /** @return the URL which this object was called with */
    public String getURL() {
        return mUrl;
    }

    /** @return The raw input stream from the http request. */
    public InputStream getInputStream() {
        return mInputStream;
    }

    void setRequestId(int requestId) {
        this.mRequestId = requestId;
    }

    void setContentEncoding(String contentEncoding) {
        this.mContentEncoding = contentEncoding;
    }

    void setContentLength(int contentLength) {
        this.mContentLength = contentLength;
    }

    void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    void setDate(long date) {
        this.mDate = date;
    }

    void setExpiration(long expiration) {
        this.mExpiration = expiration;
    }

    /**
     * Sets the values of the Map key's of field names.
     *
     * @param headerFields
     *         Map containing the Header fields.
     */
    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.mHeaderFields = headerFields;
    }

    /**
     * Sets the response header fields as Apache headers.
     *
     * @param headers
     *         the Apache headers of the response.
     */
    void setApacheHeaders(BasicHeader[] headers) {
        this.mApacheHeaders = headers;
    }

    void setIfModifiedSince(long ifModifiedSince) {
        this.mIfModifiedSince = ifModifiedSince;
    }

    void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    void setResponseMessage(String responseMessage) {
        this.mResponseMessage = responseMessage;
    }

    void setRequestMethod(String requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    void setRequestProperties(Map<String, List<String>> requestProperties) {
        this.mRequestProperties = requestProperties;
    }

    void setRawInputStream(InputStream inputStream) {
        this.mInputStream = inputStream;
    }

    public void setResponseBody(String responseBody) {
        this.mResponseBody = responseBody;
    }

    public void setResponseCode(int responseCode) {
        this.mResponseCode = responseCode;
    }

    void setTargetUri(String targetUri) {
        this.mTargetUri = targetUri;
    }

    public void setThrowable(Throwable throwable) {
        this.mThrowable = throwable;
    }

    /** @return true if the http call was successful. */
    public boolean isSuccess() {
        return mThrowable == null;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        if (getRequestId() != -1) {
            stringBuilder.append(String.format("RequestID : %s\n", getRequestId()));
        }
        if (isSuccess()) {
            stringBuilder.append(String.format("Response code : %s\n", getResponseCode()));
            stringBuilder.append(String.format("Response body : %s\n", getResponseBody()));
        } else {
            stringBuilder.append(String.format("Exception : %s\n", getThrowable().getMessage()));
        }
        return stringBuilder.toString();
    }
}
