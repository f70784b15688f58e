/*
 * Turns a bridge event for an outfit submit into an in-place rewrite of one AI message, replacing
 * its content with an optional title and a scene-specific loading element. handleEventData parses
 * and checks the JSON payload, then hands off to handle, which builds the loading element first
 * and only then changes the message inside the block passed to context.h().i. The rewritten
 * message keeps the old id, reply target, timestamp and display metadata, so it takes the old
 * message's place. After a successful replace, the version manager's round record for the same
 * reply target is refreshed.
 */
package com.lorvodex.dots.data.handler

import com.google.gson.JsonObject
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.R
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsOutfitElement
import com.lorvodex.dots.element.output.loading.DotsTryonLoadingData
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.entities.content.DotsMessageParams
import com.lorvodex.dots.entities.offline.DotsSparkElementData
import com.lorvodex.dots.manager.DotsAIAnswerVersionManager
import com.lorvodex.dots.manager.sessionId
import com.lorvodex.dots.manager.loading.DotsColorReportLoadingHandler
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import org.json.JSONObject

object DotsOutfitSubmitHandler {
    const val EVENT_KEY = "rn_dots_outfit_submit_complete_event"
    const val SCENE_CHAT_COLOR_TEST = "CHAT_COLOR_TEST"
    const val SCENE_CREATE_AVATAR = "CREATE_AVATAR"

    private const val BRIDGE_KEY_SESSION_ID = "sessionId"
    private const val BRIDGE_KEY_MESSAGE_ID = "msgId"
    private const val BRIDGE_KEY_SCENE_NAME = "sceneName"
    private const val BRIDGE_KEY_TITLE_MESSAGE = "titleMessage"

    fun handleEventData(
        context: ChatAgentContext,
        data: String,
    ): Boolean {
        // Malformed JSON returns false; sessionId, msgId and sceneName must be non-blank, while
        // titleMessage may be missing, because optString gives an empty string for absent keys.
        // Example: {"sessionId":"s","msgId":"m","sceneName":"X"} passes these checks but still
        // returns false, since createLoadingElement has no case for "X".
        val payload = runCatching { JSONObject(data) }.getOrNull() ?: return false
        val sessionId = payload.optString(BRIDGE_KEY_SESSION_ID).ifBlank { null } ?: return false
        val msgId = payload.optString(BRIDGE_KEY_MESSAGE_ID).ifBlank { null } ?: return false
        val sceneName = payload.optString(BRIDGE_KEY_SCENE_NAME).ifBlank { null } ?: return false
        val titleMessage = payload.optString(BRIDGE_KEY_TITLE_MESSAGE)
        return handle(
            context = context,
            sessionId = sessionId,
            msgId = msgId,
            sceneName = sceneName,
            titleMessage = titleMessage,
        )
    }

    fun handle(
        context: ChatAgentContext,
        sessionId: String,
        msgId: String,
        sceneName: String,
        titleMessage: String,
    ): Boolean {
        // The element is built before anything else, so an unknown scene returns false without
        // touching any message.
        val loadingElement = createLoadingElement(sceneName) ?: return false
        // Becomes true only after m reports a replacement; it stays false on a session mismatch,
        // on a msgId that is not a DotsAIMessage, or when m returns false.
        var submitted = false
        context.h().i {
            if (sessionId != context.sessionId) return@i

            val targetMessage = h().j(msgId) as? DotsAIMessage ?: return@i
            // The title block, if any, comes first and the loading element last; onEach marks
            // every element finalized, including the loading element.
            val updatedElements = mutableListOf<ChatAgentElement>().apply {
                if (titleMessage.isNotBlank()) {
                    add(
                        DotsMarkdownElement(titleMessage).apply {
                            setFinalized(true)
                            setParsedText(titleMessage)
                        }
                    )
                }
                add(loadingElement)
            }.onEach {
                it.setFinalized(true)
            }

            // Missing params start from defaults; the follow-up flag is cleared and the expected
            // element list emptied on either path.
            val nextMessageParams = (targetMessage.getMessageParams() ?: DotsMessageParams())
                .copy(
                    isAnsweredWithFollowUp = false,
                    exceptedElementList = emptyList(),
                )
            val updatedMessage = DotsAIAnswerMessage(
                targetMessage.getId(),
                targetMessage.getReplyTo(),
                updatedElements,
                targetMessage.getTimestamp(),
                false,
                messageParams = nextMessageParams,
            ).apply {
                // Display and tracking metadata carry over from the old message. Version fields
                // and the deeplink are copied only when the old message is already a
                // DotsAIAnswerMessage; otherwise they keep the new object's defaults.
                setReplaceSeq(targetMessage.getReplaceSeq())
                setHistoryRestored(targetMessage.isHistoryRestored())
                setDisplayLabel(targetMessage.getDisplayLabel())
                setAuthenticToolTrackInfo(targetMessage.getAuthenticToolTrackInfo())
                setUnreportedScene(targetMessage.getUnreportedScene())
                setFinalized(true)
                if (targetMessage is DotsAIAnswerMessage) {
                    setMaxVersion(targetMessage.getMaxVersion())
                    setCurrentVersion(targetMessage.getCurrentVersion())
                    setBaseDeeplink(targetMessage.getBaseDeeplink())
                }
            }

            val replaced = m(msgId, updatedMessage, MessageWriteMode.Immediately)
            if (!replaced) return@i

            submitted = true
            // 替换后同步同一轮回答的版本信息
            context.c(DotsAIAnswerVersionManager::class.java)?.let { manager ->
                val record = manager.get(targetMessage.getReplyTo()) ?: return@let
                // Reuses the record's own max and current version and passes every DotsAIMessage
                // in h() that shares the reply target.
                manager.recordRoundMeta(
                    targetMessage.getReplyTo(),
                    record.getMaxVersion(),
                    record.getCurrentVersion(),
                    h().filterIsInstance<DotsAIMessage>()
                        .filter { it.getReplyTo() == targetMessage.getReplyTo() },
                )
            }
        }
        return submitted
    }

    /**
     * Only the two scene constants map to an element; any other name yields null, and handle then
     * returns false.
     */
    private fun createLoadingElement(sceneName: String): DotsElement? {
        return when (sceneName) {
            SCENE_CHAT_COLOR_TEST -> DotsColorReportLoadingHandler.create(
                attachment = DotsSparkElementData(
                    vendor = "dots_color_test_report",
                    value = JsonObject().apply {
                        // The report starts with the localized title, loading set to true, an
                        // empty loading_id, revision 0, state 0 and progress 0.0.
                        addProperty("title", DotsModuleCenter.c().a(R.string.dots_color_report_loading_title))
                        addProperty("loading", true)
                        add(
                            "loading_data",
                            JsonObject().apply {
                                addProperty("loading_id", "")
                                addProperty("revision", 0L)
                                addProperty("state", 0)
                                addProperty("progress", 0.0)
                            }
                        )
                    },
                )
            )

            // The avatar scene uses an outfit element that is already finalized and not failed,
            // with an empty task id and zeroed loading data.
            SCENE_CREATE_AVATAR -> DotsOutfitElement(
                isFinalized = true,
                taskId = "",
                loadingData = DotsTryonLoadingData(0, 0.0),
                isFailed = false,
            )

            else -> null
        }
    }
}
