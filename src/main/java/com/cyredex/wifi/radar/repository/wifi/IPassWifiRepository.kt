/*
 * Adapts the iPass SmartConnect connection manager to WifiRepository by turning its listener
 * callbacks into two shared Flowables, one for network lists and one for connection status. Every
 * public method first calls initializeIfNot, which checks iPass activation, applies the
 * auto-connect preference and builds any missing Flowable. Each Flowable registers its listener
 * when it is first subscribed. Once it ends, it removes that listener and clears its field, so the
 * next call builds it again. Connecting goes through iPass, while disconnecting uses iPass or the
 * platform WifiManager.
 */
package com.cyredex.wifi.radar.repository.wifi

import android.content.Context
import android.net.wifi.WifiManager
import androidx.core.content.getSystemService
import com.ipass.smartconnect.SMCException
import com.ipass.smartconnect.connection.ISMCConnectionManager
import com.ipass.smartconnect.connection.SMCConnectionManager.ISMCConnectionListener
import com.ipass.smartconnect.connection.SMCConnectionManager.ISMCNetworksListener
import com.ipass.smartconnect.connection.SMCNetwork
import com.ipass.smartconnect.connection.SMCNetworkList
import com.ipass.smartconnect.connection.SMCWiFiNetwork
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.ipass.IPassManager
import com.cyredex.wifi.radar.model.preference.AutoConnectPreference
import com.cyredex.wifi.radar.model.wifi.IPassWifiData
import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Emitter
import io.reactivex.Flowable
import javax.inject.Inject
import timber.log.Timber

class IPassWifiRepository
@Inject
constructor(
    @ApplicationScope private val iPassManager: IPassManager,
    @ApplicationScope private val context: Context,
    @ApplicationScope private val preferenceRepository: PreferenceRepository
) : WifiRepository {

    // This is resolved lazily, so it is first fetched in initializeIfNot after the activation
    // check has passed.
    private val connectionManager: ISMCConnectionManager by lazy { iPassManager.getConnectionManager() }
    private val wifiManager by lazy { context.getSystemService<WifiManager>() }

    // Both streams are null until they are built and become null again after they end; callers
    // read them with !! right after initializeIfNot.
    private var availableWifisObservable: Flowable<List<WifiData>>? = null

    private var connectionStatusObservable: Flowable<WifiData>? = null

    // If either stream is missing, the next call repeats the activation check and applies
    // auto-connect again.
    private val initialized: Boolean
        get() {
            return availableWifisObservable != null && connectionStatusObservable != null
        }

    private fun initializeIfNot() = apply {
        if (!initialized) {
            if (!iPassManager.isIPassActivated())
                throw Error("IPass not activated!")

            // This runs on every rebuild, so a changed preference takes effect the next time a
            // stream is recreated.
            connectionManager.enableAutoConnect(preferenceRepository[AutoConnectPreference])

            if (connectionStatusObservable == null) {

                var connectionListener: ConnectionStatusListener? = null

                // BUFFER keeps every status change for a slow subscriber, while the networks
                // stream below uses LATEST and keeps only the newest list.
                connectionStatusObservable = Flowable
                    .create<WifiData>({ emitter ->
                        connectionListener = ConnectionStatusListener(emitter)
                        // Registration happens inside the subscribe callback, so share() registers
                        // a single listener, and only when the first subscriber arrives.
                        connectionManager.registerConnectionStatusListener(connectionListener)
                    }, BackpressureStrategy.BUFFER).doFinally {
                        // This runs when the upstream completes or errors, or when share()
                        // disposes it after the last subscriber leaves.
                        connectionListener?.let { connectionManager.removeConnectionListener(it) }
                        connectionStatusObservable = null
                    }.share()
            }

            if (availableWifisObservable == null) {

                var networksListener: NetworksListener? = null

                availableWifisObservable = Flowable
                    .create<List<WifiData>>({ emitter ->
                        networksListener = NetworksListener(emitter)
                        connectionManager.registerNetworksListener(networksListener)
                    }, BackpressureStrategy.LATEST).doFinally {
                        networksListener?.let { connectionManager.removeNetworksListener(it) }
                        availableWifisObservable = null
                    }.share()
            }
        }
    }

    override fun observeAvailableWifis(): Flowable<List<WifiData>> {
        initializeIfNot()
        // This is non-null because initializeIfNot has just built any missing stream, or it has
        // thrown.
        return availableWifisObservable!!
    }

    override fun observeWifiStatusUpdate(): Flowable<WifiData> {
        initializeIfNot()

        return connectionStatusObservable!!
    }

    override fun connect(wifi: WifiData): Boolean {
        initializeIfNot()

        // Only iPass entries carry a source network that iPass can connect to; any other entry
        // gives false.
        return if (wifi is IPassWifiData) {
            connectionManager.connect(wifi.sourceNetwork)
        } else false
    }

    override fun disconnect(wifi: WifiData): Boolean {
        initializeIfNot()

        // Gives false when there is no WifiManager, when no saved SSID matches or when the removal
        // fails.
        return wifiManager?.let {
            // iPass disconnects hasBenefit networks; any other network is removed from the saved
            // configurations before the disconnect.
            if (wifi.hasBenefit) {
                connectionManager.disconnect()
            } else {
                // Configured SSIDs are stored wrapped in quotes
                it.configuredNetworks
                    .find { it.SSID.replace("\"", "") == wifi.ssid }
                    ?.let { config ->
                        if (it.removeNetwork(config.networkId))
                            it.disconnect()
                        else false
                    }
            }
        } ?: false
    }

    private inner class ConnectionStatusListener(val emitter: Emitter<WifiData>) : ISMCConnectionListener {
        override fun onConnectionStatusChanged(
            connectionStatusCode: Int,
            errorCode: Int,
            network: SMCNetwork?,
            connectionMode: Int,
            qoeActionCode: Int,
            extras: Any?
        ) {
            // Status changes for non-WiFi networks are dropped, and the codes are only logged.
            if (network is SMCWiFiNetwork) {
                Timber.d("${network.ssid} -> status_codes $connectionStatusCode $errorCode $connectionMode")
                emitter.onNext(IPassWifiData(network))
            }
        }
    }

    private inner class NetworksListener(val emitter: Emitter<List<WifiData>>) : ISMCNetworksListener {
        override fun onNetworksAvailable(smcNetworks: SMCNetworkList?, updateType: Int) {
            // A null list sends an error, which ends the stream and, through doFinally, removes
            // this listener.
            if (smcNetworks != null && smcNetworks.networkList != null) {
                val list = smcNetworks.networkList
                    .map { IPassWifiData(it) }
                    .sorted()
                    .toMutableList()

                // If iPass left the active WiFi network out of the list, it is put first so the
                // connected network still shows.
                connectionManager.activeNetwork?.let { activeNetwork ->
                    if (activeNetwork is SMCWiFiNetwork && !smcNetworks.networkList.contains(activeNetwork))
                        list.add(0, IPassWifiData(activeNetwork))
                }

                emitter.onNext(list)
            } else
                emitter.onError(SMCException("No networks found"))
        }
    }
}
