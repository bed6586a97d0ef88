package com.cyredex.wifi.radar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.cyredex.wifi.radar.util.extension.fullSetup

/**
 * Simple [WebView] based fragment to show online material.
 */
class WebViewerFragment : BaseFragment() {
    companion object {
        const val URI_TO_SHOW_BUNDLE = "@WebViewerFragment/URI_TO_SHOW"

        /**
         * Get a [Bundle] configured to be passed to an instance of this [Fragment].
         *
         * @param uriToShow the URI to show in the [WebView]
         */
        fun getBundle(uriToShow: String): Bundle {
            val bundle = Bundle()

             bundle.putString(URI_TO_SHOW_BUNDLE, uriToShow)

            return bundle
        }
    }

    /**
     * URI to show on the [WebView].
     * This is required, otherwise this fragment is useless.
     */
    private val uri: String by lazy {
        // Because this is lazy, a missing argument only throws when uri is first read in
        // onCreateView, not when the fragment is created.
        arguments?.getString(URI_TO_SHOW_BUNDLE) ?:
        throw IllegalArgumentException("URL not provided to ${WebViewerFragment::class.simpleName}")
    }

    /**
     * A new WebView is built each time the view is created. context!! throws if the fragment is
     * not attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            WebView(context!!).fullSetup(uri)
}
