/*
 * Log text that CreateRendererLogAction emits once the new renderer has been stored.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class FinishCreatingRenderMessage(private val uniqueId: String) : () -> String {
    override fun invoke() = "finish creating render '$uniqueId'"
}
