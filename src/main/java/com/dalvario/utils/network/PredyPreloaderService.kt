/*
 * Downloads remote files into a shared cache and reports results, both for single files requested
 * on demand and for groups of files called bundles that are preloaded in the background. Bundle
 * requests pass through preloadBundle's checks and are then either run at once or held in launch
 * and low-priority queues until a scheduler, started from an idle hook, drains them. Each resource
 * becomes a PredyRequestSingleTaskCallback, served from cache or queued for a looper thread that
 * limits concurrent downloads per priority. Finished downloads are verified, quota-checked, saved,
 * possibly expanded into a sub bundle, and reported through the task's onFinished.
 */
package com.dalvario.utils.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dalvario.PredyTrackerUtil
import com.dalvario.utils.PredyConfigCenter
import com.dalvario.utils.PredyLogger
import com.dalvario.utils.PredyPreLoader
import com.dalvario.utils.PredyUtils
import com.dalvario.utils.PreloadBundle
import com.dalvario.utils.configs.PredyPreloaderConfig
import com.lorvodex.boot.BootDiscreteEmitter
import com.lorvodex.utils.XYUtilsCenter
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.Queue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

object PredyPreloaderService {

    /**
     * Guards initialize so PredyCache.init and the idle hook are set up only once, even though
     * init also calls it.
     */
    private var initialized = false
    /**
     * Moves from none to launch in initialize and to idle in scheduleIdle; preloadBundle refuses
     * every bundle while it is still none, and enqueueLaunchTask queues only during launch.
     */
    private var preloadPhase = PredyPreLoader.PreloadPhase.none

    /**
     * Its preloaders list works as a whitelist of loader names in preloadBundle, and pollNextTask
     * reads the per-priority concurrency limits from it with a non-null assertion.
     */
    private var config: PredyPreloaderConfig? = null
    /**
     * Lookup table for getPreloadedPath; while it is null, every lookup returns null and
     * requestDownload falls through to the cache.
     */
    private var urlFileMap: Map<String, String>? = null

    // 定时任务调度器关闭标记
    private var schedulerShutdown = false
    // 是否已经调度空闲任务
    private var idleScheduled = false

    /**
     * Names of bundles whose load has started; tryStartBundleLoad adds a name and
     * clearBundleLoading removes it.
     */
    private val loadingBundles = hashSetOf<String>()
    /**
     * Keyed by URL; an entry means an immediate download of that URL is in flight, and its set
     * holds the extra callers waiting for the broadcast.
     */
    private val pendingDownloads = hashMapOf<String, HashSet<PredyDownloadBroadcastTask>>()

    /**
     * Runs on first access to the object, so the later initialized check turns any explicit
     * initialize call into a no-op.
     */
    init {
        XYUtilsCenter.getApp().apply {
            initialize(this)
        }
        // A default is assigned first so that config stays non-null when reading it from
        // PredyConfigCenter throws.
        config = PredyPreloaderConfig()
        try {
            config = PredyConfigCenter.preLoaderConfig
        } catch (e: Exception) {
            SentryLogcatAdapter.e("PredyPreloaderService", "config not found: ${e.message}")
        }
    }

    /**
     * Binds one URL to the request task that wants it; for bundle resources raw and
     * compressedTexture come from the bundle's autoLoad and forceReload, and immediate downloads
     * pass true and false.
     */
    private class PredyRequestSingleTaskCallback(
        val requestTask: IPredyRequestTask,
        val url: String,
        val raw: Boolean,
        val compressedTexture: Boolean
    ) :
        Comparable<PredyRequestSingleTaskCallback>{

        override fun compareTo(other: PredyRequestSingleTaskCallback): Int {
            // Reversed ordinal difference: when other has the larger ordinal the result is
            // positive, so the head of the PriorityBlockingQueue is the task whose priority has
            // the largest ordinal. Equal priorities compare as 0, and their relative order is not
            // fixed.
            return other.requestTask.getPriority().ordinal - this.requestTask.getPriority().ordinal
        }

        /**
         * Computed once from the URL; it is both the downloader's destination and the key passed
         * to PredyCache.saveFile.
         */
        val cachePath: String = PredyCache.toCacheKey(this.url)
        /**
         * Reset by startDownload and requestResource, so reported costs run from the latest of
         * those calls.
         */
        var startTime = System.currentTimeMillis()

        fun notifyResult(
            url: String,
            file: String,
            status: PredyPreLoader.PreloadRequestStatus,
            cached:Boolean,
            isSubBundle:Boolean,
            msg:String
        ){
            requestTask.onFinished(url, file, status, cached,isSubBundle ,msg)
        }
    }






