package com.cyredex.wifi.radar.activity

import android.widget.Toast

import com.bramevel.ui.activity.MapsActivity

class HotspotMapActivity : MapsActivity() {
    override fun onRestart() {
        super.onRestart()
        revalidateConnection()
    }

    override fun onStart() {
        super.onStart()
        revalidateConnection()
    }

    private fun revalidateConnection() {
        val connected = isInternetConnected()

        if (!connected) {
            Toast.makeText(applicationContext, "Sem conexão com internet", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun isInternetConnected(): Boolean {
        // The pinged host is the setting (system property) ping.host, google.com unless set.
        val ping = "ping -c 1 -i 5 " + System.getProperty("ping.host", "google.com")
        val timer01 = Runtime.getRuntime().exec(ping)
        val i = timer01.waitFor()
        return i == 0
    }
}
