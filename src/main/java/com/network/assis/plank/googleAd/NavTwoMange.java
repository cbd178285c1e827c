/*
 * Keeps up to two preloaded AdMob native ads in a process-wide singleton and renders them into a
 * caller's FrameLayout. initNavAd stores the context and ad unit suffix and preloads. showAd
 * either renders the current ad or starts a load that renders itself on arrival, and each render
 * calls loadAd again to fill the spare slot. destroyAd discards the shown ad and promotes the
 * spare one. Loading stops once a persisted click counter reaches the remote limit, and a single
 * load timestamp decides whether the current ad is still fresh.
 */
package com.network.assis.plank.googleAd;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

import java.util.Date;

public class NavTwoMange {

    /**
     * Created eagerly, so every caller shares the same slots, flags and container.
     */
    private static final NavTwoMange navTwoManage = new NavTwoMange();


    private Context mContext;


    private String tag = "Plank";
    /**
     * The current ad, which showAd renders; cacheNatviad is the spare that destroyAd moves into
     * this slot.
     */
    private NativeAd myNativeAd = null;
    /**
     * Stored by showAd so the asynchronous load callback can render into the last requested
     * container at the last requested size.
     */
    public FrameLayout adContainLayout;
    public boolean isBigNav;
    /**
     * True while a request is in flight and cleared in both the loaded and the failed callback, so
     * loadAd never starts a second concurrent request.
     */
    private boolean isloading = false;
    String admobShortAd = "";
    /**
     * Set when showAd renders and cleared by destroyAd, so a second destroyAd without a new render
     * does nothing.
     */
    private boolean isShow = true;
    private NativeAd cacheNatviad = null;
    public boolean isVpnAd = false;
    /**
     * Wall-clock milliseconds of the last successful load, covering both slots. It stays zero
     * until the first load, which makes the freshness check fail.
     */
    private long loadTime = 0;

    // 私有化构造方法
    private NavTwoMange() {
    }

    // 获取单例的方法
    public static NavTwoMange getInstance() {
        return navTwoManage;
    }

    /**
     * An empty suffix skips the preload, but the context and suffix are still kept for later
     * calls.
     */
    public void initNavAd(Context mContext, String admobShortAd) {
        this.mContext = mContext;
        this.admobShortAd = admobShortAd;
        if(admobShortAd.length() == 0){
            return;
        }
        loadAd(false);
    }

