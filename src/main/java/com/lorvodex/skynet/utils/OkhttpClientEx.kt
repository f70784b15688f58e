package com.lorvodex.skynet.utils

import com.lorvodex.skynet.interceptors.RefererHeaderInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * An empty refer falls back to the interceptor's no-argument constructor. The interceptor is
 * appended after any already added.
 */
fun OkHttpClient.Builder.addReferer(refer: String = ""): OkHttpClient.Builder = this.apply {
    if (refer.isNotEmpty()) {
        addInterceptor(RefererHeaderInterceptor(refer))
    } else {
        addInterceptor(RefererHeaderInterceptor())
    }
}

/**
 * Leaves this client unchanged and returns a new one; newBuilder shares the connection pool and
 * dispatcher with the original.
 */
fun OkHttpClient.withReferer(refer: String = ""): OkHttpClient =
    if (refer.isNotEmpty()) {
        newBuilder().addInterceptor(RefererHeaderInterceptor(refer)).build()
    } else {
        newBuilder().addInterceptor(RefererHeaderInterceptor()).build()
    }

/**
 * Gives a client built outside skynet what skynet's own clients get: the referer header and
 * 60 s connect, read and write timeouts.
 */
fun OkHttpClient.Builder.applySkynetConfig(): OkHttpClient.Builder = addReferer()
    .connectTimeout(60000, TimeUnit.MILLISECONDS)
    .readTimeout(60000, TimeUnit.MILLISECONDS)
    .writeTimeout(60000, TimeUnit.MILLISECONDS)
