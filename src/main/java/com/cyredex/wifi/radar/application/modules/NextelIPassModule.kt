/*
 * Installs IPassModule and binds IPassUserActivator to NextelUserActivator, so code asking for the
 * activator gets one scoped NextelUserActivator.
 */
package com.cyredex.wifi.radar.application.modules

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.ipass.IPassUserActivator
import com.cyredex.wifi.radar.application.ipass.NextelUserActivator

import dagger.Binds
import dagger.Module

@Module(includes = [IPassModule::class])
abstract class NextelIPassModule {

    @ApplicationScope
    @Binds
    abstract fun provideUserActivator(activator: NextelUserActivator): IPassUserActivator

}