    /**
     * Turns downloader events into a result on the wrapped task; onProgress is handled as a
     * finished download whose file sits at path.
     */
    private class PredyDownloaderCallback(private val task: PredyRequestSingleTaskCallback) :
        PredySharedDownloadCallback {

        override fun onProgress(path: String, url: String, contentType:String, downloadCostTime:Long) {
            val file = File(path)

            // 根据 URL 类型选择校验方式
            if (PredyPreloaderTools.isHermesUrl(url)) {
                // A null result means the Hermes check failed; the error is reported with the
                // downloaded path and the file is left on disk.
                val verifiedBytes = PredyPreloaderTools.loadVerifiedBytes(file)
                if (verifiedBytes == null) {
                    val errorMsg = "V2 HBC CheckFailed."
                    PredyTrackerUtil.trackPredyIssue("PredyRequest", errorMsg )
                    task.notifyResult(
                        task.url,
                        path,
                        PredyPreLoader.PreloadRequestStatus.error,
                        false,
                        false,errorMsg
                    )
                    return
                }
            } else {
                // 非 Hermes 类型执行 MD5 校验
                if (PredyConfigCenter.downloadMD5Map.containsKey(url)) {
                    val configMd5 = PredyConfigCenter.downloadMD5Map[url]
                    val fileMd5 = PredyCache.getMd5(file)


                    if (configMd5 != null && fileMd5.lowercase() != configMd5.lowercase()) {
                        // 删除MD5校验失败的文件
                        try {
                            // A failed delete is only logged; the error result is still sent with
                            // an empty file path.
                            if (file.exists()) {
                                file.delete()
                            }
                        } catch (e: Exception) {
                            PredyLogger.error("PredyPreloaderService",
                                "Failed to delete file: ${file.absolutePath}, error: ${e.message}")
                        }

                        val errorMsg = "MD5 Check Failed, url:$url, configMd5:$configMd5, fileMd5:$fileMd5"
                        PredyTrackerUtil.trackPredyIssue("PredyRequest", errorMsg)
                        task.notifyResult(
                            task.url,
                            "",
                            PredyPreLoader.PreloadRequestStatus.error,
                            false,
                            false, errorMsg
                        )
                        return
                    }
                }
            }

            // 如果当前业务的存储空间满了 则直接返回，且清理当前下载的文件
            if(!task.requestTask.isPreloadable()){
                val fileLength = file.length()
                // When the file would exceed the biz quota it is deleted, no_storage is reported,
                // and nothing is saved to the cache.
                if(!PredyCache.hasUsageQuota(task.requestTask.getBizName(), fileLength)){
                    PredyCache.deleteFile(file)
                    task.notifyResult(task.url, "", PredyPreLoader.PreloadRequestStatus.no_storage, false, false, "no storage")
                    val usageBytes = PredyCache.getUsageBytes(task.requestTask.getBizName())
                    val maxBytes = PredyCache.usageLimitBytes
                    PredyLogger.error(
                        "PredyPreloaderService",
                        "Preload cache full, skip save. " +
                            "bizName=${task.requestTask.getBizName()}, " +
                            "need=${"%.2f".format(fileLength / 1024.0 / 1024.0)}MB, " +
                            "max=${"%.2f".format(maxBytes / 1024.0 / 1024.0)}MB, " +
                            "usage=${"%.2f".format(usageBytes / 1024.0 / 1024.0)}MB, " +
                            "url=$url, " +
                            "file=${task.cachePath}"
                    )
                    return
                }
            }

            val downloadTotalCost = System.currentTimeMillis() - task.startTime

            // The timeout value comes from the task and the fourth argument is the negation of
            // isPreloadable, so immediate and preload saves differ only there.
            PredyCache.saveFile(file, task.cachePath, task.requestTask.getTimeoutMillis(), !task.requestTask.isPreloadable(), false, task.requestTask.getBizName())

            // Sub-bundle parsing is tried only for JSON content from a non-preloadable task that
            // is not raw-without-compression. For example, a bundle resource with autoLoad true
            // and forceReload false gives false, as does any immediate task.
            val isSubBundle = if(task.raw && !task.compressedTexture)  //如果需要某张指定的图
                    false
                else if(task.requestTask.isPreloadable() || contentType != "application/json") //是立即下载任务，或非json格式
                    false
                else
                    tryPreloadSubBundle(file, url, task.compressedTexture)

            task.notifyResult(
                task.url,
                path,
                PredyPreLoader.PreloadRequestStatus.success,
                false,
                isSubBundle,
                ""
            )
            // Only preloadable tasks are tracked as requests; sessionId is read only when the task
            // is a PredySingleImmediateTask and is empty otherwise.
            if (task.requestTask.isPreloadable()) {
                PredyLogger.info("PredyPreloaderService", "[${downloadTotalCost} ms][cacheStatus:0]URL: ${task.url} file:${task.cachePath}")
                PredyTrackerUtil.trackRequest(task.url, "${file.length()}", 1, 0, 0, downloadTotalCost, (((task.requestTask) as? PredySingleImmediateTask)?.sessionId ?: ""))
            } else {
                PredyLogger.info("PredyPreloaderService", "[${downloadTotalCost} ms] Preloader download ${task.url} success, file:${task.cachePath}" )
            }
        }

        /**
         * Reads the whole file as UTF-8 and parses it as a generic map. Every failure is logged
         * and returns false, so the main file is still reported as a success.
         */
        private fun tryPreloadSubBundle(file: File, url: String, compressedTexture: Boolean) : Boolean{
            try {
                // 读取文件内容
                val json = file.readText(Charsets.UTF_8)

                val jsonObject : Map<*, *> = gson.fromJson(json, Map::class.java)

                // A missing or non-string type becomes an empty string, so only a type of exactly
                // "predy" goes on to sub-bundle loading.
                val type = (jsonObject["type"])as? String ?: ""
                if (type != "predy") {
                    return false
                }
                PredyLogger.info("PredyPreloaderService", "Start to preload sub bundle of $url")
                return preloadSubBundle(jsonObject, compressedTexture)

            }catch (e: IOException) {
                // 文件读取错误
                PredyLogger.error("PredyPreloaderService", "Failed to read file from URL: $url, ${e.message}")

            } catch (e: JsonSyntaxException) {
                // Gson 提供的无效 JSON 异常
                PredyLogger.error("PredyPreloaderService", "Failed to parse JSON from URL: $url, ${e.message}")

            } catch (e: IllegalStateException) {
                // Gson 提供的类型不匹配异常
                PredyLogger.error("PredyPreloaderService", "IllegalStateException for URL: $url, ${e.message}")

            } catch (e: RuntimeException) {
                // Gson 可能在某些情况下抛出的运行时异常
                PredyLogger.error("PredyPreloaderService", "Invalid JSON content from URL: $url, ${e.message}")

            } catch (e: Exception) {
                // 捕获其他可能未被考虑到的异常
                PredyLogger.error("PredyPreloaderService", "UnCaught Execption URL: $url, ${e.message}")
            }
            return false
        }

        /**
         * Collects image and bin URLs from the parsed JSON into a new high-priority bundle. With
         * compressedTexture set, a non-empty compressed.astc is preferred and webp is the
         * fallback: {"webp":"a.webp","compressed":{"astc":""}} yields a.webp.
         */
        private fun preloadSubBundle(jsonObject: Map<*, *>, compressedTexture: Boolean) : Boolean {
            val preloadBundle = PreloadBundle()
            val resources = arrayListOf<PreloadBundle.PreloadResource>()

            val images = jsonObject["images"] as? List<Map<String, Any?>>
            images?.forEach { image ->
                val url = if(compressedTexture)
                    ((image["compressed"] as? Map<String , Any?>)?.get("astc") as? String)?.takeIf { it.isNotEmpty() }
                        ?: (image["webp"] as? String)
                else
                    image["webp"] as? String

                url?.let {
                    resources.add(PreloadBundle.PreloadResource(it))
                }
            }

            // Bin entries without a string url are skipped.
            val bins = jsonObject["bins"] as? List<Map<String, Any?>>
            bins?.forEach { bin ->
                (bin["url"] as? String)?.let {
                    resources.add(PreloadBundle.PreloadResource(it))
                }
            }

            // With no URLs no bundle is started and the caller reports isSubBundle as false.
            if (resources.isEmpty()) return false

            preloadBundle.resources = resources
            // The name is derived from the parent URL, so fetching the same JSON again reaches
            // preloadBundle's preloaded and loading checks under the same name.
            preloadBundle.bundleName = PredyPreloaderName.toSubBundleName(task.url)
            preloadBundle.expireTime = task.requestTask.getTimeoutMillis()
            preloadBundle.autoLoad = true
            preloadBundle.forceReload = false
            // High priority sends the sub bundle through enqueueLaunchTask, so it is queued while
            // the phase is still launch.
            preloadBundle.priority = PredyPreLoader.RequestPriority.high

            // The bundle is only handed to the primary executor here; returning true means it was
            // scheduled, not that its files are downloaded.
            preloadBundleInBackground(task.requestTask.getBizName(), preloadBundle,
                PredyPreLoader.PreloaderCallback { success, preloadRequestStatus ->
                    PredyLogger.info("PredyPreloaderService", "Preloader download ${task.url}'s bundle success $preloadRequestStatus.")
                })
            return true
        }

        /**
         * Failure path. Messages containing "net offline" are reported with a fixed text and not
         * tracked as issues; every other failure is tracked and passes the raw errorMsg on.
         */
        override fun onFinished(url: String, errorMsg: String) {
            val msg = "Download file failed ${task.url}, errorMsg: $errorMsg."
            PredyLogger.error("PredyPreloaderService", msg)
            if (msg.contains("net offline")) {
                task.notifyResult(
                    task.url,
                    "",
                    PredyPreLoader.PreloadRequestStatus.error,
                    false,
                    false,
                    "Download Failed. network offline."
                )
            } else {
                PredyTrackerUtil.trackPredyIssue("PredyRequest" , msg)
                task.notifyResult(
                    task.url,
                    "",
                    PredyPreLoader.PreloadRequestStatus.error,
                    false,
                    false,errorMsg
                )
            }
        }

        /**
         * Reports success directly, without the verification, quota, cache save or sub-bundle
         * steps that onProgress performs.
         */
        override fun onSharedSuccess(path: String, url: String, contentType:String, costTime:Long) {
            task.notifyResult(task.url, path, PredyPreLoader.PreloadRequestStatus.success, false, false, "")
        }
    }

