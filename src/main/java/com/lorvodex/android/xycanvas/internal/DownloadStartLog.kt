/*
 * Builds the log text for the start of a template download, with name, version, the chosen
 * priority (printed as null when absent) and the source URL.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.download.downloader.request.DownloadPriority

internal class DownloadStartLog(
    private val entity: TemplateEntity,
    private val priority: DownloadPriority?
) : () -> String {
    override fun invoke(): String {
        return "impl download 开始下载模板~${entity.name}_${entity.version}, priority=$priority, url=${entity.url}"
    }
}
