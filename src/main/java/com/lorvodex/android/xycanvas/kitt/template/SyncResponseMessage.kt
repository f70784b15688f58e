/*
 * Lazily builds a sync-response log line with the template count followed by the response's own
 * string form.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.template.data.TemplatesResponse

internal class SyncResponseMessage(val response: TemplatesResponse) : () -> String {
    override fun invoke(): String = "DSL Sync 返回结果：${"size=" + response.templates.size},$response"
}
