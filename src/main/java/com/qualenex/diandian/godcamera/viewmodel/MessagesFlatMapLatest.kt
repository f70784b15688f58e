/*
 * Forwards every message list from the chat view model's messagesFlow into the given collector,
 * suspending while it emits.
 */
package com.qualenex.diandian.godcamera.viewmodel

import com.qualenex.diandian.viewmodel.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun messagesFlatMapLatest(collector: FlowCollector<List<Any>>, viewModel: ChatViewModel) {
    collector.emitAll(viewModel.messagesFlow)
}
