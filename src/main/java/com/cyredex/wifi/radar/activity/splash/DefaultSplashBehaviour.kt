/*
 * Chooses the screen that follows the splash, based on a stored user and a preference flag. The
 * user load feeds two side-effect branches. Each branch moves to the UI thread to start an
 * activity, and the chain is then reduced to a Completable that finishes once the choice is made.
 */
package com.cyredex.wifi.radar.activity.splash

import android.content.Intent
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.modules.InitModuleBlueprint
import com.cyredex.wifi.radar.feature.FeatureMaster
import com.cyredex.wifi.radar.model.preference.UserActivatedPreference
import com.cyredex.wifi.radar.model.user.User
import com.cyredex.wifi.radar.repository.BasicDataRepository
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository
import io.reactivex.Completable
import javax.inject.Inject
import javax.inject.Named

class DefaultSplashBehaviour @Inject constructor(
        @ApplicationScope val userRepository: BasicDataRepository<User>,
        @ApplicationScope val preferenceRepository: PreferenceRepository,
        @Named(InitModuleBlueprint.INTRO_INTENT_TAG) val introIntent: Intent
) : SplashBehaviour {

    override fun resolve(splashActivity: SplashActivity): Completable =
            userRepository.load()
                    .onErrorComplete()
                    .doOnComplete { splashActivity.runOnUiThread { splashActivity.startActivity(introIntent) } }
                    .doOnSuccess { user ->
                        splashActivity.runOnUiThread {
                            // A loaded user without the activation preference still goes to the
                            // intro screen.
                            if (preferenceRepository[UserActivatedPreference] && user != null) {
                                val requestedContext = splashActivity.applicationContext
                                // Features are initialised with the user before the featured
                                // screen is started.
                                FeatureMaster.get(requestedContext).also {
                                    it.initFeature(featuredUser = user)
                                }
                                splashActivity.startActivity(FeaturedActivity.getIntent(requestedContext))
                            } else splashActivity.startActivity(introIntent)

                        }
                    }.flatMapCompletable { Completable.complete() }
}
