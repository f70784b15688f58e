/*
 * Builds the log line for the JS on-ready step when invoked; a missing root component is logged as
 * 0.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerReadyLog(
    private val renderer: DslRendererImpl
) : Function0<String> {
    
    override fun invoke(): String {
        return "tryDealJSOnReady template=${renderer.template.name} root=${renderer.rootComponent?.hashCode() ?: 0}"
    }
}
