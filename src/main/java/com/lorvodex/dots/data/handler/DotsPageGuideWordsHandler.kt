/*
 * Turns a guide-words payload into one AI suggestion message at the bottom of the chat. handleData
 * parses the JSON data into DotsGuideWordsV2Data, drops entities with blank words, and stops if
 * nothing is left to show. It then removes the trailing run of suggestion and follow-up messages.
 * In the same batchModify it adds a message whose single element is a welcome lottie or a cold
 * start guide, chosen by entranceParams. onBind must run before handleData, because it sets the
 * lateinit context that handleData reads.
 */
package com.lorvodex.dots.data.handler

import com.google.gson.Gson
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.model.DotsGuideWordsResultData
import com.lorvodex.dots.element.output.DotsColdStartGuideElement
import com.lorvodex.dots.element.output.DotsColdStartGuideEntity
import com.lorvodex.dots.element.welcome.DotsWelcomeLottieElement
import com.lorvodex.dots.element.welcome.DotsWelcomeLottieEntity
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.manager.entranceParams
import com.lorvodex.dots.manager.setHasMore
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Data
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Entity
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.UUID

/**
 * Handler for displaying guide words.
 *
 * The [DotsGuideWordsResultData.response] contains:
 * - `templateName`: expected to be "dots_cold_start_dismiss"
 * - `data`: JSON object of [DotsGuideWordsV2Data] containing guideText and entities
 *
 * Trailing suggestion / follow-up messages are removed and replaced by a single
 * AI suggestion message carrying the guide element.
 */
class DotsPageGuideWordsHandler : ChatAgentDataHandler<DotsGuideWordsResultData>() {

    /**
     * Set only in onBind; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var dotsContext: ChatAgentContext

    companion object {
        private const val TAG = "DotsPageGuideWordsHandler"

        /** Expected templateName for the guide payload. */
        private const val COLD_START_DISMISS_TEMPLATE_NAME = "dots_cold_start_dismiss"

        private val gson = Gson()

