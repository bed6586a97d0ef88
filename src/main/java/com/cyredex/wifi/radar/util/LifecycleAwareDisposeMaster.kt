/*
 * DisposeMaster that watches its owner's lifecycle and, on ON_DESTROY, disposes every stored entry
 * and stops watching.
 */
package com.cyredex.wifi.radar.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class LifecycleAwareDisposeMaster(private val lifecycleOwner: LifecycleOwner) : DisposeMaster(),
    LifecycleObserver {

    val lifecycle
        get() = lifecycleOwner.lifecycle

    init {
        reinitialize()
    }

    fun reinitialize() {
        // Removing first means repeated calls, such as re-registering after onDestroy removed it,
        // never register this observer twice.
        lifecycle.removeObserver(this)
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposeAll()
        lifecycle.removeObserver(this)
    }
}
