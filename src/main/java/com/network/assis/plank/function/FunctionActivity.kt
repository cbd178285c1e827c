/*
 * Shows a tool screen for a few seconds, then hands off to its result. onCreate reads the type,
 * starts the IP lookup for type 3 or takes a snapshot of the traffic counters for type 4, and
 * schedules AdmobManage.showIntoAdForFunctionFinish after RUN_TIME_MS. The result opens in
 * onMessageEvent when a PlankEvent of the same type arrives, which EventBus delivers only between
 * onStart and onStop. Type 3 swaps its layout in place and stays open, while the other types start
 * a result screen and finish. The IP reply and the event can arrive in either order, and
 * ipLocation with isResultShown let whichever comes second complete the screen.
 */
package com.network.assis.plank.function

import android.content.Intent
import android.net.TrafficStats
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.network.HttpClientManage
import com.network.assis.plank.network.IpBean
import com.network.assis.plank.util.SaveDataUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs one tool on screen ("type" 1 security, 2 booster, 3 IP location, 4 network test), then goes
 * through the Func_act ad and opens its result.
 */
class FunctionActivity : AppCompatActivity() {
    /**
     * Expected to be 1 to 4: it indexes TITLES as type - 1, so any other value throws in onCreate.
     */
    private var type = 1
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Baselines for measureSpeed, set only for type 4.
     */
    private var startTime = 0L
    private var startRxBytes = 0L
    private var startTxBytes = 0L
    private var ipLocation: IpBean? = null
    /**
     * Set once by showIpLocation; it tells onResponse that the IP layout is up and makes
     * onMessageEvent ignore repeats.
     */
    private var isResultShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function)
        type = intent.getIntExtra("type", 1)
        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.title_text).text = TITLES[type - 1]
        when (type) {
            3 -> lookUpIpLocation()
            4 -> {
                startTime = SystemClock.elapsedRealtime()
                startRxBytes = TrafficStats.getTotalRxBytes()
                startTxBytes = TrafficStats.getTotalTxBytes()
            }
        }
        // Stays pending until onDestroy removes it, so a screen closed within 3 s never asks for
        // the ad.
        handler.postDelayed({ AdmobManage.showIntoAdForFunctionFinish(this, type) }, RUN_TIME_MS)
    }

    /** With the VPN connected, the selected server's address is looked up, else this device's. */
    private fun lookUpIpLocation() {
        val seletServers = SaveDataUtil.seletServers
        val isConneted = SaveDataUtil.connetedVpn && seletServers != null
        // The !! holds because isConneted is true only when the local seletServers is non-null.
        val call = if (isConneted) HttpClientManage.iPService.getIpapiJsonForIp(seletServers!!.proxIp)
        else HttpClientManage.iPService.getLocalIpLocation()
        call?.enqueue(object : Callback<IpBean?> {
            override fun onResponse(call: Call<IpBean?>, response: Response<IpBean?>) {
                // A null body, as on an error status, stores nothing and leaves the IP fields
                // blank.
                val bean = response.body() ?: return
                if (isConneted) SaveDataUtil.selectLocation = bean else SaveDataUtil.localLocation = bean
                // Keeps ipLocation and isResultShown on the main thread, where onMessageEvent also
                // reads them.
                runOnUiThread {
                    ipLocation = bean
                    if (isResultShown) showIpLocation()
                }
            }

            // A failed lookup is dropped, and the IP layout still opens on the event, with empty
            // fields.
            override fun onFailure(call: Call<IpBean?>, t: Throwable) {
            }
        })
    }

    private fun showIpLocation() {
        if (!isResultShown) {
            isResultShown = true
            setContentView(R.layout.activity_ip_location)
            findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener { onBackPressed() }
            findViewById<TextView>(R.id.title_text).text = TITLES[2]
        }
        // Before the reply arrives only the layout is shown; onResponse calls back here to fill
        // it.
        val bean = ipLocation ?: return
        findViewById<TextView>(R.id.ip_name).text = bean.plankIp
        findViewById<TextView>(R.id.country).text = bean.plankCountry
        findViewById<TextView>(R.id.region).text = bean.plankRegion
        findViewById<TextView>(R.id.city).text = bean.plankCity
        findViewById<TextView>(R.id.latitude).text = bean.plankLatitude.toString()
        findViewById<TextView>(R.id.longitude).text = bean.plankLongitude.toString()
    }

    /** Download and upload speed in kb/s over the test, from the device's traffic counters. */
    private fun measureSpeed() {
        // At least one second, so a short run is not divided by a tiny time. Example: 3.5 s with
        // 7340032 bytes received gives 7340032 / 1024 = 7168 KB, and 7168 / 3.5 = 2048 kb/s.
        val seconds = ((SystemClock.elapsedRealtime() - startTime) / 1000.0).coerceAtLeast(1.0)
        // A counter that reads below its baseline, such as TrafficStats.UNSUPPORTED (-1), is
        // clamped to a speed of 0.
        SaveDataUtil.downSpeed = ((TrafficStats.getTotalRxBytes() - startRxBytes).coerceAtLeast(0) / 1024 / seconds).toInt()
        SaveDataUtil.upSpeed = ((TrafficStats.getTotalTxBytes() - startTxBytes).coerceAtLeast(0) / 1024 / seconds).toInt()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again after each return to the foreground, and EventBus throws on a second
        // register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlankEvent?) {
        // Events for other tools are ignored, and isResultShown keeps a second event from
        // rebuilding the IP screen.
        if (event?.type != type || isResultShown) return
        when (type) {
            1 -> startActivity(Intent(this, SecurityActivity::class.java))
            2 -> startActivity(Intent(this, BoostResultActivity::class.java))
            3 -> showIpLocation()
            4 -> {
                measureSpeed()
                startActivity(Intent(this, NetworkTestResult::class.java))
            }
        }
        // The IP result lives in this activity, so only type 3 stays open.
        if (type != 3) finish()
    }

    companion object {
        private const val RUN_TIME_MS = 3000L
        private val TITLES = arrayOf("Security", "Booster", "IP Location", "Network Test")
    }
}
