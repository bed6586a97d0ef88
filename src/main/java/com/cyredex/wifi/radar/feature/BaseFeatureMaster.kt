package com.cyredex.wifi.radar.feature

import android.content.Context
import com.ipass.smartconnect.SolleVel
import com.cyredex.wifi.radar.activity.splash.SplashActivity
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.BaseApplication
import com.cyredex.wifi.radar.model.preference.UserActivatedPreference
import com.cyredex.wifi.radar.model.user.User
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository
import com.cyredex.wifi.radar.service.WifiWatcherService
import javax.inject.Inject

/**
 * Only the component field changes state here; both init and invalidate go through it.
 */
open class BaseFeatureMaster @Inject constructor(
    @ApplicationScope val preferenceRepository: PreferenceRepository,
    @ApplicationScope val context: Context) : FeatureMaster {
    private val application: BaseApplication = BaseApplication.get(context)

    override var component: FeatureComponent? = null
        /**
         * Only this class and subclasses assign the component; callers must use initFeature and
         * invalidateFeature.
         */
        protected set

    /**
     * Returns `true` if the [component] is currently initialized and
     * usable, `false` otherwise.
     */
    override fun isInitialized(): Boolean = component != null

    /**
     * Builds and sets the [FeatureComponent] master of this feature.
     * @param featuredUser The current selected user from registered ones.
     * @return The built [FeatureComponent].
     */
    override fun initFeature(featuredUser: User): FeatureComponent? {
        // Each call builds a fresh subcomponent and replaces any previous one without running the
        // invalidation steps below.
        component = application
            .appComponent
            .plusFeatured()
            .withFeaturedUser(featuredUser)
            .build()
        return component
    }

    private fun stopWifiWatcher() {
        application.stopService(
            WifiWatcherService.getIntent(context))
    }

    /**
     * Cleans up the current status in order to correctly create and use another
     * component of this feature.
     *
     * @return `true` if was done, `false` if it was already in the expected initial
     * state.
     */
    override fun invalidateFeature(): Boolean =
        if (!isInitialized()) false
        else {
            // Nulling the component first makes a repeated call return false and skip the
            // teardown.
            component = null
            stopWifiWatcher()
            SolleVel.suspend()
            // Removing this preference means the user is no longer recorded as activated.
            preferenceRepository.remove(UserActivatedPreference)

            // The splash screen comes up only after the teardown steps above.
            SplashActivity.bringUp(context)
            true
        }
}
