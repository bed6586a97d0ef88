package com.cyredex.wifi.radar.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Loading overlay put over the whole content by [BaseActivity.setLoading], showing an optional message. Taps
 * pass through it: the intro's permission scene keeps its button and retry usable under the activating message.
 */
class LoadingFragment : Fragment() {
    companion object {
        private const val MESSAGE_BUNDLE = "@LoadingFragment/MESSAGE"

        fun newInstance(message: String?): Fragment =
                LoadingFragment().apply { arguments = Bundle().apply { putString(MESSAGE_BUNDLE, message) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setBackgroundColor(0xCCFFFFFF.toInt())
                addView(ProgressBar(context))
                arguments?.getString(MESSAGE_BUNDLE)?.let { message ->
                    addView(TextView(context).apply { text = message })
                }
            }
}
