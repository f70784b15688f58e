/*
 * Keeps TemplateInfo in a process-wide map keyed by the template's md5. Templates with equal md5
 * share one entry, and a later cache call replaces the earlier one.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal object TemplateCache {

    private val templateInfoCached = HashMap<String, TemplateInfo>()

    fun cache(template: Template, templateInfo: TemplateInfo) {
        templateInfoCached[template.md5] = templateInfo
    }

    fun fetchTemplateInfo(md5: String): TemplateInfo? {
        return templateInfoCached[md5]
    }

    internal fun removeCache(template: Template) {
        templateInfoCached.remove(template.md5)
    }
}
