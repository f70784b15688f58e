/*
 * Deferred log text for the start of loadTemplateWithStrategy, built only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateWithStrategy: started loading template 模板
 */
internal class LoadTemplateWithStrategyStartMessage(private val params: UnifiedTemplateLoadParams) : Function0<String> {
    /**
     * The two literals are joined so the line lists name, version, strategy and initWaitStrategy
     * in order.
     */
    override fun invoke(): String =
        "loadTemplateWithStrategy: start name=${params.name} version=${params.version} " +
                "strategy=${params.strategy} initWait=${params.initWaitStrategy}"
}
