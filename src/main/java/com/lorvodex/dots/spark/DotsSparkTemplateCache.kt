/*
 * Keeps a process-wide map from template name to XYSparkTemplate, filled by putTemplate and read
 * by getTemplate. The map has no locking and both methods are marked @MainThread, so callers must
 * stay on the main thread.
 */
package com.lorvodex.dots.spark

import androidx.annotation.MainThread
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xyspark.data.XYSparkTemplate

/**
 * 运行时模板缓存（按模板名存取，主线程访问）
 */
internal object DotsSparkTemplateCache {

    private val templates = mutableMapOf<String, XYSparkTemplate>()

    @MainThread
    fun putTemplate(templateName: String, template: XYSparkTemplate) {
        if (PatchProxy.proxyVoid2Para(templateName, template, this, DotsSparkTemplateCache::class.java, 23301)) return
        // Putting an existing name replaces the earlier template.
        templates[templateName] = template
    }

    @MainThread
    fun getTemplate(templateName: String): XYSparkTemplate? {
        val patchProxy = PatchProxy.proxy1Para(templateName, this, DotsSparkTemplateCache::class.java, 23298)
        if (patchProxy.isSupported) {
            return patchProxy.result as XYSparkTemplate?
        }
        return templates[templateName]
    }
}
