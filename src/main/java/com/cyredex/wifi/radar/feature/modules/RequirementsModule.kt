/*
 * Supplies the feature's RequirementsRepository, built from a multibound set of Requirement
 * values; this module contributes the Wifi and Location checks, each built with the context.
 */
package com.cyredex.wifi.radar.feature.modules

import android.content.Context
import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.repository.requirement.Requirement
import com.cyredex.wifi.radar.repository.requirement.RequirementsRepository
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet

@Module
class RequirementsModule {
    @FeatureScope
    @Provides
    fun provideRequirementsRepository(requirements: Set<@JvmSuppressWildcards Requirement>): RequirementsRepository =
        RequirementsRepository(requirements)

    @FeatureScope
    @Provides
    @ElementsIntoSet
    fun provideRequirements(context: Context): Set<Requirement> = hashSetOf(
        Requirement.Wifi(context),
        Requirement.Location(context)
    )
}
