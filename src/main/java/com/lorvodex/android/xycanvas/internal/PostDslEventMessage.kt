/*
 * Returns the constructor-supplied event message verbatim whenever this function is invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class PostDslEventMessage(
    private val msg: String
) : () -> String {

    override fun invoke(): String = msg
}
