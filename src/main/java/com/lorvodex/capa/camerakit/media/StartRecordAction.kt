/*
 * Begins recording to the given path after checking that the capture is valid. It wraps the
 * caller's listener in a fresh StartRecordListener for each start.
 */
package com.lorvodex.capa.camerakit.media

import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.media.MediaRecordControllerImp.Companion.TAG
import com.lorvodex.capa.camerakit.tracker.ActionStatus
import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener

internal class StartRecordAction(
        private val path: String,
        private val controller: MediaRecordControllerImp,
        private val listener: IXavCaptureRecordListener?
) : () -> Unit {

    override fun invoke(){
        Logger.logInfo(TAG, "startRecord, path: $path")

        if (!controller.reCapture.isValid) {
            Logger.logWarn(TAG, "startRecord failed: reCapture is not valid, skip")
            return

        }

        // The listener is installed before startRecording so that callbacks triggered by that call
        // reach it. Trackers get START here and receive SUCCESS or FAIL later from
        // StartRecordListener.
        controller.reCapture.setCaptureRecordListener(StartRecordListener(controller, listener, path))

        controller.recordListeners().forEach {
            it.updateRecordStatus(ActionStatus.START)
        }

        controller.reCapture.startRecording(path, 0)
    }


}
