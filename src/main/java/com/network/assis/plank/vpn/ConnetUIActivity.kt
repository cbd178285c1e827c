/*
 * Drives the main VPN screen. Taps on the connect button or the idle animation call startVpn,
 * which picks a connection tactic and port for the selected server, starts the tunnel through
 * PlankVpn and arms a timeout that moves on to the next tactic. Connection state comes back
 * through a PlankVpn status listener. On CONNECTED, the listener reports server info, waits a
 * bounded time for a connect ad, then plays the success animation. Follow-up screens open from
 * EventBus PlankEvent types, which match the numbers handed to the ad calls here. Shared
 * SaveDataUtil flags (vpnConneting, connetedVpn, seletServers) tie the listener, timers and click
 * handlers together, so the order in which they are set matters.
 */
package com.network.assis.plank.vpn

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.encryp.PlankEncryData
import com.network.assis.plank.R
import com.network.assis.plank.function.FunctionActivity
import com.network.assis.plank.googleAd.Ad_Main_connect
import com.network.assis.plank.googleAd.Ad_Nav_ConReport
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.network.ColloctionBean
import com.network.assis.plank.network.HttpClientManage
import com.network.assis.plank.network.NoteList
import com.network.assis.plank.network.Serv_info
import com.network.assis.plank.network.VpnListBean
import com.network.assis.plank.setting.SettingActivity
import com.network.assis.plank.util.AppDataUtil
import com.network.assis.plank.util.PingCompare
import com.network.assis.plank.util.PlankVpn
import com.network.assis.plank.util.SaveDataUtil
import com.network.assis.plank.util.SharepreferenceUtil
import de.blinkt.openvpn.core.ConnectionStatus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException
import java.io.InputStream
import kotlin.random.Random

