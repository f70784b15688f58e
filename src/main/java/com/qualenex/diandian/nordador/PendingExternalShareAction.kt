/*
 * Delivers a pending external share into the chat. The message is sent without a reply and the
 * keyboard is shown at once. Suggestion words are then fetched in the activity's lifecycle scope.
 * If the fetch returns words while the activity is still alive, they appear as input-bar bubble
 * words for inputId.
 */
package com.qualenex.diandian.nordador

import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.share.ShareSession
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.sendMessageNoReply
import com.lorvodex.dots.manager.setPendingDragCardBubbleMsgId
import com.lorvodex.dots.message.DotsInputMessage
import kotlinx.coroutines.launch

class PendingExternalShareAction(
    private val activity: NordaDorPageActivity,
    private val message: DotsInputMessage,
    private val inputId: String,
    private val data: ShareSession.ShareData
) : () -> Unit {
    override fun invoke() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val sdkContext = activity.getChatAgentContext()
        // Registers the message id as the pending drag-card bubble before the message itself is
        // sent.
        sdkContext.setPendingDragCardBubbleMsgId(message.id)
        sdkContext.sendMessageNoReply(message)
        activity.activityActionDispatcher.sendAction(
            DotsPageActivityAction.ShowKeyboardAction()
        )
        // Assumes at least one input element, since first() throws on an empty list.
        log.d(
            "NordaDorPageActivity",
            "consumePendingExternalShare: noReply sent, type=${message.inputElements.first().type}"
        )
        // 并行：根据分享内容向后端申请 sug words，成功后展示输入栏气泡词
        activity.lifecycleScope.launch {
            // Any failure of the request becomes an empty list and ends in the skip branch below.
            val words = try {
                activity.requestShareSugWords(data)
            } catch (t: Throwable) {
                log.d(
                    "NordaDorPageActivity",
                    "consumePendingExternalShare: sug request failed=${t.message}"
                )
                emptyList()
            }
            if (words.isEmpty()) {
                log.d(
                    "NordaDorPageActivity",
                    "consumePendingExternalShare: empty sug words, skip dispatch"
                )
                return@launch
            }
            // Checked again because the activity may have finished while the request was
            // suspended.
            if (activity.isFinishing || activity.isDestroyed) {
                return@launch
            }
            log.d(
                "NordaDorPageActivity",
                "consumePendingExternalShare: dispatch ShowInputBarBubbleWordsAction, inputId=$inputId, count=${words.size}"
            )
            // The words are tied to inputId, the input bar they belong to.
            activity.activityActionDispatcher.sendAction(
                DotsPageActivityAction.ShowInputBarBubbleWordsAction(
                    inputId,
                    words
                )
            )
        }
    }
}
