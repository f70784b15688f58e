/*
 * Copies a ClipData into the system clipboard after first asking PatchProxy, which ends the call
 * early when it returns true. If the clipboard service is not a ClipboardManager, the safe cast
 * gives null and nothing is copied.
 */
package com.lorvodex.android.pasteboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.lorvodex.robust.PatchProxy

/**
 * Provide utilities for clipboard service.
 */
class XYPasteboardManager(val context: Context) {
    fun copyToClipboard(clip: ClipData, callerClass: Class<*>) {
        if (PatchProxy.proxyVoid2Para(
                clip,
                callerClass,
                this,
                XYPasteboardManager::class.java,
                1511
            )
        ) {
            return
        }
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboardManager?.setPrimaryClip(clip)
    }
}
