/*
 * Dagger module providing the default SharedPreferences and a PreferenceRepository built on them,
 * each created once per ApplicationScope component, so the repository gets the very preferences
 * instance provided here.
 */
package com.cyredex.wifi.radar.application.modules

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository

import dagger.Module
import dagger.Provides

@Module
class PersistenceModule {

    @[Provides ApplicationScope]
    /**
     * The default preferences, where the settings screen writes its switches.
     */
    fun provideSharedPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    @[Provides ApplicationScope]
    /**
     * Dagger passes in the preferences from provideSharedPreferences.
     */
    fun providePreferenceRepository(preferences: SharedPreferences, context: Context): PreferenceRepository =
        PreferenceRepository(preferences, context)

}
