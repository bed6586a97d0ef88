/*
 * Contract each application component fulfils: BaseApplication builds one, calls injectTo on
 * itself in onCreate, and other code reaches the feature subcomponent builder through it.
 */
package com.cyredex.wifi.radar.application

import com.cyredex.wifi.radar.activity.splash.SplashActivity
import com.cyredex.wifi.radar.feature.FeatureComponent
import com.cyredex.wifi.radar.feature.FeatureMaster

interface ApplicationComponentBlueprint {
    fun injectTo(app: BaseApplication)
    fun injectTo(featureMaster: FeatureMaster)
    fun injectTo(splashActivity: SplashActivity)
    fun plusFeatured(): FeatureComponent.Builder
    fun featureMaster() : FeatureMaster
}
