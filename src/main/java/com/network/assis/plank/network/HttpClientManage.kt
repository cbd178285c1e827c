/*
 * Lazily builds one OkHttpClient and two Retrofit ApiUrl services on it, caching each in a
 * companion field on first access. iPService parses replies with a plain Gson converter, and
 * baseService uses IntecepterJsonFactory. getCommonParams gathers app, device and network fields
 * into a map for request bodies. clearNetCache drops the client's pooled connections, but only if
 * the client has been built.
 */
package com.network.assis.plank.network

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.network.assis.plank.PlankApplication
import com.network.assis.plank.util.AppDataUtil
import com.network.assis.plank.util.SharepreferenceUtil
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpClientManage {
    companion object {

        /**
         * NONE mode skips locking, so the instance is built on first access without
         * synchronization.
         */
        val retrofitHttpManage: HttpClientManage by lazy(LazyThreadSafetyMode.NONE) { HttpClientManage() }

        private var iPServiceInstance: ApiUrl? = null
        private var okHttpClientInstance: OkHttpClient? = null
        private var plankServiceInstance:ApiUrl? = null
        // The setting plank.api points the app at another API server, e.g. a stand-in on this machine.
        val basetUrl: String = System.getProperty("plank.api", "https://api.service.example")
        /**
         * In seconds; used as the connect timeout of the shared client.
         */
        val longTime = 60L

        /**
         * ip service
         */
        val iPService: ApiUrl
            get() {
                if (iPServiceInstance == null) {
                    iPServiceInstance = Retrofit.Builder().baseUrl(basetUrl).addCallAdapterFactory(
                        RxJava2CallAdapterFactory.create()
                    )
                        .addConverterFactory(GsonConverterFactory.create(Gson()))
                        .client(okhttpClient)
                        .build().create(ApiUrl::class.java)
                }
                return iPServiceInstance!!
            }

        /**
         * shared OkHttp client
         */
        val okhttpClient: OkHttpClient
            get() {
                if (okHttpClientInstance == null) {
                    val builder = OkHttpClient.Builder()
                    // Every request through the shared client, and so through both services,
                    // passes OkHttpInterceptor.
                    builder.addInterceptor(OkHttpInterceptor())

                    okHttpClientInstance = builder.connectTimeout(longTime, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build()
                }
                return okHttpClientInstance!!
            }

        val baseService: ApiUrl
            get() {
                if(plankServiceInstance == null){
                    plankServiceInstance = Retrofit.Builder().baseUrl(basetUrl)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(IntecepterJsonFactory(Gson()))
                        .client(okhttpClient)
                        .build().create(ApiUrl::class.java)
                }
                return plankServiceInstance!!
            }

        fun clearNetCache() {
            try {
                // Closes idle pooled connections; the safe call makes this a no-op before
                // okhttpClient has been read.
                okHttpClientInstance?.connectionPool()?.evictAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getCommonParams(mContext: Context): HashMap<String, Any> {
            val map = HashMap<String, Any>()
            val AppName: String? = PlankApplication.getPlankApplication()?.getPackageName()
            // Because of the string template, a null package name is stored as the text null.
            map["appName"] = "$AppName"

            map["versionCode"] = AppDataUtil.getAppCode(mContext)
            map["deviceCode"] = Settings.System.getString(mContext.contentResolver, "android_id")
            val ANDROID_ID = SharepreferenceUtil.getString("PLANK", "ANDROID_ID", "")
            // Taken from the stored ANDROID_ID preference, separate from deviceCode, which is read
            // from system settings.
            map["ad_num"] = ANDROID_ID
            // SDK is the API level as a string, so "30" becomes the Int 30.
            map["phoneSdk"] = Integer.parseInt(Build.VERSION.SDK)
            map["showApp"] = SharepreferenceUtil.getLong("PLANK", "SHOWAPP", 0)
            map["softLanguage"] = "en"
            map["appCountry"] = ""
            map["nowTimes"] = System.currentTimeMillis()

            // Operator code from the telephony service, or empty when the service or the operator
            // is unavailable.
            val tp = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            var netpType = tp?.getNetworkOperator()
            netpType = netpType ?: ""
            map["landNet"] = netpType
            map["isGzip"] = false

            val tm = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            var count: String? = tm?.getSimCountryIso() ?: ""

            // SIM country code, or empty when unavailable; the elvis above means the !! cannot
            // fail.
            map["areaSim"] = count!!
            map["isEncryp"] = true
            // Both nowTimes and limit carry the current time in milliseconds.
            map["limit"] = System.currentTimeMillis()
            return map
        }


        fun isApkInDebug(context: Context): Boolean {
            return try {
                val info: ApplicationInfo = context.applicationInfo
                // The infix and binds tighter than !=, so the flag bit is tested first. For
                // example, flags of 2 gives 2 and 2 = 2, which is not 0, so the result is true.
                info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            } catch (e: java.lang.Exception) {
                false
            }
        }
    }


}
