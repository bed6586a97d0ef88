/*
 * Creates NextelRetrofitService from the shared Retrofit once per component, so its calls use the
 * configured host, auth headers and Moshi conversion.
 */
package com.cyredex.wifi.radar.application.modules

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.api.NextelRetrofitService

import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module
class NextelServicesModule {

    @[Provides ApplicationScope]
    fun provideNextelService(retrofit: Retrofit): NextelRetrofitService = retrofit.create(NextelRetrofitService::class.java)

}
