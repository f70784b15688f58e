/*
 * Holds the settings a camera capture is built from. Version, facing, preview parameters and
 * aspect ratio can be reassigned later, while picture size and both sensor flags stay fixed and
 * default to off.
 */
package com.lorvodex.capa.camerakit.camera

import com.lorvodex.android.camera.capture.CaptureParams
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.core.CameraVersion
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.Facing

data class CameraCaptureConfig(
        var cameraVersion: CameraVersion,
        var cameraFaceFront: Facing,
        var previewParams: CaptureParams,
        var aspectRatio: CameraAspectRatio,
        val pictureSize: Resolution,
        val enableScreenRotation: Boolean = false,
        val enableLightSensor: Boolean = false
)
