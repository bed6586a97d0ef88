package com.cyredex.wifi.radar.activity.featured.cases

import android.content.Context
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.ipass.IPassManager
import com.cyredex.wifi.radar.feature.FeatureMaster
import com.cyredex.wifi.radar.ui.BaseActivity
import javax.inject.Inject

/**
 * Logout needs both contexts: the current activity is finished, while the feature is invalidated
 * through the application-wide master.
 */
class SettingsUseCasesImpl @Inject constructor(
		@ApplicationScope private val iPassManager: IPassManager,
		@ApplicationScope private val context: Context,
		@ActivityScope private val activity: BaseActivity
) : SettingsUseCases {

	/**
	 * sets the auto connection flag to the wifi provider
	 */
	override fun onAutoConnectUpdateCase(isAutoConnectEnabled: Boolean) {
		// The flag is passed straight to the connection manager; false turns auto-connect off.
		iPassManager.getConnectionManager().enableAutoConnect(isAutoConnectEnabled)
	}

	override fun onWifiWatcherUpdateCase(isWifiWatcherEnabled: Boolean) {
	}

	/**
	 * when user log out, finish this activity and set the feature as invalidated
	 */
	override fun onLogout() {
		// The master is obtained from the application context, so finishing the activity does not
		// affect the invalidation that follows.
		val master = FeatureMaster.get(context)
		activity.finish()
		master.invalidateFeature()
	}
}
