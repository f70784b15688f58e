/*
 * Holds four integer bounds for a marker and scales all of them in place by one factor, unless
 * PatchProxy reports that it handled the call.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy

class MarkerAvoidCollisionParams(
    var left: Int = 0,
    var top: Int = 0,
    var right: Int = 0,
    var bottom: Int = 0
) {

    fun scale(scale: Double) {
        if (PatchProxy.proxyVoid1Para(scale, this, MarkerAvoidCollisionParams::class.java, 11442)) {
            return
        }
        // Truncates toward zero, so 5 * 1.5 gives 7.
        left = (left * scale).toInt()
        top = (top * scale).toInt()
        right = (right * scale).toInt()
        bottom = (bottom * scale).toInt()
    }
}
