/*
 * Builds, on invocation, the log text for a failed JS SDK update from the held throwable's
 * message.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Log message for a failed JS SDK update.
 */
class TryUpdateDslJsSdkError(private val throwable: Throwable) : () -> String {

    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TryUpdateDslJsSdkError::class.java, 77544)
        if (result.isSupported) return result.result as String
        // A null message prints as null.
        return "tryUpdateDslJsSdk error: ${throwable.message}"
    }
}
