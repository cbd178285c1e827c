/*
 * Keeps one app-open ad cached for the "Load_open" placement and shows it on request. initOpenAd
 * collects the placement's "open" ad unit ids and their weights from the remote config and sorts
 * them. loadAd then tries those ids in order, moving to the next one after each load failure until
 * one succeeds or the list runs out. showAdIfAvailable shows the cached ad if it is less than one
 * hour old; otherwise it posts a PlankEvent and starts a load. Once an ad appears, the cache is
 * cleared and the next load begins at once, and loadAd finds no ids until initOpenAd has filled
 * the list.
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
import com.network.assis.plank.network.ColloctionBean;
import com.network.assis.plank.util.AppDataUtil;
import com.network.assis.plank.util.SaveDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 1小时广告有效性，加载失败时依次尝试下一个广告id
 * */
public class Ad_Load_Open {

    /**
     * Used for loading and for resource lookup; if it is still null at load time, loadAd falls
     * back to the application from PlankApplication.
     */
    private Context plankContext;

    /**
     * Open广告实例
     */
    private AppOpenAd appPlankOpenAd = null;

    /**
     * 广告加载状态
     */
    private boolean isPlankLoadingAd = false;

    /**
     * 广告展示状态
     */
    private boolean isPlankShowingAd = false;

    /**
     * 广告加载成功时间
     */
    private long plankAdLoadSuccessTime = 0;

    /**
     * Eagerly created single instance, so every caller shares the same cache, flags and candidate
     * list.
     */
    private static final Ad_Load_Open ad_Load_open = new Ad_Load_Open();

    /**
     * 广告id
     */
    String adPlankId = "";

    /**
     * 广告权重
     */
    public int adv_plank_scale_weight = -1;
    /**
     * Candidate ad units for this placement, rebuilt by each initOpenAd call and sorted with
     * ComparatorPlankAd; loadAd walks it using loadPlankIdPosition.
     */
    public List<PlankAdmobWeightBean> plankAdmobWeightBeans = new ArrayList<>();

    /**
     * True once any "open" source was found under an enabled "Load_open" entry; reset to false on
     * every initOpenAd.
     */
    public boolean isPlankAdIdFullLenght;
    /**
     * Holds advSwitch of the "Load_open" entry; when several such entries exist, the last one in
     * the list wins.
     */
    public boolean switchPlankAdv;

    /**
     * Index of the next candidate to try. It is reset to 0 after a successful load and before each
     * chain started from showing, so such a chain always begins at the first sorted id.
     */
    public int loadPlankIdPosition = 0;

    public String plankAdName = "Load_open";

    /**
     * 是否通过vpn加载的
     */
    public boolean isVpnPlankAd = false;

    public static Ad_Load_Open getInstance() {
        return ad_Load_open;
    }

    private String tag = "plank_aaa_bbb";

    /**
     * Value carried by each PlankEvent; set by the two-argument showAdIfAvailable and kept for
     * later one-argument calls, 0 until then.
     */
    private int plankType = 0;

    /**
     * 获取广告id
     */
    public void initOpenAd(Context context) {
        // Everything is cleared first, so repeated calls replace the candidate list instead of
        // appending to it.
        plankContext = context;
        adPlankId = "";
        adv_plank_scale_weight = -1;
        plankAdmobWeightBeans.clear();
        isPlankAdIdFullLenght = false;
        switchPlankAdv = false;
        List<ColloctionBean.AdListDTO> adListDTOS = AppDataUtil.Companion.getColloctionBean().adList;
        if (adListDTOS != null) {
            for (ColloctionBean.AdListDTO adListDTO : adListDTOS) {
                if ("Load_open".equals(adListDTO.adLocal)) {
                    switchPlankAdv = adListDTO.advSwitch;
                }
                if ("Load_open".equals(adListDTO.adLocal)) {
                    if (adListDTO.advSwitch) {
                        List<ColloctionBean.AdListDTO.AdSourcesDTO> adSourcesDTOS = adListDTO.adSources;
                        if (adSourcesDTOS != null && adSourcesDTOS.size() > 0) {
                            for (ColloctionBean.AdListDTO.AdSourcesDTO adSourcesDTO : adSourcesDTOS) {
                                if ("open".equals(adSourcesDTO.adForm)) {
                                    isPlankAdIdFullLenght = true;

                                    PlankAdmobWeightBean admobWeightBean = new PlankAdmobWeightBean();
                                    admobWeightBean.AD_UNIT_ID = adSourcesDTO.advPlace;
                                    admobWeightBean.weight = adSourcesDTO.adScale;
                                    plankAdmobWeightBeans.add(admobWeightBean);

                                }
                            }
                        }

                    }
                }
            }
        }
        // With no candidates there is nothing to sort, and loadAd will stop at its index check.
        if (plankAdmobWeightBeans.size() == 0) return;
        //按权重排序
        Collections.sort(plankAdmobWeightBeans, new ComparatorPlankAd());

    }

    private Ad_Load_Open() {
    }

