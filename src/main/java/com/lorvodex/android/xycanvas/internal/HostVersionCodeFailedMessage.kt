/*
 * Singleton supplier of a fixed message about a failed version code lookup.
 */
package com.lorvodex.android.xycanvas.internal

internal object HostVersionCodeFailedMessage : () -> String {
    override fun invoke(): String = "get version code failed"
}
