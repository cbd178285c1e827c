/*
 * Shows the about screen: a row opens PrivacyPolicyActivity, a back control finishes the activity,
 * and a check-update action compares the installed version code with the upgrade threshold from
 * AppDataUtil, then either sends the user to the Play Store or reports that the app is current.
 */
package com.network.assis.plank.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.network.assis.plank.R
import com.network.assis.plank.util.AppDataUtil

class AboutUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        findViewById<RelativeLayout>(R.id.policy).setOnClickListener{
            toPolicy()
        }

        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener{
            onBackPressed()
        }
        val titleText = findViewById<TextView>(R.id.title_text)
        titleText.text = "Set"
        // Nothing happens when there is no upgrade data. For example, version code 5 against
        // startVersion 7 opens the store, while a version code of 7 or higher shows the toast.
        findViewById<TextView>(R.id.check_update).setOnClickListener{
            val upgrade = AppDataUtil.getColloctionBean()?.upgrade
            if(null != upgrade){
                if(AppDataUtil.getAppCode(this) < upgrade.startVersion){
                    toGooglePlay()
                }else{
                    Toast.makeText(this, "The current version is the latest version.", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    override fun onBackPressed() {
        finish()
    }

    private fun toPolicy(){
        startActivity(Intent(this,PrivacyPolicyActivity::class.java))
    }

    private fun toGooglePlay(){
        // Tries the Play Store app first. If starting it throws, for instance because that app is
        // absent, the same listing opens through the web URL instead.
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
}
