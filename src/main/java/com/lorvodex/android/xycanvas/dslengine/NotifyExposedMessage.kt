/*
 * Log text for a notifyExposed call, e.g. "notifyExposed with render 'a1',recursive=true".
 */
package com.lorvodex.android.xycanvas.dslengine

internal class NotifyExposedMessage(
    private val uniqueId: String,
    private val recursive: Boolean
) : () -> String {

    override fun invoke() = "notifyExposed with render '$uniqueId',recursive=$recursive"
}
