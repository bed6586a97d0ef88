package com.sollevel.net.http;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Hands out OkHttp client builders. All of them share one client's connection pool and dispatcher.
 */
public class OkHttpUtil {
    private static OkHttpUtil sInstance;
    private final OkHttpClient mBaseClient = new OkHttpClient();

    /** Trusts every certificate chain. */
    public static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    private OkHttpUtil() {
    }

    public static synchronized OkHttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtil();
        }
        return sInstance;
    }

    /**
     * @param socketFactory the socket factory to connect with, or null for the default one
     * @return a builder of a client that verifies certificates and host names
     */
    public OkHttpClient.Builder getOkHttpClient(SocketFactory socketFactory) {
        OkHttpClient.Builder builder = mBaseClient.newBuilder();
        if (socketFactory != null) {
            builder.socketFactory(socketFactory);
        }
        return builder;
    }

    /**
     * @param trustManager the trust manager to check server certificates with, or null to trust all
     * @param socketFactory the socket factory to connect with, or null for the default one
     * @param protocols the TLS versions to allow (e.g. "TLSv1.2"), or null for OkHttp's defaults
     * @return a builder of a client that accepts any host name and, with no trust manager, any certificate
     */
    public OkHttpClient.Builder getUnsafeOkHttpClientBuilder(X509TrustManager trustManager, SocketFactory socketFactory,
                                                             String[] protocols) {
        X509TrustManager manager = trustManager != null ? trustManager : TRUST_ALL;
        OkHttpClient.Builder builder = getOkHttpClient(socketFactory);
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {manager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), manager);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
        if (protocols != null) {
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(protocols).build();
            builder.connectionSpecs(Arrays.asList(spec, ConnectionSpec.CLEARTEXT));
        }
        return builder;
    }
}
