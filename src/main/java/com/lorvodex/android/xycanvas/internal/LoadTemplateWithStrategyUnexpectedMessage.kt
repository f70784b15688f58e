/*
 * Deferred log text for an unexpected error from loadTemplateWithStrategy, giving params.name and
 * the throwable's message, which prints null when absent.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateWithStrategy: unexpected loading error 模板
 */
internal class LoadTemplateWithStrategyUnexpectedMessage(
    private val params: UnifiedTemplateLoadParams,
    private val e: Throwable
) : Function0<String> {
    override fun invoke(): String = "loadTemplateWithStrategy: unexpected error ${params.name}: ${e.message}"
}
