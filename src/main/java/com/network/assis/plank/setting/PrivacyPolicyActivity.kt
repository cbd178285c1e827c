/*
 * Its only control, the finish layout, closes this screen and returns to the one that opened it.
 */
package com.network.assis.plank.setting

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.network.assis.plank.R

/** Shows the privacy policy (its text is in the layout). */
class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout's content view holds the text, which AppStartTest expects to begin with
        // "Privacy Policy".
        setContentView(R.layout.activity_privacy_policy)
        findViewById<RelativeLayout>(R.id.finish_layout).setOnClickListener {
            finish()
        }
    }
}
