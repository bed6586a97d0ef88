/*
 * Contract for choosing the screen after the splash; completes once that screen is started.
 */
package com.cyredex.wifi.radar.activity.splash

import io.reactivex.Completable

interface SplashBehaviour {
    fun resolve(splashActivity: SplashActivity): Completable
}
