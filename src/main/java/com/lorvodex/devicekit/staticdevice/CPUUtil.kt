/*
 * Reads CPU facts from Linux sysfs and procfs files and from Android Build constants. Each method
 * first returns PatchProxy's result when the proxy reports support, and runs its own body only
 * otherwise. getCoreFrequency checks its index against getCoreCount before reading the per-core
 * frequency files. parseCpuInfo walks /proc/cpuinfo line by line and groups it into per-processor
 * CorePart entries. Read failures are logged rather than thrown, and end in a null result or empty
 * fields; no state is kept between calls.
 */
package com.lorvodex.devicekit.staticdevice

import android.os.Build
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

object CPUUtil {

    @TryCatchReviewed
    fun getCoreFrequency(cpuIndex: Int): Pair<Int, Int>? {
        val proxy = PatchProxy.proxy1Para(cpuIndex, this, CPUUtil::class.java, 47464)
        if (proxy.isSupported) {
            return proxy.result as Pair<Int, Int>?
        }
        // Valid indexes run from 0 to count minus 1, so with 8 processors index 8 or -1 returns
        // null without touching any file.
        if (cpuIndex < 0 || cpuIndex > getCoreCount() - 1) {
            return null
        }
        var maxFreq: Int? = null
        var minFreq: Int? = null
        try {
            BufferedReader(FileReader("/sys/devices/system/cpu/cpu$cpuIndex/cpufreq/cpuinfo_max_freq")).use { br ->
                val line = br.lineSequence().firstOrNull()
                // The file value is divided by 1000 and truncated, so "1804800" becomes 1804. An
                // empty or non-numeric first line leaves the value null.
                maxFreq = line?.toDoubleOrNull()?.let { it.div(1000).toInt() }
            }
        } catch (t: IOException) {
            XHSLog.errorAppLogWithThrowable("CPUUtil", "Failed to read max freq for cpu$cpuIndex", t)
        }
        try {
            BufferedReader(FileReader("/sys/devices/system/cpu/cpu$cpuIndex/cpufreq/cpuinfo_min_freq")).use { br ->
                val line = br.lineSequence().firstOrNull()
                minFreq = line?.toDoubleOrNull()?.let { it.div(1000).toInt() }
            }
        } catch (t: IOException) {
            XHSLog.errorAppLogWithThrowable("CPUUtil", "Failed to read min freq for cpu$cpuIndex", t)
        }

        // Both reads must succeed; the pair puts the minimum first and the maximum second.
        if (maxFreq != null && minFreq != null) {
            return minFreq!! to maxFreq!!
        } else {
            XHSLog.errorAppLog("CPUUtil",
            "Failed to get core freq for cpu$cpuIndex: maxFreq=$maxFreq, minFreq=$minFreq")
        }
        return null
    }

    fun isSupport64Bit(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, CPUUtil::class.java, 47474)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // True when 64-bit ABIs exist and arm64-v8a is supported, or when x86_64 or mips64 appears
        // among the supported ABIs at all.
        return (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty() && Build.SUPPORTED_ABIS.contains("arm64-v8a")) || Build.SUPPORTED_ABIS.contains(
            "x86_64")
                || Build.SUPPORTED_ABIS.contains("mips64")
    }

    @TryCatchReviewed
    fun parseCpuInfo(): CpuInfoFile {
        val proxy = PatchProxy.proxy0Para(this, CPUUtil::class.java, 47447)
        if (proxy.isSupported) {
            return proxy.result as CpuInfoFile
        }

        var hardware = ""
        val corePart = arrayListOf<CorePart>()

        val cpuInfoFile = File("/proc/cpuinfo")
        try {
            // processor marks the block being read; its part is only flushed into corePart when
            // the next processor line appears.
            var processor: Int? = null
            var cpuPart: String? = null
            FileReader(cpuInfoFile).use { reader ->
                BufferedReader(reader).use {
                    var tempLine = it.readLine()
                    while (tempLine != null) {
                        var line = tempLine.trim()
                        when {
                            line.startsWith("processor") -> {
                                if (processor != null) {
                                    corePart.add(CorePart(processor!!, cpuPart))
                                }
                                // "processor : 3" gives 3. A non-numeric value gives null, so that
                                // block is never added.
                                processor = line.split(":").getOrNull(1)?.trim()?.toIntOrNull()
                                cpuPart = null
                            }
                            line.startsWith("CPU part") -> {
                                cpuPart = line.split(":").getOrNull(1)?.trim()
                            }
                            line.startsWith("Hardware") -> {
                                // The whole trimmed line is kept, label and colon included, and a
                                // later Hardware line overwrites an earlier one.
                                hardware = line
                            }
                        }
                        tempLine = it.readLine()
                    }
                }
            }
            // The last block has no following processor line, so it is flushed here.
            if (processor != null) {
                corePart.add(CorePart(processor!!, cpuPart))
            }
        } catch (e: FileNotFoundException) {
            XHSLog.errorAppLogWithThrowable("CPUUtil", "/proc/cpuinfo file not found", e)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("CPUUtil", "Failed to parse /proc/cpuinfo", e)
        }

        // Build.HARDWARE is used only when the file gave no Hardware line or could not be read,
        // and only if it is neither blank nor "unknown".
        if (hardware.isBlank()) {
            val fallbackHardware = Build.HARDWARE
            if (!fallbackHardware.isNullOrBlank() && fallbackHardware != "unknown") {
                hardware = fallbackHardware
                XHSLog.debugAppLog("CPUUtil",
                    "parseCpuInfoFileAll: Hardware empty, fallback to Build.HARDWARE=$hardware")
            }
        }

        return CpuInfoFile(hardware, corePart)
    }

    fun getCoreCount(): Int {
        val proxy = PatchProxy.proxy0Para(this, CPUUtil::class.java, 47462)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Reports the runtime's processor count, which also bounds the indexes accepted by
        // getCoreFrequency.
        return Runtime.getRuntime().availableProcessors()
    }

}
