/*
 * Defines what a camera-backed video source must provide: starting and stopping capture, optional
 * zoom and focus/exposure controllers, status listeners and release. Each controller gets its own
 * light and screen rotation sensors when it is created. State changes are reported through
 * CameraStateCallback.
 */
package com.lorvodex.capa.camerakit.camera

import com.lorvodex.android.camera.core.CameraCapture
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.capa.camerakit.VideoSource
import com.lorvodex.capa.camerakit.camera.focus.FocusExposureController
import com.lorvodex.capa.camerakit.camera.sensor.light.LightSensor
import com.lorvodex.capa.camerakit.camera.sensor.orientation.ScreenRotationSensor
import com.lorvodex.capa.camerakit.camera.zoom.ZoomController
import com.lorvodex.capa.camerakit.listener.ICameraStatusListener

abstract class CameraController : VideoSource() {

    abstract fun setCameraSwitchHandler(handler: CameraCapture.CameraSwitchHandler)
    /**
     * The facing parameter defaults to null, so callers may omit it.
     */
    abstract fun startCapture(facing: Facing? = null)
    /**
     * The optional callback is passed to the implementation along with the stop request.
     */
    abstract fun stopCapture(callback: (() -> Unit)? = null)

    abstract fun getCameraCaptureConfig(): CameraCaptureConfig
    /**
     * Returns null when the implementation offers no zoom control.
     */
    abstract fun getZoomController(): ZoomController?
    abstract fun getFocusExposureController(): FocusExposureController?

    abstract fun setStatusListeners(listeners: List<ICameraStatusListener.CameraListener>)
    abstract fun releaseCamera()

    val lightSensor: LightSensor = LightSensor()
    val screenRotationSensor: ScreenRotationSensor = ScreenRotationSensor()

    interface CameraStateCallback {
        fun onCameraIdle()
        fun onPreviewStarted()
        fun onCaptureStarted()
        fun onStateChanged(oldState: CameraState, newState: CameraState)
    }
}
