/*
 * Log text that CreateRendererLogAction emits before creating the renderer for a uniqueId.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class CreatingRenderMessage(private val uniqueId: String) : () -> String {
    override fun invoke() = "creating render '$uniqueId'..."
}
