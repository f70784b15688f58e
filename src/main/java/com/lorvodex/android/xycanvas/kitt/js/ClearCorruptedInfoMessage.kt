/*
 * Stateless singleton that returns the same fixed message text on every invoke.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal object ClearCorruptedInfoMessage : Function0<String> {
    override fun invoke(): String = "Clear corrupted JS SDK info from XhsKV"
}
