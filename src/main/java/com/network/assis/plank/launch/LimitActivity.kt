/*
 * Shows the privacy consent screen. The agreement box starts checked, and the policy link opens
 * PrivacyPolicyActivity. The start button acts only while the box is checked: it logs an analytics
 * event, stores the isRead flag that SplashActivity.onResume checks, and finishes. On Android 8.0
 * and later the screen also registers the Plank_vpn notification channel.
 */
package com.network.assis.plank.launch

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.network.assis.plank.R
import com.network.assis.plank.setting.PrivacyPolicyActivity
import com.network.assis.plank.util.SaveDataUtil
import com.network.assis.plank.util.SharepreferenceUtil
import kotlinx.android.synthetic.main.activity_limit.*

class LimitActivity : AppCompatActivity() {
    private var plankAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit)
        plankAnalytics = FirebaseAnalytics.getInstance(this)
        policy.getPaint().flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        readbox.setChecked(true)
        policy.setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
        start.setOnClickListener {
            if (readbox.isChecked()) {
                var bundle: Bundle = Bundle()
                bundle.putInt("vpn_state", SaveDataUtil.getVpnState())
                plankAnalytics?.logEvent("Plank_Privacy", bundle)
                // Once this flag is true, SplashActivity stops opening this screen on resume.
                SharepreferenceUtil.putBoolean("PLANK", "isRead", true)
                finish();

            }

        }

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE keeps this channel's notifications out of the shade, and re-creating
            // an existing channel id does not duplicate it.
            val channel = NotificationChannel("Plank_vpn", "Plank_vpn", NotificationManager.IMPORTANCE_NONE)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            channel.lightColor = Color.WHITE
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

    }


}
