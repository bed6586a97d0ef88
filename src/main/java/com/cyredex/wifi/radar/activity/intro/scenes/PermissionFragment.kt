/*
 * Shows the intro permission screen and forwards its button tap to whatever attached context
 * implements PermissionRequestListener; the fragment never requests permissions itself.
 */
package com.cyredex.wifi.radar.activity.intro.scenes

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.button.MaterialButton
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.ui.PreloadedFragment

class PermissionFragment : PreloadedFragment(R.layout.fragment__intro_permissions) {
    private var permissionRequestListener: PermissionRequestListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context does not implement the interface, the listener stays null and button taps
        // do nothing.
        if (context is PermissionRequestListener)
            this.permissionRequestListener = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.intro__action_button).setOnClickListener {
            permissionRequestListener?.onRequestPermission()
        }
    }

    interface PermissionRequestListener {
        fun onRequestPermission()
    }
}
