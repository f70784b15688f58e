/*
 * Bridges a web page's file-download requests to the app's shared Downloader and reports progress
 * back as JSON events. A request goes from addBackgroundFetchFile through a network check and
 * optional mobile-data dialog (checkShowMobileNetDialog), then a storage-permission check
 * (checkDownloadFile), and finally downloadFile, which validates target paths on a background
 * executor and starts the download with a callback. The callbacks keep downloadingUrls (url to
 * autoOpen flag) current, notify every registered IDownloadEventCallback, and record metrics
 * through trackFetchFile. A network-change listener pauses or resumes every tracked URL. Failed
 * APK installs are parked in pendingApkPath until installPendingApk is called.
 */
package com.lorvodex.rn.bridge.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.qualenex.common.utils.FileType
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.download.utils.Downloader
import com.lorvodex.download.download.utils.DownloaderTools
import com.lorvodex.download.downloader.Status
import com.lorvodex.net.status.XYNetworkConnManager
import com.lorvodex.net.utils.NetStateManager
import com.lorvodex.rn.bridge.R
import com.lorvodex.rn.bridge.entities.BackgroundFetchFileProgressEvent
import com.lorvodex.rn.bridge.entities.IDownloadEventCallback
import com.lorvodex.rn.bridge.entities.XhsWebViewFetchFileEntity
import com.lorvodex.rn.bridge.utils.check
import com.lorvodex.rn.bridge.utils.MimeType
import com.lorvodex.rn.bridge.utils.XhsInstallUtil
import com.lorvodex.rn.common.permission.PermissionPreMapUtil
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.utils.FileHelper
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.process.TrackerHandler
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.widgets.dialog.custom.ButtonInfo
import com.lorvodex.widgets.dialog.custom.DialogInfo
import com.lorvodex.widgets.dialog.custom.XYDialog
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ScheduledFuture

object DownloadBridge {
    private const val TAG = "DownloadBridge"

    /**
     * Source of network-change notifications; its changeCallback is set once in init.
     */
    private val netStateManager = NetStateManager()
    /**
     * Becomes true only when the user taps OK in the mobile-data dialog and is never reset, so it
     * lasts for the process lifetime.
     */
    private var allowDownloadInMobileNet = false

    /**
     * Path of an APK whose install call returned false; installPendingApk consumes it and then
     * clears it.
     */
    private var pendingApkPath: String? = null

    private var gson: Gson = Gson()
    /**
     * URLs this process has started, each mapped to its autoOpen flag. A URL missing from this map
     * is reported as "none" even if the downloader still holds a record for it. Writes and key
     * snapshots take the map's own lock.
     */
    private var downloadingUrls = HashMap<String, Boolean>()
    /**
     * Listeners that receive every progress event; guarded by the DownloadBridge monitor.
     */
    private val eventCallbacks = ArrayList<IDownloadEventCallback>()
    /**
     * Stays null when the provider has no network delegate; the downloader?. calls then do
     * nothing.
     */
    private var downloader: Downloader? = null
    /**
     * Pending debounced pause or resume task, so that only the latest network change within the
     * delay takes effect.
     */
    private var netChangeFuture: ScheduledFuture<*>? = null

    // 下载库的状态值转换为前端使用的状态字符串
    private fun statusToText(status: Int): String {
        // Maps library status codes to front-end strings. QUEUED, CANCELLED and any unknown code
        // all read as "none"; START, CONNECTED and PROGRESS all read as "inprogress". For example,
        // CANCELLED becomes "none", not "failed".
        return when (status) {
            Status.QUEUED.value -> "none"
            Status.START.value, Status.PROGRESS.value, Status.CONNECTED.value -> "inprogress"
            Status.PAUSED.value -> "paused"
            Status.COMPLETED.value -> "finished"
            Status.FAILED.value -> "failed"
            Status.CANCELLED.value -> "none"
            else  -> "none"
        }
    }