    /**
     * One lazily created Gson instance is shared by every downloader callback.
     */
    private val gson by lazy { Gson() }

    /**
     * Created on first use, which also creates the downloader and the pending queue.
     */
    private val looperTask by lazy { LooperTask() }

    /**
     * Owns a downloader and a priority queue: enqueue adds tasks, ensureStarted wakes the looper
     * thread, and the thread drains tasks while pollNextTask allows it.
     */
    private class LooperTask {
        private val downloader = PredyDownloaderFactory.createDownloader("Predy",1)

        private var looperThread: LooperThread? = null
        
        private val pendingTasks by lazy { PriorityBlockingQueue<PredyRequestSingleTaskCallback>()}

        /**
         * The thread is created under the lock, so at most one is started; each call releases one
         * permit, so a running thread does one more drain pass.
         */
        public fun ensureStarted() {
            synchronized(this) {
                var thread = looperThread
                if (null == thread) {
                    thread = LooperThread()
                    looperThread = thread
                    thread.start()
                }
                looperThread?.signal()
            }
        }

        /**
         * Starts the download straight away, bypassing the queue and the concurrency limits;
         * enqueueImmediateDownload relies on this.
         */
        fun startDownload(task: PredyRequestSingleTaskCallback) {
            task.startTime = System.currentTimeMillis()
            downloader.startDownload(task.url, task.cachePath, task.requestTask.getPriority(),PredyDownloaderCallback(task) , task.requestTask.isPreloadable())
        }

