/*
 * Switch handler that stores the new camera's id and facing on the controller before forwarding
 * the switch event, while failures pass straight through; it requires the new device's metadata to
 * be non-null.
 */
package com.lorvodex.capa.camerakit.camera

import com.lorvodex.android.camera.core.CameraCapture
import com.lorvodex.android.camera.factory.CameraDevice

class UpdateCameraResolutionHandler(
    private val imp: CameraControllerImp,
    private val handler: CameraCapture.CameraSwitchHandler
) : CameraCapture.CameraSwitchHandler {
    override fun onCameraDeviceSwitched(camera: CameraDevice) {
        imp.cameraId = camera.cameraId
        imp.captureConfig.cameraFaceFront = camera.cameraMetadata!!.facing
        handler.onCameraDeviceSwitched(camera)
    }

    override fun onSwitchFailed(message: String) {
        handler.onSwitchFailed(message)
    }
}
