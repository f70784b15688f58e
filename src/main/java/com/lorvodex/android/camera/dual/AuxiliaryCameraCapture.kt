/*
 * Runs an auxiliary camera through a CameraCapture event handler, copies each camera texture frame
 * into an AuxTextureMirror and passes the frames on to a Callback. While running, every frame is
 * mirrored and forwarded, and the first one triggers onFirstFrame once. Stop and camera loss both
 * clear running and the callback. Stop then posts disposal of the capture and release of the
 * mirror to the texture's handler thread.
 */
package com.lorvodex.android.camera.dual

import com.lorvodex.android.camera.core.CameraCapture
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraId
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.xhs.log.XHSLog

class AuxiliaryCameraCapture {

    /** Callback for aux camera events. */
    interface Callback {
        fun onFirstFrame()
        fun onLost(reason: String)
        /** 辅摄一帧采集完成，透传给 DualCameraSession。*/
        fun onFrame(frame: VideoFrame)
    }

    private var callback: Callback? = null
    private lateinit var cameraCapture: CameraCapture
    private val mirror = AuxTextureMirror()
    @Volatile
    private var running = false
    /**
     * Supplies the OES texture id copied on each frame; its handler runs the disposal and mirror
     * release work.
     */
    private var texture: CameraTexture? = null

    /** True after the aux camera's first frame arrived. */
    @Volatile
    private var firstFrameReady = false

    /**
     * Receives the aux camera callbacks. Only copies OES->2D and forwards frames to [callback].
     */
    private val auxEventsHandler = object : CameraCapture.CameraEventsHandler {

        override fun onCameraStarted() {
            XHSLog.debugAppLog(TAG, "aux camera opening")
        }

        override fun onPreviewStarted() {
        }

        // A stop and a failure of the aux camera both go through onCameraLost.
        override fun onCameraStopped() {
            onCameraLost("aux camera disconnected")
        }

        override fun onCameraDeviceReady(device: CameraDevice) {
            XHSLog.debugAppLog(TAG, "aux camera opened: ${device.cameraId}")
        }

        override fun onCameraSwitched(cameraId: CameraId) {
            XHSLog.debugAppLog(TAG, "aux camera closed: ${cameraId}")
        }

        override fun onCameraFailed(e: CameraException) {
            onCameraLost("aux camera error: ${e.message}")
        }

        override fun onVideoFrame(frame: VideoFrame) {
            if (!running) return

            // Copy the OES frame into the mirror texture.
            texture?.let { tex: CameraTexture ->
                mirror.copyFrame(tex.textureId, frame.size.width, frame.size.height)
            }

            // stop resets this flag, so each run reports its first frame once.
            if (!firstFrameReady) {
                firstFrameReady = true
                XHSLog.debugAppLog(
                    TAG,
                    "aux camera first frame: ${frame.size.width}x${frame.size.height}, rotation=${frame.rotation}, mirrorTexture=${mirror.getTextureId()}",
                )
                callback?.onFirstFrame()
            }

            // 透传帧给 session
            callback?.onFrame(frame)
        }
    }

    fun stop() {
        if (!running) {
            XHSLog.debugAppLog(TAG, "stop ignored: aux camera is not running")
            return
        }
        running = false
        firstFrameReady = false
        callback = null
        XHSLog.debugAppLog(TAG, "aux camera stopping, requesting main thread stop via scheduleUpdate")
        // Fields are copied into locals so the posted block acts on the capture and texture as
        // they were when stop was called.
        val actionTexture = texture
        val actionCameraCapture = cameraCapture
        val actionCapture = this
        val foo = {
            XHSLog.debugAppLog(TAG, "aux camera stopped, dispose and release texture")
            actionCameraCapture.dispose()
            actionCapture.releaseTexture(actionTexture)
        }
        // Disposal runs later on the texture's handler thread, after running is already false, so
        // onVideoFrame drops any frames delivered in the meantime.
        texture?.handler?.post(foo)
    }

    private fun releaseTexture(tex: CameraTexture?) {
        if (tex == null) {
            XHSLog.debugAppLog(TAG, "releaseTexture skipped: texture is null")
            return
        }
        // The mirror deletes GL objects, so its release is posted to the texture's handler instead
        // of running inline; scheduleUpdate is then requested on the same texture.
        tex.handler.post {
            mirror.release()
        }
        tex.scheduleUpdate()
        XHSLog.debugAppLog(TAG, "aux camera texture released")
    }

    private fun onCameraLost(reason: String) {
        // The running check limits loss reports to one per run and blocks them after stop; the
        // callback is cleared before it is called.
        if (!running) return
        running = false
        XHSLog.errorAppLog(TAG, "aux camera lost: $reason")
        val cb = callback
        callback = null
        cb?.onLost(reason)
    }

    companion object {
        private const val TAG = "AuxiliaryCameraCapture"
    }
}
