/*
 * Reports ad revenue from Google Mobile Ads paid events. Each instance is bound to one ad name,
 * one unit id and one VPN flag. onPaidEvent always forwards the revenue to Adjust through
 * upLoadAdjust. When the VPN flag is set, it also sends a one-item list describing the impression
 * to the app backend over Retrofit, without waiting for the response.
 */
package com.network.assis.plank.googleAd;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.network.assis.plank.PlankApplication;
import com.network.assis.plank.network.BaseBean;
import com.network.assis.plank.network.HttpClientManage;
import com.network.assis.plank.network.NothingBean;
import com.network.assis.plank.util.SaveDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener is attached per ad; its three fields are fixed at construction and decide how each
 * paid event is reported.
 */
public class UploadPlankAdjustListener implements OnPaidEventListener {
    private String plankAdName;
    private String plankAdid;
    /**
     * Chosen by the caller when the listener is created; only when it is true are impressions also
     * sent to the backend.
     */
    private boolean isVpnPlankAd = false;

    public UploadPlankAdjustListener(String name, String id, boolean isVpn) {
        this.plankAdName = name;
        this.plankAdid = id;
        this.isVpnPlankAd = isVpn;

    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // The fixed string "admob" is passed as the network, and the ad name as the placement.
        upLoadAdjust(adValue.getValueMicros(), adValue.getCurrencyCode(), "admob",
                plankAdid, plankAdName);
        if (isVpnPlankAd) {
            Log.e("plank_aaa_bbb", "000000000000000");
            // The request body starts from the shared common parameters and gets the impression
            // list added under "values".
            HashMap<String, Object> map = HttpClientManage.Companion.getCommonParams(PlankApplication.Companion.getPlankApplication());
            PlankAdjustBean adBean = new PlankAdjustBean();
            // Uses the proxIp of the server currently selected in SaveDataUtil.
            adBean.remoteIp = SaveDataUtil.Companion.getSeletServers().proxIp;
            adBean.adid = plankAdid;
            adBean.currency = adValue.getCurrencyCode();
            adBean.precision = adValue.getPrecisionType();
            adBean.vmicros = adValue.getValueMicros();
            adBean.adcode = "admob";
            // Maps the ad name to a format label. For example, "Main_connect" gives "int" and
            // "Load_open" gives "open"; names not listed leave format null.
            if ("Func_into".equals(plankAdName) || "Func_act".equals(plankAdName) ||
                    "Main_connect".equals(plankAdName) || "ConReport_back".equals(plankAdName)
                    || "Load_open_For_Int".equals(plankAdName)) {
                adBean.format = "int";
            } else if ("Load_open".equals(plankAdName)) {
                adBean.format = "open";
            } else if ("FuncReport_Nav".equals(plankAdName) || "ConReport_nav".equals(plankAdName)) {
                adBean.format = "nav";
            }

            List<PlankAdjustBean> list = new ArrayList<>();
            list.add(adBean);
            map.put("values", list);
            Log.e("plank_aaa_bbb", "0000");
            // Enqueued asynchronously; both outcomes are only logged, with no retry.
            HttpClientManage.Companion.getBaseService().getVpnsAdValue(map).enqueue(new Callback<BaseBean<NothingBean>>() {
                @Override
                public void onResponse(Call<BaseBean<NothingBean>> call, Response<BaseBean<NothingBean>> response) {
                    Log.e("plank_aaa_bbb", "1111");
                }

                @Override
                public void onFailure(Call<BaseBean<NothingBean>> call, Throwable t) {
                    Log.e("plank_aaa_bbb", "2222" + t.getMessage());
                }
            });
        }

    }


    public void upLoadAdjust(long valueMicros, String currencyCode, String adNetwork, String adUnitId, String placement) {
        // Revenue is recorded under the source string "admob_sdk".
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
        // Converts micros to currency units, for example 1,500,000 micros becomes 1.5.
        double value = valueMicros / 1000000.0;
        adRevenue.setRevenue(value, currencyCode);
        adRevenue.setAdRevenueNetwork(adNetwork);
        adRevenue.setAdRevenuePlacement(placement);
        adRevenue.setAdRevenueUnit(adUnitId);
        Adjust.trackAdRevenue(adRevenue);
    }
}
