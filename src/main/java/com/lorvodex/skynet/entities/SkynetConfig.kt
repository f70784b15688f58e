/*
 * Holds the settings for a Cronet-based networking client in one data class, with every field
 * defaulted so a bare constructor call is valid. By default Cronet, QUIC, Brotli and SSL-error
 * retry are off, HTTP/2 is on, caching is zero and the upload executor size is 6.
 */
package com.lorvodex.skynet.entities

import android.content.Context
import com.lorvodex.cloudbursting.entities.CloudBurstingConfig
import org.chromium.net.CronetBridge
import org.chromium.net.CronetDns

/**
 * The generated equals, hashCode, toString and copy cover every constructor field, including
 * context, dns and bridge. Fields declared val can only change through copy(). Each default
 * arrayListOf() builds a new list per instance.
 */
data class SkynetConfig(
        var enableCronet: Boolean = false,
        var forceCronet: Boolean = false,
        var enableQuic: Boolean = false,
        var enableH2: Boolean = true,
        val enableBrotli: Boolean = false,
        var httpCache: Int = 0,
        var cacheMaxSize: Long = 0,
        var whiteList: ArrayList<String> = arrayListOf(),
        val quicHintDomainList: ArrayList<String> = arrayListOf(),
        var coldLaunchConfig: ColdLaunchConfig? = null,
        val sslErrorRetryEnable: Boolean = false,
        val sslErrorMaxRetry: Int = 0,
        var sslErrorRetryDomainList: ArrayList<String> = arrayListOf(),
        var sslErrorRetryErrorList: ArrayList<String> = arrayListOf(),
        val netLogTypeList: String = "",
        val netLogSourceTypeList: String = "",
        var cloudBurstingConfig: CloudBurstingConfig = CloudBurstingConfig(),
        var netThreadPriority : Int = 0,
        var uploadDataProviderExecutorSize: Int = 6,
        var dns: CronetDns? = null,
        var bridge: CronetBridge? = null,
        var experimentalOptions: ExperimentalOptions? = null,
        var cronetPreConnMap: Map<String, Int> = emptyMap(),
        var context: Context?=null
)
