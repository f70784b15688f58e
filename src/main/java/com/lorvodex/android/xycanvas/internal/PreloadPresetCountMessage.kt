/*
 * Supplies the preloadPresetTemplates log line with the number of entries in loadParams, e.g. a
 * list of three gives count=3.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams

/**
 * preloadPresetTemplates: 输出 preset 预加载数量
 */
internal class PreloadPresetCountMessage(private val loadParams: List<DslLoadTemplateParams>) : () -> String {
    override fun invoke(): String {
        return "preloadPresetTemplates: count=${loadParams.size}"
    }
}
