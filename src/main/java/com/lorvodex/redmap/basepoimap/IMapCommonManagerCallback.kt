/*
 * A single-method callback that receives a camera position; since it is a fun interface, a lambda
 * can implement it.
 */
package com.lorvodex.redmap.basepoimap

import com.lorvodex.xymap.core.model.XYCameraPosition

fun interface IMapCommonManagerCallback {
    fun onCameraPositionChanged(cameraPosition: XYCameraPosition)
}
