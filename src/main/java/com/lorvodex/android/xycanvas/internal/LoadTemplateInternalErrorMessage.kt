/*
 * Deferred log text for a failure while loading a downloaded template; params.name and
 * error.message are read each time invoke runs, not at construction.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateInternal: 加载下载的模板发生错误
 */
internal class LoadTemplateInternalErrorMessage(
    private val params: UnifiedTemplateLoadParams,
    private val error: Throwable
) : Function0<String> {
    override fun invoke(): String = "loadTemplateInternal: error loading downloaded template ${params.name}: ${error.message}"
}
