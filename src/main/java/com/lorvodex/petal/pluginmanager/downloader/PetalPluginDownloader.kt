/*
 * Gets plugin apks for install records by trying each source in turn: a registered local plugin, a
 * verified pre-downloaded file, a same-size reusable file, another reusable version, an already
 * verified apk, and finally a prioritized AsyncDownloadTask. Every path ends in the one shared
 * listener. On success it marks the plugin DOWNLOADED, reports timings and continues the runtime
 * flow; on failure it reports a final failure or queues the task in pendingTasks, then notifies
 * and hands off to the delayed-retry scheduler. runningTasks, guarded by lock, holds one task per
 * plugin key; downloadRecords caps enqueue attempts; pluginDownloadPriority stores raised
 * priorities by name; delayRetryWrappers counts delayed relaunches.
 */
package com.lorvodex.petal.pluginmanager.downloader

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import com.lorvodex.petal.core.common.FileUtil
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.IBizCallInterface
import com.lorvodex.petal.core.common.exc.PetalErrType
import com.lorvodex.petal.core.common.exc.PetalException
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.detector.PetalPluginDetector
import com.lorvodex.petal.pluginmanager.downloader.BaseDownloadTask.DownloadPriority
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.getPluginKey
import com.lorvodex.petal.pluginmanager.installer.PriorityStrategyManager
import com.lorvodex.petal.pluginmanager.launcher.PetalLaunchManager
import com.lorvodex.petal.pluginmanager.launcher.PetalLauncher
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

object PetalPluginDownloader {

    /**
     * Keyed by getPluginKey. retryCount counts enqueue attempts made while no task for the key was
     * running. enqueueDownload refuses after 16, and onTaskFailed switches to a final failure
     * report from 8. succeeded holds the latest listener outcome.
     */
    private val downloadRecords = ConcurrentHashMap<String, DownloadRecord>(16)
    /**
     * Keyed by plugin name, not plugin key, and written only by raisePriority. When an entry is
     * present it overrides the priority passed to enqueueDownload.
     */
    private val pluginDownloadPriority = ConcurrentHashMap<String, DownloadPriority>(16)
    /**
     * Filled only by addPendingTask, under the object's monitor, with tasks whose failure took the
     * network-wait branch of onTaskFailed. NetValidRecoveryLog reads its size.
     */
    internal val pendingTasks = LinkedList<BaseDownloadTask>()

    /**
     * Keyed by plugin key. delayRedownload creates an entry on the first failure. An entry is
     * removed on success, after five relaunches, or when the delay switch is off.
     */
    private val delayRetryWrappers = ConcurrentHashMap<String, DelayRetryDldWrapper>()
    /**
     * Holds the PluginInfo captured at the first failure and the number of relaunches
     * DelayRetryDldTask has already made.
     */
    internal class DelayRetryDldWrapper(val pluginInfo: PluginInfo, var retryTimes: Int) {
        // The delay grows with the count: 0 gives 5 s, 1 or 2 give 10 s, 3 gives 20 s, and 4 or
        // more give 40 s. Traced through delayRedownload and the task, repeated failures wait 5,
        // 10, 10, 20, 40 and then 40 s, and the run after that stops.
        val retryDelay: Long
            get() = if (retryTimes < 1) {
                5 * 1000L
            } else if (retryTimes in 1..2) {
                10 * 1000L
            } else if (retryTimes == 3) {
                20 * 1000L
            } else {
                40 * 1000L
            }
    }


    /**
     * Does not change the retry count. It only schedules the next DelayRetryDldTask, using the
     * existing wrapper's delay or a fixed 5000 ms for a new wrapper that starts at 0.
     */
    fun delayRedownload(pluginInfo: PluginInfo) {
        if(!IBizCallInterface.isSwitchOn("enable_delay_re_download")){
            // Clearing the map makes every task that is already scheduled return at its lookup, so
            // turning the switch off also cancels pending retries. The emptiness check skips
            // taking the monitor when there is nothing to clear.
            if (delayRetryWrappers.isNotEmpty()) {
                synchronized(this) {
                    delayRetryWrappers.clear()
                }
            }
            return
        }
        synchronized(this){
            val key = getPluginKey(pluginInfo)
            val wrapper = delayRetryWrappers[key]
            if(wrapper != null){
                // Each failure posts a new task. The count only advances when a task runs, so the
                // delay reflects the relaunches that have actually happened.
                PetalExecutors.postMainDelayed(wrapper.retryDelay, DelayRetryDldTask(pluginInfo))
            }else{
                delayRetryWrappers[key] = DelayRetryDldWrapper(pluginInfo, 0)
                PetalExecutors.postMainDelayed(5000L, DelayRetryDldTask(pluginInfo))
            }
        }
    }

