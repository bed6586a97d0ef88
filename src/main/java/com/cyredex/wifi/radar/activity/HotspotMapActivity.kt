package com.cyredex.wifi.radar.activity

import android.annotation.SuppressLint
import android.widget.Toast

import com.bramevel.ui.activity.MapsActivity
import com.cyredex.wifi.radar.util.extension.runBackground

import io.reactivex.Single

class HotspotMapActivity : MapsActivity() {
    override fun onRestart() {
        super.onRestart()
        revalidateConnection()
    }

    override fun onStart() {
        super.onStart()
        revalidateConnection()
    }

    @SuppressLint("CheckResult")
    private fun revalidateConnection() {
        // The ping is waited on off the main thread; its answer comes back on it.
        Single.fromCallable { isInternetConnected() }.runBackground().subscribe { connected ->
            if (!connected) {
                Toast.makeText(applicationContext, "Sem conexão com internet", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    private fun isInternetConnected(): Boolean {
        // The pinged host is the setting (system property) ping.host, google.com unless set.
        val ping = "ping -c 1 -i 5 " + System.getProperty("ping.host", "google.com")
        val process = Runtime.getRuntime().exec(ping)
        return process.waitFor() == 0
    }
}
