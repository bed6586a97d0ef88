/*
 * Activates an iPass user and records success by storing true under UserActivatedPreference. If
 * the SDK reports it is already activated, it stores the flag and completes at once. Otherwise it
 * loads the stored User and resumes SolleVel when the username matches. Only for a different user
 * does it run an SMCActivation, whose listener callbacks complete or fail the returned
 * Completable.
 */
package com.cyredex.wifi.radar.application.ipass

import com.ipass.smartconnect.SolleVel
import com.ipass.smartconnect.activation.SMCActivation
import com.ipass.smartconnect.credential.SMCCredential
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.model.preference.UserActivatedPreference
import com.cyredex.wifi.radar.model.user.IPassUser
import com.cyredex.wifi.radar.model.user.User
import com.cyredex.wifi.radar.repository.BasicDataRepository
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository

import io.reactivex.Completable

import javax.inject.Inject

import timber.log.Timber

class NextelUserActivator @Inject constructor(
        @ApplicationScope private val manager: IPassManager,
        @ApplicationScope private val userRepository: BasicDataRepository<User>,
        @ApplicationScope private val preferenceRepository: PreferenceRepository)
    : IPassUserActivator {

    override fun activate(user: IPassUser): Completable {
        return if (manager.isIPassActivated()) {
            preferenceRepository.put(UserActivatedPreference, true)
            Completable.complete()
        } else {
            userRepository.load()
                    .defaultIfEmpty(object : User {
                        override val username = ""
                        override val password = ""
                    })
                    .flatMapCompletable {
                        // Inside this lambda, it is the loaded User. A matching username resumes
                        // the SDK session instead of activating again.
                        if (user.username == it.username) {
                            SolleVel.resume()
                            preferenceRepository.put(UserActivatedPreference, true)
                            Completable.complete()
                        } else {
                            // Here it is the Publisher's Subscriber. Nothing runs until the
                            // Completable is subscribed, and the result arrives only through the
                            // listener callbacks below.
                            Completable.fromPublisher<Any> {
                                SMCActivation(SMCCredential("", user.username, user.password, manager.authDomain))
                                        .activate(object : SMCActivation.ISCActivationListener {
                                            override fun onSuccess() {
                                                preferenceRepository.put(UserActivatedPreference, true)
                                                it.onComplete()
                                            }

                                            // The SDK's code and message go into ActivationError,
                                            // and origin is left null.
                                            override fun onFail(errDesc: Int, message: String?) {
                                                Timber.e("iPass Activation error -> $errDesc - $message")
                                                it.onError(IPassUserActivator.ActivationError(errorMessage = message, errorCode = errDesc))
                                            }

                                            override fun onPostProgress() {}
                                        })
                            }
                        }
                    }
        }
    }
}
