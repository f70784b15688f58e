/*
 * Wraps a CameraEventsHandler so that lifecycle callbacks (failure, stop, preview start, device
 * ready, switch and start) run either on the main handler's thread or directly on the calling
 * thread. Which one is chosen once, by postToMainHandler. Each override passes a lambda to
 * dispatch, which runs a private notify method that calls the same-named delegate method. Image
 * and video-frame callbacks skip dispatch and always reach the delegate synchronously on the
 * caller's thread.
 */
package com.lorvodex.android.camera.camera1

import android.media.Image
import android.os.Handler
import com.lorvodex.android.camera.core.CameraCapture
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.render.bean.VideoFrame

class CameraEventsDispatcher(
    private val mainHandler: Handler,
    private var delegate: CameraCapture.CameraEventsHandler,
    private val postToMainHandler: Boolean
): CameraCapture.CameraEventsHandler.CameraEventsHandlerV2 {

    override fun onCameraFailed(e: CameraException) {
        dispatch { notifyCameraError(e) }
    }

    override fun onCameraStopped() {
        dispatch { notifyCameraStopped() }
    }

    override fun onPreviewStarted() {
        dispatch { notifyPreviewStarted() }
    }

    override fun onCameraDeviceReady(device: CameraDevice) {
        dispatch { notifyCameraCreated(device) }
    }

    override fun onCameraSwitched(cameraId: CameraId) {
        dispatch { notifyCameraSelected(cameraId) }
    }

    override fun onCameraStarted() {
        dispatch { notifyCameraStarted() }
    }

    override fun onImageAvailable(image: Image, timestamp: Long) {
        delegate.onImageAvailable(image, timestamp)
    }

    override fun onVideoFrame(frame: VideoFrame) {
        delegate.onVideoFrame(frame)
    }

    /**
     * When posting, the callback runs later, so the caller returns before the delegate sees the
     * event. Posted events keep their order on the handler's queue.
     */
    private fun dispatch(runnable: Runnable) {
        if (postToMainHandler) {
            mainHandler.post(runnable)
        } else {
            runnable.run()
        }
    }

    private fun notifyCameraStarted() {
        delegate.onCameraStarted()
    }

    private fun notifyCameraCreated(cameraDevice: CameraDevice) {
        delegate.onCameraDeviceReady(cameraDevice)
    }

    private fun notifyPreviewStarted() {
        delegate.onPreviewStarted()
    }

    private fun notifyCameraSelected(cameraId: CameraId) {
        delegate.onCameraSwitched(cameraId)
    }

    private fun notifyCameraError(e: CameraException) {
        delegate.onCameraFailed(e)
    }

    private fun notifyCameraStopped() {
        delegate.onCameraStopped()
    }
}
