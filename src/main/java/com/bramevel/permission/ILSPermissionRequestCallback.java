package com.bramevel.permission;

/************************************************************************
 * Receives the SDK's requests for an Android permission it lacks, so
 * that the host app can ask the user for it.
 ************************************************************************/
public interface ILSPermissionRequestCallback {
    /**
     * @param permission - The missing permission, e.g.
     *                   android.permission.ACCESS_FINE_LOCATION.
     */
    void onPermissionRequest(String permission);
}
