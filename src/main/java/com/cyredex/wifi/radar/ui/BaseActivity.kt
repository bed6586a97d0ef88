package com.cyredex.wifi.radar.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.cyredex.wifi.radar.model.SnackBarParameters
import com.cyredex.wifi.radar.util.extension.getContentView
import com.cyredex.wifi.radar.util.extension.isNil
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Plug activity to expose the lifecycle.
 *
 * @property isLoading true if currently presenting a loading dialog
 */
abstract class BaseActivity : AppCompatActivity() {
    companion object {
        const val LOADING_FRAG_TAG = "LOADING_FRAG"
    }

    /**
     * Expose the currently loading state.
     */
    var isLoading = false
        /**
         * isLoading is only changed by setLoading.
         */
        private set

    //===================//
    // Subject section
    //===================//

    private val activityResultSubject: PublishSubject<ActivityResult> by lazy { PublishSubject.create<ActivityResult>() }
    /**
     * These subjects never replay, so a subscriber added after a callback misses it. For example,
     * one added after onCreate never sees CREATED. They never complete either, so subscribers must
     * dispose themselves.
     */
    private val lifecycleSubject: PublishSubject<Lifecycle> by lazy { PublishSubject.create<Lifecycle>() }
    private val permissionResultSubject: PublishSubject<PermissionResult> by lazy { PublishSubject.create<PermissionResult>() }
    /**
     * Observe the result of an activity request.
     */
    fun observeActivityResult(): Observable<ActivityResult> = activityResultSubject
    /**
     * Observe the current lifecycle of the activity.
     */
    fun observeLifecycle(): Observable<Lifecycle> = lifecycleSubject
    /**
     * Observe the result of a permission request.
     */
    fun observePermissionResult(): Observable<PermissionResult> = permissionResultSubject

    //==========================//
    // Lifecycle Implementation
    //==========================//
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(Lifecycle.CREATED)
    }
    override fun onDestroy() {
        super.onDestroy()
        // DESTROYED is emitted after super.onDestroy and is the last value sent.
        lifecycleSubject.onNext(Lifecycle.DESTROYED)
    }
    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(Lifecycle.STARTED)
    }
    override fun onPause() {
        super.onPause()
        lifecycleSubject.onNext(Lifecycle.PAUSED)
    }
    override fun onRestart() {
        super.onRestart()
        lifecycleSubject.onNext(Lifecycle.RESTARTED)
    }
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(Lifecycle.RESUMED)
    }
    override fun onStop() {
        super.onStop()
        lifecycleSubject.onNext(Lifecycle.STOPPED)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        activityResultSubject.onNext(ActivityResult(requestCode, resultCode, data))
    }
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The arrays are copied into lists so that PermissionResult equality compares contents
        // rather than array references.
        permissionResultSubject.onNext(PermissionResult(requestCode, permissions.toList(), grantResults.toList()))
    }

    /**
     * Useful data classes to return with each value emitted by running observables.
     *
     * @property requestCode request code provided by the activity request
     * @property resultCode result status provided by the activity return
     * @property data data provided by an activity return (if any)
     * @property whichPermissions permission(s) that were requested
     * @property results permission results relative to requested permissions
     */
    data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
    data class PermissionResult(val requestCode: Int, val whichPermissions: List<String>, val results: List<Int>)

    /**
     * Supported lifecycle methods thus far.
     */
    enum class Lifecycle { CREATED, DESTROYED, STARTED, STOPPED, PAUSED, RESUMED, RESTARTED }

    /**
     * Show a loading dialog.
     *
     * @param loading true to show the loading dialog, false to remove
     * @param message optional message to show along the loading dialog
     */
    fun setLoading(loading: Boolean, message: String? = null) {
        // Repeated calls with the same state do nothing, so the loading fragment is never added
        // twice.
        if (loading != isLoading) {
            val fragmentManager = supportFragmentManager
            // A hide runs a still pending add first, so it finds the fragment even right after a
            // show.
            if (!loading) fragmentManager.executePendingTransactions()
            val loadFrag = fragmentManager.findFragmentByTag(LOADING_FRAG_TAG)
            // Hiding clears isLoading only when the tagged fragment is found. If the fragment is
            // absent, isLoading stays true.
            if (loadFrag != null && !loading) {
                isLoading = false
                fragmentManager.beginTransaction()
                        .remove(loadFrag)
                        .commit()
            } else if (loading) {
                isLoading = true
                val fragment = LoadingFragment.newInstance(message)
                // The fragment is added over the whole content view. The tag lets the removal
                // branch find it again.
                fragmentManager.beginTransaction()
                        .add(android.R.id.content, fragment, LOADING_FRAG_TAG)
                        .commit()
            }
        }
    }

    /**
     * Show a [Snackbar] with the given parameters.
     *
     * @param params data for the snackbar
     */
    fun showMessage(params: SnackBarParameters) {
        val rootView = getContentView()

        // Nothing is shown when neither a message id nor a message text is set.
        if (params.messageId.isNil() && params.message.isNil())
            return

        // When both are set, messageId takes precedence over message.
        val snackBar =
                if (params.messageId.isNil()) Snackbar.make(rootView, params.message!!, Snackbar.LENGTH_LONG)
                else Snackbar.make(rootView, params.messageId!!, Snackbar.LENGTH_LONG)

        // A click on the action runs the optional callback. With a null callback, the click only
        // dismisses the snackbar.
        snackBar
                .setAction(params.buttonText) { params.onActionClick?.invoke() }
                .show()
    }
}
