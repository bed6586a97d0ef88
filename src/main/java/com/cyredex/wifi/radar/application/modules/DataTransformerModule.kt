/*
 * Builds the one scoped Moshi that NetworkModule hands to Retrofit's converter for JSON mapping.
 */
package com.cyredex.wifi.radar.application.modules

import android.content.Context

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.util.DateJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import dagger.Module
import dagger.Provides

import java.util.Date

@Module
class DataTransformerModule {

    @[Provides ApplicationScope]
    fun provideMoshi(context: Context): Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(Date::class.java, DateJsonAdapter(context))
        .build()

}
