/*
 * Emits UiEvent.TaskCardCreated on uiEventChannel, with no payload.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.UiEvent

suspend fun ChatViewModel.chatParseTaskCardCreated() {
    uiEventChannel.send(UiEvent.TaskCardCreated)
}
