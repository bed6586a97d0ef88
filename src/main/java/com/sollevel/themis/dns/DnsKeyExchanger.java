package com.sollevel.themis.dns;

import android.content.Context;

import com.sollevel.themis.Crypto;
import com.sollevel.themis.DNSUtil;
import com.sollevel.util.Log;

import org.spongycastle.crypto.params.ECPublicKeyParameters;

/**
 * Themis key exchange over DNS, which reaches the server while the device is associated but not
 * yet online: the client's compressed public point, in hex, is the query name (labels of at most
 * 63 characters under KEY_EXCHANGE_DOMAIN); the TXT answer holds "kx=..;ky=..;cid=..;ttml=.." with
 * the server's point in hex, the key's id and the ttml in seconds.
 */
public class DnsKeyExchanger {
    private static final String TAG = "OM.DnsKeyExchanger";
    public static final String KEY_EXCHANGE_DOMAIN = "kx.kronos";
    private static final int MAX_LABEL = 63;
    private static final int TIMEOUT_MS = 6000;
    private String mPublicKeyX;
    private String mPublicKeyY;
    private String mCallerId;
    private long mTtml;

    public void performKeyExchange(Context context, ECPublicKeyParameters publicKey) {
        String point = Crypto.toHex(publicKey.getQ().getEncoded(true));
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < point.length(); i += MAX_LABEL) {
            name.append(point, i, Math.min(point.length(), i + MAX_LABEL)).append('.');
        }
        name.append(KEY_EXCHANGE_DOMAIN);

        StringBuilder answer = new StringBuilder();
        new DNSUtil().sendDNSRequest(name.toString(), TIMEOUT_MS, answer);
        for (String field : answer.toString().split(";")) {
            String[] pair = field.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            switch (pair[0]) {
                case "kx": mPublicKeyX = pair[1]; break;
                case "ky": mPublicKeyY = pair[1]; break;
                case "cid": mCallerId = pair[1]; break;
                case "ttml": mTtml = Long.parseLong(pair[1]); break;
                default: break;
            }
        }
        Log.i(TAG, "DNS key exchange successful=", isSuccessful());
    }

    public boolean isSuccessful() {
        return mPublicKeyX != null && mPublicKeyY != null && mCallerId != null;
    }

    public String getPublicKeyX() {
        return mPublicKeyX;
    }

    public String getPublicKeyY() {
        return mPublicKeyY;
    }

    public String getCallerId() {
        return mCallerId;
    }

    /** In seconds. */
    public long getTtml() {
        return mTtml;
    }
}
