/*
 * Runs a second, separate interstitial slot as a process-wide singleton, with the same flow as the
 * other into managers. initIntoOneAd sets the context and short name and begins loading.
 * loadIntoAd requests an ad under the resource prefix plus short name, unless a fresh ad is held
 * or a request is running. showAd displays an ad under one hour old; a stale ad is dropped with a
 * PlankEvent so the caller can continue. Each show or show failure clears the slot and loads
 * again, keeping one ad ready.
 */
package com.network.assis.plank.googleAd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.network.assis.plank.PlankApplication;
import com.network.assis.plank.R;
import com.network.assis.plank.modle.PlankEvent;
import com.network.assis.plank.util.SaveDataUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class IntoThreeManage {

    /**
     * When null at load time, the application instance is used instead, so loading does not depend
     * on initIntoOneAd having run first.
     */
    private Context mContext;
    private String tag = "Plank";
    private AdManagerInterstitialAd loadedInterstitialAd;

    /**
     * While empty, no ad unit is known and no request is made.
     */
    String admobShortAd = "";
    /**
     * Taken from the latest showAd call and read again by the full-screen callbacks when they
     * fire, so their events carry the newest value.
     */
    private int type = -1;

    /**
     * Guards against overlapping requests: true from just before load until either load callback
     * runs.
     */
    private boolean admobAdIsLoading;       //标记正在拉取
    private static final IntoThreeManage intoThreeManage = new IntoThreeManage();
    /**
     * True when SaveDataUtil reported a VPN connection at the moment the current ad finished
     * loading.
     */
    public boolean isVpnAd = false;
    /**
     * Load completion time in millis, compared against the clock by wasLoadTimeLessThanNHoursAgo.
     */
    private long loadTime = 0;

    //单例
    private IntoThreeManage(){

    }

    public static IntoThreeManage getInstance() {
        return intoThreeManage;
    }

    public void initIntoOneAd(Context context, String adShortName){
        this.mContext = context;
        this.admobShortAd = adShortName;
        if ("".equals(admobShortAd))
            return;
        loadIntoAd();
    }

    /**
     * Only returns true when a fresh ad is actually shown. A held ad older than an hour is
     * discarded, a PlankEvent(type) is posted and a reload begins; with nothing held, only the
     * reload begins, without an event.
     */
    public boolean showAd(Activity activity, int type) {
        this.type = type;
        Log.d(tag, "开始展示intoThree广告 id:" + admobShortAd);
        if (loadedInterstitialAd != null){
            if (!isCache()){
                loadedInterstitialAd = null;
                EventBus.getDefault().post(new PlankEvent(type));
                Log.d(tag, "intoThree缓存广告超过一小时，重新拉取 id:" + admobShortAd);
                loadIntoAd();
                return false;
            }else {
                Log.d(tag, "intoThree广告展示成功 id:" + admobShortAd);
                // The slot keeps this ad until onAdShowedFullScreenContent clears it.
                loadedInterstitialAd.show(activity);
                return true;
            }
        }else {
            Log.d(tag, "intoThree广告展示失败 id:" + admobShortAd);
            loadIntoAd();
            return false;
        }
    }

    /**
     * Returns early, in this order, for a cached fresh ad, a running request or an empty short
     * name; the context fallback runs before them because the request needs a context.
     */
    public void loadIntoAd() {
        if (mContext == null) {
            mContext = PlankApplication.Companion.getPlankApplication();
        }

        if (isCache()) {
            Log.d(tag, "intoThree 广告already loaded");
            return;
        }

        if (admobAdIsLoading){
            Log.d(tag, "intoThree广告正在拉取 id:" + admobShortAd);
            return;
        }

        if (admobShortAd.length() == 0) {
            Log.d(tag, "intoThree广告无为空" );
            return;
        }

        // The short name is appended straight onto the prefix resource.
        String adId = mContext.getString(R.string.admob_ad_id) + admobShortAd;
        Log.d(tag, "开始拉取intoThree广告 id:" + admobShortAd);
        admobAdIsLoading = true;

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(mContext, adId, adRequest, new AdManagerInterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                Log.d(tag, "intoThree拉取成功 id:" + admobShortAd);
                admobAdIsLoading = false;
                loadedInterstitialAd = interstitialAd;
                // Measured from load completion, so an ad that waits unused still expires one hour
                // after loading.
                loadTime = (new Date()).getTime();
                if (SaveDataUtil.Companion.isConnetedVpn()) {
                    isVpnAd = true;
                } else {
                    isVpnAd = false;
                }
                // Attached to this ad only; its handlers use the class fields as they stand when
                // the SDK calls them.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Only notifies; the slot was cleared and reloaded already when the ad
                        // appeared.
                        EventBus.getDefault().post(new PlankEvent(type));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Lets the caller go on, then throws the ad away and fetches another.
                        EventBus.getDefault().post(new PlankEvent(type));
                        loadedInterstitialAd = null;
                        loadIntoAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing before the reload keeps isCache false, so the load is not
                        // skipped as already loaded.
                        loadedInterstitialAd = null;
                        loadIntoAd();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The failure ends the flag without a retry; a later showAd or loadIntoAd tries
                // again.
                loadedInterstitialAd = null;
                admobAdIsLoading = false;
                Log.d(tag, "intoThree拉取失败 id:" + admobShortAd);
            }
        });
    }

    /**
     * Strictly less than numHours: for 1 hour, an age of 3,599,999 ms passes and 3,600,000 ms
     * fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isCache() {
        // Treats an ad older than one hour the same as no ad.
        return (loadedInterstitialAd != null && wasLoadTimeLessThanNHoursAgo(1));
    }

}
