/*
 * Writes messages to Logcat under the LCB_LOG tag only while enabled is true, which is false by
 * default.
 */
package com.lorvodex.foundation.framework.v2

import android.util.Log
import com.lorvodex.robust.PatchProxy

object LCBDebugLog {

    var enabled: Boolean = false

    fun log(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, LCBDebugLog::class.java, 37649)) {
            return
        }
        if (enabled) {
            Log.d("LCB_LOG", msg)
        }
    }

}
