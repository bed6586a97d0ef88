package com.sollevel.http;

import java.io.File;

/**
 * One request for {@link OMHttpClient}: the URL, the method (an index into GET, POST, HEAD, PUT),
 * the data to send (text or a file) and whether it runs on the caller's thread.
 */
public class UserRequest {
    private final int mRequestId;
    private final String mRequestUrl;
    private final int mRequestMethod;
    private final String mPostData;
    private final File mFile;
    private final int mInterfaceType;
    private final boolean mSync;
    private final long mTS = System.currentTimeMillis();

    public UserRequest(int requestId, String requestUrl, int requestMethod, String postData, int interfaceType,
                       boolean sync) {
        this(requestId, requestUrl, requestMethod, postData, null, interfaceType, sync);
    }

    public UserRequest(int requestId, String requestUrl, int requestMethod, File file, int interfaceType,
                       boolean sync) {
        this(requestId, requestUrl, requestMethod, null, file, interfaceType, sync);
    }

    private UserRequest(int requestId, String requestUrl, int requestMethod, String postData, File file,
                        int interfaceType, boolean sync) {
        mRequestId = requestId;
        mRequestUrl = requestUrl;
        mRequestMethod = requestMethod;
        mPostData = postData;
        mFile = file;
        mInterfaceType = interfaceType;
        mSync = sync;
    }

    /** @return the time the request was made, in ms */
    public long getTS() {
        return mTS;
    }

    public int getRequestMethod() {
        return mRequestMethod;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public String getPostData() {
        return mPostData;
    }

    public File getFile() {
        return mFile;
    }

    public boolean getSync() {
        return mSync;
    }
}
