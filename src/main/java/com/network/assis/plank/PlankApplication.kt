/*
 * Boots the app's services and tracks whether the app is in the foreground. On creation it
 * initialises the ads, analytics and attribution SDKs. It starts a recurring global-config
 * download on the main looper, and it fetches the server list once, pinging each server in the
 * background to store a latency on it. It reports the install referrer once and caches the
 * advertising ID and the first-launch time in preferences. As its own activity lifecycle listener,
 * it relaunches SplashActivity when the app returns from the background, and on going to the
 * background it flags the app as out and closes an open ad screen.
 */
package com.network.assis.plank

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.facebook.FacebookSdk
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.network.assis.plank.googleAd.AdmobManage
import com.network.assis.plank.launch.SplashActivity
import com.network.assis.plank.network.BaseBean
import com.network.assis.plank.network.ColloctionBean
import com.network.assis.plank.network.HttpClientManage
import com.network.assis.plank.network.VpnListBean
import com.network.assis.plank.setting.PrivacyPolicyActivity
import com.network.assis.plank.util.AppDataUtil
import com.network.assis.plank.util.Pinger
import com.network.assis.plank.util.SaveDataUtil
import com.network.assis.plank.util.SharepreferenceUtil
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlankApplication : ICSOpenVPNApplication(),Application.ActivityLifecycleCallbacks{
    private var plankAnalytics : FirebaseAnalytics?=null
    /**
     * Kept as a field because the listener callback reads the referrer and ends the connection
     * through it; setOrganicData builds a new client each time it runs.
     */
    var referrerPlankClientOrganic: InstallReferrerClient? = null

    /**
     * Each onActivityStarted adds one and each onActivityStopped subtracts one, so zero or less
     * means no activity is visible.
     */
    private var startedActivityCount = 0

    companion object{
        /**
         * Set in onCreate, so getPlankApplication returns null if called before the application
         * has been created.
         */
        private var instance: PlankApplication? = null

        fun getPlankApplication() : PlankApplication?{
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance=this
        plankAnalytics=FirebaseAnalytics.getInstance(this)


        MobileAds.initialize(this) { }


        // Runs synchronously: it issues the first config request and queues the next run on the
        // main looper, so the refresh loop starts with the process; getVpns below is a one-off
        // request.
        pullBaseRunnable.run()
        getVpns()
        FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN")
        FacebookSdk.sdkInitialize(getApplicationContext())
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.setAutoLogAppEventsEnabled(true)

        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
        Adjust.onCreate(config)
        // Registering itself routes every activity's lifecycle to the callbacks below, which drive
        // both Adjust session tracking and the foreground detection.
        registerActivityLifecycleCallbacks(this)


        // If no advertising ID is stored yet, it is fetched on a new thread, because
        // AdvertisingIdClient blocks and must not be called on the main thread.
        var android_id= SharepreferenceUtil.getString("PLANK","ANDROID_ID","")
        if(""==android_id){
            Thread(Runnable { getAndroidAdId() }).start()
        }
        // The first-launch time is written only when nothing is stored, so later launches keep the
        // original timestamp.
        var showApp=SharepreferenceUtil.getLong("PLANK","SHOWAPP",0)
        if(showApp==0L){
            SharepreferenceUtil.putLong("PLANK","SHOWAPP",System.currentTimeMillis())
        }
        setOrganicData()

    }

    /**
     * Connects to the Play install referrer service once per process start. On an OK response the
     * referrer goes to Adjust only the first time, guarded by is_updated_adjust, while is_organic
     * is rewritten on every launch: true when the referrer contains "organic", false otherwise,
     * including a null referrer. Other response codes leave both flags untouched.
     */
    private fun setOrganicData() {
        referrerPlankClientOrganic = InstallReferrerClient.newBuilder(this).build()
        referrerPlankClientOrganic?.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> try {
                        val response: ReferrerDetails? = referrerPlankClientOrganic?.installReferrer
                        response?.let {
                            val referrerUrl:String? = it.installReferrer
                            if(!SharepreferenceUtil.getBoolean("PLANK","is_updated_adjust",false)){

                                val event = AdjustEvent("YOUR_ADJUST_EVENT_TOKEN")
                                // Concatenating with an empty string turns a null referrer into
                                // the text "null" rather than failing.
                                event.addCallbackParameter("encode_u", referrerUrl+"")
                                Adjust.trackEvent(event)
                                SharepreferenceUtil.putBoolean("PLANK","is_updated_adjust",true)
                            }

                            if(referrerUrl != null && referrerUrl.contains("organic")){
                                SharepreferenceUtil.putBoolean("PLANK","is_organic",true)
                            }else{
                                SharepreferenceUtil.putBoolean("PLANK","is_organic",false)
                            }
                        }

                    } catch (e: RemoteException) {
                        // A RemoteException while reading the referrer is only printed; both flags
                        // keep their previous values.
                        e.printStackTrace()
                    }
                }
                // Ended whatever the answer, so the service binding is released.
                referrerPlankClientOrganic?.endConnection()


            }
            // Nothing reconnects here, so a lost connection leaves this launch without referrer
            // data.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }

    /**
     * Blocks on Google Play services, so onCreate runs it on a worker thread. Any exception is
     * swallowed and yields an empty string with nothing stored; a non-null result is saved under
     * ANDROID_ID, which stops later launches from fetching again.
     */
    fun getAndroidAdId(): String {
        var info: AdvertisingIdClient.Info? = null
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(this)
        } catch (e: Exception) {
        }
        if (info != null) {
            SharepreferenceUtil.putString("PLANK","ANDROID_ID",info.getId().toString())
            return info.getId().toString()
        }
        return ""
    }

    /**
     * Bound to the main looper, so the config refresh runs and reschedules on the main thread; the
     * request itself is asynchronous through enqueue.
     */
    private val dataVpsHandler= Handler(Looper.getMainLooper());
    // Reloads the global config, then reschedules itself every timeLoadconf minutes (240 when no config is stored)
    private val pullBaseRunnable = object : Runnable {
        override fun run() {
            // The interval comes from the config already stored, read before the new request is
            // sent.
            val bean: ColloctionBean? = AppDataUtil.getColloctionBean()
            getBaseConfig()
            // Example: timeLoadconf 30 gives 30 * 60 * 1000 = 1,800,000 ms; without a stored
            // config, 240 gives 14,400,000 ms. Nothing in this class removes the posted runnable,
            // so the loop lasts as long as the process.
            dataVpsHandler.postDelayed(this,(if(bean==null) 240 else bean.timeLoadconf!!) * 60 * 1000 .toLong())
        }
    }

    /**
     * Requests the global config with the common parameters and logs an analytics event before and
     * after. If no service is available the call is null and nothing further happens, not even a
     * failure event.
     */
    fun getBaseConfig(){
        val params = Bundle()
        plankAnalytics?.logEvent("plank_api_GlobalConf", params)
        val map = HttpClientManage.getCommonParams(this)
        val service = HttpClientManage.baseService
        val call = service?.getGlobalConf(map)
        if (call != null) {
            call.enqueue(object : Callback<BaseBean<ColloctionBean>?> {
                override fun onResponse(
                    call: Call<BaseBean<ColloctionBean>?>,
                    response: Response<BaseBean<ColloctionBean>?>
                ) {

                    // A body whose response field is null stores nothing and logs no event.
                    if (response.body() != null){
                        val bean = response.body()
                        val data = bean!!.response
                        data?.let {
                            val g = Gson()
                            SharepreferenceUtil.putString("PLANK","COLLOCTIONBEAN",g.toJson(it))
                            SaveDataUtil.setConconlo(it.conconlo)
                            // AdMob is initialised on each successful refresh, but only once the
                            // isRead flag has been set.
                            val isread: Boolean = SharepreferenceUtil.getBoolean("PLANK","isRead",false)
                            if(isread){
                                AdmobManage.initAdmob(applicationContext,false)
                            }
                            val params = Bundle()
                            plankAnalytics?.logEvent("plank_apiG_GlobalConf_1", params)
                        }

                    }else{
                        val params = Bundle()
                        params.putString("error", "data empty")
                        plankAnalytics?.logEvent("plank_api_GlobalConf_0", params)
                    }
                }

                override fun onFailure(call: Call<BaseBean<ColloctionBean>?>, t: Throwable) {
                    val params = Bundle()
                    params.putString("error", t.message)
                    plankAnalytics?.logEvent("plank_api_GlobalConf_0", params)
                }
            })
        }
    }


    /**
     * Fetches the server list with the common parameters; unlike the config, this request is not
     * rescheduled.
     */
    fun getVpns(){
        val params = Bundle()
        plankAnalytics?.logEvent("plank_api_VPSList", params)
        val map =
            HttpClientManage.getCommonParams(this)
        val service = HttpClientManage.baseService
        val call = service?.getVpsList(map)
        if (call != null) {
            call.enqueue(object : Callback<BaseBean<VpnListBean?>?> {
                override fun onResponse(
                    call: Call<BaseBean<VpnListBean?>?>,
                    response: Response<BaseBean<VpnListBean?>?>
                ) {

                    if (response.body() != null){
                        var list: List<VpnListBean.ListServersDTO>? = null
                        val bean = response.body()
                        if (bean != null) {
                            val data = bean.response
                            list = data?.listServers
                        }
                        if (list != null) {
                            // The list is stored before the pings start, so each task can write
                            // its result back into that stored list by index.
                            SaveDataUtil.setListServers(list)
                            for (i in list.indices){

                                // A separate pool is built for every server and shut down right
                                // after its single task is queued, so all pings run concurrently.
                                val pingExecutor = ThreadPoolExecutor(
                                    5, 5, 30, TimeUnit.SECONDS, LinkedBlockingQueue()
                                )
                                // Passing the index lets the task update the matching entry;
                                // passing InetAddress::class.java selects plain name lookup in the
                                // task.
                                pingExecutor.execute(ServerPingTask(list[i].proxIp!!, InetAddress::class.java, i))
                                // Its thread ends once the ping has run.
                                pingExecutor.shutdown()
                            }
                        }
                        val params = Bundle()
                        plankAnalytics?.logEvent("plank_api_VPSList_1", params)
                    }else{
                        val params = Bundle()
                        params.putString("error", "data empty")
                        plankAnalytics?.logEvent("plank_api_VPSList_0", params)
                    }
                }

                override fun onFailure(call: Call<BaseBean<VpnListBean?>?>, t: Throwable) {
                    val params = Bundle()
                    params.putString("error", t.message)
                    plankAnalytics?.logEvent("plank_api_VPSList_0", params)
                }
            })
        }
    }

    /**
     * Resolves one host, pings it and writes pingMs into the stored server list at position. With
     * InetAddress::class.java it uses normal lookup; a subclass such as Inet4Address selects the
     * first resolved address of exactly that class.
     */
    class ServerPingTask(
        private val mHost: String,
        private val mInetClass: Class<out InetAddress>,
        private val position: Int
    ) :
        Runnable {
        override fun run() {
            // An unresolvable host throws UnknownHostException, which is caught silently, so that
            // server's pingMs stays as it was.
            try {
                val inetAddress: InetAddress
                inetAddress = if (mInetClass == InetAddress::class.java) {
                    InetAddress.getByName(mHost)
                } else {
                    getInetAddress(
                        mHost,
                        mInetClass
                    )
                }
                Pinger(inetAddress, object : Pinger.PingListener {
                    override fun onPing(timeMs: Long, count: Int) {
                        // A position past the end of the current stored list, or a missing list
                        // counted as size 0, writes nothing.
                        if (position < (if(SaveDataUtil.getListServers() == null) 0 else SaveDataUtil.getListServers()?.size as Int)) {
                            // A positive time is halved before storing, so 80 ms becomes 40; zero
                            // or negative is stored as 1000 ms, the same value used on exceptions.
                            if (timeMs > 0) {
                                SaveDataUtil.getListServers()
                                    ?.get(position)?.pingMs = timeMs / 2L
                            } else {
                                SaveDataUtil.getListServers()
                                    ?.get(position)?.pingMs = 1000L
                            }

                        }
                    }

                    override fun onPingException(e: Exception, count: Int) {
                        if (position < (if(SaveDataUtil.getListServers() == null) 0 else SaveDataUtil.getListServers()?.size as Int)) {
                            SaveDataUtil.getListServers()
                                ?.get(position)?.pingMs = 1000L
                        }
                    }
                }).run()
            } catch (e: UnknownHostException) {
            }
        }

        /**
         * Returns the first address, in resolver order, whose runtime class equals inetClass
         * exactly; if none match it throws, and run catches that.
         */
        @Throws(UnknownHostException::class)
        fun getInetAddress(host: String, inetClass: Class<out InetAddress>): InetAddress {
            for (ia in InetAddress.getAllByName(host)) {
                if (inetClass == ia.javaClass) {
                    return ia
                }
            }
            throw UnknownHostException("error " + inetClass.simpleName)
        }
    }

    /**
     * Lets the first move to the foreground, the cold start, skip the splash relaunch.
     */
    private var isFirstStart=true

    /**
     * startedActivityCount counts started activities minus stopped ones. When it is zero here, the
     * app is coming to the foreground.
     */
    override fun onActivityStarted(activity: Activity) {
        // Example: at cold start the count is 0 and isFirstStart is true, so nothing launches and
        // isFirstStart clears. After all activities stop, starting a non-splash activity
        // relaunches SplashActivity with isTOContent true. If that activity is
        // PrivacyPolicyActivity and isRead is false, isTOContent is false instead; if it is
        // SplashActivity, nothing is launched.
        if (startedActivityCount<=0){
            if (!isFirstStart){
                // Clears the out flag that onActivityStopped set and resets showAd before deciding
                // on a relaunch.
                SaveDataUtil.setOUt(false)
                SaveDataUtil.setShowAd(false)
                var isSplashAdcitvity:Boolean
                if (activity!=null && (activity is SplashActivity)){
                    isSplashAdcitvity=true
                }else{
                    isSplashAdcitvity=false
                }

                val isRead = SharepreferenceUtil.getBoolean("PLANK","isRead",false)
                if(!isRead && activity!=null && (activity is PrivacyPolicyActivity)){

                    val intent : Intent = Intent(activity, SplashActivity::class.java)
                    intent.putExtra("isTOContent", false)
                    // NEW_TASK is needed because startActivity is called on the application
                    // context, not on the activity.
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(intent)
                } else if(!isSplashAdcitvity){

                    val intent : Intent = Intent(activity, SplashActivity::class.java)
                    intent.putExtra("isTOContent", true)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(intent)
                }


            }

            isFirstStart=false
        }


        // Incremented after the check, so the check above sees the count from before this activity
        // started.
        startedActivityCount+=1
    }

    override fun onActivityResumed(p0: Activity) {

        // Forwarding resume and pause from every activity gives Adjust session tracking across all
        // screens.
        Adjust.onResume()
    }

    override fun onActivityPaused(p0: Activity) {
        Adjust.onPause()
    }

    override fun onActivityStopped(p0: Activity) {

        // When the count drops to zero the app is treated as backgrounded: the out flag is set,
        // and if the last activity to stop is an AdMob AdActivity it is finished, so the ad is not
        // shown again on return.
        startedActivityCount-=1
        if(startedActivityCount<=0){
            SaveDataUtil.setOUt(true)
            SaveDataUtil.setShowAd(false)
            p0.let {
                if(it is
                    AdActivity){
                    it.finish()
                }
            }
        }
    }

    override fun onActivityCreated(p0: Activity, p1: Bundle?) {

    }

    override fun onActivityDestroyed(p0: Activity) {

    }

    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {

    }
}
