/*
 * Shows the result screen after a boost, logs a report event carrying the saved VPN state, and
 * offers three follow-ups: open the VPN connect screen, or start function type 1 or 4 through an
 * AdmobManage interstitial. A native ad is loaded into ad_container in onCreate and is released at
 * most once through destroyAd. The activity is an EventBus subscriber only between onStart and
 * onStop. While registered, events of type 1 to 4 open FunctionActivity with the type stored by
 * the last button pressed, so functionType must be set before the interstitial is requested.
 */
package com.network.assis.plank.function

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.util.SaveDataUtil
import com.network.assis.plank.vpn.ConnetUIActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BoostResultActivity : AppCompatActivity() {
    /**
     * Set by the first destroyAd call, so later calls from the buttons, back press or onDestroy
     * skip AdmobManage.destroy.
     */
    private var isDestroy = false
    private var plankAnalytics: FirebaseAnalytics? = null
    /**
     * Function type chosen by the last follow-up button (1 or 4), and 1 until a button is pressed.
     * It is read when an event arrives, so each button sets it before calling
     * showIntoAdForFunctionInto.
     */
    private var functionType = 1
    /**
     * Key returned by showFuncReport_Nav and passed back to AdmobManage.destroy together with the
     * same container.
     */
    private var navAdName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boost)
        isDestroy = false
        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.title_text).text = "Gamelink result"

        plankAnalytics = FirebaseAnalytics.getInstance(this)
        val boudle = Bundle()
        boudle.putInt("vpn_state", SaveDataUtil.getVpnState())
        plankAnalytics?.logEvent("Plank_boost_report", boudle)


        // The connect prompt is hidden when the VPN is already connected, so the connect button
        // can only be used while disconnected.
        if (SaveDataUtil.isConnetedVpn()) {
            findViewById<LinearLayout>(R.id.vpn_connet_layout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.vpn_connet_layout).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.connet_now).setOnClickListener {
            destroyAd()
                startActivity(Intent(this@BoostResultActivity, ConnetUIActivity::class.java))
                // Tell the connect screen to start connecting once it is open
                Handler().postDelayed({
                    // Records 3 as the connect source before the event is posted. The runnable
                    // still runs after finish() because Handler() keeps it queued on the main
                    // looper. Type 0 is not handled by this activity's own subscriber.
                    SaveDataUtil.setVpnConnetFrom(3)
                    EventBus.getDefault().post(PlankEvent(0))
                },500)

                finish()

        }

        findViewById<TextView>(R.id.check_wifi).setOnClickListener {
            destroyAd()
                functionType = 1
                // destroyAd has already run, so the native ad is released before the interstitial
                // is requested.
                AdmobManage.showIntoAdForFunctionInto(this@BoostResultActivity, 1)

        }

        findViewById<TextView>(R.id.test_layout).setOnClickListener {
            destroyAd()
                functionType = 4
                AdmobManage.showIntoAdForFunctionInto(this@BoostResultActivity, 4)
        }
        // The second argument is 1 when connected and 0 otherwise, while NetworkTestResult and
        // SecurityActivity always pass 1.
        if (SaveDataUtil.isConnetedVpn()) {
            navAdName = AdmobManage.showFuncReport_Nav(findViewById<FrameLayout>(R.id.ad_container), 1)
        } else {
            navAdName = AdmobManage.showFuncReport_Nav(findViewById<FrameLayout>(R.id.ad_container), 0)
        }

    }

    override fun onBackPressed() {
        destroyAd()
        finish()
    }


    /**
     * Back press, every button and onDestroy call this, so the guard makes AdmobManage.destroy run
     * at most once per instance.
     */
    fun destroyAd() {
        if (!isDestroy) {
            isDestroy = true
            AdmobManage.destroy(navAdName, findViewById<FrameLayout>(R.id.ad_container))
        }
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        destroyAd()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so events reach this screen only while it is
        // started.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlankEvent?) {

        // The event type does not pick the screen: all four cases open FunctionActivity with
        // functionType. Null events and other types, such as 0, are ignored.
        when (event?.type) {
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
        }
    }

    private fun toFunctionActivity(type: Int) {
        // The choice travels as the "type" extra, and this activity is not finished, so it stays
        // on the back stack.
        var intent = Intent(this@BoostResultActivity, FunctionActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }


}