        /**
         * Takes the head task only while the running count is below the limit for its priority.
         * For example, a normal head with normalTaskMaxCnt 3 and 3 running downloads returns null.
         * Because the head has the highest priority, lower tasks behind it also wait; priorities
         * outside the three listed have no limit.
         */
        fun pollNextTask(): PredyRequestSingleTaskCallback? {
            val runningCount = downloader.getRunningCount()
            synchronized(pendingTasks){

                val task = pendingTasks.peek()

                task?.let{
                    when (it.requestTask.getPriority()) {
                        PredyPreLoader.RequestPriority.low -> {
                            if (runningCount >= config!!.lowTaskMaxCnt) return null
                        }
                        PredyPreLoader.RequestPriority.normal -> {
                            if (runningCount >= config!!.normalTaskMaxCnt) return null
                        }
                        PredyPreLoader.RequestPriority.high -> {
                            if (runningCount >= config!!.highTaskMaxCnt) return null
                        }
                        else -> {
                            //no limit
                        }
                    }
                    return pendingTasks.poll()
                }
            }
            return null
        }

        /**
         * Starts at most one task per call and returns true when it did, so the looper's while
         * loop keeps calling until nothing can start.
         */
        fun runNextTask(): Boolean {
            var task = pollNextTask()
            var hasTaskRun = false
            while (task != null) {
                startDownload(task)
                hasTaskRun = true
                return true
            }
            return hasTaskRun
        }

        /**
         * Does not wake the looper; callers must call flushLooper afterwards, as
         * triggerPreloadTasks and runBundleTask do.
         */
        fun enqueue(task: PredyRequestSingleTaskCallback) {
            synchronized(pendingTasks){
                pendingTasks.offer(task)
            }
        }

