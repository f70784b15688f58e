/*
 * Error text for a failed findComponentByTag lookup, naming the template's uniqueId and the tag
 * searched.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class FindComponentByTagFailedMessage(
    private val uniqueId: String,
    private val tag: String
) : () -> String {

    override fun invoke() = "failed to findComponentByTag() for template '$uniqueId', tag=$tag"
}
