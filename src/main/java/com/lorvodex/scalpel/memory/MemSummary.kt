/*
 * Gathers Java heap, /proc/meminfo and process status figures into three shared objects, plus an
 * open descriptor count. collectMemInfo refills those objects field by field under the object
 * lock, then logs a summary and stores it in key-value storage. memoryLimitMb reads the procStatus
 * left by the last collection, and isArmAbi caches cpuAbi.
 */
package com.lorvodex.scalpel.memory

import android.os.Debug
import android.os.Process
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.thread_lib.apm.ThreadApmReport
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.StringUtils
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.io.File

/**
 * description: 综合记录内存信息
 **/
object MemSummary {

    @Volatile
    var fdCount: Int = 0

    var cpuAbi: String = ""

    private val memTotalRegex = "MemTotal:\\s*(\\d+)\\s*kB".toRegex()

    private val memFreeRegex = "MemFree:\\s*(\\d+)\\s*kB".toRegex()

    private val memAvailableRegex = "MemAvailable:\\s*(\\d+)\\s*kB".toRegex()

    @Volatile
    var javaHeap = JavaHeap()

    @Volatile
    var procMemInfo = ProcMemInfo()

    @Volatile
    var procStatus = ProcStatus()

    fun isArmAbi(): Boolean {
        val result = PatchProxy.proxy0Para(this, MemSummary::class.java, 50448)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // cpuAbi caches the first non-empty lookup, and an empty lookup result is repeated on the
        // next call.
        if (!StringUtils.isEmpty(cpuAbi)) {
            return cpuAbi == "armeabi-v7a" || cpuAbi == "arm"
        }
        cpuAbi = AppUtils.getCpuAbi(XYUtilsCenter.getApp())
        return cpuAbi == "armeabi-v7a" || cpuAbi == "arm"
    }

    /**
     * 采集所有信息
     */
    @Synchronized
    fun collectMemInfo() {
        if (PatchProxy.proxyVoid0Para(this, MemSummary::class.java, 50445)) {
            return
        }
        javaHeap.max = Runtime.getRuntime().maxMemory()
        javaHeap.total = Runtime.getRuntime().totalMemory()
        javaHeap.free = Runtime.getRuntime().freeMemory()
        javaHeap.used = javaHeap.total - javaHeap.free
        // Rate is used over max; for example, 200 MB used of a 512 MB max gives about 0.39.
        javaHeap.rate = javaHeap.used * 1.0f / javaHeap.max
        val apm = ThreadApmReport.collectThreadApmInfo(XYThreadUtils.getProcessId())
        // ThreadApmInfo carries /proc status values: completedCount is VmSize, rejectedCount VmRSS,
        // poolSize VmHWM, taskCount VmPeak, activeCount Threads and maximumPoolSize Java threads.
        procStatus.vmSizeKB = apm.completedCount
        procStatus.vmRSSKB = apm.rejectedCount
        procStatus.vmHWMKB = apm.poolSize
        procStatus.vmPeakKB = apm.taskCount
        procStatus.totalThreadCount = apm.activeCount
        procStatus.javaThreadCount = apm.maximumPoolSize
        // Native threads are whatever the total count has beyond the Java threads.
        procStatus.nativeThreadCount = procStatus.totalThreadCount - procStatus.javaThreadCount

        val memoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)
        val pss = memoryInfo.getMemoryStat("summary.total-pss")
        // A non-numeric PSS value is stored as 0.
        procStatus.totalPssKB = pss.toIntOrNull() ?: 0

        // Only lines with a matching prefix are parsed. A line absent from the file leaves the
        // previous value, and a line the regex cannot match stores 0.
        File("/proc/meminfo").forEachFileLine { line ->
            when {
                line.startsWith("MemTotal") -> {
                    procMemInfo.totalInKb = matchFirstGroupInt(memTotalRegex, line)
                }
                line.startsWith("MemFree") -> {
                    procMemInfo.freeInKb = matchFirstGroupInt(memFreeRegex, line)
                }
                line.startsWith("MemAvailable") -> {
                    procMemInfo.availableInKb = matchFirstGroupInt(memAvailableRegex, line)
                }
            }
        }
        // The device rate is the used share; for example, 2,000,000 kB available of 8,000,000 kB
        // total gives 0.75. A non-positive available value gives 0.
        procMemInfo.rate = if (procMemInfo.availableInKb <= 0) {
            0f
        } else {
            (1 - procMemInfo.availableInKb * 1f / procMemInfo.totalInKb)
        }
        fdCount = countOpenFds()
        ScalpelLogger.log("procStatus=$procStatus, javaHeap=$javaHeap, procMemInfo=$procMemInfo, fdCount=$fdCount")
        // Each collection overwrites the same memory_info entry in the exp_exit store, tagged with
        // the current pid.
        XhsKV.getKV("exp_exit")
                .putString("memory_info", "curpid=${Process.myPid()},procStatus=${procStatus}, javaHeap=${javaHeap}, procMemInfo=${procMemInfo}, fdCount=${fdCount}")
    }

    /**
     * 采集打开的文件数
     */
    fun countOpenFds(): Int {
        val result = PatchProxy.proxy0Para(this, MemSummary::class.java, 50447)
        if (result.isSupported) {
            return result.result as Int
        }
        // Each entry under /proc/self/fd is one open descriptor, and an unreadable directory
        // counts as 0.
        return File("/proc/self/fd").listFiles()?.size ?: 0
    }

    val memoryLimitMb: Float
        get() {
            val result = PatchProxy.proxy0Para(this, MemSummary::class.java, 50449)
            if (result.isSupported) {
                return result.result as Float
            }
            // Returns 3072 MB converted to KB while VmPeak is at most that, and 4096 MB in KB
            // otherwise; for example, a 2,000,000 KB peak returns the 3072 MB value.
            return if (procStatus.vmPeakKB.toFloat() <= SizeUnit.MB.toKB(3072)) {
                SizeUnit.MB.toKB(3072)
            } else {
                SizeUnit.MB.toKB(4096)
            }
        }

}
