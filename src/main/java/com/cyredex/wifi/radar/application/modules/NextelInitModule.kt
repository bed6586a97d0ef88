/*
 * Implements InitModuleBlueprint: it supplies the intro Intent from NextelIntroActivity.getIntent
 * under the INTRO_INTENT_TAG name, and through the included Bounds module resolves SplashBehaviour
 * to DefaultSplashBehaviour.
 */
package com.cyredex.wifi.radar.application.modules

import android.content.Context
import android.content.Intent

import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity
import com.cyredex.wifi.radar.activity.splash.DefaultSplashBehaviour
import com.cyredex.wifi.radar.activity.splash.SplashBehaviour

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Named

@Module(includes = [NextelInitModule.Bounds::class])
class NextelInitModule: InitModuleBlueprint {

    /**
     * Unscoped, so each injection site receives a freshly built Intent.
     */
    @[Provides Named(InitModuleBlueprint.INTRO_INTENT_TAG)]
    override fun provideIntroIntent(context: Context): Intent = NextelIntroActivity.getIntent(context)

    @Module
    abstract class Bounds {

        @Binds
        abstract fun provideSplashBehaviour(behaviour: DefaultSplashBehaviour): SplashBehaviour

    }
}
