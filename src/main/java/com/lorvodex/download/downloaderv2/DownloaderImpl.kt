/*
 * Accepts downloads through a callback-style API and a request-object API, checks each request,
 * and hands the work to PRDownloader, then routes that engine's events back to the callers.
 * downloadInternal and handleRequestV2 each run their own checks in order, and both end in
 * startDownload. startDownload registers the caller's callback under a key built from the url and
 * target directory, applies the degrade and preload-channel gates, builds the DownloadRequest and
 * records its task id by url. A single listener receives engine events and finds callbacks by key;
 * on terminal events it removes the callback list, the task id and the active key. Restraint
 * settings live in the companion object, so every instance shares them.
 */
package com.lorvodex.download.downloaderv2

import android.text.TextUtils
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.download.utils.Downloader
import com.lorvodex.download.download.utils.DownloaderTools
import com.lorvodex.download.downloader.OnDownloadListenerAdapter
import com.lorvodex.download.downloader.PRDownloader
import com.lorvodex.download.downloader.database.DownloadModel
import com.lorvodex.download.downloader.internal.ComponentHolder
import com.lorvodex.download.downloader.internal.DownloadTask
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadRequest
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.download.downloader.utils.DownloaderCnyDegradeManager
import com.lorvodex.download.downloader.utils.Utils
import com.lorvodex.download.downloaderv2.callback.IXYDownloadCallbackV2
import com.lorvodex.download.downloaderv2.data.BackoffStrategy
import com.lorvodex.download.downloaderv2.data.DownloadErrorType
import com.lorvodex.download.downloaderv2.data.DownloadSuc
import com.lorvodex.download.downloaderv2.data.DownloadV2Request
import com.lorvodex.download.downloaderv2.log.DefaultDownloadLog
import com.lorvodex.download.downloaderv2.log.DownloadFileInfo
import com.lorvodex.download.downloaderv2.log.DownloadLog
import com.lorvodex.download.downloaderv2.log.DownloadTrack
import com.lorvodex.download.downloaderv2.log.DownloadTracker
import com.lorvodex.download.downloaderv2.network.NetworkCqMonitor
import com.lorvodex.download.downloaderv2.nqe.RedNqeDownloadHelper
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

