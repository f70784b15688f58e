/*
 * Wraps ChatViewModel.addRenderMessage as a four-argument function that takes the UI model, update
 * mode, scene and an optional retry index.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.MessageUpdateMode
import com.lorvodex.robust.PatchProxy
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class MessageDataHandleRef(private val receiver: ChatViewModel) : Function4<Any, MessageUpdateMode, String, Int?, Unit> {

    fun addRenderMessage2(uiModel: Any, mode: MessageUpdateMode, scene: String, retryDataIndex: Int?) {
        // If the proxy call returns true, nothing is launched.
        if (PatchProxy.proxyVoid4Para(uiModel, mode, scene, retryDataIndex, this, MessageDataHandleRef::class.java, 93455)) {
            return
        }
        // The add runs in a coroutine on viewModelScope. invoke returns before the message is
        // added, and the work is cancelled when the view model is cleared.
        receiver.viewModelScope.launch { receiver.addRenderMessage(uiModel, mode, scene, retryDataIndex) }
    }

    override fun invoke(p1: Any, p2: MessageUpdateMode, p3: String, p4: Int?) {
        addRenderMessage2(p1, p2, p3, p4)
    }
}
