/*
 * Turns download-task callbacks for one template zip into template-manager results. A connection
 * is logged and reported to the download monitor, and a cancel or error is reported as failure
 * code -1. On success, the archive is handled on a background task: unzip into tempDir, check the
 * output, verify MD5, move it into place, then optionally verify again at the destination. Each
 * failing stage calls onDownloadFailed with its own negative code and returns early.
 * onDownloadSuccess is reached only when every stage passes.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.download.downloaderv2.callback.IXYDownloadCallbackV2
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestTracker
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

/**
 * Holds one template's info, its inner result callback and the unzip directory, so each download
 * needs its own instance.
 */
class DownloadRequestCallback(
    private val templateInfo: DslTemplateInfo,
    private val callbackInner: DslTemplateManager.ITemplateDownloadCallbackInner,
    private val tempDir: String,
) : IXYDownloadCallbackV2 {

    override fun onConnected(tracker: DownloadV2RequestTracker) {
        Logger.logDebug(
            "DslTemplateManager",
            message = DslTemplateManagerDownloadV2DownloadRequest1OnConnected1(templateInfo),
        )
        // Only the name and version are passed, so the monitor tracks connections per template
        // version.
        DslDownloadMonitor.onConnected(templateInfo.name, templateInfo.version)
    }

    override fun onProgress(progress: Int) {
        super.onProgress(progress)
    }

    override fun onProgress(connectedBytes: Long, totalBytes: Long) {
        super.onProgress(connectedBytes, totalBytes)
    }

    override fun onCancel() {
        super.onCancel()
    }

    override fun onError(message: String?) {
        super.onError(message)
    }

    override fun onFinished(filePath: String?) {
        super.onFinished(filePath)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onTaskBegin(tracker: DownloadV2RequestTracker) {}

    override fun onTaskCancel(tracker: DownloadV2RequestTracker) {
        Logger.logDebug(
            "DslTemplateManager",
            message = DslTemplateManagerDownloadV2DownloadRequest1OnTaskCancel1(templateInfo),
        )
        // A cancel and an error share code -1 and differ only in message, so the inner callback
        // tells them apart only by text.
        callbackInner.onDownloadFailed(-1, "zip包下载取消!")
    }

    override fun onTaskError(tracker: DownloadV2RequestTracker) {
        callbackInner.onDownloadFailed(-1, "zip包下载失败!")
    }

    override fun onTaskSuc(tracker: DownloadV2RequestTracker, localPath: String) {
        // The unzip and move run on the named "dsl_unzip" executor rather than the download
        // callback's thread, so both outcome callbacks are invoked from that executor.
        LightExecutor.submitNamedFunctionShortIo("dsl_unzip") {
            // Joins tempDir and the template name; for example, tempDir "/cache/dsl" and name
            // "card" give "/cache/dsl/card".
            val command = "${File.separator}"
            try {
                //先解压，解压阶段的异常单独上报
                try {
                    FileUtils.unzipFilePath(
                        localPath,
                        tempDir,
                    )
                    // The template's folder inside the zip must be named exactly
                    // templateInfo.name, or this check fails with code -2.
                    if (!DslTemplateManager.checkTemplateAvailable("$tempDir$command${templateInfo.name}")) {
                        //如果解压后一致性校验都过不了
                        callbackInner.onDownloadFailed(
                            -2,
                            "解压失败：缺少产物"
                        )
                        return@submitNamedFunctionShortIo
                    }
                } catch (e: Throwable) {
                    callbackInner.onDownloadFailed(
                        -2,
                        e.message ?: "解压异常"
                    )
                    return@submitNamedFunctionShortIo
                }
                val unzippedTemplatePath = "$tempDir${command}${templateInfo.name}"
                // Returns a pair: first is the pass flag, second is the message forwarded on
                // failure.
                val md5VerifyResult = DslTemplateManager.unzipMd5Check(unzippedTemplatePath)
                if (!md5VerifyResult.first) {
                    callbackInner.onDownloadFailed(
                        -3,
                        md5VerifyResult.second
                    )
                    return@submitNamedFunctionShortIo
                }
                //校验成功，开始拷贝
                val moveResult = DslTemplateManager.moveTemplate(templateInfo, unzippedTemplatePath)
                if (!moveResult.first) {
                    callbackInner.onDownloadFailed(
                        -4,
                        moveResult.second
                    )
                    return@submitNamedFunctionShortIo
                }
                // The second MD5 check runs only when this switch is on; otherwise a successful
                // move goes straight to success.
                if (DslExpUtils.enableMoveAfterMd5Check()) {
                    //move后重新校验一次，失败则清理目标目录
                    val moveMd5VerifyResult = DslTemplateManager.unzipMd5Check(moveResult.second)
                    if (!moveMd5VerifyResult.first) {
                        // Ends up as "ok", "delete_false" or "delete_ex:<message>" and is appended
                        // to the -3 failure message, so the report shows whether the bad copy was
                        // removed.
                        var cleanupStatus = "ok"
                        try {
                            val dstDir = File(moveResult.second)
                            val ok = dstDir.deleteRecursively()
                            if (!ok) {
                                cleanupStatus = "delete_false"
                                Logger.logDebug("DslTemplateManager") {
                                    "move后校验失败，清理目标目录返回 false: ${moveResult.second}"
                                }
                            }
                        } catch (e: Throwable) {
                            cleanupStatus = "delete_ex:${e.message}"
                            Logger.logError(
                                "DslTemplateManager",
                                e,
                            ) { "move后校验失败，清理目标目录异常: ${moveResult.second}" }
                        }
                        callbackInner.onDownloadFailed(
                            -3,
                            "move后二次MD5校验失败: ${moveMd5VerifyResult.second} cleanup=$cleanupStatus"
                        )
                        return@submitNamedFunctionShortIo
                    }
                }
                //全部成功
                callbackInner.onDownloadSuccess()
            } catch (e: Throwable) {
                callbackInner.onDownloadFailed(
                    -5,
                    e.message ?: "unzip or move异常"
                )
            }
        }
    }

    override fun onWait() {
        super.onWait()
    }
}