        private inner class LooperThread: Thread() {
            init {
                name = "PredyLooperTask$this"
            }
            val wakeSignal = Semaphore(0)
            override fun run() {
                try {
                    while (true) {
                        // Waits up to 60 seconds for a permit. Each permit drains the queue until
                        // pollNextTask returns null, and tasks held back by the limits stay queued
                        // until another signal; a timeout only logs.
                        if (wakeSignal.tryAcquire(60, TimeUnit.SECONDS)) {
                            while (runNextTask()) {
                                PredyLogger.info("PredyPreloaderService", "LooperThread: run preload.")
                            }
                        } else {
                            PredyLogger.info("PredyPreloaderService", "LooperThread: timeout.")
                        }
                    }
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag and leaves the loop, which ends the thread.
                    Thread.currentThread().interrupt()
                }
            }
            fun signal() {
                wakeSignal.release(1)
            }
        }
    }

    /**
     * Holds high and normal bundles that arrive during the launch phase; lowPrioPreloadQueue holds
     * low bundles until markSchedulerShutdown runs.
     */
    private val prioPreloadQueue : Queue<PreloadBundleTask> by lazy { ArrayDeque<PreloadBundleTask>() }
    private val lowPrioPreloadQueue : Queue<PreloadBundleTask> by lazy { ArrayDeque<PreloadBundleTask>() }

    /**
     * Drains the launch queue at once, and 10 seconds later marks the scheduler shut down before
     * draining the low queue. Because of that order, low bundles arriving after the mark run
     * directly instead of joining a queue that has already been drained.
     */
    private fun startPreloadScheduler() {
        scheduleQueue(prioPreloadQueue)
        val executor = PredyUtils.secondaryExecutor
        executor.schedule(Runnable {
            markSchedulerShutdown()
            scheduleQueue(lowPrioPreloadQueue)
            PredyLogger.info("PredyPreloaderService", "triggerPreloadTaskWithQueue scheduler shutdown")
            PredyCache.clearInvalidCache()
        }, 10, TimeUnit.SECONDS)
    }

    /**
     * Drains the queue on the primary executor instead of the caller's thread.
     */
    private fun scheduleQueue(queue: Queue<PreloadBundleTask>) {
        val executor = PredyUtils.primaryExecutor
        executor.execute(Runnable {
            triggerPreloadTasks(queue)
        })
    }

    /**
     * 下载完立即执行回调
     */
    fun requestDownload(url: String, priority:Int, sessionId: String, callback: IDownloaderCallback) {
        // Checks the preloaded map first, then the cache, then downloads. The callback's onChunk
        // return value decides whether the request counts as served; false falls through to the
        // next step. Cache status is 5 for a preloaded file, the wrapper's preload value or 0 for
        // a cache hit, and 0 after a download.
        val startTime = System.currentTimeMillis()

        val preloadedPath = getPreloadedPath(url)
        if(null != preloadedPath){
            resolveFileUrl(preloadedPath)?.let {
                PredyUtils.primaryExecutor.execute{
                    invokeCallback(url, it.absolutePath, 5, callback, System.currentTimeMillis() - startTime)
                }
                return
            }
        }

        val executor = PredyUtils.primaryExecutor
        executor.execute {
            val fileWrapper = PredyCache.getFileFromCache(url, -1L, startTime, sessionId)
            val invoked = invokeCallback(
                url,
                fileWrapper?.file?.absolutePath,
                fileWrapper?.preload ?: 0,
                callback,
                System.currentTimeMillis() - startTime
            )
            if (invoked)
                return@execute

            // Deduplicates downloads by URL: while an entry exists, later callers are only stored
            // and are answered by broadcastDownloadStatus. The first caller creates the entry and
            // is answered through PredySingleImmediateTask.onFinished.
            if(pendingDownloads.containsKey(url)) {
                val task = PredyDownloadBroadcastTask(url, callback)
                PredyLogger.info("PredyPreloaderService", "download task: $url is pending, $task")
                pendingDownloads.get(url)?.add(task)
                return@execute
            }
            if(!pendingDownloads.containsKey(url)){
                pendingDownloads.put(url, hashSetOf<PredyDownloadBroadcastTask>())
            }
            enqueueImmediateDownload(url, priority, callback, startTime, sessionId)
        }
    }

    /**
     * Same as the four-argument form with an empty sessionId.
     */
    fun requestDownload(url: String, priority:Int, callback: IDownloaderCallback) {
        requestDownload(url, priority, "", callback)
    }

