/*
 * Two-step validator contract: a synchronous Boolean check on a value, then an asynchronous
 * Single<Boolean> result.
 */
package com.cyredex.wifi.radar.util.form

import io.reactivex.Single

interface AsyncValidator<T> {

    fun shouldValidate(value: T): Boolean

    fun validate(value: T): Single<Boolean>
}
