/*
 * Forwards the face info carried by engine FACE_DATA notifications to a replaceable RenderListener
 * and ignores every other message type.
 */
package com.lorvodex.capa.camerakit.render.facedetect

import com.lorvodex.capa.camerakit.render.RenderListener
import com.zeus.zeusengine.ZeusMessage.NotifyMsg

internal class FaceDetectControllerImpl(
    private var messageDispatcher: RenderListener?
) : FaceDetect {

    override fun onMessage(msg: NotifyMsg) {
        when (msg.type) {
            NotifyMsg.Type.FACE_DATA -> {
                messageDispatcher?.onFaceInfo(msg.faceMessage.faceInfo)
            }
            else -> {
                //nothing
            }
        }
    }

    /**
     * A new or cleared listener applies from the next message on; while it is null, face data is
     * dropped.
     */
    fun setListener(listener: RenderListener?) {
        messageDispatcher = listener
    }

    override fun getMessageTypes(): List<Int> {
        return listOf(NotifyMsg.Type.FACE_DATA.number)
    }
}
