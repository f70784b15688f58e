/*
 * Builds, when invoked, the failure message for loading a built-in template, including the preset
 * path tried.
 */
package com.lorvodex.android.xycanvas.internal

class LoadPresetTemplateErrorLambda(private val presetPath: String) : () -> String {
    override fun invoke(): String {
        return "DSL加载内置模版失败-loadPresetTemplate:path=" + presetPath;
    }
}
