/*
 * Holds a validity flag, an integer point id and an untyped data value, which default to false, 0
 * and null. Each getter returns the PatchProxy result when the proxy reports support and the
 * backing field otherwise; setters only store the value.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.robust.PatchProxy

class TrackerPointIdInfo {
    var valid = false
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, TrackerPointIdInfo::class.java, 56176)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            return field
        }
    var pointId: Int = 0
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, TrackerPointIdInfo::class.java, 56179)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Int
            }
            return field
        }
    var data: Any? = null
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, TrackerPointIdInfo::class.java, 56180)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result
            }
            return field
        }
}
