/*
 * Declares the Retrofit endpoints. The two GET lookups carry absolute URLs, which Retrofit uses in
 * place of the base URL. Each POST is resolved against the base URL, sends its map as the request
 * body, and returns a BaseBean wrapping its payload.
 */
package com.network.assis.plank.network

import java.util.HashMap
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiUrl {

    @GET("http://ip-api.com/json")
    fun getLocalIpLocation(): Call<IpBean?>?

    @GET("http://ip-api.com/json/{ip}")
    fun getIpapiJsonForIp(@Path("ip") ip: String?): Call<IpBean?>?


    /// Planck params


    @POST("aai5/F9D5JoAf6/7")
    fun getVpnsAdValue(@Body parms: HashMap<String, Any>?): Call<BaseBean<NothingBean?>?>?

    @POST("bUrkU/flq/G3V5JoAf6")
    fun uploadServerInfo(@Body parms: HashMap<String, Any>?): Call<BaseBean<NothingBean?>?>?

    @POST("v/pr4/y8c5JoAf6/w")
    fun getVpsList(@Body parms: HashMap<String, Any>?): Call<BaseBean<VpnListBean?>?>?


    @POST("0e/q8ik/f/atF5JoAf6/rdjf")
    fun getGlobalConf(@Body parms: HashMap<String, Any>?): Call<BaseBean<ColloctionBean>?>?

}
