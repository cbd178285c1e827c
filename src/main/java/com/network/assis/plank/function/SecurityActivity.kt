/*
 * Shows the security result for the current Wi-Fi connection. Once location permissions are
 * granted, it reads the connection info, looks up the access point's encryption in the scan
 * results, and fills the name, security, BSSID, signal, link speed and saved IP views. The speed
 * line is random, the analytics event records the VPN state, and a native ad is loaded into
 * ad_container. The booster button releases that ad, stores function type 2 and requests an
 * interstitial. While registered with EventBus between onStart and onStop, events of type 1 to 4
 * then open FunctionActivity with the stored type.
 */
package com.network.assis.plank.function

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.util.SaveDataUtil
import com.network.assis.plank.util.SharepreferenceUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SecurityActivity : AppCompatActivity() {
    /**
     * Shared by the booster button and onDestroy, so AdmobManage.destroy runs at most once. This
     * class has no destroyAd method and repeats the check inline.
     */
    private var isDestroy = false
    private var plankAnalytics: FirebaseAnalytics? = null

    /**
     * Only the booster button changes it, to 2, so an event that arrives before that opens type 1.
     */
    private var functionType = 1
    private var navAdName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_result)


        plankAnalytics = FirebaseAnalytics.getInstance(this)
        val boudle = Bundle()
        boudle.putInt("vpn_state", SaveDataUtil.getVpnState())
        plankAnalytics?.logEvent("Plank_security_report", boudle)



        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.title_text).text = "Security Result"
        // The speed shown is not measured. It is a random integer from 300 to 799, redrawn each
        // time onCreate runs.
        findViewById<TextView>(R.id.net_peed).text = "Your network speed is " + (300 until 800).random() + "kb/s" + ","
        findViewById<TextView>(R.id.booster).setOnClickListener {

            if (!isDestroy) {
                isDestroy = true
                AdmobManage.destroy(navAdName, findViewById<FrameLayout>(R.id.ad_container))
            }
                functionType = 2
                AdmobManage.showIntoAdForFunctionInto(this@SecurityActivity, 2)

        }
        // Wi-Fi details are filled only when both location permissions are granted. On a partial
        // grant or a denial this code does not set those views.
        XXPermissions.with(this).permission("android.permission.ACCESS_FINE_LOCATION").permission("android.permission.ACCESS_COARSE_LOCATION")
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (allGranted) {
                        getWifiInfo()
                    }
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {

                }
            })

        navAdName=AdmobManage.showFuncReport_Nav(findViewById<FrameLayout>(R.id.ad_container),1)
    }

    override fun onBackPressed() {
        finish()
    }

    private fun getWifiInfo() {
        // Any exception in this block is caught and logged. This includes the cast on the Wi-Fi
        // NetworkInfo lookup if that lookup returns null. Views set before the exception keep
        // their values, and the rest are left unchanged.
        try {
            var wifiManager: WifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            if (wifiManager.isWifiEnabled == false) {
                wifiManager.setWifiEnabled(true)
            }

            wifiManager.scanResults

            val info: WifiInfo = wifiManager.connectionInfo
            val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) as NetworkInfo


            var name = info.ssid


            // Fall back to the network's extra info when the SSID is empty
            if (("" + name).equals("")) {
                name = "" + wifiNetworkInfo.extraInfo
            }
            // Strips the double quotes that WifiInfo wraps around a UTF-8 SSID. The bare name is
            // the form compared with scan-result SSIDs in getSecurityType.
            if (("" + name).contains("\"")) {
                name = ("" + name).replace("\"", "")
            }
            findViewById<TextView>(R.id.wifi_name).text = "" + name

            findViewById<TextView>(R.id.security).text = getSecurityType(this, "" + name)

            findViewById<TextView>(R.id.mac_address).text = info.bssid

            // Turns RSSI in dBm into a rough percentage by adding 100, so a reading of -55 dBm is
            // shown as 45%.
            var singnal = info.rssi + 100


            findViewById<TextView>(R.id.singnal_strength).text = "" + singnal + "%"


            var linkwidth = info.linkSpeed
            findViewById<TextView>(R.id.connection).text = "" + linkwidth + "Mbps"

            // The IP label is set only when a saved location exists.
            if(SaveDataUtil.getLocalLocation() != null) {
                findViewById<TextView>(R.id.ip_name).text = SaveDataUtil.getLocalLocation()!!.plankIp
            }

        } catch (e: Exception) {
            Log.e("wifi", "getwifi info  erro")
        }
    }


    /**
     * Walks the latest scan results in order and uses the first entry whose SSID equals ssidName
     * and whose capabilities are non-empty. It maps those capabilities to a label:
     * "[WPA2-PSK-CCMP][ESS]" gives WPA2, "[WEP][ESS]" gives WEP and "[ESS]" gives NO. WPA is
     * tested before WEP, so a string containing both gives WPA2. When no entry qualifies, the
     * result is also NO.
     */
    fun getSecurityType(myContext: Context, ssidName: String?): String {

        var mWifiManager: WifiManager = myContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Each call stores 0 under the "golobl" preference key before scanning.
        SharepreferenceUtil.put("golobl", 0)
        var networkBeanList: List<ScanResult> = mWifiManager.scanResults
        Log.e("planWifiName", "goloab_wifi")

        // The first scan result matching the SSID with known capabilities decides the type
        for (i in networkBeanList.indices) {
            if (!TextUtils.isEmpty(networkBeanList[i].SSID)) {
                if (networkBeanList[i].SSID == ssidName) {
                    val capabilities = networkBeanList[i].capabilities
                    // A matching entry with empty capabilities is skipped, and the search goes on
                    // to the next result.
                    if (!TextUtils.isEmpty(capabilities)) {
                        if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                            return "WPA2"
                        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                            return "WEP"
                        } else {
                            return "NO"
                        }
                    }

                }
            }

        }
        return "NO"
    }


    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        if (!isDestroy) {
            isDestroy = true
            AdmobManage.destroy(navAdName, findViewById<FrameLayout>(R.id.ad_container))
        }
    }

    /**
     * Pairs with onStart, where isRegistered prevents a second registration, so events arrive only
     * while the activity is started.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlankEvent?) {
        // Every handled type opens the same screen, chosen by functionType. Null events and other
        // types are ignored.
        when (event?.type) {
            1 -> {
                Log.e("aaaa", "222222")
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

    /**
     * The new screen opens on top, and this activity is not finished, so it stays on the back
     * stack.
     */
    private fun toFunctionActivity(type: Int) {
        var intent = Intent(this@SecurityActivity, FunctionActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }

}
