/*
 * Reads the Networks section of the CMPolicy XML. For each Network element, it reports every
 * supported service name and every failover auth method to a receiver. The ssid attribute of the
 * Network start tag is kept in mSsid for the whole element, so every callback fired from its
 * children carries that ssid; it is cleared at the Network end tag. Element text is taken with
 * XmlConfig's getText at each end tag.
 */
package com.sollevel.data.inflightv2;

import androidx.annotation.NonNull;

import com.sollevel.data.XmlConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class InflightNetworkPolicy extends XmlConfig {
    private static final String CMPOLICY = "CMPolicy";
    private static final String INFLIGHT_POLICY = "InflightPolicyV2";
    private static final String NETWORKS = "Networks";
    private static final String NETWORK = "Network";
    private static final String SSID = "ssid";
    private static final String SUPPORTED_SERVICES = "SupportedServices";
    private static final String SERVICE = "Service";
    private static final String FAILOVER = "Failover";
    private static final String AUTH_METHOD = "AuthMethod";
    private static final String REF_ID = "refid";

    /**
     * Called once per Service or AuthMethod element, in document order.
     */
    public interface IInflightNetworkReceiver {
        void updateNetworkInfo(@NonNull String ssid, @NonNull String serviceName);
        void updateFailOver(@NonNull String ssid, @NonNull PolicyFailover policyFailover);
    }

    private IInflightNetworkReceiver mCallback;

    private String mSsid;
    private String mRefID;

    // Path of the Network section of the document.
    private static final String[] NETWORK_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            NETWORKS,
            NETWORK
    };
    // Path of the Service section of the document.
    private static final String[] NETWORK_SERVICE_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            NETWORKS,
            NETWORK,
            SUPPORTED_SERVICES,
            SERVICE
    };
    // Path of the failover AuthMethod section of the document.
    private static final String[] AUTH_METHOD_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            NETWORKS,
            NETWORK,
            FAILOVER,
            AUTH_METHOD
    };

    InflightNetworkPolicy(IInflightNetworkReceiver callback) {
        this.mCallback = callback;
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        switch (eventType) {
            case XmlPullParser.START_TAG:
                if (isCurrentPath(InflightNetworkPolicy.NETWORK_PATH)) {
                    // The ssid stays set until the matching Network end tag, so every child
                    // callback carries it.
                    mSsid = parser.getAttributeValue(null, SSID);
                } else if (isCurrentPath(InflightNetworkPolicy.AUTH_METHOD_PATH)) {
                    // The refid is held until the AuthMethod end tag, where it is paired with the
                    // element text in a PolicyFailover. It is then reset so it cannot carry into
                    // the next AuthMethod.
                    mRefID = parser.getAttributeValue(null, REF_ID);
                }
                break;
            case XmlPullParser.END_TAG:
                if (isCurrentPath(InflightNetworkPolicy.NETWORK_PATH)) {
                    mSsid = null;
                } else if (isCurrentPath(InflightNetworkPolicy.NETWORK_SERVICE_PATH)) {
                    // One call per Service element. For example, a Network that lists two Service
                    // names produces two calls with the same ssid.
                    mCallback.updateNetworkInfo(mSsid, getText());
                } else if (isCurrentPath(InflightNetworkPolicy.AUTH_METHOD_PATH)) {
                    PolicyFailover failover = new PolicyFailover(getText(), mRefID);
                    mCallback.updateFailOver(mSsid, failover);
                    mRefID = null;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
