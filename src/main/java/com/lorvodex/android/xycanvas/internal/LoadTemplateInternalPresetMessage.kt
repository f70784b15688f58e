/*
 * Supplies the log text announcing an attempt to load the preset template at params.presetPath,
 * built only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateInternal: 尝试加载预设模板
 */
internal class LoadTemplateInternalPresetMessage(
    private val params: UnifiedTemplateLoadParams
) : Function0<String> {
    override fun invoke(): String = "loadTemplateInternal: try load preset presetPath=${params.presetPath}"
}
