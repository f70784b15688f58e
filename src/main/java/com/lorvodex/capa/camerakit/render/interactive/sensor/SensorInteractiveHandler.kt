/*
 * Answers each sensor reading with a ZeusMessage.Message taken from a new builder, with no fields
 * set.
 */
package com.lorvodex.capa.camerakit.render.interactive.sensor

import com.lorvodex.capa.camerakit.render.interactive.InteractiveHandler
import com.zeus.zeusengine.ZeusMessage

class SensorInteractiveHandler : InteractiveHandler<SensorInput, ZeusMessage.Message>{

    override fun handle(input: SensorInput): ZeusMessage.Message {
        return ZeusMessage.Message.newBuilder()
                    .build()
    }
}
