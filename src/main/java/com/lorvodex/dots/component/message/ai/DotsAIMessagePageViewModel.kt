/*
 * View model for the AI message page that hands out DotsAIMessagePageEvent instances and does no
 * work on initialize or dispose.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.robust.PatchProxy

class DotsAIMessagePageViewModel : IViewModel<DotsAIMessage, DotsAIMessagePageEvent>() {
    override fun createEvent(): DotsAIMessagePageEvent {
        val proxyResult = PatchProxy.proxy0Para(this, DotsAIMessagePageViewModel::class.java, 70544)
        // Unless PatchProxy supplies one, each call builds a new event and so a new flow.
        return if (proxyResult.isSupported) proxyResult.result as DotsAIMessagePageEvent else DotsAIMessagePageEvent()
    }

    override fun initialize() {}
    override fun dispose() {}
}
