/*
 * Pairs a synchronous check with an optional asynchronous one, plus error text.
 */
package com.cyredex.wifi.radar.util.form

interface Validator<T> {
    fun validate(value: T): Boolean
    val asyncValidator: AsyncValidator<T>?
    fun getErrorMessage(errorNature: ErrorNature): String
}
