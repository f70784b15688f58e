/*
 * Fixed log text for a failed host version name lookup.
 */
package com.lorvodex.android.xycanvas.internal

internal object HostVersionNameFailureMessage : () -> String {
    override fun invoke(): String = "get version name failed"
}
