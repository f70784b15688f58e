package com.lorvodex.android.camera.dual

import android.os.Handler
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Dual-camera split composition coordinator.
 *
 * Tracks the aux camera state and destroys the [composer] on the [handler] thread
 * when the aux camera is lost.
 */
internal class DualCameraSession(
    private val composer: DualTextureComposer,
    private val handler: Handler,
) {

    /** Callback interface for session events. */
    interface Listener {
        fun onFirstFrame()
        fun onLost(reason: String)
    }

    /**
     * Written from aux frame callbacks on the camera thread, so it is volatile for readers on
     * other threads.
     */
    @Volatile
    private var rotation: Int = 0

    // ── aux camera state ──

    @Volatile
    private var auxFrameReady = false
    private val active = AtomicBoolean(false)

    private val auxCallback = object : AuxiliaryCameraCapture.Callback {

        override fun onFirstFrame() {
            XHSLog.debugAppLog(TAG, "aux first frame arrived, notify listener")
            listener?.onFirstFrame()
        }

        override fun onLost(reason: String) {
            XHSLog.errorAppLog(TAG, "aux camera lost, downgrade to single: $reason")
            // Reset before notifying so nothing treats the aux frame as ready after the loss.
            auxFrameReady = false
            active.set(false)
            val savedListener = listener
            // The listener is cleared before it is notified, so later aux events cannot reach it.
            clearListener()
            // The destroy is posted, not run inline, so it happens on the handler thread and may
            // run after onLost returns.
            handler.post { composer.destroy() }
            savedListener?.onLost(reason)
        }

        override fun onFrame(frame: VideoFrame) {
            if (DualCameraLog.enabled) {
                XHSLog.debugAppLog(
                    TAG,
                    "onAuxFrameCaptured: ${frame.size.width}x${frame.size.height}, rotation=${frame.rotation}",
                )
            }
            // Follows the latest aux frame. auxFrameReady stays true until the aux camera is lost.
            rotation = frame.rotation
            auxFrameReady = true
        }
    }

    // ── listener ──

    private var listener: Listener? = null

    /** Remove the listener without stopping the aux camera. */
    private fun clearListener() {
        listener = null
    }

    class ComposedResult

    companion object {
        private const val TAG = "DualCameraSession"
    }
}
