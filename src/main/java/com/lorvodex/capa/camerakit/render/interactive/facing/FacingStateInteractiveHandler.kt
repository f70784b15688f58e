/*
 * Builds a CAMERA_STATUS engine message whose camera status carries the direction that
 * toCameraDirection maps from the input facing.
 */
package com.lorvodex.capa.camerakit.render.interactive.facing

import com.lorvodex.capa.camerakit.render.interactive.InteractiveHandler
import com.zeus.zeusengine.ZeusMessage

class FacingStateInteractiveHandler
    : InteractiveHandler<FacingStateInput, ZeusMessage.Message> {
    // Protobuf's builder overload of setCameraStatusMessage builds the nested message at the
    // moment it is set.
    override fun handle(input: FacingStateInput): ZeusMessage.Message =
        ZeusMessage.Message.newBuilder()
            .setType(ZeusMessage.Message.Type.CAMERA_STATUS)
            .setCameraStatusMessage(
                ZeusMessage.CameraStatusMessage.newBuilder()
                    .setDirection(input.facing.toCameraDirection())
            )
            .build()
}
