/*
 * Applies one MessagesChangeEvent to the message list. It filters and stores the event's messages,
 * refreshes selection rounds, then scrolls or logs, redraws item decorations, ends the refresh and
 * notifies listeners. It may then schedule a delayed step sized by the message count, and finally
 * reports scroll-idle to impression tracking. MessageChangesCollector builds it with shouldScroll
 * and hands it to submitEventOf to run.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.robust.PatchProxy

class MessageChangesApplier(
    private val element: NordaDorContentMsgListElement,
    private val event: MessagesChangeEvent,
    private val shouldScroll: Boolean
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, MessageChangesApplier::class.java, 77312)) return
        else {
            val items = NordaDorContentMsgListElement.Companion.filterItemsOf(element, event.messages)
            NordaDorContentMsgListElement.Companion.updateItemsOf(element, items)
            NordaDorContentMsgListElement.Companion.onItemsUpdatedOf(element)
            // If selection mode is already on, refresh rounds with the messages now in the list.
            if (NordaDorContentMsgListElement.Companion.environmentOf(element).selectionMode.selectionActiveFlow.value) {
                NordaDorContentMsgListElement.Companion.environmentOf(element)
                    .selectionMode
                    .updateRounds(NordaDorContentMsgListElement.Companion
                        .getPageAdapter(element)
                        .items
                        .filterIsInstance<DotsMessage>())
            }
            // When shouldScroll is false, for example for an auto hint appended while the element
            // is not busy, no event is dispatched and only a log line is written.
            if (shouldScroll) NordaDorContentMsgListElement.Companion.dispatchEvent(element, event.tag)
            else log.d("MsgListElement", "[FatigueHint] appended without scrolling: reading history")
            NordaDorContentMsgListElement.Companion.bindingOf(element).messageRv.invalidateItemDecorations()
            NordaDorContentMsgListElement.Companion.finishRefreshOf(element)
            NordaDorContentMsgListElement.Companion.onMessagesUpdatedOf(element, event)
            NordaDorContentMsgListElement.Companion.onMessagesChangedOf(element, event)
            // An empty or "-1" conversation id always schedules the delayed step with the message
            // count, such as 3 for three messages. Otherwise the step is scheduled only when a
            // host scene exists and is a subscription detail.
            if (NordaDorContentMsgListElement.Companion.environmentOf(element).conversation.id.isEmpty() || NordaDorContentMsgListElement.Companion.environmentOf(element)
                    .conversation
                    .id == "-1"
            ) NordaDorContentMsgListElement.Companion.scheduleDelayedOf(element, event.messages.size)
            else {
                val sceneProvider = NordaDorContentMsgListElement.Companion.getHostSceneOf(element)
                if (sceneProvider != null) if (sceneProvider.isSubscriptionDetail) NordaDorContentMsgListElement.Companion.scheduleDelayedOf(element, event.messages.size)
            }
            // An event with no messages skips onScrollIdle.
            if (!event.messages.isEmpty()) NordaDorContentMsgListElement.Companion.getImpressionWrapper(element).onScrollIdle()
        }
    }
}
