/*
 * Ranks a template for download order by looking up its name in the response's priority lists.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.android.xycanvas.template.data.TemplatesResponse

internal class DownloadPriorityOrder(
    private val response: TemplatesResponse,
) : (TemplateEntity) -> Int {
    override fun invoke(entity: TemplateEntity): Int {
        // Top is checked first, so a name listed in both top and high gets 0; a null priority or
        // list falls through to 2.
        return when {
            response.priority?.top?.any { it.name == entity.name } == true -> 0
            response.priority?.high?.any { it.name == entity.name } == true -> 1
            else -> 2
        }
    }
}
