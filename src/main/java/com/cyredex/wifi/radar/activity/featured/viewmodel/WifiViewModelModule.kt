package com.cyredex.wifi.radar.activity.featured.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.ui.BaseActivity
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module(includes = [WifiViewModelModule.Bounds::class])
class WifiViewModelModule {

  /**
   * Going through ViewModelProviders keeps one instance per activity across configuration changes;
   * the factory runs only when none is stored, and a kept instance is given the new activity.
   */
  @Provides
  @ActivityScope
  fun provideViewModel(activity: BaseActivity, factory: ViewModelProvider.Factory): WifiViewModel =
      ViewModelProviders.of(activity, factory)[WifiViewModelImpl::class.java].also { it.activity = activity }

  @Module
  abstract class Bounds {

    /**
     * Makes WifiViewModelFactory the Factory that provideViewModel receives.
     */
    @Binds
    @ActivityScope
    abstract fun provideViewModelFactory(factory: WifiViewModelFactory): ViewModelProvider.Factory
  }
}
