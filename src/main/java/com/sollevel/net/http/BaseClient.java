package com.sollevel.net.http;

/**
 * The calls an http client offers: GET and POST, each either synchronous (the response is returned)
 * or asynchronous (the response is handed to an {@link AsyncHttpCallback}).
 */
public interface BaseClient {

    void getAsync(int requestId, String url, String userAgent, AsyncHttpCallback callback);

    void getAsync(String url, String userAgent, AsyncHttpCallback callback);

    void getAsync(String url, String userAgent, HttpHeaders headers, AsyncHttpCallback callback);

    void getAsync(int requestId, String url, String userAgent, HttpHeaders headers, AsyncHttpCallback callback);

    HttpResponse getSync(String url);

    HttpResponse getSync(int requestId, String url);

    HttpResponse getSync(int requestId, String url, String userAgent, HttpHeaders headers);

    void postAsync(int requestId, String url, String content, String contentType, String userAgent,
                   HttpHeaders headers, AsyncHttpCallback callback);

    HttpResponse postSync(int requestId, String url, String content, String contentType, String userAgent,
                          HttpHeaders headers);
}
