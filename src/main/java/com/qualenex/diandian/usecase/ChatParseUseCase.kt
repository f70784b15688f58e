package com.qualenex.diandian.usecase

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.ItemCardWrapper
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerUnsupported
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.LoadingProcessSource
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.NoteCardItem
import com.qualenex.diandian.model.PrizeCardData
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.model.TaskCardContent
import com.qualenex.diandian.model.XhsCardData
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.share.ShareDataTypeAdapter
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.loading.LoadingSource
import com.qualenex.loading.LoadingSourceCoverInfo
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * 聊天消息解析 UseCase
 *
 * 负责将 ChatMessage 转换为各类回答卡片。
 */
class ChatParseUseCase(
    val messageDataHandler: ChatMessageDataHandler,
    val onRevertMessage: (List<RevertMessage>) -> Unit,
    val onDRSafetyTriggered: (List<String>) -> Unit,
    val onCardIdCallback: ((String) -> Unit)? = null,
    val taskTypeCallback: ((String, DRTaskType) -> Unit)? = null,
    val onComplete: (() -> Unit)? = null,
    val onErrorText: ((String) -> Unit)? = null,
    val sessionType: String
) {
    companion object {
        private const val TAG = "dian-ChatParseUseCase"
    }

    var richText: ChatAnswerRichText? = null

    var chatIdInView: String? = null

    var onMessageEvent: ((MessageEvent) -> Unit)? = null

    var onTextEvent: ((String) -> Unit)? = null

    var onTextUpdate: ((String) -> Unit)? = null

    var onSessionItem: ((SessionItem) -> Unit)? = null

    var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null

    var onOrderCreateFailed: ((OrderCreateFailedData) -> Unit)? = null

    var onKeyValueUpdate: ((String, String) -> Unit)? = null

    var chatCardCallback: ((String, String) -> Unit)? = null

    /**
     * Capacity is 20 message ids.
     */
    val recentMessageIds = LimitedSizeQueue<String>(20)

    /**
     * 从 [ChatMessage] 解析出 [ChatAnswerVideo]
     */
    fun createAnswerVideo(message: ChatMessage): ChatAnswerVideo? {
        // Every public method starts with this check. When the proxy reports the call as
        // supported, its result is returned as is and nothing below runs.
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79281)
        if (result.isSupported) {
            return result.result as ChatAnswerVideo?
        }
        val videoList = parseVideoContents(message.contentData)
        if (videoList == null) {
            // A null list means no video content could be parsed, so no card is built. The caller
            // gets null rather than an empty video card.
            return null  // 无可解析的视频内容，跳过此消息
        }

        // A missing updateTime falls back to the current epoch milliseconds as a string, and a
        // missing generateId becomes an empty string. The other card builders use the same
        // fallbacks.
        return ChatAnswerVideo(
            seqId = message.seqId,
            id = message.id,
            updateTime = message.updateTime ?: System.currentTimeMillis().toString(),
            generateId = message.generateId ?: "",
            hasSource = message.hasSource,
            data = videoList
        )
    }

    /**
     * 从 [ChatMessage] 尝试解析成对应的 [ChatAnswerXhsCard] 实体对象
     */
    fun createAnswerXhsCard(message: ChatMessage): ChatAnswerXhsCard? {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79289)
        if (result.isSupported) {
            return result.result as ChatAnswerXhsCard?
        }
        // A dedicated Gson is built on each call so that XhsCardData is deserialized through
        // ShareDataTypeAdapter.
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(XhsCardData::class.java, ShareDataTypeAdapter())
            .create()

        // Gson returns null for empty input, and takeIf turns an empty array into null. Either way
        // the method falls through to return null. Only the first array element is ever used.
        val json = gson.fromJson(message.contentData, JsonArray::class.java).takeIf { it.size() > 0 }
        val cardObject = json?.get(0)?.asJsonObject
        if (cardObject != null) {
            val shareData = gson.fromJson(cardObject, XhsCardData::class.java)
            XHSLog.infoAppLog(TAG, "createAnswerXhsCard: shareData=$shareData")
            // h5Url is read from the first element's "info" object. It stays null when "info" or
            // "h5_url" is absent.
            val extraInfo = cardObject.get("info")?.asJsonObject?.get("h5_url")?.asString
            return ChatAnswerXhsCard(
                seqId = message.seqId,
                id = message.id,
                data = shareData!!,
                rawJson = message.contentData,
                h5Url = extraInfo
            )
        }
        return null
    }

    fun createAnswerNoteCard(message: ChatMessage): ChatAnswerNoteCard? {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79282)
        if (result.isSupported) {
            return result.result as ChatAnswerNoteCard?
        }
        XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: message.contentData=${message.contentData}")
        // Every exception is caught here. This includes a non-object array element, where
        // asJsonObject throws, so the caller only ever sees a card or null.
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: 开始解析 contentData=${message.contentData}")
            val jsonArray = GsonUtils.gson.fromJson(message.contentData, JsonArray::class.java)
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: jsonArray解析结果: $jsonArray, size=${jsonArray?.size()}")
            if (jsonArray != null && jsonArray.size() != 0) {
                val list = mutableListOf<NoteCardItem>()
                // At most the first three elements are examined. For example, with five elements
                // where only the fourth is PREFER_NOTE, the list stays empty and null is returned.
                for (i in 0 until minOf(jsonArray.size(), 3)) {
                    val item = jsonArray.get(i).asJsonObject
                    if (item.get("type")?.asString == "PREFER_NOTE") {
                        // An element of type PREFER_NOTE with no "info" object is skipped. Missing
                        // text fields become empty strings, while noteId stays null.
                        val info = item.get("info")?.asJsonObject ?: continue
                        val title = info.get("title")?.asString ?: ""
                        val coverUrl = info.get("cover_url")?.asString ?: ""
                        val userAvatar = info.get("user_avatar")?.asString ?: ""
                        val nickname = info.get("nickname")?.asString ?: ""
                        val noteId = info.get("note_id")?.asString
                        list.add(
                            NoteCardItem(
                                coverUrl = coverUrl,
                                title = title,
                                avatar = userAvatar,
                                name = nickname,
                                noteId = noteId
                            )
                        )
                    }
                }
                // If no element produced a note, no card is built.
                if (list.isEmpty()) {
                    XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: noteCardList is empty")
                    return null
                }
                ChatAnswerNoteCard(
                    seqId = message.seqId,
                    id = message.id,
                    updateTime = message.updateTime ?: System.currentTimeMillis().toString(),
                    generateId = message.generateId ?: "",
                    hasSource = message.hasSource,
                    data = list
                )
            } else {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: jsonArray is null or empty")
                null
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "createAnswerXhsCard: parse error", e)
            null
        }
    }



    fun createAnswerRecommendBigCard(message: ChatMessage): ChatAnswerRecommendBigCard? {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79327)
        if (result.isSupported) {
            return result.result as ChatAnswerRecommendBigCard?
        }
        // Only JSON syntax errors and IllegalStateException are turned into null. Any other
        // exception reaches the caller.
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerRecommendBigCard: contentData=${message.contentData}")
            val wrapper = GsonUtils.gson.fromJson(message.contentData, ItemCardWrapper::class.java)
            // A wrapper with no products yields null instead of an empty card.
            if (wrapper == null || wrapper.data.products.isEmpty()) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerRecommendBigCard: wrapper is null or products is empty")
                return null
            }
            ChatAnswerRecommendBigCard.from(
                seqId = message.seqId,
                messageId = message.id,
                dotsChatId = message.generateId ?: "",
                wrapper = wrapper
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "createAnswerRecommendBigCard: json parse error", e)
            null
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "createAnswerRecommendBigCard: illegal state", e)
            null
        }
    }

    /**
     * The card takes the seqId argument, not message.seqId. A missing researchId in extraData
     * becomes an empty string.
     */
    fun createAnswerReportCard(message: ChatMessage, seqId: Int?): ChatAnswerReportCard? {
        val result = PatchProxy.proxy2Para(message, seqId, this, ChatParseUseCase::class.java, 79294)
        if (result.isSupported) {
            return result.result as ChatAnswerReportCard?
        }
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerReportCard: contentData=${message.contentData}, seqId=$seqId")
            val data = GsonUtils.gson.fromJson(message.contentData, ReportData::class.java)
            // A report without a title is treated as unparseable.
            if (data == null || data.title.isEmpty()) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerReportCard: reportData is null or title is empty")
                return null
            }
            ChatAnswerReportCard(
                message.id,
                data,
                message.extraData?.researchId ?: "",
                message.generateId ?: "",
                message.hasSource,
                message.updateTime ?: System.currentTimeMillis().toString(),
                seqId
            )
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "createAnswerReportCard: parse error", e)
            null
        }
    }

    fun createAnswerPrizeCard(message: ChatMessage): ChatAnswerPrizeCard? {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79322)
        if (result.isSupported) {
            return result.result as ChatAnswerPrizeCard?
        }
        // runCatching is inline, so each `return null` inside it leaves the method directly and
        // skips getOrElse. Any Throwable thrown while parsing becomes null.
        return runCatching {
            XHSLog.infoAppLog(TAG, "createAnswerPrizeCard: message.contentData=${message.contentData}")
            val data = GsonUtils.gson.fromJson(message.contentData, PrizeCardData::class.java) ?: return null
            // dotsDeeplink is the only field required to build the card.
            if (data.dotsDeeplink == null) {
                XHSLog.errorAppLog(TAG, "createAnswerPrizeCard: prizeCardData 必要字段为空")
                return null
            }
            val card = ChatAnswerPrizeCard(
                id = message.id,
                data = data,
                seqId = message.seqId
            )
            // The price event fires only after a card has been built, i.e. when dotsDeeplink is
            // present. A missing price is reported as an empty string.
            UBATrackerUtils.trackMessagePrice(true, message.id, data.price ?: "")
            card
        }.getOrElse {
            XHSLog.errorAppLog(TAG, "createAnswerPrizeCard: error $it")
            null
        }
    }

    fun createAnswerTask(message: ChatMessage, taskSource: String?): ChatAnswerTask? {
        val result = PatchProxy.proxy2Para(message, taskSource, this, ChatParseUseCase::class.java, 79295)
        if (result.isSupported) {
            return result.result as ChatAnswerTask?
        }
        // The AB switch is checked before any parsing, so with the switch off the content is never
        // read.
        if (!ABTestConfig.isTaskEnabled()) {
            XHSLog.infoAppLog(TAG,"createAnswerTask: 任务卡片开关关闭，跳过创建 msgId=${message.id}")
            return null
        }
        // Only JsonSyntaxException is caught here. Other exceptions from parsing reach the caller.
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerTask: contentData=${message.contentData}")
            val data = GsonUtils.gson.fromJson(message.contentData, TaskCardContent::class.java)
            if (data == null || data.title.isEmpty()) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerTask: taskCardContent is null or title is empty")
                return null
            }
            ChatAnswerTask(
                seqId = message.seqId,
                id = message.id,
                data = data,
                generateId = message?.generateId ?: "",
                updateTime = message.updateTime ?: System.currentTimeMillis().toString(),
                taskSource = taskSource
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "createAnswerTask: json parse error", e)
            null
        }
    }

    /**
     * 解析任务富文本消息，组装为 ChatAnswerTaskRichText。
     *
     * @param taskSource 消息来源
     * @return ChatAnswerTaskRichText 实例，任务卡片开关关闭时返回 null
     */
    fun createAnswerTaskRichText(message: ChatMessage, taskSource: String?): ChatAnswerTaskRichText? {
        val result = PatchProxy.proxy2Para(message, taskSource, this, ChatParseUseCase::class.java, 79297)
        if (result.isSupported) {
            return result.result as ChatAnswerTaskRichText?
        }
        // Same AB gate as createAnswerTask. With the switch off, null is returned without parsing.
        if (!ABTestConfig.isTaskEnabled()) {
            XHSLog.infoAppLog(TAG,"createAnswerTaskRichText: 任务卡片开关关闭，跳过创建 msgId=${message.id}")
            return null
        }
        // Parsing and null handling are delegated to TaskParseHelper, and the fallbacks for
        // generateId and updateTime are applied before the call. sessionType is passed as
        // viewingChatId.
        return TaskParseHelper.parseTaskRichTextMessage(
            gson = GsonUtils.gson,
            contentData = message.contentData,
            messageId = message.id,
            generateId = message.generateId ?: "",
            updateTime = message.updateTime ?: System.currentTimeMillis().toString(),
            chatId = message.chatId,
            taskSource = taskSource,
            viewingChatId = sessionType,
            hasSource = message.hasSource,
            seqId = message.seqId
        )
    }

    /**
     * This fallback never returns null, so a message of any type can still be shown as an
     * unsupported item.
     */
    fun createAnswerUnsupported(message: ChatMessage): ChatAnswerUnsupported {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79299)
        if (result.isSupported) {
            return result.result as ChatAnswerUnsupported
        }
        return ChatAnswerUnsupported(
            seqId = message.seqId,
            messageId = message.id,
        )
    }

    fun createLoadingSource(source: LoadingProcessSource): LoadingSource {
        val result = PatchProxy.proxy1Para(source, this, ChatParseUseCase::class.java, 79348)
        if (result.isSupported) {
            return result.result as LoadingSource
        }
        return LoadingSource(
            from = source.from,
            type = source.type,
            title = source.title,
            content = source.content,
            url = source.url,
            deeplink = source.deeplink,
            icon = source.icon,
            cover = source.cover,
            coverInfo = source.coverInfo?.let {
                LoadingSourceCoverInfo(
                    url = it.url,
                    width = it.width,
                    height = it.height
                )
            },
            likes = source.likes,
            time = source.publishTimestamp,
            authorName = source.author?.nickname ?: "",
            authorAvatar = source.author?.avatar ?: ""
        )
    }

    /**
     * 刷新 SessionCache 中 chatId 映射。
     * serverChatId 不为空时才执行更新，避免写入无效数据。
     *
     * @param oldChatId 客户端 chatId（可为空）
     * @param newChatId server 返回的真实 chatId
     * @param updateTime 更新时间（毫秒字符串）
     */
    fun updateSessionChatId(oldChatId: String?, newChatId: String?, updateTime: String?) {
        if (PatchProxy.proxyVoid3Para(oldChatId, newChatId, updateTime, this, ChatParseUseCase::class.java, 79240)) {
            return
        }
        // Without a server chatId nothing is written to SessionCache.
        if (newChatId.isNullOrEmpty()) return
        // A null or non-numeric updateTime falls back to now. For example, "1700000000000" is used
        // as given, while "abc" becomes the current milliseconds.
        val time = updateTime?.toLongOrNull() ?: System.currentTimeMillis()

        // With no client chatId, only an entry already keyed by the server chatId gets a new
        // updateTime. If there is no such entry, nothing is inserted.
        if (oldChatId.isNullOrEmpty()) {
            // 无 clientChatId，直接按 serverChatId 更新
            val updated = SessionCache.updateByChatId(newChatId) { item ->
                item.copy(updateTime = time)
            }
            XHSLog.infoAppLog(TAG, "updateSessionChatId: clientChatId is empty, serverChatId=$newChatId, timestamp=$time, isUpdate=$updated")
            return
        }

        // 按 clientChatId 更新对应会话的 serverChatId
        val updated = SessionCache.updateByClientChatId(oldChatId) { item ->
            item.copy(serverChatId = newChatId, isPublished = true)
        }
        // Nothing matched the client chatId, so the session is inserted with both ids and the
        // resolved time.
        if (!updated) {
            // 本地无记录，按新会话入库
            SessionCache.upsertSession(SessionItem(serverChatId = newChatId, clientChatId = oldChatId, updateTime = time))
        }
        XHSLog.infoAppLog(TAG, "updateSessionChatId: clientChatId=$oldChatId, serverChatId=$newChatId, isUpdate=$updated")
    }
}
