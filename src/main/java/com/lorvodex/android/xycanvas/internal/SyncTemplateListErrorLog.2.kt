package com.lorvodex.android.xycanvas.internal

/**
 * Fixed text only; this message carries no details about the error.
 */
internal object SyncTemplateListErrorLog : () -> String {
    override fun invoke(): String = "sync template list error"
}
