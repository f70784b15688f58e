/*
 * Attachment view model with no setup or teardown work. Its only job is to create the
 * NordaDorAttachmentEvent whose flows carry attachment state and actions.
 */
package com.lorvodex.dot_agent_page.agent.input.attachment

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.DotsPageRootModel

class NordaDorAttachmentViewModel : IViewModel<DotsPageRootModel, NordaDorAttachmentEvent>() {
    override fun initialize() {}
    override fun dispose() {}
    override fun createEvent(): NordaDorAttachmentEvent = NordaDorAttachmentEvent()

    companion object
}
