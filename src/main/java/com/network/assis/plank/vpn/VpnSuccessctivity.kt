/*
 * Shows the report screen with a native ad and four tool tiles, each of which goes through an ad
 * call before opening FunctionActivity. A tile tap stores its number in functionType, removes the
 * native ad and passes the same number to the ad call. Events of type 1 to 4 then open
 * FunctionActivity with the stored functionType rather than the event's own type. Back removes the
 * ad and calls the ad with code 8, and an event of type 8 finishes the screen.
 */
package com.network.assis.plank.vpn

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.plank.R
import com.network.assis.plank.function.FunctionActivity
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.util.SaveDataUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VpnSuccessctivity : AppCompatActivity() {

    private var plankAnalytics: FirebaseAnalytics? = null
    /**
     * Number of the last tapped tile: 1 for securyty_layout, 2 for booster, 3 for location and 4
     * for network. It is sent as the "type" extra.
     */
    private var functionType = 1
    /**
     * Makes destroyAd act only once per screen; onCreate resets it.
     */
    private var isDestroy = false
    /**
     * Name returned when the native ad is shown, later passed back to AdmobManage.destroy.
     */
    private var navAdName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_successctivity)
        isDestroy = false
        findViewById<RelativeLayout>(R.id.finish_layout)?.setOnClickListener {
            onBackPressed()
        }
        plankAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putInt("vpn_state", SaveDataUtil.getVpnState())
        plankAnalytics?.logEvent("Plank_Report", bundle)
        //防护
        findViewById<LinearLayout>(R.id.securyty_layout).setOnClickListener {
            functionType = 1
            destroyAd()
            AdmobManage.showIntoAdForFunctionInto(this, 1)
        }
        //加速
        findViewById<LinearLayout>(R.id.booster_layout).setOnClickListener {
            functionType = 2
            destroyAd()
            AdmobManage.showIntoAdForFunctionInto(this, 2)
        }
        //定位
        findViewById<LinearLayout>(R.id.location_layout).setOnClickListener {
            functionType = 3
            destroyAd()
            AdmobManage.showIntoAdForFunctionInto(this, 3)
        }
        //网络
        findViewById<LinearLayout>(R.id.network_layout).setOnClickListener {
            functionType = 4
            destroyAd()
            AdmobManage.showIntoAdForFunctionInto(this, 4)
        }
        navAdName = AdmobManage.showConenctReportNav(findViewById<FrameLayout>(R.id.ad_container), 1)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun destroyAd() {
        // The flag turns repeat calls into no-ops, such as back after a tile tap.
        if (!isDestroy) {
            isDestroy = true
            AdmobManage.destroy(navAdName, findViewById<FrameLayout>(R.id.ad_container))
        }
    }

    /**
     * super isn't called, so the screen closes only when an event of type 8 arrives.
     */
    override fun onBackPressed() {
        destroyAd()
        AdmobManage.showIntoAdForVpnReportFinish(this, 8)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    //事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(plankEvent: PlankEvent?) {
        // All four tile types open FunctionActivity with the stored functionType. For example,
        // tapping booster sets 2, so any of events 1 to 4 then opens type 2.
        when (plankEvent?.type) {
            1 -> {
                toFunctionActivity(functionType)
            }
            2 -> {
                toFunctionActivity(functionType)
            }
            3 -> {
                toFunctionActivity(functionType)
            }
            4 -> {
                toFunctionActivity(functionType)
            }
            8 -> {
                finish()
            }
        }
    }

    /**
     * Starts FunctionActivity on top of this screen without finishing it.
     */
    private fun toFunctionActivity(type: Int) {
        val intent = Intent(this, FunctionActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }
}
