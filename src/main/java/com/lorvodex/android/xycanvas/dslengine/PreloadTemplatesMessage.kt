/*
 * Log text reporting the preload flag, e.g. "enablePreloadTemplates=false".
 */
package com.lorvodex.android.xycanvas.dslengine

internal class PreloadTemplatesMessage(private val enabled: Boolean) : () -> String {

    override fun invoke() = "enablePreloadTemplates=$enabled"
}
