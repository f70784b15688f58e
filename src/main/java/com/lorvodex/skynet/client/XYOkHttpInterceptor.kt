package com.lorvodex.skynet.client

import okhttp3.Interceptor

/**
 * An OkHttp interceptor that the network library's client builder takes.
 */
interface XYOkHttpInterceptor : Interceptor
