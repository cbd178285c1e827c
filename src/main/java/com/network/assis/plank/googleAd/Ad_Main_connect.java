/*
 * Keeps one Ad Manager interstitial for the "Main_connect" placement as a process-wide singleton.
 * initAd_Main_connectAd must run first: it reads the placement's "int" sources from the shared
 * config into a sorted weight list. loadAd walks that list from loadPlankIdPosition, one request
 * at a time, and moves to the next unit after each failure until one loads or the list is used up.
 * showAd displays the cached ad. The full-screen callbacks post a PlankEvent and, when a VPN is
 * connected or the config's conconlo is 0, clear the cache and start the next preload.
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

public class Ad_Main_connect {

    private Ad_Main_connect() {
    }

    /**
     * Created eagerly, so every caller shares the cached ad, the position and the flags below;
     * this state belongs to the placement, not to a screen.
     */
    private static final Ad_Main_connect ad_Main_connect = new Ad_Main_connect();

    public static Ad_Main_connect getInstance() {
        return ad_Main_connect;
    }

    /**
     * Loaded ad that has not been shown yet; while it is non-null, loadAd makes no request, and it
     * is cleared once the ad shows or fails to show.
     */
    private AdManagerInterstitialAd palnkinterstitialAd;


    private String tag = "plank_aaa_bbb";
    /**
     * True once init has added at least one "int" source for this placement.
     */
    public boolean isPlankAdIdFullLenght;
    /**
     * Copied from advSwitch of the matching config entry even when that entry is off; if several
     * entries match, the last one wins.
     */
    public boolean switchPlankAdv;
    public String plankAdName = "Main_connect";
    String adPlankId = "";
    /**
     * Set just before a request and cleared in both load callbacks, so only one request is in
     * flight at a time.
     */
    private boolean isPlankAdLoading;

    /**
     * Wall-clock time of the last successful load, used for the one-hour limit in isAdAvailable;
     * it is 0 until the first load.
     */
    private long plankAdLoadSuccessTime = 0l;
    public List<PlankAdmobWeightBean> plankAdmobWeightBeans = new ArrayList<>();//广告权重池子，从配置初始化信息
    /**
     * Index of the next unit in plankAdmobWeightBeans that loadAd will request; it goes back to 0
     * after a successful load, a show, or a full pass.
     */
    public int loadPlankIdPosition = 0;

    public void initAd_Main_connectAd(Context context) {
        plankContext = context;
        isPlankAdIdFullLenght = false;
        switchPlankAdv = false;
        // Cleared first so that calling init again after a config change does not duplicate units.
        plankAdmobWeightBeans.clear();
        //广告初始化，读取配置，并进行排序，按照优先级AdSourcesDTO
        List<ColloctionBean.AdListDTO> adListDTOList = AppDataUtil.Companion.getColloctionBean().adList;
        if (adListDTOList != null) {
            for (ColloctionBean.AdListDTO adListDTO : adListDTOList) {
                if (plankAdName.equals(adListDTO.adLocal)) {
                    switchPlankAdv = adListDTO.advSwitch;
                }
                if (!plankAdName.equals(adListDTO.adLocal)) {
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
                    // Only interstitial sources are kept; other ad forms under the same placement
                    // are ignored.
                    if ("int".equals(adSourcesDTO.adForm)) {
                        isPlankAdIdFullLenght = true;
                        PlankAdmobWeightBean plankAdmobWeightBean = new PlankAdmobWeightBean();
                        plankAdmobWeightBean.AD_UNIT_ID = adSourcesDTO.advPlace;
                        plankAdmobWeightBean.weight = adSourcesDTO.adScale;
                        plankAdmobWeightBeans.add(plankAdmobWeightBean);
                    }
                }
            }
        }
        // With no units there is nothing to sort; loadAd then resets the position and returns on
        // its first check.
        if (plankAdmobWeightBeans.size() == 0) return;
        // The order after this sort decides which unit loadAd tries first.
        Collections.sort(plankAdmobWeightBeans, new ComparatorPlankAd());
    }

    /**
     * Weight of the unit last picked by loadAd, raised by 2 when the ad loads while a VPN is
     * connected; here it is only written to the logs.
     */
    public int adv_plank_scale_weight;//选中本次广告的权重
    /**
     * Reset before each request and set on a load that finishes with a VPN connected; showAd
     * passes it to the paid-event listener.
     */
    public boolean isVpnPlankAd = false;//本次广告，是否是vpn连接广告


    //加载广告
    public void loadAd() {
        // Guards against parallel requests; a second caller returns and relies on the request
        // already in flight.
        if (isPlankAdLoading) {
            Log.d(tag, plankAdName + "广告正在拉取 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            return;
        }
        // Do not load ad if there is an unused ad.
        if (palnkinterstitialAd != null) {
            Log.d(tag, plankAdName + "有缓存 " + "权重=" + adv_plank_scale_weight);
            return;
        }
        // Falls back to the application context when loadAd runs before init has stored one.
        if (plankContext == null) {
            plankContext = PlankApplication.Companion.getPlankApplication();
        }

        // Being past the last unit means every unit failed in this pass, and returning without a
        // request ends the retry chain from onAdFailedToLoad. Example with 3 units that all fail:
        // indexes 0, 1 and 2 are tried, the fourth call sees 3 > 2, resets to 0 and stops, so the
        // next outside call starts at index 0. An empty list stops here on the first call, because
        // 0 > -1.
        if (loadPlankIdPosition > plankAdmobWeightBeans.size() - 1) { //所有广告，都加载过一轮，归零
            loadPlankIdPosition = 0;
            return;
        }
        PlankAdmobWeightBean plankAdmobWeightBean = plankAdmobWeightBeans.get(loadPlankIdPosition);
        adPlankId = plankAdmobWeightBean.AD_UNIT_ID;
        adv_plank_scale_weight = plankAdmobWeightBean.weight;
        // Advanced before the id check, so an empty id is skipped on the next call instead of
        // being retried.
        loadPlankIdPosition = loadPlankIdPosition + 1;//移动到下一个
        // Returns without a request and without moving on to the next unit now; isPlankAdLoading
        // stays false.
        if (adPlankId.length() == 0) {//广告id为空，不拉取
            Log.d(tag, plankAdName + "广告无效 终止拉取 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            return;
        }
        Log.d(tag, plankAdName + "开始拉取广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
        // The full unit path is the admob_ad_id string resource used as a prefix, followed by the
        // configured id.
        String modelId = plankContext.getString(R.string.admob_ad_id) + adPlankId;
        isVpnPlankAd = false;
        AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobLoad, plankAdName, adPlankId);
        isPlankAdLoading = true;
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(
                plankContext, modelId, request,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        isPlankAdLoading = false;
                        palnkinterstitialAd = ad;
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
                        Log.d(tag, plankAdName + "拉取成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);

                        // The preload started at show changes adPlankId, so clicks report the id
                        // loaded here.
                        final String loadedPlankId = adPlankId;
                        // These callbacks read the type field when they fire, so each PlankEvent
                        // carries the type from the latest showAd call, not the one current at
                        // load time.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                EventBus.getDefault().post(new PlankEvent(type));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                EventBus.getDefault().post(new PlankEvent(type));
                                // Drops the ad that could not be shown, so isAdAvailable turns
                                // false and loadAd can request a new one.
                                palnkinterstitialAd = null;
                                ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
                                // Reloads only with a VPN connected or when conconlo in the config
                                // is 0; otherwise the next load waits for another caller.
                                // Resetting the position first makes the reload start from the
                                // first unit.
                                if (SaveDataUtil.Companion.isConnetedVpn() || colloctionBean.conconlo == 0) {
                                    loadPlankIdPosition = 0;
                                    loadAd();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdmobManage.uploadPlankAdjustEvent(AdmobManage.admobShowed, plankAdName, adPlankId);
                                // Cleared as soon as the ad is on screen, because an interstitial
                                // is shown only once; this also lets the reload below get past the
                                // cache check.
                                palnkinterstitialAd = null;
                                ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
                                if (SaveDataUtil.Companion.isConnetedVpn() || colloctionBean.conconlo == 0) {
                                    loadPlankIdPosition = 0;
                                    loadAd();
                                }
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
                        // The cache and the loading flag are cleared before recursing, so the next
                        // loadAd call gets past both guards and requests the next unit.
                        palnkinterstitialAd = null;
                        isPlankAdLoading = false;
                        Log.d(tag, plankAdName + "拉取失败 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
                        loadAd();
                    }
                }
        );
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // True only for a cached ad that loaded less than one hour ago.
        return palnkinterstitialAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * Returns true if loadTime was less than n hours ago, false otherwise.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        Date dateNow = new Date();
        long intervalMs = dateNow.getTime() - plankAdLoadSuccessTime;
        // For numHours 1 this is 60*60*1000 = 3,600,000 ms; the int product becomes long when it
        // is multiplied by numHours.
        long maxIntervalMs = 60 * 60 * 1000 * numHours;
        return intervalMs < maxIntervalMs;
    }

    /**
     * Set by init, or lazily by loadAd.
     */
    private Context plankContext;
    /**
     * The caller's type from the latest showAd, posted back in a PlankEvent when the ad closes or
     * fails to show.
     */
    private int type = -1;
    private String showAdName = "";

    public boolean showAd(Activity activity, int type, String showAdName) {
        this.type = type;
        this.showAdName = showAdName;
        Log.d(tag, plankAdName + "开始展示广告 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
        if (palnkinterstitialAd != null) {
            // Attaches revenue reporting with the caller's placement name, the loaded unit id, and
            // whether the ad loaded over a VPN.
            palnkinterstitialAd.setOnPaidEventListener(new UploadPlankAdjustListener(showAdName, adPlankId, isVpnPlankAd));
            loadPlankIdPosition = 0;
            Log.d(tag, plankAdName + "广告展示成功 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            palnkinterstitialAd.show(activity);
            // True means show was called, not that the ad appeared; a failure to show arrives
            // later through onAdFailedToShowFullScreenContent.
            return true;
        } else {
            Log.d(tag, plankAdName + "广告展示失败 id:" + adPlankId + " 权重=" + adv_plank_scale_weight);
            ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();
            // With nothing cached, the caller gets false; under the same VPN or conconlo rule, a
            // fresh load starts from the first unit so an ad is ready next time.
            if (SaveDataUtil.Companion.isConnetedVpn() || colloctionBean.conconlo == 0) {
                loadPlankIdPosition = 0;
                loadAd();
            }
            return false;
        }
    }
}
