/*
 * Drives the Wi-Fi list screen by validating requirements first and, only once all are met,
 * streaming the Wi-Fi list and connection status from the use cases into LiveData. The list state
 * moves through Loading, Empty, Successful, RequirementsNotMet or Error. The status stream emits a
 * network only when its status code changes. Both subscriptions are stored in a DisposeMaster and
 * disposed on every reload and in onCleared. Connect and disconnect delegate to the use cases, and
 * the map button uses the held activity.
 */
package com.cyredex.wifi.radar.activity.featured.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyredex.wifi.radar.activity.HotspotMapActivity
import com.cyredex.wifi.radar.activity.featured.model.WifiListState
import com.cyredex.wifi.radar.feature.wifi.WifiFeatureUseCases
import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.ui.BaseActivity
import com.cyredex.wifi.radar.util.DisposeMaster
import com.cyredex.wifi.radar.util.extension.mutate
import com.cyredex.wifi.radar.util.extension.runBackground
import io.reactivex.BackpressureStrategy
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class WifiViewModelImpl(
    // Replaced by the activity of each new screen, so a kept model never holds a destroyed one.
    internal var activity: BaseActivity,
    private val featureUseCases: WifiFeatureUseCases
) : ViewModel(), WifiViewModel {

  /**
   * Exposed read-only; this class writes it through the mutate() extension.
   */
  override val wifiListState: LiveData<WifiListState> = MutableLiveData()
  override val wifiDataStatusChange: LiveData<WifiData> = MutableLiveData()

  private val disposeMaster = DisposeMaster()

  init {
    // reset runs first so observers start from Empty, and loadWifis then switches straight to
    // Loading.
    reset()
    loadWifis()
  }

  fun reset() {
    disposeMaster.disposeAll()
    wifiListState.mutate().value = WifiListState.Empty
  }

  override fun onCleared() {
    super.onCleared()
    disposeMaster.disposeAll()
  }

  override fun reloadWifis() = loadWifis()

  private fun loadWifis() {
    wifiListState.mutate().value = WifiListState.Loading
    // Disposing before subscribing stops a reload from leaving the previous two subscriptions
    // running beside the new ones.
    disposeMaster.disposeAll()
    // Pass a report only when every requirement is met; otherwise show the unmet requirements
    val requirementsStream = featureUseCases.onRequestRequirementsValidationCase()
        .filter {
          when {
            // An empty requirement list counts as met, since all returns true when there are no
            // elements.
            it.all { it.isMet } -> true
            else -> {
              // The failing report is posted to the UI thread, like the other list state writes,
              // and then dropped from the stream.
              activity.runOnUiThread {
                wifiListState.mutate().value = WifiListState.RequirementsNotMet(it)
              }
              false
            }
          }
        }
        .toFlowable(BackpressureStrategy.LATEST)
        .replay(1).refCount()
    val (wifiListStream, wifiStatusStream) = featureUseCases.onRequestWifiCase()
    val listStream = requirementsStream
        .switchMap {
          wifiListStream.distinctUntilChanged()
        }
        .runBackground()
    disposeMaster.add(listStream
        .subscribeBy(
            onError = {
              Timber.e(it)
              activity.runOnUiThread {
                wifiListState.mutate().value = WifiListState.Error(it)
              }
            },
            onComplete = { Timber.d("COMPLETED") },
            onNext = {
              activity.runOnUiThread {
                // An empty list maps to Empty rather than to Successful with no items.
                when (it.isEmpty()) {
                  true -> wifiListState.mutate().value = WifiListState.Empty
                  false -> wifiListState.mutate().value = WifiListState.Successful(it)
                }
              }
            }
        ))
        .to(REQUEST_WIFI_DISPOSABLE)
    val statusStream = requirementsStream
        .switchMap {
          // Only items whose status code differs from the previous one pass; codes 2, 2, 3 yield
          // the first 2 and the 3.
          wifiStatusStream.distinctUntilChanged { old, new -> old.connectionStatus.statusCode == new.connectionStatus.statusCode }
        }
        .runBackground()
    disposeMaster.add(statusStream
        .subscribeBy(
            onError = {
              Timber.e(it)
              activity.runOnUiThread {
                // Status stream errors also land in the list state and replace any shown list.
                wifiListState.mutate().value = WifiListState.Error(it)
              }
            },
            onNext = {
              wifiDataStatusChange.mutate().value = it
            }
        ))
        .to(REQUEST_STATUS_DISPOSABLE)
  }

  override fun wifiMapButtonClicked() {
    // Uses the activity the module last assigned.
    activity.startActivity(Intent(activity, HotspotMapActivity::class.java))
  }

  @SuppressLint("CheckResult")
  override fun connect(wifi: WifiData) {
    // The use case's return value is not kept; the CheckResult lint warning is suppressed for
    // that.
    featureUseCases.onWifiConnectCase(wifi)
  }

  @SuppressLint("CheckResult")
  override fun disconnect(wifi: WifiData) {
    featureUseCases.onWifiDisconnectCase(wifi)
  }

  companion object {

    /**
     * Keys under which DisposeMaster stores each subscription.
     */
    private const val REQUEST_WIFI_DISPOSABLE = "REQUEST_WIFI"
    private const val REQUEST_STATUS_DISPOSABLE = "REQUEST_STATUS"
  }
}
