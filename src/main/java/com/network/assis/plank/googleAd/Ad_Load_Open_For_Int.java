/*
 * Keeps one interstitial ad cached for the "Load_open" placement, built from that placement's
 * "int" ad sources, and shows it when asked. initAd_Load_Open_For_IntAd gathers the weighted ad
 * unit ids and sorts them. loadAd tries those ids in order and retries with the next one after
 * each failure. Show callbacks are attached at load time and read the type set by the most recent
 * showAd, posting a PlankEvent with it on dismissal or show failure. When an ad appears, the
 * cached ad is dropped and the next load starts.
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
import com.network.assis.plank.network.ColloctionBean;
import com.network.assis.plank.util.AppDataUtil;
import com.network.assis.plank.util.SaveDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告显示有效期1小时
 * 失败情况下自动加载广告
 * 广告一旦展示就销毁
 */
public class Ad_Load_Open_For_Int {
    /**
     * Eagerly created single instance shared by all callers, so its cache, flags and list are
     * global.
     */
    private static final Ad_Load_Open_For_Int ad_Load_Open_For_Int = new Ad_Load_Open_For_Int();

    private Ad_Load_Open_For_Int() {
    }

    public static Ad_Load_Open_For_Int getInstance() {
        return ad_Load_Open_For_Int;
    }

    /**
     * If this is still null at load time, loadAd falls back to the application from
     * PlankApplication.
     */
    private Context plankContext;
    private String tag = "plank_aaa_bbb";

    public String plankAdName = "Load_open_For_Int";

    private boolean isPlankAdLoading;
    /**
     * The cached ad; null means nothing is loaded, or the last ad was shown or failed to show.
     */
    private AdManagerInterstitialAd palnkinterstitialAd;
    String adPlankId = "";

    private long plankAdLoadSuccessTime = 0;

    public int adv_plank_scale_weight;
    /**
     * Candidate ad units, rebuilt by each init call and sorted with ComparatorPlankAd; loadAd
     * walks them using loadPlankIdPosition.
     */
    public List<PlankAdmobWeightBean> plankAdmobWeightBeans = new ArrayList<>();
    public boolean isPlankAdIdFullLenght;
    /**
     * Takes advSwitch of the "Load_open" entry; if several entries match, the last one wins.
     */
    public boolean switchPlankAdv;


    /**
     * Index of the next candidate to try; it returns to 0 on success, when a chain ends, and
     * before reloads started from showing.
     */
    public int loadPlankIdPosition = 0;

    /**
     * False at the start of each attempt and true only for a load that succeeded while a VPN was
     * connected; passed to the paid-event listener.
     */
    public boolean isVpnPlankAd = false;

