package com.cyredex.wifi.radar.feature

import com.cyredex.wifi.radar.activity.featured.FeatureActivityComponent
import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.feature.modules.MessagingModule
import com.cyredex.wifi.radar.feature.modules.RequirementsModule
import com.cyredex.wifi.radar.feature.wifi.WifiFeatureModule
import com.cyredex.wifi.radar.model.user.User
import com.cyredex.wifi.radar.service.FeatureServiceComponent
import dagger.BindsInstance
import dagger.Subcomponent

/**
 * Component 'subset' belonging to the featured view of the application.
 */
@FeatureScope
@Subcomponent(
    modules = [
        WifiFeatureModule::class,
        MessagingModule::class,
        RequirementsModule::class
    ]
)
/**
 * One instance per FeatureScope; every FeatureScope binding lives only as long as this component
 * is held.
 */
interface FeatureComponent {
    /**
     * Creates the child component of type [FeatureActivityComponent].
     * It is set to be marked as `Subcomponent`.
     */
    fun plusActivityComponent(): FeatureActivityComponent.Builder

    /**
     * Creates the child component of type [FeatureServiceComponent].
     * It is set to be marked as `Subcomponent`.
     */
    fun plusServiceComponent(): FeatureServiceComponent.Builder

    /**
     * Reached from the application component through plusFeatured().
     */
    @Subcomponent.Builder
    interface Builder {
        /**
         * The given User becomes injectable throughout this subcomponent and its child components.
         */
        @BindsInstance
        fun withFeaturedUser(user: User): Builder
        fun build(): FeatureComponent
    }
}
