/*
 * Maps the wifi feature's interfaces to implementations: WifiRepository resolves to
 * IPassWifiRepository and WifiFeatureUseCases to WifiFeatureUseCasesImpl, each kept as one
 * instance per feature component.
 */
package com.cyredex.wifi.radar.feature.wifi

import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.repository.wifi.IPassWifiRepository
import com.cyredex.wifi.radar.repository.wifi.WifiRepository
import dagger.Binds
import dagger.Module

/**
 * Binds the interfaces to its current implementations
 * for the Wifi feature.
 */
@Module
abstract class WifiFeatureModule {
    @FeatureScope
    @Binds
    abstract fun provideWifiRepository(repo: IPassWifiRepository): WifiRepository

    @FeatureScope
    @Binds
    abstract fun provideUseCases(cases: WifiFeatureUseCasesImpl): WifiFeatureUseCases
}
