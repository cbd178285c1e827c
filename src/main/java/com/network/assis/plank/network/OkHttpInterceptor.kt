/*
 * Adds a ContentType header to each request passing through it, then proceeds; it is registered on
 * the shared client in HttpClientManage.
 */
package com.network.assis.plank.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * http interceptor
 */

class OkHttpInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.addHeader("ContentType", "application/json")
        return chain.proceed(requestBuilder.build())
    }
}
