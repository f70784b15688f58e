/*
 * A function object that always returns the message it was given.
 */
package com.lorvodex.android.xycanvas.internal

internal class TrackByTypeMessage(private val msg: String) : () -> String {
    override fun invoke() = msg
}
