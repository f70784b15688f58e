/*
 * Deferred log text for a failed preset preload, showing the entry's presetPath and the exception
 * message; a null message prints as null.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams

/**
 * preloadPresetTemplates: 预加载 preset 模板出错
 */
internal class PreloadPresetErrorMessage(private val params: DslLoadTemplateParams, private val e: Throwable) :
    () -> String {
    override fun invoke(): String {
        return "preloadPresetTemplates: error presetPath=${params.presetPath} err=${e.message}"
    }
}
