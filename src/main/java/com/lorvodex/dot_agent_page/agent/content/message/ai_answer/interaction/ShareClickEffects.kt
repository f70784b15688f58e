/*
 * Emits share-click effects into the view model's effect stream in a fixed order. It enters share
 * mode for the triggering message and scene first, then scrolls to the input message when an
 * anchor id exists.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.NordaDorHostScene

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun emitShareClickEffects(scene: NordaDorHostScene, model: DotsInteractionViewModel, triggerMessageId: String, roundId: String) {
    log.d("DotsShareDbg", "VM.onShareClick emit Effect.EnterShareMode hostScene=$scene")
    model.event.effects.emit(DotsInteractionEvent.Effect.EnterShareMode(triggerMessageId, scene))
    // 锚点优先用 roundId，为空时回退 msgId；两者都为空则不发
    val anchorId = roundId.ifEmpty { triggerMessageId }
    // Example: when roundId is "" and triggerMessageId is "m1", the code scrolls to m1 and logs
    // msgIdFallback. When both are empty, only a warning is logged.
    if (anchorId.isNotEmpty()) {
        log.d("DotsShareDbg", "VM.onShareClick emit Effect.ScrollToInputMessage anchorId=$anchorId source=${if (roundId.isNotEmpty()) "roundId" else "msgIdFallback"}")
        model.event.effects.emit(DotsInteractionEvent.Effect.ScrollToInputMessage(anchorId, false))
    } else {
        log.w("DotsShareDbg", "VM.onShareClick skip Effect.ScrollToInputMessage: both roundId and msgId empty")
    }
}
