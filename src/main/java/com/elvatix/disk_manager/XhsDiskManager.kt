/*
 * Sets up disk monitoring for the main process. init stores the callback and reports root paths
 * that are not ready. On a background task it parses a device blacklist from JSON and, unless the
 * device matches, starts ByteHook, loads the native open hook library and installs the open hook.
 * Code that needs the hook registers listeners that run at once if it is ready, or are queued
 * until initByteHook drains them. init also registers activity lifecycle callbacks and stores a
 * first-use timestamp in SharedPreferences.
 */
package com.elvatix.disk_manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.annotation.Keep

import com.bytedance.android.bytehook.ByteHook
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.ProcessManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.elvatix.disk_manager.apm.XhsDiskInfo
import com.elvatix.disk_manager.bytehook.BlackDeviceInfo
import com.elvatix.disk_manager.bytehook.FileHook
import com.elvatix.disk_manager.config.DiskCleanConfig
import com.elvatix.disk_manager.low_disk.LowDiskManager
import com.elvatix.disk_manager.usage_rate.XhsDiskCommonInfo
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import com.elvatix.diskcache.utils.StorageUtil

import java.util.concurrent.ConcurrentLinkedQueue

@Keep
object XhsDiskManager {
    const val TAG = "XhsDiskManager"

    const val KEY_FIRST_USE_APP_TIME_IN_MS = "key_first_use_app_time_in_ms"

    /**
     * Guards init so that only its first main-process call does the setup; it is set after the
     * background tasks are submitted, not when they finish.
     */
    @Volatile
    var hasInit = false

    /**
     * Volatile so that callers on other threads see the flag that initByteHook sets on the
     * executor thread.
     */
    @Volatile
    var byteHookInitFinish = false

    var isOpenPlugin = true

    val xhsDiskSp: SharedPreferences by lazy {
        XYUtilsCenter.getApp().getSharedPreferences(SP_XHS_DISK, Context.MODE_PRIVATE)
    }

    const val SP_XHS_DISK = "sp_xhs_disk_manager"

    val defaultCleanConfig = DiskCleanConfig()

    var diskCleanConfig = defaultCleanConfig

    var diskCleanConfigForExp = defaultCleanConfig

    //记录下app的包名
    var pkgName = XYUtilsCenter.getApp().packageName

    /**
     * Read once, when this object is first initialized.
     */
    var isMainProcess: Boolean = ProcessManager.getInstance().isMainProcess

    // 首次使用应用的时间戳（毫秒）
    var firstUseTimeInMs: Long = 0

    /**
     * A concurrent queue, because listeners are added from caller threads while initByteHook
     * drains the queue on the executor thread.
     */
    var byteHookInitCompleteListenerList = ConcurrentLinkedQueue<() -> Unit>()

    /**
     * Must be assigned by init before any read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var xhsDiskCommonCallback: (XhsDiskInfo) -> Unit

    /**
     * Stays empty until init's background task parses the config, and stays empty if the config is
     * blank or fails to parse in release builds.
     */
    internal var byteHookBlackDeviceList : List<BlackDeviceInfo> = mutableListOf()

    private fun doNativeInit() {
        FileHook.setXhsDiskCommonInfo(
            XhsDiskCommonInfo(
                externalBasePath = DiskCacheUtils.externalRootPath,
                internalBasePath = DiskCacheUtils.internalRootPath
            )
        )
        FileHook.hookOpen()
    }

    internal fun isDeviceInBlackList(): Boolean {
        // An empty list means no device is blocked.
        return if (byteHookBlackDeviceList.isNotEmpty()) {
            byteHookBlackDeviceList.any { it.matchesCurrentDevice() }
        } else {
            false
        }
    }

