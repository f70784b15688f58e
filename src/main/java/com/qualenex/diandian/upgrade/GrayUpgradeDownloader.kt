/*
 * Turns one callback-based XYDownloader request into a suspending call that resumes with exactly
 * one GrayUpgradeDownloadResult. download checks the target directory, hooks cancellation, and
 * builds a callback whose end events all pass through completeOnce before starting the request.
 * When the request does not start, it reuses a verified cached file, reports AlreadyRunning, or
 * fails. A per-call AtomicBoolean, shared by the callback and the start branch, lets only the
 * first outcome resume the caller, and progress is forwarded only until then.
 */
package com.qualenex.diandian.upgrade

import com.qualenex.common.downloader.XYDownloader
import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * 灰度升级下载执行器，基于 XYDownloader 落地 APK 下载并回传进度结果。
 */
class GrayUpgradeDownloader {

    /**
     * preDownload selects background priority, otherwise foreground. If the request starts but no
     * end callback ever arrives, the call stays suspended until the caller's coroutine is
     * cancelled.
     */
    suspend fun download(
        response: GrayUpgradeInfoResponse,
        downloadUrl: String,
        targetFile: File,
        preDownload: Boolean,
        progressListener: (Int) -> Unit
    ): GrayUpgradeDownloadResult {
        // A target with no parent, such as a bare relative name like "a.apk", fails at once with
        // target_dir_missing before any request is made.
        val targetDir = targetFile.parentFile ?: run {
            XHSLog.errorAppLog(TAG, "灰度升级调试：下载目录不存在，targetFile=${targetFile.absolutePath}")
            return GrayUpgradeDownloadResult.Failed(FAIL_TARGET_DIR_MISSING)
        }
        return suspendCancellableCoroutine { continuation ->
            val finished = AtomicBoolean(false)
            // Cancelling the awaiting coroutine asks XYDownloader to cancel the same URL. Any
            // callback arriving after that finds the continuation inactive and resumes nothing.
            continuation.invokeOnCancellation {
                XYDownloader.cancel(downloadUrl)
            }

            val downloadCallback = object : IXYDownloadCallback {
                override fun onStart() {
                    XHSLog.infoAppLog(
                        TAG,
                        "灰度升级调试：下载开始，目标版本=${response.versionCode}，是否预下载=$preDownload，保存路径=${targetFile.absolutePath}"
                    )
                }

                override fun onCancel() {
                    XHSLog.warnAppLog(
                        TAG,
                        "灰度升级调试：下载取消，目标版本=${response.versionCode}，url=$downloadUrl"
                    )
                    finished.completeOnce(continuation, GrayUpgradeDownloadResult.Cancelled)
                }

                override fun onProgress(progress: Int) {
                    // Progress is clamped to 0..100, so 120 arrives as 100 and -5 as 0. It is
                    // dropped once an outcome has been taken or the coroutine is no longer active.
                    if (!finished.get() && continuation.isActive) {
                        progressListener(progress.coerceIn(0, 100))
                    }
                }

                override fun onFinished(path: String?) {
                    val finalPath = path.orEmpty()
                    XHSLog.infoAppLog(
                        TAG,
                        "灰度升级调试：下载完成，目标版本=${response.versionCode}，path=$finalPath"
                    )
                    // A null or blank path such as "  " counts as a failure with
                    // download_path_empty, not as success.
                    if (finalPath.isNotBlank()) {
                        finished.completeOnce(continuation, GrayUpgradeDownloadResult.Success(finalPath))
                    } else {
                        XHSLog.errorAppLog(TAG, "灰度升级调试：下载完成但本地路径为空，目标版本=${response.versionCode}")
                        finished.completeOnce(
                            continuation,
                            GrayUpgradeDownloadResult.Failed(FAIL_DOWNLOAD_PATH_EMPTY)
                        )
                    }
                }

                override fun onError(error: String?) {
                    // A null message falls back to download_error as the Failed reason.
                    val reason = error ?: FAIL_DOWNLOAD_ERROR
                    XHSLog.errorAppLog(
                        TAG,
                        "灰度升级调试：下载失败，目标版本=${response.versionCode}，reason=$reason"
                    )
                    finished.completeOnce(continuation, GrayUpgradeDownloadResult.Failed(reason))
                }
            }

            try {
                // name receives the full target path while downloadDir receives its parent
                // directory. The MD5 from safeMd5() goes in as fileMD5, with at most three retries
                // at the 60 timeout level.
                val started = XYDownloader.download(
                    url = downloadUrl,
                    fileMD5 = response.safeMd5(),
                    downloadDir = targetDir.absolutePath,
                    callback = downloadCallback,
                    name = targetFile.absolutePath,
                    priority = if (preDownload) DownloadPriority.DOWNLOAD_BACKGROUND else DownloadPriority.DOWNLOAD_FOREGROUND,
                    disableHeaderMatch = false,
                    biz = TAG_GRAY_UPGRADE,
                    timeoutLevel = DownloadTimeoutLevel.TIMEOUT_60,
                    maxRetryCount = 3,
                    restrain = true,
                    replaceHeader = null
                )
                // When the request does not start, an existing targetFile that passes verifyMd5 is
                // reused as Success. Otherwise an in-flight download of the same URL gives
                // AlreadyRunning, and anything else gives download_not_started.
                if (!started) {
                    val canReuseCachedFile = targetFile.exists() &&
                        GrayUpgradeFileUtils.verifyMd5(targetFile, response.safeMd5())
                    if (canReuseCachedFile) {
                        XHSLog.infoAppLog(
                            TAG,
                            "灰度升级调试：下载未启动但本地文件已存在且 MD5 匹配，直接复用"
                        )
                        finished.completeOnce(
                            continuation,
                            GrayUpgradeDownloadResult.Success(targetFile.absolutePath)
                        )
                    } else if (XYDownloader.isDownloading(downloadUrl)) {
                        XHSLog.infoAppLog(
                            TAG,
                            "灰度升级调试：下载未启动但同 URL 已在下载中，目标版本=${response.versionCode}"
                        )
                        finished.completeOnce(continuation, GrayUpgradeDownloadResult.AlreadyRunning)
                    } else {
                        XHSLog.errorAppLog(
                            TAG,
                            "灰度升级调试：下载任务启动失败，目标版本=${response.versionCode}"
                        )
                        finished.completeOnce(
                            continuation,
                            GrayUpgradeDownloadResult.Failed(FAIL_DOWNLOAD_NOT_STARTED)
                        )
                    }
                }
            } catch (error: RuntimeException) {
                // A RuntimeException while starting the request becomes Failed with
                // download_runtime_failed; other throwable types are not caught here.
                XHSLog.errorAppLogWithThrowable(
                    TAG,
                    "灰度升级调试：下载器运行异常，目标版本=${response.versionCode}",
                    error
                )
                finished.completeOnce(
                    continuation,
                    GrayUpgradeDownloadResult.Failed(FAIL_DOWNLOAD_RUNTIME)
                )
            }
        }
    }

    /**
     * Only the first call that flips the flag from false to true can resume, so a late onCancel
     * after onError, or a callback after the start branch has already resolved, is ignored. The
     * isActive check skips resuming a coroutine that was already cancelled.
     */
    private fun AtomicBoolean.completeOnce(
        continuation: CancellableContinuation<GrayUpgradeDownloadResult>,
        result: GrayUpgradeDownloadResult
    ) {
        if (compareAndSet(false, true) && continuation.isActive) {
            continuation.resume(result)
        }
    }

    private companion object {
        private const val TAG = "dian-GrayUpgradeDownloader"
        private const val TAG_GRAY_UPGRADE = "gray_upgrade"
        /**
         * Reason strings carried by Failed; onError uses the downloader's own message instead
         * whenever one is given.
         */
        private const val FAIL_TARGET_DIR_MISSING = "target_dir_missing"
        private const val FAIL_DOWNLOAD_ERROR = "download_error"
        private const val FAIL_DOWNLOAD_PATH_EMPTY = "download_path_empty"
        private const val FAIL_DOWNLOAD_NOT_STARTED = "download_not_started"
        private const val FAIL_DOWNLOAD_RUNTIME = "download_runtime_failed"
    }
}
