/*
 * Declares the contract for a camera capture component together with the callbacks it reports
 * through. A caller registers a CameraSwitchHandler, starts a preview on a CameraTexture with a
 * CameraEventsHandler, opens a camera with capture parameters, and later stops capture and
 * disposes. Implementations come from a Factory keyed by CameraVersion. Most event callbacks are
 * marked for the main thread.
 */
package com.lorvodex.android.camera.core

import android.media.Image
import androidx.annotation.MainThread
import com.lorvodex.android.camera.capture.CaptureParams
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.config.SwitchConfig
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.render.bean.VideoFrame

interface CameraCapture {

    interface CameraEventsHandler {
        /**
         * 在main线程回调
         */
        @MainThread
        fun onCameraDeviceReady(cameraDevice: CameraDevice)

        @MainThread
        fun onPreviewStarted()

        /**
         * 在main线程回调
         */
        @MainThread
        fun onCameraStarted() { }

        @MainThread
        fun onCameraSwitched(cameraId: CameraId)

        /**
         * This callback carries no main-thread annotation, so handlers must not assume it runs on
         * the main thread.
         */
        fun onVideoFrame(videoFrame: VideoFrame)

        /**
         * 在main线程回调
         */
        @MainThread
        fun onCameraFailed(exception: CameraException)

        /**
         * 在main线程回调
         */
        @MainThread
        fun onCameraStopped()

        /**
         * Adds no members of its own beyond the base handler.
         */
        interface CameraEventsHandlerV2 : CameraEventsHandler

        /**
         * Has an empty default body, so only handlers that need raw images override it.
         */
        fun onImageAvailable(image: Image, timeStamp: Long) {
        }
    }

    fun setSwitchHandler(cameraSwitchHandler: CameraSwitchHandler)
    fun startPreview(target: CameraTexture, event: CameraEventsHandler, isClearDragesEffict: Boolean, switchConfig: SwitchConfig)

    /**
     * The declared exception lets Java callers see that opening can fail with
     * IllegalStateException.
     */
    @Throws(IllegalStateException::class)
    fun openCamera(cameraId: CameraId,
                   captureParams: CaptureParams,
                   pictureRatio: CameraAspectRatio,
                   expectedPreviewSize: Resolution)

    /**
     * The callback is optional and defaults to null.
     */
    fun stopCapture(callback: (() -> Unit)? = null)

    fun dispose()

    fun isCapturing(): Boolean
    
    interface Factory {
        fun createCapture(cameraVersion: CameraVersion): CameraCapture
    }

    interface CameraSwitchHandler {
        fun onCameraDeviceSwitched(cameraDevice: CameraDevice)
        fun onSwitchFailed(reason: String)
    }

    companion object

}