    private fun broadcastDownloadStatus(
        url: String,
        file: String,
        status: PredyPreLoader.PreloadRequestStatus,
        totalCost: Long,
        msg : String
    ) {
        val executor = PredyUtils.primaryExecutor
        executor.execute {
            // Removing the entry before notifying means the next request for this URL starts a
            // fresh download; every waiter gets the same status, file and cost.
            pendingDownloads.remove(url)?.let { tasks ->
                PredyLogger.warn("PredyPreloaderService", "broadCastCurTask: $url with status: $status")
                for (task in tasks) {
                    task.notifyCallback(url, file, status, totalCost,msg)
                }
            }
        }
    }

    /**
     * No equals is overridden, so each waiter is a distinct element of the HashSet even when
     * callbacks repeat.
     */
    private class PredyDownloadBroadcastTask(private val downloadUrl: String, private val callback: IDownloaderCallback) {
        fun notifyCallback(url: String, file: String, status: PredyPreLoader.PreloadRequestStatus, costTime:Long, msg:String){
            PredyLogger.info("PredyPreloaderService", "download task: $url Callback, $this")
            onDownloadFinished(url, file, callback, status, costTime, msg)
        }
    }


    private class PredySingleImmediateTask(private val callback: IDownloaderCallback, private val startTime: Long, private val priority: PredyPreLoader.RequestPriority, val sessionId: String) : IPredyRequestTask {

        /**
         * Epoch seconds at construction plus 604800, returned as the timeout value passed to
         * saveFile and PredyCache lookups.
         */
        private val expireTime = (System.currentTimeMillis() / 1000) + 604800L

        override fun getBizName(): String = "immediateBizName"

        override fun getPriority(): PredyPreLoader.RequestPriority = priority

        /**
         * The task's own callback is called first, then the waiters registered in
         * pendingDownloads.
         */
        override fun onFinished(url: String, file: String, status: PredyPreLoader.PreloadRequestStatus, cached:Boolean,isSubBundle:Boolean,msg:String) {
            val totalCost = System.currentTimeMillis() - startTime
            onDownloadFinished(url, file, callback, status, totalCost,msg)
            broadcastDownloadStatus(url, file, status, totalCost, msg)
        }

        override fun isPreloadable(): Boolean {
            return true
        }

        override fun getTimeoutMillis(): Long = expireTime
    }

    /**
     * A priority of -1 maps to low and any other value maps to top; for example 0 gives top. The
     * task starts at once through startDownload, outside the queue and its limits.
     */
    private fun enqueueImmediateDownload(url: String, priority:Int, callback: IDownloaderCallback, startTime: Long, sessionId:String){

        val newTask = PredyRequestSingleTaskCallback(PredySingleImmediateTask(callback, startTime, if(priority == -1) PredyPreLoader.RequestPriority.low else PredyPreLoader.RequestPriority.top, sessionId),
                url, true, false)

        looperTask.startDownload(newTask)
    }

    /**
     * On success the file goes to onChunk with cache status 0 and its return value is ignored; any
     * other status is tracked and sent to onError.
     */
    private fun onDownloadFinished(url: String, file: String, callback: IDownloaderCallback, status: PredyPreLoader.PreloadRequestStatus, totalCost:Long, msg:String){
        if(status == PredyPreLoader.PreloadRequestStatus.success)
            invokeCallback(url, file, 0, callback, totalCost)
        else{
            PredyTrackerUtil.trackPredyIssue("PredyRequest", "download ${url} file failed:${status}. ${msg}")
            callback.onError("download ${url} file failed:${status}. ${msg}")
        }
    }

    /**
     * A null file returns false without calling the callback, which lets requestDownload fall
     * through to downloading.
     */
    private fun invokeCallback(url: String, file: String?, cacheStatus:Int, callback: IDownloaderCallback, totalCost:Long):Boolean {
        if(null != file)
            return callback.onChunk(url, file, cacheStatus, totalCost)
        return false
    }

    public fun initialize(context: Context) {
        // initialize also runs from the object's init block, so this check makes later calls
        // no-ops.
        if (initialized) return
        initialized = true
        preloadPhase = PredyPreLoader.PreloadPhase.launch
        PredyCache.init(context)

        // The lambda handed to BootDiscreteEmitter only calls scheduleIdle, which is where queued
        // bundles finally get drained.
        BootDiscreteEmitter.insert {
            scheduleIdle()
        }
    }

    /**
     * 调度一个空闲任务
     */
    private fun scheduleIdle() {
        // Switching to idle before the scheduler starts means high and normal bundles requested
        // from now on run directly instead of joining the launch queue.
        if (idleScheduled) return
        idleScheduled = true
        preloadPhase = PredyPreLoader.PreloadPhase.idle
        val executor = PredyUtils.secondaryExecutor
        executor.execute(Runnable {
            startPreloadScheduler()
        })
    }

