package com.network.assis.plank.vpn

import android.os.CountDownTimer
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.util.PlankVpn
import com.network.assis.plank.util.SaveDataUtil
import org.greenrobot.eventbus.EventBus

/**
 * The session limit: when it runs out while connected, the connection is ended the way the
 * Disconnect button ends it.
 */
class UpLoadServerInfoCountDownTimer(millisInFuture: Long, private val activity: ConnetUIActivity) :
    CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        if (SaveDataUtil.connetedVpn) {
            PlankVpn.getInstance().stopPlankVpn()
            // 6 leads ConnetUIActivity to the disconnected report, as after Disconnect. With the
            // main screen stopped nobody receives it: the screen is set to idle for its return.
            if (EventBus.getDefault().isRegistered(activity)) AdmobManage.showIntoAdForConnetVpn(activity, 6)
            else activity.setAnimationStatus(0)
        }
    }
}
