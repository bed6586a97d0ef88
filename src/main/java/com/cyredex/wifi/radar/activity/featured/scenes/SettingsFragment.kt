/*
 * Settings screen built from the featured__settings XML and injected from the FeaturedActivity
 * component. It shows the app version and passes the watcher toggle, the auto-connect toggle and
 * logout clicks to SettingsUseCases.
 */
package com.cyredex.wifi.radar.activity.featured.scenes

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.cyredex.wifi.radar.BuildConfig
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity
import com.cyredex.wifi.radar.activity.featured.cases.SettingsUseCases
import com.cyredex.wifi.radar.model.preference.AutoConnectPreference
import com.cyredex.wifi.radar.model.preference.WifiWatcherPreference
import javax.inject.Inject

class SettingsFragment : PreferenceFragmentCompat() {

    @Inject
    internal lateinit var settingsUseCases: SettingsUseCases

    /**
     * Lazy because getString needs the fragment attached to a context; findPreference later looks
     * up these resolved keys in the inflated XML.
     */
    private val wifiWatcherKey: String by lazy { getString(WifiWatcherPreference.key) }
    private val autoConnectKey: String by lazy { getString(AutoConnectPreference.key) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PreferenceFragmentCompat.onCreate already calls onCreatePreferences, so the listeners
        // are set before injection; this works because the lambdas read settingsUseCases only when
        // a preference fires.
        FeaturedActivity.component(activity)?.injectTo(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.featured__settings, rootKey)
        setupPreferences()
    }

    private fun setupPreferences() {
        findPreference("app_version").summary = BuildConfig.VERSION_NAME

        // newValue is cast to Boolean, so this key must belong to a two-state preference;
        // returning true lets the library store the new value.
        findPreference(wifiWatcherKey).onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                settingsUseCases.onWifiWatcherUpdateCase(newValue as Boolean)
                true
            }

        findPreference(autoConnectKey).onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                settingsUseCases.onAutoConnectUpdateCase(newValue as Boolean)
                true
            }

        // Returning true marks the click as handled.
        findPreference("logout").onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                settingsUseCases.onLogout()
                true
            }
    }

}
