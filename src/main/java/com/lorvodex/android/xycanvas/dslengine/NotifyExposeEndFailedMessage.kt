/*
 * Failure text for notifyExposeEnd, recording the renderer's uniqueId and whether the call was
 * recursive.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class NotifyExposeEndFailedMessage(
    private val uniqueId: String,
    private val recursive: Boolean
) : () -> String {

    override fun invoke() = "failed to notifyExposeEnd with render '$uniqueId',recursive=$recursive"
}
