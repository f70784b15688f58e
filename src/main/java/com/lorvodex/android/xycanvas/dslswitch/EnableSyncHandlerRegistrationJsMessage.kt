/*
 * Lazily formats a log line showing the raw JSON string it was given.
 */
package com.lorvodex.android.xycanvas.dslswitch

internal class EnableSyncHandlerRegistrationJsMessage(private val json: String) : () -> String {
    override fun invoke(): String {
        return "enableSyncHandlerRegistration json=$json"
    }
}