    /**
     * Runs after the scheduled delay and relaunches the plugin by name, unless success, the switch
     * or the cap has already removed the wrapper.
     */
    internal class DelayRetryDldTask(private val pluginInfo: PluginInfo):Runnable{
        override fun run() {
            val wrapper = delayRetryWrappers[getPluginKey(pluginInfo)] ?: return
            // Reads the status from the PluginInfo stored at the first failure. Any code at or
            // above DOWNLOADED's ends the retry and leaves the wrapper in place.
            if (wrapper.pluginInfo.pluginStatus >= PluginState.DOWNLOADED.code) {
                return
            }
            // The count reaches 5 on the fifth relaunch. The run scheduled after that relaunch
            // fails stops here and drops the wrapper.
            if(wrapper.retryTimes >= 5){
                PetalLog.log {
                    level = PetalLogTag.PetalLogLevel.PETAL_ERROR
                    message = "重试下载超过5次，停止重试：${wrapper.pluginInfo.pluginName}"
                }
                synchronized(this){
                    delayRetryWrappers.remove(getPluginKey(wrapper.pluginInfo))
                }
                return
            }else{
                wrapper.retryTimes++
            }
            PetalLog.log {
                level = PetalLogTag.PetalLogLevel.PETAL_INFO
                message = "重试下载：${wrapper.pluginInfo.pluginName} - ${wrapper.retryTimes}"
            }
            // The count was raised before this call, so the next delayRedownload for this key
            // picks the longer delay.
            PetalLauncher.launchPlugin(wrapper.pluginInfo.pluginName, null, true)
        }
    }




    /**
     * A plain HashMap, so every read and write is done while holding lock. Entries are added only
     * by enqueueDownload and removed by both listener callbacks.
     */
    private val runningTasks = HashMap<String, BaseDownloadTask>()
    private val lock = Any()

