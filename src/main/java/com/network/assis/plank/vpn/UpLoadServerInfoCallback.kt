/*
 * Retrofit calls onResponse for any HTTP reply, so error statuses land there with their code;
 * onFailure gets network errors and bodies the converter could not read, and logs only their
 * message.
 */
package com.network.assis.plank.vpn

import android.util.Log
import com.network.assis.plank.network.BaseBean
import com.network.assis.plank.network.NothingBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The server-info report is not retried: its outcome is only logged. */
class UpLoadServerInfoCallback : Callback<BaseBean<NothingBean?>?> {
    override fun onResponse(call: Call<BaseBean<NothingBean?>?>, response: Response<BaseBean<NothingBean?>?>) {
        Log.e("plank_aaa_bbb", "server info uploaded: ${response.code()}")
    }

    override fun onFailure(call: Call<BaseBean<NothingBean?>?>, t: Throwable) {
        Log.e("plank_aaa_bbb", "server info upload failed: ${t.message}")
    }
}
