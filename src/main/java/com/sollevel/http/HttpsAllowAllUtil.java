package com.sollevel.http;

import com.sollevel.net.http.OkHttpUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sets up https for the clients: through the platform's certificate and host name checks, or letting
 * requests through whatever certificate and host name the server shows.
 */
public class HttpsAllowAllUtil {

    /**
     * The client's https connections go through the platform's certificate and host name checks.
     *
     * @param client the client
     * @param protocols the TLS versions to enable, or null for the platform's
     * @param listener told of each completed handshake
     */
    public void httpClientDefaultSSL(DefaultHttpClient client, String[] protocols,
                                     HandshakeCompletedListener listener) {
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("https",
                new AllowAllSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault(), protocols, listener,
                        org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER), 443));
    }

    /** HttpsURLConnection accepts every host name from now on. */
    public void allowAllHostname() {
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }

    /**
     * The client's https connections trust every certificate and host name.
     *
     * @param client the client
     * @param protocols the TLS versions to enable, or null for the platform's
     * @param listener told of each completed handshake
     */
    public void httpClientAllowAllSSL(DefaultHttpClient client, String[] protocols,
                                      HandshakeCompletedListener listener) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {OkHttpUtil.TRUST_ALL}, new SecureRandom());
            client.getConnectionManager().getSchemeRegistry().register(
                    new Scheme("https", new AllowAllSocketFactory(context.getSocketFactory(), protocols, listener, null), 443));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class AllowAllSocketFactory implements LayeredSocketFactory {
        private final SSLSocketFactory mFactory;
        private final String[] mProtocols;
        private final HandshakeCompletedListener mListener;
        // checks the server's host name after the handshake; null lets any through
        private final X509HostnameVerifier mVerifier;

        AllowAllSocketFactory(SSLSocketFactory factory, String[] protocols, HandshakeCompletedListener listener,
                              X509HostnameVerifier verifier) {
            mFactory = factory;
            mProtocols = protocols;
            mListener = listener;
            mVerifier = verifier;
        }

        private void verifyHost(String host, SSLSocket socket) throws IOException {
            if (mVerifier != null) {
                try {
                    mVerifier.verify(host, socket);
                } catch (IOException e) {
                    socket.close();
                    throw e;
                }
            }
        }

        private Socket prepare(Socket socket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            if (mProtocols != null) {
                sslSocket.setEnabledProtocols(mProtocols);
            }
            if (mListener != null) {
                sslSocket.addHandshakeCompletedListener(mListener);
            }
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return prepare(mFactory.createSocket());
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            Socket sslSocket = prepare(mFactory.createSocket(socket, host, port, autoClose));
            ((SSLSocket) sslSocket).startHandshake();
            verifyHost(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                    HttpParams params) throws IOException {
            SSLSocket socket = (SSLSocket) (sock != null ? sock : createSocket());
            if (localAddress != null || localPort > 0) {
                socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
            }
            socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
            socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            socket.startHandshake();
            verifyHost(host, socket);
            return socket;
        }

        @Override
        public boolean isSecure(Socket sock) {
            return true;
        }
    }
}
