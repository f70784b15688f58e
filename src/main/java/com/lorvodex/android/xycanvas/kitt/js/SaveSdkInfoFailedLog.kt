/*
 * Builds the error text logged when saving SDK info to XhsKV fails, and takes the failure detail
 * from the held Throwable.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class SaveSdkInfoFailedLog(private val e: Throwable) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, SaveSdkInfoFailedLog::class.java, 78201).let { result ->
            if (result.isSupported) return@let result.result as String
            // If the Throwable has no message, the template prints the word null.
            return@let "Save SDK info to XhsKV failed: ${e.message}"
        }
}
