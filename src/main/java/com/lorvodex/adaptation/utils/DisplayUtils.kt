/*
 * Returns the screen height in pixels from the context's display metrics, unless PatchProxy
 * supplies a result first.
 */
package com.lorvodex.adaptation.utils

import android.content.Context
import com.lorvodex.robust.PatchProxy

object DisplayUtils {

    fun getScreenHeight(context: Context): Int {
        val proxyResult = PatchProxy.proxy1Para(context, this, DisplayUtils::class.java, 1463)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return context.resources.displayMetrics.heightPixels
    }
}
