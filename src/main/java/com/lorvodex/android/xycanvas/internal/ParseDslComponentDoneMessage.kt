/*
 * Builds the parseDslComponent done banner, joining template name and version with an underscore,
 * e.g. card and 3 give card_3.
 */
package com.lorvodex.android.xycanvas.internal

internal class ParseDslComponentDoneMessage(private val impl: DslRendererImpl) : () -> String {

    override fun invoke(): String =
        """==========>${impl.template.name}_${impl.template.version} parseDslComponent done <======"""
}
