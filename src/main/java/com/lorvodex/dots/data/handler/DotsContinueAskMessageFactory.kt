/*
 * Builds and reads back the follow-up question card. build wraps the questions into a spark
 * element with template "dots_continue_ask_card", whose data has the shape
 * {"entities":[{"word":...}]}, and places it in an AI_SUGGEST message. extractLastCachedSuggest
 * finds the newest such card in a message list and parses the same shape back into a
 * DotsLastSuggestCache.CachedSuggest. The two share the "recommend_" id prefix: build adds it and
 * extraction strips it to recover the answerId.
 */
package com.lorvodex.dots.data.handler

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.dots.data.DotsLastSuggestCache
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType

/**
 * 根据问题列表构造 [DotsAIMessage]，供推荐卡片渲染使用。
 */
object DotsContinueAskMessageFactory {
    private const val RECOMMEND_ID_PREFIX = "recommend_"

    fun build(answerId: String, replyTo: String, questions: List<String>): DotsAIMessage? {
        // An empty question list produces no message, so callers must handle null.
        if (questions.isEmpty()) return null

        val continueAskData = JsonObject().apply {
            val entities = JsonArray()
            questions.forEach { question ->
                entities.add(JsonObject().apply { addProperty("word", question) })
            }
            add("entities", entities)
        }

        // The element dataId and the message id are both the prefix plus answerId; for example,
        // answerId "42" gives "recommend_42".
        val continueAskElement = DotsSparkElement(
            templateName = "dots_continue_ask_card",
            dataId = "$RECOMMEND_ID_PREFIX$answerId",
            data = continueAskData
        )

        return DotsAIMessage(
            id = "$RECOMMEND_ID_PREFIX$answerId",
            replyTo = replyTo,
            messageType = DotsMessageType.AI_SUGGEST.type,
            initialElements = listOf(continueAskElement),
            isStream = false
        )
    }

    /**
     * 从会话消息列表中提取最后一张继续追问卡片中的推荐问题。
     */
    fun extractLastCachedSuggest(messages: List<ChatAgentMessageModel>): DotsLastSuggestCache.CachedSuggest? {
        // Searches from the end and accepts only an AI message holding at least one continue-ask
        // card element.
        val message = messages.lastOrNull { model ->
            model is DotsAIMessage && model.fullElements
                .filterIsInstance<DotsSparkElement>()
                .any { it.templateName == "dots_continue_ask_card" }
        } as? DotsAIMessage ?: return null

        val element = message.fullElements
            .filterIsInstance<DotsSparkElement>()
            .firstOrNull { it.templateName == "dots_continue_ask_card" }
            ?: return null

        // Missing data or a missing "entities" array yields null.
        val entities = element.data?.getAsJsonArray("entities") ?: return null
        // Entries that are not objects, or whose "word" cannot be read as a string, are dropped
        // through runCatching; blank words are then removed.
        val words = entities.mapNotNull { entity ->
            runCatching { entity.asJsonObject.get("word")?.asString }.getOrNull()
        }.filter { it.isNotBlank() }

        // A card with no usable words is treated as if there were no card.
        if (words.isEmpty()) return null
        // Uses dataId, or the message id when dataId is empty, and strips the prefix, so
        // "recommend_42" becomes "42"; an id without the prefix is returned unchanged.
        val answerId = element.dataId.ifEmpty { message.id }
            .removePrefix(RECOMMEND_ID_PREFIX)
        return DotsLastSuggestCache.CachedSuggest(
            answerId = answerId,
            replyTo = message.replyTo,
            questions = words
        )
    }
}