    /**
     * Shared by every task created here. downloadPlugin and enqueueDownload also call it directly,
     * on their own thread, for the shortcut paths that need no network download.
     */
    private val pluginDownloadListener: IPluginDownloadListener = object : IPluginDownloadListener {
        @WorkerThread
        override fun onTaskUpdated(pluginDownloadTask: BaseDownloadTask) {
            val pluginInfo = pluginDownloadTask.pluginInfo
            synchronized(lock) {
                // Dropping the running entry lets a later enqueueDownload start a new task.
                // Dropping the wrapper ends any scheduled delayed retry.
                runningTasks.remove(getPluginKey(pluginInfo))
                delayRetryWrappers.remove(getPluginKey(pluginInfo))
            }
            // schedCost is downloadTime minus startTime, or 0 when downloadTime is negative. For
            // example, a start at 1000 and a downloadTime of 1600 give 600. The local and
            // pre-download shortcuts set both values to the same time, which gives 0.
            val downloadSpend: Long = if (pluginDownloadTask.downloadTime >= 0) {
                pluginDownloadTask.downloadTime - pluginDownloadTask.startTime
            } else {
                0
            }
            // cost runs from downloadTime, or from startTime when downloadTime is negative, up to
            // now. For example, a downloadTime of 1600 and an uptime of 2100 give 500.
            val totalSpend: Long = SystemClock.uptimeMillis() - if (pluginDownloadTask.downloadTime >= 0) {
                pluginDownloadTask.downloadTime
            } else {
                pluginDownloadTask.startTime
            }
            // The unit is obtained with DOWNLOADED, and the record is flagged as succeeded before
            // the report is sent.
            val unit = PetalRuntimeCache.getOrCreateStatusUnit(pluginInfo, PluginState.DOWNLOADED)
            downloadRecords[getPluginKey(pluginInfo)]?.succeeded = true
            PetalLog.keyReport {
                // isPatch is true for the verified-apk shortcut, which sets forceUpdate, or when
                // patch data was attached and a patch download was tried.
                onPluginDownloaded(
                    pluginName = pluginInfo.pluginName,
                    pluginVersion = pluginInfo.pluginVersion,
                    pluginSize = pluginInfo.pluginSize,
                    result = true,
                    cost = totalSpend,
                    schedCost = downloadSpend,
                    patchSize = pluginDownloadTask.patchData?.patchSize?.toLong() ?: 0,
                    diffPv = pluginDownloadTask.patchData?.pluginVersion,
                    session = "${RuntimeContext.startTimeMillis}",
                    isPatch = pluginDownloadTask.forceUpdate ||
                            (pluginDownloadTask.patchData != null && pluginDownloadTask.tryDownloadPatch),
                    isReuse = pluginDownloadTask.reused,
                    errorMsg = "times:${pluginDownloadTask.retryCount}",
                )
            }
            // The success event is dispatched before runAutoFlow, so the flow continues from the
            // downloaded state.
            unit.dispatchEvent(PluginRuntimeEvent.download_succeed)
            unit.runAutoFlow()
        }

        @WorkerThread
        override fun onTaskFailed(pluginDownloadTask: BaseDownloadTask, throwable: Throwable) {
            val pluginInfo = pluginDownloadTask.pluginInfo
            synchronized(lock) {
                runningTasks.remove(getPluginKey(pluginInfo))
            }
            var remoteError = "dld_fail"
            var realThrowable = throwable
            // Defaults to 1 when there is no record, as on the local, pre-download and reuse
            // paths, which never create one.
            var retryTimes = downloadRecords[getPluginKey(pluginInfo)]?.retryCount ?: 1
            val canDetectNetworkEnv = PetalRuntime.bizInterface?.bizCallInterface

            // The failure is reported as final when there is no biz call interface, in debug mode,
            // after 8 or more counted attempts, or for a local task. Otherwise it is queued and
            // rewritten as a network-unavailable error.
            if ((canDetectNetworkEnv == null ||
                        canDetectNetworkEnv.isDebugMode()) || retryTimes >= 8 ||
                pluginDownloadTask.isLocal
            ) {
                val totalSpend: Long = SystemClock.uptimeMillis() - pluginDownloadTask.startTime
                // Only the final branch marks the record as failed. A queued task leaves succeeded
                // unchanged.
                downloadRecords[getPluginKey(pluginInfo)]?.succeeded = false
                PetalLog.keyReport {
                    onPluginDownloaded(
                        pluginName = pluginInfo.pluginName,
                        pluginVersion = pluginInfo.pluginVersion,
                        pluginSize = pluginInfo.pluginSize,
                        result = false,
                        cost = if (totalSpend < 0L) {
                            // A negative span is reported as 0.
                            0L
                        } else {
                            totalSpend
                        },
                        schedCost = 0,
                        patchSize = pluginDownloadTask.patchData?.patchSize?.toLong() ?: 0,
                        diffPv = pluginDownloadTask.patchData?.pluginVersion,
                        session = "${RuntimeContext.startTimeMillis}",
                        isPatch = pluginDownloadTask.patchData != null,
                        errorMsg = "times:${pluginDownloadTask.retryCount}",
                        oInfo = remoteError,
                        error = throwable,
                    )
                }
            }
            else {
                // 添加等待下载队列
                PetalLog.log {
                    level = PetalLogTag.PetalLogLevel.PETAL_ERROR
                    message = "当前无网络，插件[${pluginInfo.pluginName}](${retryTimes})等待网络可用中。。。"
                }
                // The task is queued once; addPendingTask skips a task already in the list.
                addPendingTask(pluginDownloadTask)
                remoteError = "dld_fail_network_unavailable"
                realThrowable = PetalException("网络无效，等待下载。。。", PetalErrType.networkErrType)
            }
            // Both branches notify the launch manager and the status unit, using the error and
            // throwable, which the queued branch has replaced.
            PetalLaunchManager.notifyDownloadFailed(pluginInfo, remoteError, realThrowable)
            val unit = PetalRuntimeCache.getOrCreateStatusUnit(pluginInfo)
            unit.dispatchEvent(PluginRuntimeEvent.download_failed, errorMsg = remoteError, throwable = realThrowable)
            unit.syncStatus()
            // Download-demotion failures are not retried. Every other failure, including the
            // refusal from enqueueDownload's 16-attempt cap, goes to delayRedownload.
            if (throwable is PetalException) {
                if (throwable.errType == PetalErrType.downloadDemotionType) {
                    return
                }
            }
            delayRedownload(pluginInfo)
        }

    }


