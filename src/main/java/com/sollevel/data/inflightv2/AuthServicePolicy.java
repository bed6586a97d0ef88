/*
 * Turns each Service element under CMPolicy/InflightPolicyV2/AuthServices into an AuthService and
 * hands it to a receiver callback. processXml runs once per parser event. isCurrentPath, inherited
 * from XmlConfig, checks the current element against the path arrays below. The temp fields carry
 * a half-built Service, Api or Portal from its start tag to its end tag. At a Service end tag, a
 * clone is passed to updateAuthService and the temps are reset, so each Service element produces
 * one callback.
 */
package com.sollevel.data.inflightv2;

import androidx.annotation.NonNull;

import com.sollevel.data.XmlConfig;
import com.sollevel.util.Log;
import com.sollevel.util.NumberUtil;
import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class AuthServicePolicy extends XmlConfig {
    private static final String TAG = "SMC.AuthServicePolicy";

    /**
     * Element and attribute names as they appear in the XML; the path arrays below are built from
     * them.
     */
    private static final String CMPOLICY = "CMPolicy";
    private static final String INFLIGHT_POLICY = "InflightPolicyV2";
    private static final String AUTH_SERVICES = "AuthServices";
    private static final String SERVICE = "Service";
    private static final String PORTAL = "Portal";
    private static final String API = "API";
    private static final String URL_ENTRY = "UrlEntry";
    private static final String USER_AGENT = "useragent";
    private static final String URL = "url";
    private static final String AUTH_METHOD = "authMethod";
    private static final String USER_VISIBLE = "visibleToUser";
    private static final String AIRLINE_CODE = "airlineCode";
    private static final String CATEGORY = "category";
    private static final String RETRY_INTERVAL = "retryInterval";
    private static final String REFERRAL_ID = "referalID";

    // Path of the API section of the document.
    private static final String[] API_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            AUTH_SERVICES,
            SERVICE,
            API
    };
    // Path of the Portal section of the document.
    private static final String[] PORTAL_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            AUTH_SERVICES,
            SERVICE,
            PORTAL
    };
    // Path of the Portal section URL.
    private static final String[] PORTAL_URL_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            AUTH_SERVICES,
            SERVICE,
            PORTAL,
            URL_ENTRY
    };
    // Path of the Service section of the document.
    private static final String[] SERVICE_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            AUTH_SERVICES,
            SERVICE
    };
    // Path of the Service section URL.
    private static final String[] SERVICE_URL_PATH = new String[]{
            CMPOLICY,
            INFLIGHT_POLICY,
            AUTH_SERVICES,
            SERVICE,
            API,
            URL_ENTRY
    };

    /**
     * Receives each finished Service, keyed by the authMethod attribute of that Service element.
     */
    public interface IAuthServiceReceiver {
        void updateAuthService(@NonNull String authenticationMethod, @NonNull AuthService authService);
    }

    @NonNull
    private IAuthServiceReceiver mCallback;
    /**
     * The Service under construction. It is created at the Service start tag and set to null after
     * the callback. Api and Portal events can only occur while a Service is open, because their
     * paths include SERVICE.
     */
    private AuthService mAuthService;

    // Temp variables
    private String mAuthMethod;
    private AuthService.Api mApi;
    private EnumServiceCategory mEnumServiceCategory;
    private String mReferralID;
    private AuthService.Portal mPortal;

    AuthServicePolicy(@NonNull IAuthServiceReceiver callback) {
        this.mCallback = callback;
    }

    @Override
    protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        switch (eventType) {
            case XmlPullParser.START_TAG:
                // The else-if chain acts on the first path that isCurrentPath reports for this
                // tag; tags on no listed path are ignored.
                if (isCurrentPath(AuthServicePolicy.SERVICE_PATH)) {
                    mAuthMethod = parser.getAttributeValue(null, AUTH_METHOD);
                    mAuthService = new AuthService(mAuthMethod);
                } else if (isCurrentPath(AuthServicePolicy.API_PATH)) {
                    mApi = new AuthService.Api();
                    String categoryStr = parser.getAttributeValue(null, CATEGORY);
                    // mEnumServiceCategory is always null here: it starts null, is reset after
                    // each successful put, and stays null when an Api is dropped. A missing or
                    // empty category therefore leaves it null, and the Api is discarded at its end
                    // tag.
                    if (!StringUtil.isNullOrEmpty(categoryStr)) {
                        mEnumServiceCategory = EnumServiceCategory.searchEnum(categoryStr);
                    }
                    mApi.retryInterval = NumberUtil.getInteger(parser.getAttributeValue(null, RETRY_INTERVAL));
                } else if (isCurrentPath(AuthServicePolicy.SERVICE_URL_PATH)) {
                    // Fills the Api created at the enclosing API start tag. If an API has several
                    // UrlEntry children, the url and userAgent of the last one remain.
                    mApi.url = parser.getAttributeValue(null, URL);
                    mApi.userAgent = parser.getAttributeValue(null, USER_AGENT);
                } else if (isCurrentPath(AuthServicePolicy.PORTAL_PATH)) {
                    // The referral ID is held until the Portal end tag, where it becomes the key
                    // in portals. A repeated ID replaces the earlier Portal within the same
                    // Service.
                    mReferralID = parser.getAttributeValue(null, REFERRAL_ID);
                    mPortal = new AuthService.Portal();
                    mPortal.airlineCode = parser.getAttributeValue(null, AIRLINE_CODE);
                    mPortal.userVisible = parser.getAttributeValue(null, USER_VISIBLE);
                } else if (isCurrentPath(AuthServicePolicy.PORTAL_URL_PATH)) {
                    mPortal.url = parser.getAttributeValue(null, URL);
                    mPortal.userAgent = parser.getAttributeValue(null, USER_AGENT);
                }
                break;
            case XmlPullParser.END_TAG:
                if (isCurrentPath(AuthServicePolicy.API_PATH)) {
                    // Null when the category attribute was empty or searchEnum gave null. In that
                    // case the Api is logged as unreadable and never stored.
                    if (mEnumServiceCategory != null) {
                        // A clone is stored, so the map entry is independent of mApi. Two API
                        // elements with the same category in one Service leave only the later one.
                        mAuthService.services.put(mEnumServiceCategory, mApi.clone());
                        mEnumServiceCategory = null;
                        mApi = null;
                    } else {
                        Log.i(TAG, "Unable to read this type of category");
                    }
                } else if (isCurrentPath(AuthServicePolicy.SERVICE_PATH)) {
                    // The receiver gets a copy. Clearing the temps afterwards lets the next
                    // Service element start from a new AuthService.
                    mCallback.updateAuthService(mAuthMethod, mAuthService.clone());
                    mAuthService = null;
                    mAuthMethod = null;
                } else if (isCurrentPath(AuthServicePolicy.PORTAL_PATH)) {
                    // The Portal is cloned for the same reason as the Api, so the stored entry is
                    // separate from the temp that is cleared next.
                    mAuthService.portals.put(mReferralID, mPortal.clone());
                    mReferralID = null;
                    mPortal = null;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
