/*
 * Appends a fixed injectClickEvent error suffix to the given tag on each call.
 */
package com.lorvodex.android.xycanvas.internal

internal class InjectClickEventErrorMessage(
    private val tag: String
) : () -> String {

    override fun invoke(): String = "$tag injectClickEvent error"
}