class ConnetUIActivity : AppCompatActivity() {
    private val CONNECT = "Connect"
    private val CONNECTING = "Connecting"
    private val CONNECTED = "Connected"
    /**
     * Wall-clock millis when the current attempt started; upLoadServerInfo subtracts it from the
     * current time to report fadeTime.
     */
    private var startVpnTime = 0L
    /**
     * Port string picked at random in startVpn from the server's ownerPort entries;
     * upLoadServerInfo parses it with toInt, so it has to hold digits once an attempt has started.
     */
    private var port: String = ""
    private var updateDialog: AlertDialog? = null
    internal var plankAnalytics: FirebaseAnalytics? = null
    private var functionType: Int = 1 // 1 security, 2 booster, 3 ip 4 nettest
    private var warmingDialog: AlertDialog? = null
    private var vpnDissConnetDialog: AlertDialog? = null
    private var forceConnetDialog: AlertDialog? = null
    /**
     * Set on the first CONNECTED state and cleared on DISCONNECTED or CONNECTING, so repeated
     * CONNECTED callbacks run the success steps once per connection.
     */
    private var isToSuccessctivity: Boolean = false
    /**
     * Cleared by setAnimationStatus(2) and set by its end listener, so the success logging and ad
     * run once for that animation.
     */
    private var vpnSucceBoolean = false
    /**
     * Index into typeConn[0].tacticsConfig for the tactic being tried. Each timeout or port-less
     * tactic increments it, startVpn wraps it to 0 past the list end, and a successful connection
     * resets it to 0.
     */
    private var connetModeInt = 0
    /**
     * Protocol type of the tactic in use (2 selects udp, any other value tcp), copied into the
     * upload report.
     */
    private var connetProtocolType = 0
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    private var vpnStatusListener: PlankVpn.PlankVpnStatusListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connet_ui)
        PlankVpn.getInstance().initPlankVpn(this)
        plankAnalytics = FirebaseAnalytics.getInstance(this)
        // Every navigation button refuses while an attempt is in progress (vpnConneting) and shows
        // the connecting toast instead.
        findViewById<RelativeLayout>(R.id.leftToRight).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                showSettingActivity()
            }
        }
        findViewById<TextView>(R.id.security).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                functionType = 1
                // The ad call gets the feature number, but it is the stored functionType that
                // onMessageEvent later passes to FunctionActivity for event types 1 to 4.
                AdmobManage.showIntoAdForFunctionInto(this@ConnetUIActivity, 1)
            }
        }
        findViewById<TextView>(R.id.booster).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                functionType = 2
                AdmobManage.showIntoAdForFunctionInto(this@ConnetUIActivity, 2)
            }
        }
        findViewById<TextView>(R.id.ip_layout).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                functionType = 3
                AdmobManage.showIntoAdForFunctionInto(this@ConnetUIActivity, 3)
            }
        }
        findViewById<TextView>(R.id.net_test).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                functionType = 4
                AdmobManage.showIntoAdForFunctionInto(this@ConnetUIActivity, 4)
            }
        }

        // Starts in the idle animation state, which also sets SaveDataUtil.connetedVpn to false.
        setAnimationStatus(0)
        findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).setOnClickListener {
            SaveDataUtil.vpnConnetFrom = 1
            startVpn()
        }

        findViewById<TextView>(R.id.connect_layout).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                if (SaveDataUtil.connetedVpn) {
                    playVpnDissConnetDialog()
                } else {
                    SaveDataUtil.vpnConnetFrom = 1
                    startVpn()
                }

            }
        }
        // Replaces the listener set a few lines above, since a view keeps only its latest click
        // listener; taps on the idle animation therefore go through the connecting and connected
        // checks.
        findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                if (SaveDataUtil.connetedVpn) {
                    playVpnDissConnetDialog()
                } else {
                    SaveDataUtil.vpnConnetFrom = 1
                    startVpn()
                }

            }
        }
        // The connecting-stage animations only answer with the toast.
        findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).setOnClickListener {
            showConnetingToast()
        }
        findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).setOnClickListener {
            showConnetingToast()
        }
        findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                if (SaveDataUtil.connetedVpn) {
                    playVpnDissConnetDialog()
                } else {
                    SaveDataUtil.vpnConnetFrom = 1
                    startVpn()
                }

            }

        }
        // Picks the initial server and fills the header before the server-list button can be used.
        getMastVpn()
        findViewById<LinearLayout>(R.id.server_list_layout).setOnClickListener {
            if (SaveDataUtil.vpnConneting) {
                showConnetingToast()
            } else {
                toVpnList()
            }
        }
        // Only the state strings are acted on; byte-count updates are ignored.
        vpnStatusListener = object : PlankVpn.PlankVpnStatusListener {
                override fun onPlankByteCountDataChanged(
                    inBytes: Long,
                    outBytes: Long,
                    diffIn: Long,
                    diffOut: Long
                ) {

                }

                override fun onPlankStateStatusChanged(
                    state: String?, level: ConnectionStatus?,
                    status: PlankVpn.PlankVpnStatusRe?
                ) {
                    when (state) {
                        "DISCONNECTED" -> {
                            //vpn 没有连接的情况
                            isToSuccessctivity = false
                            // Clearing this flag makes a running timeout timer cancel itself on
                            // its next tick.
                            SaveDataUtil.vpnConneting = false
                        }

                        "CONNECTING" -> {
                            //vpn正在连接中
                            isToSuccessctivity = false
                        }

                        "CONNECTED" -> {
                            //vpn连接成功
                            if (isToSuccessctivity == false) {
                                // A successful connection resets the tactic index so the next
                                // attempt starts from the first tactic.
                                connetModeInt = 0
                                isToSuccessctivity = true
                                SaveDataUtil.connetedVpn = true
                                HttpClientManage.clearNetCache()
                                // Reports success (linkStatus 0) 3100 ms later, which also starts
                                // the max-connection-time timer.
                                Handler().postDelayed({ upLoadServerInfo(0) }, 3100)
                                // The ad wait decides when the success animation plays.
                                loadMainConnetAd()
                            }
                        }
                    }

                }

            }
        // Paired with the removal in onDestroy; the !! relies on the assignment just above.
        PlankVpn.getInstance().addPlankLodingOpenVpnListener(vpnStatusListener!!)

        getLocalIpLocation()
        var colloctionBean = AppDataUtil.getColloctionBean()
        if (colloctionBean != null) {
            var upgradeDTO = colloctionBean.upgrade
            if (upgradeDTO != null) {
                // An update prompt shows only when the installed version code is below
                // startVersion, e.g. code 12 against startVersion 14.
                var isHasUpdata = AppDataUtil.getAppCode(this) < upgradeDTO.startVersion!!
                if (isHasUpdata) playUpdateDialog(upgradeDTO)
            }
        }
        // The preference defaults to true, so this dialog shows on every launch until its button
        // has been tapped once.
        if (SharepreferenceUtil.getBoolean("PLANK", "forceConnetDialog", true))
            playforceConnetDialogDialog()
    }

    /**
     * Delays the success animation until the main connect ad is ready, for at most conconlo
     * seconds. With conconlo 0 it plays at once. With 8, a CountDownTimer runs for 8000 ms and
     * checks each second. The first tick that finds the ad available cancels the timer and plays
     * the animation early; otherwise onFinish plays it. Because cancel suppresses onFinish,
     * setAnimationStatus(2) runs once either way.
     */
    private fun loadMainConnetAd() {
        if (SaveDataUtil.conconlo == 0) {
            setAnimationStatus(2)

        } else {
            Ad_Main_connect.getInstance().loadAd()
            // Also preloads the report ad when none is cached.
            if (!Ad_Nav_ConReport.getInstance().isAdAvailable) {
                Ad_Nav_ConReport.getInstance().loadAd(false)
            }

            var connetConlo = SaveDataUtil.conconlo * 1000
            object : CountDownTimer(connetConlo.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Log.e("plank_aaa_bbb", millisUntilFinished.toString())
                    if (Ad_Main_connect.getInstance().isAdAvailable) {
                        this.cancel()
                        setAnimationStatus(2)
                    }
                }

                override fun onFinish() {
                    setAnimationStatus(2)

                }

            }.start()

        }
    }

    fun showConnetingToast() {

        Toast.makeText(this, "VPN is connecting, please wait.", Toast.LENGTH_SHORT).show()
    }

    private fun toSuccessActivity() {
        val appIntent = Intent(this, VpnSuccessctivity::class.java)
        startActivity(appIntent)
    }

    private fun toVpnList() {

        val appIntent = Intent(this, VpnListActivity::class.java)
        startActivity(appIntent)
    }

    /**
     * Switches among four stacked Lottie views that play frame ranges. Idle loops 0-235.
     * Connecting plays 237-305 once, then loops 306-530. Success plays 530-630 once. Each state
     * pauses and hides the views it does not use, so only the current stage shows.
     */
    internal fun setAnimationStatus(type: Int) {/*0 未连接  1正在连接中  2连接成功*/
        if (type == 0) {
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).visibility =
                View.VISIBLE
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).setMinAndMaxFrame(
                0, 235
            )
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).repeatCount =
                ValueAnimator.INFINITE
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).playAnimation()

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).pauseAnimation()
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).visibility =
                View.GONE

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).pauseAnimation()
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).visibility =
                View.GONE

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).pauseAnimation()
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).visibility =
                View.GONE
            // Idle also marks the VPN as not connected, which onPause, toVpnDissConnetedActivity
            // and the disconnected path rely on.
            SaveDataUtil.connetedVpn = false
            findViewById<TextView>(R.id.connect_layout).setText(CONNECT)
            findViewById<LottieAnimationView>(R.id.connetting_layout).visibility = View.GONE

        } else if (type == 1) {

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).visibility =
                View.GONE
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).pauseAnimation()

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).pauseAnimation()
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).visibility =
                View.GONE

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).pauseAnimation()
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).visibility =
                View.GONE

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).visibility =
                View.VISIBLE
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).setMinAndMaxFrame(
                237,
                305
            )
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).playAnimation()
            // When the connecting intro range ends, the looping range takes over on the next view.
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).addAnimatorListener(object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).visibility =
                        View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).visibility =
                        View.GONE
                    findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).setMinAndMaxFrame(
                        306,
                        530
                    )
                    findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).repeatCount =
                        ValueAnimator.INFINITE
                    findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).playAnimation()


                }

            })
            findViewById<LottieAnimationView>(R.id.connetting_layout).visibility = View.VISIBLE

        } else if (type == 2) {

            // The connecting overlay stays visible until the success range finishes below.
            findViewById<LottieAnimationView>(R.id.connetting_layout).visibility = View.VISIBLE

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).pauseAnimation()
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout0).visibility =
                View.GONE
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).pauseAnimation()
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout1).visibility =
                View.GONE

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).visibility =
                View.GONE
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout2).pauseAnimation()

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).visibility =
                View.VISIBLE

            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).setMinAndMaxFrame(
                530,
                630
            )
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).playAnimation()
            // Reset before the end listener is attached, so the listener's first run does the
            // success work.
            vpnSucceBoolean = false
            findViewById<LottieAnimationView>(R.id.plank_connet_annimation_layout3).addAnimatorListener(object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    // Guard so the steps below run once even if the end callback fires again.
                    if (!vpnSucceBoolean) {
                        vpnSucceBoolean = true
                        var bundle = Bundle()
                        plankAnalytics?.logEvent("plank_vpn_succeed", bundle)
                        SaveDataUtil.vpnConneting = false
                        findViewById<TextView>(R.id.connect_layout).setText(CONNECTED)
                        findViewById<LottieAnimationView>(R.id.connetting_layout).visibility =
                            View.GONE
                        // Number 5 goes to the ad calls; onMessageEvent maps event 5 to the
                        // success screen.
                        if (Ad_Main_connect.getInstance().isAdAvailable()) {
                            Ad_Main_connect.getInstance()
                                .showAd(this@ConnetUIActivity, 5, "Main_connect")
                        } else {
                            AdmobManage.showIntoAdForConnetVpn(this@ConnetUIActivity, 5)
                        }
                    }


                }

            })

        }
    }

    /**
     * Sends one report for the selected server, with linkStatus 0 for a connected attempt and 1
     * for a timed-out one. Only the 0 case starts UpLoadServerInfoCountDownTimer, reading
     * maxContime as minutes: 30 becomes 30*60*1000 = 1,800,000 ms. The report holds one NoteList
     * with the chosen port, protocol and time elapsed since startVpnTime. With no selected server,
     * serv_info carries only connLink.
     */
    fun upLoadServerInfo(linkStatus: Int) {
        if (linkStatus == 0) {
            var colloctionBean = AppDataUtil.getColloctionBean()
            if (colloctionBean != null) {
                var maxContime = colloctionBean.maxContime!!
                // A zero or negative maxContime starts no timer.
                if (maxContime > 0) {
                    maxContime = maxContime * 60 * 1000
                    UpLoadServerInfoCountDownTimer(maxContime.toLong(), this).start()
                }
            }
        }
        var params = HttpClientManage.getCommonParams(this)
        var localLocation = SaveDataUtil.localLocation
        // The string template yields the text "null" when no location is stored.
        params["mobile_ip"] = "${localLocation?.plankIp}"
        var serv_info = Serv_info()
        serv_info.connLink = connetProtocolType
        var seletServers = SaveDataUtil.seletServers
        if (seletServers != null) {
            serv_info.pingVal = seletServers.pingMs
            serv_info.serversIp = seletServers.proxIp
            serv_info.webCountry = seletServers.vpCountry
            serv_info.alissName = seletServers.alisaName
            var noteLists = ArrayList<NoteList>()
            var noteList = NoteList()
            noteList.point = port.toInt()
            noteList.linkStatus = linkStatus
            noteList.protocolTypes = connetProtocolType
            // E.g. an attempt started at 1,000,000 and reported at 1,012,500 gives 12,500 ms.
            noteList.fadeTime = System.currentTimeMillis() - startVpnTime
            noteLists.add(noteList)
            serv_info.noteList = noteLists
        }
        params["serv_info"] = serv_info
        val baseService = HttpClientManage.baseService
        if (baseService != null) {
            // Nothing is sent when the service is null; the callback object handles the reply.
            baseService.uploadServerInfo(
                params
            )?.enqueue(UpLoadServerInfoCallback())
        }
    }


    /**
     * Tries the tactic at connetModeInt against the selected server. The steps run in order:
     * country check, tactic range check, port selection, optional per-app exclusion, then the
     * start call. A false start result leaves the UI and flags unchanged. A true result arms a
     * timeout that reports failure, advances the tactic and calls startVpn again, so tactics are
     * tried in list order until one connects or the list runs out.
     */
    private fun startVpn() {
        if (SaveDataUtil.localLocation != null) {
            var localLocation = SaveDataUtil.localLocation
            // A CN location shows the warning dialog, and no tunnel starts.
            if ("CN" == localLocation?.plankCountry) {
                playDialog()
                return
            }
        }

        var colloctionBean = AppDataUtil.getColloctionBean()
        // Only the first typeConn entry's tactics are tried.
        var tacticsConfig = colloctionBean.typeConn[0].tacticsConfig
        // Past the last tactic, if not connected, the attempt ends as a failure with ad number 7,
        // which onMessageEvent maps to the failure screen. When already connected, the index only
        // wraps to 0 and the attempt continues.
        if (connetModeInt >= tacticsConfig.size) {
            connetModeInt = 0
            if (!SaveDataUtil.connetedVpn) {
                setAnimationStatus(0)
                PlankVpn.getInstance().stopPlankVpn()
                AdmobManage.showIntoAdForConnetVpn(
                    this@ConnetUIActivity, 7
                )
                return
            }
        }
        var seletServers = SaveDataUtil.seletServers
        // With no selected server, nothing happens and the UI stays as it was.
        if (seletServers == null) {

            return
        }
        var tacticsConfigDTO = tacticsConfig[connetModeInt]
        var ownerPort = seletServers.ownerPort
        var tcpPorts = ArrayList<String>()
        var udpPorts = ArrayList<String>()
        // ownerPort is a comma list of protocol:port pairs. For example,
        // "tcp:443,udp:1194,tcp:8443" gives tcp [443, 8443] and udp [1194]; entries with other
        // prefixes are ignored.
        if (ownerPort != null) {
            var split = ownerPort.split(",")
            for (str in split) {
                if ("tcp" == str.split(":")[0]) {
                    tcpPorts.add(str.split(":")[1])
                } else if ("udp" == str.split(":")[0]) {
                    udpPorts.add(str.split(":")[1])
                }
            }
        }
        // A server that names no port for this tactic's protocol moves on to the next tactic.
        if ((if (tacticsConfigDTO.protocolType == 2) udpPorts else tcpPorts).isEmpty()) {
            connetModeInt++
            startVpn()
            return
        }
        // The !! requires every tactic that reaches here to have protocolType set.
        connetProtocolType = tacticsConfigDTO.protocolType!!
        // Picks a port at random among those for the protocol, e.g. either tcp entry from the
        // example above.
        if (tacticsConfigDTO.protocolType == 2) {
            port = udpPorts.get(Random.nextInt(udpPorts.size))
        } else {
            port = tcpPorts.get(Random.nextInt(tcpPorts.size))
        }
        // iPblock true excludes this app and the Google Play service, framework and store packages
        // from the tunnel; false or null makes no exclusion call.
        if (colloctionBean.iPblock != null) {
            if (colloctionBean.iPblock == true) {

                var disallowedApps = mutableSetOf<String>()
                disallowedApps.add(packageName)
                disallowedApps.add("com.google.android.gms")
                disallowedApps.add("com.google.android.gsf")
                disallowedApps.add("com.android.vending")
                PlankVpn.getInstance().setPlankDisallowPackageAppNames(disallowedApps)
            }

            Log.e("plank_aaa_bbb", "colloctionBean.iPblock${colloctionBean.iPblock}")
        }
        var certifation = PlankEncryData.instance.certifation
        var startVpnBoolean = PlankVpn.getInstance().startPlankVpn(
            this,
            if (tacticsConfigDTO.protocolType == 2) "udp" else "tcp",
            seletServers.proxIp,
            port,
            seletServers.serverName,
            seletServers.passWord,
            seletServers.alisaName,
            certifation,
            true
        )
        // Flags and UI switch to connecting only when the start call reports true.
        if (startVpnBoolean) {
            var bundle = Bundle()
            bundle.putInt("from", SaveDataUtil.vpnConnetFrom)
            plankAnalytics?.logEvent("plank_vpn_start", bundle)
            startVpnTime = System.currentTimeMillis()
            findViewById<TextView>(R.id.connect_layout).setText(CONNECTING)
            setAnimationStatus(1)
            SaveDataUtil.vpnConneting = true
            var timeout: Int = tacticsConfigDTO.timeout
            // A tactic timeout of 0 falls back to 15 seconds, so the timer runs 15,000 ms.
            if (timeout == 0) timeout = 15
            object : CountDownTimer(timeout * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Log.e("plank_aaa_bbb", millisUntilFinished.toString())
                    // Stops watching once the attempt was aborted or has connected; cancel also
                    // keeps onFinish from running.
                    if (!SaveDataUtil.vpnConneting) this.cancel()
                    if (SaveDataUtil.connetedVpn) this.cancel()
                }

                /**
                 * On timeout, reports failure, advances to the next tactic, stops the tunnel and
                 * calls startVpn again after 300 ms.
                 */
                override fun onFinish() {
                    upLoadServerInfo(1)
                    connetModeInt++
                    PlankVpn.getInstance().stopPlankVpn()
                    Handler().postDelayed(Runnable { startVpn() }, 300)
                }

            }.start()

        }
    }

    /**
     * Reached through event 7. Clears the in-progress flag, opens the failure screen and logs a
     * time-out failure.
     */
    fun toVpnFailedActivity() {
        SaveDataUtil.vpnConneting = false
        val appIntent = Intent(this, VpnFailedActivity::class.java)
        startActivity(appIntent)
        var bundle = Bundle()
        bundle.putString("error", "time out")
        plankAnalytics?.logEvent("plank_vpn_fail", bundle)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result for the VPN permission request retries the connection, with vpnConnetFrom set
        // to 1.
        if (requestCode == PlankVpn.VPN_PERMISSION_REQUEST) {
            SaveDataUtil.vpnConnetFrom = 1
            startVpn()
        }
    }

    /**
     * The "type" extra carries the functionType saved when the feature button was tapped.
     */
    private fun toFunctionActivity(type: Int) {
        var appIntent = Intent(this, FunctionActivity::class.java)
        appIntent.putExtra("type", type)

        startActivity(appIntent)

    }

    private fun showSettingActivity() {
        val appIntent = Intent(this, SettingActivity::class.java)
        startActivity(appIntent)
    }


    /**
     * Shown for the CN case. It ignores back and outside taps, so only the OK button closes it.
     * Returns early when the activity is already destroyed.
     */
    fun playDialog() {
        if (isDestroyed()) {
            return
        }
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_warming_layout, null, false)
        warmingDialog = AlertDialog.Builder(this, R.style.StyleDilog).setView(view).create()
        warmingDialog?.setCanceledOnTouchOutside(false)
        warmingDialog?.setCancelable(false)
        warmingDialog?.show()
        warmingDialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        view.findViewById<TextView>(R.id.ok).setOnClickListener {
            warmingDialog?.dismiss()
        }
    }

    /**
     * The dialog's only control clears the preference, so it is not shown on later launches, and
     * starts a connection directly.
     */
    fun playforceConnetDialogDialog() {
        if (isDestroyed()) {
            return
        }
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_force_connet_layout, null, false)
        forceConnetDialog = AlertDialog.Builder(this, R.style.StyleDilog).setView(view).create()
        forceConnetDialog?.setCanceledOnTouchOutside(false)
        forceConnetDialog?.setCancelable(false)
        forceConnetDialog?.show()
        forceConnetDialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        view.findViewById<RelativeLayout>(R.id.force_layout).setOnClickListener {
            forceConnetDialog?.dismiss()
            SharepreferenceUtil.putBoolean("PLANK", "forceConnetDialog", false)
            startVpn()
        }
    }

    /**
     * Offers three choices while connected: change server (opens the list), Later (only closes)
     * and Disconnect.
     */
    fun playVpnDissConnetDialog() {
        if (isDestroyed()) {
            return
        }
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_vpn_dissconnet_layout, null, false)
        vpnDissConnetDialog = AlertDialog.Builder(this, R.style.StyleDilog).setView(view).create()
        vpnDissConnetDialog?.setCanceledOnTouchOutside(false)
        vpnDissConnetDialog?.setCancelable(false)
        vpnDissConnetDialog?.show()
        vpnDissConnetDialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        view.findViewById<TextView>(R.id.change_servers).setOnClickListener {
            vpnDissConnetDialog?.let {
                it.dismiss()
                toVpnList()
            }
        }
        view.findViewById<TextView>(R.id.Later).setOnClickListener {
            vpnDissConnetDialog?.dismiss()
        }
        view.findViewById<TextView>(R.id.Disconnect).setOnClickListener {
            vpnDissConnetDialog?.let {
                it.dismiss()
                // Stops the tunnel, then hands off to ad number 6; event 6 opens the disconnected
                // screen and resets the animation.
                PlankVpn.getInstance().stopPlankVpn()

                AdmobManage.showIntoAdForConnetVpn(this@ConnetUIActivity, 6)

                var bundle = Bundle()
                bundle.putInt("from", SaveDataUtil.vpnConnetFrom)
                plankAnalytics?.logEvent("plank_vpn_stop", bundle)
            }

        }

    }


    override fun onBackPressed() {
        // back press is ignored on this screen
    }


    /**
     * Leaving the screen mid-attempt aborts the attempt. The tunnel stops, and vpnConneting
     * clears, so the timeout timer cancels on its next tick instead of retrying. The UI returns to
     * idle. An established connection is left alone.
     */
    override fun onPause() {
        super.onPause()
        if (SaveDataUtil.vpnConneting && !SaveDataUtil.connetedVpn) {
            PlankVpn.getInstance().stopPlankVpn()
            SaveDataUtil.vpnConneting = false
            setAnimationStatus(0)
        }
    }


    /**
     * Registered here and unregistered in onStop, so events are only received while the activity
     * is started; the isRegistered check avoids registering twice.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    /**
     * Matches the add in onCreate so the PlankVpn singleton no longer calls into this finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        PlankVpn.getInstance().removePlankLodingOpenVpnListener(vpnStatusListener!!)
    }

    /**
     * Logs a screen view tagged with the current vpnState on every resume.
     */
    override fun onResume() {
        super.onResume()

        var bundle = Bundle()
        bundle.putInt("vpn_state", SaveDataUtil.vpnState)

        plankAnalytics?.logEvent("Plank_Main", bundle)
    }

    override fun onStop() {
        super.onStop()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Event 6 handler: resets to idle, which clears connetedVpn, before opening the disconnected
     * screen.
     */
    fun toVpnDissConnetedActivity() {
        setAnimationStatus(0)
        HttpClientManage.clearNetCache()
        var appIntent = Intent(this, VpnDissConnetedActivity::class.java)
        startActivity(appIntent)
    }

    /**
     * Dispatches PlankEvent types on the main thread. 0 is a server change: it refreshes the
     * header, stops an active tunnel and reconnects after 290 ms. 10 reselects a server by ping
     * and connects. 1 to 4 open FunctionActivity with the functionType saved at tap time rather
     * than the event type. A null event matches no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlankEvent?) {
        when (event?.type) {
            0 -> {
                setVpnInfo()
                if (SaveDataUtil.connetedVpn) {
                    SaveDataUtil.connetedVpn = false
                    PlankVpn.getInstance().stopPlankVpn()
                }
                Handler().postDelayed({
                    startVpn()
                }, 290)
            }

            5 -> {
                toSuccessActivity()
            }

            6 -> {
                toVpnDissConnetedActivity()
            }

            7 -> {
                toVpnFailedActivity()
            }

            1, 2, 3, 4 -> {
                toFunctionActivity(functionType)
            }

            10 -> {
                getMastVpn()
                startVpn()
            }
        }
    }


    fun getLocalIpLocation() {
        val ipService = HttpClientManage.iPService
        // No lookup is made when the IP service is null.
        if (ipService != null) {
            ipService.getLocalIpLocation()?.enqueue(GetLocalIpLocationCallback())
        }
    }

    /**
     * Built from the upgrade config. When isForceUpdate is true, the cancel button is hidden, and
     * because the dialog ignores back and outside taps, upgrade is the only control left. Tapping
     * upgrade leaves the dialog open behind the store page.
     */
    fun playUpdateDialog(upgradeDTO: ColloctionBean.UpgradeDTO) {
        if (isDestroyed()) {
            return
        }
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_update_layout, null, false)
        updateDialog = AlertDialog.Builder(this, R.style.StyleDilog).setView(view).create()
        updateDialog?.setCanceledOnTouchOutside(false)
        updateDialog?.setCancelable(false)
        updateDialog?.show()
        val cancel = view.findViewById<TextView>(R.id.update_cancer)

        if (upgradeDTO.isForceUpdate!! == true) {
            cancel.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.title).text = upgradeDTO.upgradeTitle
        view.findViewById<TextView>(R.id.content).text = upgradeDTO.updateMsg
        updateDialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        view.findViewById<TextView>(R.id.update_cancer).setOnClickListener {
            updateDialog?.dismiss()
        }

        view.findViewById<TextView>(R.id.upgrade).setOnClickListener {
            if (updateDialog != null) {
                toGooglePlay()
            }

        }
    }

    /**
     * Opens the app's store page through the market scheme, pinned to the Play Store package. If
     * that launch throws, for example when the store app is missing, it opens the web store page
     * for the same package instead.
     */
    private fun toGooglePlay() {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()

            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Chooses a near-best server by ping. It keeps servers whose couShort appears in
     * advancedCountry, or takes every server when none match, and sorts them with PingCompare.
     * Using the first server after sorting as the baseline, it keeps those under 1.2 times its
     * ping and picks one at random. The pick becomes both mastServers and seletServers. It returns
     * early with no server list.
     */
    fun getMastVpn() {
        var colloctionBean = AppDataUtil.getColloctionBean()
        var listAdvfVpn = ArrayList<VpnListBean.ListServersDTO>()


        var listServers = SaveDataUtil.listServers
        if (listServers == null) return
        if (colloctionBean != null) {
            var advancedCountry = colloctionBean.advancedCountry
            if (advancedCountry != null) {
                var split = advancedCountry.split(",")
                for (s in split) {
                    for (listServersDTO in listServers) {
                        // Matches follow the order of the advancedCountry list, and a server is
                        // added once for each matching entry.
                        if (s == listServersDTO.couShort) {
                            listAdvfVpn.add(listServersDTO)
                        }
                    }
                }
            }
        }

        if (listAdvfVpn.size == 0) {
            // The fallback uses the shared list object itself, so the sort below reorders
            // SaveDataUtil.listServers.
            listAdvfVpn = listServers as ArrayList<VpnListBean.ListServersDTO>
        }

        listAdvfVpn.sortWith(PingCompare())

        if (listAdvfVpn.size == 0) {
            return
        }
        var mast = listAdvfVpn[0]
        var temList = ArrayList<VpnListBean.ListServersDTO>()
        for (listServersDTO in listAdvfVpn) {
            // With a first ping of 50, the cut is 60.0, so a 59 ms server stays and a 60 ms one is
            // dropped. A first ping of 0 keeps none, leaving the earlier selection unchanged.
            if (listServersDTO.pingMs < mast.pingMs * 1.2) {
                temList.add(listServersDTO)
            }
        }
        temList.sortWith(PingCompare())
        if (temList.size > 0) {
            mast = temList.get(Random.nextInt(temList.size))
            SaveDataUtil.mastServers = mast
            SaveDataUtil.seletServers = mast
        }
        setVpnInfo()

    }

    /**
     * Shows the selected server's flag and alias. An icon of "us", for example, loads the asset
     * US.png.
     */
    fun setVpnInfo() {
        if (SaveDataUtil.seletServers != null) {
            findViewById<ImageView>(R.id.server_head_iv).setImageBitmap(
                getImageFromAssetsFile(
                    "${SaveDataUtil.seletServers!!.icon.uppercase()}.png"
                )
            )
            findViewById<TextView>(R.id.sever_head_tv).setText(SaveDataUtil.seletServers!!.alisaName)


        }
    }

    /**
     * Returns null when the asset cannot be opened, and setImageBitmap then shows no image.
     */
    private fun getImageFromAssetsFile(fileName: String): Bitmap? {
        val am: AssetManager = resources.assets
        var image: Bitmap? = null
        try {
            val inputStream: InputStream = am.open(fileName)
            image = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }
}
