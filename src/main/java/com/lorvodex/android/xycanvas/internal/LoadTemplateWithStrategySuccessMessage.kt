/*
 * Deferred log text for a successful strategy load; the version comes from the loaded template
 * rather than params, and loadTimeMs gets an ms suffix, e.g. 42 gives cost=42ms.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * 模板 loadTemplateWithStrategy: loaded 模板
 */
internal class LoadTemplateWithStrategySuccessMessage(
    private val params: UnifiedTemplateLoadParams,
    private val result: UnifiedTemplateManagerImpl.LoadResult
) : Function0<String> {
    override fun invoke(): String = "loadTemplateWithStrategy: success ${params.name}_${result.template.version} source=${result.source} cost=${result.loadInfo.loadTimeMs}ms"
}
