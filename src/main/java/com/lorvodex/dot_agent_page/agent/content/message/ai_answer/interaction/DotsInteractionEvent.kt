/*
 * Defines the one-shot UI effects that a message interaction can request, such as clipboard,
 * toast, share mode, scrolling, version-switch loading, feedback and collect actions, and one
 * shared flow that delivers them to whoever collects it.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class DotsInteractionEvent : IEvent {

    /**
     * Being sealed lets a when over Effect be exhaustive; the object cases carry no data.
     */
    sealed interface Effect {
        data class CopyToClipboard(val text: String) : Effect
        data class ShowToast(val resId: Int) : Effect
        data class EnterShareMode(
            val triggerMessageId: String,
            val hostScene: NordaDorHostScene
        ) : Effect
        data class ScrollToInputMessage(val inputMessageId: String, val smooth: Boolean) : Effect
        object ShowVersionSwitchLoading : Effect
        object HideVersionSwitchLoading : Effect
        object ShowTaskCardMoreMenu : Effect

        data class OpenFeedbackPanel(
            val targetId: String,
            val businessType: String,
            val trackInfo: String
        ) : Effect

        data class ReportFeedback(
            val targetId: String,
            val operateType: Int,
            val sessionId: String
        ) : Effect

        data class ShowFeedbackSnackbar(val element: DotsInteractionElement) : Effect
        object DismissFeedbackSnackbar : Effect

        data class TriggerCollect(val messageId: String, val hostScene: NordaDorHostScene) : Effect
        data class TriggerUncollect(val messageId: String, val collectId: String) : Effect
    }

    /**
     * With replay 0, a collector sees only effects emitted after it subscribes. Up to 16 effects
     * wait for slow collectors, and a 17th drops the oldest rather than suspending the emitter.
     */
    val effects = MutableSharedFlow<Effect>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
