/*
 * Keeps the tarot-card RN elements in chat messages in step with cross-platform events, and runs
 * interpret requests for card draws. The service binds to a chat context on attach and listens to
 * the RN module. Parsed card-state changes for the current page session are merged into matching
 * card elements across the message snapshot, and sending a user message expires every card's
 * params. Interpret requests pass through a request gate keyed as "answerId|drawId" and end in
 * success when accepted or in failure on timeout or send error. All work that touches the context
 * or the gate runs on the main thread.
 */
package com.lorvodex.dots.manager

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.api.DotsCrossPlatformEventListener
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.element.binder.rn.DotsIntuitionCardState
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.message.DotsMessage

class DotsIntuitionCardService : ChatAgentConsumerService, DotsCrossPlatformEventListener {
    private var context: ChatAgentContext? = null
    private val main = Handler(Looper.getMainLooper())
    /**
     * The gate is given the elapsed-realtime clock, which is monotonic and does not change with
     * wall-clock adjustments.
     */
    internal val requests = DotsIntuitionRequestGate(SystemClock::elapsedRealtime)

    override fun onAttach(context: ChatAgentContext) {
        this.context = context
        DotsModuleCenter.instance.rnModule.addEventListener(this)
    }

    override fun onDetach() {
        DotsModuleCenter.instance.rnModule.removeEventListener(this)
        // The listener is removed at once, but the clearing runs on the main thread so it is
        // ordered with the other queued blocks. Removing all callbacks drops pending timeouts and
        // posted work.
        onMain {
            context = null
            main.removeCallbacksAndMessages(null)
            requests.release()
        }
    }

    override fun onCrossPlatformEvent(params: String) {
        val change = DotsIntuitionCardState.parse(params) ?: return
        onMain {
            val currentContext = context ?: return@onMain
            // Events from another page session are ignored.
            if (currentContext.pageSessionId != change.sessionId) return@onMain
            updateCards { element ->
                val params = DotsIntuitionCardState.merge(element.params, change)
                    ?: return@updateCards element
                // The new aspect ratio only applies when the config switch is on
                val ratio = change.aspectRatio?.takeIf { RebekaDotsConfigCenter.isIntuitionCardAspectRatioEnabled() }
                // When a ratio applies, height is passed as 0 in place of the stored height.
                // Without a ratio, for example when the switch is off, the element keeps both its
                // aspect ratio and its height.
                copyCard(
                    element,
                    params,
                    ratio ?: element.aspectRatio,
                    if (ratio != null) 0 else element.height,
                )
            }
        }
    }

    /**
     * Cards are expired before the event is sent.
     */
    fun onUserMessageSent() = onMain {
        val activeContext = context ?: return@onMain
        updateCards { copyCard(it, DotsIntuitionCardState.expire(it.params)) }
        activeContext.rnService.sendEvent(
            "dots_user_message_sent",
            mapOf("dots_session_id" to activeContext.pageSessionId),
        )
    }

    fun onInteractAccepted(request: DotsStreamRequest.SendInteractMessage) = onMain {
        // The key has the same "id|drawId" shape as the one interpret builds. A missing or
        // non-string draw_id is ignored.
        val drawId = request.extra["draw_id"] as? String ?: return@onMain
        requests.finish("${request.msgId}|$drawId", request, true)
    }

    fun interpret(answerId: String, drawId: String, callback: (Boolean) -> Unit) = onMain {
        // With no context, the caller gets false at once.
        val activeContext = context ?: return@onMain callback(false)
        val key = "$answerId|$drawId"
        val message = DotsStreamRequest.SendInteractMessage(
            answerId,
            "",
            mapOf("action" to "tarot_interpret", "draw_id" to drawId),
        )
        // When begin refuses the key, nothing is sent and no timeout is scheduled.
        if (!requests.begin(key, message, callback)) return@onMain
        val handler = main
        val consumerService = this
        // Fail the request if it is not accepted within the timeout
        handler.postDelayed({ consumerService.requests.finish(key, message, false) }, 10000L)
        try {
            activeContext.send(message)
        } catch (_: IllegalStateException) {
            requests.finish(key, message, false)
        }
    }

    private fun updateCards(transform: (DotsRNElement) -> DotsRNElement) {
        val activeContext = context ?: return
        // Works on a snapshot, so updates made in the loop do not change the list being iterated.
        val messages = activeContext.messageManager.getSnapshot().getMessages().filterIsInstance<DotsMessage>()
        messages.forEach { message ->
            val elements = message.elements.map { element ->
                if (element is DotsRNElement && element.moduleName == "diandian/diandian-tarot-card") {
                    transform(element)
                } else {
                    element
                }
            }
            // Only write back messages in which some card was replaced
            if (elements.indices.any { elements[it] !== message.elements[it] }) {
                activeContext.messageManager.updateMessage(message.id, MessageWriteMode.Immediately) {
                    setElements(elements)
                }
            }
        }
    }

    private fun copyCard(
        element: DotsRNElement,
        params: Map<String, String>,
        aspectRatio: Float = element.aspectRatio,
        height: Int = element.height,
    ): DotsRNElement {
        // Returning the original element keeps the identity check in updateCards from rewriting
        // unchanged messages.
        if (params == element.params && aspectRatio == element.aspectRatio && height == element.height) return element
        return DotsRNElement(
            id = element.id,
            moduleName = element.moduleName,
            params = params.toMap(),
            aspectRatio = aspectRatio,
            height = height,
        ).also {
            // The new element carries over state, margin and extra data from the old one, but its
            // share image is cleared.
            it.inheritStateFrom(element)
            it.leftMargin = element.leftMargin
            it.extraData = element.extraData
            it.imageForShareElement = null
        }
    }

    private fun onMain(block: () -> Unit) {
        // Off the main thread, the block is posted to the main handler, so onDetach's callback
        // removal can drop it.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }

}
