/*
 * Dagger root component, scoped with ApplicationScope so scoped bindings from its listed modules
 * are shared across the app. It extends the blueprint, adding an injector for RadarWifiApplication
 * and a builder for the intro subcomponent.
 */
package com.cyredex.wifi.radar.application

import android.app.Application

import com.cyredex.wifi.radar.activity.intro.NextelIntroComponent
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.modules.ApplicationModule
import com.cyredex.wifi.radar.application.modules.DataTransformerModule
import com.cyredex.wifi.radar.application.modules.FeatureModule
import com.cyredex.wifi.radar.application.modules.NetworkModule
import com.cyredex.wifi.radar.application.modules.NextelIPassModule
import com.cyredex.wifi.radar.application.modules.NextelInitModule
import com.cyredex.wifi.radar.application.modules.NextelServicesModule
import com.cyredex.wifi.radar.application.modules.NextelUserModule
import com.cyredex.wifi.radar.application.modules.PersistenceModule
import com.cyredex.wifi.radar.feature.modules.MessagingModule

import dagger.BindsInstance
import dagger.Component

@ApplicationScope
@Component(
    modules = [
        ApplicationModule::class,
        NetworkModule::class,
        PersistenceModule::class,
        MessagingModule::class,
        FeatureModule::class,
        DataTransformerModule::class,
        NextelUserModule::class,
        NextelIPassModule::class,
        NextelServicesModule::class,
        NextelInitModule::class
    ]
)
interface NextelApplicationComponent : ApplicationComponentBlueprint {

    @Component.Builder
    interface Builder {

        fun build(): NextelApplicationComponent

        /**
         * Puts the Application instance into the graph so modules can depend on it; the generated
         * builder throws on build() if this was not called.
         */
        @BindsInstance
        fun application(app: Application): Builder
    }

    /**
     * Separate overload so members declared on RadarWifiApplication itself are injected; the
     * blueprint's BaseApplication overload only covers BaseApplication's members.
     */
    fun injectTo(app : RadarWifiApplication)
    fun plusIntro(): NextelIntroComponent.Builder
}
