/*
 * Applies zoom on a legacy Camera by posting each request to the Handler and writing the level
 * through a parameters round trip. Zoom is applied only when the characteristics report variable
 * zoom; otherwise the request is dropped. Failures are logged as warnings.
 */
package com.lorvodex.android.camera.routine

import android.hardware.Camera
import android.os.Handler
import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.Zoom
import com.lorvodex.android.camera.utils.Logger

class ZoomRoutine(
    private val camera: Camera,
    private val handler: Handler,
    private val cameraCharacteristics: CameraCharacteristics

) {

    fun requestZoom(zoom: Int) {
        handler.post { runZoom(zoom) }
    }

    private fun runZoom(zoom: Int) {
        val characteristicsZoom = cameraCharacteristics.zoom
        // When the camera does not report VariableZoom, the request is dropped silently.
        if (characteristicsZoom is Zoom.VariableZoom) {
            setZoomLevel(zoom, characteristicsZoom)
        }
    }

    private fun setZoomLevel(zoom: Int, variableZoom: Zoom.VariableZoom) {
        try {
            // The level is written as given, without checking it against a range. Any
            // RuntimeException from setParameters is caught below.
            camera.parameters
                .apply {
                    this.zoom = zoom
                }
                .also {
                    camera.parameters = it
                }

        } catch (error: RuntimeException) {
            Logger.logWarn("ZoomRoutine", "Update zoom level error", error)
        }
    }
}
