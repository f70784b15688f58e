/*
 * Samples device state for tracking: battery temperature, native heap size and CPU usage.
 * getCpuRates is the entry point and recomputes at most every 50 ms through calculateCpuRate. That
 * method reads this process's CPU ticks from /proc/<pid>/stat and compares them with a total time
 * taken from a system stat file or, failing that, from elapsed time. When the resulting
 * device-wide busy share is zero, it falls back to averaging per-core current-over-maximum
 * frequency ratios read from sysfs. Values between samples live in the object's last* fields, and
 * maxFreqCache must be created by initFreqCache before getMaxCpuFreq can store into it.
 */
package com.lorvodex.capa.camerakit.tracker

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Debug
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileReader
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.min

object DeviceUtils {
    /**
     * Marks a maxFreqCache slot with no known maximum; it is also returned when no core's maximum
     * can be read.
     */
    private const val INVALID_FREQ = -1000

    /**
     * State carried between samples: the rates last computed and the time and CPU totals they were
     * based on.
     */
    private var lastSampleTime = 0L
    private var processCpuRate = 0f
    private var totalCpuRate = 0f

    /**
     * Minimum gap between recomputations in getCpuRates: 50 ms.
     */
    private val SAMPLE_INTERVAL = TimeUnit.MILLISECONDS.toMillis(50)
    /**
     * A shared result array that getCpuRates hands out and rewrites on every call.
     */
    private val cpuRates = FloatArray(2)
    private val availableProcessors = Runtime.getRuntime().availableProcessors()

    // Never opened, so calculateCpuRate falls back to the elapsed time
    private var cpuStatFile: RandomAccessFile? = null
    private var lastTotalTime = 0L
    private var lastProcessTime = 0f
    private var lastIdleTime = 0L

    /**
     * lastCpuFreqs holds the previous sample's per-core frequencies; maxFreqCache stays null until
     * initFreqCache runs.
     */
    private var lastCpuFreqs: IntArray? = null
    private var maxFreqCache: IntArray? = null

    /**
     * Counts sysfs entries named cpu followed by digits; falls back to 1 if listing throws or
     * returns null.
     */
    private val cpuCount: Int = try {
        File("/sys/devices/system/cpu/").listFiles(CpuFileFilter())?.size ?: 1
    } catch (e: Exception) {
        1
    }

    @WorkerThread
    fun getBatteryTemperature(context: Context): Int {
        return try {
            // A null receiver returns the last sticky battery broadcast without registering; null
            // means there is none, giving 0.
            val level = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                    ?: return 0
            // The extra is in tenths of a degree Celsius, and integer division truncates, so 365
            // becomes 36.
            level.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("DeviceUtils", "getCurrentTemperature failed", t)
            0
        }
    }

    /**
     * Averages each core's frequency over its maximum, then caps the result at 1. It uses the
     * previous call's frequencies, or the current ones on the first call. Two cores at 1000 and
     * 1500 of 2000 give (0.5 + 0.75) / 2 = 0.625.
     */
    fun getCpuLoadRate(): Float {
        var totalRate = 0f
        val freqs = readCpuFreqs()
        val lastFreqs = lastCpuFreqs ?: freqs
        for (i in 0 until cpuCount) {
            totalRate += lastFreqs[i] * 1.0f / getMaxCpuFreq(i)
        }
        lastCpuFreqs = freqs
        return min(totalRate / cpuCount, 1f)
    }

    fun readCpuFreqs(): IntArray {
        val freqs = IntArray(cpuCount)
        for (i in 0 until cpuCount) {
            // An unreadable core is recorded as 0 and adds nothing to the load.
            freqs[i] =
                readCpuFreqFile("/sys/devices/system/cpu/cpu$i/cpufreq/scaling_cur_freq")?.toInt()
                    ?: 0
        }
        return freqs
    }

    fun getMaxCpuFreq(i: Int): Int {
        // Cached maxima are served without touching sysfs; slots still at INVALID_FREQ are re-read
        // on every call.
        if (maxFreqCache != null && maxFreqCache!![i] != INVALID_FREQ) {
            return maxFreqCache!![i]
        }
        val result =
            readCpuFreqFile("/sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_max_freq")?.toInt()
        // Borrows the first readable core's maximum without caching it for this core.
        if (result == null) {
            for (j in 0 until cpuCount) {
                val otherResult =
                    readCpuFreqFile("/sys/devices/system/cpu/cpu$j/cpufreq/cpuinfo_max_freq")?.toInt()
                if (otherResult != null) {
                    return otherResult
                }
            }
            return INVALID_FREQ
        }
        // Stores the value only if initFreqCache has created the cache; otherwise it is returned
        // uncached.
        maxFreqCache?.set(i, result)
        return result
    }

    fun initFreqCache() {
        if (maxFreqCache == null) {
            maxFreqCache = IntArray(cpuCount)
            for (i in maxFreqCache!!.indices) {
                maxFreqCache!![i] = INVALID_FREQ
            }
        }
    }

