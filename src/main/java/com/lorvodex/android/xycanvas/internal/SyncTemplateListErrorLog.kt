/*
 * Singleton supplying a fixed message for a template list sync error.
 */
package com.lorvodex.android.xycanvas.internal

internal object SyncTemplateListErrorLog : () -> String {
    override fun invoke(): String {
        return "sync template list error"
    }
}
