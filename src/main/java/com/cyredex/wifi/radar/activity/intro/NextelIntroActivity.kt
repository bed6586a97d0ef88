/*
 * Runs the intro flow. It builds its Dagger subcomponent from the application component and
 * injects the terms URL, the user repository and the view model. It then keeps the navigation
 * graph and the view model in step. Destination changes become IntroScene values for the view
 * model, and the view model's LiveData drives the loading overlay, messages and the activation
 * outcome. A successful activation stores the user, starts features and hands over to
 * FeaturedActivity. Companion helpers let other code reach this activity and navigate it by scene.
 */
package com.cyredex.wifi.radar.activity.intro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity
import com.cyredex.wifi.radar.activity.intro.model.IntroScene
import com.cyredex.wifi.radar.activity.intro.modules.NextelIntroModule
import com.cyredex.wifi.radar.activity.intro.scenes.PermissionFragment
import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModel
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.application.RadarWifiApplication
import com.cyredex.wifi.radar.feature.FeatureMaster
import com.cyredex.wifi.radar.model.user.User
import com.cyredex.wifi.radar.repository.BasicDataRepository
import com.cyredex.wifi.radar.ui.BaseActivity
import com.cyredex.wifi.radar.ui.WebViewerFragment
import javax.inject.Inject
import javax.inject.Named

class NextelIntroActivity : BaseActivity(), PermissionFragment.PermissionRequestListener {

    private lateinit var introComponent: NextelIntroComponent

    @Inject
    @field:Named(NextelIntroModule.TERMS_INJECT_TAG)
    internal lateinit var termsAndConditionsUrl:String

    @Inject
    @ApplicationScope
    internal lateinit var userRepository:BasicDataRepository<User>

    @Inject
    @ActivityScope
    internal lateinit var viewModel: NextelIntroViewModel

    /**
     * Finds the nav host by its container id. When it is absent the result is null, so navigate
     * and listener registration quietly do nothing.
     */
    private fun getNavController():NavController? {
        return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.findNavController()
    }


    private fun navigate(scene: IntroScene) {
        getNavController()?.let {
            when (scene) {
                // Only the terms scene passes arguments, the injected URL bundled for the web
                // viewer.
                IntroScene.TERMS_AND_CONDITIONS ->
                    it.navigate(scene.navId, WebViewerFragment.getBundle(termsAndConditionsUrl))
                else -> it.navigate(scene.navId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity__intro)

        //dependencies
        introComponent = RadarWifiApplication.appComponent(applicationContext)
            .plusIntro()
            .activity(this)
            .build()

        // Must run before setupObservers, because the observers read the lateinit viewModel and
        // userRepository, and reading them before injection throws.
        introComponent.injectTo(this)

        setupObservers()
    }

    override fun onRequestPermission() {
        // Advances the flow only while the permission scene is current, so this callback is
        // ignored on any other scene.
        if (viewModel.currentScene.value == IntroScene.PERMISSION)
            viewModel.onButtonActionClicked()
    }

    override fun onDestroy() {
        super.onDestroy()
        getNavController()?.let{
            nc ->
            navChangeListener.let {
                nc.removeOnDestinationChangedListener(it)
            }
        }
    }

    /**
     * Matches the destination id against each scene's navId. A destination with no matching scene
     * is not reported to the view model.
     */
    private val navChangeListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        IntroScene.values().firstOrNull{ it.navId == destination.id }?.let { newScene ->
            viewModel.onSceneChange(newScene)
        }
    }

    private fun setupObservers() {
        getNavController()?.let {
            nc ->
            nc.addOnDestinationChangedListener(navChangeListener)
        }

        viewModel.loadingVisible.observe(this, Observer {
            setLoading(it, getString(R.string.action_loading))
        })

        // Wraps the action so the message's own action runs first and the view model then learns
        // the message was dismissed.
        viewModel.message.observe(this, Observer { message ->
            message?.let {
                showMessage(
                    it.copy(onActionClick =  {
                            it.onActionClick?.invoke()
                            viewModel.onDismissMessage()
                    })
                )
            }
        })

        // Assumes the user is already set once activation succeeds; a null throws here.
        viewModel.activationState.observe(this, Observer { activationState ->
            if (activationState.successful) {
                val user = viewModel.user.value!!

                userRepository.update(
                    user
                )

                FeatureMaster.get(baseContext).initFeature(user)
                startActivity(FeaturedActivity.getIntent(this))
                // Finishing after the start removes the intro from the back stack, so Back from
                // the featured screen does not return here.
                finish()
            } else {
                // An unsuccessful state shows the activation loading text only while permission is
                // granted and the user is not yet activated. Other states change nothing here.
                if (!activationState.userActivated && activationState.permissionGranted)
                    setLoading(true, getString(R.string.intro_activating_benefit))
            }
        })
    }

    companion object {
        fun getIntent(context: Context):Intent = Intent(context, NextelIntroActivity::class.java)

        /**
         * Returns null when the given activity is null or another type.
         */
        fun get(activity: Activity?):NextelIntroActivity? {
            return try {
                activity as NextelIntroActivity?
            } catch (e:ClassCastException) {
                null
            }
        }

        /**
         * Returns null and does not navigate when the activity is null or of another type.
         */
        fun goTo(activity: Activity?, scene: IntroScene) = get(activity)?.navigate(scene)

        fun viewModel(activity: Activity?):NextelIntroViewModel? = get(activity)?.viewModel
    }
}
