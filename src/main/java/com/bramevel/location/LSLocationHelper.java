/*
 * Returns the newest last-known fix among the enabled location providers, or null. Once a
 * permission is granted, initialize must have run before getCurrentLocation, because only
 * initialize sets the LocationManager; it also replaces the context the constructor stored.
 * Without either location permission, the registered callback is asked for fine location and null
 * is returned at once.
 */
package com.bramevel.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;

import com.bramevel.permission.ILSPermissionRequestCallback;
import com.bramevel.util.Log;

/************************************************************************
 * Gives the device's current location from Android's LocationManager.
 ************************************************************************/
public class LSLocationHelper {
    private static final String TAG = "LSLocationHelper";

    private Context mContext;
    private LocationManager mLocationManager;
    private ILSPermissionRequestCallback mPermissionRequestCallback;

    public LSLocationHelper(Context context) {
        mContext = context;
    }

    /********************************************************************
     * Gets the location manager of the given context.
     *******************************************************************/
    public void initialize(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setPermissionRequestCallback(ILSPermissionRequestCallback permissionRequestCallback) {
        mPermissionRequestCallback = permissionRequestCallback;
    }

    /********************************************************************
     * Gets the newest location known to any provider. Without the
     * location permission the permission callback is asked for it.
     *
     * @return The current location, or null if none is known.
     *******************************************************************/
    @Nullable
    public Location getCurrentLocation() {
        // Fine or coarse alone is enough; null comes here only when both are denied.
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Location permission missing");
            if (mPermissionRequestCallback != null) {
                // Does not wait for the answer, so this call still returns null and the caller has
                // to ask again later.
                mPermissionRequestCallback.onPermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            return null;
        }

        Location best = null;
        // getProviders(true) lists enabled providers only; no fresh fix is requested, so the
        // result can be old.
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            // Newest by time wins regardless of accuracy: a network fix 5 s newer than a GPS fix
            // is chosen over it.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
