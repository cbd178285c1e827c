/*
 * Coordinates the app's ad placements from static state. initAdmob copies each placement's on/off
 * switch from the server config into static flags and starts the first loads. The showIntoAdFor
 * methods either show a full-screen ad through showPlankIntAd or, when the switch is off, post a
 * PlankEvent on EventBus instead. showPlankNavAd chooses between the two native placements. The
 * flags are false until initAdmob runs, so it must come before any show call for ads to appear.
 */
package com.network.assis.plank.googleAd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.network.assis.plank.modle.PlankEvent;
import com.network.assis.plank.network.ColloctionBean;
import com.network.assis.plank.util.AppDataUtil;
import com.network.assis.plank.util.SaveDataUtil;
import com.network.assis.plank.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdmobManage {

    /**
     * Event tokens given to Adjust for load, show and click; uploadPlankAdjustEvent passes them as
     * the AdjustEvent token.
     */
    public static String admobLoad = "ADJUST_EVENT_TOKEN_LOAD";
    public static String admobShowed = "ADJUST_EVENT_TOKEN_SHOWED";
    public static String admobclicked = "ADJUST_EVENT_TOKEN_CLICKED";

    /**
     * Flags change only for entries present in the config; a placement missing from it keeps its
     * earlier value, and with duplicate adLocal entries the last one wins. Each load below starts
     * only when showAd is true and that placement holds no fresh ad.
     */
    public static void initAdmob(Context context, boolean showAd) {
        ColloctionBean colloctionBean = AppDataUtil.Companion.getColloctionBean();//接口返回广告参数
        if(colloctionBean != null){
            List<ColloctionBean.AdListDTO>  list = colloctionBean.adList;//有主开关
            if(list != null){
                for (ColloctionBean.AdListDTO bean :
                        list) {
                    if("Func_into".equals(bean.adLocal)){
                        Func_into = bean.advSwitch;
                    }else if("Func_act".equals(bean.adLocal)){
                        Func_act = bean.advSwitch;
                    }   else if("FuncReport_Nav".equals(bean.adLocal)){
                        FuncReport_Nav = bean.advSwitch;
                    } else if ("Main_connect".equals(bean.adLocal)){
                        Main_connect = bean.advSwitch;
                    }
                    else if ("ConReport_nav".equals(bean.adLocal)){
                        ConReport_nav = bean.advSwitch;
                    }
                    else if ("ConReport_back".equals(bean.adLocal)){
                        ConReport_Back = bean.advSwitch;
                    }
                    else if ("Listback".equals(bean.adLocal)){
                        Listback = bean.advSwitch;
                    }
                    else if ("listchange".equals(bean.adLocal)){
                        listchange = bean.advSwitch;
                    }
                    else if ("list_nav".equals(bean.adLocal)){
                        list_nav = bean.advSwitch;
                    }
                }
            }
        }

        // The open ad is set up only when the stored is_organic flag is true; otherwise
        // Ad_Load_Open is not touched here.
        if(SharepreferenceUtil.getBoolean("PLANK","is_organic",false)){
            Ad_Load_Open.getInstance().initOpenAd(context);//初始化广告加载
            if(showAd&&!Ad_Load_Open.getInstance().isAdAvailable())
                Ad_Load_Open.getInstance().loadAd();
        }

        Ad_Load_Open_For_Int.getInstance().initAd_Load_Open_For_IntAd(context);//初始化广告加载
        if(showAd&&!Ad_Load_Open_For_Int.getInstance().isAdAvailable())
            Ad_Load_Open_For_Int.getInstance().loadAd();

        // Both booleans are false, so initNavRepor only builds the id list, and the check below
        // decides whether to load.
        Ad_Nav_FuncReport.getInstance().initNavRepor(context,false,false);
        if(showAd&&!Ad_Nav_FuncReport.getInstance().isAdAvailable()){
            Ad_Nav_FuncReport.getInstance().loadAd(false);
        }

        Ad_Main_connect.getInstance().initAd_Main_connectAd(context);//初始化广告加载


        Ad_Nav_ConReport.getInstance().initNavRepor(context,false,false);

        // Both connect placements are initialised above in every case, but they load only when
        // getConconlo() returns 0 or a VPN is connected.
        if(SaveDataUtil.Companion.getConconlo() == 0||SaveDataUtil.Companion.isConnetedVpn()){
            if(showAd&&!Ad_Main_connect.getInstance().isAdAvailable())
                Ad_Main_connect.getInstance().loadAd();

            if(showAd&&!Ad_Nav_ConReport.getInstance().isAdAvailable()){
                Ad_Nav_ConReport.getInstance().loadAd(false);
            }
        }
    }

    /**
     * Per-placement switches written by initAdmob; as static booleans they start false.
     */
    public static boolean Func_into,Func_act,FuncReport_Nav,Main_connect,ConReport_nav,ConReport_Back
    ,Listback,listchange,list_nav,Load_open;

    /**
     * With the switch off, the PlankEvent for showtype is posted at once, so subscribers get the
     * event without any ad being shown.
     */
    public static void showIntoAdForFunctionInto(Activity context,int showtype){
        if(Func_into)
            showPlankIntAd(context,showtype,"Func_into");
        else {
            EventBus.getDefault().post(new PlankEvent(showtype));
        }
    }

    public static void showIntoAdForFunctionFinish(Activity context,int showtype){
        if(Func_act)
            showPlankIntAd(context,showtype,"Func_act");
        else {
            EventBus.getDefault().post(new PlankEvent(showtype));
        }
    }

    public static void showIntoAdForConnetVpn(Activity context,int showtype){
        if(Main_connect)
            showPlankIntAd(context,showtype,"Main_connect");
        else {
            EventBus.getDefault().post(new PlankEvent(showtype));
        }
    }

    public static void showIntoAdForVpnReportFinish(Activity context,int showtype){
        Log.e("plank_aaa_bbb",ConReport_Back+"");
        if(ConReport_Back)
            showPlankIntAd(context,showtype,"ConReport_back");
        else {
            EventBus.getDefault().post(new PlankEvent(showtype));
        }
    }

    public static void showIntoAdForVpnListFinish(Activity context,int showtype){
        if(Listback)
            showPlankIntAd(context,showtype,"Listback");
        else {
            EventBus.getDefault().post(new PlankEvent(showtype));
        }
    }

    public static void showIntoAdForVpnListReConnet(Activity context,int showtype){
        if(listchange)
            showPlankIntAd(context,showtype,"listchange");
        else {
            EventBus.getDefault().post(new PlankEvent(showtype));
        }
    }

    /**
     * Unlike showIntoAdForVpnListReConnet, a disabled switch posts nothing and returns false; with
     * the switch on, it returns showPlankIntAd's result, and showPlankIntAd posts the event itself
     * when no ad is ready.
     */
    public static boolean showIntoAdForVpnListReConnetDilog(Activity context,int showtype){
        if(listchange)
            return showPlankIntAd(context,showtype,"listchange");
        return false;
    }

    /**
     * Returns the name of the placement whose ad was shown, or an empty string when the switch is
     * off or no ad is ready; destroy expects that name.
     */
    public static String showFuncReport_Nav(FrameLayout plankFrameLayout, int nShowType){
        if(AdmobManage.FuncReport_Nav)
            return showPlankNavAd(plankFrameLayout,nShowType,"FuncReport_Nav");
        else {
            return "";
        }
    }

    public static String showConenctReportNav(FrameLayout plankFrameLayout, int nShowType){
        if(AdmobManage.ConReport_nav)
            return showPlankNavAd(plankFrameLayout,nShowType,"ConReport_nav");
        return "";
    }

    /**
     * Collects whichever of the two sources holds a fresh ad, each tagged with its name and
     * weight, sorts them with NavComparator and shows the first. Returns true when an ad was
     * shown; with none ready, it posts PlankEvent and returns false. The string checks rely on
     * those instances' plankAdName values, and any other name falls to the posting branch.
     */
    public static boolean showPlankIntAd(Activity context,int showtype,String showAdName){//插屏
        List<NavBean> showBeans = new ArrayList<>();//用来加要显示的广告
        if(Ad_Main_connect.getInstance().isAdAvailable()){
            NavBean navBean = new NavBean();
            navBean.adName = Ad_Main_connect.getInstance().plankAdName;
            navBean.adv_scale = Ad_Main_connect.getInstance().adv_plank_scale_weight;
            showBeans.add(navBean);
        }
        if(Ad_Load_Open_For_Int.getInstance().isAdAvailable()){
            NavBean navBean = new NavBean();
            navBean.adName = Ad_Load_Open_For_Int.getInstance().plankAdName;
            navBean.adv_scale = Ad_Load_Open_For_Int.getInstance().adv_plank_scale_weight;
            showBeans.add(navBean);
        }
        String showAdId = "";
        if(showBeans.size() > 0){
            Collections.sort(showBeans, new NavComparator());
            showAdId = showBeans.get(0).adName;
        }
        if("Main_connect".equals(showAdId)){
            Ad_Main_connect.getInstance().showAd(context,showtype,showAdName);
        }
        else if ("Load_open_For_Int".equals(showAdId)){
            Ad_Load_Open_For_Int.getInstance().showAd(context,showtype,showAdName);
        }
        else {
            EventBus.getDefault().post(new PlankEvent(showtype));
            return false;
        }
        return true;
    }

    /**
     * Same selection for the two native placements. The caller's switch only decides whether to
     * look, so the ad shown may come from either placement, while showAdName keeps the caller's
     * name for the paid-event listener. With no ready ad, nothing is shown and nothing is posted.
     */
    public static String showPlankNavAd(FrameLayout plankFrameLayout, int nShowType, String showAdName){//原生广告
        List<NavBean> showBeans = new ArrayList<>();//用来加要显示的广告
        if(Ad_Nav_ConReport.getInstance().isAdAvailable()){
            NavBean adConReport = new NavBean();
            adConReport.adName = Ad_Nav_ConReport.getInstance().adPlankName;
            adConReport.adv_scale = Ad_Nav_ConReport.getInstance().adv_plank_scale_weight;
            showBeans.add(adConReport);
        }
        if(Ad_Nav_FuncReport.getInstance().isAdAvailable()){
            NavBean adFuncReport = new NavBean();
            adFuncReport.adName = Ad_Nav_FuncReport.getInstance().adPlankName;
            adFuncReport.adv_scale = Ad_Nav_FuncReport.getInstance().adv_plank_scale_weight;
            showBeans.add(adFuncReport);
        }
        String showAdId = "";
        if(showBeans.size() > 0){
            Collections.sort(showBeans, new NavComparator());
            showAdId = showBeans.get(0).adName;
        }
        if(Ad_Nav_ConReport.getInstance().adPlankName.equals(showAdId)){
            Ad_Nav_ConReport.getInstance().showAd(plankFrameLayout,nShowType,showAdName);
        }
        else if (Ad_Nav_FuncReport.getInstance().adPlankName.equals(showAdId)){
            Ad_Nav_FuncReport.getInstance().showAd(plankFrameLayout,nShowType,showAdName);
        }
        return showAdId;
    }

    /**
     * Builds an Adjust event from the token with three callback parameters, the fixed value
     * "admob", the placement name and the unit id suffix, and sends it with Adjust.trackEvent.
     */
    public static void uploadPlankAdjustEvent(String eventName, String plankAdName, String plankAdId) {
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        adjustEvent.addCallbackParameter("altoge_qd","admob");
        adjustEvent.addCallbackParameter("fallob_wz",plankAdName);
        adjustEvent.addCallbackParameter("change_aid",plankAdId);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * The name returned by showPlankNavAd picks which placement destroys its shown ad and
     * refetches. An unknown or empty name releases nothing, but a non-null container is still
     * emptied.
     */
    public static void destroy(String adName, FrameLayout plankFrameLayout) {
        if(Ad_Nav_ConReport.getInstance().adPlankName.equals(adName))
            Ad_Nav_ConReport.getInstance().destroyAdAndloadNextAd();
        else if(Ad_Nav_FuncReport.getInstance().adPlankName.equals(adName))
            Ad_Nav_FuncReport.getInstance().destroyAdAndloadNextAd();

        if(plankFrameLayout != null){
            plankFrameLayout.removeAllViews();
        }
    }
}
