/*
 * Checks runtime permissions against the hosting activity and requests them, turning the
 * asynchronous result into a Single. A request goes out through ActivityCompat. The activity's
 * permission-result stream is then filtered by request code, and the first matching result decides
 * whether the permission was granted. On a final denial, the app's details settings screen is
 * opened instead.
 */
package com.cyredex.wifi.radar.repository.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.cyredex.wifi.radar.model.PermissionInfo
import com.cyredex.wifi.radar.ui.BaseActivity

import io.reactivex.Single

class PermissionRepository(private val activity: BaseActivity) {

    /**
     * True only when the permission is already granted; nothing is requested here.
     */
    fun check(permissionInfo: PermissionInfo): Boolean =
        ContextCompat.checkSelfPermission(
            activity,
            permissionInfo.permissionId
        ) == PackageManager.PERMISSION_GRANTED

    fun concedePermission(permissionInfo: PermissionInfo): Single<Boolean> {
        // Asked again after a denial too: a rationale to show means the system still shows the
        // dialog.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(permissionInfo.permissionId),
            permissionInfo.permissionRequestCode
        )

        // The request is sent as soon as this method runs, not when the Single is subscribed.
        // Results with other request codes are skipped. firstOrError takes the first match and
        // fails if the stream completes before one arrives. An empty results array counts as
        // denied.
        return activity.observePermissionResult()
            .filter { it.requestCode == permissionInfo.permissionRequestCode }
            .firstOrError()
            .map { it.results.isNotEmpty() && it.results.first() == PackageManager.PERMISSION_GRANTED }
            .doOnSuccess { granted ->
                if (!granted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionInfo.permissionId)) {
                    // Denied with no rationale to show: the system won't show the dialog again, so
                    // send the user to the app settings screen
                    val context: Context = activity.baseContext
                    val packageName = context.packageName
                    val myAppSettings =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
                    // Assigning flags replaces any set earlier, leaving only NEW_TASK, which lets
                    // the settings screen start in its own task.
                    myAppSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(myAppSettings)
                }
            }
    }
}
