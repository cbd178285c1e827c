/*
 * Presents a settings screen whose rows open the about screen, share a store link, show a
 * five-star rating dialog, or start one of three functions after an ad. The function buttons store
 * the chosen number in functionType and hand off to AdmobManage. FunctionActivity is launched
 * later, when a PlankEvent arrives over EventBus, and the activity only receives those events
 * between onStart and onStop. The rating dialog shares rate and the five star views with
 * rateStart, which updates them as stars are tapped. The OK handler then reads rate to choose
 * between a thank-you toast and the Play Store.
 */
package com.network.assis.plank.setting

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.network.assis.plank.R
import com.network.assis.plank.function.FunctionActivity
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.modle.PlankEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<RelativeLayout>(R.id.about_layout).setOnClickListener{
            toAboutActivity()
        }

        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener{
            onBackPressed()
        }

        findViewById<RelativeLayout>(R.id.share_layout).setOnClickListener{
            shareFriend()
        }
        val titleText = findViewById<TextView>(R.id.title_text)
        titleText.text = "Set"
        findViewById<RelativeLayout>(R.id.rate_layout).setOnClickListener{
            playDialog()
        }
        // Each of these three buttons records its function number (1, 2 or 4) in functionType
        // before calling AdmobManage, so a later EventBus event opens the function chosen last.
        findViewById<TextView>(R.id.security).setOnClickListener{
            functionType = 1
            AdmobManage.showIntoAdForFunctionInto(this, 1)
        }
        findViewById<TextView>(R.id.booster).setOnClickListener{
            functionType = 2
            AdmobManage.showIntoAdForFunctionInto(this, 2)
        }
        findViewById<TextView>(R.id.network).setOnClickListener{
            functionType = 4
            AdmobManage.showIntoAdForFunctionInto(this, 4)
        }

    }

    private fun toAboutActivity(){
        startActivity(Intent(this,AboutUsActivity::class.java))
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Sends the fixed store link as plain text through ACTION_SEND, with no chooser wrapped around
     * the intent.
     */
    private fun shareFriend(){
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.network.assis.plank")
        shareIntent.setType("text/plain")
        startActivity(shareIntent)
    }

    /**
     * This state is shared by playDialog, rateStart and the OK handler. rate stays -1 until a star
     * is tapped, and the five image fields are rebound to the newest dialog's views each time
     * playDialog runs.
     */
    private var rateDialog: AlertDialog? = null

    private var rate = -1
    private var rate0: ImageView? = null
    private var rate1: ImageView? = null
    private var rate2: ImageView? = null
    private var rate3: ImageView? = null
    private var rate4: ImageView? = null

    fun playDialog() {
        // Clears any earlier pick so a reopened dialog starts with no rating, and does nothing
        // more if the activity is already destroyed.
        rate = -1
        if (isDestroyed()) {
            return
        }

        val rateView: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_rate_layout, null, false)

        rateDialog = AlertDialog.Builder(this, R.style.StyleDilog).setView(rateView)
            .create()
        // Back presses and outside touches do not dismiss this dialog, so only the close icon or
        // the OK button ends it.
        rateDialog!!.setCanceledOnTouchOutside(false)
        rateDialog!!.setCancelable(false)
        rateDialog!!.show()
        val dialogWindow = rateDialog!!.window
        if (null != dialogWindow) {
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // The action depends on rate: -1 (no star tapped) just dismisses, 0 to 2 shows a toast,
        // and 3 or 4 opens the Play Store. For example, tapping the fourth star sets rate to 3 and
        // sends the user to the store.
        rateView.findViewById<TextView>(R.id.ok).setOnClickListener {
            if (null != rateDialog) {
                if (rate >= 0 && rate < 3) {
                    Toast.makeText(this, "hanks for your support, we will continue to work hard.", Toast.LENGTH_SHORT).show()
                } else if (rate >= 3) {
                    toGooglePlay()
                }
                rateDialog?.dismiss()
            }
        }
        rateView.findViewById<ImageView>(R.id.close).setOnClickListener {
            rateDialog?.dismiss()
        }
        rate0 = rateView.findViewById(R.id.rate0)
        rate0?.setOnClickListener{
            rateStart(0)
        }
        rate1 = rateView.findViewById(R.id.rate1)
        rate1?.setOnClickListener{
            rateStart(1)
        }
        rate2 = rateView.findViewById(R.id.rate2)
        rate2?.setOnClickListener{
            rateStart(2)
        }
        rate3 = rateView.findViewById(R.id.rate3)
        rate3?.setOnClickListener{
            rateStart(3)
        }
        rate4 = rateView.findViewById(R.id.rate4)
        rate4?.setOnClickListener{
            rateStart(4)
        }
    }

    /**
     * Stores the zero-based star index in rate, gives stars 0 through start the xuanzhong image
     * and the rest weixuanzhong. For example, rateStart(2) shows rate0 to rate2 as xuanzhong and
     * rate3 and rate4 as weixuanzhong. Values outside 0 to 4 change rate but no images.
     */
    private fun rateStart(start:Int){
        rate = start
        when(start){
            0->{
                rate0?.setImageResource(R.mipmap.xuanzhong)
                rate1?.setImageResource(R.mipmap.weixuanzhong)
                rate2?.setImageResource(R.mipmap.weixuanzhong)
                rate3?.setImageResource(R.mipmap.weixuanzhong)
                rate4?.setImageResource(R.mipmap.weixuanzhong)
            }
            1->{
                rate0?.setImageResource(R.mipmap.xuanzhong)
                rate1?.setImageResource(R.mipmap.xuanzhong)
                rate2?.setImageResource(R.mipmap.weixuanzhong)
                rate3?.setImageResource(R.mipmap.weixuanzhong)
                rate4?.setImageResource(R.mipmap.weixuanzhong)
            }
            2->{
                rate0?.setImageResource(R.mipmap.xuanzhong)
                rate1?.setImageResource(R.mipmap.xuanzhong)
                rate2?.setImageResource(R.mipmap.xuanzhong)
                rate3?.setImageResource(R.mipmap.weixuanzhong)
                rate4?.setImageResource(R.mipmap.weixuanzhong)
            }
            3->{
                rate0?.setImageResource(R.mipmap.xuanzhong)
                rate1?.setImageResource(R.mipmap.xuanzhong)
                rate2?.setImageResource(R.mipmap.xuanzhong)
                rate3?.setImageResource(R.mipmap.xuanzhong)
                rate4?.setImageResource(R.mipmap.weixuanzhong)
            }
            4->{
                rate0?.setImageResource(R.mipmap.xuanzhong)
                rate1?.setImageResource(R.mipmap.xuanzhong)
                rate2?.setImageResource(R.mipmap.xuanzhong)
                rate3?.setImageResource(R.mipmap.xuanzhong)
                rate4?.setImageResource(R.mipmap.xuanzhong)
            }
        }
    }

    private fun toGooglePlay(){
        // Uses the same two-step attempt as the about screen: the Play Store app through a market
        // URI, then the web listing if that start throws.
        try {
            val uri = Uri.parse("market://details?id=" + getPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

    }

    /**
     * Registration is tied to onStart and onStop, so PlankEvent posts reach onMessageEvent only
     * while this screen is started. The isRegistered check prevents a second registration.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    // Function picked before the interstitial ad was shown
    private var functionType = 1

    //EventBus主线程事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: PlankEvent?) {
        // Types 1 to 4 all lead to the same call, so the event type only decides whether to
        // navigate, and functionType decides which function opens. Null events and other types are
        // ignored.
        when(messageEvent?.type){
            1 ->{
                toFunctionActivity(functionType)
            }
            2 ->{
                toFunctionActivity(functionType)
            }
            3 ->{
                toFunctionActivity(functionType)
            }
            4 ->{
                toFunctionActivity(functionType)
            }
        }

    }
    private fun toFunctionActivity(type:Int){
        startActivity(
            Intent(this, FunctionActivity::class.java)
                .putExtra("type", type))
    }
}
