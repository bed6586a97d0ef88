/*
 * Background Android service that watches Wi-Fi streams from an injected use-case object and
 * passes filtered results back to that same object. Two stored preferences decide which watchers
 * run: one for the nearby-network list and one for the current connection. Dependencies come from
 * a subcomponent built from FeatureMaster, in onCreate and again on each start command. Every
 * start command first disposes the existing subscriptions, then subscribes again according to the
 * preferences. onDestroy disposes the subscriptions and drops the component.
 */
package com.cyredex.wifi.radar.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.feature.FeatureMaster
import com.cyredex.wifi.radar.feature.wifi.WifiFeatureUseCases
import com.cyredex.wifi.radar.model.preference.AutoConnectPreference
import com.cyredex.wifi.radar.model.preference.WifiWatcherPreference
import com.cyredex.wifi.radar.model.wifi.ConnectedStatus
import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository
import com.cyredex.wifi.radar.util.DisposeMaster
import io.reactivex.Flowable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class WifiWatcherService : Service() {

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    @Inject @FeatureScope lateinit var wifiFeatureUseCases: WifiFeatureUseCases
    @Inject @ApplicationScope lateinit var preferenceRepository: PreferenceRepository

    /**
     * Cached stream; the doFinally in the getter resets it to null, so the next access builds a
     * fresh stream from wifiUseCase.
     */
    private var wifiObservableInstance: Flowable<List<WifiData>>? = null
    private var wifiConnObservableInstance: Flowable<WifiData>? = null


    /**
     * doFinally runs on completion, error or cancellation, so a disposed watcher never leaves a
     * finished stream cached.
     */
    private val wifiObservable : Flowable<List<WifiData>>
        get() {
            if(wifiObservableInstance == null){
                wifiObservableInstance = wifiUseCase.wifiListStream.doFinally {
                    wifiObservableInstance = null
                }
            }
            return wifiObservableInstance!!
        }

    private val wifiConnectionObservable : Flowable<WifiData>
        get() {
            if(wifiConnObservableInstance == null){
                wifiConnObservableInstance = wifiUseCase.wifiStatusStream.doFinally {
                    wifiConnObservableInstance = null
                }
            }
            return wifiConnObservableInstance!!
        }


    private var featureServiceComponent: FeatureServiceComponent? = null

    private val disposeMaster = DisposeMaster()

    /**
     * This is lazy, so its first access must come after injection; before that, reading
     * wifiFeatureUseCases throws UninitializedPropertyAccessException.
     */
    private val wifiUseCase by lazy { wifiFeatureUseCases.onRequestWifiCase() }

    companion object {

        fun getIntent(context: Context): Intent {
            return Intent(context, WifiWatcherService::class.java)
        }

    }

    override fun onCreate() {
        super.onCreate()
        injectDependenciesIfNot()
    }

    /**
     * If FeatureMaster.component returns null, the safe calls skip injection and the lateinit
     * fields stay unset.
     */
    private fun injectDependenciesIfNot() {
        if (featureServiceComponent == null || preferenceRepository == null || wifiFeatureUseCases == null) {
            val master = FeatureMaster.component(baseContext)
            featureServiceComponent = master?.plusServiceComponent()?.build()
            featureServiceComponent?.injectTo(this)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.i("Starting ${WifiWatcherService::class.simpleName}...")
        injectDependenciesIfNot()
        startWifiNotificationBackgroundWatcher()
        // START_REDELIVER_INTENT makes the system restart a killed service and deliver the last
        // intent again.
        return Service.START_REDELIVER_INTENT
    }

    private fun startWifiNotificationBackgroundWatcher() {
        // Clearing first keeps repeated start commands from stacking duplicate subscriptions.
        stopWifiNotificationBackgroundWatcher()

        try {

            if(preferenceRepository.get(WifiWatcherPreference)) {

                disposeMaster.add(wifiObservable
                        .map {
                            wifiFeatureUseCases.onFilterOnlyValidWifiCase(it)
                        }
                        .distinctUntilChanged()
                        .throttleLatest(2, TimeUnit.MINUTES)
                        .filter { it.isNotEmpty() }
                        .subscribeBy(
                                onNext = { wifiFeatureUseCases.onValidWifiFoundCase(it) },
                                onError = { Timber.e(it) }
                        )).commit()

            }

            val autoConnEnabled = preferenceRepository.get(AutoConnectPreference)

            Timber.d("AUTO_CONN_FEATURE -> Auto connect enabled -> $autoConnEnabled")

            if(autoConnEnabled) {

                Timber.d("AUTO_CONN_FEATURE -> Initializing feature")

                disposeMaster.add(wifiConnectionObservable
                        .filter { wifi ->
                            val connectionStatus = wifi.connectionStatus
                            // Here the single-network overload is used, and a null result marks
                            // the network as invalid.
                            val isValid = wifiFeatureUseCases.onFilterOnlyValidWifiCase(wifi) != null
                            connectionStatus is ConnectedStatus && isValid
                        }
                        .subscribeBy(
                                onNext = { wifiFeatureUseCases.onWifiAuthenticatedCase(it) },
                                onError = {
                                    Timber.d("AUTO_CONN_FEATURE -> Error on observable: ${it.message}\n\n${it.stackTrace}")
                                    Timber.e(it)
                                }
                        )).commit()

            }
        } catch (e: UninitializedPropertyAccessException){
            // This is reached when a lateinit dependency was never injected; any watcher
            // subscribed before the failure keeps running.
            Timber.d("AUTO_CONN_FEATURE -> Error on catch: ${e.message}\n\n${e.stackTrace}")
        }

        // Nothing to watch: the service has no reason to keep running
        if(disposeMaster.isHollow){
            stopSelf()
        }

    }

    private fun stopWifiNotificationBackgroundWatcher() {
        // Disposing the subscriptions also runs the doFinally blocks, which clear both cached
        // streams.
        disposeMaster.disposeAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopWifiNotificationBackgroundWatcher()
        // A later start rebuilds the component through injectDependenciesIfNot.
        featureServiceComponent = null
    }


}
