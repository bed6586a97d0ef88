/*
 * Supplies feature-scoped notification objects to the dependency graph: a NotificationRepository
 * built from the context, and a named NotificationChannel for the wifi watcher, each created once
 * per feature component.
 */
package com.cyredex.wifi.radar.feature.modules

import android.content.Context
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.model.notification.NotificationChannel
import com.cyredex.wifi.radar.model.preference.WifiWatcherPreference
import com.cyredex.wifi.radar.repository.notification.NotificationRepository
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class MessagingModule {
    @FeatureScope
    @Provides
    fun provideNotificationRepository(context: Context): NotificationRepository =
        NotificationRepository(context)

    /**
     * The qualifier is WifiWatcherPreference.INJECT_TAG, so an injection site must request that
     * same name to receive this channel.
     */
    @FeatureScope
    @Provides
    @Named(WifiWatcherPreference.INJECT_TAG)
    fun provideNotificationChannel(): NotificationChannel =
        object : NotificationChannel() {
            override val id: String = "WIFI_WATCHER_CHANNEL"
            override val titleStringRes: Int = R.string.preference__wifi_watcher_title
            override val descriptionStringRes: Int = R.string.preference__wifi_watcher_description
        }
}
