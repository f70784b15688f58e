/*
 * Samples CPU usage each time the task runs. It reads this process's /proc stat line, the CPU
 * cluster times and the system CPU time, and turns the change since the previous run into app and
 * system rates and per-thread percentages. The last* fields carry the previous sample from one run
 * to the next, so the first run mostly sets baselines. myProcTaskIds must be assigned before the
 * first run. Results build up in threadInfoMap, keyed by tid.
 */
package com.lorvodex.scalpel.cpu

import android.os.Process
import android.os.SystemClock
import android.util.Log

import com.lorvodex.scalpel.cpu.core.data.ProcStatSummary
import com.lorvodex.scalpel.cpu.core.pseudo.CpuSystem
import com.lorvodex.scalpel.cpu.core.pseudo.ProcPseudo
import com.lorvodex.scalpel.cpu.model.ThreadInfo
import com.lorvodex.scalpel.cpu.util.CpuUtils
import com.lorvodex.scalpel.cpu.util.ProcUtil
import com.lorvodex.scalpel.cpu.util.ThreadUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog

import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.io.RandomAccessFile
import java.util.regex.Pattern

/**
 * 统计整机CPU、APP CPU、APP 各个线程的CPU使用率
 */
class CpuTracker : XYRunnable("CpuTracker") {

    /**
     * 当前收集状态
     */
    var enabled = false

    /**
     * CPU 使用率回调
     */
    var callback: CpuUsageCallback? = null

    /**
     * 当前进程的所有 Thread.tid
     */
    lateinit var myProcTaskIds: List<Long>

    /**
     * 增量采样用，上一次采样时间
     */
    var lastSampleTime = 0L

    /**
     * 增量采样用，当前进程CPU时间总和
     */
    var lastTotalCpuTicks = 0L

    /**
     * 增量采样用，整机CPU时间
     */
    var lastClusterCpuTime = 0L

    /**
     * 增量采样用，系统CPU时间
     */
    var lastSystemCpuTime = 0L

    /**
     * 当前 APP CPU 占比
     */
    var appCpuRate = 0f

    /**
     * 当前 SYSTEM CPU 占比
     */
    var systemCpuRate = 0f

    /**
     * 结果集合，ThreadId->ThreadInfo
     */
    val threadInfoMap: MutableMap<Long, ThreadInfo> = mutableMapOf()

    /**
     * Key for the system-wide row in threadInfoMap; it is negative, so it stays apart from real
     * thread ids.
     */
    val SYSTEM_THREAD_ID = -2L

    /**
     * Key for the app-wide row in threadInfoMap.
     */
    val APP_THREAD_ID = -1L

    val TAG = "CpuTracker"

    /**
     * CPU簇列表
     */
    var cpuClusters = CpuUtils.getCpuClusters()

    /**
     * 当前进程/proc/[PID]/stat文件
     */
    var procStatFile: RandomAccessFile? = null

    /**
     * CPU总数
     */
    var cpuCount: Int

    /**
     * 当前进程的所有Thread.tid -> timeInfo
     */
    val procPseudoCache = mutableMapOf<Long, ProcPseudo>()
    /**
     * Holds the previous ProcStatSummary for each tid. sampleThreadCpuUsage overwrites the entry
     * on every sample.
     */
    val procStatCache = mutableMapOf<Long, ProcStatSummary>()

    /**
     * If opening the stat file fails, procStatFile stays null and is passed on to
     * ProcUtil.readStatFields as it is.
     */
    init {
        //初始化/proc/[PID]/stat 文件句柄
        val statPath = "/proc/${Process.myPid()}/stat"
        try {
            procStatFile = RandomAccessFile(statPath, "r")
        } catch (e: IOException) {
            Log.d(TAG, "open /proc/[PID]/stat failed. e:${e.message}")
        }
        //初始化CPU核数
        cpuCount = try {
            // listFiles returns null when the directory can't be listed, which gives a count of 1.
            File("/sys/devices/system/cpu/").listFiles(CpuFileFilter())?.size ?: 1
        } catch (e: Exception) {
            Log.d(TAG, "get cpu counts error,device cpu counts may only one.")
            1
        }
    }

