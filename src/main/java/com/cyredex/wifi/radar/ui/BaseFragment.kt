package com.cyredex.wifi.radar.ui

import androidx.fragment.app.Fragment
import com.cyredex.wifi.radar.model.SnackBarParameters

/**
 * Plug fragment to allow easy implementation of common loading operations.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Show a loading dialog.
     *
     * @param loading true to show the loading dialog, false to remove
     * @param message optional message to show along the loading dialog
     */
    open fun setLoading(loading: Boolean, message: String? = null) {
        // The property is copied to a local so the smart cast to BaseActivity holds.
        val activity = activity
        // Does nothing when the fragment is detached or its host is not a BaseActivity.
        if (activity != null && activity is BaseActivity)
            activity.setLoading(loading, message)
    }

    /**
     * Show a [Snackbar] with the given parameters.
     *
     * @param params data for the snackbar
     */
    open fun showMessage(params: SnackBarParameters) {
        val activity = activity
        if (activity != null && activity is BaseActivity)
            activity.showMessage(params)
    }
}
