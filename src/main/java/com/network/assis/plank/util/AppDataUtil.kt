/*
 * Reads this app's own version name and version code from the PackageManager, and builds a
 * ColloctionBean from JSON. The JSON comes from the "COLLOCTIONBEAN" entry of the "PLANK"
 * preferences, or from PlankEncryData when that entry is empty. The three calls share no state and
 * can be made in any order.
 */
package com.network.assis.plank.util

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.network.assis.encryp.PlankEncryData
import com.network.assis.plank.network.ColloctionBean

class AppDataUtil {

    companion object {

        /**
         * Returns the version name; null when the package lookup fails.
         */
        fun getVersionName(context: Context): String? {
            val packageManager = context.packageManager
            var versionName: String? = null
            try {
                val packInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionName = packInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return null
            }

            return versionName //获取应用版本名
        }


        fun getAppCode(context: Context): Int {
            val packageManager = context.packageManager
            // Stays 0 when the package lookup fails, so a caller gets 0 rather than an exception.
            var packCode = 0
            try {
                val packInfo = packageManager.getPackageInfo(context.packageName, 0)
                packCode = packInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()

            }

            return packCode //获取应用版本号
        }


        fun getColloctionBean(): ColloctionBean {
            val colloctionS =
                SharepreferenceUtil.getString("PLANK", "COLLOCTIONBEAN", "")
            // Both a null and an empty stored string pick the PlankEncryData fallback. A stored
            // string that is not valid JSON still goes to Gson unchanged, and Gson throws on it.
            return Gson().fromJson(
                if (colloctionS.isNullOrEmpty()) PlankEncryData.instance.getConAll() else colloctionS,
                object : TypeToken<ColloctionBean>() {}.type
            )
        }
    }
}
