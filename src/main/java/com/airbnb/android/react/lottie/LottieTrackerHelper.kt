/*
 * Sends Lottie telemetry through the Apm builder. The report functions name a measurement, fill
 * its fields and send it. The track functions pass the same calls to TrackerUtils.executeAsync
 * instead of calling them directly.
 */
package com.airbnb.android.react.lottie

import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils

internal object LottieTrackerHelper {

    @JvmStatic
    internal fun reportPlayStatus(
        playSuccess: Boolean,
        url: String,
        errorType: Int,
        isLocalUrl: Boolean,
        cost: Long,
        isFromCache: Boolean,
        isFromPreload: Boolean
    ) {
        // Each event names its measurement first and fills its fields in the configure block;
        // sendPb then sends it.
        Apm.obtainBuilder()
            .setMeasurement("infra_lottie_play_status")
            .configureLottiePlayStatus {
                setSuccess(playSuccess)
                setUrl(url)
                setErrorType(errorType)
                setIsRemoteLottie(isLocalUrl)
                setLoadTime(cost)
                setFromCache(isFromCache)
                setFromPreload(isFromPreload)
            }
            .sendPb()
    }

    @JvmStatic
    internal fun reportPreloadResUse(
        isFromCache: Boolean, isFromPreload: Boolean, url: String
    ) {
        // Carries only the cache and preload flags and the URL; downloadAndUnpack always sends it
        // with fromPreload set to false.
        Apm.obtainBuilder()
            .setMeasurement("infra_preload_res_use")
            .configurePreloadResUse {
                setFromCache(isFromCache)
                setFromPreload(isFromPreload)
                setUrl(url)
            }
            .sendPb()
    }

    /**
     * 上报lottie播放状态
     * @param success 播放成功
     * @param url lottie url
     * @param errorType 播放失败错误类型
     * @param isRemoteLottie 是否是远程lottie
     * @param loadTime 加载+播放总开销
     */
    internal fun trackPlayStatus(
        success: Boolean,
        url: String,
        errorType: Int,
        isRemoteLottie: Boolean,
        loadTime: Long,
        fromCache: Boolean,
        fromPreload: Boolean
    ) {
        TrackerUtils.executeAsync {
            // isRemoteLottie becomes reportPlayStatus's isLocalUrl and then goes to
            // setIsRemoteLottie, so the flag reaches the event unchanged.
            reportPlayStatus(
                success,
                url,
                errorType,
                isRemoteLottie,
                loadTime,
                fromCache,
                fromPreload
            )
        }
    }

    /**
     * 上报预加载资源使用情况
     * @param fromCache 预加载结果存在磁盘
     * @param fromPreload 本次使用是否被预加载命中
     * @param url lottie url
     */
    internal fun trackPreloadResUse(
        fromCache: Boolean, fromPreload: Boolean, url: String
    ) {
        // Uses the same wrapping as trackPlayStatus, and the lambda captures the three arguments
        // before it runs.
        TrackerUtils.executeAsync {
            reportPreloadResUse(fromCache, fromPreload, url)
        }
    }
}
