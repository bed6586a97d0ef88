/*
 * Contract for activating an IPassUser asynchronously. A failure is an ActivationError that can
 * carry a cause, an SDK message and a code.
 */
package com.cyredex.wifi.radar.application.ipass

import com.cyredex.wifi.radar.model.user.IPassUser

import io.reactivex.Completable

interface IPassUserActivator {
    fun activate(user: IPassUser): Completable

    class ActivationError(val origin: Throwable? = null, val errorMessage: String? = null, val errorCode: Int? = null)
        : Error("Error when activating ActivationStatusUser")
}