    /**
     * 获取广告id
     */
    public void initAd_Load_Open_For_IntAd(Context context) {
        // Unlike the open-ad loader, this does not reset adPlankId or the weight; only the flags
        // and the list are cleared.
        plankContext = context;

        isPlankAdIdFullLenght = false;
        switchPlankAdv = false;
        plankAdmobWeightBeans.clear();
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
                                // Only "int" sources of the same "Load_open" entry feed this list,
                                // so one config entry can supply both this loader and the app-open
                                // one.
                                if ("int".equals(adSourcesDTO.adForm)) {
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
        if (plankAdmobWeightBeans.size() == 0)
            return;

        //按权重排序
        Collections.sort(plankAdmobWeightBeans, new ComparatorPlankAd());


    }

    public void loadAd() {
        // 正在加载
        if (isPlankAdLoading) {
            Log.d(tag, plankAdName + "广告正在拉取 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            return;
        }

        // 己经有广告
        if (null != palnkinterstitialAd) {
            Log.d(tag, plankAdName + "有缓存 权重=" + adv_plank_scale_weight);
            return;
        }

        if (null == plankContext)
            plankContext = PlankApplication.Companion.getPlankApplication();

        // An index past the end means every id in this chain failed. For example, with two ids,
        // indexes 0 and 1 are tried and index 2 resets the index and stops; an empty list stops at
        // once.
        if (loadPlankIdPosition > plankAdmobWeightBeans.size() - 1) {
            loadPlankIdPosition = 0;
            return;
        }
        PlankAdmobWeightBean admobWeightBean = plankAdmobWeightBeans.get(loadPlankIdPosition);
        adPlankId = admobWeightBean.AD_UNIT_ID;
        adv_plank_scale_weight = admobWeightBean.weight;
        // Advanced before the request, so the recursive loadAd in the failure callback moves on to
        // the next id.
        loadPlankIdPosition++;
        // An empty id ends the chain instead of skipping to the following entry.
        if (adPlankId.length() == 0) {
            Log.d(tag, plankAdName + "广告无效 终止拉取 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);

            return;
        }

        Log.d(tag, plankAdName + "开始拉取广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);

        // The full unit id is the admob_ad_id resource string followed by the configured id.
        String AD_UNIT_ID = plankContext.getString(R.string.admob_ad_id) + adPlankId;

        isVpnPlankAd = false;
        AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobLoad, plankAdName, adPlankId);
        isPlankAdLoading = true;
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(plankContext, AD_UNIT_ID, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        isPlankAdLoading = false;
                        palnkinterstitialAd = interstitialAd;
                        plankAdLoadSuccessTime = System.currentTimeMillis();
                        // A success ends the chain, so the next load begins again at the first
                        // sorted id.
                        loadPlankIdPosition = 0;
                        if (SaveDataUtil.Companion.isConnetedVpn()) {
                            isVpnPlankAd = true;
                        }

                        Log.d(tag, plankAdName + "拉取成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                        // 广告加载成功后加入广告展示监听
                        // The preload started at show changes adPlankId, so clicks report the id
                        // loaded here.
                        final String loadedPlankId = adPlankId;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // type is read when the callback fires, so it carries the value
                                // from the latest showAd call, or -1 if showAd was never called.
                                EventBus.getDefault().post(new PlankEvent(type));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                EventBus.getDefault().post(new PlankEvent(type));
                                // Clearing the ad lets loadAd get past its cached-ad check, so a
                                // fresh chain can start from the first id.
                                palnkinterstitialAd = null;
                                loadPlankIdPosition = 0;
                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobShowed, plankAdName, adPlankId);
                                // Dropped as soon as it appears, so the loadAd below can preload
                                // the next ad while this one is on screen.
                                palnkinterstitialAd = null;

                                loadPlankIdPosition = 0;
                                loadAd();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobclicked, plankAdName, loadedPlankId);

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After clearing state, loadAd immediately retries with the next id in the
                        // list.
                        palnkinterstitialAd = null;
                        isPlankAdLoading = false;
                        Log.d(tag, plankAdName + "拉取失败 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                        loadAd();
                    }
                });
    }

    /**
     * 判断连接插屏广告是否准备好
     *
     * @return 是否有效, true有效, false无效
     */
    public boolean isAdAvailable() {
        // An ad counts as available only if it is held and was loaded less than one hour ago.
        return (palnkinterstitialAd != null) && wasLoadTimeLessThanNHoursAgo(1);
    }


    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Elapsed milliseconds since the last successful load are compared with numHours hours;
        // for example, 30 minutes gives 1,800,000 < 3,600,000, so the ad is still valid.
        long dateDifference = new Date().getTime() - plankAdLoadSuccessTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Set by showAd and read later by the show callbacks attached at load time.
     */
    private int type = -1;
    private String showAdName = "";


    /**
     * Shows whatever ad is held without checking its age, and labels its paid events with
     * showAdName. Returns whether an ad was handed to show.
     */
    public boolean showAd(Activity currentActivity, int type, String showAdName) {
        this.type = type;
        this.showAdName = showAdName;

        Log.d(tag, plankAdName + "开始展示广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
        if (palnkinterstitialAd != null) {
            palnkinterstitialAd.setOnPaidEventListener(
                    new UploadPlankAdjustListener(showAdName, adPlankId, isVpnPlankAd));

            loadPlankIdPosition = 0;
            Log.d(tag, plankAdName + "广告展示成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            palnkinterstitialAd.show(currentActivity);
            return true;
        } else {
            Log.d(tag, plankAdName + "广告展示失败 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            // With no ad held, a fresh chain starts from the first id and false is returned; no
            // PlankEvent is posted on this path.
            loadPlankIdPosition = 0;
            loadAd();
            return false;
        }
    }
}
