/*
 * Returns the constructor-supplied message verbatim whenever this function is invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class IsContainsComponentByTypeMessage(
    private val msg: String
) : () -> String {

    override fun invoke(): String = msg
}