        /**
         * Message types that may be removed before the guide is shown; the backward scan in
         * handleData stops at the first message of any other type.
         */
        private val DISMISS_ASK_TYPES_BEFORE_GUIDE = setOf(
            DotsMessageType.AI_SUGGEST.type,
            DotsMessageType.AI_OPTION_FOLLOW_UP.type,
            DotsMessageType.AI_FOLLOW_UP.type
        )
    }

    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    override suspend fun handleData(data: DotsGuideWordsResultData, isOfflineCache: Boolean) {
        val response = data.response

        // Parse entire DotsGuideWordsV2Data from the JSON object
        val rawV2Json = response.data ?: run {
            dotsLogger.e(TAG, "handleData fail response.data is null")
            return
        }

        val expectedTemplateNames = listOf(COLD_START_DISMISS_TEMPLATE_NAME)
        // A templateName that does not match is only logged, and a null templateName skips the
        // check, so rendering goes on in both cases.
        if (response.templateName != null && response.templateName !in expectedTemplateNames) {
            dotsLogger.w(
                TAG,
                "unexpected templateName=${response.templateName}, native render as cold_start_guide anyway"
            )
        }

        // runCatching turns any Gson exception into null, so a malformed payload is logged with
        // its raw text and dropped instead of thrown.
        val v2Data = runCatching {
            gson.fromJson(rawV2Json, DotsGuideWordsV2Data::class.java)
        }.getOrNull() ?: run {
            dotsLogger.e(TAG, "handleData fail: parse DotsGuideWordsV2Data failed, raw=$rawV2Json")
            return
        }

        val guideText = v2Data.guideText.orEmpty()
        val entities = v2Data.entities.orEmpty()

        // Entities whose word is null, empty or whitespace are dropped; for example, words "a", "
        // " and null keep only "a".
        val cleanEntities = entities.filterNot { it.word.isNullOrBlank() }

        val businessType = v2Data.businessType.orEmpty()

        // The payload is shown if a nonblank guideText or at least one clean entity remains.
        if (guideText.isBlank() && cleanEntities.isEmpty()) {
            dotsLogger.w(
                TAG,
                "guide payload empty after sanitize, drop; " +
                        "dataId=${response.dataId}, businessType=$businessType"
            )
            return
        }

        // Collect the trailing run of suggestion / follow-up messages, newest first
        val decision = dotsContext.messageManager
            .getMessages()
            .asReversed()
            .takeWhile {
                // asReversed gives a newest-first view, so takeWhile collects messages back from
                // the end until the first non-matching one. For example, the types [USER,
                // AI_SUGGEST, AI_FOLLOW_UP] yield the last two, newest first. A message that is
                // not a DotsMessage also ends the run.
                it is DotsMessage && it.messageType in DISMISS_ASK_TYPES_BEFORE_GUIDE
            }

        // Every collected item already passed the DotsMessage check, so the else branch keeps
        // nothing here.
        val targetIds: List<String> = decision.mapNotNull { model ->
            when (model) {
                is DotsMessage -> model.id
                else -> null
            }
        }

        // Removal and insertion run in one batch that is anchored at the bottom.
        dotsContext.messageManager.batchModify(
            DotsMessageUpdateTag.AnchorMessage(
                null,
                DotsMessageUpdateTag.AnchorMessage.Position.BOTTOM,
                false,
                null,
                null,
                false
            )
        ) {
            // The old trailing suggestions are removed before the add, so the guide replaces them
            // instead of stacking below them.
            for (id in targetIds) {
                removeMessage(id)
            }
            val element = if (dotsContext.entranceParams.useWelcomeLottie()) {
                buildWelcomeLottieElement(response.dataId, guideText, cleanEntities, businessType)
            } else {
                buildColdStartGuideElement(response.dataId, guideText, cleanEntities, businessType)
            }
            addMessage(
                DotsAIMessage(
                    id = buildMessageId(response.dataId),
                    replyTo = "",
                    messageType = DotsMessageType.AI_SUGGEST.type,
                    initialElements = listOf(element),
                    isStream = false,
                ),
                mode = MessageWriteMode.Stream
            )
        }

        // Runs only after the batch has added the guide message.
        dotsContext.setHasMore(hasMore = false)
    }

    /**
     * A nonzero dataId gives a repeatable id, so 42 becomes "guide_42" on every call. A zero
     * dataId gets a new random UUID each time.
     */
    private fun buildMessageId(dataId: Long): String = if (dataId != 0L) "guide_$dataId" else UUID.randomUUID().toString()

    private fun buildColdStartGuideElement(
        dataId: Long,
        guideText: String,
        entities: List<DotsGuideWordsV2Entity>,
        businessType: String,
    ): DotsColdStartGuideElement {
        // Unlike the lottie element, a zero dataId is kept here as the string "0".
        val elementId = dataId.toString()
        return DotsColdStartGuideElement(
            dataId = elementId,
            guideText = guideText,
            entities = entities.map {
                // Null word or title becomes an empty string; words are already nonblank after
                // filtering, but titles can still be empty.
                DotsColdStartGuideEntity(
                    word = it.word ?: "",
                    title = it.title ?: ""
                )
            },
            businessType = businessType,
            false,
        )
    }

    private fun buildWelcomeLottieElement(
        dataId: Long,
        guideText: String,
        entities: List<DotsGuideWordsV2Entity>,
        businessType: String,
    ): DotsWelcomeLottieElement {
        // A zero dataId gets a random id with the "welcome-lottie-" prefix, so no two such
        // elements share an id.
        val elementId = if (dataId != 0L) dataId.toString() else "welcome-lottie-${UUID.randomUUID()}"
        return DotsWelcomeLottieElement(
            dataId = elementId,
            guideText = guideText,
            entities = entities.map {
                DotsWelcomeLottieEntity(
                    word = it.word ?: "",
                    title = it.title ?: "",
                )
            },
            businessType = businessType,
        )
    }

}
