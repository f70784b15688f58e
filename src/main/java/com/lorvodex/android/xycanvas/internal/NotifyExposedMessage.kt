/*
 * Returns the message given at construction, unchanged, each time it is invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class NotifyExposedMessage(private val msg: String) : () -> String {

    override fun invoke(): String = msg

}
