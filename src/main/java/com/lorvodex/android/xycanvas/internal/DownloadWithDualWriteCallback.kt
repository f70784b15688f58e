/*
 * Handles one template zip download: on success it unzips into tempDir, checks the extracted
 * structure and md5, runs manager.dualWrite, then stores the entity through manager.dao and
 * reports success. Each failure stage logs, reports its own negative code to the optional external
 * callback (and, except on cancel, to DslDownloadMonitor), and stops. The post-download work runs
 * as one Runnable, either on the calling thread or on an unzip pool, and its finally block deletes
 * tempDir however it ends.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.template.DslDownloadMonitor
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.download.downloaderv2.callback.IXYDownloadCallbackV2
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestTracker
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

/**
 * 下载回调：下载成功后解压、md5 校验、双写并写库；
 * 按开关在当前线程或解压线程池中执行，结束后清理临时目录
 */
internal class DownloadWithDualWriteCallback(
    private val info: DslTemplateInfo,
    private val externalCallback: DslDownloadCallback?,
    private val tempDir: String,
    private val manager: TemplateManagerImpl,
    private val entity: TemplateEntity
) : IXYDownloadCallbackV2 {


    override fun onTaskBegin(tracker: DownloadV2RequestTracker) = Unit

    override fun onConnected(tracker: DownloadV2RequestTracker) {
        Logger.logError("UnifiedTemplateManager") { "onConnected: ${info.name}_${info.version}" }
        DslDownloadMonitor.onConnected(info.name, info.version)
    }

    /**
     * Cancellation only notifies the external callback with code -1; unlike onTaskError, nothing
     * is sent to DslDownloadMonitor.
     */
    override fun onTaskCancel(tracker: DownloadV2RequestTracker) {
        Logger.logError("UnifiedTemplateManager") { "onTaskCancel: ${info.name}_${info.version}" }
        externalCallback?.safeDispatchFailedCallback(info, -1, "下载已取消")
    }

    override fun onTaskError(tracker: DownloadV2RequestTracker) {
        Logger.logError("UnifiedTemplateManager") { "onTaskError: ${info.name}_${info.version} " }
        DslDownloadMonitor.downloadFailed(info.name, info.version, -1, "zip包下载失败!")
        externalCallback?.safeDispatchFailedCallback(info, -1, "zip包下载失败!")
    }

    override fun onTaskSuc(tracker: DownloadV2RequestTracker, localPath: String) {
        Logger.logError("UnifiedTemplateManager") { "onTaskSuc: ${info.name}_${info.version}" }
        // Every return@Runnable below still passes through the finally block, so tempDir is
        // deleted on success, on each failure code and on exceptions.
        val job = Runnable {
            val sep = File.separator
            try {
                // The inner try keeps extraction problems, including exceptions thrown by the
                // structure check, on code -2, separate from the -5 used by the outer catch.
                try {
                    FileUtils.unzipFilePath(localPath, tempDir)

                    // The archive is expected to extract into a folder named after the template;
                    // for example, tempDir "/t" and name "foo" give "/t/foo".
                    val structureOk = manager.checkTemplateAvailable("$tempDir${sep}${info.name}")
                    if (!structureOk) {
                        Logger.logError("UnifiedTemplateManager") {
                            "downloadWithDualWrite: unzip incomplete, missing dsl.json ${info.name}_${info.version}"
                        }
                        DslDownloadMonitor.downloadFailed(
                            info.name,
                            info.version,
                            -2,
                            "解压失败：缺少产物"
                        )
                        externalCallback?.safeDispatchFailedCallback(info, -2, "解压失败：缺少产物")
                        return@Runnable
                    }
                } catch (e: Throwable) {
                    Logger.logError("UnifiedTemplateManager", e) { "downloadWithDualWrite: unzip failed ${info.name}_${info.version}: ${e.message}" }
                    DslDownloadMonitor.downloadFailed(
                        info.name,
                        info.version,
                        -2,
                        e.message ?: "解压异常"
                    )
                    externalCallback?.safeDispatchFailedCallback(info, -2, e.message ?: "解压异常")
                    return@Runnable
                }

                val templatePath = "$tempDir${sep}${info.name}"
                // A false result reports code -3 and passes along the message returned by the
                // check.
                val (md5Ok, md5Msg) = manager.unzipMd5CheckV2(templatePath)
                if (!md5Ok) {
                    Logger.logError("UnifiedTemplateManager") {
                        "downloadWithDualWrite: md5 check failed ${info.name}_${info.version}: $md5Msg"
                    }
                    DslDownloadMonitor.downloadFailed(info.name, info.version, -3, md5Msg)
                    externalCallback?.safeDispatchFailedCallback(info, -3, md5Msg)
                    return@Runnable
                }

                Logger.logError("UnifiedTemplateManager") {
                    "downloadWithDualWrite: start dualWrite ${info.name}_${info.version}"
                }
                // A false result reports code -4, and no database row is written for this
                // download.
                val dualWriteSuccess = manager.dualWrite(info, templatePath)
                if (!dualWriteSuccess) {
                    Logger.logError("UnifiedTemplateManager") {
                        "downloadWithDualWrite: dualWrite failed, template unavailable ${info.name}_${info.version}"
                    }
                    DslDownloadMonitor.downloadFailed(info.name, info.version, -4, "双写失败")
                    externalCallback?.safeDispatchFailedCallback(info, -4, "双写失败")
                    return@Runnable
                }

                // The stored path points under manager.downloadedDir, not tempDir, because tempDir
                // is deleted in the finally block.
                entity.localPath = "${manager.downloadedDir}${sep}${info.name}"
                // The row is inserted and success is reported to the monitor before Template.from
                // runs, so a null template still leaves both in place while the caller receives
                // -4.
                manager.dao.insert(entity)
                DslDownloadMonitor.downloadSuccess(info.name, info.version)
                Logger.logError("UnifiedTemplateManager") {
                    "downloadWithDualWrite: all done ${info.name}_${info.version}"
                }

                val template = Template.from(entity)
                if (template != null) {
                    externalCallback?.safeDispatchSuccessCallback(info, template)
                } else {
                    externalCallback?.safeDispatchFailedCallback(info, -4, "Template.from失败")
                }
            } catch (e: Throwable) {
                Logger.logError("UnifiedTemplateManager", e) { "downloadWithDualWrite: unexpected error ${info.name}_${info.version}: ${e.message}" }
                DslDownloadMonitor.downloadFailed(
                    info.name,
                    info.version,
                    -5,
                    e.message ?: "unzip or move异常"
                )
                externalCallback?.safeDispatchFailedCallback(
                    info,
                    -5,
                    e.message ?: "unzip or move异常"
                )
            } finally {
                // runCatching keeps a deletion failure from escaping the worker or the calling
                // thread.
                runCatching { File(tempDir).deleteRecursively() }
            }
        }
        // With the switch on, the job runs synchronously on whatever thread delivered onTaskSuc;
        // otherwise it is handed off, to DSL_UNZIP_POOL when set or to the general executor when
        // null, tagged with the template name.
        if (DslExpUtils.disableMainCallback()) {
            job.run()
        } else {
            val unzipPool = TemplateManagerImpl.DSL_UNZIP_POOL
            if (unzipPool != null) {
                LightExecutor.submitToPool("dsl_unzip_${info.name}", unzipPool, job)
            } else {
                LightExecutor.execute("dsl_unzip_${info.name}", job)
            }
        }
    }

}
