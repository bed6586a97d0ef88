/*
 * Builds the HTTP stack: ApiConfigModule gives the host and fixed headers, provideOkHttp turns
 * those headers into an interceptor, and provideRetrofit joins that client with the shared Moshi
 * and RxJava2 adapters. All three are scoped, so every service created from Retrofit shares them.
 */
package com.cyredex.wifi.radar.application.modules

import com.cyredex.wifi.radar.BuildConfig
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.model.api.ApiConfiguration
import com.squareup.moshi.Moshi

import dagger.Module
import dagger.Provides

import okhttp3.Credentials
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Module(includes = [NetworkModule.ApiConfigModule::class])
class NetworkModule {

    @ApplicationScope
    @Provides
    fun provideOkHttp(apiConfiguration: ApiConfiguration): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // With null headers no interceptor is added and requests leave exactly as each call built
        // them.
        apiConfiguration.headers?.let { headers ->
            builder.addInterceptor { chain -> chain.proceed(chain.request().newBuilder().headers(headers).build()) }
        }
        return builder.build()
    }

    @ApplicationScope
    @Provides
    fun provideRetrofit(
        moshi: Moshi,
        apiConfiguration: ApiConfiguration,
        okHttpClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(HttpUrl.get(apiConfiguration.host))
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    @Module
    class ApiConfigModule {

        @ApplicationScope
        @Provides
        fun provideApiConfiguration(): ApiConfiguration = ApiConfiguration(
            // The system property carrier.api.url points the app at another host (the stand-in).
            host = System.getProperty("carrier.api.url", BuildConfig.API_URL),
            headers = Headers.of(
                "Authorization", Credentials.basic(BuildConfig.API_AUTH_USERNAME, BuildConfig.API_AUTH_PASSWORD),
                "Accept", "application/json",
                "Content-Type", "application/json"
            )
        )
    }

}
