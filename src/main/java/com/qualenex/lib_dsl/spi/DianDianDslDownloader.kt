/*
 * Adapts the callback-based XYDownloader to the download styles that TemplateDownloader asks for.
 * downloadSync blocks the calling thread on a CountDownLatch until onError, onCancel or onFinished
 * fires, then returns the captured path, error and cancel flag as a Triple. download wraps the
 * same call in a Single that succeeds only with a non-empty local path, and turns an error, a
 * cancel, an empty path or a refused start into an error. downloadTemplate and raisePriority pass
 * straight through to XYDownloader.
 */
package com.qualenex.lib_dsl.spi

import com.qualenex.common.downloader.XYDownloader
import com.lorvodex.android.xycanvas.template.TemplateDownloader
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.downloaderv2.data.DownloadV2Request
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Single
import java.util.concurrent.CountDownLatch

/**
 * @Description: DSL 模板下载器，委托 [XYDownloader] 下载模板文件
 */
class DianDianDslDownloader : TemplateDownloader {

    /**
     * 同步下载，等待 XYDownloader 的异步回调完成后返回。
     * 使用 CountDownLatch 将回调式 API 桥接为同步调用。
     */
    override fun downloadSync(url: String, md5: String, downloadDir: String): Triple<String, Throwable?, Boolean> {
        XHSLog.r(TAG, "downloadSync: url=$url")

        // A count of one: whichever of onError, onCancel or onFinished runs first releases the
        // waiting thread, and further countDown calls on a zero latch do nothing.
        val latch = CountDownLatch(1)
        // These are written inside the callback and read after await, and the latch's
        // countDown/await pairing makes those writes visible here. The path stays empty unless
        // onFinished supplies one.
        var resultPath = ""
        var resultError: Throwable? = null
        var resultCancelled = false

        XYDownloader.download(
            url = url,
            fileMD5 = md5,
            downloadDir = downloadDir,
            callback = object : IXYDownloadCallback {
                override fun onStart() {
                    XHSLog.r(TAG, "downloadSync onStart: $url")
                }

                override fun onError(errorMessage: String?) {
                    XHSLog.r(TAG, "downloadSync onError: $errorMessage")
                    resultError = RuntimeException(errorMessage ?: "Download failed")
                    latch.countDown()
                }

                override fun onCancel() {
                    resultCancelled = true
                    latch.countDown()
                }

                override fun onFinished(localPath: String?) {
                    XHSLog.r(TAG, "downloadSync onFinished: $url")
                    // A null path is stored as an empty string, so the caller gets "" with a null
                    // error in that case.
                    resultPath = localPath ?: ""
                    latch.countDown()
                }

                // 不处理进度
                override fun onProgress(progress: Int) {}
            }
        )

        try {
            latch.await()
        } catch (e: InterruptedException) {
            // An interrupt ends the wait early, so the Triple may carry an empty path with this
            // InterruptedException as its error.
            resultError = e
        }

        // The order is (local path, error or null, cancelled flag). For example, a cancel yields
        // ("", null, true) and a finished download yields (path, null, false).
        return Triple(resultPath, resultError, resultCancelled)
    }

    /**
     * 使用 DownloadV2Request 下载模板文件。
     */
    override fun downloadTemplate(request: DownloadV2Request) {
        XHSLog.r(TAG, "downloadTemplate: biz=${request.biz}, url = ${request.url}")
        // This call is fire-and-forget: nothing is returned or awaited here.
        XYDownloader.download(request)
    }

    /**
     * 使用 RxJava Single 包装异步下载
     * @param entity 模板实体
     * @param downloadDir 下载目录
     * @return 返回下载后的本地文件路径
     */
    override fun download(entity: TemplateEntity, downloadDir: String): Single<String> {
        // Each subscription starts its own XYDownloader call when it subscribes.
        return Single.create { emitter ->
            val url = entity.url
            val md5 = entity.md5

            XHSLog.r(TAG, "download: name=${entity.name}, url=$url")

            // The returned flag tells whether the download was started. A false value is handled
            // below, after the callback object has been passed in.
            val success = XYDownloader.download(
                url = url,
                fileMD5 = md5,
                downloadDir = downloadDir,
                callback = object : IXYDownloadCallback {
                    override fun onStart() {
                        XHSLog.c(TAG, "download onStart: ${entity.name}")
                    }

                    override fun onError(errorMessage: String?) {
                        XHSLog.h(TAG, "download onError: ${entity.name}, error=$errorMessage")
                        // Emission is skipped once the subscriber has disposed, so a late callback
                        // is dropped.
                        if (!emitter.isDisposed) {
                            emitter.onError(RuntimeException(errorMessage ?: "Download failed"))
                        }
                    }

                    override fun onCancel() {
                        XHSLog.z(TAG, "download onCancel: ${entity.name}")
                        if (!emitter.isDisposed) {
                            emitter.onError(RuntimeException("Download cancelled"))
                        }
                    }

                    override fun onFinished(localPath: String?) {
                        // Only a non-null, non-empty path counts as success. For example,
                        // onFinished("") ends in an IllegalStateException error.
                        if (!localPath.isNullOrEmpty()) {
                            XHSLog.r(TAG, "download onFinished: ${entity.name}, path=$localPath")
                            if (!emitter.isDisposed) {
                                emitter.onSuccess(localPath)
                            }
                        } else {
                            XHSLog.h(TAG, "download onFinished: ${entity.name}, localPath is empty")
                            if (!emitter.isDisposed) {
                                emitter.onError(
                                    IllegalStateException("Download finished but localPath is empty")
                                )
                            }
                        }
                    }

                    // 不处理进度
                    override fun onProgress(progress: Int) {}
                }
            )

            // When XYDownloader refuses to start, the Single is failed here instead of waiting for
            // a callback.
            if (!success) {
                XHSLog.h(TAG, "download: failed to start download for ${entity.name}")
                if (!emitter.isDisposed) {
                    emitter.onError(RuntimeException("Failed to start download"))
                }
            }
        }
    }

    override fun raisePriority(biz: String, source: String) {
        XYDownloader.raisePriority(biz, source)
    }

    companion object {
        private const val TAG = "dian-DslDownloader"
    }
}
