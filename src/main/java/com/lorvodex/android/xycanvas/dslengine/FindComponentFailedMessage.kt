/*
 * Same shape as the by-tag message, but reports a failed findComponent lookup.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class FindComponentFailedMessage(
    private val uniqueId: String,
    private val tag: String
) : () -> String {

    override fun invoke() = "failed to findComponent() for template '$uniqueId', tag=$tag"
}
