/*
 * Formats an invokeCallback error text naming the renderer's template as name_version, read at
 * invocation time.
 */
package com.lorvodex.android.xycanvas.internal

internal class InvokeCallbackErrorMessage(private val impl: DslRendererImpl) : () -> String {

    override fun invoke(): String =
        "invokeCallback template(${impl.template.name}_${impl.template.version}) error"
}
