/*
 * Formats a renderAwait failure text with template name_version and the throwable's message, which
 * prints as null when the throwable has none.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderAwaitErrorMessage(private val impl: DslRendererImpl, private val it: Throwable) :
    () -> String {

    override fun invoke(): String =
        "renderAwait template(${impl.template.name}_${impl.template.version}) error=${it.message}"
}
