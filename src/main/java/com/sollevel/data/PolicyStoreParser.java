/*
 * Collects the store declarations of a CM policy XML while XmlConfig walks the document. For each
 * start tag whose open-element path is exactly CMPolicy/PolicyStores/Store, it reads four
 * attributes and passes them to the receiver in document order. Every other event is ignored. The
 * file name is used only for logging, and reading never stops early.
 */
package com.sollevel.data;

import com.sollevel.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the policy stores a CM policy file declares (CMPolicy/PolicyStores/Store, with the
 * attributes name, provider, type and id) and hands each to the receiver.
 */
public class PolicyStoreParser extends XmlConfig {
    private static final String TAG = "SMC.PolicyStoreParser";
    private static final String[] STORE_PATH = new String[]{"CMPolicy", "PolicyStores", "Store"};

    public interface ICMPolicyStore {
        void addStoreInfo(String storeName, String provider, String storeType, String storeID);
    }

    private final ICMPolicyStore mReceiver;
    private final String mFileName;

    public PolicyStoreParser(ICMPolicyStore receiver, String fileName) {
        mReceiver = receiver;
        mFileName = fileName;
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws XmlPullParserException {
        // The path must match exactly, so Store elements nested deeper or elsewhere are skipped. A
        // missing attribute reaches the receiver as null.
        if (parser.getEventType() == XmlPullParser.START_TAG && isCurrentPath(STORE_PATH)) {
            String storeID = parser.getAttributeValue(null, "id");
            Log.i(TAG, mFileName, " declares store ", storeID);
            mReceiver.addStoreInfo(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "provider"),
                    parser.getAttributeValue(null, "type"), storeID);
        }
        return true;
    }
}
