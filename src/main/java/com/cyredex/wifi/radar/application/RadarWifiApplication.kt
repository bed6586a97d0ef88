/*
 * Concrete application that supplies the generated Nextel component and then injects itself
 * through it.
 */
package com.cyredex.wifi.radar.application

import android.content.Context

import com.cyredex.wifi.radar.annotation.Open

@Open
open class RadarWifiApplication : BaseApplication() {

    override fun buildComponent(): ApplicationComponentBlueprint = DaggerNextelApplicationComponent.builder().application(this).build()

    override fun onCreate() {
        // Runs after super.onCreate() has built the component; the cast holds because
        // buildComponent returns a NextelApplicationComponent.
        super.onCreate()
        (appComponent as NextelApplicationComponent).injectTo(this)
    }

    companion object {

        fun get(context: Context) = context.applicationContext as RadarWifiApplication

        fun appComponent(context: Context) = get(context).appComponent as NextelApplicationComponent
    }
}
