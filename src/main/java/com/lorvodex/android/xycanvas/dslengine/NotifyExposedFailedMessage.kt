/*
 * Failure counterpart of NotifyExposedMessage, carrying the same uniqueId and recursive flag in
 * its text.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class NotifyExposedFailedMessage(
    private val uniqueId: String,
    private val recursive: Boolean
) : () -> String {

    override fun invoke() = "failed to notifyExposed with render '$uniqueId',recursive=$recursive"
}
