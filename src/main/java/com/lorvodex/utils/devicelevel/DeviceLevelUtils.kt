/*
 * Grades the device against the DeviceJudeArgument thresholds using total memory, CPU core count
 * and maximum CPU frequency, then caches the resulting DeviceLevelInfo. Memory comes from
 * ActivityManager and is cached too, and the CPU data comes from DeviceLevelCpuUtils. StaticDevice
 * supplies a second-version level and a score. The cached level is fetched again while it is zero
 * or below, and updateDeviceLevelV2 can set it directly.
 */
package com.lorvodex.utils.devicelevel

import android.app.ActivityManager
import android.content.Context
import com.google.gson.Gson
import com.lorvodex.devicekit.staticdevice.StaticDevice
import kotlin.math.roundToInt

object DeviceLevelUtils {

    var isEnabled: Boolean = false
    var isReady = false

    val gson by lazy {
        Gson()
    }

    private var cachedInfo: DeviceLevelInfo? = null
    private var cachedTotalMemory: Long = 0
    private var memoryThreshold: Long = 0

    private var judgeArgument: DeviceJudeArgument = DeviceJudeArgument()



    /**
     * 设备level
     */
    @JvmStatic
    fun getDeviceLevel(context: Context) : DeviceLevelInfo {
        if (cachedInfo != null) {
            val cached = cachedInfo
            // The elvis binds before the comparison, so a missing or non-positive value triggers
            // the refetch.
            if (cached?.deviceLevelV2 ?: 0 <= 0) {
                val deviceLevelV2 = StaticDevice.getDeviceLevelV2()
                if (deviceLevelV2 != null) {
                    cached?.deviceLevelV2 = deviceLevelV2
                } else {
                    cached?.deviceLevelV2 = 0
                }
            }
            return cached as DeviceLevelInfo
        }

        val memoryInBytes = getTotalMemory(context)
        val cpuCoreNum = DeviceLevelCpuUtils.getCpuCoreCount()
        //单位：kHz转成MHz
        val cpuMaxHz = DeviceLevelCpuUtils.readMaxFrequency() / 1000
        val hardware = DeviceLevelCpuUtils.readHardware()
        // 1024L * 1048576L is one GiB, so the default best tier starts at 4294967296 bytes; for
        // example, 3.5 GiB at 2000 MHz reaches the second branch and gets MIDDLE.
        var level = if (memoryInBytes >= (judgeArgument.bestMemorySize.toLong() * 1024L * 1048576L)) {
            when {
                cpuMaxHz >= judgeArgument.bestCpuMaxHz -> LEVEL.BEST
                cpuMaxHz >= judgeArgument.highCpuMaxHz -> LEVEL.HIGH
                cpuMaxHz >= judgeArgument.middleCpuMaxHz  && cpuCoreNum == judgeArgument.goodsCpuCoresNum -> LEVEL.MIDDLE
                else -> LEVEL.MIDDLE
            }
         } else if (memoryInBytes >= (judgeArgument.highMemorySize.toLong() * 1024L * 1048576L)) {
            if (cpuMaxHz >= judgeArgument.highCpuMaxHz) {
                LEVEL.HIGH
            } else {
                LEVEL.MIDDLE
            }
        } else if (memoryInBytes >= (judgeArgument.middleMemorySize.toLong() * 1024L * 1048576L)) {
            // The core count must equal goodsCpuCoresNum, 8 by default; a 6-core device at 2000
            // MHz with 2.5 GiB gets LOW.
            if (cpuMaxHz >= judgeArgument.middleCpuMaxHz && cpuCoreNum == judgeArgument.goodsCpuCoresNum) {
                LEVEL.MIDDLE
            } else {
                LEVEL.LOW
            }
        } else {
            LEVEL.LOW
        }

        // memorySize rounds the bytes to whole GiB, so 5.6 GiB gives 6, and cpuMaxHz turns MHz
        // into GHz, so 2841 gives 2.841.
        val deviceLevelInfo = DeviceLevelInfo(
            level = level,
            cpuName = hardware ?: "",
            memorySize = (memoryInBytes/(1024f * 1048576)).roundToInt().toString(),
            cpuCoreNum = cpuCoreNum.toString(),
            cpuMaxHz = (cpuMaxHz/1000f).toString(),
            deviceLevelV2 = StaticDevice.getDeviceLevelV2() ?: 0,
            deviceScore = StaticDevice.getDeviceScore() ?: 0f
        )
        cachedInfo = deviceLevelInfo
        return deviceLevelInfo
    }

    /**
     * 获取手机总内存
     */
    @JvmStatic
    fun getTotalMemory(context: Context): Long {
        if (0L != cachedTotalMemory) {
            return cachedTotalMemory
        }

        val info = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(info)
        cachedTotalMemory = info.totalMem
        memoryThreshold = info.threshold
        return cachedTotalMemory
    }

    fun updateDeviceLevelV2(level: Int) {
        // Does nothing before the first getDeviceLevel call; a positive value set here is kept
        // because the cached path refetches only values of zero or below.
        this.cachedInfo?.deviceLevelV2 = level
    }

}
