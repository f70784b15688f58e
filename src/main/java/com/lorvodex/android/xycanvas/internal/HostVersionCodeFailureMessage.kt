/*
 * Fixed log text for a failed host version code lookup.
 */
package com.lorvodex.android.xycanvas.internal

internal object HostVersionCodeFailureMessage : () -> String {
    override fun invoke(): String = "get version code failed"
}
