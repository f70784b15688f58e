/*
 * Observes OkHttp calls and, while config.enable is set, runs diagnostic strategies on their
 * trackers. At call start, core-business endpoints get a timeout check scheduled; if the call is
 * still unfinished then, the timeout strategies run. At call end or failure the tracker is
 * recorded and the regular strategies are posted to a dedicated handler thread. Each strategy that
 * asks for work gets a TaskResult that every registered task fills in. Conclusions are cached per
 * TaskResult, evicted by age and dropped when the shared network-change counter moved during the
 * run; they go to the reporter as one batch once enough have built up.
 */
package com.lorvodex.net.awareness

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.lorvodex.net.awareness.entities.TaskResult
import com.lorvodex.net.awareness.entities.UserNetworkAwarenessConfig
import com.lorvodex.net.awareness.strategy.CoreBusinessTimeoutStrategy
import com.lorvodex.net.awareness.strategy.IStrategy
import com.lorvodex.net.awareness.task.IAwarenessTask
import com.lorvodex.net.probe.entities.Response
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.getTracker
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XYOkHttpEventObserver
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import okhttp3.Call
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class RealUserNetworkAwareness : XYOkHttpEventObserver() {
    /**
     * When null, the safe call at the report step skips its argument too, so the cache is not
     * emptied there.
     */
    var reporter: INetAwarenessReporter? = null

    var config = UserNetworkAwarenessConfig()

    companion object {
        // Shared by every instance; NetChangeListener increments it, and runTaskByMakeDecision
        // compares it with a snapshot taken before its tasks run.
        val netChangeCounter = AtomicInteger(0)

        private fun onCallTimeout(call: Call, awareness: RealUserNetworkAwareness) {
            if (PatchProxy.proxyVoid2Para(call, awareness, null, RealUserNetworkAwareness::class.java, 41920)) {
                return
            }
            val tracker = call.getTracker()
            // 这里要先判断是否完成
            if (tracker != null && tracker.callDuration <= 0) {
                // These timeout strategies run on the scheduled executor thread that fired, not on
                // the handler thread used for finished calls.
                tracker.setUserAwareTimeout()
                awareness.runStrategies(awareness.timeoutStrategies, tracker)
            }
        }

        // Runs on the handler thread, posted from onCallFinished once a call has ended or failed.
        private fun runStrategiesOnHandler(awareness: RealUserNetworkAwareness, tracker: SkynetXhsNetOkhttpTracker) {
            if (PatchProxy.proxyVoid2Para(awareness, tracker, null, RealUserNetworkAwareness::class.java, 41922)) {
                return
            }
            awareness.runStrategies(awareness.strategies, tracker)
        }

        private fun runAwarenessTask(
            task: IAwarenessTask,
            tracker: SkynetXhsNetOkhttpTracker,
            result: TaskResult
        ) {
            if (PatchProxy.proxyVoid3Para(task, tracker, result, null, RealUserNetworkAwareness::class.java, 41924)) {
                return
            }
            task.doTask(tracker, result)
        }
    }

    /**
     * Built from config.recorder on first use, so later changes to that part of config do not
     * reach the recorder.
     */
    private val trackerRecorderLazy = lazy {
        TrackerRecorder(config.recorder)
    }

    /**
     * Copy-on-write lists, so a forEach walks a snapshot even if entries are added while it runs.
     */
    private val strategies = CopyOnWriteArrayList<IStrategy>()
    private val timeoutStrategies = CopyOnWriteArrayList<IStrategy>()
    private val awarenessTasks = CopyOnWriteArrayList<IAwarenessTask>()
    /**
     * It is written from the handler and executor threads and cleared from NetChangeListener.
     */
    internal val taskResultCache = ConcurrentHashMap<TaskResult, String>() // 任务结果 -> 探测结论


    /**
     * The thread starts only when getHandler is first called.
     */
    private val handlerThread = HandlerThread("UserNetworkAwareness")

    /**
     * HandlerThread.looper is null until the thread has been started, so the thread is started
     * here before the looper is read. The first Handler is then kept.
     */
    private val handlerLazy = lazy{
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    internal fun getHandler():Handler {
        val result = PatchProxy.proxy0Para(this, RealUserNetworkAwareness::class.java, 41902)
        if (result.isSupported) {
            return result.result as Handler
        }
        return handlerLazy.value
    }

    private fun getTrackerRecorder(): TrackerRecorder {
        val result = PatchProxy.proxy0Para(this, RealUserNetworkAwareness::class.java, 41901)
        if (result.isSupported) {
            return result.result as TrackerRecorder
        }
        return trackerRecorderLazy.value
    }

    class Builder {
        val awareness = RealUserNetworkAwareness()
    }

    override fun callStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, RealUserNetworkAwareness::class.java, 41906)) {
            return
        }
        super.callStart(call)
       scheduleCallTimeout(call)
    }

    private fun scheduleCallTimeout(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, RealUserNetworkAwareness::class.java, 41907)) {
            return
        }
        if (!config.enable) {
            return
        }
        val url = call.request().url()
        // Key is host plus encoded path, e.g. host "h" and path "/a/b" give "h/a/b"; a null result
        // means the endpoint is not watched.
        val coreBusinessTimeoutConfig = config.strategy.coreBusinessConfig.getTimeoutIfAbsent(url.host() + url.encodedPath())
        if (coreBusinessTimeoutConfig != null) {
            // businessInfo 为空时不监测
            if (coreBusinessTimeoutConfig.businessInfo.isEmpty()) {
                return
            }
            // In seconds: a value of 5 fires onCallTimeout 5 s after callStart.
            val delay = coreBusinessTimeoutConfig.getFixTimeout()
            // Nothing cancels this job when the call ends, so onCallTimeout's duration check is
            // what skips calls that already finished.
            ConcurrentUtil.scheduledExecutor.schedule({
                onCallTimeout(call,this)
            }, delay, TimeUnit.SECONDS)
        }
    }

    override fun callEnd(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, RealUserNetworkAwareness::class.java, 41909)) {
            return
        }
        super.callEnd(call)
        // Success and failure both lead to the same strategy pass.
        onCallFinished(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        if (PatchProxy.proxyVoid2Para(call, ioe, this, RealUserNetworkAwareness::class.java, 41911)) {
            return
        }
        super.callFailed(call, ioe)
        onCallFinished(call)
    }

    private fun onCallFinished(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, RealUserNetworkAwareness::class.java, 41912)) {
            return
        }
        if (!config.enable) {
            return
        }
        val tracker = call.getTracker()
        if (tracker != null) {
            // The recorder's trackers feed every strategy except CoreBusinessTimeoutStrategy.
            getTrackerRecorder().addTracker(tracker)
            tracker.setUserAwareDone()
            val awareness = this
            // Pending posts are removed by NetChangeListener through
            // removeCallbacksAndMessages(null).
            getHandler().post{
                runStrategiesOnHandler(awareness, tracker)
            }

        }
    }

    private fun runStrategies(
        strategyList: List<IStrategy>,
        tracker: SkynetXhsNetOkhttpTracker
    ) {
        if (PatchProxy.proxyVoid2Para(strategyList, tracker, this, RealUserNetworkAwareness::class.java, 41905)) {
            return
        }
        // Checked again because the flag may have been turned off between scheduling and running.
        if (!config.enable) {
            return
        }
        runTaskByMakeDecision(strategyList, tracker)
    }

    private fun runTaskByMakeDecision(
        strategyList: List<IStrategy>,
        tracker: SkynetXhsNetOkhttpTracker
    ) {
        if (PatchProxy.proxyVoid2Para(strategyList, tracker, this, RealUserNetworkAwareness::class.java, 41916)) {
            return
        }
        // Snapshot compared after runTasks to detect a network change during the tasks.
        val currentNetChangeCounter = netChangeCounter.get()
        strategyList.forEach{
            val result = it.execute(tracker, config)
            XYNTLogger.logUserAwarenessIfEnabled {
                result.message
            }
            // Overwrites any id the strategy set with its own name.
            result.id = it.getStrategyName()
            if (result.doTask) {
                val taskResult = TaskResult()
                if (it is CoreBusinessTimeoutStrategy) {//超时仅关注当前tracker
                    taskResult.trackerList.add(tracker)
                } else {
                    // Copies the recorder's current list, so trackers added later do not join this
                    // result.
                    taskResult.trackerList.addAll(getTrackerRecorder().getTrackerList())
                }

                taskResult.strategyResult = result
                val start = SystemClock.elapsedRealtime()
                XYNTLogger.logUserAwarenessIfEnabled { "UserNetworkAwareness.start runTasks: $start" }
                runTasks(tracker, taskResult)
                XYNTLogger.logUserAwarenessIfEnabled {
                    "UserNetworkAwareness.end runTasks: ${SystemClock.elapsedRealtime() - start} ${taskResult.toString()}"
                }

                if (currentNetChangeCounter != netChangeCounter.get()) {
                    XYNTLogger.logUserAwarenessIfEnabled {
                        "taskResults clears.Cause netStatusId is changed"
                    }
                    taskResultCache.clear()
                } else {
                    // The tips of the last Response entry visited win; null tips count as
                    // "Unknown".
                    var probeAnalysisOutLine = "Unknown"
                    taskResult.result.forEach {
                        if (it.value.data is Response) {
                            probeAnalysisOutLine = it.value.tips ?: "Unknown"
                        }
                    }
                    XYNTLogger.logUserAwarenessIfEnabled {
                        "probeAnalysisOutLine: $probeAnalysisOutLine"
                    }
                    // This return is non-local from runTaskByMakeDecision, so any remaining
                    // strategies in the list are skipped for this tracker.
                    if (probeAnalysisOutLine == "Unknown" || probeAnalysisOutLine == "Unknown(Empty)" || probeAnalysisOutLine == "Unknown(Zero Hit)") {
                        taskResultCache.clear()
                        return
                    }
                    // Entries older than expireTime seconds are evicted, e.g. expireTime 60,
                    // cacheTime 10000 ms and now 75000 ms gives 70000 < 75000, so the entry is
                    // removed.
                    if (config.expireTime > 0) { //缓存回收机制
                        val iterator = taskResultCache.iterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            if (entry.key.cacheTime + config.expireTime * 1000 < SystemClock.elapsedRealtime()) {
                                taskResultCache.remove(entry.key)
                            }
                        }
                    }
                    // Stamped just before insertion, so this entry's own age starts now.
                    taskResult.cacheTime = SystemClock.elapsedRealtime()
                    taskResultCache.put(taskResult, probeAnalysisOutLine)
                    // With reportCount 3, a cache of size 2 waits for more data; at size 3 the
                    // whole cache is reported and emptied.
                    if (config.reportCount > 0) {
                        if (taskResultCache.size < config.reportCount) {
                            XYNTLogger.logUserAwarenessIfEnabled {
                                "Not enough taskResult data"
                            }
                            return
                        }
                    }

                    // A key goes into the copy only if its removal returned a value, so an entry
                    // already removed elsewhere is not reported.
                    reporter?.reportResults(HashMap<TaskResult, String>().apply {
                        taskResultCache.keys.forEach { key ->
                            taskResultCache.remove(key)?.let { put(key, it) }
                        }
                    })//拷贝并清空缓存后上报
                }
            }

        }

    }


    private fun runTasks(
        tracker: SkynetXhsNetOkhttpTracker,
        taskResult: TaskResult
    ) {
        if (PatchProxy.proxyVoid2Para(tracker, taskResult, this, RealUserNetworkAwareness::class.java, 41915)) {
            return
        }
        // Each task gets its own Runnable, and all of them write into the same taskResult.
        val runnableList = mutableListOf<Runnable>()
        awarenessTasks.forEach { task ->
            runnableList.add(Runnable{
                runAwarenessTask(task, tracker, taskResult)
            })
        }
        ConcurrentUtil.executeAll(*runnableList.toTypedArray())
    }

}
