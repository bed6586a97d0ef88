/*
 * Activity that hosts bottom-navigation fragments, builds its own injection component once and
 * hands it to those fragments through the companion's component(). Wi-Fi watching alternates with
 * the lifecycle: the injected handler watches while the activity is started, and the watcher
 * service is started on stop and stopped on start.
 */
package com.cyredex.wifi.radar.activity.featured

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.featured.handlers.SpecialConnectionHandler
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.feature.FeatureMaster
import com.cyredex.wifi.radar.service.WifiWatcherService
import com.cyredex.wifi.radar.ui.BaseActivity

import javax.inject.Inject

open class FeaturedActivity : BaseActivity() {

    private var component: FeatureActivityComponent? = null

    @ActivityScope
    @Inject
    internal lateinit var connectionHandler: SpecialConnectionHandler

    /**
     * Valid only after setContentView, since nav_host_fragment must already exist and be a
     * NavHostFragment for the cast.
     */
    protected val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController

    private fun injectDependencies() {
        // The null check lets both onCreate and onStart call this, with injection done only on the
        // first call.
        if (component == null) {
            component = FeatureMaster.component(baseContext)
                ?.plusActivityComponent()
                ?.activity(this)
                ?.build()
            component!!.injectTo(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity__featured)
        injectDependencies()
        setupNavigation()
    }

    override fun onStop() {
        super.onStop()
        connectionHandler.unwatch()
        startService(wifiWatcherIntent)
    }

    override fun onStart() {
        super.onStart()
        // On the first start this is a no-op because onCreate already injected; it keeps
        // connectionHandler set before watch().
        injectDependencies()
        connectionHandler.watch()
        stopService(wifiWatcherIntent)
    }

    /**
     * Open so subclasses can replace the bottom-navigation wiring.
     */
    protected open fun setupNavigation() {
        findViewById<BottomNavigationView>(R.id.menu_navigation_view).setupWithNavController(navController)
    }

    private val wifiWatcherIntent: Intent
        get() = WifiWatcherService.getIntent(applicationContext)

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, FeaturedActivity::class.java)
        }

        // Returns null for a null activity and, through the caught cast failure, for any activity
        // that is not a FeaturedActivity.
        fun get(activity: Activity?): FeaturedActivity? {
            return try {
                activity as FeaturedActivity?
            } catch (e: ClassCastException) {
                null
            }
        }

        // Gives fragments the shared component; null when the host is not a FeaturedActivity or
        // has not built one.
        fun component(activity: Activity?): FeatureActivityComponent? {
            return get(activity)?.component
        }
    }
}
