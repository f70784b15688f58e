/*
 * Wraps the message with its update mode, scene and optional index, then sends it to
 * renderChannel.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.RenderMessageWrapper

suspend fun ChatViewModel.addRenderMessage(
    message: Any,
    mode: MessageUpdateMode,
    scene: String,
    index: Int?
) {
    renderChannel.send(RenderMessageWrapper(message, mode, scene, index))
}
