/*
 * Keeps one user in the preference store under NextelUserPreference, serialized by the injected
 * JsonStorable. Each method runs its preference call at once and wraps the result in an
 * already-completed Maybe or Single.
 */
package com.cyredex.wifi.radar.repository.user

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.model.preference.NextelUserPreference
import com.cyredex.wifi.radar.model.store.JsonStorable
import com.cyredex.wifi.radar.model.user.NextelUser
import com.cyredex.wifi.radar.model.user.User
import com.cyredex.wifi.radar.repository.BasicDataRepository
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository
import io.reactivex.Maybe
import io.reactivex.Single
import javax.inject.Inject

class NextelUserRepository
@Inject
constructor(
    @ApplicationScope private val preferenceRepository: PreferenceRepository,
    @ApplicationScope private val userStorable: JsonStorable<User>
) : BasicDataRepository<User> {

    override fun load(): Maybe<User> {
        // If nothing is stored, the read gives null, and that becomes an empty Maybe rather than
        // an error.
        val user = preferenceRepository[NextelUserPreference, userStorable]
        return if (user != null) Maybe.just(user) else Maybe.empty()
    }

    // Only NextelUser instances are written; any other User gives false and leaves storage
    // unchanged.
    override fun update(user: User): Single<Boolean>  =
        if (user is NextelUser) Single.just(preferenceRepository.put(NextelUserPreference, userStorable, user))
        else Single.just(false)


    // The key is removed as soon as invalidate is called, not when the Single is subscribed.
    override fun invalidate(): Single<Boolean> = Single.just(preferenceRepository.remove(NextelUserPreference))

}
