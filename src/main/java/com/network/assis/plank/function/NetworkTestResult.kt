/*
 * Shows the network test result. It logs a report event with the VPN state, prints the saved
 * download speed and highlights quality labels according to the speed band, then loads a native ad
 * into ad_container. Back press and onDestroy both release that ad through destroyAd, whose flag
 * limits the release to one call.
 */
package com.network.assis.plank.function

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.util.SaveDataUtil

class NetworkTestResult : AppCompatActivity() {
    private var isDestroy = false
    private var plankAnalytics: FirebaseAnalytics? = null
    private var navAdName:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_result)

        isDestroy = false
        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.title_text).text = "Network Test"

        plankAnalytics = FirebaseAnalytics.getInstance(this)
        val boudle = Bundle()
        boudle.putInt("vpn_state", SaveDataUtil.getVpnState())
        plankAnalytics?.logEvent("Plank_network_report", boudle)

        // Speed bands: below 300 nothing is highlighted, 300 to 499 marks sd and Good, and 500 and
        // above marks dp1080 and VeryGood. For example, 350 shows "350kb/s" with sd and Good
        // selected.
        val netSpeed = SaveDataUtil.getDownSpeed()
        findViewById<TextView>(R.id.net_peed).text ="" + netSpeed + "kb/s"
        if (netSpeed >= 300 && netSpeed < 500) {
            findViewById<TextView>(R.id.sd).setBackgroundResource(R.mipmap.select_all2)
            findViewById<TextView>(R.id.Good).setBackgroundResource(R.mipmap.select_all2)
        } else if (netSpeed >= 500) {
            findViewById<TextView>(R.id.dp1080).setBackgroundResource(R.mipmap.select_all2)
            findViewById<TextView>(R.id.VeryGood).setBackgroundResource(R.mipmap.select_all2)
        }
        // Always passes 1 as the second argument, whatever the VPN state.
        navAdName = AdmobManage.showFuncReport_Nav(findViewById<FrameLayout>(R.id.ad_container), 1)
    }

    override fun onBackPressed() {
        destroyAd()
        finish()
    }

    /**
     * At most one destroy per instance, from onBackPressed or onDestroy.
     */
    fun destroyAd() {
        if (!isDestroy) {
            isDestroy = true
            AdmobManage.destroy(navAdName, findViewById<FrameLayout>(R.id.ad_container))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyAd()
    }
}
