/*
 * Screen shown after a disconnect. Reconnect and change-IP both finish it, then 500 ms later set
 * vpnConnetFrom to 3 and post PlankEvent 0 or 10 on the EventBus; this screen ignores those types,
 * so other subscribers handle them. Back and the close button call AdmobManage with 8, and the
 * screen only finishes when a type-8 event arrives. Events reach it only while it is registered,
 * between onStart and onStop. An ad is put into ad_container on create and released by its
 * returned name on destroy.
 */
package com.network.assis.plank.vpn

import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.util.SaveDataUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VpnDissConnetedActivity : AppCompatActivity() {


    private var navAdName:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_diss_conneted)

        findViewById<LinearLayout>(R.id.reconnect_layout).setOnClickListener{
            finish()
            // The post runs on the main looper after finish(), so the event fires once this screen
            // is already on its way out.
            Handler().postDelayed({
                SaveDataUtil.vpnConnetFrom=3
                EventBus.getDefault().post(PlankEvent(0))
            },500)

        }

        findViewById<LinearLayout>(R.id.change_ip_layout).setOnClickListener{
            finish()
            Handler().postDelayed({
                SaveDataUtil.vpnConnetFrom=3
                EventBus.getDefault().post(PlankEvent(10))
            },500)

        }

        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener{
            onBackPressed()
        }


        // The returned name is kept because onDestroy needs it to release the same ad.
        navAdName=AdmobManage.showConenctReportNav(findViewById<FrameLayout>(R.id.ad_container),1)



    }

    /**
     * super is not called, so back never closes the screen by itself; closing relies on a later
     * type-8 event.
     */
    override fun onBackPressed() {
        AdmobManage.showIntoAdForVpnReportFinish(this,8)
    }

    override fun onStart() {
        super.onStart()
        // The guard avoids EventBus's exception on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        AdmobManage.destroy(navAdName,findViewById<FrameLayout>(R.id.ad_container))

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlankEvent?) {
        when(event?.type){
            8->{
                finish()

            }
        }
    }

}
