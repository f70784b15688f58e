/*
 * Keeps a process-wide in-memory map from template md5 to TemplateInfo.
 */
package com.lorvodex.android.xycanvas.internal.cache

import com.lorvodex.android.xycanvas.template.Template

internal object TemplateProvider {

    private val templateInfoCached: HashMap<String, TemplateInfo> = HashMap()

    fun cache(template: Template, templateInfo: TemplateInfo) {
        // A later template with the same md5 replaces the earlier entry.
        templateInfoCached[template.md5] = templateInfo
    }

    fun fetchTemplateInfo(md5: String): TemplateInfo? {
        return templateInfoCached[md5]
    }
}
