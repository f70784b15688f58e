/*
 * Resolves the app channel and caches it in channel; if nothing is found, it returns "unknow".
 */
package com.lorvodex.utils.core

import android.content.Context
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

/**
 * 应用渠道号工具类
 *
 */
object ChannelUtils {
    @JvmField
    var channel: String? = null

    @JvmStatic
    fun getChannel(context: Context?): String {
        // A supported proxy result overrides all the lookup below.
        val res = PatchProxy.proxy1Para(context, null, ChannelUtils::class.java, 35265)
        if (res.isSupported) {
            return res.result as String
        }
        if (!channel.isNullOrEmpty()) {
            return channel as String
        }
        // A null context returns "unknow" without caching it, so a later call with a context still
        // resolves the channel.
        if (context == null) {
            return "unknow"
        }
        // Throws when no listener is set and nothing is cached yet.
        val xySupportProviderListener = XYUtilsCenter.xySupportProviderListener
                ?: throw RuntimeException("xySupportProviderListener 不能为null !")
        val appId = xySupportProviderListener.getAppId()
        channel = appId
        // Precedence is app id, then packer channel, then listener channel; an empty outcome is
        // recomputed on the next call.
        if (appId.isNullOrEmpty()) {
            channel = readPackerChannel(context)
        }
        if (channel.isNullOrEmpty()) {
            channel = xySupportProviderListener.getChannel()
        }
        if (!channel.isNullOrEmpty()) {
            return channel as String
        }
        return "unknow"
    }

    fun readPackerChannel(context: Context): String {
        val res = PatchProxy.proxy1Para(context, this, ChannelUtils::class.java, 35274)
        if (res.isSupported) {
            return res.result as String
        }
        return PackerNg.getChannel(context)
    }

}
