/*
 * Gates script-side logging behind one switch. Errors go through Sentry's logcat adapter and debug
 * lines go to logcat, both tagged dsl_x_js.
 */
package com.midenor.xycanvas.jslibrary.debug

import android.util.Log
import com.lorvodex.xhs.log.XHSLog
import io.sentry.android.core.SentryLogcatAdapter

object DslJSLogger {

    /**
     * Off by default, so both log calls drop every message until this is set.
     */
    @JvmField
    var enabled: Boolean = false

    fun logError(message: String) {
        if (enabled) {
            SentryLogcatAdapter.e("dsl_x_js", "$message \n")
        }
    }

    fun logDebug(message: String) {
        if (enabled) {
            Log.d("dsl_x_js", "$message \n")
        }
    }

    fun isEnabled(): Boolean {
        return enabled
    }
}
