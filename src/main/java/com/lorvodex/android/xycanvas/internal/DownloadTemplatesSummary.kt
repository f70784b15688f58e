/*
 * Builds one summary log line comparing the number of templates the response listed with the
 * number left after filtering, plus the concurrency limit and each pending name_version pair.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.android.xycanvas.template.data.TemplatesResponse

internal class DownloadTemplatesSummary(
    private val response: TemplatesResponse,
    private val list: List<TemplateEntity>,
    private val maxConcurrent: Int
) : () -> String {
    override fun invoke(): String {
        return "downloadTemplates: 服务端返回${response.templates.size}个模板, 过滤后${list.size}个待下载, maxConcurrent=$maxConcurrent: ${list.map { "${it.name}_${it.version}" }}"
    }
}