    private interface IURLDownloadCallback {
        fun onResult(success: Boolean)
    }

    /**
     * Reduces the result to a boolean; callback is lateinit and must be set before onFinished
     * runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    private class UrlPreloadTask : IPredyRequestTask {
        var startTime: Long = 0
        var loader: PredyPreloaderImpl? = null
        lateinit var callback: IURLDownloadCallback

        override fun onFinished(url: String, file: String, status: PredyPreLoader.PreloadRequestStatus, cached:Boolean, isSubBundle:Boolean, msg : String) {
            callback.onResult(status == PredyPreLoader.PreloadRequestStatus.success)
        }

        override fun getBizName(): String = loader?.name ?: "urlBizName"

        override fun getPriority(): PredyPreLoader.RequestPriority = PredyPreLoader.RequestPriority.normal

        override fun isPreloadable(): Boolean {
            return false
        }

        override fun getTimeoutMillis(): Long = this.startTime

    }


    /**
     * Requests every queued bundle's resources until poll returns null, then wakes the looper once
     * for all of them.
     */
    private fun triggerPreloadTasks(queue: Queue<PreloadBundleTask>) {
        PredyLogger.info("PredyPreloaderService", "triggerPreloadTaskWithQueue, size:${queue.size}")
        while (queue.poll()?.let { preloadBundleResources(it); } != null);
        flushLooper();
    }

    private fun runBundleTask(task: PreloadBundleTask) {
        preloadBundleResources(task)
        flushLooper();
    }

    fun flushLooper() {
        looperTask.ensureStarted()
    }

    /**
     * Stamps the task's start time, then creates one request per resource with a non-null URL,
     * passing autoLoad as raw and forceReload as compressedTexture.
     */
    private fun preloadBundleResources(task: PreloadBundleTask) {
        task.getBundle().run {
            noop()
            task.setStartTime(System.currentTimeMillis())
            task.getBundle().resources?.forEach {
                val rUrl = it.url
                if (rUrl != null) {
                    requestResource(
                        PredyRequestSingleTaskCallback(
                            task,
                            rUrl,
                            task.getBundle().autoLoad,
                            task.getBundle().forceReload
                        )
                    )
                }
            }
        }
    }

    /**
     * A cache hit reports success with cached set to true on the calling thread; a miss only
     * queues the task, so the caller must flush the looper.
     */
    private fun requestResource(task: PredyRequestSingleTaskCallback) {
        task.startTime = System.currentTimeMillis()
        val fileWrapper = PredyCache.getFileFromCache(task.url, task.requestTask.getTimeoutMillis(), task.startTime)
        if (null == fileWrapper?.file) {
            looperTask.enqueue(task)
        } else {
            PredyLogger.info("PredyPreloaderService", "[${System.currentTimeMillis() - task.startTime} ms]URL: ${task.url}, already in cache.${task.requestTask.getPriority()}")
            task.notifyResult(task.url, fileWrapper.file.absolutePath, PredyPreLoader.PreloadRequestStatus.success, true, false, "")
        }
    }

    fun noop() {

    }

    /**
     * Values above 9999999999 are divided by 1000 and smaller ones pass unchanged: 20000000000
     * becomes 20000000 and 5000 stays 5000.
     */
    private fun toSeconds(expireTime: Long) = if (expireTime > 9999999999L) expireTime / 1000 else expireTime

    private fun markSchedulerShutdown() {
        schedulerShutdown = true
    }

    private fun enqueueLowPrio(task: PreloadBundleTask, currentPhase: PredyPreLoader.PreloadPhase) {
        // Before the mark, low bundles wait in the low queue; afterwards they run directly.
        if (schedulerShutdown == false) {
            lowPrioPreloadQueue.add(task)
        } else {
            runBundleTask(task)
        }
    }

    private fun enqueueLaunchTask(task: PreloadBundleTask, currentPhase: PredyPreLoader.PreloadPhase) {
        // Only the launch phase queues; in idle, high and normal bundles run at once.
        if(currentPhase == PredyPreLoader.PreloadPhase.launch){ // 启动阶段先入队
            prioPreloadQueue.add(task)
        }
        else{
            runBundleTask(task)
        }
    }

    /**
     * Returns true when the name is already loading; otherwise it marks the name as loading and
     * returns false, so a second request with the same name gets loading status.
     */
    private fun tryStartBundleLoad(bundle: String): Boolean {
        val contained = loadingBundles.contains(bundle)
        if(!contained) {
            loadingBundles.add(bundle)
            return false
        }
        return true
    }

