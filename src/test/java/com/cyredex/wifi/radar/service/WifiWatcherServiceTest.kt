/*
 * Drives the background Wi-Fi watcher service under Robolectric and checks the notifications it
 * posts and when it stops itself. It also checks that NotificationRepository keeps separate extras
 * for notifications aimed at one activity. Before each test, deviceReady turns Wi-Fi and the GPS
 * provider on and points the connectivity-check setting at a local server, which stopInternet
 * later shuts down. backgroundWatcher reaches the service the way the app does: it pauses and
 * stops an activated featured screen, then builds the service from the Intent that this stop
 * produced. run advances real time and the main looper together so that polls and posted work can
 * happen.
 */
package com.cyredex.wifi.radar.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import androidx.preference.PreferenceManager
import androidx.test.platform.app.InstrumentationRegistry
import com.cyredex.wifi.radar.activity.featured.FeaturedTabsTest
import com.cyredex.wifi.radar.activity.featured.FeaturedTabsTest.Companion.scan
import com.cyredex.wifi.radar.activity.splash.SplashActivity
import com.cyredex.wifi.radar.feature.modules.MessagingModule
import com.cyredex.wifi.radar.model.preference.AutoConnectPreference
import com.cyredex.wifi.radar.model.preference.WifiWatcherPreference
import com.cyredex.wifi.radar.repository.notification.NotificationRepository
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository
import com.sollevel.conn.amion.AmIOnTargetServer
import com.sollevel.data.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/**
 * The background Wi-Fi watcher as the featured screen starts it when it goes to the background; the device's
 * Wi-Fi and scans are Robolectric's; the requirements it waits for are polled every 5 seconds.
 */
@RunWith(RobolectricTestRunner::class)
class WifiWatcherServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val wifi = app.getSystemService(WifiManager::class.java)
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val preferences = PreferenceRepository(PreferenceManager.getDefaultSharedPreferences(app), app)

    /**
     * One server per test instance; its url becomes the connectivity-check setting in deviceReady,
     * and stopInternet stops it.
     */
    private val internet = AmIOnTargetServer(0)

    @Before
    fun deviceReady() {
        System.setProperty(Config.AM_I_ON_URL_SETTING, internet.url)
        // Wi-Fi and the GPS location provider are both switched on, so neither of these
        // requirements holds the watcher back.
        wifi.isWifiEnabled = true
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun stopInternet() {
        internet.stop()
        // System properties are JVM-wide and outlive the test instance, so the setting is cleared
        // to keep it from leaking into later tests.
        System.clearProperty(Config.AM_I_ON_URL_SETTING)
    }

    /**
     * Works in 100 ms steps, each a sleep followed by draining the main looper. For example,
     * run(6) makes 60 steps, about 6 seconds of wall time, which is enough for at least one
     * 5-second poll.
     */
    private fun run(seconds: Int) = repeat(seconds * 10) {
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
    }

    /** The featured screen goes to the background: its onStop starts the watcher, created here as the system would. */
    private fun backgroundWatcher(): ServiceController<WifiWatcherService> {
        val featured = FeaturedTabsTest.startActivated()
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(featured); callActivityOnStop(featured) }
        // The featured screen's onStop must have asked for this service; nextStartedService hands
        // back the recorded start request.
        val intent = shadowOf(app).nextStartedService
        assertEquals(WifiWatcherService::class.java.name, intent.component!!.className)
        // Robolectric does not run a requested service by itself, so it is built from the captured
        // Intent and given one start command with startId 1.
        return Robolectric.buildService(WifiWatcherService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun partnerNetworksFoundAndAutoConnectionsAreNotifiedAndOpenTheSplash() {
        preferences.put(WifiWatcherPreference, true)
        preferences.put(AutoConnectPreference, true)
        scan("Nextel Wi-Fi/-40", "Casa/-45", "Shopping Parceiro/-50", "Aeroporto Parceiro/-60", "Cafe Parceiro/-70")
        val watcher = backgroundWatcher()
        run(6)
        // The same five results are offered again after six seconds, so that a later poll still
        // sees them.
        scan("Nextel Wi-Fi/-40", "Casa/-45", "Shopping Parceiro/-50", "Aeroporto Parceiro/-60", "Cafe Parceiro/-70")
        run(3)

        // Notification 200 lists the partner networks found; only three of the five scanned names
        // appear, strongest level first: -40, -50, -60.
        val found = notifications.getNotification(200)
        assertEquals(
            "Redes Wi-Fi parceiras por perto: - Nextel Wi-Fi\n- Shopping Parceiro\n- Aeroporto Parceiro",
            found.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        )
        // Id 201 is a separate notification for the automatic connection, made to the listed
        // network with the highest level.
        assertEquals("Conectado à rede Nextel Wi-Fi", notifications.getNotification(201).extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(found.contentIntent)
        assertTrue(tap.isActivityIntent)
        assertEquals(SplashActivity::class.java.name, tap.savedIntent.component!!.className)
        // The watcher preference is on, so the service keeps running after it has notified.
        assertFalse(shadowOf(watcher.get()).isStoppedBySelf)
    }

    @Test
    fun withWatcherAndAutoConnectOffTheServiceStopsItself() {
        // Neither preference is put here, so both keep their defaults, and the service stops
        // itself during its first start command.
        val watcher = backgroundWatcher()
        assertTrue(shadowOf(watcher.get()).isStoppedBySelf)
    }

    @Test
    fun notificationsOpeningOneScreenKeepTheirOwnExtras() {
        val repository = NotificationRepository(app)
        // Both notifications target the same activity and differ only in extras; each tap has to
        // carry its own ssid rather than share one PendingIntent.
        for ((id, ssid) in listOf(1 to "Casa", 2 to "Bar")) {
            repository.new(MessagingModule().provideNotificationChannel()).defaultIcon()
                .intent(Intent(app, SplashActivity::class.java).putExtra("ssid", ssid)).build(id).show()
        }
        assertEquals("Casa", shadowOf(notifications.getNotification(1).contentIntent).savedIntent.getStringExtra("ssid"))
        assertEquals("Bar", shadowOf(notifications.getNotification(2).contentIntent).savedIntent.getStringExtra("ssid"))
    }
}
