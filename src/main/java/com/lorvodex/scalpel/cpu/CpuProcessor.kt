/*
 * Estimates this process's share of all CPU time and the device's overall CPU usage by diffing
 * cumulative tick counters from /proc/[PID]/stat and /proc/stat between calls. getCpuRates is the
 * entry point: under the object's lock it reruns updateCpuRate only when at least two seconds have
 * passed since the last successful sample, then copies the cached rates into a shared two-slot
 * array. updateCpuRate keeps the previous totals in fields, so each run yields a per-interval
 * ratio and the first run only seeds them. When overall usage comes out as exactly zero, it falls
 * back to per-core current-to-max frequency ratios read from sysfs. When config allows, each run
 * also scores per-thread CPU time and passes busy threads to CpuSummary.
 */
package com.lorvodex.scalpel.cpu

import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.lorvodex.scalpel.cpu.core.data.ProcStatSummary
import com.lorvodex.scalpel.cpu.core.pseudo.CpuSystem
import com.lorvodex.scalpel.cpu.core.pseudo.ProcPseudo
import com.lorvodex.scalpel.cpu.model.CpuCluster
import com.lorvodex.scalpel.cpu.model.ThreadInfo
import com.lorvodex.scalpel.cpu.util.CpuUtils
import com.lorvodex.scalpel.cpu.util.ProcUtil
import com.lorvodex.scalpel.cpu.util.ThreadUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileFilter
import java.io.FileReader
import java.io.IOException
import java.io.RandomAccessFile
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.min

class CpuProcessor(private val config: CpuConfig) {

    companion object {
        private const val TAG = "CpuProcessor"
        private val SAMPLE_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(2)
    }

    /**
     * Used only in the zero-total fallback of updateCpuRate to scale elapsed time; per-core arrays
     * are sized by cpuCoreCount instead.
     */
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    /**
     * Read once here and used by getClustersCpuTime only when /proc/stat cannot be parsed.
     */
    private var cpuClusters: List<CpuCluster> = CpuUtils.getCpuClusters()

    /** [0] 为进程占用 CPU/Total CPU 比例; [1] 为 CPU 使用占比 */
    internal val cpuRates = FloatArray(2)

    /** 读取数据不合法时使用的值 */
    private val invalidValue = -1000

    /** 上次采样的时间戳: ms */
    private var lastSampleTimeMillis = 0L

    /** 上次采样周期内当前进程的 CPU 时间: ms */
    private var prevProcessCpuTime = 0L

    /** 上次采样周期内系统的 CPU 时间: ms */
    private var prevTotalCpuTime = 0L

    /** 上次采样周期开机至今空闲的 CPU 时间: ms */
    private var prevIdleTime = 0L

    /** 上次采样前的 CPU 进程占用率  */
    private var processCpuRate = 0F

    /** 上次采样前的 CPU 频率占用及使用占比  */
    private var totalCpuRate = 0F

    /** 每个核心的频率上限缓存，仅初始化一次，不释放  */
    private var cpuMaxFreqs: IntArray? = null

    /** 上次采样时各个核心的频率缓存  */
    private var lastCpuFreqs: IntArray? = null


    /** /proc/[PID]/stat 文件 */
    private var procPidStatFile: RandomAccessFile? = null

    /** /proc/stat 文件 */
    private var procStatFile: RandomAccessFile? = null

    /** 设备的核心数 */
    private var cpuCoreCount = 1

    /** 存储线程 id，和对应的解析类 */
    private val threadPseudos: MutableMap<Long, ProcPseudo> = LinkedHashMap()

    /** 存储线程 id，和对应的 stat summary数据 */
    private val threadStatSummaries: MutableMap<Long, ProcStatSummary> = LinkedHashMap()