    fun clearBundleLoading(bundle: String) {
        loadingBundles.remove(bundle)
    }

    private fun preloadBundle(loader: PredyPreloaderImpl?, bundleBizName:String?, bundle: PreloadBundle, callback: PredyPreLoader.PreloaderCallback) {

        loader?.let {
            // A loader's name must appear in config.preloaders; a missing config or name both give
            // null and produce no_permission.
            val isBizEnable = config?.preloaders?.find { t ->
                t.name == it.name
            }
            if(isBizEnable ==null) {
                PredyLogger.info("PredyPreloaderService", "PredyPreloaderImpl biz disabled: ${it.name}")
                callback.onPreloaded(false, mapOf(it.name to PredyPreLoader.PreloadRequestStatus.no_permission))
                return
            }
        }

        // Before initialize has run, every bundle is refused with no_permission.
        if(preloadPhase == PredyPreLoader.PreloadPhase.none) {
            PredyLogger.info("PredyPreloaderService", "PredyPreloaderImpl preloadBundle: ${bundle.bundleName}")
            callback.onPreloaded(false, mapOf(bundle.bundleName to PredyPreLoader.PreloadRequestStatus.no_permission))
            return
        }


        if(bundle.resources.isNullOrEmpty()){
            val errorMsg = "preloadBundle ${bundle.bundleName} resources is empty."
            PredyLogger.error("PredyPreloaderService", errorMsg)
            PredyTrackerUtil.trackPredyIssue("PredyPreload", errorMsg )
            callback.onPreloaded(false, emptyMap())
            return
        }

        // For a bundle preloaded earlier, its tree's expiry is extended in seconds and the old and
        // new URLs are merged. Success is reported only if every merged URL has a valid cache
        // entry; otherwise loading continues with this bundle's own resources.
        if (PredyCache.checkBundlePreloaded(bundle.bundleName)) {
            val oldUrls = PredyCache.extendBundleTree(bundle.bundleName, toSeconds(bundle.expireTime))
            val preloadUrls = oldUrls.union(bundle.resources?.mapNotNull { it.url } ?: emptyList()).toList()
            val missUrls = preloadUrls.filter { !PredyCache.hasValidCache(it) }
            if (missUrls.isEmpty()) {
                PredyLogger.info("PredyPreloaderService", "PredyPreloaderImpl preloadBundle: ${bundle.bundleName} has been preloaded")
                callback.onPreloaded(true, mapOf(
                    bundle.bundleName to PredyPreLoader.PreloadRequestStatus.success
                ))
                return
            }
            PredyLogger.info("PredyPreloaderService", "PredyPreloaderImpl preloadBundle: ${bundle.bundleName} has ${missUrls.size} missing urls, will preload")
        }
        if (tryStartBundleLoad(bundle.bundleName)) {
            PredyLogger.info("PredyPreloaderService", "PredyPreloaderImpl preloadBundle: ${bundle.bundleName} is on loading")
            callback.onPreloaded(true, mapOf(
                bundle.bundleName to PredyPreLoader.PreloadRequestStatus.loading
            ))
            return
        }

        // The biz name comes from the loader, then bundleBizName, then the literal
        // "bundleBizName".
        val bi = if(bundleBizName != null)
                         bundleBizName
                     else
                        "bundleBizName"

        val bizName = loader?.name ?: bi

        val newTask = PreloadBundleTask(bundle, bizName, callback)
        // Top priority runs at once, high and normal go through the launch rule, and low through
        // the scheduler-shutdown rule; any other priority value starts no task.
        when (bundle.priority) {
            PredyPreLoader.RequestPriority.top -> {
                runBundleTask(newTask)
            }
            PredyPreLoader.RequestPriority.high, PredyPreLoader.RequestPriority.normal -> {
                enqueueLaunchTask(newTask, preloadPhase)
            }
            PredyPreLoader.RequestPriority.low -> {
                enqueueLowPrio(newTask, preloadPhase)
            }
            else -> {}
        }
    }

    /**
     * Runs on the primary executor with a null loader, so the config whitelist check in
     * preloadBundle is skipped.
     */
    public fun preloadBundleInBackground(bizName : String, bundle: PreloadBundle, callback: PredyPreLoader.PreloaderCallback){
        PredyUtils.primaryExecutor.execute {
            preloadBundle(null, bizName, bundle, callback)
        }
    }

    fun getPreloadedPath(url: String): String?{
        return urlFileMap?.get(url)
    }

    fun resolveFileUrl(path: String): File? {
        if(!path.startsWith("file://"))
            return null
        val filePath = path.substring("file://".length)
        val file = File(filePath)
        if(file.exists())
            return file
        return null
    }
}