    /**
     * Runs once when the object is first accessed.
     */
    init {
        downloader = AppProviderManager.getInstance().networkDelegate?.getDownloader()
        // When the manager reports connected and mobile downloads are not allowed, it pauses
        // everything. When on Wi-Fi with the auto-resume preference (missing key counts as true
        // here), or on mobile data after the user allowed it, it resumes everything.
        netStateManager.changeCallback = {
            XHSLog.log(
                TAG,
                "current is wifi=${netStateManager.isConnected()} allowDownloadInMobileNet=$allowDownloadInMobileNet"
            )
            if (netStateManager.isConnected() && !allowDownloadInMobileNet) {
                // Cancels any earlier pending task without interrupting one already running, so a
                // burst of network changes produces only one pause or resume, 800 ms after the
                // last change.
                netChangeFuture?.cancel(false)

                netChangeFuture = LightExecutor.scheduleDelayed(object :
                    XYRunnable("netChange") {
                    override fun execute() {
                        pauseAll()
                        // Clears the handle after running so a later cancel has nothing stale to
                        // act on.
                        netChangeFuture = null
                    }
                }, 800)
            } else if ((XYNetworkConnManager.isWifiNetwork() && XhsKV.getDefaultKV()
                    .getBoolean("allow_download_resume_with_wifi", true)) || (XYNetworkConnManager.isMobile() && allowDownloadInMobileNet)
            ) {
                // Same debounce as the pause branch; a resume scheduled here also replaces a
                // pending pause.
                netChangeFuture?.cancel(false)
                netChangeFuture = LightExecutor.scheduleDelayed(object : XYRunnable("netChange") {
                    override fun execute() {
                        resumeAll()
                        netChangeFuture = null
                    }
                }, 800)
            }
        }
    }

    // -----------------------------------------------------
    // 查询断点下载任务的状态。
    // -----------------------------------------------------
    fun queryDownloadStatus(url: String, result: ((String) -> Unit)?) {
        // Only the first matching record is examined; any further records for the same URL are
        // ignored.
        val allDownloadInfoModels = downloader?.searchDownloadInfo(url)
        if (allDownloadInfoModels == null || allDownloadInfoModels.isEmpty()) {
            // invoke returns Unit, so the elvis return fires only when result is null; otherwise
            // the explicit return below ends the call.
            result?.invoke("none") ?: return
            return
        }

        val it = allDownloadInfoModels.first()
        // A completed record counts as "finished" only while its file still exists at
        // directory/fileName; if the file was deleted, the answer is "none".
        if (it.status == Status.COMPLETED.value) {
            val file = File(it.directory, it.fileName)
            if (file.exists()) {
                val status = statusToText(it.status)
                result?.invoke(status) ?: return

            } else {
                result?.invoke("none") ?: return
            }

        } else if (downloadingUrls.containsKey(url)) {
            val status = statusToText(it.status)
            result?.invoke(status) ?: return
        } else {
            result?.invoke("none") ?: return
        }
    }

    // -----------------------------------------------------
    // 更新断点下载任务的状态。
    // -----------------------------------------------------
    fun updateBackgroundFetchFileStatus(
        url: String,
        action: String,
        result: ((String) -> Unit)?
    ) {
        // "paused" is returned right after asking the downloader to pause, without waiting for its
        // onPause callback.
        if (action == "pause") {
            downloader?.pause(url)
            result?.invoke("paused")

            // Offers the auto-resume dialog only while downloads remain tracked and the preference
            // is not yet true. Here a missing key counts as false, whereas the network listener
            // treats it as true.
            if (netStateManager.isConnected() &&
                !XhsKV.getDefaultKV()
                    .getBoolean("allow_download_resume_with_wifi", false)
                && downloadingUrls.isNotEmpty()
            ) {
                showAutoResumeDialog()
            }
        } else if (action == "resume") {
            // Without permission it starts the request but answers "failed" at once; the caller
            // must retry once access is granted.
            val hasPermission = hasStoragePermission()
            if (!hasPermission) {
                requestPermission()
                result?.invoke("failed") ?: return
                return
            }

            // checkNetworkAvailable returns true when the network is unusable, and it has already
            // shown a toast.
            if (checkNetworkAvailable()) {
                result?.invoke("failed") ?: return
                return
            }

            // With no foreground Activity, it returns without ever invoking result.
            val activity = XYUtilsCenter.getTopContext() as? Activity ?: return
            // Wi-Fi and user-confirmed mobile data both resume; cancelling the dialog reports
            // "failed".
            checkShowMobileNetDialog(
                activity,
                url,
                { resumeDownload(url, result) },
                { resumeDownload(url, result) },
                { result?.invoke("failed") })

        }
    }