    /**
     * Both stat files are opened once and kept open for every later read; a failure only logs and
     * leaves that field null.
     */
    init {
        val procPidStatPath = "/proc/${Process.myPid()}/stat"
        try {
            procPidStatFile = RandomAccessFile(procPidStatPath, "r")
            Log.d(TAG, "open /proc/[PID]/stat file success.")
        } catch (e: IOException) {
            Log.d(TAG, "open /proc/[PID]/stat failed. e:${e.message}")
        }

        try {
            procStatFile = RandomAccessFile("/proc/stat", "r")
            Log.d(TAG, "open /proc/stat file success.")
        } catch (e: IOException) {
            Log.d(TAG, "open /proc/stat failed. e:${e.message}")
        }

        try {
            // Gets the number of cores available in this device, across all processors.
            // Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
            File("/sys/devices/system/cpu/")
                .listFiles(CpuFileFilter())
                ?.apply {
                    // Counts entries named cpu followed by digits; if listFiles returns null the
                    // default of 1 stays.
                    cpuCoreCount = this.size
                }
        } catch (e: Exception) {
            Log.d(TAG, "get cpu counts error,device cpu counts may only one.")
        }
    }

    /**
     * getCpuRates calls this while holding the object's lock. Rates are computed against the
     * previous fields, and those fields are advanced only at the end of a run that reaches it.
     */
    @TryCatchReviewed
    fun updateCpuRate(sampleDurationMs: Long) {
        try {
            val procPidStat = ProcUtil.readStatFields(procPidStatFile)
            // An early return leaves the rates and lastSampleTimeMillis unchanged, so the next
            // getCpuRates call samples again at once.
            if (procPidStat == null || procPidStat.size < 52) {
                return
            }

            // 减1的原因是 /proc/[PID]/stat 的数组是从第0个开始算起，所以要减1；
            // 这几项之和就是当前进程占用CPU的总时间
            val processCpuTime = ((procPidStat[14 - 1].toLong()
                    + procPidStat[15 - 1].toLong()
                    + procPidStat[16 - 1].toLong()
                    + procPidStat[17 - 1].toLong()) * 10.0F).toLong()
            // processCpuTime above sums fields 14 to 17 (process user and system time plus those
            // of waited-for children) and scales by 10, the same factor used for the /proc/stat
            // sums, so the factor cancels in the ratio; e.g. 120+30+0+0 ticks gives 1500.
            var totalCpuTime: Long
            var idleTime: Long

            val procStat = ProcUtil.readStatFields(procStatFile)
            // Fallback values from CpuClusters and CpuSystem are not scaled by 10, unlike the
            // /proc/stat branch.
            if (procStat == null || procStat.size < 8) {
                totalCpuTime = getClustersCpuTime()
                idleTime = getSystemUptime() / 1000
            } else {
                // Index 0 holds the line's label, so the counters start at index 1.
                val tUserCurrent = procStat[1].toLong()
                val tNiceCurrent = procStat[2].toLong()
                val tSystemCurrent = procStat[3].toLong()
                val tIdleCurrent = procStat[4].toLong()
                val tIOWaitCurrent = procStat[5].toLong()
                val tIrqCurrent = procStat[6].toLong()
                val tSoftIrqCurrent = procStat[7].toLong()

                totalCpuTime =
                    ((tUserCurrent + tNiceCurrent + tSystemCurrent + tIdleCurrent + tIOWaitCurrent + tIrqCurrent + tSoftIrqCurrent) * 10.0F).toLong()

                idleTime = ((tIdleCurrent + tIOWaitCurrent) * 10.0F).toLong()
            }

            // If both this and the previous run take this path, idle and total diffs are equal,
            // usage computes to exactly 0 and the frequency fallback is chosen.
            if (totalCpuTime == 0L) {
                val estimatedTime = getElapsedRealtime() * cpuCount
                idleTime = estimatedTime
                totalCpuTime = estimatedTime
            }
            val cpuTimeDiff = totalCpuTime - prevTotalCpuTime
            // On the first run prevTotalCpuTime is 0, so no rate is computed, yet cpuTimeDiff (the
            // whole total) is still passed to thread sampling.
            if (prevTotalCpuTime > 0) {
                //CPU占用率：
                //Total CPU = user + nice + system + idle + iowait + irq + softirq
                //CPU占用率=进程占用的cpu时间片段 / 同一时间段内的cpu总的时间片段；
                processCpuRate =
                    (processCpuTime.toFloat() - prevProcessCpuTime) * 1.0f / cpuTimeDiff.toFloat()

                //CPU使用占比：
                //IDLE CPU = idle + iowait
                //CPU使用占比 = (Total CPU - IDLE CPU) / Total CPU
                //结果为 0 时改用各核心的频率占比
                totalCpuRate =
                    ((cpuTimeDiff - (idleTime - prevIdleTime)).toFloat() * 1.0f / cpuTimeDiff.toFloat()).let {
                        // Exactly 0 switches to the frequency ratio; above 0.001 is kept; a tiny
                        // or negative value keeps the previous totalCpuRate, e.g. 0.0005 leaves
                        // the last reading in place.
                        if (it == 0F) {
                            initMaxFreqCache()
                            getCpuFreqRatio()
                        } else if (it > 0.001F) {
                            it
                        } else {
                            totalCpuRate
                        }
                    }

            }
            // Runs before the previous-value fields are advanced, and after processCpuRate is
            // updated, so thread sampling sees this run's process rate.
            if (config.shouldSample()) {
                sampleThreadCpuUsage(sampleDurationMs, cpuTimeDiff)
            }

            prevProcessCpuTime = processCpuTime
            prevIdleTime = idleTime
            prevTotalCpuTime = totalCpuTime
            // This timestamp drives the two-second gate in getCpuRates.
            lastSampleTimeMillis = getElapsedRealtime()
        } catch (t: Exception) {
            // Both rates drop to 0 but the previous counters and timestamp stay, so the next call
            // retries against the last good sample.
            XHSLog.debugAppLog(TAG, "calculate cpu rate error!e: ${t.message}")
            processCpuRate = 0F
            totalCpuRate = 0F
        }
    }

