/*
 * Loads and shows one AdMob app-open ad for the "three" slot through a process-wide singleton.
 * initOpenAd keeps the context and ad unit suffix and preloads. showAdIfAvailable shows the ad
 * only if it loaded under an hour ago; otherwise it starts a load and returns false so the caller
 * proceeds without an ad. Each shown ad is dropped immediately and a new one is requested. Closing
 * or failing to show posts a PlankEvent with the stored entry type on the default EventBus.
 */
package com.network.assis.plank.googleAd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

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

public class OpenThreeManage {
    /**
     * Created eagerly, so every caller shares this single ad slot and its flags.
     */
    private static final OpenThreeManage adStartManage = new OpenThreeManage();
    private Context mContext;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd=false;
    private long loadTime=0;

    private String tag = "Plank";
    String admobShortAd = "";


    public boolean isVpnAd = false;
    /**
     * Entry type from the two-argument showAdIfAvailable. It persists between calls, so the
     * one-argument form reuses the last value, starting at 0.
     */
    private int mtype = 0;
    // 获取单例的方法
    public static OpenThreeManage getInstance() {
        return adStartManage;
    }
    // 私有化构造方法
    private OpenThreeManage() {
    }

    public void initOpenAd(Context context, String adId) {
        mContext = context;
        admobShortAd = adId;
        if (admobShortAd.length() == 0){
            return;
        }
        loadAd();
    }

    public void loadAd() {
        if (mContext == null){
            // Uses the application context when loadAd is reached before initOpenAd.
            mContext = PlankApplication.Companion.getPlankApplication();
        }

        // Returns early while a request is pending or a fresh ad is cached, which keeps requests
        // to one at a time and leaves a fresh ad in place.
        if (isLoadingAd) {
            Log.d(tag, "open three 广告正在拉取");
            return;
        }

        if (isCache()) {
            Log.d(tag, "open three 广告already loaded");
            return;
        }
        if (admobShortAd.length() == 0){
            return;
        }
        // The ad unit id is the prefix string resource followed by the stored suffix.
        String fullId = mContext.getString(R.string.admob_ad_id) + admobShortAd;
        Log.d(tag, "开始拉取open three广告 id:" + admobShortAd);

        this.isLoadingAd = true;
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        AppOpenAd.load(
                mContext, fullId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // Called when an app open ad has loaded.

                        appOpenAd = ad;
                        isLoadingAd = false;
                        // Opens the one-hour window that isCache measures against.
                        loadTime = (new Date()).getTime();

                        Log.d(tag, "拉取open three广告成功 id:" + admobShortAd);
                        // Notes whether a VPN was connected when the ad was received.
                        if (SaveDataUtil.Companion.isConnetedVpn()){
                            isVpnAd = true;
                        }else {
                            isVpnAd = false;
                        }
                    }

                    // Only the pending flag is reset, leaving the next loadAd or showAdIfAvailable
                    // call free to retry.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.

                        isLoadingAd = false;

                        Log.d(tag, "拉取open three广告失败 id:" + admobShortAd);

                    }
                });

    }
    /**
     * Example: one hour is 3,600,000 ms. An ad loaded 30 minutes ago passes, while loadTime 0 from
     * a slot that never loaded fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isCache() {
        return (appOpenAd != null) && (wasLoadTimeLessThanNHoursAgo(1));
    }

    public boolean showAdIfAvailable(@NonNull final Activity activity,int enterType ) {

        this.mtype = enterType;
        return showAdIfAvailable(activity);
    }

    public  boolean showAdIfAvailable(@NonNull final Activity activity ) {


        // Without a fresh ad this returns false at once; the load it starts is for a later call.
        if (!isCache()) {

            loadAd();
            return false;
        }

        Log.d(tag, "开始展示open three广告 id:" + admobShortAd);
        // Registered before show so that dismissal and show failure both post the event.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isShowingAd = false;
                        EventBus.getDefault().post(new PlankEvent(mtype));
                    }

                    // On failure the ad is discarded, the event is still posted so the waiting
                    // caller can continue, and a new load begins.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        EventBus.getDefault().post(new PlankEvent(mtype));
                        loadAd();

                        Log.d(tag, "展示open three广告失败 id:" + admobShortAd);


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        Log.d(tag, "展示open three广告成功 id:" + admobShortAd);
                        // Each ad is shown only once, so it is cleared when it appears. The
                        // now-empty slot makes isCache false, so loadAd fetches the next ad.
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
