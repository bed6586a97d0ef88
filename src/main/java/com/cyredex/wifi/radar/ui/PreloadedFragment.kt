/*
 * Base for fragments whose whole view is one layout resource: subclasses pass its id to the
 * constructor, and onCreateView inflates it unattached, leaving the container to add it.
 */
package com.cyredex.wifi.radar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * [BaseFragment] whose view is inflated from the given layout.
 */
abstract class PreloadedFragment(@LayoutRes private val layoutId: Int) : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutId, container, false)
}
