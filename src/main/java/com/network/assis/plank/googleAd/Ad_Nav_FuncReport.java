/*
 * Keeps a single native ad for the FuncReport_Nav placement in a process-wide singleton.
 * initNavRepor builds a list of unit ids from the server config. loadAd requests those ids one at
 * a time, highest weight first. showAd inflates a small or big layout into the caller's
 * FrameLayout. A loaded ad waits in plankNativeAd until showAd moves it to showingPlankNativeAd
 * and starts a refill with loadAd(false); destroyAdAndloadNextAd later releases the shown ad.
 * initNavRepor must run before loadAd, since loadAd reads the context and the id list that it
 * sets.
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

public class Ad_Nav_FuncReport {

    /**
     * Created eagerly and returned by getInstance; the private constructor keeps it the only
     * instance.
     */
    private final static Ad_Nav_FuncReport ad_Nav_FuncReport = new Ad_Nav_FuncReport();

    private Context plankContext;

    private String tag = "plank_aaa_bbb";

    /**
     * Loaded ad waiting to be shown. The load callback sets it, and showAd clears it when handing
     * the ad to a view.
     */
    private NativeAd plankNativeAd = null;

    /**
     * True from the start of a request until its success or failure callback runs; loadAd returns
     * early while it is set, so only one request runs at a time.
     */
    private boolean isPlankloading = false;
    private boolean isPlankShow = true;

    private NativeAd cachePlankNatviad = null;

    /** The ad on screen, until destroyAdAndloadNextAd releases it. */
    private NativeAd showingPlankNativeAd = null;

    /**
     * Unit id suffix last taken from the list. It is appended to the R.string.admob_ad_id prefix
     * to form the request id, and it is sent with every Adjust event.
     */
    String adPlankId = "";

    public String adPlankName = "FuncReport_Nav";//Nav广告名称

    /**
     * Weight of the id last requested, -1 before any request. AdmobManage compares it across
     * placements to choose which ready ad to show.
     */
    public int adv_plank_scale_weight = -1;

    /**
     * Container, show type and name from the last showAd call, reused when a load started with
     * isShow true completes.
     */
    public  FrameLayout plankFrameLayout;

    /**
     * 广告加载id的下标
     */
    public int loadPlankIdPosition = 0;

    private long adLoadTime = 0;

    public int showtype = 0;
    private String showAdName = "";

    /**
     * Whether a VPN was connected when the held ad loaded. It is cleared at each request start and
     * passed to the paid-event listener in showAd.
     */
    public boolean isVpnPlankAd = false;

    private Ad_Nav_FuncReport() {
    }

    public static Ad_Nav_FuncReport getInstance() {
        return ad_Nav_FuncReport;
    }

    /**
     * Set from advSwitch of every config entry whose adLocal matches adPlankName, so when several
     * entries match, the last one wins.
     */
    public boolean switchPlankAdv;
    public boolean isPlankAdIdAvailable;//广告有主就是能用

    /**
     * Unit ids and weights for this placement, rebuilt by each initNavRepor and sorted highest
     * weight first; loadAd walks it by loadPlankIdPosition.
     */
    public List<PlankAdmobWeightBean> plankAdmobWeightBeans = new ArrayList<>();

    /**
     * Resets both flags and the id list, then collects every source with adForm "nav" from each
     * enabled entry matching adPlankName; loadPlankIdPosition is left as it was. No load starts
     * unless showAd is true, and isCache is passed to loadAd as isShow. Example: sources weighted
     * 3, 9 and 5 end up ordered 9, 5, 3, so the first request uses the weight-9 id.
     */
    public void initNavRepor(Context mContext,boolean isCache,boolean showAd) {
        plankContext = mContext;
        isPlankAdIdAvailable = false;
        switchPlankAdv = false;
        plankAdmobWeightBeans.clear();

        ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
        List<ColloctionBean.AdListDTO> list= colloctionBean.adList;
        if(list != null){
            for (ColloctionBean.AdListDTO bean :
                    list) {
                // Checked apart from the block below so that the switch is recorded even when the
                // entry is turned off.
                if(adPlankName.equals(bean.adLocal)){
                    switchPlankAdv = bean.advSwitch;//有主开关
                }
                if(adPlankName.equals(bean.adLocal)&&bean.advSwitch){//有主开关
                    List<ColloctionBean.AdListDTO.AdSourcesDTO> list2 = bean.adSources;//谷歌广告ids
                    if (list2 != null && list2.size()>0){
                        for (ColloctionBean.AdListDTO.AdSourcesDTO admobId:
                                list2) {
                            // Sources of any other form are skipped, so an enabled entry with no
                            // "nav" source leaves the list empty.
                            if("nav".equals(admobId.adForm)){
                                isPlankAdIdAvailable = true;//广告有主就是能用
                                PlankAdmobWeightBean plankAdmobWeightBean = new PlankAdmobWeightBean();
                                plankAdmobWeightBean.AD_UNIT_ID = admobId.advPlace;
                                plankAdmobWeightBean.weight = admobId.adScale;
                                plankAdmobWeightBeans.add(plankAdmobWeightBean);
                            }
                        }
                    }
                }
            }
        }
        // With no usable id, nothing is sorted or loaded, and adPlankId keeps its earlier value.
        if(plankAdmobWeightBeans.size() == 0){
            return;
        }
        Collections.sort(plankAdmobWeightBeans, new ComparatorPlankAd());
        if(isPlankAdIdAvailable){
            if(showAd){
                loadAd(isCache);
            }
        }else {//判断后台开关和Ad ID是否可用
            adPlankId = "";
        }
    }

    /**
     * Destroys the ad last handed to a view, if there is one, and asks for a new ad without
     * showing it. loadAd's guards still apply, so nothing is requested while a fresh ad is held or
     * a request is running.
     */
    public void destroyAdAndloadNextAd() {
        if (showingPlankNativeAd != null) {
            showingPlankNativeAd.destroy();
            showingPlankNativeAd = null;
        }
        loadAd(false);
    }

    /*点击次数达到上限后就不再请求广告，
    点击计数保存在本地，退出app再次进入也不会清零*/
    public void loadAd(boolean isShow) {
        // Requests the ad at loadPlankIdPosition and advances the index. A failure calls loadAd
        // again, so one call walks the list until an ad loads or the end is passed. Example with
        // three ids: positions 0, 1 and 2 each fail, then position 3 is past index 2, so the index
        // resets to 0 and the walk stops without a request.
        int clickNum = SharepreferenceUtil.getInt("PLANK","NAV_Click",0);//获取点击次数
        ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
        // A null config skips the cap. At or above nClickMAX no request is made, and any ad
        // already in plankNativeAd stays held.
        if(colloctionBean != null&&clickNum >= colloctionBean.nClickMAX){
            Log.d(tag,"nav_one"+"超过点击次数 id:"+adPlankId);
            cachePlankNatviad = null;
            return;
        }
        // Only one request at a time, and none while an unshown ad under an hour old is held.
        // These guards also apply to the retry made from the failure callback.
        if (isPlankloading) {
            return;
        }
        if (isAdAvailable()){
            return;
        }

        // Past the last id the round is over, so the index returns to 0 for the next call. An
        // empty list ends here at once, because size()-1 is -1.
        if (loadPlankIdPosition > plankAdmobWeightBeans.size()-1){
            loadPlankIdPosition = 0;
            return;
        }
        PlankAdmobWeightBean plankAdmobWeightBean = plankAdmobWeightBeans.get(loadPlankIdPosition);//拿到广告后更新
        adPlankId = plankAdmobWeightBean.AD_UNIT_ID;
        adv_plank_scale_weight = plankAdmobWeightBean.weight;
        // Advanced before the request, so the failure callback's retry picks the next id.
        ++loadPlankIdPosition;
        // An empty id ends this call without a request or a retry; the index has already moved on,
        // so the next call tries the following id.
        if(adPlankId.length() == 0){//广告id为空请求失败
            return;
        }
        isPlankloading = true;
        Log.d(tag,adPlankName+"开始加载广告 id:"+adPlankId+" 权重="+adv_plank_scale_weight);

        // The full request id is the shared prefix from the string resource followed by the
        // configured suffix.
        String AdUnitID = plankContext.getString(R.string.admob_ad_id)+adPlankId;

        isVpnPlankAd = false;

        // Reported to Adjust once per request, before the SDK is asked for an ad.
        AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobLoad,adPlankName,adPlankId);

        AdLoader.Builder builder = new AdLoader.Builder(plankContext, AdUnitID);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.d(tag,adPlankName+"加载成功 id:"+adPlankId+" 权重="+adv_plank_scale_weight);
                isPlankloading = false;
                plankNativeAd = nativeAd;
                plankAdLoadSuccessTime = System.currentTimeMillis();
                // Success resets the index, so the next round starts again from the highest
                // weight.
                loadPlankIdPosition = 0;
                // Checked at load time, not show time; the flag travels with this ad to the
                // paid-event listener.
                if (SaveDataUtil.Companion.isConnetedVpn()){
                    isVpnPlankAd = true;
                }
                adLoadTime = System.currentTimeMillis();
                // Retries after a failure keep isShow, so an ad found by a later id is shown when
                // the round asked for it.
                if(isShow){
                    Log.d(tag,adPlankName+"展示  广告 id:"+adPlankId+" 权重="+adv_plank_scale_weight);
                    showAd(plankFrameLayout,showtype,showAdName);
                }
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder.
                        withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        // Cleared before the retry; otherwise the retry would hit
                                        // the isPlankloading guard and stop.
                                        isPlankloading = false;
                                        Log.d(tag,adPlankName+"广告加载失败 id:"+adPlankId+" 权重="+adv_plank_scale_weight+adError.getMessage());
                                        // 失败后尝试下一个广告id
                                        loadAd(isShow);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        // Each click raises the stored count that loadAd checks
                                        // against nClickMAX, so enough clicks stop further
                                        // requests from this class.
                                        SharepreferenceUtil.putInt("PLANK","NAV_Click",SharepreferenceUtil.getInt("PLANK","NAV_Click",0)+1);//点击次数加1
                                        AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobclicked, adPlankName,adPlankId);
                                    }
                                })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdAvailable() {
        // True only for a held ad loaded less than one hour ago. An older ad is still held until
        // loadAd replaces it.
        return plankNativeAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * Wall-clock milliseconds of the last successful load; isAdAvailable measures the one-hour age
     * from this value.
     */
    private long plankAdLoadSuccessTime = 0;

    /**
     * Records the container, type and name first, so that a later load with isShow true shows into
     * the same container. With no held ad, showAd returns, and a running load shows its ad only if
     * it was started with isShow true. A held ad gets a paid-event listener tagged with
     * showAdName, the id and the VPN flag, then replaces the container's children with a freshly
     * inflated layout.
     */
    public void showAd(FrameLayout frameLayout,int showtype,String showAdName) {
        this.showtype = showtype;
        plankFrameLayout = frameLayout;
        this.showAdName = showAdName;
        NativeAd nativeAd = plankNativeAd;
        if (nativeAd == null&&!isPlankloading){
            return;
        }
        if(nativeAd != null){
            nativeAd.setOnPaidEventListener(new UploadPlankAdjustListener(showAdName,adPlankId,isVpnPlankAd));
            // Cleared at once, so isAdAvailable turns false and the refill that follows is not
            // blocked by the ad now on screen.
            plankNativeAd = null;
            showingPlankNativeAd = nativeAd;

            isPlankShow = true;
            AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobShowed,adPlankName,adPlankId);
            NativeAdView adView;
            // Type 0 picks the small layout; any other value picks the big one with a MediaView.
            if(showtype == 0){
                adView = (NativeAdView) View.inflate(plankContext,R.layout.nav_sall_ad_layout,null);
                showSmallNav(nativeAd,adView);
            }else {
                adView = (NativeAdView) View.inflate(plankContext,R.layout.nav_big_ad_layout,null);
                showBigNav(nativeAd,adView);
            }
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }

    /**
     * Binds the headline, body, call-to-action and icon views and then attaches the ad. A missing
     * body or button becomes INVISIBLE and keeps its space, while a missing icon becomes GONE.
     */
    private void showSmallNav(NativeAd nativeAd,NativeAdView adView){
        Log.d(tag,adPlankName+"展示  广告 id:"+adPlankId+" 权重="+adv_plank_scale_weight);
        adView.setIconView(adView.findViewById(R.id.iv_head_ad));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_bottom_content));
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_top_titile));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad_install));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        nativeAd.getMediaContent().getVideoController();
        Log.d(tag,adPlankName+"展示广告成功 id:"+adPlankId+" 权重="+adv_plank_scale_weight);

        // Restarts the id walk from the highest weight and prefetches the next ad without showing
        // it.
        loadPlankIdPosition = 0;
        loadAd(false);
    }

    /**
     * Same binding as showSmallNav, plus a MediaView cropped with CENTER_CROP, and the same
     * background refill at the end.
     */
    private void showBigNav(NativeAd nativeAd,NativeAdView adView){
        adView.setIconView(adView.findViewById(R.id.iv_head_ad));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_bottom_content));
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_top_titile));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad_install));
        adView.setMediaView((MediaView)adView.findViewById(R.id.ad_media));
        ((MediaView)adView.findViewById(R.id.ad_media)).setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        nativeAd.getMediaContent().getVideoController();
        Log.d(tag,adPlankName+"展示广告成功 id:"+adPlankId+" 权重="+adv_plank_scale_weight);

        loadPlankIdPosition = 0;
        loadAd(false);
    }

    /*判断广告加载成功的时间是否在numHours小时之内*/
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded at t and checked at t + 3,599,999 ms gives true for numHours 1; at
        // t + 3,600,000 ms the strict < gives false.
        Date dateNow = new Date();
        long dateDifference = (dateNow.getTime() - plankAdLoadSuccessTime);
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
