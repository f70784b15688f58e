package com.lorvodex.cloudbursting

import com.lorvodex.skynet.client.XYOkHttpInterceptor
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stand-in for the cloud-bursting interceptor that drops pooled connections to outdated IPs and tags requests
 * with direct IPs (the tree's CloudBurstingDrainConnectionInterceptor.kt works through CloudBurstingManager and
 * the connection hooks of the maker's OkHttp fork, which no registry serves). Plain OkHttp keeps no such hooks:
 * every request passes on unchanged, as the tree's one does while direct IPs are off (the default).
 */
object CloudBurstingDrainConnectionInterceptor : XYOkHttpInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
