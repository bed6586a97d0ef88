/*
 * Dagger module that satisfies SpecialConnectionHandler injections with
 * IPassSpecialConnectionHandler; @Binds only aliases the type, and @ActivityScope keeps a single
 * handler per activity component.
 */
package com.cyredex.wifi.radar.activity.featured.modules

import com.cyredex.wifi.radar.activity.featured.handlers.IPassSpecialConnectionHandler
import com.cyredex.wifi.radar.activity.featured.handlers.SpecialConnectionHandler
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import dagger.Binds
import dagger.Module

@Module
internal abstract class SpecialWifiHandlerModule {

    @ActivityScope
    @Binds
    abstract fun provideSpecialConnectionHandler(
        handler: IPassSpecialConnectionHandler
    ): SpecialConnectionHandler

}
