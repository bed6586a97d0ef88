/*
 * Supplies framework objects taken from the Application to the Dagger graph, each kept once under
 * ApplicationScope; its Context feeds providesInflater and the Moshi setup in
 * DataTransformerModule.
 */
package com.cyredex.wifi.radar.application.modules

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater

import com.cyredex.wifi.radar.annotation.Open
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope

import dagger.Module
import dagger.Provides

@Open
@Module
class ApplicationModule {

    @[Provides ApplicationScope]
    /**
     * Returns the base context the Application wraps, not the Application object itself.
     */
    fun provideContext(app: Application): Context = app.baseContext

    @[Provides ApplicationScope]
    fun provideResources(app: Application): Resources = app.resources

    @[Provides ApplicationScope]
    fun providesInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

}