    class CpuFileFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            // Pattern.matches needs the whole name to match, so cpu0 and cpu12 pass while cpufreq
            // and cpuidle do not.
            if (Pattern.matches("cpu[0-9]+", pathname.name)) {
                return true
            }
            return false
        }
    }

    fun closeFiles() {
        closeFile(procPidStatFile)
        closeFile(procStatFile);
    }

    /**
     * A close failure is only logged, so closeFiles always attempts both files.
     */
    fun closeFile(closeable: Closeable?) {
        closeable?.let {
            try {
                it.close()
            } catch (e: IOException) {
                Log.d(TAG, "close file error,${e.message}")
            }
        }
    }

    /**
     * Invoked by the JVM finalizer once the instance is unreachable, closing the readers opened in
     * init.
     */
    protected fun finalize() {
        closeFiles()
        Log.d(TAG, "cpu processor is released");
    }

    /**
     * 初始化各个核心的频率上限缓存
     */
    fun initMaxFreqCache() {
        // Created on the first zero-usage reading and sized once; invalidValue marks a core whose
        // maximum has not been cached yet.
        if (cpuMaxFreqs == null) {
            val len = cpuCoreCount
            cpuMaxFreqs = IntArray(len)
            cpuMaxFreqs?.fill(invalidValue)
        }
    }

    /**
     * 每个核心的当前频率
     */
    fun getCurrentCpuFreqs(): IntArray {
        val len = cpuCoreCount
        val currentCpuFreqs = IntArray(len)
        for (idx in 0 until len) {
            val indexFilePath = "/sys/devices/system/cpu/cpu$idx/cpufreq/scaling_cur_freq"
            // An unreadable file gives 0 for that core; non-numeric text throws, and that
            // exception reaches the catch in updateCpuRate.
            currentCpuFreqs[idx] = readFirstLine(indexFilePath)?.toInt() ?: 0
        }
        return currentCpuFreqs
    }

    fun getCpuRates(): FloatArray {
        synchronized(this) {
            // lastSampleTimeMillis starts at 0, so the first call samples as long as uptime is at
            // least two seconds; a call one second later returns the cached rates.
            val sampleDurationMillis = getElapsedRealtime() - lastSampleTimeMillis
            if (sampleDurationMillis >= SAMPLE_INTERVAL_MILLIS) {
                val startTime = System.currentTimeMillis()
                // 每隔2秒采样一次，取两次采样的时间间隔
                updateCpuRate(sampleDurationMillis)

                val transferTime = System.currentTimeMillis() - startTime
                Log.d("Scalpel.CpuPlugin", "getCpuRate cost $transferTime ms")
            }
            cpuRates[0] = processCpuRate
            cpuRates[1] = totalCpuRate
        }
        // The same array instance is returned on every call, so a caller's reference reflects
        // later updates.
        return cpuRates
    }

    /**
     * 返回系统启动后到现在的毫秒数
     */
    fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun getSystemUptime(): Long {
        return CpuSystem.readCpuTime()
    }

    /**
     * 返回对应核心的对应频率上限值
     */
    fun getCpuMaxFreq(index: Int): Int {
        val cpuMaxFreqs = cpuMaxFreqs
        // A cached entry is trusted only when it differs from invalidValue.
        if (cpuMaxFreqs != null && cpuMaxFreqs[index] != invalidValue) {
            return cpuMaxFreqs[index]
        }

        val indexFilePath = "/sys/devices/system/cpu/cpu$index/cpufreq/cpuinfo_max_freq"
        // If this core's file is unreadable, the first readable core's value is returned; that
        // return and the invalidValue return both leave the function from inside let, skipping the
        // apply, so only a direct read of this core is cached.
        return (readFirstLine(indexFilePath)?.toInt() ?: let {
            for (idx in 0 until cpuCoreCount) {
                val idxSubPath = "/sys/devices/system/cpu/cpu$idx/cpufreq/cpuinfo_max_freq"
                readFirstLine(idxSubPath)?.run {
                    return this.toInt()
                }
            }
            return invalidValue
        }).apply {
            cpuMaxFreqs?.let {
                it[index] = this
            }
        }
    }

    fun readFirstLine(filePath: String): String? {
        return try {
            // A missing file fails in FileReader, and an empty file makes readLine return null so
            // trim throws; both yield null.
            BufferedReader(FileReader(filePath)).run {
                val str = readLine()
                close()
                str.trim()
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getClustersCpuTime(): Long {
        var cpuTime = 0L
        for (cluster in cpuClusters) {
            // Units are those of CpuCluster.readTimes, not the scaled ticks of /proc/stat.
            cpuTime += cluster.readTimes().totalTime()
        }
        return cpuTime
    }

    /**
     * 各核心上次采样频率与频率上限之比的均值，最大为 1
     */
    fun getCpuFreqRatio(): Float {
        // Scores the previous call's frequencies (or the current ones on the first call) and keeps
        // the current ones for next time; e.g. two cores at 1000000 and 500000 with maxima of
        // 2000000 give (0.5+0.25)/2 = 0.375, capped at 1.
        val curFreqs = getCurrentCpuFreqs()
        val lastFreqs = lastCpuFreqs ?: curFreqs
        val len = cpuCoreCount
        var ratio = 0f
        for (i in 0 until len) {
            ratio += lastFreqs[i] * 1.0f / getCpuMaxFreq(i)
        }
        lastCpuFreqs = curFreqs
        return min(1f, ratio / len)
    }

    /**
     * 采样 CPU Usage 信息
     *
     * @param deltaWallTime CPU 占用率采样间隔
     * @param deltaSystemCpuTime 同一时间段内，所有核心的 CPU time 之和
     */
    fun sampleThreadCpuUsage(deltaWallTime: Long, deltaSystemCpuTime: Long) {
        val start: Long = System.currentTimeMillis()
        val pids: List<Long> = ProcUtil.listThreadIds()
        val threads = ThreadUtil.listThreadInfo()

        val now = System.currentTimeMillis()
        // Expired records are pruned before new ones are added.
        CpuSummary.removeExpiredRecords(now, config.sampleMaxDurationMs)

        // 进程 CPU 占用低于阈值，清空已聚合的 threads
        if (this.processCpuRate < config.cpuUsageThreshold.lowLevel) {
            CpuSummary.clearAggregatedThreads()
        }

        for (pid in pids) {
            val pseudo = threadPseudos.getOrElse(pid) {
                ProcPseudo.create(pid)
            }
            val newPseudoCpuTime: Long = pseudo.readCpuTimeMillis()
            val threadSummary = pseudo.readStatSummary()

            // 若记录过之前的 CPU 数据，则更新汇总信息
            val oldThreadSummary: ProcStatSummary? = threadStatSummaries[pid]
            // A thread seen for the first time gets 0 here, which fails the check below, so it
            // needs two samples before it is scored.
            val oldPseudoCpuTime = if (oldThreadSummary != null) {
                oldThreadSummary.totalCpuMillSeconds
            } else {
                0L
            }

            // Stored before scoring so the next run diffs against this sample.
            threadStatSummaries[pid] = threadSummary
            // 获取这个线程在两次采样周期内的 CPU time，占此时所有核心 CPU time 之和的百分比.
            val deltaPseudoCpuTime = newPseudoCpuTime - oldPseudoCpuTime
            if (deltaWallTime > 0 && deltaSystemCpuTime > 0 && oldPseudoCpuTime > 0) {
                // 线程占用百分比
                val threadCpuPercent =
                    deltaPseudoCpuTime * 1.0f * 100.0f / deltaSystemCpuTime.toFloat()

                var threadUserPercent = 0.0f
                val totalCpuJiffies = threadSummary.totalCpuTime
                // The !! holds because oldPseudoCpuTime is positive only when oldThreadSummary is
                // non-null.
                val deltaJiffies = totalCpuJiffies - oldThreadSummary!!.totalCpuTime
                // User and system shares are relative to the thread's own jiffy delta; a zero
                // delta leaves both at 0.
                if (deltaJiffies > 0L) {
                    val deltaUserJiffies = threadSummary.userTime - oldThreadSummary.userTime
                    threadUserPercent = deltaUserJiffies * 100.0f / deltaJiffies
                }

                var threadSysPercent = 0.0f
                if (deltaJiffies > 0L) {
                    val deltaSysJiffies = threadSummary.systemTime - oldThreadSummary.systemTime
                    threadSysPercent = deltaSysJiffies * 100.0f / deltaJiffies
                }

                // Only threads scoring between 10 and 200 are recorded; an id missing from threads
                // is recorded as a default ThreadInfo.
                if (threadCpuPercent > 10 && threadCpuPercent < 200) {
                    threads?.get(pid)?.run {
                        this.cpuPercent = threadCpuPercent
                        this.userPercent = threadUserPercent
                        this.kernelPercent = threadSysPercent
                        this.processName = threadSummary.state
                    }

                    val thread = threads?.get(pid) ?: ThreadInfo()
                    CpuSummary.recordThreadInfo(
                        now,
                        thread,
                        config.sampleIntervalMs
                    )
                }
            }
        }

        // Recorded on every run, whether or not any thread passed the filter.
        CpuSummary.addCpuRecordTimestamps(now)

        // CPU 占用触发阈值才聚合
        if (processCpuRate >= config.cpuUsageThreshold.lowLevel) {
            CpuSummary.analyzeThreads(now)
        }

        XHSLog.debugAppLog("Scalpel.CpuPlugin", "sampleThreadCpuUsage cost ${System.currentTimeMillis() - start} ms")


    }
}
