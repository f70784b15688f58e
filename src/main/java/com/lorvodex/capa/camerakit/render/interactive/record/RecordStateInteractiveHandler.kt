/*
 * Builds a CAPTURE_STATUS engine message from the recording state and segment index, translating
 * the app's RecordState into the engine's CaptureStatus.
 */
package com.lorvodex.capa.camerakit.render.interactive.record

import com.lorvodex.capa.camerakit.media.RecordState
import com.lorvodex.capa.camerakit.render.interactive.InteractiveHandler
import com.zeus.zeusengine.ZeusMessage

class RecordStateInteractiveHandler : InteractiveHandler<RecordStateInput, ZeusMessage.Message> {

    /**
     * There is no else branch, so this compiles only while these four states cover every
     * RecordState; RECORDING is the only one renamed, to CAPTURING.
     */
    fun RecordState.toCaptureStatus(): ZeusMessage.CaptureMessage.CaptureStatus = when (this) {
        RecordState.PREVIEW -> ZeusMessage.CaptureMessage.CaptureStatus.PREVIEW
        RecordState.RECORDING -> ZeusMessage.CaptureMessage.CaptureStatus.CAPTURING
        RecordState.CANCEL -> ZeusMessage.CaptureMessage.CaptureStatus.CANCEL
        RecordState.FINISH -> ZeusMessage.CaptureMessage.CaptureStatus.FINISH
    }

    /**
     * recordIndex goes into segmentIndex unchanged: for example, an input of RECORDING with index
     * 2 yields status CAPTURING and segment 2.
     */
    override fun handle(input: RecordStateInput): ZeusMessage.Message {
        return ZeusMessage.Message.newBuilder()
            .setType(ZeusMessage.Message.Type.CAPTURE_STATUS)
            .setCaptureMessage(
                ZeusMessage.CaptureMessage.newBuilder()
                    .setStatus(input.recordState.toCaptureStatus())
                    .setSegmentIndex(input.recordIndex)
            )
            .build()
    }
}
