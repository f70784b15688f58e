/*
 * Callback surface the monitor uses to read settings from a page and hand back results.
 * Implementers supply the ignored node ids, the screenshot context, the check rectangle and result
 * reporting, while the other methods have defaults.
 */
package com.lorvodex.android.page.monitor

import android.graphics.Bitmap
import android.graphics.Rect
import com.lorvodex.android.page.monitor.parser.WhiteScreenResult
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

interface IWhitePageMonitorContext {
    fun getIgnoredNodeIds(): Set<Int>?

    fun getScreenshotContext(): ScreenshotContext?
    fun isEnabled(): Boolean = true
    fun computeCheckRect(capture: Bitmap, nodeRect: Rect): Rect
    // the default bodies are compiled into the synthetic DefaultImpls class, which the patch lookup is keyed on
    fun isSupportCheckBlank(): Boolean? {
        PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.android.page.monitor.IWhitePageMonitorContext\$DefaultImpls"), 51849).let {
            if (it.isSupported) {
                return@isSupportCheckBlank it.result as Boolean?
            }
        }
        // Returns null unless PatchProxy answers, so callers must treat the result as true, false
        // or unset.
        return null
    }
    
    // 用于判断是否只检测全白，不检测微量文字
    fun isJustCheckFullWhite(): Boolean {
        PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.android.page.monitor.IWhitePageMonitorContext\$DefaultImpls"), 51854).let {
            if (it.isSupported) {
                return@isJustCheckFullWhite it.result as Boolean
            }
        }
        // Defaults to false when PatchProxy gives no answer.
        return false
    }


    @Throws(IOException::class, JSONException::class)
    fun reportResult(result: WhiteScreenResult,captureBitmap:Bitmap,marginData: Rect,extData: JSONObject?)

    fun onCaptureFailed(reason: String) {
        // The default only forwards to PatchProxy and ignores its result, so failures are dropped
        // unless an implementer overrides it.
        PatchProxy.proxyVoid2Para(this, reason, null, Class.forName("com.lorvodex.android.page.monitor.IWhitePageMonitorContext\$DefaultImpls"), 51851)
    }
}
