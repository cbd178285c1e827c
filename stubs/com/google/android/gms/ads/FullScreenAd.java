/* Stand-in for Google Mobile Ads (no served version has this API): no ad server is reached. */
package com.google.android.gms.ads;

import android.app.Activity;

/** What the stand-in's open and interstitial ads share: show reports shown, then dismissed. */
public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** The host's part: it raises the paid event of a shown ad (no ad server pays here). */
    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback == null) {
            return;
        }
        MobileAds.post(() -> {
            callback.onAdShowedFullScreenContent();
            MobileAds.post(callback::onAdDismissedFullScreenContent);
        });
    }
}
