/*
 * Formats the message for skipping a download because the stored SDK version is higher than the
 * remote one. It reads localInfo.version when invoke runs, not at construction.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateLocalNewerLog(private val localInfo: DslJsSdkInfo, private val version: String) : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateLocalNewerLog::class.java, 78222).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Update DSL JS SDK: local version (${localInfo.version}) > remote version ($version), skip download"
        }
}
