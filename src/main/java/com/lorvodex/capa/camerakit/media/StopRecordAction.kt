/*
 * Stops the active recording when run through the controller's post. If the capture reports itself
 * invalid, it only logs a warning and returns without stopping.
 */
package com.lorvodex.capa.camerakit.media

import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.media.MediaRecordControllerImp.Companion.TAG

internal class StopRecordAction(private val controller: MediaRecordControllerImp) : () -> Unit {
    override operator fun invoke() {
        Logger.logInfo(TAG, "stopRecord")
        if (!controller.reCapture.isValid) {
            Logger.logWarn(TAG, "stopRecord failed: reCapture is not valid, skip")
            return
        }
        controller.reCapture.stopRecording()
    }
}
