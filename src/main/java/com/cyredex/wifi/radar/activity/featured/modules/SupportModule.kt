/*
 * Dagger module mapping the support interfaces to concrete classes: SupportUseCases to
 * SupportUseCasesImpl, shared within the activity scope, and EmailComposer to
 * NextelSupportEmailComposer.
 */
package com.cyredex.wifi.radar.activity.featured.modules

import com.cyredex.wifi.radar.activity.featured.cases.SupportUseCases
import com.cyredex.wifi.radar.activity.featured.cases.SupportUseCasesImpl
import com.cyredex.wifi.radar.activity.featured.model.NextelSupportEmailComposer
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.model.EmailComposer
import dagger.Binds
import dagger.Module

@Module
internal abstract class SupportModule {

    @ActivityScope
    @Binds
    abstract fun provideSupportUseCases(cases: SupportUseCasesImpl): SupportUseCases

    /**
     * This binding has no scope annotation, so whether the composer is reused depends only on its
     * own class.
     */
    @Binds
    abstract fun provideEmailComposer(composer: NextelSupportEmailComposer): EmailComposer

}
