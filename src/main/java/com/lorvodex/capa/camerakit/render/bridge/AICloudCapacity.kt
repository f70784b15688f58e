/*
 * Takes a frame-to-cloud message and reports a result path through a callback.
 */
package com.lorvodex.capa.camerakit.render.bridge

import com.zeus.zeusengine.ZeusMessage

interface AICloudCapacity {
    fun processFrameToCloud(message: ZeusMessage.FrameToCloudMessage, callback: (path: String) -> Unit)
}
