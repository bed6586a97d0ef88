/*
 * Robolectric tests of the featured screen's settings and support tabs, plus two null cases.
 * startActivated stores a user and the activation flag in the default shared preferences, marks
 * the SDK activated and follows app start to the featured activity. openTab then selects a
 * bottom-navigation item and takes the shown fragment from the navigation host. A local
 * connectivity target, passed through a system property before each test and cleared after it,
 * answers the screen's probe. scan feeds shadow Wi-Fi results and broadcasts them, so the SDK
 * reacts as it would to a real scan.
 */
package com.cyredex.wifi.radar.activity.featured

import android.app.Activity
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.cyredex.wifi.radar.AppStartTest
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity
import com.cyredex.wifi.radar.activity.splash.SplashActivity
import com.cyredex.wifi.radar.feature.FeatureMaster
import com.cyredex.wifi.radar.model.preference.AutoConnectPreference
import com.cyredex.wifi.radar.model.preference.Preference
import com.cyredex.wifi.radar.model.preference.UserActivatedPreference
import com.cyredex.wifi.radar.model.preference.WifiWatcherPreference
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository
import com.cyredex.wifi.radar.service.WifiWatcherService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ipass.smartconnect.SolleVel
import com.ipass.smartconnect.connection.SMCWiFiNetwork
import com.sollevel.conn.amion.AmIOnTargetServer
import com.sollevel.data.Config
import com.sollevel.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The featured screen's settings and support tabs, for a stored, activated user. */
@RunWith(RobolectricTestRunner::class)
class FeaturedTabsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads the same default shared preferences that startActivated writes, so its values reflect
     * what the settings screen stored.
     */
    private val preferences = PreferenceRepository(PreferenceManager.getDefaultSharedPreferences(app), app)
    private lateinit var internet: AmIOnTargetServer

    /** The connectivity probe the featured screen runs asks a target on this machine. */
    @Before
    fun internetHere() {
        internet = AmIOnTargetServer(0)
        System.setProperty(Config.AM_I_ON_URL_SETTING, internet.url)
    }

    @After
    fun stopInternet() {
        internet.stop()
        System.clearProperty(Config.AM_I_ON_URL_SETTING)
    }

    /**
     * Setting selectedItemId navigates as if the item were tapped, and idling lets the fragment
     * transaction commit before the lookup. The visible tab is the nav host's
     * primaryNavigationFragment; the !! throws if no destination was reached.
     */
    private fun openTab(featured: Activity, tab: Int): Fragment {
        featured.findViewById<BottomNavigationView>(R.id.menu_navigation_view).selectedItemId = tab
        ShadowLooper.idleMainLooper()
        val host = (featured as FeaturedActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        return (host as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun settingsShowTheVersionKeepTheSwitchesAndLogOut() {
        val featured = startActivated()
        val settings = openTab(featured, R.id.settingsFragment) as PreferenceFragmentCompat
        assertEquals("6.0.9", settings.findPreference("app_version").summary)

        // A single click on each switch is expected to leave it on, as the next assertion checks.
        val autoConnect = settings.findPreference(app.getString(AutoConnectPreference.key))
        autoConnect.performClick()
        settings.findPreference(app.getString(WifiWatcherPreference.key)).performClick()
        assertTrue(preferences[AutoConnectPreference] && preferences[WifiWatcherPreference])
        val sdk = SolleVel.getConnectionManager()
        // With auto-connect on, a scan showing this network at -40 makes the SDK join it with no
        // tap.
        scan("Nextel Wi-Fi/-40")
        assertEquals("Nextel Wi-Fi", (sdk.activeNetwork as SMCWiFiNetwork).ssid)
        // After a disconnect with auto-connect turned off, a new scan must leave the SDK with no
        // active network, which shows the switch reaches the SDK.
        sdk.disconnect()
        autoConnect.performClick()
        assertFalse(preferences[AutoConnectPreference])
        scan("Shopping Parceiro/-40")
        assertNull(sdk.activeNetwork)

        // Drains the stop requests queued by onStart, so the first queued stop read after logout
        // is the one logout sends.
        while (shadowOf(app).nextStoppedService != null) Unit // the stops the screen's onStart asked for
        // Logout finishes the screen, drops the feature component, clears activation in both the
        // preferences and the SDK, and stops the watcher service.
        settings.findPreference("logout").performClick()
        assertTrue(featured.isFinishing)
        assertNull(FeatureMaster.component(app))
        assertFalse(preferences[UserActivatedPreference])
        assertFalse(SolleVel.isActivated())
        assertEquals(WifiWatcherService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Logout restarts at the splash; following it through app start now lands on the intro
        // screen, since no user is activated any more.
        val splash = shadowOf(featured).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals(NextelIntroActivity::class.java, AppStartTest.follow(splash).javaClass)
    }

    @Test
    fun supportSendsTheLogsByEmailOpensWhatsappThePhoneAndTheFaq() {
        val featured = startActivated()
        val support = openTab(featured, R.id.supportFragment).view!!
        // Written to the SDK's log before the email click so the attached log file can be checked
        // for it.
        Log.i("FeaturedTabsTest", "a line of the SDK's log")

        support.findViewById<View>(R.id.featured_support_email_contact).performClick()
        // The email goes through a chooser; the actual email intent is the chooser's EXTRA_INTENT.
        val chooser = shadowOf(featured).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // MailTo splits the mailto URI into recipient, subject and body; the body must carry the
        // number stored by startActivated.
        val mailTo = MailTo.parse(email.data.toString())
        assertEquals("support@support.example", mailTo.to)
        assertEquals("Radar Wi-Fi: Mensagem de suporte", mailTo.subject)
        assertTrue(mailTo.body.contains("Telefone: $NUMBER"))
        // The attachment URI's path is opened as a local file and must contain the line logged
        // above.
        val logs = File(email.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        assertTrue(logs.readText().contains("a line of the SDK's log"))

        support.findViewById<View>(R.id.featured_support_whatsapp_contact).performClick()
        val whatsapp = shadowOf(featured).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsapp.action)
        // The chat link carries the support number as its phone query parameter.
        assertEquals("5500000000001", whatsapp.data!!.getQueryParameter("phone"))

        support.findViewById<View>(R.id.featured_support_phone_contact).performClick()
        val dial = shadowOf(featured).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:550000000000", dial.data.toString())

        // The FAQ dialog must list every faq_list entry, though only the count and the first entry
        // are compared. Its neutral OK button dismisses it once the looper runs.
        support.findViewById<View>(R.id.featured_support_instructions_button).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val faq = app.resources.getStringArray(R.array.faq_list)
        assertEquals(faq.size, dialog.listView.adapter.count)
        assertEquals(faq[0], dialog.listView.adapter.getItem(0))
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).text)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aDetachedFragmentsNullActivityGetsNoComponent() {
        // A null activity is what a detached fragment passes; component must return null for it
        // rather than throw.
        assertNull(FeaturedActivity.component(null))
    }

    @Test
    fun aStringSettingNeverStoredReadsAsNull() {
        // A String preference reusing the user key; nothing stored it in this test, so get must
        // return null.
        val unset = object : Preference<String> {
            override val key = R.string.preference__user
            override val type = String::class
        }
        assertNull(preferences.get(unset))
    }

    companion object {
        /**
         * The stored user's number; the support email body is checked for it.
         */
        const val NUMBER = "11987654321"

        /** Stores an activated user, as the sign-up leaves it, and starts the app: the featured screen shows. */
        fun startActivated(): Activity {
            val app = RuntimeEnvironment.getApplication()
            // commit writes synchronously, so the user and flag are stored before
            // AppStartTest.start reads them.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference__user), """{"msisdn":"$NUMBER","passwd":"1234"}""")
                .putBoolean(app.getString(R.string.preference__user_activated), true)
                .commit()
            SolleVel.setActivated(true)
            // AppStartTest.start follows the launch to whichever activity shows; the assertion
            // fails here if the stored user did not lead to the featured screen.
            val shown = AppStartTest.start()
            assertEquals(FeaturedActivity::class.java, shown.javaClass)
            return shown
        }

        /** A new scan of the networks in range, each "ssid/level", that the device announces. */
        fun scan(vararg networks: String) {
            val app = RuntimeEnvironment.getApplication()
            // Each entry splits at its first slash into SSID and level, so "Shopping Parceiro/-40"
            // gives that SSID at level -40; a level that is not an integer throws. Capabilities
            // are always "[ESS]", so each scanned network is open.
            shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(networks.map {
                ScanResult().apply {
                    SSID = it.substringBefore("/")
                    level = it.substringAfter("/").toInt()
                    capabilities = "[ESS]"
                }
            })
            // The broadcast plus idling delivers the results to registered receivers before scan
            // returns.
            app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            ShadowLooper.idleMainLooper()
        }
    }
}