    fun pauseAll() {
        XHSLog.log(TAG, "pause all")
        // Copies the keys under the lock, then pauses outside it, so callbacks that edit the map
        // during pause cannot break the iteration.
        val urls = synchronized(downloadingUrls) { downloadingUrls.keys.toList() }
        urls.forEach { url ->
            downloader?.pause(url)
        }
    }

    fun resumeAll() {
        XHSLog.log(TAG, "resume all")
        // Same snapshot approach as pauseAll; only URLs tracked in this process are resumed.
        val urls = synchronized(downloadingUrls) { downloadingUrls.keys.toList() }
        urls.forEach { url ->
            downloader?.resume(url)
        }
    }

    // -----------------------------------------------------
    // 添加断点下载任务。
    // -----------------------------------------------------
    fun addBackgroundFetchFile(
        fetchFileEntity: XhsWebViewFetchFileEntity,
        autoOpen: Boolean,
        result: ((String) -> Unit)?
    ) {
        val downloadUrl = fetchFileEntity.downloadUrl

        // Reuses an existing record where possible instead of starting a second download of the
        // same URL.
        val allDownloadInfoModels = downloader?.searchDownloadInfo(downloadUrl)
        if (allDownloadInfoModels != null && allDownloadInfoModels.isNotEmpty()) {
            val it = allDownloadInfoModels.first()
            // A completed record whose file is gone falls through to a fresh download without
            // cancelling the old record.
            if (it.status == Status.COMPLETED.value) {
                val file = File(it.directory, it.fileName)
                if (file.exists()) {
                    val status = statusToText(it.status)
                    // autoOpen applies even to an already-finished file, so repeating the request
                    // reopens it.
                    if (autoOpen) {
                        openFile(downloadUrl, file)
                    }
                    result?.invoke(status) ?: return
                    return
                }
            } else {
                // A tracked download that is queued, running or paused is left alone and its
                // current status is returned. For example, a tracked PAUSED record returns
                // "paused" and is not restarted.
                if (downloadingUrls.containsKey(downloadUrl) &&
                    it.status != Status.CANCELLED.value && it.status != Status.FAILED.value
                ) {
                    val status = statusToText(it.status)
                    result?.invoke(status) ?: return
                    return
                }

                // 取消原有任务后重新下载
                downloader?.cancel(downloadUrl)
            }
        }

        val activity = XYUtilsCenter.getTopContext() as? Activity
        if (activity == null) {
            result?.invoke("failed")
            return
        }
        // If the network is unusable, none of the three actions runs, so result is never invoked
        // on that path.
        checkShowMobileNetDialog(
            activity,
            downloadUrl,
            { checkDownloadFile(fetchFileEntity, autoOpen, result) },
            { checkDownloadFile(fetchFileEntity, autoOpen, result) },
            {
                result?.invoke("failed")
            })
    }

