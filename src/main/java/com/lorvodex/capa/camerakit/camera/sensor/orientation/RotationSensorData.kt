/*
 * Pairs a camera orientation with the millisecond time it was first observed.
 */
package com.lorvodex.capa.camerakit.camera.sensor.orientation

import com.lorvodex.android.camera.data.CameraOrientation

data class RotationSensorData(val orientation: CameraOrientation, var time: Long)