    @TryCatchReviewed
    fun readCpuFreqFile(path: String): String? {
        // Returns the first line trimmed, or null after logging when the file is missing or
        // unreadable or its line is null, since trim on null throws.
        return try {
            val fileReader = FileReader(path)
            val bufferedReader = BufferedReader(fileReader)
            val line = bufferedReader.readLine()
            fileReader.close()
            bufferedReader.close()
            line.trim()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DeviceUtils", "readOneCpuFrequency failed", e)
            null
        }
    }

    @TryCatchReviewed
    fun getCpuRates(): FloatArray = synchronized(this) {
        // Recomputes at most once per SAMPLE_INTERVAL; calls in between return the previous rates.
        // The lock keeps concurrent callers from interleaving a recomputation with the copy below.
        if (getElapsedTime() - lastSampleTime >= SAMPLE_INTERVAL) {
            calculateCpuRate()
        }
        cpuRates[0] = processCpuRate
        cpuRates[1] = totalCpuRate
        cpuRates
    }

    @TryCatchReviewed
    fun calculateCpuRate() {
        try {
            val stat = RandomAccessFile("/proc/" + Process.myPid() + "/stat", "r").use { readStatLine(it) }
            // Requires a stat line of at least 52 fields; a shorter line leaves all state
            // unchanged, including lastSampleTime, so the next call retries.
            if (stat != null && stat.size >= 52) {
                // Sums utime, stime, cutime and cstime (zero-based fields 13 to 16) and scales the
                // sum by 10.
                val processTime =
                    (10.0f * (stat[13].toLong() + stat[14].toLong() + stat[15].toLong() + stat[16].toLong())).toLong()
                val statTime = readStatLine(cpuStatFile)
                val totalTime: Long
                val idleTime: Long
                // cpuStatFile is never opened, so this branch runs: total time is elapsed
                // milliseconds times the processor count, and idle time is set equal to it.
                if (statTime == null || statTime.size < 8) {
                    val curTime = getElapsedTime()
                    totalTime = availableProcessors * curTime
                    idleTime = totalTime
                } else {
                    // Sums the first seven counters after the cpu label, scaled by 10; idle time
                    // is the idle plus iowait counters.
                    val sysTime = (10.0f * (statTime[1].toLong() + statTime[2].toLong() + statTime[3].toLong() + statTime[4].toLong() + statTime[5].toLong() + statTime[6].toLong() + statTime[7].toLong())).toLong()
                    idleTime =
                        (10.0f * (statTime[4].toLong() + statTime[5].toLong())).toLong()
                    totalTime = sysTime
                }
                val totalTimeDiff = totalTime - lastTotalTime
                // The process's time over total time since the last sample. With 8 processors and
                // 100 ms elapsed the divisor is 800, so 200 gives 0.25. On the first sample the
                // last values are 0, so the rate spans everything up to now.
                processCpuRate =
                    (processTime.toFloat() - lastProcessTime) * 1.0f / totalTimeDiff
                val totalRate = (totalTimeDiff - (idleTime - lastIdleTime)) * 1.0f / totalTimeDiff
                totalCpuRate = totalRate
                // When idle time moves with total time, as in the elapsed-time branch, the busy
                // share is 0 and the frequency-based estimate replaces it.
                if (totalRate == 0f) {
                    initFreqCache()
                    totalCpuRate = getCpuLoadRate()
                }
                lastProcessTime = processTime.toFloat()
                lastTotalTime = totalTime
                lastIdleTime = idleTime
                lastSampleTime = getElapsedTime()
            }
        } catch (e: Exception) {
            XHSLog.errorAppLog("DeviceUtils", "calculate cpu rate error!e: ${e.message}")
            // A failure reports zero for both rates but leaves lastSampleTime, so the next call
            // recomputes.
            processCpuRate = 0f
            totalCpuRate = 0f
        }
    }

    @TryCatchReviewed
    fun readStatLine(randomAccessFile: RandomAccessFile?): Array<String>? {
        if (randomAccessFile == null) {
            return null
        }
        var result: String? = null
        try {
            // Seeking to the start lets the same open file be reread on each sample.
            randomAccessFile.seek(0L)
            result = randomAccessFile.readLine()
        } catch (e: IOException) {
            XHSLog.errorAppLog("DeviceUtils", "read line failed. e:" + e.message)
        }

        // Null or empty lines give null; otherwise the line is split on runs of whitespace.
        return if (result != null && !TextUtils.isEmpty(result)) {
            result.split("\\s+".toRegex()).toTypedArray()
        } else {
            null
        }
    }

    fun getElapsedTime(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun getNativeHeapUsage(): String {
        return Debug.getNativeHeapAllocatedSize().toString()
    }

    /**
     * Accepts per-core directories such as cpu0 and cpu7 and rejects names like cpufreq or
     * cpuidle.
     */
    class CpuFileFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            return Pattern.matches("cpu[0-9]+", pathname.name)
        }
    }
}
