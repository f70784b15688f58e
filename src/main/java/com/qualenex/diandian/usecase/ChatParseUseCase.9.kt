package com.qualenex.diandian.usecase

import com.google.gson.JsonSyntaxException
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.godcamera.bean.GodCameraResultContent
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.ChatRichTextMessage
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.DeepResearchGuideContent
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog

internal class ChatParseUseCase(
    private val messageDataHandler: ChatMessageDataHandler,
    private val onRevertMessages: (List<RevertMessage>) -> Unit,
    private val onMessageIds: (List<String>) -> Unit,
    private val onCardIdCallback: ((String) -> Unit)?,
    private val taskTypeCallback: ((String, DRTaskType) -> Unit)?,
    private val onComplete: (() -> Unit)?,
    private val onErrorText: ((String) -> Unit)?,
    private val chatId: String,
    private val recentMessageIds: LimitedSizeQueue<String>,
) {

    companion object {
        private const val TAG = "dian-ChatParseUseCase"
    }

    // =============== 可变状态（供外部访问） ===============

    var richText: ChatAnswerRichText? = null

    // =============== 外部输入回调 ===============
    var onMessageEvent: ((MessageEvent) -> Unit)? = null

    var onTextEvent: ((String) -> Unit)? = null

    var onTextUpdate: ((String) -> Unit)? = null

    var chatIdInView: String? = null

    var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null

    var onOrderCreateFailed: ((OrderCreateFailedData) -> Unit)? = null

    var onKeyValueUpdate: ((String, String) -> Unit)? = null

    var chatCardCallback: ((String, String) -> Unit)? = null

    /**
     * 创建 clarify card 回答对象
     */
    private fun createAnswerClarifyCard(message: ChatMessage, event: String): ChatAnswerClarifyCard? {
        // When the proxy reports the call as supported, its result is returned as is and nothing
        // below runs; the other create methods start the same way.
        val patchResult = PatchProxy.proxy2Para(message, event, this, ChatParseUseCase::class.java, 79291)
        if (patchResult.isSupported) {
            return patchResult.result as ChatAnswerClarifyCard?
        }
        return try {
            XHSLog.infoAppLog(
                TAG,
                "createAnswerClarifyCard: contentData=${message.contentData}, event=$event"
            )
            // The return inside run leaves the whole method with null when Gson yields null.
            val clarifyContent =
                GsonUtils.getGson().l(message.contentData, ClarifyContent::class.java)
                    ?: run {
                        XHSLog.errorAppLog(
                            TAG,
                            "createAnswerClarifyCard: clarifyContent is null or options is empty"
                        )
                        return null
                    }
            // Missing researchId and generateId become empty strings. A missing updateTime becomes
            // the current epoch milliseconds as a string.
            ChatAnswerClarifyCard(
                id = message.id,
                clarifyContent = clarifyContent,
                researchId = message.extraData?.researchId ?: "",
                generateId = message.generateId ?: "",
                hasSource = message.hasSource,
                time = message.updateTime ?: System.currentTimeMillis().toString(),
                seqId = message.seqId
            )
        } catch (e: Exception) {
            // Any exception, including malformed JSON, becomes a null result, so callers cannot
            // tell a parse failure from null content.
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerClarifyCard: parse error", e)
            null
        }
    }

    /**
     * 解析富文本数据，生成富文本回答；完成后补充来源卡片并解析引用标签
     */
    private suspend fun parseRichTextData(
        id: String,
        content: String,
        dataKey: String,
        updateMode: MessageUpdateMode,
        traceId: String?,
        seqId: Int?,
        generateId: String,
        message: ChatMessage
    ) {
        // Returns before any parsing when isNewData rejects this dataKey. The second argument is
        // true for every update mode other than NORMAL.
        val isNew = isNewData(dataKey, updateMode != MessageUpdateMode.NORMAL)
        XHSLog.infoAppLog(
            TAG,
            "parseRichTextData: isNewData: $isNew chatId: ${message.chatId}, id: $id, traceId: $traceId seqId: $seqId generateId: $generateId"
        )
        if (!isNew) {
            return
        }
        // Content that Gson turns into null ends the call quietly: no items, no sources, no
        // citation parsing.
        val richTextMessage =
            GsonUtils.getGson().l(content, ChatRichTextMessage::class.java) ?: return
        XHSLog.infoAppLog(TAG, "parseRichTextData: id: $id, richTextMessage: $richTextMessage")
        val isComplete = richTextMessage.isComplete
        // The blue links and the source map are stored only when non-empty, and before the items
        // are built. The citation step below reads the map back through getSourceMap(id).
        if (!richTextMessage.blues.isNullOrEmpty()) {
            MarkdownConfig.saveBlueLinks(id, richTextMessage.blues, chatId)
        }
        if (!richTextMessage.sourceMap.isNullOrEmpty()) {
            CiteTagParser.saveSourceMap(id, richTextMessage.sourceMap)
        }
        XHSLog.infoAppLog(TAG, "parseRichTextData: 是否完成isComplete: $isComplete")
        // The list is typed Any because it mixes ChatRichItem* objects with the model returned by
        // parseMapModel.
        val items = ArrayList<Any>()
        for (item in richTextMessage.data) {
            XHSLog.infoAppLog(TAG, "parseRichTextData:  type=${item.type}, data=${item.data}")
            // Each branch needs both a matching type and the data check. An item whose type
            // matches but whose data fails the check falls through to the last branch and is
            // logged as unsupported.
            if (item.type == MessageType.Text.value && item.data.q()) {
                items.add(
                    ChatRichItemText(
                        id = id,
                        generateId = generateId,
                        text = item.data.asString,
                        isComplete = isComplete,
                        blueLinks = richTextMessage.blues,
                        seqId = seqId
                    )
                )
            } else if (item.type == MessageType.Image.value && item.data.n()) {
                // A null result from parseImageMessages drops the item without a log; videos below
                // are handled the same way.
                val images = parseImageMessages(item.data.toString())
                if (images != null) {
                    items.add(
                        ChatRichItemImage(
                            id = id,
                            generateId = generateId,
                            images = images,
                            isComplete = isComplete,
                            seqId = seqId
                        )
                    )
                }
            } else if (item.type == MessageType.Video.value && item.data.n()) {
                val videos = parseVideoMessages(item.data.toString())
                if (videos != null) {
                    items.add(
                        ChatRichItemVideo(
                            id = id,
                            generateId = generateId,
                            videos = videos,
                            isComplete = isComplete,
                            seqId = seqId
                        )
                    )
                }
            } else if (item.type == MessageType.Table.value && item.data.p()) {
                // Tables are added whenever the check passes, with no null test on the created
                // item.
                items.add(
                    ChatParseUtils.createTableItem(
                        message.chatId,
                        id,
                        item.data.toString(),
                        traceId,
                        isComplete,
                        generateId,
                        seqId
                    )
                )
            } else if (item.type == MessageType.Map.value && item.data.n()) {
                // Only the first element of the array becomes a map item; any further elements are
                // ignored.
                val array = item.data.asJsonArray
                if (array.size() > 0) {
                    array.A(0).asJsonObject?.let { mapJson ->
                        XHSLog.infoAppLog(
                            TAG,
                            "parseRichTextData: 解析Map类型, msgId= $id, mapJson=$mapJson"
                        )
                        val mapModel = ChatParseUtils.parseMapModel(mapJson, id)
                        if (mapModel != null) {
                            XHSLog.infoAppLog(
                                TAG,
                                "parseRichTextData: Map解析成功, msgId=${mapModel.msgId} data=${mapModel.rawJson}"
                            )
                            items.add(mapModel)
                        } else {
                            XHSLog.errorAppLog(
                                TAG,
                                "parseRichTextData: Map解析失败, msgId=$id, mapJson=$mapJson"
                            )
                        }
                    }
                } else {
                    XHSLog.warnAppLog(TAG, "parseRichTextData: Map数据为空, msgId=$id")
                }
            } else if (item.type == MessageType.ProductList.value && item.data.n()) {
                XHSLog.infoAppLog(
                    TAG,
                    "parseRichTextData: 解析商品列表, msgId=$id, arraySize=${item.data.asJsonArray.size()}"
                )
                val products = parseProductList(item.data.asJsonArray)
                // An empty product list adds nothing, so a product block that fails to parse
                // leaves no placeholder.
                if (products.isNotEmpty()) {
                    items.add(
                        ChatRichItemProduct(
                            id = id,
                            generateId = generateId,
                            products = products,
                            isComplete = isComplete,
                            seqId = seqId
                        )
                    )
                    XHSLog.infoAppLog(
                        TAG,
                        "parseRichTextData: 商品列表解析成功, msgId=$id, productCount=${products.size}, isComplete=$isComplete"
                    )
                } else {
                    XHSLog.warnAppLog(
                        TAG,
                        "parseRichTextData: 商品列表解析为空, msgId=$id, rawData=${item.data}"
                    )
                }
            } else {
                XHSLog.infoAppLog(TAG, "parseRichTextData: 暂时不支持的富文本类型 type: ${item.type}")
            }
        }
        // When every item was dropped, no answer is sent. The completion steps below still run for
        // a complete message.
        if (items.isNotEmpty()) {
            val answer = ChatAnswerRichText(
                id = id,
                generateId = generateId,
                isComplete = isComplete,
                sourceNumber = richTextMessage.sourceNumber,
                hasLongLoading = richTextMessage.hasLongLoading,
                seqId = seqId
            )
            answer.addContent(items)
            // Each chunk is handed on as its own ChatAnswerRichText built from this chunk's items.
            // traceId and seqId go with it for the merge.
            incrementRichTextData(answer, traceId, seqId)
        }
        // Source cards, the rendered callback and citation parsing run only on the chunk marked
        // complete.
        if (!isComplete) {
            return
        }
        richTextMessage.sources?.let { sources ->
            val sourceItem = ChatRichItemSource(id, sources, richTextMessage.sourceNumber, seqId)
            // The source item is emitted before onRichTextRendered, so it is already queued when
            // the render callback fires.
            emitSourceItem(sourceItem, traceId, seqId)
        }
        onRichTextRendered(message)
        // 拼接全部文本片段，用于解析引用标签
        val combinedText = richTextMessage.data
            .filter { it.type == MessageType.Text.value && it.data.q() }
            .joinToString("\n") { it.data.asString }
        // Every text item of this message is joined with newlines. For example, items "A" and "B"
        // give "A\nB". Non-text items are skipped. Both the message's chatId and the constructor
        // chatId are passed.
        CiteTagParser.parseCitations(
            id,
            MessageType.RichText.value,
            combinedText,
            CiteTagParser.getSourceMap(id),
            message.chatId,
            chatId
        )
    }

    /**
     * 创建 clarify card V2 回答对象
     */
    private fun createAnswerClarifyCardV2(message: ChatMessage): ChatAnswerClarifyCardV2? {
        val patchResult = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79293)
        if (patchResult.isSupported) {
            return patchResult.result as ChatAnswerClarifyCardV2?
        }
        return try {
            XHSLog.infoAppLog(
                TAG,
                "createAnswerClarifyCardV2: contentData=${message.contentData}"
            )
            val cardContent =
                GsonUtils.getGson().l(message.contentData, ClarifyCardContent::class.java)
                    ?: run {
                        XHSLog.errorAppLog(
                            TAG,
                            "createAnswerClarifyCardV2: cardContent is null"
                        )
                        return null
                    }
            // from may itself return null. hasSource is copied from the message only when a card
            // was created.
            ChatAnswerClarifyCardV2.from(
                id = message.id,
                generateId = message.generateId ?: "",
                cardContent = cardContent,
                gson = GsonUtils.getGson(),
                seqId = message.seqId
            )?.apply {
                // 设置 hasSource
                this.hasSource = message.hasSource
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerClarifyCardV2: parse error", e)
            null
        }
    }

    private fun createAnswerText(message: ChatMessage): ChatAnswerText {
        val patchResult = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79273)
        if (patchResult.isSupported) {
            return patchResult.result as ChatAnswerText
        }
        // This never returns null. Markdown is rendered here, once per call, from the raw
        // contentData.
        return ChatAnswerText(
            id = message.id,
            generateId = message.generateId ?: "",
            content = message.contentData,
            spannedContent = ChatParseUtils.renderMarkdown(message.contentData),
            time = message.updateTime ?: System.currentTimeMillis().toString(),
            hasSource = message.hasSource,
            seqId = message.seqId
        )
    }

    /**
     * 创建 DeepResearch Guide 回答对象
     */
    private fun createAnswerDeepResearchGuide(message: ChatMessage): ChatAnswerDeepResearchGuide? {
        val patchResult = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79298)
        if (patchResult.isSupported) {
            return patchResult.result as ChatAnswerDeepResearchGuide?
        }
        return try {
            XHSLog.infoAppLog(
                TAG,
                "createAnswerDeepResearchGuide: contentData=${message.contentData}"
            )
            val guideContent =
                GsonUtils.getGson().l(message.contentData, DeepResearchGuideContent::class.java)
                    ?: run {
                        XHSLog.errorAppLog(
                            TAG,
                            "createAnswerDeepResearchGuide: deepResearchGuideContent is null"
                        )
                        return null
                    }
            ChatAnswerDeepResearchGuide(
                id = message.id,
                content = guideContent,
                seqId = message.seqId
            )
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerDeepResearchGuide: parse error", e)
            null
        }
    }

    private fun parseUserForbiddenMessage(message: PushMessage) {
        if (PatchProxy.proxyVoid1Para(
                (message),
                this,
                (ChatParseUseCase::class.java), 79260
            )
        ) {
            return
        }
        try {
            val jsonObject = message.data.asJsonObject
            // A missing status counts as false, and a missing message is stored as an empty
            // string.
            val status = jsonObject.A("status")?.b() ?: false
            val messageText = jsonObject.A("message")?.asString ?: ""

            XHSLog.infoAppLog(TAG, "parseUserForbiddenMessage: status=$status, message=$messageText")
            // Both values are written only after both fields were read. An exception while reading
            // leaves ChatCache unchanged.
            ChatCache.setPending(status)
            ChatCache.setPendingId(messageText)
        } catch (e: Exception) {
            // Failures are only logged, so a malformed forbidden push has no effect on the pending
            // state.
            XHSLog.errorAppLogWithThrowable(TAG, "parseUserForbiddenMessage: 解析失败", e)
        }
    }

    /**
     * 创建上帝相机九宫格回答对象
     * 解析消息内容并转换为 ChatAnswerGodCameraGridResult
     */
    private fun createAnswerGodCameraGridResult(message: ChatMessage): ChatAnswerGodCameraGridResult? {
        val patchResult = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79310)
        if (patchResult.isSupported) {
            return patchResult.result as ChatAnswerGodCameraGridResult?
        }
        return try {
            val contentData = message.contentData
            val resultContent = GsonUtils.getGson().l(contentData, GodCameraResultContent::class.java)
            if (resultContent == null) {
                return null
            }
            // A missing seqId becomes 0 here, while the other answer types pass a null seqId
            // through.
            val seqId = message.seqId ?: 0
            ChatAnswerGodCameraGridResult(
                id = message.id,
                generateId = message.generateId ?: "",
                seqId = seqId,
                status = message.status,
                images = resultContent.images,
                peditMode = resultContent.peditMode,
                guideQuery = resultContent.guideQuery
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerGodCameraGridResult: parse error", e)
            null
        }
    }
}
