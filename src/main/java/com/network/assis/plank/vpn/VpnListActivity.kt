/*
 * Shows the saved VPN server list, sorted by PingCompare, with the stored mast server in a header
 * row above it, and switches the selected server after an ad step. A tap on a list row or on the
 * header stores that server in cachelistServersDTO. When a VPN is connected, a confirmation dialog
 * opens unless the ad call returns true; otherwise the ad call runs directly, and both paths pass
 * the code 20. An EventBus event of type 20 then runs changeVpn, which saves the candidate as the
 * selected server and closes the screen. Back goes through an ad call with code 9, and an event of
 * type 9 finishes the screen.
 */
package com.network.assis.plank.vpn

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.network.MulltitulRecycleviewBean
import com.network.assis.plank.network.VpnListBean
import com.network.assis.plank.util.PingCompare
import com.network.assis.plank.util.SaveDataUtil

import java.io.IOException
import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VpnListActivity : AppCompatActivity() {

    private var plankAnalytics: FirebaseAnalytics? = null
    /**
     * Server chosen by the last tap on a row or the header. changeVpn saves it as the selected
     * server, so it must be set before an event of type 20 arrives.
     */
    var cachelistServersDTO: VpnListBean.ListServersDTO? = null
    private var serverListAdapter: ServerListAdapter? = null
    var ad_container: FrameLayout? = null
    /**
     * Kept in a field so the dialog's own close and Sure buttons can dismiss it. Each call to
     * playChangeServerDialogDialog replaces it with a new dialog.
     */
    private var changeServerDialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_list)

        findViewById<RelativeLayout>(R.id.finish_layout)?.setOnClickListener {
            onBackPressed()
        }
        plankAnalytics = FirebaseAnalytics.getInstance(this)
        val seletServers = SaveDataUtil.getSeletServers()
        val mastServers = SaveDataUtil.getMastServers()
        mastServers?.let {
            findViewById<TextView>(R.id.vpn_name).text = it.alisaName
            val pingMs = it.pingMs
            findViewById<TextView>(R.id.ping_tv).text = "${pingMs}ms"
            // Ping colour bands: 1 to 100 ms is green, 101 to 300 ms is yellow, and anything else
            // is red, including 0 or negative values. For example, 250 gives yellow and 0 gives
            // red.
            if (pingMs > 0 && pingMs <= 100) {
                findViewById<TextView>(R.id.ping_tv).setTextColor(resources.getColor(R.color.vpn_grenn))
            } else if (pingMs > 100 && pingMs <= 300) {
                findViewById<TextView>(R.id.ping_tv).setTextColor(resources.getColor(R.color.vpn_yellow))
            } else {
                findViewById<TextView>(R.id.ping_tv).setTextColor(resources.getColor(R.color.vpn_red))
            }
        }
        // The selected mark shows only when both servers exist and share the same proxIp. If
        // either one is missing, the plain icon and background are set. If both exist but differ,
        // the layout's defaults stay.
        if (seletServers != null && mastServers != null) {
            if (seletServers.proxIp == mastServers.proxIp) {
                findViewById<ImageView>(R.id.right_icon).setImageResource(R.mipmap.icon_select)
                findViewById<RelativeLayout>(R.id.top_layout).setBackgroundResource(R.drawable.shape_grad_line2)
            }
        } else {
            findViewById<ImageView>(R.id.right_icon).setImageResource(R.mipmap.icon_nor)
            findViewById<RelativeLayout>(R.id.top_layout).setBackgroundResource(R.drawable.shape_buttom_bg_8)
        }



        // With no stored list the method returns here, so the adapter, both click handlers and the
        // analytics event below are all skipped.
        val listServers = SaveDataUtil.getListServers() ?: return
        val pingComparator = PingCompare()
        // Sorts the stored list in place, so the rows appear in PingCompare order.
        Collections.sort(listServers, pingComparator)


        val recycleDatas = mutableListOf<MulltitulRecycleviewBean>()

        for (listServersDTO in listServers) {
            val mulltitulRecycleviewBean = MulltitulRecycleviewBean()
            mulltitulRecycleviewBean.setListServersDTO(listServersDTO)
            recycleDatas.add(mulltitulRecycleviewBean)
        }
        ad_container = FrameLayout(this)
        serverListAdapter = ServerListAdapter(recycleDatas)
        findViewById<RecyclerView>(R.id.server_list_recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.server_list_recyclerview).adapter = serverListAdapter

        // When a VPN is connected and showIntoAdForVpnListReConnetDilog returns false, the
        // confirmation dialog opens right away. The code 20 matches the event type that
        // onMessageEvent maps to changeVpn.
        serverListAdapter?.setLayoutClic { listServersDTO ->
            cachelistServersDTO = listServersDTO
            if (SaveDataUtil.isConnetedVpn()) {
                if (!AdmobManage.showIntoAdForVpnListReConnetDilog(this, 20)) {
                    playChangeServerDialogDialog(cachelistServersDTO)
                }
            } else {
                AdmobManage.showIntoAdForVpnListReConnet(this, 20)
            }
        }

        findViewById<RelativeLayout>(R.id.top_layout).setOnClickListener {
            // Follows the same flow as a row tap, but the candidate is the stored mast server.
            // With no mast server stored, the tap does nothing.
            if (SaveDataUtil.getMastServers() != null) {
                cachelistServersDTO = SaveDataUtil.getMastServers()
                if (SaveDataUtil.isConnetedVpn()) {
                    if (!AdmobManage.showIntoAdForVpnListReConnetDilog(this, 20)) {
                        playChangeServerDialogDialog(cachelistServersDTO)
                    }
                } else {
                    AdmobManage.showIntoAdForVpnListReConnet(this, 20)
                }
            }
        }
        val bundle = Bundle()
        bundle.putInt("vpn_state", SaveDataUtil.getVpnState())
        plankAnalytics?.logEvent("Plank_VPNList", bundle)
    }

    /**
     * Saves the candidate and finishes the screen. After 500 ms on the calling thread's Looper, it
     * sets the connect origin to 2 and posts PlankEvent(0) on the EventBus, even though this
     * activity has already finished.
     */
    fun changeVpn() {
        SaveDataUtil.setSeletServers(cachelistServersDTO)
        finish()
        Handler().postDelayed({
            SaveDataUtil.setVpnConnetFrom(2)
            EventBus.getDefault().post(PlankEvent(0))
        }, 500)

    }

    fun playChangeServerDialogDialog(listServersDTO: VpnListBean.ListServersDTO?) {
        // A dialog can't be shown from a destroyed activity, so the call is dropped in that case.
        if (isDestroyed) {
            return
        }
        val builder = AlertDialog.Builder(this, R.style.StyleDilog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_change_layout, null, false)
        changeServerDialog = builder.setView(view).create()

        if (SaveDataUtil.getSeletServers() != null) {
            view.findViewById<TextView>(R.id.origin_id)?.text = SaveDataUtil.getSeletServers()?.couShort
        }
        view.findViewById<TextView>(R.id.now_ip)?.text = listServersDTO?.couShort
        // Back presses and outside taps can't dismiss the dialog, so only the close icon and the
        // Sure button end it.
        changeServerDialog?.setCanceledOnTouchOutside(false)
        changeServerDialog?.setCancelable(false)
        changeServerDialog?.show()
        // setLayout comes after show, once the dialog's window exists, and sizes the window to its
        // content.
        changeServerDialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        view.findViewById<ImageView>(R.id.close)?.setOnClickListener {
            if (changeServerDialog != null) {
                changeServerDialog?.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.Sure)?.setOnClickListener {
            if (changeServerDialog != null) {
                changeServerDialog?.let { changeServerDialog?.dismiss() }
                // Confirming hands off to the ad call with code 20, the same path a tap takes when
                // no VPN is connected.
                AdmobManage.showIntoAdForVpnListReConnet(this, 20)
            }

        }

    }

    /**
     * Opens an asset and decodes it as a bitmap. If opening throws IOException, it returns the
     * outer null image instead.
     */
    private fun getImageFromAssetsFile(fileName: String): Bitmap? {
        val image: Bitmap? = null
        val am = resources.assets
        try {
            val `is` = am.open(fileName)
            val image = BitmapFactory.decodeStream(`is`)
            `is`.close()
            return image
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image
    }

    /**
     * super isn't called, so back never closes the screen directly. It goes through the ad call
     * with code 9, and the screen closes on an event of type 9.
     */
    override fun onBackPressed() {
        AdmobManage.showIntoAdForVpnListFinish(this, 9)
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Since the subscriber is removed here, events reach this screen only while it is started.
        EventBus.getDefault().unregister(this)
    }

    //事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(plankEvent: PlankEvent?) {
        // Type 9 closes the list and logs the back event, type 20 applies the server change, and
        // other types are ignored.
        when (plankEvent?.type) {
            9 -> {
                finish()
                val bundle = Bundle()
                bundle.putInt("vpn_state", SaveDataUtil.getVpnState())
                plankAnalytics?.logEvent("Plank_VPNList_Back", bundle)
            }
            20 -> {
                changeVpn()
            }
        }
    }
}