    /**
     * retryCount and succeeded are updated by enqueueDownload and the listener. pluginName is used
     * only in the cap message.
     */
    class DownloadRecord(val pluginName: String, var retryCount: Int, var succeeded: Boolean)



    /**
     * Tries the sources in a fixed order, and the first one that matches returns. Only the last
     * step queues a real download, at a priority that depends on whether the record is auto-line.
     */
    fun downloadPlugin(pluginInstallRecord: PluginInstallRecord) {
        /**
         * A plugin with no download URL whose simple plugin is registered is not downloaded. It
         * succeeds or fails according to whether simulateDownloadLocalPlugin returns non-null.
         */
        if (pluginInstallRecord.pluginInfo.pluginDownloadUrl.isEmpty() &&
            RuntimeContext.isSimplePluginRegistered(pluginInstallRecord.pluginName)
        ) {
            val downloadTask: BaseDownloadTask = AsyncDownloadTask(pluginInstallRecord.pluginInfo, pluginDownloadListener)
            // isLocal sends any failure to the final-report branch of onTaskFailed, so a local
            // plugin is never queued in pendingTasks.
            downloadTask.isLocal = true
            downloadTask.startTime = SystemClock.uptimeMillis()
            downloadTask.downloadTime = downloadTask.startTime
            if (PetalPluginDetector.simulateDownloadLocalPlugin(pluginInstallRecord.pluginName, pluginInstallRecord.pluginInfo) != null) {
                pluginDownloadListener.onTaskUpdated(downloadTask)
            } else {
                pluginDownloadListener.onTaskFailed(downloadTask, Exception("load local error"))
            }
            // Reaching this path is reported as a flow error, with a stack trace cut to its first
            // 1024 characters.
            val s = Log.getStackTraceString(Exception("flow err"))
            PetalLog.reportPluginLaunchStatus(
                "flow_err", pluginInstallRecord.pluginName, pluginInstallRecord.pluginVersionCode, pluginInstallRecord.pluginStatus,
                "local plugin,but run download${
                    if (s.length > 1024) {
                        s.substring(0, 1024)
                    } else {
                        s
                    }}"
            )
            return
        }

        if (IBizCallInterface.isSwitchOn("hit_pre_download")) {
            val preDldFile = PetalPath.findPreDownloadFile(pluginInstallRecord.pluginInfo)
            // The pre-downloaded file is used only if it exists and both its size and its md5
            // match the plugin info. After the move, only existence and size are checked again.
            if (preDldFile.exists() && preDldFile.length() == pluginInstallRecord.pluginInfo.pluginSize.toLong() &&
                FileUtil.md5(preDldFile) == pluginInstallRecord.pluginInfo.pluginMd5
            ) {
                val downloadFile = PetalPath.downloadFile(pluginInstallRecord.pluginInfo)
                try {
                    PetalLog.log {
                        level = PetalLogTag.PetalLogLevel.PETAL_INFO
                        message = "找到预下载 文件move preDldFile: ${preDldFile.absolutePath}" +
                                " copy to ${downloadFile.absolutePath}"
                    }
                    FileUtil.moveFile(preDldFile, downloadFile)
                    if (downloadFile.exists() &&
                        downloadFile.length() == pluginInstallRecord.pluginInfo.pluginSize.toLong()
                    ) {
                        val downloadTask: BaseDownloadTask = AsyncDownloadTask(pluginInstallRecord.pluginInfo, pluginDownloadListener)
                        // needsRestart is set only on this pre-download path.
                        downloadTask.needsRestart = true
                        downloadTask.startTime = SystemClock.uptimeMillis()
                        downloadTask.downloadTime = downloadTask.startTime
                        pluginDownloadListener.onTaskUpdated(downloadTask)
                        return
                    }
                    // A failed move or size check only logs, and the method falls through to the
                    // remaining sources.
                    PetalLog.log {
                        level = PetalLogTag.PetalLogLevel.PETAL_ERROR
                        message = "move preDldFile error: ${downloadFile.absolutePath}"
                    }
                } catch (e: Exception) {
                    PetalLog.log {
                        level = PetalLogTag.PetalLogLevel.PETAL_ERROR
                        message = "move preDldFile error: ${e.message}"
                    }
                }
            }
        }

