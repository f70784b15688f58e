/*
 * Turns named messages from spark DSL cards into chat actions. Option picks become a follow-up
 * user message plus a selections submission. "dots_gsb_events" drive reveal, vote and feedback
 * flows on a post-answer card. A subscribe event opens a page on the host activity. onInitFinish
 * registers one receiver that dispatches by name, and each handler identifies its card through
 * messageInfoProvider.messageId and reads card state from the post-answer content coordinator. The
 * GSB handlers check the payload against that card before calling context helpers, then edit the
 * message list inside batchModify so removals and additions are applied as one tagged update.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.spark

import android.os.SystemClock
import com.qualenex.common.net.NetworkUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.dslengine.DslJSMessageReceiver
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback.DotsSatisfactionFeedbackHelper
import com.lorvodex.dot_agent_page.agent.utils.JsonUtils
import com.lorvodex.dot_agent_page.share.NordaDorShareDetailPageActivity
import com.lorvodex.dots.entities.gsb.GsbReplyRequestScene
import com.lorvodex.dots.entities.guidequestion.DotsQuestionSelectionItem
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.manager.getEntranceParams
import com.lorvodex.dots.manager.submitGsbVote
import com.lorvodex.dots.manager.getHostActivity
import com.lorvodex.dots.manager.scrollToBottom
import com.lorvodex.dots.manager.getMessageRecorder
import com.lorvodex.dots.manager.getSessionId
import com.lorvodex.dots.manager.getPostAnswerContentCoordinator
import com.lorvodex.dots.manager.requestGsbReply
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInfoProvider
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.XYSparkEngine
import org.json.JSONObject

/**
 * Bound to one card message: every handler uses messageInfoProvider.messageId as the card id, so
 * an instance only acts on the card it was created for.
 */
