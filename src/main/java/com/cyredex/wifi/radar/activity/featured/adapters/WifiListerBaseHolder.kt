/*
 * Common base type for the holders of the Wi-Fi list rows.
 */
package com.cyredex.wifi.radar.activity.featured.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class WifiListerBaseHolder(view: View): RecyclerView.ViewHolder(view)
