/*
 * Report screen for a failed connection. On create it logs a "Plank_Report" Firebase event
 * carrying SaveDataUtil.vpnState and puts an ad into ad_container. Server-list opens
 * VpnListActivity and finishes. Try-again finishes, then 500 ms later sets vpnConnetFrom to 3 and
 * posts PlankEvent 10. Back and close go through AdmobManage with 8, and a type-8 event, delivered
 * only between onStart and onStop, finishes the screen.
 */
package com.network.assis.plank.vpn

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.util.SaveDataUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VpnFailedActivity : AppCompatActivity() {

    private var plankAnalytics: FirebaseAnalytics? = null
    private var navAdName:String=""
    /**
     * True once the ad has been released. Both buttons and onDestroy check it, so
     * AdmobManage.destroy runs at most once per instance.
     */
    private var isDestroy=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_failed)

        // Reset on each create so a new instance always starts with its ad still live.
        isDestroy=false
        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener{
            onBackPressed()
        }

        plankAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        // Example: a connected US server logs 1, another connected server logs 2, and a
        // disconnected state logs 0.
        bundle.putInt("vpn_state", SaveDataUtil.vpnState)
        if (plankAnalytics != null) {
            plankAnalytics?.logEvent("Plank_Report", bundle)
        }

        findViewById<TextView>(R.id.server_list).setOnClickListener{
            if (!isDestroy){
                isDestroy=true
                // The ad is released before leaving; onDestroy then sees the flag and skips a
                // second release.
                AdmobManage.destroy(navAdName,findViewById<FrameLayout>(R.id.ad_container))
            }

            startActivity(Intent(this,VpnListActivity::class.java))
            finish()

        }

        findViewById<TextView>(R.id.try_again).setOnClickListener{
            if (!isDestroy){
                isDestroy=true
                AdmobManage.destroy(navAdName,findViewById<FrameLayout>(R.id.ad_container))
            }

            finish()
            // Posted after finish() on the main looper. Type 10 is not handled here, so another
            // subscriber starts the retry.
            Handler().postDelayed({
                SaveDataUtil.vpnConnetFrom=3
                EventBus.getDefault().post(PlankEvent(10))
            },500)
        }

        navAdName=AdmobManage.showConenctReportNav(findViewById<FrameLayout>(R.id.ad_container),1)
    }

    /**
     * No super call, so back alone never finishes this screen; it waits for the type-8 event.
     */
    override fun onBackPressed() {
        AdmobManage.showIntoAdForVpnReportFinish(this,8)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Only reached for exits that bypassed both buttons, such as back or an external finish.
        if (!isDestroy){
            isDestroy=true
            AdmobManage.destroy(navAdName,findViewById<FrameLayout>(R.id.ad_container))
        }

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlankEvent?) {
        // Only type 8 acts; a null event or any other type does nothing.
        when(event?.type){
            8->{
                finish()

            }
        }
    }

}
