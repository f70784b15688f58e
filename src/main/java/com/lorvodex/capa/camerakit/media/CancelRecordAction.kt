/*
 * Cancels the current recording as a task run through the controller's post, skipping with a
 * warning when the capture reports itself invalid.
 */
package com.lorvodex.capa.camerakit.media

import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.media.MediaRecordControllerImp.Companion.TAG

internal class CancelRecordAction(private val controller: MediaRecordControllerImp) : () -> Unit {
    override operator fun invoke() {
        if (!controller.reCapture.isValid) {
            Logger.logWarn(TAG, "cancelRecord failed: reCapture is not valid, skip")
            return

        }
        controller.reCapture.cancelRecording()
    }
}
