/*
 * Deferred log text reporting that a preset template loaded for params.name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

import kotlin.jvm.internal.Ref

/**
 * loadTemplateInternal: 成功加载预设模板
 */
internal class LoadTemplateInternalPresetLoadedMessage(
    private val params: UnifiedTemplateLoadParams,
    private val presetTemplate: Ref.ObjectRef<Template?>
) : Function0<String> {
    /**
     * The version is read through the shared Ref holder at invoke time, so it reflects whatever
     * the holder contains then; a null element gives text such as card_null.
     */
    override fun invoke(): String = "loadTemplateInternal: preset template loaded ${params.name}_${presetTemplate.element?.version}"
}
