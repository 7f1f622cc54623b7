/*
 * Builds a DownloadApi implementation through Retrofit against ActionConstants.baseUrl, decoding
 * bodies with Gson over an OkHttp client; all setup happens in the initializer, so each instance
 * creates its own OkHttpClient and Retrofit object.
 */
package com.dorveto.retrofit

import com.google.gson.Gson
import com.dorveto.Utils.ActionConstants

import app.download.DownloadApi

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHelper {

    val api: DownloadApi

    init {
        val retrofitBuilder = Retrofit.Builder()
        // Connect, read and write each time out after 10000 ms, that is 10 seconds, so a stalled
        // call fails with an IOException rather than waiting indefinitely.
        retrofitBuilder.baseUrl(ActionConstants.baseUrl).client(
            OkHttpClient().newBuilder()
                .connectTimeout(
                    10000L,
                    TimeUnit.MILLISECONDS
                )
                .readTimeout(
                    10000L,
                    TimeUnit.MILLISECONDS
                )
                .writeTimeout(
                    10000L,
                    TimeUnit.MILLISECONDS
                )
                .build()
        )

        val gson = Gson()
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        api = retrofitBuilder.build().create(DownloadApi::class.java)
    }
}
