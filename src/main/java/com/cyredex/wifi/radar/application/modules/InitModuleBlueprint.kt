/*
 * Contract for init modules such as NextelInitModule; INTRO_INTENT_TAG is the @Named qualifier
 * their intro Intent is provided under.
 */
package com.cyredex.wifi.radar.application.modules

import android.content.Context
import android.content.Intent

interface InitModuleBlueprint {

    fun provideIntroIntent(context: Context): Intent

    companion object {
        const val INTRO_INTENT_TAG = "INTRO_INTENT"
    }

}
