/*
 * Dagger subcomponent in activity scope that combines the permission and intro modules. Its
 * builder binds the activity as a BaseActivity instance, and the built component's injectTo fills
 * the activity's @Inject fields.
 */
package com.cyredex.wifi.radar.activity.intro

import com.cyredex.wifi.radar.activity.intro.modules.NextelIntroModule
import com.cyredex.wifi.radar.activity.modules.PermissionModule
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.ui.BaseActivity
import dagger.BindsInstance
import dagger.Subcomponent

@ActivityScope
@Subcomponent(modules = [PermissionModule::class, NextelIntroModule::class])
interface NextelIntroComponent {
    fun injectTo(activity: NextelIntroActivity)
    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun activity(activity: BaseActivity):Builder
        fun build():NextelIntroComponent
    }
}