    class CpuFileFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            // Pattern.matches needs the whole name to match, so cpu0 to cpu7 pass while cpufreq
            // and cpuidle are rejected.
            return Pattern.matches("cpu[0-9]+", pathname.name)
        }
    }

    /**
     * Rates are ratios of the change since the last call. For example, a cluster change of 1000,
     * an app change of 50 and a system change of 300 give appCpuRate 0.05 and systemCpuRate
     * (1000-300)/1000 = 0.7.
     */
    @TryCatchReviewed
    fun calculateCpuRate(deltaWallTime: Long) {
        try {
            val stats = ProcUtil.readStatFields(procStatFile) ?: return
            // Returning early leaves every last* value as it was, so the next sample covers both
            // intervals.
            if (stats.size < 52) {
                // The file format is wrong.
                return
            }
            // The "stats" is the result of /proc/[pid]/stat line split.
            // The "totalCpuTicks" is the sum of: utime, stime, cutime, cstime
            val totalCpuTicks = ((stats[13].toLong() +
                    stats[14].toLong() +
                    stats[15].toLong() +
                    stats[16].toLong()
                    ) * 10f).toLong()
            // The total cpu time of clusters
            val totalClusterCpuTime = getClusterCpuTime()

            // The total cpu time of system
            val totalSystemCpuTime = getSystemCpuTime() / 1000

            //总量
            val totalTime = totalClusterCpuTime - lastClusterCpuTime
            //分子
            val appTime = totalCpuTicks - lastTotalCpuTicks

            // 当前 APP CPU 占比
            appCpuRate = (1f * appTime) / totalTime
            // 当前 SYSTEM CPU 占比
            val systemCpuTime = totalSystemCpuTime - lastSystemCpuTime
            val deltaTicks = totalTime - systemCpuTime
            // When totalTime is zero, float division gives NaN or infinity instead of throwing.
            // NaN fails the check below, so the old systemCpuRate is kept.
            val calculateRate = (1f * deltaTicks) / totalTime
            //仅当计算出的CPU占比有效时更新结果
            if (calculateRate > 0.001f) {
                //否则丢弃本次结果，沿用上一统计值
                systemCpuRate = calculateRate
            }

            //首次采样时没有上一次的值，不输出整机和APP结果
            if (lastClusterCpuTime != 0L) {
                // On the first call, totalTime is the whole cumulative cluster time, so these rows
                // are skipped. Threads are still sampled against that value.
                threadInfoMap[SYSTEM_THREAD_ID] = ThreadInfo(SYSTEM_THREAD_ID, "System", "", systemCpuRate)
                threadInfoMap[APP_THREAD_ID] = ThreadInfo(APP_THREAD_ID, "App", "", appCpuRate)
            }

            //线程CPU占比采样
            sampleThreadCpuUsage(deltaWallTime, totalTime)

            //更新缓存
            lastTotalCpuTicks = totalCpuTicks
            // All baselines are updated only after thread sampling has used the current totalTime.
            lastSystemCpuTime = totalSystemCpuTime
            lastClusterCpuTime = totalClusterCpuTime
            // The time is read after sampling, so the next deltaWallTime is measured from the end
            // of this run.
            lastSampleTime = getWallTime()
        } catch (e: Exception) {
            // The last* baselines are left unchanged here, so the next success measures from the
            // last good sample.
            XHSLog.debugAppLog(TAG, "calculate cpu rate error!e: ${e.message}")
            appCpuRate = 0f
            systemCpuRate = 0f
        }
    }

    /**
     * Sampling runs even while enabled is false, which keeps the baselines current; only delivery
     * is gated. The callback receives the live map itself.
     */
    override fun execute() {
        //获取Cpu占用率
        calculateCpuRate(getWallTime() - lastSampleTime)
        if (enabled) {
            callback?.onCpuUsageRecorded(threadInfoMap)
        }
    }

    /**
     * 各 CPU 簇时间之和
     */
    fun getClusterCpuTime(): Long {
        // An empty cluster list gives 0.
        var sum = 0L
        cpuClusters.forEach {
            sum += it.readTimes().totalTime()
        }
        return sum
    }

    /**
     * 采样当前进程的线程级别的CPU占比
     */
    fun sampleThreadCpuUsage(deltaWallTime: Long, deltaSystemCpuTime: Long) {
        // deltaSystemCpuTime receives the cluster-time change. For example, a thread that gained
        // 20 ms against a change of 1000 gets cpuRatio 2. A user change of 3 and a kernel change
        // of 1 split into 75 and 25.
        val start = System.currentTimeMillis()

        val threadInfos = ThreadUtil.listThreadInfo()
        myProcTaskIds.forEach { tid ->
            //获取Thread时间片
            val pseudo = procPseudoCache[tid] ?: ProcPseudo.create(tid)
            val newCpuTime = pseudo.readCpuTimeMillis()
            val newStatSummary = pseudo.readStatSummary()
            // A tid with no earlier summary, or one whose stored time was zero, gets 0 here and is
            // skipped below.
            val oldCpuTime = procStatCache[tid]?.totalCpuMillSeconds ?: 0L
            val oldStatSummary = procStatCache[tid]
            // The summary is stored before the skip check, so a newly seen tid has a baseline on
            // the next run.
            procStatCache[tid] = newStatSummary

            if (deltaWallTime <= 0 || oldCpuTime <= 0) {
                return@forEach
            }

            //当前Thread占总CPU比率
            val cpuRatio = (100f * (newCpuTime - oldCpuTime)) / (deltaSystemCpuTime)

            //task_cpu_time_ms 分解占比
            val taskCpuTimeDelta = newStatSummary.totalCpuTime - oldStatSummary!!.totalCpuTime

            //用户态时间片占比
            val userTimeRatio = if ((taskCpuTimeDelta > 0)) {
                (100f * (newStatSummary.userTime - oldStatSummary.userTime)) / (taskCpuTimeDelta)
            } else {
                0f
            }

            //核心态时间片占比
            val kernelTimeRatio = if (taskCpuTimeDelta > 0) {
                (100f * (newStatSummary.systemTime - oldStatSummary.systemTime)) / (taskCpuTimeDelta)
            } else {
                0f
            }

            //更新结果
            threadInfos?.get(tid)?.let {
                it.cpuPercent = cpuRatio
                it.userPercent = userTimeRatio
                it.kernelPercent = kernelTimeRatio
                it.processName = newStatSummary.state
                threadInfoMap[tid] = it
            }

        }

        // This wall-clock cost is only logged.
        val cost = System.currentTimeMillis() - start
        XHSLog.debugAppLog(TAG, "sampleThreadCpuUsage cost $cost ms")
    }

    //整机CPU时间
    fun getSystemCpuTime() = CpuSystem.readCpuTime()

    //系统启动时间 ms
    fun getWallTime() = SystemClock.elapsedRealtime()
}
