/*
 * Loads and shows one AdMob app-open ad through a process-wide singleton. initOpenAd stores the
 * context and ad unit suffix and preloads. showAdIfAvailable shows the ad if it loaded under an
 * hour ago; otherwise it starts a load and returns false so the caller carries on without an ad. A
 * shown ad is dropped at once and the next one is requested. When the ad closes or fails to show,
 * a PlankEvent carrying the caller's entry type is posted on the default EventBus.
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

public class OpenOneManage {
    /**
     * Created eagerly, so all callers share the single cached ad and its flags.
     */
    private static final OpenOneManage adStartManage = new OpenOneManage();
    private Context mContext;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd=false;
    private long loadTime=0;

    private String tag = "Plank";
    String admobShortAd = "";

    public boolean isVpnAd = false;
    /**
     * Entry type given to the two-argument showAdIfAvailable. It is kept between calls, so the
     * one-argument form posts the last value given, or 0 if none was given.
     */
    private int mtype = 0;
    // 获取单例的方法
    public static OpenOneManage getInstance() {
        return adStartManage;
    }
    // 私有化构造方法
    private OpenOneManage() {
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
            // Falls back to the application context when loadAd runs before initOpenAd.
            mContext = PlankApplication.Companion.getPlankApplication();
        }

        // Skips while a request is in flight or a fresh ad is cached, so at most one request runs
        // and a fresh ad is not replaced.
        if (isLoadingAd) {
            Log.d(tag, "open one 广告正在拉取");
            return;
        }

        if (isCache()) {
            Log.d(tag, "open one 广告already loaded");
            return;
        }
        if (admobShortAd.length() == 0){
            return;
        }
        // The ad unit id is the shared prefix string resource plus the stored suffix.
        String fullId = mContext.getString(R.string.admob_ad_id) + admobShortAd;
        Log.d(tag, "开始拉取open one广告 id:" + admobShortAd);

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
                        // Starts the one-hour freshness window that isCache checks.
                        loadTime = (new Date()).getTime();

                        Log.d(tag, "拉取open one广告成功 id:" + admobShortAd);

                        // Records whether a VPN was connected when this ad arrived.
                        if (SaveDataUtil.Companion.isConnetedVpn()){
                            isVpnAd = true;
                        }else {
                            isVpnAd = false;
                        }
                    }

                    // On failure only the in-flight flag is cleared, so a later loadAd or
                    // showAdIfAvailable call retries.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.

                        isLoadingAd = false;
                        Log.d(tag, "拉取open one广告失败 id:" + admobShortAd);
                    }
                });

    }
    /**
     * Example: a loadTime of 0 (never loaded) gives a difference far above the 3,600,000 ms of one
     * hour, so the check fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isCache() {
        return (appOpenAd != null) && (wasLoadTimeLessThanNHoursAgo(1));
    }

    public boolean showAdIfAvailable(@NonNull final Activity activity, int enterType ) {

        this.mtype = enterType;
        return showAdIfAvailable(activity);
    }


    public  boolean showAdIfAvailable(@NonNull final Activity activity ) {


        // Returns false without showing when no fresh ad exists; the request started here serves a
        // later call.
        if (!isCache()) {

            loadAd();
            return false;
        }

        Log.d(tag, "开始展示open one广告 id:" + admobShortAd);
        // The callback is set before show so that closing or failing the ad posts the event.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isShowingAd = false;
                        EventBus.getDefault().post(new PlankEvent(mtype));
                    }

                    // A failed show drops the ad, still posts the event so the caller is not left
                    // waiting, and requests a replacement.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        EventBus.getDefault().post(new PlankEvent(mtype));
                        loadAd();

                        Log.d(tag, "展示open one广告失败 id:" + admobShortAd);


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        Log.d(tag, "展示open one广告成功 id:" + admobShortAd);
                        // The ad is shown only once, so the reference is cleared as soon as it
                        // appears. With appOpenAd null, isCache fails and loadAd requests the next
                        // ad.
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
