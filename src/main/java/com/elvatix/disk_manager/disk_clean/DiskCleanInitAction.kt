/*
 * Parses two JSON strings into the shared main and experiment disk-clean config slots on
 * XhsDiskManager, then fills in and merges their lists before registering disk cache entries.
 * invoke expects both string fields and diskCleanCallback to be set first, though the callback is
 * only read if a non-default config schedules background cleanup. Parse failures rethrow in debug
 * builds and fall back to defaultCleanConfig otherwise. Each run ends by resetting the experiment
 * slot to the default, so a later mergeExpConfig returns early unless the experiment string is
 * parsed again.
 */
package com.elvatix.disk_manager.disk_clean

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.disk_manager.config.DiskCleanConfig
import com.elvatix.diskcache.DiskCacheManager
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils

/**
 * Implements the () -> Unit function type, so an instance can be handed anywhere a no-argument
 * action is expected.
 */
class DiskCleanInitAction : () -> Unit {
    /**
     * Main config JSON; when null or empty, XhsDiskManager.diskCleanConfig keeps whatever value it
     * already had.
     */
    var diskCleanConfigStr: String? = null
    /**
     * Experiment config JSON, handled the same way as the main string but stored in the experiment
     * slot.
     */
    var diskCleanConfigStrForExp: String? = null
    /**
     * Read only inside the background cleanup task, so a missing assignment fails there rather
     * than in invoke.
     */
    lateinit var diskCleanCallback: (DiskCleanInfo) -> Unit

    override fun invoke() {
        if (!diskCleanConfigStr.isNullOrEmpty()) {
            var diskCleanConfig: DiskCleanConfig?
            try {
                // The !! turns a null result from Gson, such as for the JSON literal null, into an
                // exception, so it takes the same fallback path as malformed JSON.
                diskCleanConfig = GsonUtils.gson.fromJson<DiskCleanConfig>(
                    diskCleanConfigStr,
                    object : TypeToken<DiskCleanConfig?>() {
                    }.type
                )!!
            } catch (throwable: Throwable) {
                // Debug builds surface the parse error; release builds fall back to the default config.
                if (XYUtilsCenter.isDebug) {
                    DiskCacheLog.logDebugWithTag("XhsDiskManager", "diskCleanConfigStr解析失败")
                    throw throwable
                }
                diskCleanConfig = XhsDiskManager.defaultCleanConfig
            }
            XhsDiskManager.diskCleanConfig = diskCleanConfig
        }
        if (!diskCleanConfigStrForExp.isNullOrEmpty()) {
            var diskCleanConfigForExp: DiskCleanConfig?
            try {
                diskCleanConfigForExp = GsonUtils.gson.fromJson<DiskCleanConfig>(
                    diskCleanConfigStrForExp,
                    object : TypeToken<DiskCleanConfig?>() {
                    }.type
                )!!
            } catch (throwable: Throwable) {
                if (XYUtilsCenter.isDebug) {
                    DiskCacheLog.logDebugWithTag("XhsDiskManager", "diskCleanConfigStrForExp解析失败")
                    throw throwable
                }
                diskCleanConfigForExp = XhsDiskManager.defaultCleanConfig
            }
            XhsDiskManager.diskCleanConfigForExp = diskCleanConfigForExp
        }
        // Order matters: mergeExpConfig calls addAll on the main config's lists, which
        // fillMissingConfigLists has just made non-null.
        DiskCleanManager.fillMissingConfigLists()
        DiskCleanManager.mergeExpConfig()
        if (XYUtilsCenter.isDebug) {
            if (XhsDiskManager.diskCleanConfig == null || XhsDiskManager.diskCleanConfig == XhsDiskManager.defaultCleanConfig) {
                Log.d("XhsDiskManager", "diskCleanConfigStr = $diskCleanConfigStr")
            } else {
                Log.d(
                    "XhsDiskManager",
                    "diskCleanConfig = " + if (XhsDiskManager.diskCleanConfig == null) "null" else GsonUtils.gsonPretty.toJson(
                        XhsDiskManager.diskCleanConfig,
                        object : TypeToken<DiskCleanConfig?>() {}.type
                    )
                )
            }
            // The pretty-printed form is skipped when the experiment config equals the main one,
            // logging the raw string instead.
            if (XhsDiskManager.diskCleanConfigForExp == null || XhsDiskManager.diskCleanConfig == XhsDiskManager.diskCleanConfigForExp) {
                Log.d("XhsDiskManager", "diskCleanConfigStrForExp = $diskCleanConfigStrForExp")
            } else {
                Log.d(
                    "XhsDiskManager",
                    "diskCleanConfigForExp = " + if (XhsDiskManager.diskCleanConfigForExp == null) "null" else GsonUtils.gsonPretty.toJson(
                        XhsDiskManager.diskCleanConfigForExp,
                        object : TypeToken<DiskCleanConfig?>() {}.type
                    )
                )
            }
            // A nonzero today_diff overrides DiskCacheUtils.dayOffset, and only in debug builds.
            if (XhsDiskManager.diskCleanConfig!!.today_diff != 0) {
                DiskCacheUtils.dayOffset = XhsDiskManager.diskCleanConfig!!.today_diff
            }
        }
        // Only a parsed, non-default main config registers config entries and schedules cleanup;
        // user-added entries are registered in both branches.
        if (XhsDiskManager.diskCleanConfig != null && XhsDiskManager.diskCleanConfig != XhsDiskManager.defaultCleanConfig) {
            DiskCacheManager.addDiskCacheEntriesFromConfig()
            DiskCacheManager.doAddDiskCacheEntryByUser()
            // Deletion is deferred until the app is in the background, under the given task name.
            LightExecutor.executeWhenAppBg("auto_clean_unused_file") {
                DiskCleanManager.autoCleanUnusedFile(diskCleanCallback)
            }
        } else {
            DiskCacheManager.doAddDiskCacheEntryByUser()
        }
        XhsDiskManager.diskCleanConfigForExp = XhsDiskManager.defaultCleanConfig
    }
}
