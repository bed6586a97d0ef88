/*
 * Shows the Wi-Fi scan result for the featured screen and switches panels to match the view
 * model's list state. Once the activity exists, it injects its dependencies from the activity
 * component, then wires the buttons, the requirement resolvers and the state observers, in that
 * order. Each new state hides every panel and centres the content, then shows only the panel for
 * that state: the progress bar, an error with retry, an empty message, the requirement prompts or
 * the list. Every view is looked up on each access, so it is null whenever the fragment has no
 * view.
 */
package com.cyredex.wifi.radar.activity.featured.scenes

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity
import com.cyredex.wifi.radar.activity.featured.adapters.WifiListerAdapter
import com.cyredex.wifi.radar.activity.featured.model.WifiListState
import com.cyredex.wifi.radar.activity.featured.viewmodel.WifiViewModel
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.repository.requirement.Requirement
import com.cyredex.wifi.radar.ui.PreloadedFragment
import com.cyredex.wifi.radar.util.extension.hide
import com.cyredex.wifi.radar.util.extension.reObserve
import com.cyredex.wifi.radar.util.extension.setShowing
import com.cyredex.wifi.radar.util.extension.show
import javax.inject.Inject
import timber.log.Timber

open class WifiListerFragment: PreloadedFragment(R.layout.fragment__featured_wifi_list) {

  /**
   * Resolvers take the first entry of the wanted subtype, so only one Wifi and one Location
   * requirement are ever used.
   */
  @Inject
  @FeatureScope
  internal lateinit var requirements: Set<Requirement>

  @Inject @ActivityScope
  internal lateinit var viewModel: WifiViewModel

  /**
   * These getters run findViewById on every access, so they return null before the view is created
   * and after it is destroyed.
   */
  private val exceptionContainer: View?
    get() = view?.findViewById(R.id.wifi_exception_container)
  private val exceptionText: TextView?
    get() = view?.findViewById(R.id.wifi_exception_text)
  private val requirementsContainer: View?
    get() = view?.findViewById(R.id.wifi_requirements_container)
  private val mapsButton: Button?
    get() = view?.findViewById<Button>(R.id.wifi_footer_open_map)

  protected val retryButton: Button?
    get() = view?.findViewById<Button>(R.id.wifi_footer_retry)
  /**
   * Stays null until updateWifiListData installs the first adapter.
   */
  protected val wifiAdapter: WifiListerAdapter?
    get() = wifiRecyclerView?.adapter as WifiListerAdapter?
  protected val wifiRecyclerView: RecyclerView?
    get() = view?.findViewById<RecyclerView>(R.id.wifi_list_recycler)

  private fun injectDependencies() {
    // Both lateinit fields are set only by this call, and the setup steps after it read them.
    FeaturedActivity.component(activity)?.injectTo(this)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    injectDependencies()

    setupComponents()
    setupRequirementsResolvers()
    setupStateObservers()
  }

  protected fun setupComponents() {

    mapsButton?.apply {
      isEnabled = true
      setOnClickListener {
        // Disabling on click blocks repeated taps; onResume turns the button back on.
        isEnabled = false
        viewModel.wifiMapButtonClicked()
      }
    }

    retryButton?.apply {
      isEnabled = true
      setOnClickListener {
        // The button stays disabled until an Error state enables it again.
        isEnabled = false
        viewModel.reloadWifis()
      }
    }

    wifiRecyclerView?.apply {
      isNestedScrollingEnabled = false
      layoutManager = LinearLayoutManager(activity)
    }
  }

  private fun setGravity(gravity: Int) {
    view
      ?.findViewById<LinearLayout>(R.id.wifi_list_layout_container)
      ?.apply {
        (layoutParams as FrameLayout.LayoutParams).run {
          this.gravity = gravity
          layoutParams = this
        }
      }
  }

//region Lifecycle management

