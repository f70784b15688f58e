/*
 * Callback that receives the engine's resource status for an effect load.
 */
package com.lorvodex.capa.camerakit.render.effect

import com.zeus.zeusengine.ZeusMessage

interface LoadEffectListener {

    fun onResourceStatus(resourceStatusMessage: ZeusMessage.ResourceStatusMessage)
}
