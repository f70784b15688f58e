/*
 * Hands back the stored message text exactly as supplied, on every call.
 */
package com.lorvodex.android.xycanvas.internal

internal class OnDestroyMessage(private val msg: String) : () -> String {

    override fun invoke(): String = msg

}
