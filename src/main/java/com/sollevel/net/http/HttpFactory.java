package com.sollevel.net.http;

/**
 * Creates the http clients: the OkHttp based {@link IpassHttpClient} through its builder, and the
 * URLConnection based {@link AsyncHttpClient}.
 */
public class HttpFactory {

    public static IpassHttpClient.IpassHttpClientBuilder getIpassHttpClientBuilder() {
        return new IpassHttpClient.IpassHttpClientBuilder();
    }

    public AsyncHttpClient getURLConnectionInstance() {
        return new AsyncHttpClient();
    }
}
