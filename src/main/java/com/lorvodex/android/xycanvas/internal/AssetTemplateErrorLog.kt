/*
 * Lazily builds a log message for a failed asset template load, embedding the throwable's toString
 * form, which includes its class name and any message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class AssetTemplateErrorLog(private val it: Throwable) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, AssetTemplateErrorLog::class.java, 73776)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadAssetTemplateInternal2 error: $it"
    }
}
