/*
 * Supplies the log text for reading the JS SDK when no SDK info is stored, which falls back to
 * assets; the text is built only when invoke runs.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class ReadJsSdkNoStoredInfoLog : () -> String {
    /**
     * PatchProxy.proxy0Para is checked first, and when its result isSupported, that result
     * replaces the fixed message.
     */
    override fun invoke(): String = PatchProxy.proxy0Para(this, ReadJsSdkNoStoredInfoLog::class.java, 78199).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Read JS SDK: no stored SDK info, use assets"
        }
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    companion object {
        @JvmField
        val INSTANCE: ReadJsSdkNoStoredInfoLog = ReadJsSdkNoStoredInfoLog()
    }
}
