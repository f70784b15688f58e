/*
 * Deferred log text for a TemplateLoadException from loadTemplateWithStrategy, showing params.name
 * plus the wrapped error's errorCode and errorMessage, read when invoke runs.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateLoadException
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateWithStrategy: loading error 模板
 */
internal class LoadTemplateWithStrategyFailedMessage(
    private val params: UnifiedTemplateLoadParams,
    private val e: TemplateLoadException
) : Function0<String> {
    override fun invoke(): String = "loadTemplateWithStrategy: failed ${params.name} code=${e.error.errorCode} msg=${e.error.errorMessage}"
}
