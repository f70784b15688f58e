/*
 * Collects static hardware snapshots (CPU, device, memory, storage) into plain data classes, each
 * collect method being independent and stateless. CPU collection combines parsed CPU info,
 * per-core frequencies and a SoC name resolved through a fallback chain. That chain reads hidden
 * system properties through a reflected SystemProperties getter that is looked up once and shared
 * by all instances through the companion. Memory and storage need a Context; CPU collection does
 * not.
 */
package com.lorvodex.devicekit.staticdevice

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Method

class HardwareInfoProviderImpl : IHardwareInfoProvider {

    companion object {
        // android.os.SystemProperties.get(String, String), looked up by reflection
        @JvmField
        val systemPropertyGetter: Method? = try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java, String::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 采集CPU信息
     */
    fun collectCpuInfo(): CpuInfo {
        val cpuInfoFile = CPUUtil.parseCpuInfo()
        val coreCount = CPUUtil.getCoreCount()
        // One entry per core index from 0 to coreCount - 1, so the list size always equals
        // coreCount.
        val coreFreqList = mutableListOf<CoreFreq>().also {
            for (i in 0 until coreCount) {
                val freq = CPUUtil.getCoreFrequency(i)
                if (freq != null) {
                    // The pair is read as (max, min): first goes to maxFreq, second to minFreq.
                    it += CoreFreq(
                        coreProcess = i,
                        minFreq = freq.second,
                        maxFreq = freq.first
                    )
                } else {
                    // A core whose frequency can't be read is still listed, with 0 for both
                    // bounds.
                    it += CoreFreq(
                        coreProcess = i,
                        minFreq = 0,
                        maxFreq = 0
                    )
                }
            }
        }

        return CpuInfo(
            cpuName = cpuInfoFile.hardware,
            coreCount = coreCount,
            coreInfo = coreFreqList,
            is64Bit = CPUUtil.isSupport64Bit(),
            corePart = cpuInfoFile.coreParts,
            socModel = resolveHardware(cpuInfoFile.hardware)
        )
    }

    /**
     * 采集设备信息
     */
    fun collectDeviceInfo(context: Context): DeviceInfo {
        return DeviceInfo(
            manufacturer = Build.MANUFACTURER,
            deviceModel = Build.MODEL,
            os = Build.VERSION.SDK_INT.toString(),
            id = Build.ID,
            kernelVersion = System.getProperty("os.version").orEmpty(),
            batteryTotal = BatterUtil.getBatteryTotal(context),
        )
    }

    /**
     * 采集内存信息
     * @param context Context
     */
    fun collectMemoryInfo(context: Context): MemoryInfo {
        val memory = ActivityManager.MemoryInfo()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        am.getMemoryInfo(memory)
        // totalMem is in bytes; dividing by 1024 twice gives whole MiB with truncation, e.g.
        // 8589934592 bytes gives 8192.
        return MemoryInfo(
            ramSize = memory.totalMem / 1024 / 1024, //ram实际大小
            javaHeapMax = Runtime.getRuntime().maxMemory() / 1024 / 1024 //java堆内存最大值
        )
    }


    /**
     * 采集存储信息
     * @return StorageInfo
     */
    fun collectStorageInfo(context: Context): StorageInfo {
        return StorageInfo(
            totalSize = StorageUtil.getTotalStorageSize(context)
        )
    }

    /**
     * Returns the first non-blank source in this order: Build.SOC_MODEL (API 31+, not "unknown"),
     * ro.soc.model, ro.board.platform, the CPU info hardware argument, then Build.HARDWARE; if
     * none qualify, the result is an empty string.
     */
    fun resolveHardware(hardwareFromCpuInfo: String): String {
        val soModel = if (Build.VERSION.SDK_INT >= 31) Build.SOC_MODEL else null
        if (!soModel.isNullOrBlank() && soModel != "unknown") {
            return soModel
        }

        val socModelFromProps = readSystemProperty("ro.soc.model")
        if (socModelFromProps.isNotBlank()) {
            return socModelFromProps
        }

        val boardPlatform = readSystemProperty("ro.board.platform")
        if (boardPlatform.isNotBlank()) {
            return boardPlatform
        }

        if (hardwareFromCpuInfo.isNotBlank()) {
            return hardwareFromCpuInfo
        }

        val hardware = Build.HARDWARE
        // An "unknown" HARDWARE value is treated like blank and yields an empty string.
        return hardware.takeIf { it.isNotBlank() && it != "unknown" } ?: ""
    }

    fun readSystemProperty(key: String): String {
        return try {
            // Null receiver because the reflected get is static; the empty default makes a missing
            // key return an empty string.
            val value = systemPropertyGetter?.invoke(null, key, "")
            (value as? String).orEmpty()
        } catch (throwable: Exception) {
            // Any reflection failure is logged and mapped to an empty string, so callers only test
            // for blank.
            XHSLog.errorAppLogWithThrowable(
                "HardwareInfoProviderImpl",
                "Failed to read system property: $key",
                throwable
            )
            ""
        }
    }
}
