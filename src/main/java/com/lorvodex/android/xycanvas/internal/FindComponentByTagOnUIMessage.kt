/*
 * Returns the message string given at construction, unchanged, every time it is called.
 */
package com.lorvodex.android.xycanvas.internal

internal class FindComponentByTagOnUIMessage(
    private val msg: String
) : () -> String {

    override fun invoke(): String = msg
}
