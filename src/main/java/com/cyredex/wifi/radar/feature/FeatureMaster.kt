package com.cyredex.wifi.radar.feature

import android.content.Context
import com.cyredex.wifi.radar.application.BaseApplication
import com.cyredex.wifi.radar.model.user.User

/**
 * Abstract functions and properties to control and manage an
 * application feature, app-wide available.
 */
interface FeatureMaster {
    /**
     * Feature components for caching.
     */
    val component : FeatureComponent?

    /**
     * Returns `true` if [component] is not null and must be
     * considered valid / usable, `false` otherwise.
     */
    fun isInitialized(): Boolean

    /**
     * Initializes the feature.
     *
     * @param featuredUser The current selected user.
     */
    fun initFeature(featuredUser: User): FeatureComponent?

    /**
     * Disables the currently initialized feature.
     */
    fun invalidateFeature(): Boolean

    companion object {
        /**
         * Resolved from the application graph on every call, with no caching here.
         */
        fun get(context: Context): FeatureMaster
            = BaseApplication.appComponent(context).featureMaster()
        /**
         * Null until initFeature has run, and again after invalidateFeature.
         */
        fun component(context: Context): FeatureComponent?
            = get(context).component
    }
}
