/*
 * Formats the message for a remote version that is below the preset minimum and is therefore not
 * downloaded.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateVersionTooOldLog(private val version: String) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateVersionTooOldLog::class.java, 78211).let { result ->
            if (result.isSupported) return@let result.result as String
            // The preset version appears in the text as a literal. It is not taken from any field
            // or argument.
            return@let "Update DSL JS SDK: remote version($version) < preset version(1.2.0-beta.1), skip download"
        }
}
