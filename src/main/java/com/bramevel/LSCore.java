package com.bramevel;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bramevel.hotspotfinder.LSHotspotFinder;
import com.bramevel.location.LSLocationHelper;
import com.bramevel.permission.ILSPermissionRequestCallback;
import com.bramevel.util.ILSLogger;
import com.bramevel.util.Log;
import com.sollevel.util.StringUtil;

/************************************************************************
 * LSCore is initialized to get the controllers of the SDK so that
 * the library can properly be used.
 *
 ************************************************************************/
@SuppressLint("StaticFieldLeak")
public class LSCore {
    /**
     * Controllers and settings live in static fields, so one configuration is shared by the whole
     * process.
     */
    private static final String TAG = "LSCore";

    /* SDK property info. */
    private static String mSdkKey;
    private static String mProductName;
    private static String mCompanyId;
    private static Context mContext;

    /* Indicates whether LSCore has been initialized or not. */
    private static boolean mIsInitialized;

    /* A singleton instance of the location helper controller. */
    private static LSLocationHelper mLocationHelper;

    /* A singleton instance of the hotspot finder controller. */
    private static LSHotspotFinder mHotspotFinder;

    /********************************************************************
     * Initializes the location service SDK by setting the SDK's
     * key and initializing required components.
     *
     * @param sdkKey           - Unique SDK key assigned to customer.
     * @param companyId        - Unique company Id.
     * @param context          - Android context.
     * @param logger           - An instance of ILSLogger implementation.
     *                         See {@link ILSLogger}
     * @param productName      - Name of the product.
     *******************************************************************/
    public static void initialize(String sdkKey, String companyId, Context context, ILSLogger logger,
                                  String productName) {
        // Context and SDK key are required. AssertionError is an Error, not an Exception, so a
        // catch (Exception) around this call will not catch it.
        if (context == null || StringUtil.isNullOrEmpty(sdkKey)) {
            throw new AssertionError("Context/SDK Key cannot be empty/null!");
        }

        // Context, key and logger are replaced on every call, including repeat calls; only the
        // controllers below are built once.
        mContext = context;
        mSdkKey = sdkKey;
        Log.createInstance(logger);

        // A null or empty product name falls back to a fixed default.
        if (StringUtil.isNullOrEmpty(productName)) {
            mProductName = "Hotspotter";
        } else {
            mProductName = productName;
        }

        // A null company id is stored as an empty string. The first call still passes the raw
        // companyId, possibly null, to the finder; repeat calls pass this normalized value.
        if (StringUtil.isNullOrEmpty(companyId)) {
            mCompanyId = "";
        } else {
            mCompanyId = companyId;
        }

        // Controllers are created only on the first call. Later calls refresh only the company id,
        // and the finder keeps the context and SDK key it was first built with.
        if (!mIsInitialized) {
            mLocationHelper = new LSLocationHelper(context);
            // The helper is initialized before it is handed to the finder.
            mLocationHelper.initialize(context);

            String baseUrl = System.getProperty("hotspotfinder.url", "https://api.hotspot-finder.example/");

            mHotspotFinder = new LSHotspotFinder(context, sdkKey, companyId, mLocationHelper);
            // The finder gets a base URL and two endpoint paths. getHotspotFinderUrl reads the same
            // setting (system property hotspotfinder.url) with its own copy of the default.
            mHotspotFinder.setUrlData(baseUrl, "v4/getnearbyhotspots", "getwithingeohashcluster");

            mIsInitialized = true;
        } else {
            mHotspotFinder.setCompanyId(mCompanyId);
        }
    }

    /********************************************************************
     * Gets an instance of SDK's hotspot finder.
     *
     * @return Hotspot Finder controller.
     *******************************************************************/
    public static ILSHotspotFinder getHotspotFinder() {
        checkSdkInitialization();

        return mHotspotFinder;
    }

    /********************************************************************
     * Checks if the SDK was initialized or not. If not - an assertion
     * error is thrown.
     *******************************************************************/
    private static void checkSdkInitialization() {
        // Readiness is judged by context and key, not by mIsInitialized.
        if (mContext == null || StringUtil.isNullOrEmpty(mSdkKey)) {
            throw new AssertionError("SDK not initialized! Call initialize(sdkKey, context) first!");
        }
    }

    /********************************************************************
     * Sets the permission request callback for LSCore.
     *
     * @param permissionRequester - A callback function to receive
     *                            permission requests. See
     *                            {@link ILSPermissionRequestCallback}
     *******************************************************************/
    public static void setPermissionRequestCallback(ILSPermissionRequestCallback permissionRequester) {
        checkSdkInitialization();

        mHotspotFinder.setPermissionRequestCallback(permissionRequester);
    }

    /********************************************************************
     * Gets an instance of LSCore's Location helper.
     *
     * @return Location Utilities controller.
     *******************************************************************/
    public static LSLocationHelper getLocationHelper() {
        checkSdkInitialization();

        return mLocationHelper;
    }

    /********************************************************************
     * Updates companyId.
     *
     * @param companyId         - Unique company id.
     *******************************************************************/
    public static void updateCompanyId(String companyId) {
        checkSdkInitialization();

        // Stored as given; unlike initialize, null is not mapped to an empty string.
        mCompanyId = companyId;
        mHotspotFinder.setCompanyId(mCompanyId);
    }

    /********************************************************************
     * Gets hotspot finder URL.
     *
     * @return Hotspot finder url.
     *******************************************************************/
    public static String getHotspotFinderUrl() {
        checkSdkInitialization();

        return System.getProperty("hotspotfinder.url", "https://api.hotspot-finder.example/");
    }

    /********************************************************************
     * Gets the SDK key.
     *
     * @return the SDK key.
     *******************************************************************/
    public static String getSdkKey() {
        // Neither getSdkKey nor getProductName checks initialization; both return null before
        // initialize.
        return mSdkKey;
    }

    /********************************************************************
     * Gets the product name.
     *
     * @return the product name.
     *******************************************************************/
    public static String getProductName() {
        return mProductName;
    }
}
