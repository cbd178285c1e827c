/*
 * Keeps one app open ad from the Google Mobile Ads SDK loaded and shows it on request. initOpenAd
 * stores a context and a short unit id. loadAd builds the full unit id and requests a portrait ad,
 * caching the result together with its load time. isCache treats a cached ad as usable for one
 * hour. showAdIfAvailable shows the cached ad or starts a new load; when the ad is dismissed or
 * fails to show, it posts a PlankEvent carrying the stored type through EventBus.
 */
package com.network.assis.plank.googleAd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.network.assis.plank.PlankApplication;
import com.network.assis.plank.R;
import com.network.assis.plank.modle.PlankEvent;
import com.network.assis.plank.util.SaveDataUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页广告
 */
public class OpenTwoManage {
    /**
     * Eagerly created single instance, so every field below is shared by all callers in the
     * process.
     */
    private static final OpenTwoManage adStartManage = new OpenTwoManage();
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * Epoch milliseconds of the last successful load; it stays 0 until then, when appOpenAd is
     * also null and isCache fails on that check first.
     */
    private long loadTime = 0;
    private Context mContext;
    private String tag = "Plank";
    /**
     * Suffix of the unit id; while it is empty, loadAd returns without requesting anything.
     */
    String admobShortAd = "";
    /**
     * Captured from the VPN state when the ad finished loading, not when it is shown.
     */
    public boolean isVpnAd = false;
    /**
     * Type echoed in the PlankEvent after the ad closes; it keeps its value until the next call to
     * the two-argument show overload.
     */
    private int mtype = 0;

    public static OpenTwoManage getInstance() {
        return adStartManage;
    }

    private OpenTwoManage() {
    }

    /**
     * The context and id are stored even when the id is empty, so later loadAd calls exit early
     * instead of requesting with a bare prefix.
     */
    public void initOpenAd(Context context, String id) {
        this.mContext = context;
        admobShortAd = id;
        if (id.length() == 0) {
            return;
        }
        loadAd();
    }

    public void loadAd() {
        // Falls back to the application object when loadAd runs before initOpenAd, for example
        // from showAdIfAvailable.
        if (mContext == null) {
            mContext = PlankApplication.Companion.getPlankApplication();
        }
        // Together with the isCache check, this keeps at most one request in flight and skips
        // reloading while a fresh ad exists.
        if (isLoadingAd) {
            Log.d(tag, ("open two 广告正在拉取"));
            return;
        }
        if (isCache()) {
            Log.d(tag, ("open two 广告already loaded"));
            return;
        }
        if (admobShortAd.length() == 0) {
            return;
        }
        // The full unit id is the string resource prefix followed by the short id.
        String id = mContext.getString(R.string.admob_ad_id) + admobShortAd;
        Log.d(tag, ("开始拉取open two广告 id:" + admobShortAd));


        // Set before the asynchronous load so that calls made while it runs return early; both
        // callbacks clear it again.
        isLoadingAd = true;
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        AppOpenAd.load(
                mContext,
                id,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();
                        Log.d(tag, ("拉取open two广告成功 id:" + admobShortAd));
                        boolean isPlankConnectVpn = SaveDataUtil.Companion.isConnetedVpn();
                        if (isPlankConnectVpn) {
                            isVpnAd = true;
                        } else {
                            isVpnAd = false;
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves appOpenAd as it was and does not retry; the next
                        // loadAd or showAdIfAvailable call tries again.
                        isLoadingAd = false;
                        Log.d(tag, ("拉取open two广告失败 id:" + admobShortAd));
                    }
                });
    }

    /**
     * Checks whether the ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: loaded 30 minutes ago gives 1,800,000 ms, which is below 3,600,000 × 1, so the
        // ad still counts as fresh.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    public boolean isCache() {
        // An expired ad is not cleared here, but because this returns false, loadAd will fetch a
        // replacement.
        boolean x = (appOpenAd != null && wasLoadTimeLessThanNHoursAgo(1));
        return x;
    }

    public boolean showAdIfAvailable(Activity activity, int type) {
        // Stored before delegating so that the callbacks created in the other overload post this
        // type.
        mtype = type;

        return showAdIfAvailable(activity);
    }

    public boolean showAdIfAvailable(final Activity activity) {
        // With no fresh ad, a load is started and false tells the caller to continue without
        // showing an ad.
        if (!isCache()) {
            loadAd();
            return false;
        } else {
            Log.d(tag, ("开始展示open two广告 id:" + admobShortAd));
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            isShowingAd = false;
                            EventBus.getDefault().post(new PlankEvent(mtype));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The failed ad is dropped and a new load begins; the event is still
                            // posted so the code waiting on it can move on.
                            appOpenAd = null;
                            isShowingAd = false;
                            EventBus.getDefault().post(new PlankEvent(mtype));
                            loadAd();
                            Log.d(tag, ("展示open two广告失败 id:" + admobShortAd));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(tag, ("展示open two广告成功 id:" + admobShortAd));
                            // Cleared as soon as the ad appears, so isCache turns false and the
                            // next ad preloads while this one is on screen.
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
            isShowingAd = true;
            appOpenAd.show(activity);
            return true;
        }
    }


}
