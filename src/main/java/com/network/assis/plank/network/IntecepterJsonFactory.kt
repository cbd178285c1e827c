package com.network.assis.plank.network

import com.google.gson.Gson
import com.network.assis.encryp.PlankEncryData
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converter of the app's API: a request body is the Gson JSON of its map, packed behind the app
 * key, gzipped and AES-encrypted with the server key as hex; a response body is decrypted the same
 * way and read by Gson into the declared type.
 */
class IntecepterJsonFactory(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> = Converter<Any, RequestBody> { value ->
        val keys = PlankEncryData.instance
        val body = PlanEncryHelpUtil.plankEncryForApi(
            keys.appKey, gson.toJson(value), keys.serverKey, null, PlankCryptMethod.AES_ECB_HEX
        ) ?: throw IOException("request could not be encrypted")
        RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body)
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> = Converter<ResponseBody, Any> { body ->
        val json = body.use {
            PlanEncryHelpUtil.plankDecryForApi(
                it.bytes(), PlankEncryData.instance.serverKey, null, PlankCryptMethod.AES_ECB_HEX
            )
        } ?: throw IOException("response could not be decrypted")
        gson.fromJson(String(json, Charsets.UTF_8), type)
    }
}
