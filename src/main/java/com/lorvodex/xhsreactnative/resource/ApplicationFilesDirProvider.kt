/*
 * Returns the absolute path of the app's files directory, or null when no context is available. A
 * non-null result from PatchProxy replaces that path.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

object ApplicationFilesDirProvider : (() -> String?) {
    override fun invoke(): String? {
        val result = PatchProxy.proxy0Para(this, ApplicationFilesDirProvider::class.java, 67983)
        if (result.isSupported) {
            return result.result as String?
        }
        return XYUtilsCenter.getContext()?.filesDir?.absolutePath
    }
}
