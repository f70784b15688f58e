/*
 * Holds a prebuilt message and hands it back unchanged on each call.
 */
package com.lorvodex.android.xycanvas.internal

internal class FindComponentByTagMessage(
    private val msg: String
) : () -> String {

    override fun invoke(): String = msg
}
