/*
 * Maps the FeatureMaster interface to BaseFeatureMaster, so every FeatureMaster injection receives
 * the same scoped BaseFeatureMaster.
 */
package com.cyredex.wifi.radar.application.modules

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.feature.BaseFeatureMaster
import com.cyredex.wifi.radar.feature.FeatureMaster

import dagger.Binds
import dagger.Module

@Module
abstract class FeatureModule {

    @[ApplicationScope Binds]
    abstract fun provideFeatureMaster(featureMaster: BaseFeatureMaster): FeatureMaster

}
