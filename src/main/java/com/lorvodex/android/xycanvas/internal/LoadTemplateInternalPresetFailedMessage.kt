/*
 * Deferred log text for a failed preset template load, showing params.presetPath and the error
 * message; both are read when invoke runs, not when the object is built.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateInternal: 加载预设模板失败
 */
internal class LoadTemplateInternalPresetFailedMessage(
    private val params: UnifiedTemplateLoadParams,
    private val error: Throwable
) : Function0<String> {
    override fun invoke(): String = "loadTemplateInternal: preset template failed presetPath=${params.presetPath}: ${error.message}"
}
