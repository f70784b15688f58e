/*
 * Reads CPU facts from Linux sysfs and procfs files and keeps them in object fields so later calls
 * can skip the reads. The core count comes from the possible file, then the present file, then a
 * count of cpuN directories, and is never below one. The maximum frequency loops over that many
 * cores, reads each core's cpuinfo_max_freq and keeps the largest; it is reused only while
 * XYUtilsCenter.cacheEnabled is on. The hardware name is the value of the first Hardware line in
 * /proc/cpuinfo, with Build.HARDWARE used otherwise.
 */
package com.lorvodex.utils.devicelevel

import android.os.Build
import android.text.TextUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.robuster.core.util.IOUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.regex.Pattern

/**
 * Device解析
 */
object DeviceLevelCpuUtils {

    private val cpuFilter: FileFilter = CpuDirectoryFilter
    /**
     * Empty means not found yet; only a parsed Hardware line fills it, so the Build.HARDWARE
     * fallback is fetched again on every call.
     */
    private var cachedHardware: String = ""
    /**
     * Zero means not computed yet; after the first getCpuCoreCount call it is at least one.
     */
    private var coreCount: Int = 0
    /**
     * Minus one means unknown, and it is also the value each core's reading must exceed to be
     * kept.
     */
    private var maxFrequency: Int = -1

    /**
     * 读取CPU最大频率
     */
    @TryCatchReviewed
    fun readMaxFrequency(): Int {
        // With caching off, every call rereads the files, but the stored value is not reset first,
        // so a reread can only raise it.
        if (XYUtilsCenter.cacheEnabled && maxFrequency != -1) {
            return maxFrequency
        }
        try {
            val cpuCores = getCpuCoreCount()
            var coreIndex = 0
            while (coreIndex < cpuCores) {
                // For core 2 this builds /sys/devices/system/cpu/cpu2/cpufreq/cpuinfo_max_freq.
                val cpuInfoMaxFile = File("$CPU_INFO_MAX_FREQUENCY_FILE$coreIndex$CPU_FREQ_MAX_INFO_FILE")
                if (cpuInfoMaxFile.exists() && cpuInfoMaxFile.canRead()) {
                    val fileInputStream = FileInputStream(cpuInfoMaxFile)
                    try {
                        val bytes = ByteArray(128)
                        fileInputStream.read(bytes)
                        // Counts the leading digits so that a trailing newline is dropped: 1804800
                        // followed by a newline parses as 1804800.
                        var actualCpuMaxFreqLength = 0
                        while (Character.isDigit(bytes[actualCpuMaxFreqLength].toInt()) && actualCpuMaxFreqLength < bytes.size) {
                            actualCpuMaxFreqLength++
                        }
                        // A file with no leading digits gives an empty string here, and the
                        // resulting NumberFormatException skips only this core.
                        val freq = Integer.parseInt(String(bytes, 0, actualCpuMaxFreqLength))
                        if (freq > maxFrequency) {
                            maxFrequency = freq
                        }
                    } catch (e: NumberFormatException) {
                        XHSLog.debugAppLogWithThrowable(TAG, "Failed to parse CPU frequency, will use /proc/cpuinfo", e)
                    } finally {
                        fileInputStream.close()
                    }
                }
                coreIndex++
            }
        } catch (e: IOException) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to read CPU max frequency", e)
            // Any IOException discards the readings from earlier cores and reports -1.
            maxFrequency = -1
        }
        return maxFrequency
    }

    /**
     * 获取CPU数量
     */
    fun countCpuDirectories(): Int {
        val cpuDir = File(CPU_DIR)
        // Only cpu0 to cpu9 match, so the count is 0 to 10; a null listing gives 0.
        return cpuDir.listFiles(cpuFilter)?.size ?: 0
    }

    /**
     * 读取CPU数量文件
     */
    @TryCatchReviewed
    fun readCpuCountFromFile(file: String): Int {
        // The whole first line must be a range that starts at 0, such as 0-7; a single 0 or a list
        // like 0-3,5 gives 0, so the caller falls back.
        val patNum = "0-[\\d]+$"
        var inputStream: InputStream? = null

        var cpuCount = 0
        try {
            inputStream = FileInputStream(file)
            val buf = BufferedReader(InputStreamReader(
                    inputStream,
                    "UTF-8"))
            val fileCpuCount = buf.readLine()
            buf.close()
            if (fileCpuCount == null || !Pattern.matches(patNum, fileCpuCount)) {
                return 0
            }
            val countPatternIndex = fileCpuCount.indexOf("-")
            val countValue = fileCpuCount.substring(countPatternIndex + 1)
            // For 0-7 the dash is at index 1, the tail is 7, and the count is 8.
            cpuCount = Integer.parseInt(countValue) + 1
        } catch (e: IOException) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to read CPU cores from file: $file", e)
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: IOException) {
                XHSLog.errorAppLogWithThrowable(TAG, "Failed to close input stream", e)
            }

        }
        return cpuCount
    }

    /**
     * 读取CPU硬件名称
     */
    @TryCatchReviewed
    fun readHardware(): String? {
        if (!TextUtils.isEmpty(cachedHardware)) {
            return cachedHardware
        }

        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(CPU_INFO_FILE))
            var hardware = ""
            // Reading stops at the first Hardware line; otherwise the last line is kept.
            while (true) {
                val line = reader.readLine() ?: break
                hardware = line
                if (line.contains("Hardware")) break
            }
            if (hardware.contains("Hardware")) {
                // Splitting at the first colon plus whitespace turns a line like Hardware : ABC
                // into ABC.
                val split = Pattern.compile(":\\s+").split(hardware, 2)
                cachedHardware = split[1]
                return cachedHardware
            }
        } catch (e: FileNotFoundException) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to read CPU info file", e)
        } catch (e: IOException) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to read CPU info", e)
        } finally {
            IOUtils.closeQuietly(reader)
        }
        // This is used when the file cannot be read or has no Hardware line.
        return Build.HARDWARE
    }

    /**
     * 获取CPU数量
     */
    @TryCatchReviewed
    fun getCpuCoreCount(): Int {
        if (coreCount != 0) {
            return coreCount
        }
        try {
            // Each source returns 0 on failure or an unmatched format, which passes the job on to
            // the next source.
            var result = readCpuCountFromFile(POSSIBLE_CPU_FILE)
            if (result == 0) {
                result = readCpuCountFromFile(PRESENT_CPU_FILE)
            }
            if (result == 0) {
                result = countCpuDirectories()
            }
            coreCount = result
        } catch (e: Exception) {
            coreCount = 0
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to get CPU cores", e)
        }

        // Forcing at least one keeps the frequency loop running once and stops a zero result from
        // being recomputed.
        if (coreCount == 0) {
            coreCount = 1
        }
        return coreCount
    }

    private val TAG: String = "DeviceLevelCpuUtils"
    private val CPU_DIR: String = "/sys/devices/system/cpu/"
    private val CPU_INFO_FILE: String = "/proc/cpuinfo"
    private val POSSIBLE_CPU_FILE: String = "/sys/devices/system/cpu/possible"
    private val PRESENT_CPU_FILE: String = "/sys/devices/system/cpu/present"
    /**
     * The core index goes between this prefix and the suffix below.
     */
    private val CPU_INFO_MAX_FREQUENCY_FILE: String = "/sys/devices/system/cpu/cpu"
    private val CPU_FREQ_MAX_INFO_FILE: String = "/cpufreq/cpuinfo_max_freq"
}
