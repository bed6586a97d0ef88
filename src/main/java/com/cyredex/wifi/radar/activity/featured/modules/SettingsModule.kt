/*
 * Dagger module that supplies SettingsUseCasesImpl wherever SettingsUseCases is injected, keeping
 * one shared instance inside the activity scope.
 */
package com.cyredex.wifi.radar.activity.featured.modules

import com.cyredex.wifi.radar.activity.featured.cases.SettingsUseCases
import com.cyredex.wifi.radar.activity.featured.cases.SettingsUseCasesImpl
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import dagger.Binds
import dagger.Module

@Module
internal abstract class SettingsModule {

    @ActivityScope
    @Binds
    abstract fun provideUseCases(useCases: SettingsUseCasesImpl): SettingsUseCases

}
