/*
 * Holds global switches for the Fresco optimizations and a lifecycle callback that resizes or
 * clears Fresco's bitmap memory cache around a fixed set of activities. While a matching activity
 * is between resume and stop, the memory cache uses the album size; stopping restores the previous
 * size, and destroying clears Fresco's memory caches. The local disk cache limit is computed only
 * once, on first read, so useDiskOpt must already hold its final value by then.
 */
package com.meltezo.bitmap_utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.facebook.drawee.backends.pipeline.Fresco
import com.meltezo.bitmap_utils.cache.FrescoCacheParamsManager
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.utils.FrescoCacheUtils

/**
 * Fresco性能优化总入口
 */
object FasterFresco {

    /**
     * 是否开启性能监控，true==是开启
     */
    var performanceEnabled = false

    /**
     * Both this and isPerformanceMonitor read the same performanceEnabled flag.
     */
    val isPerformanceEnabled: Boolean
        get() = performanceEnabled

    val isPerformanceMonitor: Boolean
        get() = performanceEnabled

    /**
     * A constant false, so isDebug always returns false.
     */
    @JvmField
    val enabled = false

    val isDebug: Boolean
        get() = enabled

    /**
     * 是否开启磁盘缓存优化
     */
    @Volatile
    var useDiskOpt = false

    val isUseDiskOpt: Boolean
        get() = useDiskOpt

    /**
     * 本地图片磁盘缓存的上限，开启磁盘缓存优化时更小
     */
    val localImageCacheMaxSize: Int by lazy {
        (if (isUseDiskOpt) 30 else 200).also {
            // Logged once, because the lazy block runs on first read only; e.g. if useDiskOpt is
            // true at that moment the limit stays 30 even if the flag changes later.
            BitmapLog.logVerbose("useDiskOpt = [$isUseDiskOpt], LOCAL_IMAGE_CACHE_MAX_SIZE = [$it]")
        }
    }

    @JvmField
    val defaultExcludedActivities = hashSetOf("XhsAlbumActivity",
            "CapaEntranceActivity",
            "HeyEditActivity",
            "AlbumActivityV2")


    /**
     * The same set object as defaultExcludedActivities, so adding to the public set changes
     * matching here.
     */
    private val excludedActivities: java.util.HashSet<String> = defaultExcludedActivities

    /**
     * 内存缓存的生命周期监听
     */
    private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    if (matchesExcludedActivity(activity)) {
                        // Resume and stop form a pair: the album size holds only while the
                        // activity is resumed or paused.
                        FrescoCacheUtils.setBitmapMemoryCacheSize(FrescoCacheParamsManager.albumMaxBitmapCacheSize)
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    if (matchesExcludedActivity(activity)) {
                        // Clears memory caches once a matching activity is gone, releasing bitmaps
                        // it loaded.
                        Fresco.getImagePipeline().clearMemoryCaches()
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    if (matchesExcludedActivity(activity)) {
                        FrescoCacheUtils.restoreLastBitmapMemoryCacheSize()
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            }

    /**
     * 只处理一些内置页面
     */
    private fun matchesExcludedActivity(activity: Activity): Boolean {
        // Matching is by substring; e.g. a class named AlbumActivityV2Host contains
        // AlbumActivityV2 and therefore matches.
        val canonicalName = activity.javaClass.canonicalName
        var isMatched = false
        for (s in excludedActivities) {
            if (canonicalName!!.contains(s)) {
                isMatched = true
            }
        }
        return isMatched
    }

    /**
     * 监控等级，简略还是详细
     */
    var infoLevel = InfoLevel.DETAIL

    /**
     * 监控信息等级
     */
    enum class InfoLevel {
        SIMPLE,
        DETAIL
    }

}
