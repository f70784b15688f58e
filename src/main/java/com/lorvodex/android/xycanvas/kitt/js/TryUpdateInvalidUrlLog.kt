/*
 * Formats the invalid-params message when only the URL is reported. A null url prints as url=null.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateInvalidUrlLog(private val url: String?) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateInvalidUrlLog::class.java, 78207).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Update DSL JS SDK: invalid params, url=$url"
        }
}
