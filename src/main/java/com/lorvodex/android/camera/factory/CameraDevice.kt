package com.lorvodex.android.camera.factory

import android.media.Image
import androidx.annotation.MainThread
import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.core.CaptureFormat
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.routine.FocalRequest
import com.lorvodex.render.bean.VideoFrame

/**
 * Interface and its sub-interfaces define abstract camera device, which
 * allow you to execute common routines for any camera device and capture formats.
 *
 */
interface CameraDevice {
    /**
     * The format is needed to interpret frames delivered through onImageAvailable and
     * onVideoFrame.
     */
    fun getCaptureFormat(): CaptureFormat

    val cameraId: CameraId

    val cameraMetadata: CameraMetadata
    val cameraCharacteristics: CameraCharacteristics

    /**
     * 获取当前分辨率。
     */
    val resolution: Resolution

    /**
     * Callback for camera device creation.
     *
     */
    interface CreateCameraCallback {
        /**
         * Called when the camera device is created
         *
         * @param captureCamera Camera device
         */
        fun onCameraCreated(captureCamera: CameraDevice)

        /**
         * Called when the camera device creation is failed.
         *
         * @param error Camera error info
         */
        fun onCameraError(error: CameraException)
    }

    /**
     * Events for capture camera
     *
     */
    interface Events {
        /**
         * Called before the camera device starts opening.
         */
        fun onCameraOpening() {}

        /**
         * Called when the camera device has been opened.
         */
        fun onCameraOpened()

        /**
         * Called when the camera device is stopped.
         */
        fun onCameraStopped()

        /**
         * Called when camera error has occurred during camera operation.
         *
         */
        fun onCameraFailed(camera: CameraDevice, error: CameraException)

        /**
         * Called when the camera device has been closed
         */
        fun onCameraClosed(camera: CameraDevice)

        /**
         * Invoked when [Image] is available.
         *
         * @param image [Image] is available
         */
        fun onImageAvailable(camera: CameraDevice, image: Image, timeStamp: Long)

        /**
         * 视频帧回调：接收 VideoFrame。
         */
        fun onVideoFrame(camera: CameraDevice, videoFrame: VideoFrame)

        /**
         * 相机已释放。
         */
        fun onCameraReleased()

        /**
         * Called when a preview has been started.
         * 预览真正启动成功
         */
        fun onPreviewStarted(camera: CameraDevice)
    }

    /**
     * Holds a callback for asynchronous picture taking.
     *
     */
    interface TakePictureCallback {
        @MainThread
        fun onPictureTaken(frame: VideoFrame)

        /**
         * Called when picture taking is failed.
         *
         * @param error Camera error info
         */
        @MainThread
        fun onPictureFailed(error: Exception)
    }

    /**
     * Holds a callback for asynchronous shutter.
     *
     */
    interface ShutterCallback {
        /**
         * Unlike the picture callbacks, this one carries no thread annotation, so implementations
         * should not assume main-thread delivery.
         */
        fun onShutter()
    }

    /**
     * Only shutterCallback is nullable; takePictureCallback must always be supplied to receive the
     * frame or the failure.
     */
    fun takePicture(shutterCallback: ShutterCallback?, takePictureCallback: TakePictureCallback)

    fun setFocalRequest(focalRequest: FocalRequest)

    fun setZoom(zoom: Float)

    /**
     * Closing is reported through Events.onCameraClosed. Release is a separate event,
     * onCameraReleased.
     */
    fun close()
}
