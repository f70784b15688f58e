/*
 * Wraps a caller-built message string and returns it unchanged whenever invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class FindComponentByNidMessage(
    private val msg: String
) : () -> String {

    override fun invoke(): String = msg
}
