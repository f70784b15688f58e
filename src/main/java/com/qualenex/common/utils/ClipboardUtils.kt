/*
 * Copies plain text to the system clipboard and reads back the first clipboard item as a string,
 * returning false or null instead of throwing.
 */
package com.qualenex.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object ClipboardUtils {
    /**
     * 复制到剪贴板
     */
    fun copy(context: Context?, label: CharSequence?, text: CharSequence?): Boolean {
        // A null context reports failure without touching the clipboard.
        if (context == null) {
            return false
        }
        try {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText(label, text)
            )
            return true
        } catch (e: Exception) {
            XHSLog.errorThrowable(BusinessType.APP_LOG, "SecurityException", e)
            return false
        }
    }

    /**
     * Returns the text of the first clipboard item, or null if there is none.
     */
    fun getClipboardText(context: Context): String? {
        val clip: ClipData
        try {
            val clm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clip = clm.primaryClip ?: return null
        } catch (e: Exception) {
            // A missing service and a null primary clip both give null.
            return null
        }
        if (clip.itemCount > 0) {
            val text = clip.getItemAt(0).text
            return text?.toString()
        }
        return null
    }
}
