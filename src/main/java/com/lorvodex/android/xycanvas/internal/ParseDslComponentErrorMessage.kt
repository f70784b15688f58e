/*
 * Formats a parseDslComponent failure text with the template's name_version and the throwable's
 * message, which prints as null when absent.
 */
package com.lorvodex.android.xycanvas.internal

internal class ParseDslComponentErrorMessage(
    private val impl: DslRendererImpl,
    private val e: Throwable
) : () -> String {

    override fun invoke(): String =
        "parseDslComponent template(${impl.template.name}_${impl.template.version}) error=${e.message}"
}
