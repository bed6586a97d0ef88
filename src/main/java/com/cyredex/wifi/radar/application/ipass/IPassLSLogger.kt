/*
 * Adapts ILSLogger to Timber: each level call goes to the matching Timber level, with the tag
 * folded into the message text.
 */
package com.cyredex.wifi.radar.application.ipass

import com.bramevel.util.ILSLogger
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope

import javax.inject.Inject

import timber.log.Timber

@ApplicationScope
class IPassLSLogger @Inject constructor() : ILSLogger {
    /**
     * String templates turn a null tag or message into the text "null"; for example, tag "X" and
     * message "hi" give "[X] -> hi".
     */
    private fun applyMessage(tag: String?, message: String?) = "[$tag] -> $message"

    override fun i(tag: String?, message: String?) {
        Timber.i(applyMessage(tag, message))
    }

    override fun v(tag: String?, message: String?) {
        Timber.v(applyMessage(tag, message))
    }

    override fun e(tag: String?, message: String?) {
        Timber.e(applyMessage(tag, message))
    }

    override fun d(tag: String?, message: String?) {
        Timber.d(applyMessage(tag, message))
    }
}
