/*
 * Reconciles local templates with the server. It reads every stored entry and reports the name and
 * version of each one whose dsl.json is on disk. It posts that list to the sync service, applies
 * the returned cleanups, and then queues downloads for the returned templates. The database read
 * and the network call both use blockingGet, so the calling thread waits on them. An error in a
 * single entry is logged and skipped, while any other error ends the whole sync with one error
 * log.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.template.data.TemplatesResponse
import com.lorvodex.download.downloader.request.DownloadPriority
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 同步模板状态
 */
object SyncTemplateAction : () -> Unit {

    override fun invoke() {
        try {
            val all = DslTemplateManager.dao.getAll().blockingGet()
            val diffs = JSONArray()
            all.forEach {
                try {
                    // Entries whose url contains /test/ are left out of the report.
                    if (it.url.contains("/test/")) return@forEach
                    // For name "card" and version 3 this checks templateDir/card/3/dsl.json, and
                    // entries without that file are not reported.
                    val dslFile = DslTemplateManager.templateDir +
                        File.separator + it.name + File.separator + it.version +
                        File.separator + "dsl.json"
                    val file = File(dslFile)
                    if (file.exists()) {
                        val diff = JSONObject()
                        diff.put("template_name", it.name)
                        diff.put("template_version_code", it.version)
                        diffs.put(diff)
                    }
                } catch (e: Throwable) {
                    Logger.logError("DslTemplateManager", e,
                        message = SyncLocalTemplateScanFailedMessage(e))
                }
            }
            val jsonParam = JSONObject()
            jsonParam.put("diffs", diffs)
            val json = jsonParam.toString()

            Logger.logInfo(
                "DslTemplateManager",
                message = SyncParamsMessage(json)
            )

            // The body is the {"diffs":[...]} JSON built above, and the cast assumes the service
            // returns a TemplatesResponse.
            val templateResponse = DslTemplateManager.templateService.sync(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            ).blockingGet() as TemplatesResponse
            // 执行清理操作
            DslTemplateManager.processCleanUp(templateResponse.cleanups)

            Logger.logInfo(
                "DslTemplateManager",
                message = SyncResponseMessage(templateResponse)
            )
            // map is used only for its side effects: each template either returns early or starts
            // a download, and the resulting list is discarded.
            templateResponse.templates.map {
                try {
                    if (DslExpUtils.disallowDownloadMap.containsKey(it.name)) {
                        return@map
                    }
                    val templateInfo = DslTemplateInfo(it.name, it.version, it.url, it.md5)
                    // Priority starts at background, becomes normal if the name is in the high
                    // list, and becomes urgent if it is in top. Top is checked last, so a name in
                    // both lists gets urgent.
                    var priority = DownloadPriority.DOWNLOAD_BACKGROUND
                    templateResponse.priority?.high?.forEach { high ->
                        if (high.name == templateInfo.name) {
                            priority = DownloadPriority.DOWNLOAD_NORMAL
                        }
                    }
                    templateResponse.priority?.top?.forEach { top ->
                        if (top.name == templateInfo.name) {
                            priority = DownloadPriority.DOWNLOAD_URGENT
                        }
                    }
                    // The response entry is passed to the callback so that its minAndroidVersion
                    // is stored after a successful download.
                    DslTemplateManager.downloadTemplate(templateInfo, SyncDownloadCallback(it), priority)
                } catch (e: Throwable) {
                    Logger.logError("DslTemplateManager", e,
                        message = SyncDownloadExceptionMessage(e))
                }
            }
        } catch (e: Throwable) {
            Logger.logError("DslTemplateManager", e,
                message = SyncFailedMessage(e))
        }
    }
}
