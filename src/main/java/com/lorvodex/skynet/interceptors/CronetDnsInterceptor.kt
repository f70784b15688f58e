/*
 * Adds extension headers to requests carried by a Cronet call before passing them on. The degrade
 * switch adds the IPv6-filter and DNS-shuffle headers, and the experimental options can add a
 * header that disables IP-based pooling. When cronetDns is set and returns host groups for the URL
 * host, a header holding those groups is added as well. Calls that aren't Cronet calls pass
 * through untouched.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.cny.CnyDegradeManager
import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import okhttp3.Interceptor
import okhttp3.Response
import org.chromium.net.CronetDns

class CronetDnsInterceptor : XYOkHttpInterceptor {
    /**
     * Null until it is set from outside; while it is null, no IP list header is added.
     */
    var cronetDns: CronetDns? = null

    /**
     * Ends each address with ';' and each group with '|'. For example, [[a, b], [c]] gives
     * "a;b;|c;|", and an empty list gives an empty string.
     */
    fun buildIpListHeader(lists: List<List<String>>): String {
        val builder = StringBuilder()
        for (list in lists) {
            val subBuilder = StringBuilder()
            for (address in list) {
                subBuilder.append(address)
                subBuilder.append(";")
            }
            builder.append(subBuilder)
            builder.append("|")
        }

        return builder.toString()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (chain.call() !is CronetCallFactory.CronetCall) {
            return chain.proceed(request)
        }

        if (CnyDegradeManager.isDegradeEnabled()) {
            request = request.newBuilder()
                .addHeader(HEADER_FILTER_V6_FOR_DNS, "1")
                .addHeader(HEADER_RANDOM_SHUFFLE_DNS, "1")
                .build()
        }

        val experimentalOptions = Skynet.getConfig().experimentalOptions
        // Null options leave pooling alone; the header is added only when options exist and
        // IP-based pooling is turned off.
        if (experimentalOptions != null && !experimentalOptions.enableIPBasePooling) {
            request = request.newBuilder()
                .addHeader(HEADER_DISABLE_IP_BASED_POOLING, "1")
                .build()
        }

        val ipList = cronetDns?.resolveHostGroups(request.url().host())
        if (ipList != null && ipList.isNotEmpty()) {
            request = request.newBuilder()
                .addHeader(HEADER_CUSTOM_IP_LIST, buildIpListHeader(ipList))
                .build()
        }

        return chain.proceed(request)
    }

    companion object {
        // Header carrying the IP lists resolved by CronetDns for the request host.
        const val HEADER_CUSTOM_IP_LIST = "X-XHS-Ext-CustomIPList"

        // Header used to shuffle the local DNS resolution results.
        const val HEADER_RANDOM_SHUFFLE_DNS = "X-XHS-Ext-RandomShuffleLocalDns"

        const val HEADER_FILTER_V6_FOR_DNS = "X-XHS-Ext-DisableHappyEyeballs"

        const val HEADER_DISABLE_IP_BASED_POOLING = "X-XHS-Ext-DisableIPBasePooling"
    }
}