    public void loadAd(boolean isShouldShow) {
        // Persisted click count, raised by onAdClicked below. Once it reaches the remote
        // nClickMAX, no more ads are requested and the spare is dropped. Without a ColloctionBean
        // there is no limit.
        int mclick = SharepreferenceUtil.getInt("PLANK", "NAV_Click", 0);

        ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
        if (colloctionBean != null && mclick >= colloctionBean.nClickMAX.intValue()){
            Log.d(tag, "nav_Two超过点击次数 id:" + admobShortAd);
            cacheNatviad = null;

            return;
        }

        // An ad older than one hour is released here so that the slot can be refilled; it is not
        // destroyed.
        if (!isCache()) {
            myNativeAd = null;
        }
        if (isloading) {
            return;
        }

        if (myNativeAd != null && cacheNatviad !=null ) {
            return;
        }

        if(admobShortAd.length() == 0){
            return;
        }

        isloading = true;
        Log.d(tag, "开始加载nav_Two广告 id:" + admobShortAd);

        // The ad unit id is the shared prefix string resource followed by the stored suffix.
        String fullId = mContext.getString(R.string.admob_ad_id) + admobShortAd;
        AdLoader.Builder builder = new AdLoader.Builder(mContext, fullId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                Log.d(tag, "nav_Two加载成功 id:" + admobShortAd);

                if (SaveDataUtil.Companion.isConnetedVpn()){
                    isVpnAd = true;
                }else {
                    isVpnAd = false;
                }


                // A result fills the current slot first, and fills the spare only when the current
                // slot is taken.
                isloading = false;
                if (myNativeAd == null){
                    myNativeAd = nativeAd;
                }else {
                    cacheNatviad = nativeAd;
                }


                // True when showAd found nothing to render. The ad then goes into the container
                // and at the size that showAd stored.
                if (isShouldShow){
                    Log.d(tag, "展示nav_Two广告 id:" + admobShortAd);
                    showAd(adContainLayout,isBigNav);
                }

                loadTime = new Date().getTime();
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)

                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the flag lets the next loadAd or showAd call retry.
                isloading = false;
                Log.d(tag, "nav_Two广告加载失败 id:" + admobShortAd);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                // Adds one to the persisted counter that the top of loadAd checks.
                int nClickCount = SharepreferenceUtil.getInt("PLANK" ,"NAV_Click", 0 );
                SharepreferenceUtil.putInt("PLANK" ,"NAV_Click", ++nClickCount );

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Releases the shown ad and moves the spare into the current slot, so the next showAd can
     * render without a new request. It does nothing when the slot is empty or when it already ran
     * since the last render.
     */
    public void destroyAd() {
        if (myNativeAd != null && isShow){
            isShow = false;
            myNativeAd.destroy();
            myNativeAd = cacheNatviad;
            cacheNatviad = null;
        }
    }


    /**
     * An ad counts as fresh when the current slot holds one and the last load happened under an
     * hour ago.
     */
    public boolean isCache() {
        return (myNativeAd != null) && (wasLoadTimeLessThanNHoursAgo(1));
    }

    /**
     * With no ad and no request in flight, this starts a load that renders on arrival. An ad older
     * than an hour is dropped and handled the same way. Otherwise the ad renders now. With no ad
     * but a request already in flight, only the container and size are recorded.
     */
    public void showAd(FrameLayout adContainLayout, boolean isBigNav) {
        this.isBigNav = isBigNav;
        this.adContainLayout = adContainLayout;

        if (myNativeAd == null && !isloading) {
            loadAd(true);
            return;
        }

        if (myNativeAd != null){
            if (!wasLoadTimeLessThanNHoursAgo(1)) {
                myNativeAd = null;
                Log.d(tag, "nav_Two广告缓存超过一个小时 重新加载 id:" + admobShortAd);

                loadAd(true); ///重新加载
                return;

            }
            isShow = true;
            NativeAdView adView;
            if (isBigNav){
                adView = (NativeAdView) View.inflate(mContext, R.layout.nav_big_ad_layout,null);
                showBigNav(myNativeAd,adView);
            }else {
                adView = (NativeAdView) View.inflate(mContext, R.layout.nav_sall_ad_layout,null);
                showSmallNav(myNativeAd,adView);
            }
            adContainLayout.removeAllViews();
            adContainLayout.addView(adView);
        }
    }

    private boolean wasLoadTimeLessThanNHoursAgo( long numHours) {
        // Example: with numHours 1 the limit is 3,600,000 ms. An ad loaded 59 minutes ago passes,
        // while one loaded 61 minutes ago, or never loaded (loadTime 0), fails.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Binds the ad to the small layout, which has no media view: headline, body, call-to-action
     * button and icon.
     */
    private void showSmallNav(@NonNull NativeAd nativeAd, NativeAdView adView) {
        Log.d(tag, "展示nav_Two广告 id:" + admobShortAd);
        adView.setIconView(adView.findViewById(R.id.iv_head_ad));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_bottom_content));
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_top_titile));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad_install));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action is made INVISIBLE and keeps its space, while a missing
        // icon below is made GONE and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd);

        nativeAd.getMediaContent().getVideoController();
        Log.d(tag, "展示nav_Two广告成功 id:" + admobShortAd);
        // When no request is in flight, the just-rendered ad is fresh and the spare slot is empty,
        // so this request fills the spare slot.
        loadAd(false);
    }

    /**
     * Same binding as showSmallNav, plus a MediaView that receives the ad's media content for the
     * larger layout.
     */
    private void showBigNav(@NonNull NativeAd nativeAd, NativeAdView adView) {


        adView.setIconView(adView.findViewById(R.id.iv_head_ad));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_bottom_content));
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_top_titile));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad_install));
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        nativeAd.getMediaContent().getVideoController();

        Log.d(tag, "展示nav_Two广告成功 id:" + admobShortAd);
        loadAd(false);
    }
}
