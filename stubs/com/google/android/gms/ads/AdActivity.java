/* Stand-in for Google Mobile Ads (no served version has this API): no ad server is reached. */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