  override fun onResume() {
    super.onResume()
    // Re-enables the maps button after the user returns from the screen that its click opened.
    mapsButton?.isEnabled = true
  }

//endregion

//region Requirements resolution

  private fun setupRequirementsResolvers() {
    view?.run {

      findViewById<Button>(R.id.featured_activate_wifi).setOnClickListener {
        // If no Wifi requirement was injected, the tap does nothing.
        requirements.firstOrNull { it is Requirement.Wifi }?.resolve()
      }

      findViewById<Button>(R.id.featured_activate_localization).setOnClickListener {
        requirements.firstOrNull { it is Requirement.Location }?.resolve()
      }
    }
  }

//endregion

  override fun setLoading(loading: Boolean, message: String?) {
    // The message is ignored; only the progress bar's visibility changes.
    view?.findViewById<ProgressBar>(R.id.wifi_list_loading_indicator)?.setShowing(loading)
  }

  protected open fun updateWifiListData(dataSet: List<WifiData>) {
    wifiRecyclerView?.apply {

      // The first call creates the adapter with the data set. Later calls update that same adapter
      // in place, which keeps the recycler's adapter and scroll position.
      if (adapter == null) {
        adapter = WifiListerAdapter(context, layoutInflater, this@WifiListerFragment, dataSet)

      } else {
        (adapter as WifiListerAdapter).updateDataSet(dataSet)
      }
    }
  }

//region Observers

  protected fun setupStateObservers() {
    viewModel.run {
      // Applies the current value right away, but only for Successful, so a list that is already
      // loaded appears without waiting for the observer.
      wifiListState.value.apply {

        when (this) {
          is WifiListState.Successful -> {
            wifiRecyclerView?.show()
            setGravity(Gravity.TOP or Gravity.START)
            updateWifiListData(this.wifiList)
          }
          else -> {}
        }
      }

      // Each single-network change goes straight to the adapter and is dropped if the list has not
      // been built yet.
      wifiDataStatusChange.reObserve(this@WifiListerFragment, Observer { wifiData ->
        wifiAdapter?.updateItem(wifiData)
      })

      wifiListState.reObserve(this@WifiListerFragment, Observer { state ->

        exceptionContainer?.hide()
        retryButton?.hide()
        wifiRecyclerView?.hide()

        exceptionContainer?.hide()
        requirementsContainer?.hide()

        // Centred is the default layout; only Successful switches to top-start.
        setGravity(Gravity.CENTER)

        when (state) {
          is WifiListState.Loading -> {
            setLoading(true)
          }

          else -> {
            setLoading(false)

            when (state) {
              is WifiListState.Error -> {
                Timber.e(state.throwable)

                retryButton?.show()
                retryButton?.isEnabled = true

                exceptionContainer?.show()
                exceptionText?.setText(R.string.featured_wifi_exception_error)
              }

              is WifiListState.Empty -> {
                exceptionContainer?.show()
                exceptionText?.setText(R.string.featured_wifi_exception_nowifi)
              }

              is WifiListState.RequirementsNotMet -> {
                requirementsContainer?.show()

                // The divider appears only when both prompts are shown. For example, noWifi true
                // and noLocalization false shows just the Wi-Fi prompt and no divider.
                view
                  ?.findViewById<View>(R.id.divider_view)
                  ?.setShowing(state.noWifi && state.noLocalization)
                view
                  ?.findViewById<LinearLayout>(R.id.activate_wifi_container)
                  ?.setShowing(state.noWifi)
                view
                  ?.findViewById<LinearLayout>(R.id.activate_localization_container)
                  ?.setShowing(state.noLocalization)
              }

              is WifiListState.Successful -> {
                // Same steps as the immediate path above, so a list restored at start-up and a new
                // list look the same.
                wifiRecyclerView?.show()
                setGravity(Gravity.TOP or Gravity.START)
                updateWifiListData(state.wifiList)
              }
              else -> {}
            }
          }
        }
      })
    }
  }

//endregion
}
