/*
 * Wraps setup and queries of the iPass SDKs. The constructor reads the auth domain from resources,
 * and initialize() starts SolleVel and then LSCore. getConnectionManager() throws until
 * initialize() has set the flag. isWifiConnected() reads SolleVel's connection state and turns an
 * SMCException into false.
 */
package com.cyredex.wifi.radar.application.ipass

import android.app.Application

import com.ipass.smartconnect.SolleVel
import com.ipass.smartconnect.SMCException
import com.ipass.smartconnect.connection.ISMCConnectionManager
import com.ipass.smartconnect.connection.SMCWiFiNetwork
import com.bramevel.LSCore
import com.bramevel.util.ILSLogger
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.model.wifi.ConnectedStatus

import timber.log.Timber

class IPassManager(private val application: Application, private val logger: ILSLogger) {
    val authDomain: String
    private var initialized = false

    init {
        authDomain = application.getString(R.string.ipass_auth_domain)
    }

    fun isIPassActivated(): Boolean {
        return SolleVel.isActivated()
    }

    fun initialize() {
        // The flag turns repeated calls into no-ops. It is set only after both SDK calls return,
        // so an exception from either one leaves it false and a later call runs both again.
        if (!initialized) {
            SolleVel.initialize(
                    application.getString(R.string.ipass_sc_key),
                    application.applicationContext
            )

            LSCore.initialize(
                    application.getString(R.string.ipass_ls_key),
                    application.getString(R.string.customer_id),
                    application.applicationContext,
                    logger,
                    authDomain
            )

            initialized = true
        }
    }

    fun getConnectionManager(): ISMCConnectionManager {
        if (!initialized) {
            throw IPassNotInitializedException
        }

        return SolleVel.getConnectionManager()
    }

    fun isWifiConnected(): Boolean {
        return try {
            val state = SolleVel.getConnectionManager().connectionState
            // True only when an active network exists, it is an SMCWiFiNetwork, and the state's
            // status code equals ConnectedStatus.statusCode.
            return state.activeNetwork != null && state.activeNetwork is SMCWiFiNetwork
                    && state.connectionStatusCode == ConnectedStatus.statusCode
        } catch (exception: SMCException) {
            Timber.e(exception)
            false
        }
    }

    object IPassNotInitializedException : Exception("iPass SDK's weren't initialized")
}
