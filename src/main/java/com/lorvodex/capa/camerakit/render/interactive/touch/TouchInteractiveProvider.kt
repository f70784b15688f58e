/*
 * Hands a TouchInteractiveHandler to the generic InteractiveProvider base, adding no logic of its
 * own.
 */
package com.lorvodex.capa.camerakit.render.interactive.touch

import com.lorvodex.capa.camerakit.render.interactive.InteractiveProvider
import com.zeus.zeusengine.ZeusMessage

class TouchInteractiveProvider(handler: TouchInteractiveHandler) :
    InteractiveProvider<TouchInput, ZeusMessage.Message>(
        handler
    )
