/*
 * Dagger module for the intro activity: Bounded binds the use case and view model factory
 * implementations at activity scope, and provideViewModel fetches the retained view model,
 * re-attaching it when the activity instance changed. The terms string is provided under the
 * TERMS_INJECT_TAG name.
 */
package com.cyredex.wifi.radar.activity.intro.modules

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.cyredex.wifi.radar.activity.intro.cases.NextelIntroUseCases
import com.cyredex.wifi.radar.activity.intro.cases.NextelIntroUseCasesImpl
import com.cyredex.wifi.radar.activity.intro.viewmodel.IntroViewModelFactory
import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModel
import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModelImpl
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.ui.BaseActivity

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Named

@Module(
    includes = [
        NextelIntroModule.Bounded::class
    ]
)
class NextelIntroModule {

    @Module
    @Suppress("unused")
    abstract class Bounded {

        @ActivityScope
        @Binds
        abstract fun provideUseCases(useCases: NextelIntroUseCasesImpl): NextelIntroUseCases

        @ActivityScope
        @Binds
        abstract fun provideViewModelFactory(factory: IntroViewModelFactory): ViewModelProvider.Factory
    }

    /**
     * A model kept across a configuration change is given the new activity and the dependencies
     * bound to it, and receives the new use cases' results.
     */
    @ActivityScope
    @Provides
    fun provideViewModel(activity: BaseActivity, factory: ViewModelProvider.Factory): NextelIntroViewModel {
        return ViewModelProviders.of(activity, factory)[NextelIntroViewModelImpl::class.java].also {
            // Identity check: a model retained from an earlier activity gets the current activity
            // plus the factory's repository and use cases, with the new use cases pointed at the
            // model; the cast depends on Bounded binding IntroViewModelFactory.
            if (it.activity !== activity) with(factory as IntroViewModelFactory) {
                it.activity = activity
                it.permissionRepository = permissionRepository
                it.useCases = useCases.apply { setParcelReceiver(it) }
            }
        }
    }

    companion object {

        /**
         * Named qualifier shared by the provider and the injection sites for the terms string.
         */
        const val TERMS_INJECT_TAG = "TERMS_AND_CONDITIONS"
    }

    @Provides
    @Named(TERMS_INJECT_TAG)
    fun provideTermsAndConditionsUrl(): String {
        return "https://www.terms.example/termosdeuso.php"
    }
}
