/*
 * Runs the model's main-chat init steps with the given flag in a fixed order, unless a proxy
 * claims the call.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.robust.PatchProxy

/**
 * Callback run with the result of the main chat initialization.
 */
open class ChatViewModelInitMainChat1 protected constructor() : (Boolean) -> Unit {
    /**
     * Must be set before invoke; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: ChatViewModel

    override fun invoke(initialized: Boolean) {
        // A true result here skips all four model calls.
        if (PatchProxy.proxyVoid1Para(initialized, this, ChatViewModelInitMainChat1::class.java, 92952)) {
            return
        }
        model.notifyMainChatInit(initialized)
        model.handleMainChatInitResult(initialized)
        model.onMainChatInitFinished()
        model.refreshAfterMainChatInit()
    }
}