    fun init(
        isOpenPlugin: Boolean,
        mainProcessName: String,
        byteHookBlackListConfig: String,
        xhsDiskCommonCallback: (XhsDiskInfo) -> Unit,
    ) {
        // Assigned on every call, including repeated calls and calls from non-main processes.
        XhsDiskManager.xhsDiskCommonCallback = xhsDiskCommonCallback

        if (XYUtilsCenter.isDebug) {
            Log.d(
                TAG, "XhsDiskManager.init()" +
                        ", hasInit = $hasInit" +
                        ", isOpenPlugin = $isOpenPlugin" +
                        ", mainProcessName = $mainProcessName" +
                        ", packageName = ${XYUtilsCenter.getApp().packageName}" +
                        ", byteHookBlackListConfig = $byteHookBlackListConfig"
            )
        }
        if (!hasInit && isMainProcess) {
            // Paths that are not ready are only reported through the callback; setup still
            // continues.
            if (!DiskCacheUtils.rootPathsReady()) {
                XhsDiskManager.xhsDiskCommonCallback(
                    XhsDiskInfo(
                        message = "externalBasePath = ${DiskCacheUtils.externalRootPath}, internalBasePath = ${DiskCacheUtils.internalRootPath}"
                    )
                )
            }

            LightExecutor.submitNamedFunction("initByteHook") {
                // A blank config leaves the current list unchanged.
                if (byteHookBlackListConfig.isNotEmpty()) {
                    byteHookBlackDeviceList = try {
                        val blackDeviceInfoType =
                            object : TypeToken<List<BlackDeviceInfo>>() {}.type
                        GsonUtils.gson.fromJson(
                            byteHookBlackListConfig,
                            blackDeviceInfoType
                        )
                    } catch (ex: Throwable) {
                        // Debug builds rethrow so that a bad config shows up during development;
                        // release builds fall back to an empty list, which blocks no device.
                        if (XYUtilsCenter.isDebug) {
                            throw ex
                        }
                        mutableListOf()
                    }
                }

                if (!isDeviceInBlackList()) {
                    initByteHook()
                } else {
                    Log.d(TAG, "XhsDiskManager.init()" +", 当前设备在黑名单中，不进行byteHook的初始化")
                }
            }

            hasInit = true

            XhsDiskManager.isOpenPlugin = isOpenPlugin

            if (isMainProcess) {
                XYUtilsCenter.getApp().registerActivityLifecycleCallbacks(
                    XhsDiskActivityLifeCycleCallbackImpl
                )
            }

            LightExecutor.submitNamedFunction("initFirstUseAppTime") {
                initFirstUseAppTime()
            }
        }
    }

    fun initByteHook() {
        val config = ByteHook.ConfigBuilder()
            .setMode(ByteHook.Mode.AUTOMATIC)
            .build()
        val ret = ByteHook.init(config)
        DiskCacheLog.logInfoWithTag(TAG, "bytehook init success, return: $ret")
        // The code treats 0 as success; on any other value the flag stays false and queued
        // listeners never run.
        if (ret == 0) {
            System.loadLibrary("open_hook")
            // The flag is set before draining, so listeners registered from here on run directly
            // instead of waiting in the queue.
            byteHookInitFinish = true
            doNativeInit()
            while (true) {
                // poll removes each listener before it is invoked, so each queued listener runs at
                // most once.
                val listener = byteHookInitCompleteListenerList.poll() ?: break
                listener.invoke()
            }
        }
    }

    fun initFirstUseAppTime() {
        // A value already held in memory skips the SharedPreferences read.
        if (firstUseTimeInMs > 0) return

        firstUseTimeInMs = xhsDiskSp.getLong(KEY_FIRST_USE_APP_TIME_IN_MS, 0)
        // A stored 0 means no time has been recorded, so the current time is saved; apply writes
        // it asynchronously.
        if (firstUseTimeInMs == 0L) {
            firstUseTimeInMs = System.currentTimeMillis()
            xhsDiskSp.edit().putLong(KEY_FIRST_USE_APP_TIME_IN_MS, firstUseTimeInMs).apply()
        }
    }

    /**
     * 判断是否处于低磁盘状态，可用空间低于配置阈值的 4/3 时认为是低磁盘状态
     */
    fun isLowDiskState():Boolean{
        val lowDiskManager = LowDiskManager
        // While the config still equals the default, the device is never reported as low on disk.
        if (lowDiskManager.config != lowDiskManager.defaultConfig) {
            val lowDiskConfig = lowDiskManager.config
            // Example: a threshold of 300 MB gives 300 * 1048576 * 4 / 3 = 419430400 bytes, so
            // free space under 400 MB counts as low; a threshold of 0 or less disables the check.
            if (lowDiskConfig.low_disk_threshhold_in_m > 0 &&
                StorageUtil.getDiskAvailableSizeInBytes() < lowDiskConfig.low_disk_threshhold_in_m * 1024L * 1024 * 4 / 3 // 0.3为误差值
            ) {
                return true
            }
        }

        return false
    }

    fun registerByteHookInitCompleteListener(listener: () -> Unit) {
        // Once the hook is ready, the listener runs at once on the caller's thread.
        if (byteHookInitFinish) {
            listener.invoke()
            return
        }
        byteHookInitCompleteListenerList.add(listener)
        // Checked again after queuing in case initByteHook set the flag and drained the queue
        // between the first check and add(). Only the side that takes it out of the queue runs it.
        if (byteHookInitFinish && byteHookInitCompleteListenerList.remove(listener)) {
            listener.invoke()
        }
    }
}
