/*
 * Summarises a templates fetch when invoked: how many templates the response held and which remain
 * in the filtered list.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.android.xycanvas.template.data.TemplatesResponse
import com.lorvodex.robust.PatchProxy

class TemplatesDownloadSummary(
    private val response: TemplatesResponse,
    private val list: List<TemplateEntity>
) : () -> String {

    /**
     * The two counts come from different sources, response.templates.size and list.size. For
     * example, 5 returned and 2 kept as a_1 and b_2 give "server returned 5 templates, filtered to
     * 2: [a_1, b_2]", with the brackets coming from List.toString.
     */
    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, TemplatesDownloadSummary::class.java, 73355)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadTemplatesWithDualWrite: server returned ${response.templates.size} templates, " +
                "filtered to ${list.size}: ${list.map { "${it.name}_${it.version}" }}"
        }
    }
}