    // -----------------------------------------------------
    // 下载文件。
    // -----------------------------------------------------
    fun downloadFile(
        entity: XhsWebViewFetchFileEntity,
        autoOpen: Boolean,
        result: ((String) -> Unit)?,
    ) {
        // Shadows the parameter. The background task holds the reply only weakly, so a reply that
        // has been garbage-collected is skipped.
        val result = WeakReference(result)
        // Path checks, file I/O and the download call all run off the calling thread.
        LightExecutor.execute(object : XYRunnable("DownBri") {
            override fun execute() {
                // Default target directory, used when no usage paths are given.
                val absoluteDownloadPath1 = FileHelper.getFileDirPath(
                    XYUtilsCenter.getApp(),
                    FileType.EXTERNAL_XHS_DIR
                )

                // Each usagePathList entry becomes a directory under feResources in private
                // external storage; the file is downloaded into the first one and copied into the
                // others on finish.
                val downloadPaths = entity.usagePathList?.map {
                    File(
                        FileHelper.getFileDirPath(XYUtilsCenter.getApp(), FileType.EXTERNAL_FILE_PRIVATE),
                        "feResources/$it"
                    ).absolutePath
                }

                val absoluteDownloadPath =
                    if (!downloadPaths.isNullOrEmpty()) downloadPaths[0] else absoluteDownloadPath1

                val downloadUrl = entity.downloadUrl
                val fileName = entity.fileName
                // Null when no fileName is given, in which case null is passed to the downloader
                // as the last argument.
                val absoluteDownloadFile =
                    fileName?.run { File(absoluteDownloadPath, fileName).absolutePath }

                val feResourcesDir = File(
                    FileHelper.getFileDirPath(XYUtilsCenter.getApp(), FileType.EXTERNAL_FILE_PRIVATE),
                    "feResources"
                )
                // Rejects entries that escape feResources. For example, "../x" resolves to a
                // sibling of feResources and fails the check. An absent list counts as valid.
                val usagePathsValid = downloadPaths?.all {
                    isInsideDir(feResourcesDir, File(it))
                } ?: true
                // Also rejects a fileName such as "../a.apk" that would leave the chosen
                // directory.
                val fileNameValid = absoluteDownloadFile == null ||
                        isInsideDir(File(absoluteDownloadPath), File(absoluteDownloadFile))
                if (!usagePathsValid || !fileNameValid) {
                    XHSLog.log(TAG, "downloadFile invalid target path, url = $downloadUrl")
                    result.get()?.invoke("failed")
                    trackFetchFile(
                        "download",
                        downloadUrl,
                        autoOpen,
                        false,
                        null
                    )
                    return
                }

                // Set by onFinished. It covers the case where download() returns false after the
                // finish callback has already run, so the caller gets "finished" instead of
                // "failed".
                var downloadFinish = false
                val success = downloader?.download(
                    downloadUrl, null, absoluteDownloadPath, object : IXYDownloadCallback {
                        override fun onFinished(path: String?) {
                            // Opens the file only when the URL is still tracked with autoOpen
                            // true. This must run before the entry is removed further down, or the
                            // lookup would always fail.
                            if (downloadingUrls[downloadUrl] == true && path != null) {
                                openFile(downloadUrl, File(path))
                            }

                            // 保存图片到相册
                            if (entity.showInAlbum == true && path != null) {
                                val originFilePath = File(path)
                                // Runs only when showInAlbum is true and the finished path is
                                // non-null; the file's name is passed along.
                                originFilePath.check(
                                    AppProviderManager.getInstance().application!!,
                                    originFilePath.name,
                                    null
                                )
                            }
                            if (!downloadPaths.isNullOrEmpty() && path != null) {
                                val file = File(path)
                                if (file.exists()) {
                                    // Copies into every usage directory whose copy is missing; the
                                    // first entry is the download directory itself, so its copy
                                    // already exists and is skipped.
                                    downloadPaths.forEach {
                                        val targetFile = File(it, file.name)
                                        if (!targetFile.exists()) {
                                            FileUtils.copyFile(file, targetFile)
                                        }
                                    }
                                }
                            }

                            downloadFinish = true

                            // Untracks the URL once it is finished, so later queries rely on the
                            // completed record and its file on disk.
                            synchronized(downloadingUrls) { downloadingUrls.remove(downloadUrl) }

                            XHSLog.log(TAG, "downloadFile onFinished, $path")
                            val event = BackgroundFetchFileProgressEvent(
                                downloadUrl,
                                "finished"
                            )
                            // Holds the same monitor as register/unregister so the listener list
                            // cannot change during the broadcast.
                            synchronized(DownloadBridge) {
                                eventCallbacks.forEach { callback ->
                                    callback.onEvent(gson.toJson(HybridEventData(event)))
                                }
                            }

                            trackFetchFile(
                                "download_finish",
                                downloadUrl,
                                autoOpen,
                                true,
                                null
                            )
                        }

                        override fun onProgress(progress: Int) {
                        }

                        // The URL stays in downloadingUrls, so queryDownloadStatus can still
                        // report "failed", and addBackgroundFetchFile will cancel and restart it.
                        override fun onError(msg: String?) {
                            XHSLog.log(TAG, "downloadFile onError, $msg")
                            val event = BackgroundFetchFileProgressEvent(
                                downloadUrl,
                                "failed"
                            )
                            synchronized(DownloadBridge) {
                                eventCallbacks.forEach { callback ->
                                    callback.onEvent(gson.toJson(HybridEventData(event)))
                                }
                            }
                            trackFetchFile(
                                "download_error",
                                downloadUrl,
                                autoOpen,
                                true,
                                msg
                            )
                        }

                        // Cancelling untracks the URL but is reported to listeners as "failed".
                        override fun onCancel() {
                            synchronized(downloadingUrls) { downloadingUrls.remove(downloadUrl) }
                            XHSLog.log(TAG, "downloadFile onCancel")
                            val event = BackgroundFetchFileProgressEvent(
                                downloadUrl,
                                "failed"
                            )
                            synchronized(DownloadBridge) {
                                eventCallbacks.forEach { callback ->
                                    callback.onEvent(gson.toJson(HybridEventData(event)))
                                }
                            }
                            trackFetchFile(
                                "download_cancel",
                                downloadUrl,
                                autoOpen,
                                true,
                                null
                            )
                        }

                        override fun onStart() {
                            // Records the URL with its autoOpen flag as soon as the download
                            // starts, which onFinished later reads.
                            synchronized(downloadingUrls) { downloadingUrls[downloadUrl] = autoOpen }
                            XHSLog.log(TAG, "downloadFile onStart")
                            val event = BackgroundFetchFileProgressEvent(
                                downloadUrl,
                                "inprogress"
                            )
                            synchronized(DownloadBridge) {
                                eventCallbacks.forEach { callback ->
                                    callback.onEvent(gson.toJson(HybridEventData(event)))
                                }
                            }
                            trackFetchFile(
                                "download_start",
                                downloadUrl,
                                autoOpen,
                                true,
                                null
                            )
                        }

                        override fun onWait() {
                            XHSLog.log(TAG, "downloadFile onWait")
                            val event = BackgroundFetchFileProgressEvent(
                                downloadUrl,
                                "inprogress"
                            )
                            synchronized(DownloadBridge) {
                                eventCallbacks.forEach { callback ->
                                    callback.onEvent(gson.toJson(HybridEventData(event)))
                                }
                            }
                        }

                        override fun onPause() {
                            XHSLog.log(TAG, "downloadFile onPause")
                            val event = BackgroundFetchFileProgressEvent(
                                downloadUrl,
                                "paused"
                            )
                            synchronized(DownloadBridge) {
                                eventCallbacks.forEach { callback ->
                                    callback.onEvent(gson.toJson(HybridEventData(event)))
                                }
                            }
                        }

                        // Only this overload forwards byte counts (progress of max) to listeners;
                        // the Int overload above is empty.
                        override fun onProgress(
                            progress: Long,
                            max: Long
                        ) {
                            val event = BackgroundFetchFileProgressEvent(
                                downloadUrl,
                                "inprogress",
                                progress,
                                max
                            )
                            synchronized(DownloadBridge) {
                                eventCallbacks.forEach { callback ->
                                    callback.onEvent(gson.toJson(HybridEventData(event)))
                                }
                            }
                        }

                    }, absoluteDownloadFile
                )

                XHSLog.log(TAG, "downloadFile download result = $success")
                // The URL is tracked again here in case onStart has not fired yet.
                if (success!!) {
                    synchronized(downloadingUrls) { downloadingUrls[downloadUrl] = autoOpen }

                    result.get()?.invoke("inprogress")
                    XHSLog.log(
                        TAG,
                        "start download, status = inprogress, url = $downloadUrl"
                    )

                    trackFetchFile(
                        "download",
                        downloadUrl,
                        autoOpen,
                        true,
                        null
                    )
                } else if (downloadFinish) {
                    result.get()?.invoke("finished")
                } else {
                    result.get()?.invoke("failed")
                    trackFetchFile(
                        "download",
                        downloadUrl,
                        autoOpen,
                        false,
                        null
                    )
                }
            }
        })
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops prefix matches such as /a/feResourcesX against /a/feResources. Any I/O or security
     * error counts as outside.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        return try {
            val basePath = base.canonicalPath
            val targetPath = target.canonicalPath
            targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    // -----------------------------------------------------
    // 监听下载事件。
    // -----------------------------------------------------
    @Synchronized
    fun registerDownloadListener(listener: IDownloadEventCallback) {
        // Registering the same listener twice has no effect, so each event reaches it only once.
        if (eventCallbacks.contains(listener)) {
            return
        }
        eventCallbacks.add(listener)
        XHSLog.log(TAG, "registerDownloadListener, callback size = ${eventCallbacks.size}")
    }

    @Synchronized
    fun unregisterDownloadListener(listener: IDownloadEventCallback) {
        // Unknown listeners are ignored.
        if (!eventCallbacks.contains(listener)) {
            return
        }
        eventCallbacks.remove(listener)
        XHSLog.log(TAG, "unregisterDownloadListener, callback size = ${eventCallbacks.size}")
    }

    // -----------------------------------------------------
    // 打开已下载完成的文件
    // -----------------------------------------------------
    fun openIfDownloaded(url: String): Boolean {
        // Looks only in the default directory, by the URL's last path segment, so files saved
        // under usage paths or renamed via fileName are not found here.
        val name = DownloaderTools.getLastPathSegment(url)
        val absoluteDownloadPath = FileHelper.getFileDirPath(XYUtilsCenter.getApp(), FileType.EXTERNAL_XHS_DIR)
        val file = File(absoluteDownloadPath, name)
        // openFile always returns true, so this reports whether the file exists, not whether it
        // was actually opened.
        return if (file.exists()) {
            openFile(url, file)
        } else {
            false
        }
    }

    private fun openFile(downloadUrl: String, file: File): Boolean {
        try {
            // Treats the file as an APK if either its extension or the URL says so.
            if (MimeType.fromExtension(file.extension) == MimeType.APK || downloadUrl.endsWith(".apk")) {
                val result = XhsInstallUtil.installApk(file)
                if (!result) {
                    // Keeps the path so installPendingApk can retry later; no metric is recorded
                    // on this branch.
                    pendingApkPath = file.absolutePath
                } else {
                    trackFetchFile(
                        "open",
                        downloadUrl,
                        false,
                        true,
                        null
                    )
                }
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // Needed because the activity may be started from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val contentUri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                        XYUtilsCenter.getApp(),
                        XYUtilsCenter.getApp().packageName + ".provider",
                        file
                    ) else Uri.fromFile(file)
                intent.setDataAndType(
                    contentUri,
                    MimeType.fromExtension(file.extension).toString()
                )

                // Starts the activity only if some app can handle the type, avoiding
                // ActivityNotFoundException. The resolve result is recorded either way.
                val resolve = intent.resolveActivity(XYUtilsCenter.getApp().packageManager) != null
                if (resolve) {
                    XYUtilsCenter.getTopContext().startActivity(intent)
                }

                trackFetchFile(
                    "open",
                    downloadUrl,
                    false,
                    resolve,
                    null
                )
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "openFile", e)
        }
        // Returns true even if opening threw an exception or found no handler.
        return true
    }

    // 下载相关打点
    fun trackFetchFile(
        action: String,
        url: String,
        autoOpen: Boolean = false,
        resolveOpen: Boolean = true,
        error: String? = null
    ) {
        // Posts the report to the tracker's handler rather than sending it inline.
        TrackerHandler.postCallback {
            Apm.obtainBuilder().setMeasurement("hybrid_fetch_file").hybridFetchFile {
                setEventId(404)
                setSampleRate(1f)
                setAction(action)
                setUrl(url)
                // Booleans are sent as 1 or 0, and a null error becomes an empty string.
                setAutoOpen(if (autoOpen) 1 else 0)
                setResolveOpen(if (resolveOpen) 1 else 0)
                setErrorMessage(error.orEmpty())
            }.sendPb()
        }
    }

    fun requestPermission(
        activity: Activity? = null,
        result: ((Boolean) -> Unit)? = null
    ) {
        // Falls back to the foreground context. If that is not an Activity, it returns without
        // calling result.
        val activity = activity ?: XYUtilsCenter.getTopContext()
        if (activity !is Activity) return
        PermissionPreMapUtil.requestWithCallback(
            activity,
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE).toTypedArray()
        ) {
            // A null permission result counts as denied.
            result?.invoke(it?.isGranted() == true)
        }
    }

