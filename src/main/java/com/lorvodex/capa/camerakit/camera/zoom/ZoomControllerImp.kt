/*
 * Reads zoom support from the device's characteristics. Only a Zoom.VariableZoom with a non-empty
 * ratio list counts as zoomable, and its integer ratios supply both the step list and the maximum.
 */
package com.lorvodex.capa.camerakit.camera.zoom

import com.lorvodex.android.camera.characteristic.Zoom
import com.lorvodex.android.camera.factory.CameraDevice

class ZoomControllerImp(

    private val device: CameraDevice
) : ZoomController {

    override fun isZoomSupported(): Boolean {

        val zoom = device.cameraCharacteristics.zoom
        return zoom is Zoom.VariableZoom && zoom.zoomRatios.isNotEmpty()
    }

    override fun getZoomValues(): List<Int> {

        val zoom = device.cameraCharacteristics.zoom
        return when (zoom) {
            is Zoom.VariableZoom -> zoom.zoomRatios
            else -> mutableListOf()
        }
    }

    private var zoom = 1f

    override fun setZoom(zoom: Float) {
        this.zoom = zoom
        device.setZoom(zoom)

    }

    /**
     * Uses the last ratio divided by 100 as the maximum, so 400 gives 4.0. An empty ratio list
     * makes last() throw, and isZoomSupported reports false in that case.
     */
    override fun getMaxZoom(): Float {
        val zoom = device.cameraCharacteristics.zoom
        return when (zoom) {
            is Zoom.VariableZoom -> zoom.zoomRatios.last().toFloat() / 100f
            else -> 1f
        }

    }
}
