/*
 * Reads the first item of the primary clip as text. It returns null and logs the error when the
 * clipboard service or clip can't be obtained, and returns null when there is no clip or no item.
 */
package com.lorvodex.rn.bridge.utils

import android.content.ClipboardManager
import android.content.Context
import com.lorvodex.xhs.log.XHSLog

object XhsClipboardUtil {


    fun getClipboardText(context: Context): String? {
        val cm: ClipboardManager
        try {
            cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable("ClipboardUtil", e)
            return null
        }
        val clipData = try {
            cm.primaryClip
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable("ClipboardUtil", e)
            return null
        }
        if (clipData == null) return null
        var resultString: String? = null
        if (clipData.itemCount > 0) {
            val item = clipData.getItemAt(0)
            // An item without text yields null here.
            resultString = item.text?.toString()
        }
        return resultString
    }
}
