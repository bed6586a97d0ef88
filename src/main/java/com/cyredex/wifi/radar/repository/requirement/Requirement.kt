/*
 * Models device conditions the app needs: Wi-Fi switched on and the GPS location provider enabled.
 * Each condition is polled every five seconds. observe emits a StatusUpdate only when the met
 * state changes, and share lets several subscribers use one polling timer. resolve turns Wi-Fi on
 * directly, but for location it opens the system location settings screen.
 */
package com.cyredex.wifi.radar.repository.requirement

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.provider.Settings

import androidx.core.content.getSystemService

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

sealed class Requirement(protected val context: Context) {

    /**
     * As a data class it compares by both fields, which distinctUntilChanged relies on to drop
     * repeated states.
     */
    data class StatusUpdate(val isMet: Boolean, val requirement: Requirement)

    internal abstract fun observe(): Observable<StatusUpdate>
    abstract fun resolve()

    class Wifi(context: Context) : Requirement(context) {
        /**
         * Null when the service isn't available; the check then reports not met.
         */
        private val wifiManager: WifiManager? = context.getSystemService()
        /**
         * interval waits five seconds before its first tick, so no status is known before then.
         */
        override fun observe(): Observable<StatusUpdate> = Observable.interval(5, TimeUnit.SECONDS, Schedulers.newThread())
            .map { StatusUpdate(wifiManager?.isWifiEnabled ?: false, this) }
            .onErrorReturn {
                // onErrorReturn emits this single not-met update and then completes the stream, so
                // polling stops after any error.
                Timber.e(it)
                StatusUpdate(false, this)
            }
            .distinctUntilChanged()
            .share()

        override fun resolve() {
            wifiManager?.isWifiEnabled = true
        }
    }

    class Location(context: Context) : Requirement(context) {
        private val locationManager: LocationManager? = context.getSystemService()
        /**
         * Only the GPS provider is checked, so location from the network alone counts as not met.
         */
        override fun observe(): Observable<StatusUpdate> = Observable.interval(5, TimeUnit.SECONDS, Schedulers.newThread())
            .map { StatusUpdate(locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false, this) }
            .onErrorReturn {
                Timber.e(it)
                StatusUpdate(false, this)
            }
            .distinctUntilChanged()
            .share()

        override fun resolve() {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // NEW_TASK lets startActivity work from a context that isn't an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
