/*
 * Shows the splash layout, injects a SplashBehaviour and, on the first resume, lets it start the
 * next screen before the splash finishes itself. One field holds the subscription. It both blocks
 * a second start on later resumes and is disposed when the activity is destroyed.
 */
package com.cyredex.wifi.radar.activity.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.application.BaseApplication
import com.cyredex.wifi.radar.ui.BaseActivity
import com.cyredex.wifi.radar.util.extension.show
import com.cyredex.wifi.radar.util.extension.runBackground
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SplashActivity : BaseActivity() {

    companion object {
        fun bringUp(context: Context) {
            val starter = Intent(context, SplashActivity::class.java).also {
                // CLEAR_TASK only takes effect together with NEW_TASK; it empties the current task
                // so the splash becomes its only activity, and NEW_TASK also allows starting from
                // a non-activity context.
                it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(starter)
        }
    }

    @Inject
    internal lateinit var splashBehaviour: SplashBehaviour


    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity__splash)
        // Injection must finish here, before onResume reads the lateinit behaviour, or that read
        // throws.
        BaseApplication.appComponent(applicationContext).injectTo(this)
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // Runs on the first resume only, so a return to the splash starts no second screen. The
        // splash finishes 8 seconds after the behaviour completes, so the next screen is already
        // started by then; onDestroy ends the wait.
        if (disposable == null)
            disposable = splashBehaviour.resolve(this).delay(8, TimeUnit.SECONDS).runBackground().subscribe { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending delay so finish is not called after destruction.
        disposable?.dispose()
    }

    @SuppressLint("SetTextI18n")
    private fun setupComplementaryData() {
        findViewById<TextView>(R.id.debug__complementary_info).apply {
            text = "release mode"
            show()
        }
    }

}
