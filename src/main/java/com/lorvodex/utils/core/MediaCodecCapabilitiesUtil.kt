/*
 * Finds the first non-google HEVC decoder and reads GPU names. The codec search runs once through
 * a Kotlin lazy, which getHevcCodecInfo and the capabilities lazy both reuse. GPU and CPU names
 * come from in-memory fields or from the pref_mediacodec preferences, which CpuNameUtils also
 * reads.
 */
package com.lorvodex.utils.core

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import androidx.annotation.RequiresApi
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

@RequiresApi
object MediaCodecCapabilitiesUtil {
    @JvmField
    var cachedGpuVendor: String? = null

    @JvmField
    var cachedGpuRenderer: String? = null

    /**
     * The first match is computed once and kept, including a null result, so later calls do not
     * rescan. Only the first supported type is checked, and the name test is case-sensitive.
     */
    @JvmField
    val hevcCodecInfoLazy: Lazy<MediaCodecInfo?> = lazy {
        try {
            val codecInfos = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            for (mediaCodecInfo in codecInfos) {
                // 取第一个非 google 的 HEVC 解码器
                if (!mediaCodecInfo.isEncoder && mediaCodecInfo.supportedTypes.isNotEmpty()
                        && mediaCodecInfo.supportedTypes[0] == "video/hevc"
                        && !mediaCodecInfo.name.contains("google")) {
                    return@lazy mediaCodecInfo
                }
            }
            null
        } catch (e: NullPointerException) {
            XHSLog.errorAppLog("MediaCodecCapabilitiesUtil", e.message)
            null
        }
    }

    @JvmField
    val hevcVideoCapabilitiesLazy: Lazy<MediaCodecInfo.VideoCapabilities?> = lazy {
        // The first access goes through getHevcCodecInfo, so a supported proxy result there feeds
        // this value, which is then kept.
        getHevcCodecInfo()?.getCapabilitiesForType("video/hevc")?.videoCapabilities
    }

    @Deprecated("")
    fun getCpuName(): String {
        val res = PatchProxy.proxy0Para(this, MediaCodecCapabilitiesUtil::class.java, 35492)
        if (res.isSupported) {
            return res.result as String
        }
        return CpuNameUtils.getCpuName()
    }

    fun getGpuRenderer(): String {
        val res = PatchProxy.proxy0Para(this, MediaCodecCapabilitiesUtil::class.java, 35490)
        if (res.isSupported) {
            return res.result as String
        }
        // The cached field wins; otherwise the gpuRenderer preference is read, with an empty
        // string as the default.
        return cachedGpuRenderer ?: readPref("gpuRenderer", "")
    }

    fun getGpuVendor(): String {
        val res = PatchProxy.proxy0Para(this, MediaCodecCapabilitiesUtil::class.java, 35491)
        if (res.isSupported) {
            return res.result as String
        }
        // Same rule, using the gpuVendor key.
        return cachedGpuVendor ?: readPref("gpuVendor", "")
    }

    fun getHevcCodecInfo(): MediaCodecInfo? {
        val res = PatchProxy.proxy0Para(this, MediaCodecCapabilitiesUtil::class.java, 35452)
        return if (res.isSupported) {
            res.result as MediaCodecInfo?
        } else {
            hevcCodecInfoLazy.value
        }
    }

    fun getHevcCodecName(): String? {
        val res = PatchProxy.proxy0Para(this, MediaCodecCapabilitiesUtil::class.java, 35457)
        if (res.isSupported) {
            return res.result as String?
        }
        // Null when no matching decoder was found.
        return getHevcCodecInfo()?.name
    }

    fun readPref(key: String, defValue: String): String {
        val res = PatchProxy.proxy2Para(key, defValue, this, MediaCodecCapabilitiesUtil::class.java, 35493)
        if (res.isSupported) {
            return res.result as String
        }
        // Same preferences file and fallback as CpuNameUtils.readPreference.
        return XYUtilsCenter.getApp().getSharedPreferences("pref_mediacodec", Context.MODE_PRIVATE).getString(key, defValue) ?: defValue
    }
}
