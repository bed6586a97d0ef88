/*
 * Provides one scoped IPassManager built from the Application and an ILSLogger; the nested Bounded
 * module, pulled in through includes, supplies that logger by binding ILSLogger to IPassLSLogger.
 */
package com.cyredex.wifi.radar.application.modules

import android.app.Application

import com.bramevel.util.ILSLogger
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.ipass.IPassLSLogger
import com.cyredex.wifi.radar.application.ipass.IPassManager

import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * NextelIPassModule includes this module, so installing that one brings in both the manager and
 * the logger binding.
 */
@Module(includes = [IPassModule.Bounded::class])
open class IPassModule {

    @ApplicationScope
    @Provides
    fun provideIPassManager(logger: ILSLogger, application: Application) = IPassManager(application, logger)

    @Module
    abstract class Bounded {

        @ApplicationScope
        @Binds
        abstract fun provideLSLogger(logger: IPassLSLogger): ILSLogger
    }

}
