/*
 * Relays video recording start and finish events to a registered VideoRecordingCallback on a
 * Handler's thread, and forwards shutter events to a shutter callback obtained from
 * CameraVolumeUtil. Start events are posted directly. Finish events post the completion callback
 * and then clear the output file, callback and recording flag under the lock. Both handler and
 * context are lateinit and must be set before any event arrives.
 */
package com.lorvodex.android.camera.capture

import android.content.Context
import android.os.Handler
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.utils.CameraVolumeUtil
import com.lorvodex.android.camera.utils.Logger
import java.io.File

class MediaCaptureImpl private constructor() : MediaCapture, VideoRecordingCallbackProxy {

    /**
     * This is set for each recording; onRecordFinished does nothing while it is null.
     */
    private var outputFile: File? = null
    private val lock: Any = Any()
    private lateinit var handler: Handler
    @Volatile
    private var recording: Boolean = false
    private lateinit var context: Context
    private var callback: MediaCapture.VideoRecordingCallback? = null

    override fun onRecordStart() {
        Logger.logInfo("MediaCapture", "Video record start")
        // Posted at the front of the queue so the start notification runs before any other pending
        // handler work.
        handler.postAtFrontOfQueue {
            callback?.onRecordStart()
        }
    }

    internal class MediaCaptureShutterCallback(private var capture: MediaCaptureImpl) : CameraDevice.ShutterCallback {
        override fun onShutter() {
            // When the utility returns null, no shutter callback runs.
            CameraVolumeUtil.getShutterCallback(capture.context)?.onShutter()
        }
    }

    override fun onRecordFinished() {
        Logger.logInfo("MediaCapture", "Video recording completed")
        // Without an output file there is nothing to report, so neither the callback nor the state
        // reset happens.
        val file = outputFile ?: return
        handler.postAtFrontOfQueue {
            callback?.onRecordComplete(file)
            // The state is cleared only after the callback has run, on the handler thread.
            synchronized(lock) {
                this.outputFile = null
                this.callback = null
                recording = false
            }
        }
    }
}
