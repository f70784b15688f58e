/*
 * Converts a RedMapPoint to XYLatLng. The patch lookup loads the facade class by the JvmName set
 * here, so the two names must stay identical.
 */
@file:JvmName("RedMapPointKt")

package com.lorvodex.xymap.rn_components.rnmap.sport.track.model

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.core.model.XYLatLng

fun RedMapPoint.toXYLatLng(): XYLatLng {
    // 本文件的门面类
    val patchRedirect = PatchProxy.proxy1Para(
        this,
        null,
        Class.forName("com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPointKt"),
        53639
    )
    if (patchRedirect.isSupported) {
        return patchRedirect.result as XYLatLng
    }
    return XYLatLng(latitude, longitude)
}