open class DownloaderImpl(
    downloadLog: DownloadLog,
    downloadTrack: DownloadTrack
) : Downloader, DownloaderV2 {

    /**
     * Registers this instance's logger and tracker in the maps held by DefaultDownloadLog and
     * DownloadTracker, keyed by a new WeakReference to this instance. The failure paths below set
     * fileInfo.downloader to this instance when they report.
     */
    init {
        DefaultDownloadLog.getLoggers()[WeakReference(this)] = downloadLog
        DownloadTracker.trackers[WeakReference(this)] = downloadTrack
    }

    /**
     * Callback lists keyed by buildUniqueId. The lists are CopyOnWriteArrayList, so the listener
     * can iterate one while startDownload appends to it. Terminal events remove the whole list, so
     * later events for that key reach nobody.
     */
    private val callbackMap = ConcurrentHashMap<String, CopyOnWriteArrayList<IXYDownloadCallback>>()
    /**
     * Engine task id for each url. startDownload writes it from enqueue, and pause, resume, cancel
     * and raiseUrlPriority read it. A later enqueue for the same url replaces the stored id.
     */
    private val taskIdMap = ConcurrentHashMap<String, Int>()
    /**
     * Keys of downloads started here. A key is added after enqueue and removed on each terminal
     * handler, on cancel, in removeCallbacks and when an existing file is found.
     */
    private val activeKeys = HashSet<String>()

    /**
     * One listener is passed to every enqueue from this instance, and each override delegates to a
     * handle* method. Completed, cancel and error also stop the NetworkCqMonitor sampling that
     * startDownload starts before enqueue. Completed, cancel, failed, success and error each
     * report to RedNqeDownloadHelper.onDownloadEnd.
     */
    private val downloadListener = object : OnDownloadListenerAdapter() {

        override fun onPause(downloadRequest: DownloadRequest) {
            handlePause(downloadRequest)
        }

        override fun onCompleted(downloadRequest: DownloadRequest) {
            handleFinish(downloadRequest)
            NetworkCqMonitor.stopSampling()
            RedNqeDownloadHelper.onDownloadEnd(downloadRequest)
        }

        override fun onCancel(downloadRequest: DownloadRequest) {
            handleCancel(downloadRequest)
            // v2 requests are reported to DownloadTracker inside handleTaskCancel. The call here
            // therefore covers only requests without a v2Request, so each cancel is tracked once.
            if (downloadRequest.v2Request == null) DownloadTracker.onDownloadCancel(downloadRequest)
            NetworkCqMonitor.stopSampling()
            RedNqeDownloadHelper.onDownloadEnd(downloadRequest)
        }

        override fun onConnected(downloadRequest: DownloadRequest) {
            DownloadTracker.onDownloadConnected(downloadRequest)
            handleConnected(downloadRequest)
        }

        override fun onFailed(downloadRequest: DownloadRequest) {
            handleError(downloadRequest)
            RedNqeDownloadHelper.onDownloadEnd(downloadRequest)
        }

        override fun onSuccess(downloadRequest: DownloadRequest) {
            handleSuccess(downloadRequest)
            RedNqeDownloadHelper.onDownloadEnd(downloadRequest)
        }

        override fun onError(downloadRequest: DownloadRequest) {
            handleOnError(downloadRequest)
            NetworkCqMonitor.stopSampling()
            RedNqeDownloadHelper.onDownloadEnd(downloadRequest)
        }

        override fun onStart(downloadRequest: DownloadRequest) {
            handleStart(downloadRequest)
            DownloadTracker.onDownloadRealStart(downloadRequest)
            RedNqeDownloadHelper.recordDownloadStart(downloadRequest)
        }

        override fun onWait(downloadRequest: DownloadRequest) {
            handleWait(downloadRequest)
        }

        override fun onProgress(downloadRequest: DownloadRequest, soFarBytes: Long, totalBytes: Long) {
            handleProgress(soFarBytes, totalBytes, downloadRequest)
        }
    }

    /**
     * Builds the callback key from the request's name and directory with the same buildUniqueId
     * used at registration. An empty name yields the empty string instead of a computed id.
     */
    private fun getRequestUniqueId(downloadRequest: DownloadRequest): String {
        return if (TextUtils.isEmpty(downloadRequest.name)) "" else buildUniqueId(downloadRequest.name, downloadRequest.directory)
    }

    open fun isDownloading(url: String?): Boolean {
        // When isFixedDownloading is set, the answer is whether taskIdMap holds a task id under
        // this url. Entries exist from enqueue until a terminal event or cancel removes them.
        return if (ComponentHolder.getInstance().isFixedDownloading) {
            taskIdMap.containsKey(url)
        } else {
            taskIdMap.contains(url)
        }
    }

    /**
     * Returns true when DownloaderTools.isHttpUrl rejects the url, so nothing is downloaded. An
     * existing file is reported through onFinished with the url itself as its path, and a missing
     * one through onError. With a null callback it still returns true, which ends downloadInternal
     * silently. Http urls return false and go on to the next check.
     */
    private fun handleLocalPath(url: String, callback: IXYDownloadCallback?): Boolean {
        if (!DownloaderTools.isHttpUrl(url)) {
            if (callback == null) {
                return true
            }
            if (File(url).exists()) {
                callback.onFinished(url)
            } else {
                callback.onError("the url is local path, but the path is not exists.")
            }
            return true
        }
        return false
    }

    /**
     * v2 requests notify their V2 callbacks through handleTaskCancel, and other requests call
     * onCancel on every callback. Both routes remove the list first, so no further events reach
     * it. The task id and active key are then dropped. The target file is only marked for deletion
     * when the JVM exits; it is not deleted now.
     */
    private fun handleCancel(downloadRequest: DownloadRequest) {
        if (downloadRequest.v2Request != null) {
            handleTaskCancel(downloadRequest)
        } else {
            callbackMap.remove(getRequestUniqueId(downloadRequest))?.forEach { callback ->
                callback.onCancel()
            }
        }
        removeTaskId(downloadRequest.name)
        removeActiveKey(downloadRequest.name, downloadRequest.directory)
        File(downloadRequest.fullPath).deleteOnExit()
    }

    /**
     * Handles the listener's onCompleted. Every callback receives onFinished with the full path
     * after its list is removed from the map, then success is tracked and the task id and active
     * key are cleared. The listener's onSuccess goes through handleSuccess instead.
     */
    private fun handleFinish(downloadRequest: DownloadRequest) {
        callbackMap.remove(getRequestUniqueId(downloadRequest))?.forEach { callback ->
            callback.onFinished(downloadRequest.fullPath)
        }
        DownloadTracker.onDownloadSucceed(downloadRequest)
        removeTaskId(downloadRequest.name)
        removeActiveKey(downloadRequest.name, downloadRequest.directory)
    }

    /**
     * Handles the engine's onError. It fills a DownloadFileInfo from the request's error code,
     * message, content type (or the file extension) and biz name, and reports it. handleFailure
     * then sends onError to every callback. Unlike handleError, it sets no timeoutLevel and does
     * not filter for V2 callbacks.
     */
    private fun handleOnError(downloadRequest: DownloadRequest) {
        val fileInfo = DownloadFileInfo(downloadRequest.name)
        fileInfo.downloader = this
        fileInfo.errorCode = downloadRequest.errorCode
        fileInfo.fileCategory = downloadRequest.errorMessage ?: ""
        fileInfo.fileName = downloadRequest.contentType ?: DownloaderTools.getFileExtension(downloadRequest.name)
        fileInfo.downloaderType = downloadRequest.bizName
        DownloadTracker.onDownloadFail(fileInfo, downloadRequest)
        handleFailure(downloadRequest)
    }

    /**
     * Pause, start and wait only notify callbacks and leave the list in the map, so later events
     * still reach it.
     */
    private fun handlePause(downloadRequest: DownloadRequest) {
        callbackMap[getRequestUniqueId(downloadRequest)]?.let { callbackList ->
            for (callback in callbackList) {
                callback.onPause()
            }
        }
    }

    private fun handleStart(downloadRequest: DownloadRequest) {
        callbackMap[getRequestUniqueId(downloadRequest)]?.let { callbackList ->
            for (callback in callbackList) {
                callback.onStart()
            }
        }
    }

    /**
     * Tracks the cancel. It then removes the callback list and sends onTaskCancel with the
     * request's tracker to the callbacks that implement IXYDownloadCallbackV2. Other callbacks in
     * that list are dropped without a call.
     */
    private fun handleTaskCancel(downloadRequest: DownloadRequest) {
        DownloadTracker.onDownloadCancel(downloadRequest)
        downloadRequest.v2Request?.let { request ->
            callbackMap.remove(getRequestUniqueId(downloadRequest))?.let { callbackList ->
                for (callback in callbackList) {
                    if (callback is IXYDownloadCallbackV2) {
                        callback.onTaskCancel(request.tracker)
                    }
                }
            }
        }
    }

    /**
     * Only v2 requests are handled here. The tracker's trackId takes the response content type, or
     * an empty string when there is none, before V2 callbacks receive onConnected. The list stays
     * in the map.
     */
    private fun handleConnected(downloadRequest: DownloadRequest) {
        downloadRequest.v2Request?.let { request ->
            request.tracker.trackId = downloadRequest.contentType ?: ""

            callbackMap[getRequestUniqueId(downloadRequest)]?.let { callbackList ->
                for (callback in callbackList) {
                    if (callback is IXYDownloadCallbackV2) {
                        callback.onConnected(request.tracker)
                    }
                }
            }
        }
    }

    /**
     * Handles the engine's onFailed. The failure record also carries the timeout level as its
     * ordinal position in DownloadTimeoutLevel. V2 callbacks get onTaskError. For a request
     * without a v2Request, no callback is called and its list stays in the map, yet the task id
     * and active key are still cleared.
     */
    private fun handleError(downloadRequest: DownloadRequest) {
        val fileInfo = DownloadFileInfo(downloadRequest.name)
        fileInfo.downloader = this
        fileInfo.errorCode = downloadRequest.errorCode
        fileInfo.fileCategory = downloadRequest.errorMessage ?: ""
        fileInfo.fileName = downloadRequest.contentType ?: DownloaderTools.getFileExtension(downloadRequest.name)
        fileInfo.downloaderType = downloadRequest.bizName
        fileInfo.timeoutLevel = downloadRequest.timeoutLevel.ordinal
        DownloadTracker.onDownloadFail(fileInfo, downloadRequest)
        downloadRequest.v2Request?.let { request ->
            callbackMap.remove(getRequestUniqueId(downloadRequest))?.let { callbackList ->
                for (callback in callbackList) {
                    if (callback is IXYDownloadCallbackV2) {
                        callback.onTaskError(request.tracker)
                    }
                }
            }
        }
        removeTaskId(downloadRequest.name)
        removeActiveKey(downloadRequest.name, downloadRequest.directory)
    }

    /**
     * Handles onSuccess. V2 callbacks get onTaskSuc with their tracker and the full path; plain
     * callbacks in the same list get no call here. Success is tracked for every request, and the
     * task id and active key are cleared.
     */
    private fun handleSuccess(downloadRequest: DownloadRequest) {
        downloadRequest.v2Request?.let { request ->
            callbackMap.remove(getRequestUniqueId(downloadRequest))?.let { callbackList ->
                for (callback in callbackList) {
                    if (callback is IXYDownloadCallbackV2) {
                        callback.onTaskSuc(request.tracker, downloadRequest.fullPath)
                    }
                }
            }
        }
        DownloadTracker.onDownloadSucceed(downloadRequest)
        removeTaskId(downloadRequest.name)
        removeActiveKey(downloadRequest.name, downloadRequest.directory)
    }

    private fun handleWait(request: DownloadRequest) {
        callbackMap[getRequestUniqueId(request)]?.let { callbackList ->
            for (callback in callbackList) {
                callback.onWait()
            }
        }
    }

    /**
     * Returns before any division when no download has callbacks. The percent is truncated toward
     * zero: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99. A zero total gives 0 when
     * soFarBytes is also 0, and Int.MAX_VALUE otherwise, through the Float NaN and Infinity
     * conversions. Each callback receives both the percent and the raw byte counts.
     */
    private fun handleProgress(soFarBytes: Long, totalBytes: Long, downloadRequest: DownloadRequest) {
        if (callbackMap.isEmpty()) {
            return
        }
        val progress = (soFarBytes.toFloat() / totalBytes * 100).toInt()
        callbackMap[getRequestUniqueId(downloadRequest)]?.let { callbackList ->
            for (callback in callbackList) {
                callback.onProgress(progress)
                callback.onProgress(soFarBytes, totalBytes)
            }
        }
    }

    /**
     * Key shared by callbackMap and activeKeys. An empty third argument is passed to
     * Utils.getUniqueId, so the key is computed from the url and directory alone.
     */
    private fun buildUniqueId(fileUrl: String, fileDir: String): String =
        Utils.getUniqueId(fileUrl, fileDir, "").toString()

    private fun addActiveKey(url: String, filePath: String) {
        buildUniqueId(url, filePath).let(activeKeys::add)
    }

    /**
     * Forwards to PRDownloader only when ComponentHolder reports that resume is enabled; otherwise
     * it only logs.
     */
    open fun raisePriority(biz: String, source: String) {
        if (ComponentHolder.getInstance().isResumeEnabled) {
            PRDownloader.raisePriority(biz, source)
        } else {
            DefaultDownloadLog.log("Not Support raisePriority,EnableThreadIsolation = false, biz = $biz , url = $source")
        }
    }

    /**
     * Uses the same gate as raisePriority but targets one task. A url with no recorded task id
     * returns quietly.
     */
    open fun raiseUrlPriority(biz: String, url: String) {
        if (ComponentHolder.getInstance().isResumeEnabled) {
            val taskId = taskIdMap[url] ?: return
            PRDownloader.raiseTaskPriority(biz, taskId)
        } else {
            DefaultDownloadLog.log("Not Support raiseUrlPriority,EnableThreadIsolation = false, biz = $biz , url = $url")
        }
    }

    /**
     * Removes the list before calling onError with the request's message, or an empty string when
     * it has none, so each callback is called at most once for this failure.
     */
    private fun handleFailure(downloadRequest: DownloadRequest) {
        callbackMap.remove(getRequestUniqueId(downloadRequest))?.forEach { callback ->
            callback.onError(downloadRequest.errorMessage ?: "")
        }
        removeTaskId(downloadRequest.name)
        removeActiveKey(downloadRequest.name, downloadRequest.directory)
    }

    /**
     * Removing a key that is not present does nothing.
     */
    fun removeActiveKey(url: String, filePath: String) {
        buildUniqueId(url, filePath).let(activeKeys::remove)
    }

    /**
     * Synchronized on the instance, but every field it writes belongs to the companion object, so
     * one call changes restraint for every DownloaderImpl. Turning restraint off first wakes all
     * threads waiting on restrainLock. It then stores the priority threshold and rate limit that
     * resolveRateLimit reads.
     */
    @TryCatchReviewed
    @Synchronized
    open fun setRestrain(isRestrain: Boolean, priority: DownloadPriority, rateLimitOfRestrain: Long) {
        if (!isRestrain) {
            // wake up downloads waiting while restrained
            synchronized(restrainLock) {
                (restrainLock as java.lang.Object).notifyAll()
            }
        }
        defaultPriority = priority
        isRestrained = isRestrain
        DownloaderImpl.rateLimitOfRestrain = rateLimitOfRestrain
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null url throws NullPointerException. That and any
     * other exception is logged and turned into null, the same result as a url with no entry.
     * Otherwise it returns the removed task id.
     */
    @TryCatchReviewed
    private fun removeTaskId(url: String?): Int? {
        return try {
            taskIdMap.remove(url)
        } catch (e: Exception) {
            XHSLog.errorAppLog("DownloaderImpl", "safetyRemoveDownloadTask exception: ${e.message}")
            null
        }
    }

    /**
     * Ignores empty and non-http urls. The directory for the active key comes from the engine's
     * request for the stored task id, with 0 used when the url has none. PRDownloader.cancel runs
     * only when a task id was actually removed, and callbacks are not notified here.
     */
    override fun cancel(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (!DownloaderTools.isHttpUrl(url)) {
            return
        }
        val taskId = taskIdMap[url] ?: 0
        val dirPath = PRDownloader.getRequest(taskId)?.directory
        removeActiveKey(url, dirPath ?: "")
        removeTaskId(url)?.also {
            activeKeys.remove(it.toString())
            PRDownloader.cancel(it)
        }
    }

    /**
     * Resume and pause share the same guards: an empty, non-http or untracked url returns without
     * touching the engine.
     */
    override fun resume(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (!DownloaderTools.isHttpUrl(url)) {
            return
        }
        val taskId = taskIdMap[url] ?: return
        PRDownloader.resume(taskId)
    }

    override fun pause(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (!DownloaderTools.isHttpUrl(url)) {
            return
        }
        val taskId = taskIdMap[url] ?: return
        PRDownloader.pause(taskId)
    }

    //检查url是否为空
    private fun checkUrlNotEmpty(url: String, callback: IXYDownloadCallback?): Boolean {
        if (TextUtils.isEmpty(url)) {
            DefaultDownloadLog.log("download error -- url地址为空")
            callback?.onError("the url is null.")
            return false
        }
        return true
    }

    private fun startDownload(
        url: String,
        callback: IXYDownloadCallback?,
        fileName: String,
        downloadFile: File,
        priority: Int,
        checkMd5: String?,
        disableHeaderMatch: Boolean,
        v2Request: DownloadV2Request? = null,
        biz: String,
        timeoutLevel: DownloadTimeoutLevel,
        retryCount: Int,
        supportResume: Boolean,
        replaceHeader: String?,
        source: String = "",
        weakNetworkBackoffStrategy: BackoffStrategy,
        nonMainThreadCallback: Boolean,
    ) {
        callback?.run {
            // Uses the same url-plus-parent-directory key as the listener's lookups. A different
            // key would leave the callback unreachable. The list is created on first use and the
            // add happens atomically under the key.
            buildUniqueId(url, downloadFile.parent ?: "").also { uniqueId ->
                callbackMap.compute(uniqueId) { _, existing ->
                    (existing ?: CopyOnWriteArrayList<IXYDownloadCallback>()).also { list ->
                        DefaultDownloadLog.log("url: $url, add callbacklist to map")
                        list.add(this)
                    }
                }
            }
        }

        // Logs every parameter at warn level before any gate, so requests refused below still
        // leave a record.
        XHSLog.warnAppLog(
            "DownloaderImpl",
            "start download, url: $url, " +
                    "fileName: $fileName, " +
                    "priority: $priority, " +
                    "checkMd5: $checkMd5, " +
                    "disableHeaderMatch: $disableHeaderMatch, " +
                    "biz: $biz, " +
                    "timeoutLevel: ${timeoutLevel.name}, " +
                    "retryCount: $retryCount, " +
                    "supportResume: $supportResume, " +
                    "replaceHeader: $replaceHeader, " +
                    "source: $source, " +
                    "initStatus: ${ComponentHolder.getInstance().isInitialized}, " +
                    "preloadChannel: ${ComponentHolder.getInstance().isPreloadChannel}, " +
                    "preloadNetworkPrivacyEnable: ${ComponentHolder.getInstance().isPreloadNetworkPrivacyEnable}"
        )

        // During DownloaderCnyDegradeManager's window, urls that match its pattern are refused. A
        // v2 request fails through failWith. When v2Request is null, the run block records failure
        // code 1016 and calls onError.
        if (DownloaderCnyDegradeManager.isInCnyWindow() && DownloaderCnyDegradeManager.matchesDegradePattern(url)) {
            DefaultDownloadLog.log("download degrade in cny peak time, url in black list.")
            v2Request?.failWith(DownloadErrorType.ERROR_CNY_PEAK_TIME)
                ?: run {
                    val fileInfo = DownloadFileInfo(url)
                    fileInfo.errorCode = 1016
                    fileInfo.downloader = this
                    DownloadTracker.onDownloadFail(fileInfo)
                    callback?.onError("download degrade in cny peak time, url in black list.")
                }
            return
        }

        // 预下载通道权限检查
        val isPreloadChannel = ComponentHolder.getInstance().isPreloadChannel
        val isPreloadNetworkPrivacyEnable = ComponentHolder.getInstance().isPreloadNetworkPrivacyEnable
        // The preload-channel gates apply only when isPreloadChannel is set, and they run in
        // order. An uninitialized downloader fails first with code 1018, then a missing privacy
        // grant fails with 1017.
        if (isPreloadChannel) {
            XHSLog.debugAppLog("DownloaderImpl", "preload channel, checking permission status")
            if (!ComponentHolder.getInstance().isInitialized) {
                DefaultDownloadLog.log("downloader not initialized yet.")
                v2Request?.failWith(DownloadErrorType.ERROR_NOT_INITIALIZED)
                    ?: run {
                        val fileInfo = DownloadFileInfo(url)
                        fileInfo.errorCode = 1018
                        fileInfo.downloader = this
                        DownloadTracker.onDownloadFail(fileInfo)
                        callback?.onError("downloader not initialized yet.")
                    }
                return
            }

            if (!isPreloadNetworkPrivacyEnable) {
                DefaultDownloadLog.log("preload channel, privacy policy not granted.")
                v2Request?.failWith(DownloadErrorType.ERROR_PRELOAD_CHANNEL_PRIVACY_ERROR)
                    ?: run {
                        val fileInfo = DownloadFileInfo(url)
                        fileInfo.errorCode = 1017
                        fileInfo.downloader = this
                        DownloadTracker.onDownloadFail(fileInfo)
                        callback?.onError("preload channel, privacy policy not granted.")
                    }
                return
            }
        }

        // Builds the engine request with the target's parent as its directory and fileName as its
        // name. The fixed extra is the same string that cancelResourceTasks passes to
        // PRDownloader.cancelByTag.
        val buildRequest = DownloadRequest.Builder(url, downloadFile.parent, fileName)
            .setExtra("resource_download_tag")
            .setPriority(priority)
            .setSkipVerify(disableHeaderMatch)
            .setDownloader(this)
            .setChecksum(checkMd5)
            .setV2Request(v2Request)
            .setBizName(biz)
            .setTimeoutLevel(timeoutLevel)
            .setMaxRetryCount(retryCount)
            .setEnabled(supportResume)
            .setEtag(replaceHeader)
            .setDisplayName(source)
            .setBackoff(weakNetworkBackoffStrategy)
            .setAutoStart(nonMainThreadCallback)
            .build()
        // An already-queued request returns without a second enqueue or task id. The callback was
        // registered before this check, so it still sits in the list for its key.
        if (buildRequest.isQueued) {
            DefaultDownloadLog.log("the $url is downloading")
            return
        }
        // Sampling starts here, and the listener's completed, cancel and error events stop it.
        // Storing the enqueue result by url replaces any earlier id for that url.
        NetworkCqMonitor.startSampling()
        taskIdMap[url] = buildRequest.enqueue(downloadListener)
        DownloadTracker.onDownloadStart(buildRequest)
        addActiveKey(url, downloadFile.parent ?: "")
    }

    /**
     * Detaches the callbacks for a url and directory without cancelling the task, and also drops
     * the active key. Returns whether a list existed. Events that arrive later for this key reach
     * nobody.
     */
    open fun removeCallbacks(url: String, downloadDir: String): Boolean {
        val uniqueId = buildUniqueId(url, downloadDir)
        activeKeys.remove(uniqueId)
        return callbackMap.remove(uniqueId) != null
    }

    /**
     * Treats the download as done when the target file exists and either no MD5 is given or the
     * file's MD5 matches ignoring case. The target is downloadCompletePath when given, else the
     * url's last path segment inside downloadDir. A mismatch, a missing file or any exception
     * returns false, and downloadInternal goes on to download. On a hit, the callback gets
     * onFinished and the list for url and downloadDir is removed.
     */
    @TryCatchReviewed
    private fun checkDownloadFileExist(url: String, downloadDir: String, callback: IXYDownloadCallback?, downloadCompletePath: String?, checkMd5: String?): Boolean {
        val fileId = DownloaderTools.getLastPathSegment(url)
        val path: File = if (downloadCompletePath.isNullOrEmpty()) File(downloadDir, fileId) else File(downloadCompletePath)
        try {
            if (path.exists()) {
                if (checkMd5.isNullOrEmpty() || MD5Util.getFileMd5(path).equals(checkMd5, ignoreCase = true)) {
                    try {
                        callback?.onFinished(path.absolutePath)
                        callbackMap.remove(buildUniqueId(url, downloadDir))
                        removeActiveKey(url, downloadDir)
                        DefaultDownloadLog.log("download already finish -- fileId : $fileId")
                        return true
                    } catch (e: NoSuchAlgorithmException) {
                        XHSLog.errorAppLog("DownloaderImpl", "checkDownloadFileExist NoSuchAlgorithmException: ${e.message}")
                    } catch (e: IOException) {
                        XHSLog.errorAppLog("DownloaderImpl", "checkDownloadFileExist IOException: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            XHSLog.errorAppLog("DownloaderImpl", "checkDownloadFileExist Exception: ${e.message}")
        }
        return false
    }

    /**
     * Fails with onError when FileUtils.hasEnoughSdSpace reports too little space.
     */
    private fun checkSdCard(callback: IXYDownloadCallback?): Boolean {
        if (!FileUtils.hasEnoughSdSpace()) {
            callback?.onError("the SD card is not available.")
            return false
        }
        return true
    }

    //检查下载路径是否合法
    private fun checkPathLegal(url: String, callback: IXYDownloadCallback?): Boolean {
        // 检查文件名是否为空
        if (TextUtils.isEmpty(DownloaderTools.getLastPathSegment(url))) {
            // An empty last path segment leaves no file name to save under, so the download is
            // refused.
            callback?.onError("download error, path is illegal")
            return false
        }
        return true
    }

    //检查网络是否可用
    private fun checkNetwork(callback: IXYDownloadCallback?): Boolean {
        // Only a false result blocks; any other result from NetStatusManager.isConnected lets the
        // download continue.
        if (NetStatusManager.isConnected() == false) {
            callback?.onError("download error, broken network")
            return false
        }
        return true
    }

    /**
     * Delegates with defaults: empty biz, DEFAULT_10 timeout, 3 retries, resume on and no replace
     * header. downloadWithReplaceHeader below uses the same defaults but passes its header.
     */
    override fun download(
        url: String?,
        checkMd5: String?,
        downloadDir: String,
        callback: IXYDownloadCallback?,
        downloadCompletePath: String?,
        priority: DownloadPriority,
        disableHeaderMatch: Boolean
    ): Boolean {
        return download(
            url,
            checkMd5,
            downloadDir,
            callback,
            downloadCompletePath,
            priority,
            disableHeaderMatch,
            "",
            DownloadTimeoutLevel.DEFAULT_10,
            3,
            true,
            null
        )
    }

    open fun downloadWithReplaceHeader(
        url: String?, checkMd5: String?, downloadDir: String, callback: IXYDownloadCallback?,
        downloadCompletePath: String?, priority: DownloadPriority, disableHeaderMatch: Boolean, replaceHeader: String?
    ): Boolean {
        return download(
            url, checkMd5, downloadDir, callback, downloadCompletePath, priority, disableHeaderMatch, "",
            DownloadTimeoutLevel.DEFAULT_10, 3, true, replaceHeader
        )
    }

    /**
     * The full callback-style entry. It adds BackoffStrategy.NONE and leaves nonMainThreadCallback
     * at its false default in downloadInternal.
     */
    override fun download(
        url: String?,
        checkMd5: String?,
        downloadDir: String,
        callback: IXYDownloadCallback?,
        downloadCompletePath: String?,
        priority: DownloadPriority,
        disableHeaderMatch: Boolean,
        biz: String,
        timeoutLevel: DownloadTimeoutLevel,
        retryCount: Int,
        supportResume: Boolean,
        replaceHeader: String?
    ): Boolean {
        return downloadInternal(
            url, checkMd5, downloadDir, callback, downloadCompletePath, priority,
            disableHeaderMatch, biz, timeoutLevel, retryCount, supportResume, replaceHeader, BackoffStrategy.NONE
        )
    }

    /**
     * Returns the stored download records that the engine's database helper finds for the url.
     */
    override fun searchDownloadInfo(downloadUrl: String?): List<DownloadModel> {
        return ComponentHolder.getInstance().dbHelper.find(downloadUrl)
    }

    open fun cancelResourceTasks() {
        PRDownloader.cancelByTag("resource_download_tag")
    }

    /**
     * Counts the urls with a recorded task id in this instance, whereas getRunningCount asks
     * DownloadTask.
     */
    open fun getTaskCount(): Int = taskIdMap.size

    open fun getRunningCount(): Int = DownloadTask.getRunningCount()

    /**
     * Request-object entry. begin() is called before any check, so every outcome below, success or
     * failure, follows it. Checks run in order: null url, local path, free space, last path
     * segment, network, then non-empty biz. The first check that fails calls failWith and returns.
     */
    open fun handleRequestV2(requestV2: DownloadV2Request) {
        requestV2.begin()

        if (requestV2.url == null) {
            requestV2.failWith(DownloadErrorType.ERROR_EMPTY_URL)
            return
        }

        val url = requestV2.url!!

        // 是否是本地文件
        if (!DownloaderTools.isHttpUrl(url)) {
            if (File(url).exists()) {
                // A local path that exists succeeds at once with the file's length as its size,
                // and no engine task is created.
                requestV2.succeed(DownloadSuc.SUC_LOCAL_PATH_AND_EXIST, url, 0, false, File(url).length())
            } else {
                requestV2.failWith(DownloadErrorType.ERROR_LOCAL_FILE_NOT_FIND)
            }

            return
        }

        // sd卡是否可用
        if (!FileUtils.hasEnoughSdSpace()) {
            requestV2.failWith(DownloadErrorType.ERROR_EXT_STORAGE_NOT_FREE)
            return
        }

        // url是否非法
        val fileId = DownloaderTools.getLastPathSegment(url)
        if (TextUtils.isEmpty(fileId)) {
            requestV2.failWith(DownloadErrorType.ERROR_INVALID_URL)
            return
        }

        // 检查下载路径是否合法
        var newFileId = fileId
        // With downloadCompletePath set, the saved name is that file's name, not the url's
        // segment: for ".../cache/x.tmp", fileName becomes "x.tmp" under ".../cache". The file is
        // stored on requestV2 before the network and biz checks, so it is set even when they fail.
        val file = if (requestV2.downloadCompletePath.isNotEmpty()) {
                File(requestV2.downloadCompletePath).also {
                    newFileId = it.name
                }
            } else {
                File(requestV2.downloadDir, fileId)
            }

        requestV2.file = file

        // 检查网络是否可用
        if (NetStatusManager.isConnected() == false) {
            requestV2.failWith(DownloadErrorType.ERROR_NET_OFFLINE)
            return
        }

        // Biz is required here, though the callback-style path defaults it to empty.
        if (requestV2.biz.isEmpty()) {
            requestV2.failWith(DownloadErrorType.ERROR_INVALID_BIZ)
            return
        }

        // The request's callbackWrapper is registered like a plain callback, and replaceHeader is
        // always null on this path.
        startDownload(
            url = url,
            callback = requestV2.callbackWrapper,
            fileName = newFileId,
            downloadFile = file,
            priority = requestV2.priority.priority,
            checkMd5 = requestV2.fileMD5,
            disableHeaderMatch = requestV2.disableHeaderMatch,
            v2Request = requestV2,
            biz = requestV2.biz,
            timeoutLevel = requestV2.timeoutLevel,
            retryCount = requestV2.maxRetryCount,
            supportResume = requestV2.supportResume,
            replaceHeader = null,
            weakNetworkBackoffStrategy = requestV2.weakNetworkBackoffStrategy,
            source = requestV2.source,
            nonMainThreadCallback = requestV2.nonMainThreadCallback,
        )
    }

    /**
     * Callback-style checks run in order: empty url, local path, free space, path segment,
     * existing file, network. Returns true whenever startDownload is reached, even if it then
     * refuses the request or finds it already queued. A local path or an already-finished file
     * returns false, although the callback was told onFinished.
     */
    fun downloadInternal(
        url: String?,
        checkMd5: String?,
        downloadDir: String,
        callback: IXYDownloadCallback?,
        downloadCompletePath: String? = "",
        priority: DownloadPriority = DownloadPriority.DOWNLOAD_NORMAL,
        disableHeaderMatch: Boolean = false,
        biz: String = "",
        timeoutLevel: DownloadTimeoutLevel = DownloadTimeoutLevel.DEFAULT_10,
        retryCount: Int = 3,
        supportResume: Boolean = true,
        replaceHeader: String? = null,
        weakNetworkBackoffStrategy: BackoffStrategy = BackoffStrategy.NONE,
        nonMainThreadCallback: Boolean = false,
    ): Boolean {
        if (url != null) {
            //检查url是否为空
            if (!checkUrlNotEmpty(url, callback)) {
                return false
            }

            //如果URL就是本地路径，则不必下载
            if (handleLocalPath(url, callback)) {
                return false
            }

            //检查SD卡是否可用
            if (!checkSdCard(callback)) {
                return false
            }

            // 检查下载路径是否合法
            if (!checkPathLegal(url, callback)) {
                return false
            }

            //检查文件是否已经下载
            if (checkDownloadFileExist(url, downloadDir, callback, downloadCompletePath, checkMd5)) {
                return false
            }

            //检查网络是否可用
            if (!checkNetwork(callback)) {
                return false
            }

            // For example, downloadCompletePath "/data/a/b.zip" gives fileId "b.zip" and that same
            // path, so the callback key uses "/data/a" as its directory rather than downloadDir.
            // With no complete path, the url's last segment is saved under downloadDir.
            val fileId = if (downloadCompletePath.isNullOrEmpty()) {
                DownloaderTools.getLastPathSegment(url)
            } else {
                File(downloadCompletePath).name
            }

            val path = if (downloadCompletePath.isNullOrEmpty()) {
                File(downloadDir, fileId)
            } else {
                File(downloadCompletePath)
            }

            startDownload(
                url, callback, fileId, path, priority.priority, checkMd5, disableHeaderMatch, null, biz,
                timeoutLevel, retryCount, supportResume, replaceHeader, weakNetworkBackoffStrategy = weakNetworkBackoffStrategy, nonMainThreadCallback = nonMainThreadCallback
            )

            return true
        }
        // A null url is reported as a tracked failure with code 1013 and, when a callback exists,
        // through onError.
        DefaultDownloadLog.log("download error,url param is null")
        val fileInfo = DownloadFileInfo("url is null")
        fileInfo.errorCode = 1013
        fileInfo.downloader = this
        DownloadTracker.onDownloadFail(fileInfo)
        if (callback != null) {
            callback.onError("download error,url param is null")
        }
        return false
    }

    companion object {
        /**
         * Restraint state shared by all instances; within this class, only setRestrain writes it.
         */
        private var isRestrained = false
        private var tag = ""
        private var defaultPriority = DownloadPriority.DOWNLOAD_BACKGROUND
        private var rateLimitOfRestrain = DownloadV2Request.defaultRateLimit

        /**
         * Monitor that setRestrain notifies when restraint is lifted. The setter is private, so
         * outside code can wait on it but not replace it.
         */
        var restrainLock: Any = Any()
            private set

        val isRestrainEnabled get() = isRestrained

        /**
         * Picks a rate limit by priority value alone, without checking isRestrained. A request
         * whose priority number is at or below defaultPriority's gets rateLimitOfRestrain; any
         * other gets DownloadV2Request.defaultRateLimit. For example, with the threshold at 2,
         * priorities 1 and 2 get the restrained limit and 3 gets the default.
         */
        fun resolveRateLimit(request: DownloadV2Request): Long {
            return if (request.priority.priority <= defaultPriority.priority) {
                rateLimitOfRestrain
            } else {
                DownloadV2Request.defaultRateLimit
            }
        }
    }
}
