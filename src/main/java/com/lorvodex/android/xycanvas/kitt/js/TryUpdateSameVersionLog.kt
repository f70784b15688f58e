/*
 * Stateless message for skipping a download when the version and MD5 both match. INSTANCE lets
 * callers reuse one object instead of creating a new one each time.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateSameVersionLog : () -> String {
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateSameVersionLog::class.java, 78223).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Update DSL JS SDK: same version and MD5 match, skip download"
        }
    companion object {
        @JvmField
        val INSTANCE: TryUpdateSameVersionLog = TryUpdateSameVersionLog()
    }
}