        val sameNameDownloadFile = PetalPath.reuseApkFile(pluginInstallRecord.pluginInfo)

        /**
         * A file with the same name is reused when its size alone matches. The task skips the md5
         * check here.
         */
        if(sameNameDownloadFile.exists() && sameNameDownloadFile.length() == pluginInstallRecord.pluginInfo.pluginSize.toLong()){
            val downloadTask: BaseDownloadTask = AsyncDownloadTask(pluginInstallRecord.pluginInfo, pluginDownloadListener)
            downloadTask.reused = true
            pluginDownloadListener.onTaskUpdated(downloadTask)
            return
        }

        val reusablePlugin = findReusablePlugin(pluginInstallRecord.pluginInfo)
        if(reusablePlugin != null){
            val downloadTask: BaseDownloadTask = AsyncDownloadTask(pluginInstallRecord.pluginInfo, pluginDownloadListener)
            downloadTask.reused = true
            // reuseSource records the version of the plugin whose files are reused.
            downloadTask.reuseSource = reusablePlugin.pluginVersion
            pluginDownloadListener.onTaskUpdated(downloadTask)
            return
        }
        if (pluginInstallRecord.isAutoLine()) {
            // First priority maps to IMMEDIATE, a priority hit to URGENT, and anything else to
            // DEFAULT. Records that are not auto-line always get IMMEDIATE.
            val enqueuePriority = when {
                PriorityStrategyManager.isFirstPriority(pluginInstallRecord.pluginName) -> DownloadPriority.DOWNLOAD_IMMEDIATE
                PriorityStrategyManager.isPriorityHit(pluginInstallRecord.pluginName) -> DownloadPriority.DOWNLOAD_URGENT
                else -> DownloadPriority.DOWNLOAD_DEFAULT
            }
            enqueueDownload(pluginInstallRecord, enqueuePriority)
        } else {
            enqueueDownload(pluginInstallRecord, DownloadPriority.DOWNLOAD_IMMEDIATE)
        }
    }

    /**
     * A task is created on every call. It is registered only if no task for the plugin key is
     * running; otherwise the call ends up adjusting the running task's priority.
     */
    fun enqueueDownload(pluginInstallRecord: PluginInstallRecord, downloadPriority: DownloadPriority) {
        val pluginInfo = pluginInstallRecord.pluginInfo
        val listener = pluginDownloadListener
        val downloadTask = AsyncDownloadTask(pluginInfo, listener)
        // Read once and used for both the cap and the counter, so enqueueing a plugin that is
        // still downloading neither counts as an attempt nor hits the cap.
        val alreadyRunning = synchronized(lock) { runningTasks.containsKey(getPluginKey(pluginInfo)) }
        // Calls for the same PluginInstallRecord instance pass through the record check and the
        // counter one at a time.
        synchronized(pluginInstallRecord) {
            val record = downloadRecords[getPluginKey(pluginInstallRecord.pluginInfo)]
            val localFile = PetalPath.pluginApkFile(pluginInstallRecord.pluginInfo)
            // An apk whose size and md5 match succeeds at once with forceUpdate set, without
            // registering a running task or counting an attempt.
            if (localFile.exists() && localFile.length() == pluginInstallRecord.pluginInfo.pluginSize.toLong() &&
                FileUtil.md5(localFile) == pluginInstallRecord.pluginInfo.pluginMd5
            ) {
                // The verified apk is already present
                downloadTask.forceUpdate = true
                listener.onTaskUpdated(downloadTask)
                return
            }
            // A patch is attached only when the switch is on and an installed patch is found. This
            // adds patch fields to the task but never skips the download.
            if (IBizCallInterface.isSwitchOn("enable_plugin_patch")){
                val pluginPatch = findInstalledPatch(pluginInstallRecord.pluginInfo)
                if (pluginPatch != null) {
                    downloadTask.patchData = pluginPatch.patchData
                    downloadTask.pluginPatch = pluginPatch.pluginPatch
                    downloadTask.tryDownloadPatch = true
                }
            }
            // For example, a record whose count has reached 16 refuses the 17th idle call with a
            // network-type error. Because 16 is at least 8, onTaskFailed reports it as final.
            if (!alreadyRunning && record?.retryCount ?: 0 >= 16) {
                listener.onTaskFailed(downloadTask, PetalException("app 生命周期触发下载超过16次，请检查网络：" +
                        "${record?.pluginName} - ${record?.succeeded} - ${record?.retryCount}- p:${downloadPriority.toInt()}",
                        PetalErrType.networkErrType))
                return
            }

            if (record != null) {
                // A new record starts at 1. pluginName must be non-null here, or the !! throws.
                if (!alreadyRunning) record.retryCount++
            } else {
                downloadRecords[getPluginKey(pluginInstallRecord.pluginInfo)] = DownloadRecord(pluginInstallRecord.pluginName!!, 1, false)
            }
        }

        synchronized(lock) {
            val key = getPluginKey(pluginInfo)
            if (!runningTasks.containsKey(key)) {
                runningTasks[key] = downloadTask
                // The raised priority from raisePriority, keyed by name, takes precedence over the
                // priority passed in.
                val priority = pluginDownloadPriority[pluginInstallRecord.pluginName] ?: downloadPriority
                downloadTask.updatePriority(priority)
            } else {
                // The new task is dropped here; only the running task's priority changes, and a
                // priority raised earlier by raisePriority takes precedence.
                val downloadTask = runningTasks[key]
                downloadTask?.updatePriority(pluginDownloadPriority[pluginInstallRecord.pluginName] ?: downloadPriority)
            }
        }
    }

    /**
     * Uses the object's monitor, not lock. Duplicates are found with contains, which relies on the
     * task's equality, and new tasks are offered at the tail.
     */
    private fun addPendingTask(downloadTask: BaseDownloadTask){
        synchronized(this){
            if(!pendingTasks.contains(downloadTask)){
                pendingTasks.offer(downloadTask)
            }
        }
    }

    /**
     * Stores IMMEDIATE by name first, so any later enqueueDownload for this name uses it. For an
     * INSTALLING plugin with a running task, it also calls downloadPlugin again so enqueueDownload
     * can apply the new priority to that task.
     */
    fun raisePriority(pluginInstallRecord: PluginInstallRecord) {
        pluginDownloadPriority[pluginInstallRecord.pluginName] = DownloadPriority.DOWNLOAD_IMMEDIATE
        synchronized(lock) {
            if (pluginInstallRecord.pluginStatus == PluginState.INSTALLING.code) {
                val key = getPluginKey(pluginInstallRecord.pluginInfo)
                PetalLog.log {
                    level = PetalLogTag.PetalLogLevel.PETAL_INFO
                    mainTag = PetalLogTag.PetalLogMainTag.DOWNLOAD
                    subTag = "raisePriority#"
                    message = "raisePriority ${pluginInstallRecord.pluginName},find download task:${runningTasks[key] != null}"
                }
                if (runningTasks[key] != null) {
                    // On the main thread the call moves to the launch executor and runs without
                    // lock. Elsewhere it runs while holding lock; JVM monitors are reentrant, so
                    // the nested synchronized(lock) in enqueueDownload does not block this thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        PetalExecutors.getLaunchExecutor().execute {
                            // The status may have changed before the task runs
                            if (pluginInstallRecord.pluginStatus == PluginState.INSTALLING.code) {
                                downloadPlugin(pluginInstallRecord)
                            }
                        }
                    } else {
                        downloadPlugin(pluginInstallRecord)
                    }
                }
            }
        }

    }




}
