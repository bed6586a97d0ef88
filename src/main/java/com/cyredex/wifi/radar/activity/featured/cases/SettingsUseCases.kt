package com.cyredex.wifi.radar.activity.featured.cases

/**
 * Each update case receives the toggle's new value, so false means the user turned the option off.
 */
interface SettingsUseCases {

	/**
	 * make the necessary updates to the app when the user choose
	 * to enable auto-connection
	 */
	fun onAutoConnectUpdateCase(isAutoConnectEnabled: Boolean)

	/**
	 * make the necessary updates to the app when the user choose
	 * to enable the radar
	 */
	fun onWifiWatcherUpdateCase(isWifiWatcherEnabled: Boolean)

	/**
	 * when user log out, finish this activity and set the feature as invalidated
	 */
	fun onLogout()
}
