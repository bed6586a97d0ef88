/*
 * Base application that builds the dependency graph at start: onCreate asks the subclass for a
 * component, injects its own fields, then initialises the injected IPassManager. The companion
 * helpers fetch the application and its component from any Context.
 */
package com.cyredex.wifi.radar.application

import android.content.Context

import androidx.multidex.MultiDexApplication

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.ipass.IPassManager

import javax.inject.Inject

abstract class BaseApplication : MultiDexApplication() {

    lateinit var appComponent : ApplicationComponentBlueprint
        protected set

    @Inject
    @ApplicationScope
    internal lateinit var iPassManager : IPassManager

    override fun onCreate() {
        super.onCreate()
        prepareAssistants()
        appComponent = buildComponent()
        appComponent.injectTo(this)

        // Must come after injection, since iPassManager is lateinit and unset before it.
        iPassManager.initialize()
    }

    private fun prepareAssistants() {
    }

    protected abstract fun buildComponent() : ApplicationComponentBlueprint

    companion object {
        fun get(context: Context) = context.applicationContext as BaseApplication
        fun appComponent(context: Context) = get(context).appComponent
    }
}
