package com.cyredex.wifi.radar.feature.wifi

import android.app.Application
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP

import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.splash.SplashActivity
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.model.notification.NotificationChannel
import com.cyredex.wifi.radar.model.preference.WifiWatcherPreference
import com.cyredex.wifi.radar.model.wifi.ConnectedStatus
import com.cyredex.wifi.radar.model.wifi.DisconnectedStatus
import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.repository.notification.NotificationRepository
import com.cyredex.wifi.radar.repository.requirement.Requirement
import com.cyredex.wifi.radar.repository.requirement.RequirementsRepository
import com.cyredex.wifi.radar.repository.wifi.WifiRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

import timber.log.Timber

/**
 * Implementation of the use cases of the wifi feature defined by
 * [WifiFeatureUseCases].
 */
class WifiFeatureUseCasesImpl @Inject constructor(
    @ApplicationScope private val application: Application,
    @FeatureScope private val notificationRepository: NotificationRepository,
    @FeatureScope @Named(WifiWatcherPreference.INJECT_TAG) private val wifiWatcherChannel: NotificationChannel,
    @FeatureScope private val requirementsRepository: RequirementsRepository,
    @FeatureScope internal val wifiRepository: WifiRepository
) : WifiFeatureUseCases {

    /**
     * The request case built by [onRequestWifiCase] is buffered inside this
     * property so the same instance is returned on subsequent calls.
     */
    private var wifiRequestCase: WifiFeatureUseCases.WifiRequestCase? = null

    /*
     * The use case that produces an Observable that watches the state of currently
     * validated requirements throught the device. By subscribing to this the use
     * case will emit the last report of the stauts of all the requirements and
     * then it will emmit every time some requirement changes its status.
     */
    override fun onRequestRequirementsValidationCase(): Observable<Collection<Requirement.StatusUpdate>> =
        requirementsObservable

    /**
     * Gets a lazy initialized stream of requirements status. Is replayed so it
     * can be subscribed to by as many consumers as needed.
     */
    internal val requirementsObservable: Observable<Collection<Requirement.StatusUpdate>> by lazy {
        // distinctUntilChanged drops a report equal to the previous one. replay(1).refCount()
        // shares one upstream subscription, so each new subscriber first gets the latest report.
        // Upstream is disposed when the last subscriber leaves and subscribed again by the next
        // one.
        requirementsRepository.observeRequirements()
            .distinctUntilChanged()
            .replay(1)
            .refCount()
    }

    /*
     * The use case that wraps the stream of available wifis and the stream of
     * wifi status updates. The same instance is returned on subsequent calls.
     */
    override fun onRequestWifiCase(): WifiFeatureUseCases.WifiRequestCase {
        // Built once, so later calls return the same instance with the same shared streams.
        if (wifiRequestCase == null) {
            wifiRequestCase = WifiFeatureUseCases.WifiRequestCase(
                wifiListObservable,
                wifiStatusObservable
            )
        }

        return wifiRequestCase!!
    }

    /**
     * Keeps only the wifis that have a benefit.
     */
    override fun onFilterOnlyValidWifiCase(toTest: List<WifiData>): List<WifiData> {
        // Order is kept and items without a benefit are dropped. An empty list gives an empty
        // list.
        return toTest.mapNotNull { onFilterOnlyValidWifiCase(it) }
    }

    override fun onFilterOnlyValidWifiCase(toTest: WifiData): WifiData? {
        return toTest.takeIf { it.hasBenefit }
    }

    /**
     * Shows a notification listing up to three of the valid wifis found.
     */
    override fun onValidWifiFoundCase(whichOnes: List<WifiData>) {
        // Only the first three ssids are listed, one per line as "- ssid". The fixed id makes a
        // new notification replace the previous one.
        notificationRepository
            .new(wifiWatcherChannel)
            .title(application.getString(application.applicationInfo.labelRes))
            .message(application.getString(R.string.wifi_watcher_notification_message))
            .expandedMessage(
                application.getString(
                    R.string.wifi_watcher_notification_expanded_message,
                    whichOnes.take(3).joinToString(separator = "\n") {
                        "- ${it.ssid}"
                    }
                )
            )
            .defaultIcon()
            .intent(
                Intent(application.applicationContext, SplashActivity::class.java)
                    .apply {
                        /* Starts the activity in a new task, reusing the
                        instance already on top if there is one */
                        flags = FLAG_ACTIVITY_SINGLE_TOP or FLAG_ACTIVITY_NEW_TASK
                    }
            )
            .build(WIFI_FOUND_NOTIFICATION_ID)
            .show()
    }

    override fun onWifiAuthenticatedCase(wifi: WifiData) {
        // These logs bracket the notification so a failure inside the builder chain shows as a
        // missing second line.
        Timber.d("AUTO_CONN_FEATURE -> Emitting notification")
        notificationRepository
            .new(wifiWatcherChannel)
            .title(application.getString(application.applicationInfo.labelRes))
            .message(application.getString(R.string.wifi_watcher_wifi_authenticated_message, wifi.ssid))
            .defaultIcon()
            .intent(
                Intent(application.applicationContext, SplashActivity::class.java)
                    .apply {
                        /* Starts the activity in a new task, reusing the
                        instance already on top if there is one */
                        flags = FLAG_ACTIVITY_SINGLE_TOP or FLAG_ACTIVITY_NEW_TASK
                    }
            )
            .build(WIFI_AUTHENTICATED_NOTIFICATION_ID)
            .show()
        Timber.d("AUTO_CONN_FEATURE -> Notification emitted")
    }

    /**
     * Connects to the wifi and emits true once it is reported as connected,
     * or false if the connection could not be started or it timed out.
     */
    override fun onWifiConnectCase(whichOne: WifiData): Single<Boolean> {
        // A false from connect returns false at once without observing status.
        return if (wifiRepository.connect(whichOne)) {
            wifiRepository
                .observeWifiStatusUpdate()
                .filter {
                    // Updates for other ssids or other statuses are ignored. Timeout, empty
                    // completion and any upstream error all become false through onErrorReturn.
                    it.ssid == whichOne.ssid && it.connectionStatus is ConnectedStatus
                }
                .firstExistent()
                .timeout(2, TimeUnit.MINUTES)
                .onErrorReturn { false }
        } else {
            Single.just(false)
        }
    }

    /**
     * Disconnects from the wifi and emits true once it is reported as
     * disconnected, or false if the disconnection failed or it timed out.
     */
    override fun onWifiDisconnectCase(whichOne: WifiData): Single<Boolean> {
        return if (wifiRepository.disconnect(whichOne)) {
            wifiRepository
                .observeWifiStatusUpdate()
                .filter {
                    // Disconnection is given 10 seconds, against 2 minutes for connecting.
                    it.ssid == whichOne.ssid && it.connectionStatus is DisconnectedStatus
                }
                .firstExistent()
                .timeout(10, TimeUnit.SECONDS)
                .onErrorReturn { false }
        } else {
            Single.just(false)
        }
    }

    /**
     * Emits reports of the list of available wifis throught the device when the
     * requirements are up and the throttle time has elapsed from the previous
     * emition. If it is its first emitions it will emit the list as soon as the
     * requirements are up.
     */
    private val wifiListObservable: Flowable<List<WifiData>> by lazy {
        // LATEST keeps only the newest requirements report when downstream is slow. Older reports
        // are superseded by switchMap anyway.
        requirementsObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap {
                // switchMap disposes the previous wifi stream on every requirements report.
                // never() keeps the result silent without completing while something is unmet. An
                // empty requirements collection counts as all met.
                when {
                    /* If all the requirements are up */
                    it.all { requirement ->
                        requirement.isMet
                    } -> wifiRepository
                        .observeAvailableWifis()
                        .throttleLatest(2, TimeUnit.SECONDS)

                    /* If some requirement is not up */
                    else -> Flowable.never()
                }
            }
            .share()
    }

    /**
     * Emits reports of the status of the connection of the associated wifi
     * throught the device when the requirements are up and the throttle time has elapsed
     * from the previous emition. If it is its first emitions it will emit the
     * connection status as soon as the requirements are up.
     */
    private val wifiStatusObservable: Flowable<WifiData> by lazy {
        requirementsObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap {
                when {
                    // This uses the same gating as the wifi list. The first status passes at once,
                    // then at most one every 500 ms, keeping the latest.
                    it.all { requirement -> requirement.isMet } -> {
                        wifiRepository
                            .observeWifiStatusUpdate()
                            .throttleLatest(500, TimeUnit.MILLISECONDS)
                    }
                    else -> Flowable.never()
                }
            }
            .share()
    }


    companion object {
        /**
         * The ids are 200 and 201. Each notification replaces only its own kind, never the other.
         */
        private const val WIFI_FOUND_NOTIFICATION_ID = 200
        private const val WIFI_AUTHENTICATED_NOTIFICATION_ID = WIFI_FOUND_NOTIFICATION_ID + 1

        /* Emits true on the first item, or fails if the stream completes empty */
        private fun <T> Flowable<T>.firstExistent(): Single<Boolean> {
            // An empty stream fails with NoSuchElementException. Callers map that failure to
            // false.
            return firstOrError().map { true }
        }
    }
}
