/*
 * Turns download events for one template zip into a success or failure on the inner callback.
 * Cancel and error both fail with code -1. A finished download is unzipped into the temp
 * directory, checked for required artifacts and md5, then moved into place by the template
 * manager. Failure codes rise with the stage reached: -2 for unzip or missing artifacts, -3 for
 * the md5 check, -4 for the move and -5 for anything else thrown.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.template.DslDownloadMonitor
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateManager
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.download.downloaderv2.callback.IXYDownloadCallbackV2
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestTracker
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

class TemplateDownloadRequestCallback(
    private val templateInfo: TemplateEntity,
    private val callbackInner: DslTemplateManager.ITemplateDownloadCallbackInner,
    private val tempDir: String,
    private val templateManager: TemplateManagerImpl
) : IXYDownloadCallbackV2 {
    override fun onTaskBegin(tracker: DownloadV2RequestTracker) {
        // no-op
    }

    override fun onConnected(tracker: DownloadV2RequestTracker) {
        Logger.logInfo("TemplateManager") {
            "impl download 建立网络链接：" + templateInfo.name + "_" + templateInfo.version
        }
        DslDownloadMonitor.onConnected(templateInfo.name, templateInfo.version)
    }

    override fun onTaskCancel(tracker: DownloadV2RequestTracker) {
        Logger.logInfo("TemplateManager") {
            "impl download cancel：" + templateInfo.name + "_" + templateInfo.version
        }
        // Cancellation uses the same code as an error, so callers can tell the two apart only by
        // the message.
        callbackInner.onDownloadFailed(-1, "zip包下载取消!")
    }

    override fun onTaskError(tracker: DownloadV2RequestTracker) {
        callbackInner.onDownloadFailed(-1, "zip包下载失败!")
    }

    override fun onTaskSuc(tracker: DownloadV2RequestTracker, localPath: String) {
        val runnable = Runnable {
            unzipAndInstall(localPath, tempDir, templateManager, templateInfo, callbackInner)
        }

        // With the switch on, unzipping runs on the thread that delivered this callback. Otherwise
        // it goes to the unzip pool if one exists, or else to the general executor.
        if (DslExpUtils.disableMainCallback()) {
            runnable.run()
        } else {
            TemplateManagerImpl.DSL_UNZIP_POOL?.let {
                LightExecutor.submitToPool("dsl_unzip_" + templateInfo.name, it, runnable)
            } ?: LightExecutor.execute("dsl_impl_unzip", runnable)
        }
    }

    private fun unzipAndInstall(
        localPath: String,
        tempDir: String,
        templateManager: TemplateManagerImpl,
        templateInfo: TemplateEntity,
        callbackInner: DslTemplateManager.ITemplateDownloadCallbackInner
    ) {
        try {
            try {
                FileUtils.unzipFilePath(localPath, tempDir)
                // The zip must unpack to a folder named after the template; e.g. temp dir /t and
                // name card give /t/card.
                val innerDir = tempDir + File.separator + templateInfo.name
                if (!templateManager.checkTemplateAvailable(innerDir)) {
                    callbackInner.onDownloadFailed(-2, "解压失败：缺少产物")
                    return
                }
            } catch (t: Throwable) {
                // Unzip errors map to -2 here, so they are not reported as the outer -5.
                callbackInner.onDownloadFailed(-2, t.message ?: "解压异常")
                return
            }

            val innerDir = tempDir + File.separator + templateInfo.name
            val (weight, errorMsg) = templateManager.unzipMd5CheckV2(innerDir)
            if (!weight) {
                callbackInner.onDownloadFailed(-3, errorMsg)
                return
            }
            // The move runs only after the md5 check passes; its second value carries the error
            // message when it fails.
            val (ok, moveOut) = templateManager.moveTemplate(templateInfo, innerDir)
            if (!ok) {
                callbackInner.onDownloadFailed(-4, moveOut)
                return
            }
            callbackInner.onDownloadSuccess()
        } catch (t: Throwable) {
            // Catches throws from the md5 check and the move, reporting them as -5.
            callbackInner.onDownloadFailed(-5, t.message ?: "unzip or move异常")
        }
    }
}
