/*
 * Formats a message that compares the stored and remote SDK versions.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateLocalVersionLog(private val localInfo: DslJsSdkInfo?, private val version: String) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateLocalVersionLog::class.java, 78213).let { result ->
            if (result.isSupported) return@let result.result as String
            // If localInfo is null, the safe call yields null and the text reads local
            // version=null.
            return@let "Update DSL JS SDK: local version=${localInfo?.version}, remote version=$version"
        }
}
