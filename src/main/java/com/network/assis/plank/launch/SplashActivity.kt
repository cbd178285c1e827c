/*
 * Runs the launch flow once consent is stored. It initializes AdmobManage and plays a progress bar
 * timed by remote config. On each progress change it tries to show a loaded ad, but only after a
 * three-second gate has passed. If no ad was shown, the bar's end listener shows one or posts the
 * event itself. SaveDataUtil's show-ad flag is set before every show so that later resumes and
 * listeners stay idle, and onDestroy clears it.
 */
package com.network.assis.plank.launch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.plank.R
import com.network.assis.plank.googleAd.Ad_Load_Open
import com.network.assis.plank.googleAd.Ad_Load_Open_For_Int
import com.network.assis.plank.googleAd.Ad_Main_connect
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import com.network.assis.plank.util.AppDataUtil
import com.network.assis.plank.util.SaveDataUtil
import com.network.assis.plank.util.SharepreferenceUtil
import com.network.assis.plank.vpn.ConnetUIActivity
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_splash.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SplashActivity : AppCompatActivity() {
    /**
     * Read from the launching intent; when true, navigation only closes this screen instead of
     * opening ConnetUIActivity.
     */
    private var isTOContent = false
    private var plankAnalytics: FirebaseAnalytics? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        plankAnalytics = FirebaseAnalytics.getInstance(this)
        isTOContent = intent.getBooleanExtra("isTOContent", false)

    }


    override fun onResume() {
        super.onResume()
        // Without stored consent, this opens LimitActivity and stops; when that screen finishes,
        // this resume runs again.
        if (!SharepreferenceUtil.getBoolean("PLANK", "isRead", false)) {
            startActivity(Intent(this, LimitActivity::class.java))
            return
        }

        // An ad from this flow is already showing, so coming back to the screen must not restart
        // the timers or show another ad.
        if (SaveDataUtil.isShowAd()) {
            return
        }

        var bundle: Bundle = Bundle()
        bundle.putInt("vpn_state", SaveDataUtil.getVpnState())
        plankAnalytics?.logEvent("Plank_Privacy", bundle)

        AdmobManage.initAdmob(applicationContext, true)


        isThreeTimeGO = false
        val lastClickDate: String = SharepreferenceUtil.getString("PLANK", "Ad_Click_Data", "")
        val df = SimpleDateFormat("yyyy-MM-dd") //设置日期格式

        val date = Date()
        val nowTime = df.format(date)
        // When the stored day string is not today's, the NAV_Click counter is reset and today
        // becomes the stored day. The yyyy-MM-dd format makes this happen once per calendar day.
        if (nowTime != lastClickDate) {
            SharepreferenceUtil.putInt("PLANK", "NAV_Click", 0)
            SharepreferenceUtil.putString("PLANK", "Ad_Click_Data", nowTime)
        }
        var plankTime = 10 * 1000

        val readBean = AppDataUtil.getColloctionBean()
        // Config loadtime is in seconds: a loadtime of 8 gives an 8000 ms bar instead of the 10000
        // ms default.
        if (null != readBean) plankTime = readBean.loadtime.toInt() * 1000
        // Ticks every 500 ms for 3000 ms. Calling cancel in onTick stops onFinish, so
        // isThreeTimeGO stays false once isOUt becomes true.
        object : CountDownTimer(3000, 500) {
            override fun onTick(millisUntilFinished: Long) {
                if (SaveDataUtil.isOUt()) {
                    cancel()
                    isThreeTimeGO = false
                }
            }

            override fun onFinish() {
                isThreeTimeGO = true
            }

        }.start()
        splashProgressBar.startAnimotion(plankTime)
        splashProgressBar.getAnimator().addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Cancelling the animator also runs this end callback, so this check stops a
                // second ad once checkOpen has already shown one.
                if (SaveDataUtil.isShowAd()) {
                    return;
                }

                if (SharepreferenceUtil.getBoolean("PLANK", "is_organic", false)) {
                    if (Ad_Load_Open.getInstance().isAdAvailable()) {
                        SaveDataUtil.setShowAd(true)
                        Ad_Load_Open.getInstance().showAdIfAvailable(this@SplashActivity, 15)

                    } else {
                        SaveDataUtil.setShowAd(true)
                        // No open ad is loaded, so the event that onMessageEvent turns into
                        // navigation is posted straight away.
                        EventBus.getDefault().post(PlankEvent(15))
                    }

                } else {
                    SaveDataUtil.setShowAd(true)
                    AdmobManage.showPlankIntAd(this@SplashActivity, 15, Ad_Load_Open_For_Int.getInstance().plankAdName)
                }

            }

        })
        splashProgressBar.setPlankProgressListener(object : SplashProgressBar.OnPlankProgressListener {
            override fun onAnimationChanged() {
                checkOpen()
            }

        })

    }

    private var isThreeTimeGO = false
    /**
     * Runs on every progress change of the bar. When isOUt is true it cancels the bar, which also
     * fires the end listener. Nothing else happens until the three-second timer has finished.
     */
    fun checkOpen() {
        if (SaveDataUtil.isOUt()) {
            splashProgressBar.getAnimator().cancel()
        }
        if (!isThreeTimeGO) {
            return
        }

        // While the VPN is connected, organic users get the open ad and the bar keeps running.
        // Other users need both the interstitial and the Ad_Main_connect ad loaded.
        if (SaveDataUtil.isConnetedVpn()) {
            if (SharepreferenceUtil.getBoolean("PLANK", "is_organic", false)) {
                if (Ad_Load_Open.getInstance().isAdAvailable) {
                    SaveDataUtil.setShowAd(true)
                    Ad_Load_Open.getInstance().showAdIfAvailable(this, 15)


                }

            } else {
                if (Ad_Load_Open_For_Int.getInstance().isAdAvailable && Ad_Main_connect.getInstance().isAdAvailable) {
                    // The flag is set before cancelling so the end listener sees it and returns
                    // instead of showing another ad.
                    SaveDataUtil.setShowAd(true)
                    splashProgressBar.getAnimator().cancel();
                    splashProgressBar.setALLToAnimation();
                    AdmobManage.showPlankIntAd(this, 15, Ad_Load_Open_For_Int.getInstance().plankAdName)
                }
            }
        } else {
            if (Ad_Load_Open_For_Int.getInstance().isAdAvailable) {
                if (SharepreferenceUtil.getBoolean("PLANK", "is_organic", false)) {
                    if (Ad_Load_Open.getInstance().isAdAvailable) {
                        SaveDataUtil.setShowAd(true)
                        splashProgressBar.getAnimator().cancel();
                        Ad_Load_Open.getInstance().showAdIfAvailable(this, 15)

                    }

                } else {
                    SaveDataUtil.setShowAd(true)
                    splashProgressBar.getAnimator().cancel();
                    splashProgressBar.setALLToAnimation();
                    Ad_Load_Open_For_Int.getInstance().showAd(this, 15, Ad_Load_Open_For_Int.getInstance().plankAdName)
                }
            }
        }

    }

    private fun toConnetActivity() {
        if (isTOContent) {
            finish()
        } else {
            startActivity(Intent(this, ConnetUIActivity::class.java))
            finish()
        }

    }

    override fun onStart() {
        super.onStart()
        // EventBus throws on a second registration, so this check guards repeated onStart calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SaveDataUtil.setShowAd(false);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlankEvent?) {
        if (SaveDataUtil.isOUt()) return
        val integer: Int? = event?.type

        if (integer == 15) {
            // Navigates 500 ms after the event, on the main thread, since this subscriber runs
            // there.
            Handler().postDelayed({
                toConnetActivity()
            },500)

        }

    }


    /**
     * Empty body: back presses are ignored, so the splash cannot be left before navigation.
     */
    override fun onBackPressed() {

    }

}
