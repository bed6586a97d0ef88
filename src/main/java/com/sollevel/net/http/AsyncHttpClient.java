package com.sollevel.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;

/**
 * HttpURLConnection based http client, used where the Apache client fails.
 */
public class AsyncHttpClient {
    private static final int TIMEOUT_MS = 20000;
    private boolean mConvertToApacheHeaders = false;

    public enum Method {
        GET
    }

    AsyncHttpClient() {
    }

    /** Also report the response headers as Apache headers ({@link HttpResponse#getApacheHeaders()}). */
    public void setConvertToApacheHeaders(boolean convert) {
        mConvertToApacheHeaders = convert;
    }

    /**
     * Sends a GET request on the calling thread.
     *
     * @param url the URL to get
     * @param headers the request headers, or null
     * @return the response; its body is read whole, also for error codes
     * @throws IOException if no response could be had
     */
    public HttpResponse get(String url, HttpHeaders headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(Method.GET.toString());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            if (headers != null) {
                for (Map.Entry<String, List<String>> header : headers.getHeaders().entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            HttpResponse response = new HttpResponse(-1, Method.GET, url);
            response.setRequestProperties(connection.getRequestProperties());
            response.setResponseCode(connection.getResponseCode());
            response.setResponseMessage(connection.getResponseMessage());
            response.setHeaderFields(connection.getHeaderFields());
            response.setContentType(connection.getContentType());
            response.setContentEncoding(connection.getContentEncoding());
            response.setContentLength(connection.getContentLength());
            response.setDate(connection.getDate());
            response.setExpiration(connection.getExpiration());
            response.setLastModified(connection.getLastModified());
            response.setTargetUri(connection.getHeaderField("Location"));
            if (mConvertToApacheHeaders) {
                List<BasicHeader> apacheHeaders = new ArrayList<BasicHeader>();
                for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                    if (field.getKey() != null) { // the status line has no name
                        for (String value : field.getValue()) {
                            apacheHeaders.add(new BasicHeader(field.getKey(), value));
                        }
                    }
                }
                response.setApacheHeaders(apacheHeaders.toArray(new BasicHeader[0]));
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            if (in != null) {
                try {
                    response.setResponseBody(HttpClientUtil.convertStreamToString(in));
                } finally {
                    in.close();
                }
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
