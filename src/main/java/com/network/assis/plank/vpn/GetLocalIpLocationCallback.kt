/*
 * Retrofit callback for this device's IP lookup: a null body, as on an error status, keeps the
 * previous localLocation, and a transport or conversion failure is only logged.
 */
package com.network.assis.plank.vpn

import android.util.Log
import com.network.assis.plank.network.IpBean
import com.network.assis.plank.util.SaveDataUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Stores the IP lookup of this device as SaveDataUtil.localLocation. */
class GetLocalIpLocationCallback : Callback<IpBean?> {
    override fun onResponse(call: Call<IpBean?>, response: Response<IpBean?>) {
        response.body()?.let { SaveDataUtil.localLocation = it }
    }

    override fun onFailure(call: Call<IpBean?>, t: Throwable) {
        Log.e("plank_aaa_bbb", "ip location failed: ${t.message}")
    }
}
