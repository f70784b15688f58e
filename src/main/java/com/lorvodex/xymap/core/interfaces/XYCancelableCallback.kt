/*
 * Receives completion or cancellation of a camera animation such as animateCameraLatLngBoundsRect.
 */
package com.lorvodex.xymap.core.interfaces

interface XYCancelableCallback {
    fun onFinish()

    fun onCancel()
}
