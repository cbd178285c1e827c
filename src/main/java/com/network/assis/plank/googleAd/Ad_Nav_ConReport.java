/*
 * Manages one native ad for the "ConReport_nav" placement as a shared singleton and renders it
 * into a caller's FrameLayout. initNavRepor reads the placement's "nav" sources from the config
 * into a sorted weight list and can start a load. loadAd is capped by a stored click counter. It
 * then walks the list from loadPlankIdPosition and moves on after each failure. A load started
 * with isShow renders through showAd, using the container and style stored by an earlier showAd
 * call. showAd passes the cached ad to a small or a big layout, after which the binding methods
 * may preload the next ad. destroyAdAndloadNextAd frees the displayed ad and loads again.
 */
package com.network.assis.plank.googleAd;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.network.assis.plank.R;
import com.network.assis.plank.network.ColloctionBean;
import com.network.assis.plank.util.AppDataUtil;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Ad_Nav_ConReport {

    private Ad_Nav_ConReport() {
    }

    /**
     * Eager singleton; all screens share the cached ad, the displayed ad and the stored container
     * below.
     */
    private static final Ad_Nav_ConReport ad_Nav_ConReport = new Ad_Nav_ConReport();

    public static Ad_Nav_ConReport getInstance() {
        return ad_Nav_ConReport;
    }

    /**
     * Loaded ad waiting to be shown; showAd moves it to showingPlankNativeAd and clears this
     * field.
     */
    private NativeAd plankNativeAd = null;
    private String tag = "plank_aaa_bbb";

    /**
     * Set before a request and cleared in both the loaded and the failed callback, so loadAd never
     * runs two requests at once.
     */
    private boolean isPlankloading = false;
    private boolean isPlankShow = true;

    private NativeAd cachePlankNatviad = null;

    /** The ad on screen, until destroyAdAndloadNextAd releases it. */
    private NativeAd showingPlankNativeAd = null;

    String adPlankId = "";
    public String adPlankName = "ConReport_nav";
    /**
     * Stays -1 until loadAd picks a unit; it is raised by 2 for a load that finishes with a VPN
     * connected.
     */
    public int adv_plank_scale_weight = -1;//选中本次广告的权重
    /**
     * Time of the last successful load; isAdAvailable treats the cached ad as fresh for one hour
     * after it.
     */
    private long plankAdLoadSuccessTime = 0l;

    public boolean switchPlankAdv;
    /**
     * True once init has found at least one "nav" source for this placement.
     */
    public boolean isPlankAdIdAvailable;
    public boolean isVpnPlankAd = false;//本次广告，是否是vpn连接广告

    public List<PlankAdmobWeightBean> plankAdmobWeightBeans = new ArrayList<>();//广告权重池子，从配置初始化信息
    /**
     * Next index into plankAdmobWeightBeans for loadAd; it goes back to 0 after a load succeeds,
     * an ad is bound, or a pass ends.
     */
    public int loadPlankIdPosition = 0;

    /**
     * isShow is passed on to loadAd so the first ad found is rendered at once; with isShouldLoad
     * false, only the list is rebuilt.
     */
    public void initNavRepor(Context context, boolean isShow, boolean isShouldLoad) {
        plankContext = context;
        isPlankAdIdAvailable = false;
        switchPlankAdv = false;
        // Cleared first so a repeated init does not append duplicate units.
        plankAdmobWeightBeans.clear();

        //广告初始化，读取配置，并进行排序，按照优先级AdSourcesDTO
        List<ColloctionBean.AdListDTO> adListDTOList = AppDataUtil.Companion.getColloctionBean().adList;
        if (adListDTOList != null) {
            for (ColloctionBean.AdListDTO adListDTO : adListDTOList) {
                // advSwitch is copied from the matching entry even when that entry is off; with
                // several matches, the last one wins.
                if (adPlankName.equals(adListDTO.adLocal)) {
                    switchPlankAdv = adListDTO.advSwitch;
                }
                if (!adPlankName.equals(adListDTO.adLocal)) {
                    continue;
                }
                if (!adListDTO.advSwitch) {
                    continue;
                }

                List<ColloctionBean.AdListDTO.AdSourcesDTO> adSources = adListDTO.adSources;
                if (adSources == null || adSources.size() <= 0) {
                    continue;
                }
                for (ColloctionBean.AdListDTO.AdSourcesDTO adSourcesDTO : adSources) {
                    // Only native sources are kept for this placement.
                    if ("nav".equals(adSourcesDTO.adForm)) {
                        isPlankAdIdAvailable = true;
                        PlankAdmobWeightBean plankAdmobWeightBean = new PlankAdmobWeightBean();
                        plankAdmobWeightBean.AD_UNIT_ID = adSourcesDTO.advPlace;
                        plankAdmobWeightBean.weight = adSourcesDTO.adScale;
                        plankAdmobWeightBeans.add(plankAdmobWeightBean);
                    }
                }
            }
        }
        // Returns before the sort and before any load when no "nav" unit was found.
        if (plankAdmobWeightBeans.size() == 0) return;
        Collections.sort(plankAdmobWeightBeans, new ComparatorPlankAd());
        if (isPlankAdIdAvailable) {
            if (isShouldLoad) {
                loadAd(isShow);
            }
        } else {
            adPlankId = "";
        }
    }

    /**
     * 拉取广告方法
     */
    public void loadAd(boolean isShow) {
        // Count of ad clicks, stored by onAdClicked below under the PLANK / NAV_Click key.
        int oneClickCount = SharepreferenceUtil.getInt("PLANK", "NAV_Click", 0);
        ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
        //判断当前点击次数
        if (colloctionBean != null && oneClickCount >= colloctionBean.nClickMAX) {
            Log.d(tag, "nav_one超过点击次数 id:" + adPlankId);
            cachePlankNatviad = null;
            return;
        }

        if (isPlankloading) {
            return;
        }
        // Do not load ad if there is an unused ad that is under an hour old.
        if (isAdAvailable()) {
            return;
        }

        // Being past the last unit means the whole list failed in this pass; resetting and
        // returning ends the retry chain from onAdFailedToLoad, and the next outside call starts
        // at index 0. An empty list stops here at once, because 0 > -1.
        if (loadPlankIdPosition > plankAdmobWeightBeans.size() - 1) { //所有广告，都加载过一轮，归零
            loadPlankIdPosition = 0;
            return;
        }
        PlankAdmobWeightBean plankAdmobWeightBean = plankAdmobWeightBeans.get(loadPlankIdPosition);
        adPlankId = plankAdmobWeightBean.AD_UNIT_ID;
        adv_plank_scale_weight = plankAdmobWeightBean.weight;
        // Advanced before the empty-id check, so a blank unit is skipped on the next call instead
        // of being retried.
        loadPlankIdPosition = loadPlankIdPosition + 1;//移动到下一个
        if (adPlankId.length() == 0) {//广告id为空，不拉取
            return;
        }

        isPlankloading = true;
        Log.d(tag, adPlankName + "开始加载广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
        // The unit path is the admob_ad_id resource used as a prefix, followed by the configured
        // id.
        String modelId = plankContext.getString(R.string.admob_ad_id) + adPlankId;
        // Reset for each request so a VPN flag from an earlier ad is not carried over to this one.
        isVpnPlankAd = false;
        AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobLoad, adPlankName, adPlankId);
        AdLoader.Builder builder = new AdLoader.Builder(plankContext, modelId);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.d(tag, adPlankName + "加载成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                        isPlankloading = false;
                        plankNativeAd = nativeAd;
                        plankAdLoadSuccessTime = System.currentTimeMillis();
                        // Reset so the load that follows this ad's use starts again from the first
                        // unit.
                        loadPlankIdPosition = 0;//加载成功，归零

                        if (SaveDataUtil.Companion.isConnetedVpn()) {
                            isVpnPlankAd = true;
                        }

                        if (SaveDataUtil.Companion.isConnetedVpn()) {
                            adv_plank_scale_weight = adv_plank_scale_weight + 2;
                        }
                        adLoadTime = System.currentTimeMillis();
                        // Renders into plankFrameLayout with showtype and showAdName as stored by
                        // the latest showAd, so a caller that asked for display before the ad
                        // arrived sees it once it loads.
                        if (isShow) {
                            Log.d(tag, adPlankName + "展示  广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                            showAd(plankFrameLayout, showtype, showAdName);
                        }
                    }
                }
        );

        // Video assets start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isPlankloading = false;
                        Log.d(tag, adPlankName + "广告加载失败 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                        // Retries keep isShow, so an ad found by a retry is rendered when the first
                        // request asked for display.
                        loadAd(isShow);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Each click raises the stored counter that loadAd compares with
                        // nClickMAX.
                        int oneClickCount = SharepreferenceUtil.getInt("PLANK", "NAV_Click", 0);
                        oneClickCount = oneClickCount + 1;
                        SharepreferenceUtil.putInt("PLANK", "NAV_Click", oneClickCount);
                        AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobclicked, adPlankName, adPlankId);
                    }
                }).build().loadAd((new AdRequest.Builder().build()));
    }

    public boolean isAdAvailable() {
        // An ad older than one hour counts as missing, so loadAd requests a replacement instead of
        // returning.
        return plankNativeAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * Any value other than 0 selects the big layout in showAd.
     */
    public int showtype;//0，小样式，1大样式
    /**
     * Container from the latest showAd, reused when a load started with isShow renders later.
     */
    public FrameLayout plankFrameLayout;
    private Context plankContext;

    private String showAdName = "";

    //调用拉取展示广告，接口
    public void showAd(FrameLayout plankFrameLayout, int type, String showAdName) {
        this.showtype = type;
        this.plankFrameLayout = plankFrameLayout;
        this.showAdName = showAdName;
        // Local copy, because the field is cleared below while this ad is still being bound.
        NativeAd plankNativeAd = this.plankNativeAd;
        // With no ad and nothing loading, this returns without touching the container, which keeps
        // whatever it already showed.
        if (plankNativeAd == null && !isPlankloading) {
            return;
        }

        if (plankNativeAd != null) {
            plankNativeAd.setOnPaidEventListener(new UploadPlankAdjustListener(showAdName, adPlankId, isVpnPlankAd));
            // Cleared before binding so the preload in showSmallNav or showBigNav gets past the
            // isAdAvailable check in loadAd.
            this.plankNativeAd = null;
            // Kept so that destroyAdAndloadNextAd can destroy it later.
            showingPlankNativeAd = plankNativeAd;
            isPlankShow = true;
            AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobShowed, adPlankName, adPlankId);
            NativeAdView adView;
            if (type == 0) {
                adView = (NativeAdView) View.inflate(plankContext, R.layout.nav_sall_ad_layout, null);
                showSmallNav(plankNativeAd, adView);
            } else {
                adView = (NativeAdView) View.inflate(plankContext, R.layout.nav_big_ad_layout, null);
                showBigNav(plankNativeAd, adView);
            }
            // Replaces any earlier ad view, so the container holds only the new one.
            plankFrameLayout.removeAllViews();
            plankFrameLayout.addView(adView);
        }
    }

    //展示
    private void showSmallNav(NativeAd plankNativeAd, NativeAdView adView) {
        Log.d(tag, adPlankName + "展示  广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
        // Asset views are registered before their content is set. A missing body or call-to-action
        // is hidden with INVISIBLE, which keeps its layout space, while a missing icon uses GONE,
        // which frees its space.
        adView.setIconView(adView.findViewById(R.id.iv_head_ad));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_bottom_content));
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_top_titile));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad_install));

        ((TextView) adView.getHeadlineView()).setText(plankNativeAd.getHeadline());

        if (plankNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(plankNativeAd.getBody());
        }

        if (plankNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(plankNativeAd.getCallToAction());
        }

        if (plankNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(plankNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Ties the ad to the view after all assets are bound.
        adView.setNativeAd(plankNativeAd);
        plankNativeAd.getMediaContent().getVideoController();
        Log.d(tag, adPlankName + "展示广告成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);

        // Reset so the preload below starts from the first unit. The preload runs only with a VPN
        // connected or when conconlo is 0, and it uses isShow false so the new ad is cached, not
        // shown.
        loadPlankIdPosition = 0;//展示成功，归零
        ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
        if (SaveDataUtil.Companion.isConnetedVpn() || colloctionBean.conconlo == 0) {
            loadAd(false);
        }
    }

    //展示
    private void showBigNav(NativeAd plankNativeAd, NativeAdView adView) {

        // Binds the same assets as showSmallNav, plus a media view whose image is cropped with
        // CENTER_CROP to fill its area.
        adView.setIconView(adView.findViewById(R.id.iv_head_ad));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_bottom_content));
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_top_titile));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad_install));

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));


        ((MediaView) adView.findViewById(R.id.ad_media)).setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        ((TextView) adView.getHeadlineView()).setText(plankNativeAd.getHeadline());

        if (plankNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(plankNativeAd.getBody());
        }

        if (plankNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(plankNativeAd.getCallToAction());
        }

        if (plankNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(plankNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(plankNativeAd);
        plankNativeAd.getMediaContent().getVideoController();
        Log.d(tag, adPlankName + "展示广告成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);

        // Same preload rule as showSmallNav: start from the first unit, only with a VPN connected
        // or conconlo 0, and cache the ad without showing it.
        loadPlankIdPosition = 0;//展示成功，归零
        ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
        if (SaveDataUtil.Companion.isConnetedVpn() || colloctionBean.conconlo == 0) {
            loadAd(false);
        }
    }

    private long adLoadTime = 0;

    /**
     * 计算拉取广告是否有效方法
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        Date dateNow = new Date();
        long intervalMs = dateNow.getTime() - plankAdLoadSuccessTime;
        // For numHours 1 this is 3,600,000 ms; the int product becomes long when it is multiplied
        // by numHours.
        long maxIntervalMs = 60 * 60 * 1000 * numHours;
        return intervalMs < maxIntervalMs;
    }

    /**
     * Destroys only the displayed ad, not one still cached, then requests the next ad without
     * showing it. loadAd returns early if a fresh ad is already cached or the click cap has been
     * reached.
     */
    public void destroyAdAndloadNextAd() {
        if (showingPlankNativeAd != null) {
            showingPlankNativeAd.destroy();
            showingPlankNativeAd = null;
        }
        loadAd(false);
    }
}
