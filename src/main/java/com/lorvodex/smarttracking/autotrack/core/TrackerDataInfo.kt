/*
 * Holds a validity flag, an integer point id and an optional TrackerBuilder, which default to
 * false, 0 and null. Each getter first asks PatchProxy and returns its result when the proxy
 * reports support. Otherwise the getter returns the stored field, while setters write the field
 * directly.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.TrackerBuilder

class TrackerDataInfo {
    var valid = false
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, TrackerDataInfo::class.java, 56152)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            return field
        }
    var pointId: Int = 0
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, TrackerDataInfo::class.java, 56153)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Int
            }
            return field
        }
    var builder: TrackerBuilder? = null
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, TrackerDataInfo::class.java, 56156)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as TrackerBuilder?
            }
            return field
        }
}