    /**
     * Reports false with no foreground Activity, true if already granted, and otherwise defers to
     * the user's answer to the permission request.
     */
    private fun checkStoragePermission(result: (Boolean) -> Unit) {
        val activity = XYUtilsCenter.getTopContext() as? Activity ?: run {
            result(false)
            return
        }

        val permission =
            PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!permission) {
            requestPermission(activity, result)
        } else {
            result(true)
        }
    }

    fun hasStoragePermission(): Boolean {
        val activity = XYUtilsCenter.getTopContext() as? Activity ?: return false
        val permission =
            PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return permission
    }

    // 网络不可用时提示并返回 true
    fun checkNetworkAvailable(): Boolean {
        // Returns true when the network is NOT usable (not connected or not available) and shows a
        // toast. Callers abort on true.
        return if (!XYNetworkConnManager.networkIsConnected() || !XYNetworkConnManager.networkIsAvailable()) {
            XHSToast.show(R.string.react_bridge_tip_net_error)
            true
        } else {
            false
        }
    }

    private fun checkShowMobileNetDialog(
        context: Activity,
        url: String, // 下载地址
        wifiAction: (String) -> Unit,
        okAction: ((String) -> Unit)?,
        cancelAction: (() -> Unit)?
    ): Boolean {
        // 检测网络
        if (checkNetworkAvailable()) {
            return false
        }

        // The dialog appears unless on Wi-Fi, or on mobile data with the user's earlier consent.
        if (!XYNetworkConnManager.isWifiNetwork() &&
            (!XYNetworkConnManager.isMobile() || !allowDownloadInMobileNet)
        ) {
            // 当前网络不是WIFI，提示用户
            UIHandler.post {
                val dialogInfo = DialogInfo(
                    message = context.getString(R.string.react_bridge_download_use_mobile_net),
                    buttons = listOf(
                        ButtonInfo.cancelButton { cancelAction?.invoke() },
                        ButtonInfo(R.string.react_bridge_widgets_dialog_btn_ok, {
                            // The consent is stored before okAction runs and also makes the
                            // network listener resume on mobile data from then on.
                            allowDownloadInMobileNet = true
                            okAction?.invoke(url)
                        }),
                    )
                )

                XYDialog(context, dialogInfo).show()
            }
            return false
        }

        // On Wi-Fi or allowed mobile data, the action runs synchronously on the caller's thread.
        wifiAction(url)

        return true
    }

    /**
     * The answer is persisted as the preference that the network listener reads before
     * auto-resuming on Wi-Fi.
     */
    private fun showAutoResumeDialog() {
        val activity = XYUtilsCenter.getTopContext() as? Activity ?: return
        UIHandler.post {
            val dialogInfo = DialogInfo(
                message = activity.getString(R.string.react_bridge_download_auto_resume),
                buttons = listOf(
                    ButtonInfo.cancelButton {
                        XhsKV.getDefaultKV()
                            .putBoolean("allow_download_resume_with_wifi", false)
                    },
                    ButtonInfo(R.string.react_bridge_widgets_dialog_btn_ok, {
                        XhsKV.getDefaultKV()
                            .putBoolean("allow_download_resume_with_wifi", true)
                    }),
                )
            )

            XYDialog(activity, dialogInfo).show()
        }
    }

    private fun checkDownloadFile(
        entity: XhsWebViewFetchFileEntity,
        autoOpen: Boolean,
        result: ((String) -> Unit)?,
    ) {
        checkStoragePermission { hasStoragePermission ->
            if (!hasStoragePermission) {
                // 没有存储权限
                XHSToast.show(R.string.react_bridge_storage_permission)
                // On denial it toasts and reports "failed"; on success the download starts and
                // result goes to downloadFile.
                result?.invoke("failed") ?: return@checkStoragePermission
            } else {
                downloadFile(
                    entity,
                    autoOpen,
                    result
                )
            }
        }
    }

    private fun resumeDownload(downloadUrl: String, result: ((String) -> Unit)?) {
        // Only URLs started in this process can be resumed; others answer "none".
        if (!downloadingUrls.containsKey(downloadUrl)) {
            result?.invoke("none")
            return
        }

        downloader?.resume(downloadUrl)
        // "inprogress" is reported right after asking the downloader to resume, without waiting
        // for a callback.
        result?.invoke("inprogress")

        // 重入，不改变autoopen
        if (!downloadingUrls.containsKey(downloadUrl)) {
            synchronized(downloadingUrls) { downloadingUrls[downloadUrl] = false }
        }
    }

    fun installPendingApk(isOk: Boolean) {
        if (isOk) {
            // Retries the install only when the caller confirms and a path is stashed; with no
            // stashed path nothing happens.
            pendingApkPath?.let { File(it) }?.let {
                XhsInstallUtil.installApk(it)
            }
        }

        // Cleared whether or not the retry ran, so each failed install is retried at most once.
        pendingApkPath = null
    }

}
