/*
 * Dagger subcomponent, scoped to one activity, that injects the Wi-Fi lister, settings and support
 * fragments and the featured activity from four modules. A caller gets a Builder, binds the
 * hosting BaseActivity with activity() and then calls build().
 */
package com.cyredex.wifi.radar.activity.featured

import com.cyredex.wifi.radar.activity.featured.modules.SettingsModule
import com.cyredex.wifi.radar.activity.featured.modules.SpecialWifiHandlerModule
import com.cyredex.wifi.radar.activity.featured.modules.SupportModule
import com.cyredex.wifi.radar.activity.featured.scenes.SettingsFragment
import com.cyredex.wifi.radar.activity.featured.scenes.SupportFragment
import com.cyredex.wifi.radar.activity.featured.scenes.WifiListerFragment
import com.cyredex.wifi.radar.activity.featured.viewmodel.WifiViewModelModule
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.ui.BaseActivity

import dagger.BindsInstance
import dagger.Subcomponent

/**
 * ActivityScope bindings live as long as one built component, so the activity and its fragments
 * that inject from the same instance share them.
 */
@ActivityScope
@Subcomponent(
    modules = [
        SpecialWifiHandlerModule::class,
        SettingsModule::class,
        SupportModule::class,
        WifiViewModelModule::class
    ]
)
interface FeatureActivityComponent {

    fun injectTo(fragment: WifiListerFragment)
    fun injectTo(fragment: SettingsFragment)
    fun injectTo(fragment: SupportFragment)
    fun injectTo(activity: FeaturedActivity)

    @Subcomponent.Builder
    interface Builder {
        fun build(): FeatureActivityComponent

        // The passed BaseActivity becomes injectable into this component's modules and targets.
        @BindsInstance
        fun activity(activity: BaseActivity): Builder
    }
}
