/*
 * Dagger subcomponent in service scope that injects WifiWatcherService's dependencies; built
 * through its nested Builder.
 */
package com.cyredex.wifi.radar.service

import com.cyredex.wifi.radar.annotation.scopes.ServiceScope
import dagger.Subcomponent

@ServiceScope
@Subcomponent
interface FeatureServiceComponent {

    fun injectTo(service: WifiWatcherService)

    @Subcomponent.Builder
    interface Builder {
        fun build(): FeatureServiceComponent
    }

}
