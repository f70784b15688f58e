/*
 * Supplies a ViewModelProvider.Factory for the chat view model as a no-argument function, usable
 * wherever a factory producer is expected.
 */
package com.qualenex.diandian.activity

import androidx.lifecycle.ViewModelProvider

import com.qualenex.diandian.viewmodel.ChatViewModelFactory
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult


object HistoryChatActivityChatViewModel2 : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // A supported PatchProxy result replaces the factory; otherwise each call builds a new
        // one.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, HistoryChatActivityChatViewModel2::class.java, 91572)
        if (result.isSupported) {
            return result.result as ViewModelProvider.Factory
        }
        return ChatViewModelFactory(false, isSearchEnabled = false, sessionType = "")
    }
}