class DotsOutputSparkActionHandler(
    private val dotsContext: ChatAgentContext,
    private val messageInfoProvider: DotsMessageInfoProvider
): IXYSparkHandler() {

    /**
     * Cached across feedback taps so repeated taps reuse one helper; it is cleared only by the
     * helper's own release callback.
     */
    private var feedbackHelper: DotsSatisfactionFeedbackHelper? = null
    
    companion object {
        private const val TAG = "DotsOutputSparkActionHandler"
    }
    
    /**
     * Names not matched below are dropped without logging.
     */
    override fun onInitFinish(engine: XYSparkEngine) {
        engine.registerJSMessageReceiver(object : DslJSMessageReceiver {
            override fun onReceiveMessage(instance: DslInstance, name: String, data: Any?) {
                when (name) {
                    "send_option_message" -> {
                        handleSendOptionMessage(instance, data)
                    }
                    "sendButtonStateChange" -> {
                        // Only an explicit "visible": true scrolls; a missing flag, a non-object
                        // payload or false does nothing.
                        val payload = JsonUtils.toJsonObject(data)
                        if (payload?.optBoolean("visible") == true) {
                            UIHandler.postDelayed(100) {
                                dotsContext.scrollToBottom(animated = true)
                            }
                        }
                    }
                    "dots_gsb_events" -> {
                        handleGsbMessage(data)
                    }
                    "send_open_my_subscribe" -> {
                        handleSendOpenMySubscribe(data)
                    }
                }
            }
        })
    }

    /**
     * Example: options [{description:"Q", selectedOptions:[{text:"A"},{text:"B"}]}] gives the
     * message "A、B" and one selection item (Q, [A, B]). A payload with no non-blank selected text
     * is logged and dropped, and nothing is sent. Otherwise the steps run in order: submit the
     * selections, send the user message, then tell the card to disable itself.
     */
    private fun handleSendOptionMessage(instance: DslInstance, data: Any?) {
        val jsonData = JsonUtils.toJsonObject(data)
        val selectionMessage = jsonData?.let(::parseOptionTexts)
            ?.joinToString("、")
            ?.takeIf { it.isNotBlank() }
        if (jsonData == null || selectionMessage == null) {
            XHSLog.warnAppLog(TAG, "handleSendOptionMessage ignored, invalid payload: $data")
            return
        }
        // Selections are parsed separately and need a non-blank description, so this can be empty
        // while the message text is not; the submission is then skipped but the message is still
        // sent.
        selectGuideQuestion(parseSelectionItems(jsonData))
        val message = DotsInputMessage.DotsInputMessageFactory.createTextMessage(
            text = selectionMessage,
            inputType = DotsMessageInputType.FOLLOWUP_RHETORICAL_SUG
        )
        dotsContext.sendUserMessage(message)
        instance.sendJSMessage("disableCard", JSONObject(), null)
    }

    /**
     * Fire-and-forget: the result is observed on the context's scheduler and only logged, so a
     * failed submission never blocks or reverts the sent message.
     */
    private fun selectGuideQuestion(selectionItems: List<DotsQuestionSelectionItem>) {
        if (selectionItems.isEmpty()) {
            XHSLog.warnAppLog(TAG, "selectGuideQuestion skipped: empty selections")
            return
        }
        DotsRepository.submitSelections(
            sessionId = dotsContext.getSessionId(),
            msgId = messageInfoProvider.messageId,
            selections = selectionItems,
            actionType = 1,
            biz = dotsContext.getEntranceParams().conversationBiz
        ).observeOn(dotsContext.executorFactory.scheduler)
            .subscribe(
                {
                    XHSLog.infoAppLog(
                        TAG,
                        "selectGuideQuestion success: msgId=${messageInfoProvider.messageId}, size=${selectionItems.size}"
                    )
                },
                {
                    XHSLog.errorAppLog(TAG, "selectGuideQuestion error: ${it.message}")
                }
            )
    }

    /**
     * Flattens the selected texts of all options in order, skipping non-object entries, options
     * without "selectedOptions" and blank texts; unlike parseSelectionItems it ignores
     * "description".
     */
    private fun parseOptionTexts(jsonData: JSONObject): List<String> {
        val optionsArray = jsonData.optJSONArray("options") ?: return emptyList()
        return buildList {
            for (index in 0 until optionsArray.length()) {
                val optionObj = optionsArray.optJSONObject(index) ?: continue
                val selectedArray = optionObj.optJSONArray("selectedOptions") ?: continue
                for (selectedIndex in 0 until selectedArray.length()) {
                    val selectedObj = selectedArray.optJSONObject(selectedIndex) ?: continue
                    val text = selectedObj.optString("text")
                    if (text.isNotBlank()) {
                        add(text)
                    }
                }
            }
        }
    }

    /**
     * Builds one item per option that has a non-blank "description" and at least one non-blank
     * selected text; options failing either check are left out rather than added with empty data.
     */
    private fun parseSelectionItems(jsonData: JSONObject): List<DotsQuestionSelectionItem> {
        val optionsArray = jsonData.optJSONArray("options") ?: return emptyList()
        return buildList {
            for (index in 0 until optionsArray.length()) {
                val optionObj = optionsArray.optJSONObject(index) ?: continue
                val question = optionObj.optString("description")
                if (question.isBlank()) continue
                val selectedArray = optionObj.optJSONArray("selectedOptions") ?: continue
                val selectedTexts = buildList {
                    for (selectedIndex in 0 until selectedArray.length()) {
                        val selectedObj = selectedArray.optJSONObject(selectedIndex) ?: continue
                        val text = selectedObj.optString("text")
                        if (text.isNotBlank()) {
                            add(text)
                        }
                    }
                }
                if (selectedTexts.isNotEmpty()) {
                    add(
                        DotsQuestionSelectionItem(
                            question = question,
                            texts = selectedTexts
                        )
                    )
                }
            }
        }
    }

    /**
     * Called on the UI thread via post from handleGsbMessage. It submits the feedback, waits
     * through the helper's selected-state display measured from the tap time, then asks the
     * coordinator to complete the feedback and swaps the card for any follow-up messages in one
     * GsbVoteResolve batch.
     */
    private fun handleGsbFeedback(action: String, tapTimestampMs: Long) {
        val cardMessageId = messageInfoProvider.messageId
        val cardData = dotsContext.getPostAnswerContentCoordinator().findCard(cardMessageId)
        // The helper reports itself when released so the cached instance can be dropped
        val helper = feedbackHelper ?: DotsSatisfactionFeedbackHelper(dotsContext) {
            // The identity check keeps a stale helper's release from clearing a newer helper that
            // has since been cached.
            if (feedbackHelper === it) {
                feedbackHelper = null
            }
        }.also { feedbackHelper = it }
        helper.submitGsbCardFeedback(cardMessageId, cardData, action) {
            // For "dissatisfied" the helper is not asked to release afterwards, so it stays
            // cached; every other action requests release.
            helper.runAfterSelectedState(tapTimestampMs, requestReleaseAfter = action != "dissatisfied") {
                val completion = dotsContext.getPostAnswerContentCoordinator().completeFeedback(cardMessageId)
                val messagesToShow = completion?.messagesToShow.orEmpty()
                // With no completion from the coordinator, nothing is shown and only the card
                // itself is removed.
                val messageIdsToRemove = completion?.messageIdsToRemove ?: listOf(cardMessageId)
                dotsContext.getMessageRecorder().recordAiMessagesByReplyTo(messagesToShow)
                dotsContext.messageManager.batchModify(
                    DotsMessageUpdateTag.GsbVoteResolve(
                        cardMessageId = cardMessageId,
                        suggestMessageIds = messagesToShow.map { it.id }
                    )
                ) {
                    // Removals run before additions inside the same batch, so the card and its
                    // replacements are never both shown after the update.
                    messageIdsToRemove.forEach { removeMessage(it) }
                    messagesToShow.forEach { message ->
                        addMessage(message, MessageWriteMode.Immediately)
                    }
                }
            }
        }
    }

    /**
     * Fields may be nested under "data" or sit at the top level; the nested object wins when
     * present. A missing "card_type" becomes "" and falls to the logged else branch.
     */
    private fun handleGsbMessage(data: Any?) {
        val payload = JsonUtils.toJsonObject(data)
        val outerData = payload?.optJSONObject("data") ?: payload
        val type = outerData?.optString("card_type").orEmpty()
        val candidateGroupId = outerData?.optString("candidate_group_id").orEmpty()
        when (type) {
            "guide" -> {
                handleGsbReveal(candidateGroupId)
            }

            "select" -> {
                handleGsbVote(
                    candidateGroupId = candidateGroupId,
                    selectedValue = outerData?.optString("selected_msg_id").orEmpty()
                )
            }

            "feedback" -> {
                // Feedback cards carry the chosen action in "selected_msg_id", the same key vote
                // cards use for the selected message id.
                val feedbackType = outerData?.optString("selected_msg_id").orEmpty()
                // The timestamp is taken before posting, so the helper's selected-state delay is
                // measured from the tap rather than from when the posted block runs.
                val tapTimestampMs = SystemClock.uptimeMillis()
                UIHandler.post { handleGsbFeedback(feedbackType, tapTimestampMs) }
            }
            else -> {
                XHSLog.warnAppLog(TAG, "handleGsbMessage ignored: unsupported cardType=$type")
            }
        }
    }

    /**
     * The checks run on the calling thread; sending the request and editing the message list are
     * posted to the UI handler. Without a network a toast is shown, and the reveal is only
     * attempted when the coordinator's card matches the group and its scene is AIM.
     */
    private fun handleGsbReveal(candidateGroupId: String) {
        val cardMessageId = messageInfoProvider.messageId
        if (candidateGroupId.isEmpty()) {
            XHSLog.warnAppLog(
                TAG,
                "handleGsbReveal ignored: missing candidateGroupId, cardMessageId=$cardMessageId"
            )
            return
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            XHSLog.warnAppLog(
                TAG,
                "handleGsbReveal ignored: network unavailable, cardMessageId=$cardMessageId"
            )
            UIHandler.post {
                XHSToast.show(R.string.main_chat_network_error)
            }
            return
        }
        val cardData = dotsContext.getPostAnswerContentCoordinator().findCard(cardMessageId)
        if (cardData == null ||
            cardData.candidateGroupId != candidateGroupId ||
            GsbReplyRequestScene.from(cardData) != GsbReplyRequestScene.AIM
        ) {
            XHSLog.warnAppLog(
                TAG,
                "handleGsbReveal ignored: candidate group mismatch, cardMessageId=$cardMessageId"
            )
            return
        }
        UIHandler.post {
            // When no channel accepts the request, the card and labels are left untouched.
            val requestSent = dotsContext.requestGsbReply(
                cardMessageId = cardMessageId,
                cardData = cardData
            )
            if (!requestSent) {
                XHSLog.warnAppLog(
                    TAG,
                    "handleGsbReveal ignored: no available request channel, cardMessageId=$cardMessageId"
                )
                return@post
            }
            // An empty targetMsgId is treated as absent, so no message is relabelled.
            val targetMsgId = cardData.targetMsgId.takeIf { it.isNotEmpty() }
            targetMsgId?.let { targetId ->
                dotsContext.messageManager.updateMessage(
                    targetId,
                    MessageWriteMode.Immediately
                ) { message ->
                    (message as? DotsAIMessage)?.displayLabel = "回复1"
                }
            }
            // The card is dropped from the coordinator first, then from the visible list in the
            // batch below.
            dotsContext.getPostAnswerContentCoordinator().removeCard(cardMessageId)
            // Latest message other than the card itself
            val existingAiMessageId = dotsContext.messageManager.getSnapshot()
                .findLast { it.id != cardMessageId }
                ?.id
            dotsContext.messageManager.batchModify(
                existingAiMessageId?.let { DotsMessageUpdateTag.GsbReveal(it, true) }
            ) {
                removeMessage(cardMessageId)
            }
        }
    }

    /**
     * A vote is accepted only when the group id matches the coordinator's card and the selected
     * value equals one of the card's button values. After a successful submit, the coordinator
     * decides what to show. A null completion just removes the card on the UI thread. Otherwise,
     * after one second, the card is replaced by the resulting messages.
     */
    private fun handleGsbVote(candidateGroupId: String, selectedValue: String) {
        val cardMessageId = messageInfoProvider.messageId
        val cardData = dotsContext.getPostAnswerContentCoordinator().findCard(cardMessageId)
        if (cardData == null ||
            candidateGroupId.isEmpty() ||
            selectedValue.isEmpty() ||
            cardData.buttons.none { it.value == selectedValue } ||
            cardData.candidateGroupId != candidateGroupId
        ) {
            XHSLog.warnAppLog(
                TAG,
                "handleGsbVote ignored: candidate group mismatch, cardMessageId=$cardMessageId"
            )
            return
        }
        val cardSnapshot = cardData
        val submitted = dotsContext.submitGsbVote(
            cardMessageId = cardMessageId,
            cardData = cardSnapshot,
            selectedMessageId = selectedValue
        )
        // A failed submit leaves the card in place so the user can still interact with it.
        if (!submitted) {
            XHSLog.warnAppLog(
                TAG,
                "handleGsbVote ignored: failed to submit, cardMessageId=$cardMessageId"
            )
            return
        }
        val completion = dotsContext.getPostAnswerContentCoordinator().completeSelection(
            cardMessageId = cardMessageId,
            selectedMessageId = selectedValue
        )
        if (completion == null) {
            XHSLog.warnAppLog(
                TAG,
                "handleGsbVote ignored: invalid selection, cardMessageId=$cardMessageId"
            )
            UIHandler.post {
                markVoteCompleted(cardMessageId)
            }
            return
        }
        // The replacement is held back for 1000 ms; completion was computed before the delay, so
        // later coordinator changes do not affect what is shown.
        UIHandler.postDelayed(1000) {
            val messagesToShow = completion.messagesToShow
            dotsContext.getMessageRecorder().recordAiMessagesByReplyTo(messagesToShow)
            dotsContext.messageManager.batchModify(
                DotsMessageUpdateTag.GsbVoteResolve(
                    cardMessageId = cardMessageId,
                    suggestMessageIds = messagesToShow.map { it.id }
                )
            ) {
                completion.messageIdsToRemove.forEach { removeMessage(it) }
                completion.messagesToShow.forEach { message ->
                    addMessage(message, MessageWriteMode.Immediately)
                }
            }
        }
    }

    /**
     * Removes only the card, tagged GsbVoteCompleted, with no messages added.
     */
    private fun markVoteCompleted(cardMessageId: String) {
        dotsContext.messageManager.batchModify(DotsMessageUpdateTag.GsbVoteCompleted) {
            removeMessage(cardMessageId)
        }
    }

    /**
     * A missing or non-object payload becomes an empty object, so "subscription_id" reads as an
     * empty string and is still passed to the page.
     */
    private fun handleSendOpenMySubscribe(data: Any?) {
        val jsonData = JsonUtils.toJsonObject(data) ?: JSONObject()
        val subscriptionId = jsonData.optString("subscription_id")
        val hostActivity = dotsContext.getHostActivity()
        // The share detail page is checked first and skipped explicitly. Any other host that is
        // not a NordaDorPageActivity is skipped and logged with its class name.
        if (hostActivity is NordaDorShareDetailPageActivity) {
            XHSLog.warnAppLog(
                TAG,
                "handleSendOpenMySubscribe skipped: share replay page is read-only"
            )
            return
        }
        val dotsPageActivity = hostActivity as? NordaDorPageActivity
        if (dotsPageActivity == null) {
            XHSLog.warnAppLog(
                TAG,
                "handleSendOpenMySubscribe skipped: unsupported host=${hostActivity::class.java.simpleName}"
            )
            return
        }
        // Opening is forced onto the activity's UI thread regardless of which thread delivered the
        // JS message.
        dotsPageActivity.runOnUiThread {
            dotsPageActivity.openSubscriptionRnPage(subscriptionId)
        }
    }
}