    public void loadAd() {

        // Blocks overlapping requests; both load callbacks clear this flag.
        if (isPlankLoadingAd) {
            Log.d(tag, "Load_open 广告正在拉取");
            return;
        }

        // 如果广告存在，则不加载，直接return
        if (isAdAvailable()) {
            Log.d(tag, "Load_open 广告already loaded");
            return;
        }

        if (null == plankContext)
            plankContext = PlankApplication.Companion.getPlankApplication();

        // An index past the last id means every candidate in this chain failed, so the index
        // resets and loading stops. For example, with three ids that all fail, indexes 0, 1 and 2
        // are tried and index 3 ends the chain; an empty list stops at once because 0 > -1.
        if (loadPlankIdPosition > plankAdmobWeightBeans.size() - 1) {
            loadPlankIdPosition = 0;
            return;
        }

        PlankAdmobWeightBean admobWeightBean = plankAdmobWeightBeans.get(loadPlankIdPosition);
        adPlankId = admobWeightBean.AD_UNIT_ID;
        adv_plank_scale_weight = admobWeightBean.weight;
        // Advanced before the request, so the recursive loadAd in the failure callback picks the
        // following id.
        loadPlankIdPosition++;
        // An empty id ends the chain here instead of skipping to the next entry.
        if (adPlankId.length() == 0) {
            return;
        }
        // The full unit id is the admob_ad_id resource string followed by the configured id.
        String AD_UNIT_ID = plankContext.getString(R.string.admob_ad_id) + adPlankId;
        Log.d(tag, "开始拉取 Load_open 广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);

        // Reset for each attempt. Only a successful load made while a VPN is connected sets it,
        // and it is passed to the paid-event listener when the ad is shown.
        isVpnPlankAd = false;
        AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobLoad, plankAdName, adPlankId);
        isPlankLoadingAd = true;
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();

        AppOpenAd.load(plankContext, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appPlankOpenAd = ad;
                isPlankLoadingAd = false;
                // 记录广告加载成功时间，用于判断1小时有效期
                plankAdLoadSuccessTime = (new Date()).getTime();
                Log.d(tag, "拉取 Load_open 广告成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                // A success ends the chain, so the next load starts again from the first sorted
                // id.
                loadPlankIdPosition = 0;
                if (SaveDataUtil.Companion.isConnetedVpn()) {
                    isVpnPlankAd = true;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isPlankLoadingAd = false;
                Log.d(tag, "拉取 Load_open 广告失败 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                // Retries immediately with the next id; the recursion ends when the index passes
                // the end of the list or an id is empty.
                loadAd();
            }
        });
    }


    /**
     * 确认加载时长,是否可以使用这个广告
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Elapsed milliseconds since the last successful load are compared with numHours hours.
        // For example, an ad loaded 30 minutes ago gives 1,800,000 < 3,600,000 and is usable,
        // while one loaded 61 minutes ago is not.
        long dateDifference = (new Date()).getTime() - plankAdLoadSuccessTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    /**
     * 判断广告时间
     *
     * @return 广告是否有效
     */
    public boolean isAdAvailable() {

        return appPlankOpenAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }


    /**
     * 主要用于外部调用
     *
     * @param currActivity 展示广告页面
     * @param type         类型，用于广告询展示后回调，不同类型，处理方式不同
     * @return 是否展示广告
     */
    public boolean showAdIfAvailable(final Activity currActivity, int type) {
        plankType = type;
        return showAdIfAvailable(currActivity);
    }

    /**
     * 展示广告，如果广告准备好
     *
     * @param currentActivity 展示广告页面
     * @return 是否展示广告
     */
    public boolean showAdIfAvailable(final Activity currentActivity) {
        // 如果广告在展示中，直接返回，不处理
        if (isPlankShowingAd) {
            return false;
        }

        // 如果广告没准备好，去加载，并返回
        if (!isAdAvailable()) {
            // The event lets the caller carry on without an ad while a fresh load chain starts
            // from the first id.
            EventBus.getDefault().post(new PlankEvent(plankType));
            loadPlankIdPosition = 0;
            loadAd();
            return false;
        }

        Log.d(tag, "开始展示 Load_open 广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
        // The preload started once the ad shows changes adPlankId, so its clicks keep this id.
        final String shownPlankId = adPlankId;
        // Paid events are reported under the placement name, with the id and VPN flag of the ad
        // being shown.
        appPlankOpenAd.setOnPaidEventListener(
                new UploadPlankAdjustListener("Load_open", adPlankId, isVpnPlankAd));
        appPlankOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The showing flag is cleared only here or on a show failure, so showAdIfAvailable
                // keeps returning false while an ad is on screen.
                isPlankShowingAd = false;
                EventBus.getDefault().post(new PlankEvent(plankType));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Dropping the failed ad makes isAdAvailable false, which lets the following
                // loadAd actually request a new one.
                appPlankOpenAd = null;
                isPlankShowingAd = false;
                EventBus.getDefault().post(new PlankEvent(plankType));
                loadPlankIdPosition = 0;
                loadAd();
                Log.d(tag, "展示 Load_open 广告失败 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(tag, "展示 Load_open 广告成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobShowed, plankAdName, adPlankId);

                loadPlankIdPosition = 0;
                // The reference is cleared as soon as the ad appears, which makes each ad one-shot
                // and lets loadAd preload the next one while this one is still on screen.
                appPlankOpenAd = null;
                loadAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobclicked, plankAdName, shownPlankId);
            }
        });


        // Set before show, so a second call that arrives before any callback is refused.
        isPlankShowingAd = true;
        appPlankOpenAd.show(currentActivity);
        return true;
    }


}
