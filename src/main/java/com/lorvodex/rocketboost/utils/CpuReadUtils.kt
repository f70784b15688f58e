/*
 * Discovers CPU cores from sysfs, ranks them by their scaling max frequency, and resolves which
 * ABI the APK runs as. The lazy properties form a chain: cpuFiles gives cpuCount, which drives the
 * per-core frequency reads behind cpuSuperBigIndex and cpuSmallIndex, and cpuBigIndex is built
 * from both of those. Each value is computed once on first access. Read failures are logged and
 * turn into 0 or empty results rather than exceptions.
 */
package com.lorvodex.rocketboost.utils

import android.os.Process
import com.lorvodex.rocketboost.Burst
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FilenameFilter
import java.util.regex.Pattern

object CpuReadUtils {

    private var cachedCpuAbi: String? = null

    /**
     * Keeps only entries named "cpu" plus one digit. listFiles gives null when the directory
     * cannot be listed, and that becomes an empty array.
     */
    val cpuFiles: Array<File> by lazy {
        try {
            File("/sys/devices/system/cpu").listFiles(object : FilenameFilter {
                override fun accept(dir: File, name: String): Boolean {
                    return Pattern.matches("cpu[0-9]", name)
                }
            }) ?: emptyArray()
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("CpuReadUtils", "Failed to find cpu file.", e)
            emptyArray()
        }
    }

    val cpuCount: Int by lazy {
        cpuFiles.size
    }

    /**
     * Because the comparison is <=, a tie goes to the later index: max frequencies [1800, 1800,
     * 2400, 2400] give 3. With no cores the result stays 0.
     */
    val cpuSuperBigIndex: Int by lazy {
        var cpuMaxFreq = 0L
        var cpuSuperBigIndex = 0
        try {
            repeat(cpuCount) { index ->
                val cpuFreq = getCpuMaxFreq(index)
                if (cpuMaxFreq <= cpuFreq) {
                    cpuMaxFreq = cpuFreq
                    cpuSuperBigIndex = index
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("CpuReadUtils", "cpuSuperBigIndex error!", e)
            cpuSuperBigIndex = cpuCount - 1
        }
        return@lazy cpuSuperBigIndex
    }

    // Cores whose max frequency does not exceed the lowest one seen so far.
    val cpuSmallIndex: IntArray by lazy {
        val cpuSmallIndexes = mutableListOf<Int>()
        try {
            var cpuMinFreq = 0L
            repeat(cpuCount) { index ->
                val cpuFreq = getCpuMaxFreq(index)
                if (cpuMinFreq == 0L || cpuFreq <= cpuMinFreq) {
                    cpuSmallIndexes.add(index)
                    cpuMinFreq = cpuFreq
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("CpuReadUtils", "cpuSmallIndex error!", e)
        }
        return@lazy cpuSmallIndexes.toIntArray()
    }

    // Cores that are neither small nor the fastest one.
    val cpuBigIndex: IntArray by lazy {
        val cpuBigIndexes = mutableListOf<Int>()
        try {
            // Appends the super-big index to the small ones so a single contains check excludes
            // both. Frequencies [1800, 1800, 2400, 2400, 3000] give small [0, 1], super 4, and big
            // [2, 3].
            val range = cpuSmallIndex.copyOf(cpuSmallIndex.size + 1)
            range[range.size - 1] = cpuSuperBigIndex
            repeat(cpuCount) { index ->
                if (!range.contains(index)) {
                    cpuBigIndexes.add(index)
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("CpuReadUtils", "cpuBigIndex error!", e)
        }
        return@lazy cpuBigIndexes.toIntArray()
    }

    /**
     * Returns 0 on a missing file, unreadable file or non-numeric content, so callers cannot tell
     * that apart from a real 0.
     */
    fun readLong(basePath: String, childPath: String): Long {
        return try {
            val file = File(basePath, childPath)
            file.readText().trim().toLong()
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("CpuReadUtils", "readLong fail!", e)
            0L
        }
    }

    fun getCpuMaxFreq(cpuIndex: Int): Long {
        return readLong(getCpuDir(cpuIndex), "cpufreq/scaling_max_freq")
    }

    fun getCpuDir(cpuIndex: Int): String {
        return "/sys/devices/system/cpu/cpu${cpuIndex}/"
    }

    /**
     * Only a successfully resolved ABI is cached. If an exception is thrown, the current apkCpu
     * (possibly empty) is returned uncached, and the next call tries again.
     */
    fun getApkCpu(): String? {
        if (!cachedCpuAbi.isNullOrEmpty()) {
            return cachedCpuAbi
        }
        var apkCpu = ""
        try {
            val systemProp = Burst.dynamicBuildConfig.getCpuAbi()
            apkCpu = systemProp ?: ""
            // An empty or "universal" value falls back to the process's own bitness.
            if (apkCpu.isEmpty() || "universal" == apkCpu) {
                apkCpu = if (Process.is64Bit()) {
                    "arm64-v8a"
                } else {
                    "armeabi-v7a"
                }
            }
            cachedCpuAbi = apkCpu
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("CpuReadUtils", "Failed to apkCpu: ", e)
        }
        return apkCpu
    }

}
