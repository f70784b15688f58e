/*
 * Collects process-level thread and memory figures, keeps a running per-field maximum of them in
 * memory, stores that maximum through ThreadLibSp, and hands figures to LightExecutor.callback.
 * Periodic sampling goes through collectCurrentThreadApmInfo, mergeThreadApmInfo folds each sample
 * into cachedThreadApmInfo, and saveThreadApmInfo writes the result under "thread_apm_info".
 * reportSavedThreadApmInfo reads that entry back, reports it with enabled=false, records the
 * report time and clears the entry. reportColdStartThreadApmInfo reports a fresh sample with
 * enabled=true and never touches the cache or storage. Every method first asks PatchProxy and
 * returns its result when it is marked supported.
 */
package com.lorvodex.thread_lib.apm

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.ThreadLibSp
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor

object ThreadApmReport {
    /**
     * Holds the per-field maximum across samples taken in this process; only mergeThreadApmInfo
     * assigns it, and the first merged sample becomes it by reference.
     */
    var cachedThreadApmInfo: ThreadApmInfo? = null
        private set
    /**
     * Set from outside this object; copied into corePoolSize by the cold-start report and by every
     * merge after the first.
     */
    var coldStartDuration = 0

    /**
     * 获取本地可以上报的数据
     */
    @TryCatchReviewed
    fun loadSavedThreadApmInfo(): ThreadApmInfo? {
        val patchProxyResult = PatchProxy.proxy0Para(this, ThreadApmReport::class.java, 30755)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ThreadApmInfo?
        }
        val threadApmInfoStr: String? = ThreadLibSp.getString("thread_apm_info", "")
        var savedThreadApmInfo: ThreadApmInfo? = null
        XhsThreadLog.logTagged("ThreadApmReport", "loadSavedThreadApmInfo, 1, threadApmInfoStr = $threadApmInfoStr")
        // Null or empty stored text returns null without parsing; a parse failure is caught,
        // logged with its stack, and also yields null.
        if (!threadApmInfoStr.isNullOrEmpty()) {
            try {
                val threadApmInfoStrType = object : TypeToken<ThreadApmInfo>() {}.type
                savedThreadApmInfo = GsonUtils.gson.fromJson<ThreadApmInfo>(
                    threadApmInfoStr,
                    threadApmInfoStrType
                )
                XhsThreadLog.logTagged("ThreadApmReport", "loadSavedThreadApmInfo, 2, savedThreadApmInfo = $savedThreadApmInfo")
            } catch (throwable: Throwable) {
                XhsThreadLog.logTagged("ThreadApmReport", "loadSavedThreadApmInfo, 3, Throwable = " + XYThreadUtils.getThrowableStackString(
                    throwable
                ))
            }
        }
        return savedThreadApmInfo
    }

    /**
     * 上报apm信息
     */
    fun reportColdStartThreadApmInfo() {
        if (PatchProxy.proxyVoid0Para(this, ThreadApmReport::class.java, 30778)) {
            return
        }
        // A fresh sample is reported, not cachedThreadApmInfo, so earlier periodic maxima do not
        // affect the cold-start report.
        val threadApmInfo = collectCurrentThreadApmInfo()
        threadApmInfo.enabled = true
        threadApmInfo.corePoolSize = coldStartDuration
        LightExecutor.callback.reportThreadApmInfo(threadApmInfo)
        if (XYUtilsCenter.isDebug) XhsThreadLog.logDebug("reportColdStartThreadApmInfo, threadApmInfo = $threadApmInfo")
    }

    /**
     * 上报本地存储的上次apm指标数据
     */
    fun reportSavedThreadApmInfo() {
        if (PatchProxy.proxyVoid0Para(this, ThreadApmReport::class.java, 30781)) {
            return
        }
        val savedThreadApmInfo = loadSavedThreadApmInfo()
        XhsThreadLog.logTagged(
            "ThreadApmReport",
            "reportSavedThreadApmInfo, 1"
        )
        if (savedThreadApmInfo != null) {
            XhsThreadLog.logTagged(
                "ThreadApmReport",
                "reportSavedThreadApmInfo, 2"
            )
            // enabled=false with corePoolSize 0 marks saved data, unlike the cold-start report,
            // which sets enabled=true.
            savedThreadApmInfo.enabled = false
            savedThreadApmInfo.corePoolSize = 0
            LightExecutor.callback.reportThreadApmInfo(savedThreadApmInfo)
            ThreadLibSp.putLong("key_last_thread_apm_report_time", System.currentTimeMillis())
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logTagged(
                    "ThreadApmReport",
                    "reportSavedThreadApmInfo, 3, savedThreadApmInfo = " + savedThreadApmInfo.toString() +
                            ", reportTime = " + XYThreadUtils.formatTime(ThreadLibSp.getLong("key_last_thread_apm_report_time", 0L))
                )
            }
            // Cleared only after reporting, so the next load sees an empty string and returns
            // null; when nothing was saved, no time is written and nothing is cleared.
            ThreadLibSp.putString("thread_apm_info", "")
        }
    }


    /**
     * 根据进程pid的status文件中的内容，收集APM信息
     *
     * @param processPid 进程pid，为0时返回空的apm信息
     */
    @WorkerThread
    fun collectThreadApmInfo(processPid: Int): ThreadApmInfo {
        val patchProxyResult = PatchProxy.proxy1Para(processPid, this, ThreadApmReport::class.java, 30773)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ThreadApmInfo
        }
        val threadApmInfo = ThreadApmInfo()
        // With pid 0 the new object is returned untouched: no heap, thread-count or status figures
        // are read.
        if (processPid == 0) {
            return threadApmInfo
        }
        //Java 堆已用内存，单位KB
        val queueCapacity =
            ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024).toInt()
        // Example: totalMemory 67108864 and freeMemory 16777216 give 50331648 / 1024 = 49152
        // stored here.
        threadApmInfo.queueCapacity = queueCapacity
        val maximumPoolSize: Int = XYThreadUtils.getJavaThreadCount()
        threadApmInfo.maximumPoolSize = maximumPoolSize
        //读取 /proc/pid/status
        val kvMap: Map<String, Int> = XYThreadUtils.readProcessStatus(processPid)
        // Status keys map onto fields as-is: Threads to activeCount, VmPeak to taskCount, VmSize
        // to completedCount, VmHWM to poolSize, VmRSS to rejectedCount; any key absent from the
        // map stores 0.
        val activeCount = kvMap["Threads"]
        threadApmInfo.activeCount = activeCount ?: 0
        val taskCount = kvMap["VmPeak"]
        threadApmInfo.taskCount = taskCount ?: 0
        val completedCount = kvMap["VmSize"]
        threadApmInfo.completedCount = completedCount ?: 0
        val poolSize = kvMap["VmHWM"]
        threadApmInfo.poolSize = poolSize ?: 0
        val rejectedCount = kvMap["VmRSS"]
        threadApmInfo.rejectedCount = rejectedCount ?: 0
        return threadApmInfo
    }

    /**
     * 存储当前apm数据
     */
    fun saveThreadApmInfo(threadApmInfo: ThreadApmInfo?) {
        if (PatchProxy.proxyVoid1Para(threadApmInfo, this, ThreadApmReport::class.java, 30767)) {
            return
        }
        // When nothing has been merged yet, cachedThreadApmInfo is null and storage stays
        // unchanged.
        if (threadApmInfo == null) {
            return
        }
        if (XYUtilsCenter.isDebug) XhsThreadLog.logTagged(
            "ThreadApmReport",
            "saveThreadApmInfo, threadApmInfo = $threadApmInfo"
        )
        // Stores whatever toString produces; loadSavedThreadApmInfo reads this entry back through
        // Gson.
        ThreadLibSp.putString("thread_apm_info", threadApmInfo.toString())
    }

    /**
     * 生命周期时长达到阈值时采集apm，合并后存储
     */
    fun collectPeriodicThreadApmInfo() {
        if (PatchProxy.proxyVoid0Para(this, ThreadApmReport::class.java, 30777)) {
            return
        }
        // Threshold for getLifecycleTime(): 0 when XYUtilsCenter.isDebug is true, so every call
        // samples, otherwise 600.
        val processInBG: Int = if (XYUtilsCenter.isDebug) 0 else 600

        if (XYThreadHelper.getLifecycleTime() >= processInBG) {
            val threadApmInfo = collectCurrentThreadApmInfo()
            threadApmInfo.enabled = false
            threadApmInfo.corePoolSize = 0
            // Merge must come first, because save writes cachedThreadApmInfo, which this merge has
            // just created or updated.
            mergeThreadApmInfo(threadApmInfo)
            saveThreadApmInfo(cachedThreadApmInfo)
        }
    }

    /**
     * 整合APM数据，各项指标取最大值
     */
    fun mergeThreadApmInfo(newThreadApmInfo: ThreadApmInfo) {
        if (PatchProxy.proxyVoid1Para(newThreadApmInfo, this, ThreadApmReport::class.java, 30762)) {
            return
        }
        if (cachedThreadApmInfo == null) {
            cachedThreadApmInfo = newThreadApmInfo
        } else {
            // Later merges overwrite corePoolSize with coldStartDuration, then keep each other
            // field at the larger of old and new. Example: cached activeCount 40 and new 55 stores
            // 55; a new 30 leaves 40.
            cachedThreadApmInfo?.corePoolSize = coldStartDuration
            if (newThreadApmInfo.maximumPoolSize > cachedThreadApmInfo?.maximumPoolSize?:0) {
                cachedThreadApmInfo?.maximumPoolSize = newThreadApmInfo.maximumPoolSize
            }
            //整合
            if ((cachedThreadApmInfo?.activeCount?:0) < newThreadApmInfo.activeCount) {
                cachedThreadApmInfo?.activeCount = newThreadApmInfo.activeCount
            }
            if ((cachedThreadApmInfo?.taskCount?:0) < newThreadApmInfo.taskCount) {
                cachedThreadApmInfo?.taskCount = newThreadApmInfo.taskCount
            }
            if ((cachedThreadApmInfo?.completedCount?:0) < newThreadApmInfo.completedCount) {
                cachedThreadApmInfo?.completedCount = newThreadApmInfo.completedCount
            }
            if ((cachedThreadApmInfo?.poolSize?:0) < newThreadApmInfo.poolSize) {
                cachedThreadApmInfo?.poolSize = newThreadApmInfo.poolSize
            }
            if ((cachedThreadApmInfo?.rejectedCount?:0) < newThreadApmInfo.rejectedCount) {
                cachedThreadApmInfo?.rejectedCount = newThreadApmInfo.rejectedCount
            }
            if ((cachedThreadApmInfo?.queueCapacity?:0) < newThreadApmInfo.queueCapacity) {
                cachedThreadApmInfo?.queueCapacity = newThreadApmInfo.queueCapacity
            }
        }
    }

    /**
     * 收集当前进程的apm指标
     */
    @WorkerThread
    fun collectCurrentThreadApmInfo(): ThreadApmInfo {
        val patchProxyResult = PatchProxy.proxy0Para(this, ThreadApmReport::class.java, 30771)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ThreadApmInfo
        }
        // If getProcessId() returns 0, collectThreadApmInfo gives back an unfilled ThreadApmInfo.
        return collectThreadApmInfo(XYThreadUtils.getProcessId())
    }
}
