/*
 * Turns raw push and ack payloads from the chat connection into answer models. Each model is
 * handed either to ChatMessageDataHandler.addContent or to one of the callbacks. parseChatData is
 * the entry point: it parses a PushMessage, drops repeated uuids, opens an APM span and dispatches
 * on the event name; chat-like events go through parsePushChatMessage, which dispatches again on
 * each ChatMessage type to a createAnswer factory. Rich text streams are merged incrementally
 * through the shared richText and richTextUpdateTime state, so only new parts are sent and stale
 * updates are dropped. parseAckResponse separately keeps SessionCache's client-to-server chat id
 * mapping current.
 */
package com.qualenex.diandian.usecase

import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import com.qualenex.common.account.AccountManager
import com.qualenex.common.apmtracker.monitor.ApmSpanHandle
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.bean.ItemCardWrapper
import com.qualenex.diandian.bean.MultiColumnCardContent
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.godcamera.bean.GodCameraLoadingContent
import com.qualenex.diandian.godcamera.bean.GodCameraResultContent
import com.qualenex.diandian.godcamera.manager.GodCameraPrintAnimationGate
import com.qualenex.diandian.model.AckPayload
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRHintMessage
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerLoadingMessage
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerUnLoading
import com.qualenex.diandian.model.ChatAnswerUnsupported
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatCiteTextContent
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.ChatRichTextMessage
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.DRHintContent
import com.qualenex.diandian.model.DRHintMessage
import com.qualenex.diandian.model.DRLoadingMessage
import com.qualenex.diandian.model.DRLocationPermissionData
import com.qualenex.diandian.model.DRRevertMessage
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.DRTopBarLoadingMessage
import com.qualenex.diandian.model.DeepResearchGuideContent
import com.qualenex.diandian.model.ErrorMessage
import com.qualenex.diandian.model.ErrorSource
import com.qualenex.diandian.model.LoadingProcessSource
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.NoteCardItem
import com.qualenex.diandian.model.PrizeCardData
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.model.SendMessageAck
import com.qualenex.diandian.model.TaskCardContent
import com.qualenex.diandian.model.VideoContent
import com.qualenex.diandian.model.XhsCardData
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectHolder
import com.qualenex.diandian.share.ShareDataTypeAdapter
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.lib_dynamic_card.parse.DynamicCardParser
import com.qualenex.loading.LoadingBlueLink
import com.qualenex.loading.LoadingData
import com.qualenex.loading.LoadingDetail
import com.qualenex.loading.LoadingSource
import com.qualenex.loading.LoadingSourceCoverInfo
import com.qualenex.loading.LoadingStepData
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    /**
     * TAG is the log tag for this class. Several methods pass the same text as a literal instead
     * of the constant, so a search for the tag should cover both forms.
     */
    companion object {
        private const val TAG = "dian-ChatParseUseCase"

        /** 发送 XhsBind 事件，携带商品列表 */
        fun notifySkuBind(cpuc: ChatParseUseCase, skuList: List<*>) {
            // Invokes onMessageEvent of the instance passed in as cpuc and does nothing when that
            // callback is unset. handleXhsBindAck calls it from a main-Looper post, so on that
            // path XhsBind reaches the listener on the main thread.
            cpuc.onMessageEvent?.invoke(MessageEvent.XhsBind(skuList))
        }
    }

    /**
     * Holds the last rich text answer accepted by incrementRichTextData and is the baseline for
     * the next diff. An update with a different msgId resets it to null, so that update's whole
     * content list is sent as new fragments. An update with fewer content items leaves it as it
     * was.
     */
    var richText: ChatAnswerRichText? = null

    /**
     * Written by setView and reset to null by clearData.
     */
    var chatIdInView: String? = null

    /**
     * Time of the latest accepted rich text update, kept apart from chatIdInView (the chat on
     * screen).
     */
    private var richTextUpdateTime: String? = null

    /**
     * Receives Location, XhsAuth and DeepResearchExit inside withContext(Dispatchers.Main), and
     * XhsBind through notifySkuBind from a main-Looper post. While it is null those events are
     * dropped without any error.
     */
    var onMessageEvent: ((MessageEvent) -> Unit)? = null

    /**
     * Receives the XhsDataAuth data object serialized back to JSON text, invoked on
     * Dispatchers.Main.
     */
    var onTextEvent: ((String) -> Unit)? = null

    /**
     * Receives the researchId of a DeepResearchLocation push on Dispatchers.Main. When the push
     * data cannot be parsed it still runs, with an empty string.
     */
    var onTextUpdate: ((String) -> Unit)? = null

    /**
     * Called after a ChatUpdate item has been written to SessionCache, and only for chats
     * SessionCache already knows. It runs on the thread that called parseChatData, not on Main.
     */
    var onSessionItem: ((SessionItem) -> Unit)? = null

    /**
     * Called on the parsing thread with the whole OrderCreateSuccess data deserialized into
     * OrderCreateSuccessData.
     */
    var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null

    /**
     * Called on the parsing thread with the deserialized OrderCreateFailed data. It is not called
     * when parsing throws one of the caught exception types.
     */
    var onOrderCreateFailed: ((OrderCreateFailedData) -> Unit)? = null

    /**
     * Called for OrderPaySuccess with chatId first and cardId second. Either one is an empty
     * string when its field is missing from the push data.
     */
    var onKeyValueUpdate: ((String, String) -> Unit)? = null

    /**
     * Called for OrderCancelled with chatId first and cardId second. Missing fields become empty
     * strings, and the callback still runs.
     */
    var chatCardCallback: ((String, String) -> Unit)? = null

    /**
     * Remembers recent push uuids for parseChatData. A push whose uuid the queue refuses in offer
     * is dropped before the span opens. The queue is built with a size of 20.
     */
    val recentMessageIds = LimitedSizeQueue<String>(20)

    /**
     * 从 [ChatMessage] 解析出 [ChatAnswerVideo]
     */
    fun createAnswerVideo(message: ChatMessage): ChatAnswerVideo? {
        // When PatchProxy reports the call as supported, its result is returned and none of the
        // parsing below runs. Each method here that opens with a PatchProxy call follows this same
        // pattern, and the void variants simply return.
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79281)
        if (result.isSupported) {
            return result.result as ChatAnswerVideo?
        }
        // parseVideoList turns both a null and an empty list into null, so this single check
        // covers content with no videos as well as content it cannot read.
        val videoList = parseVideoList(message.contentData)
        if (videoList == null) {
            return null  // 无可解析的视频内容，跳过此消息
        }

        // A missing updateTime falls back to the current time in milliseconds, written as a
        // string. Most factories here use the same fallback for msgTime, and most fall back to an
        // empty string for a missing generateId.
        return ChatAnswerVideo(
            seqId = message.seqId,
            msgId = message.id,
            msgTime = message.updateTime ?: System.currentTimeMillis().toString(),
            generateId = message.generateId ?: "",
            hasSource = message.hasSource,
            videoList = videoList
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
        // A fresh Gson is built on every call so that XhsCardData is read through
        // ShareDataTypeAdapter. The shared GsonUtils.gson does not have that adapter, so it is not
        // used here.
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(XhsCardData::class.java, ShareDataTypeAdapter())
            .create()

        // takeIf turns an empty array into null, so an empty list ends at the null cardObject
        // check and returns null. Only element 0 is read; any later elements are ignored.
        val json = gson.fromJson(message.contentData, JsonArray::class.java).takeIf { it.size() > 0 }
        val cardObject = json?.get(0)?.asJsonObject
        if (cardObject != null) {
            val shareData = gson.fromJson(cardObject, XhsCardData::class.java)
            XHSLog.infoAppLog(TAG, "createAnswerXhsCard: shareData=$shareData")
            // The url comes from info.h5_url of the first element. It stays null when info or
            // h5_url is missing, and the card is still built.
            val extraInfo = cardObject.get("info")?.asJsonObject?.get("h5_url")?.asString
            return ChatAnswerXhsCard(
                seqId = message.seqId,
                msgId = message.id,
                cardData = shareData!!,
                originContent = message.contentData,
                url = extraInfo
            )
        }
        return null
    }

    /**
     * Builds a note card from the PREFER_NOTE entries among the first three array elements. It
     * returns null when none of them qualifies or when anything in the parse throws.
     */
    fun createAnswerNoteCard(message: ChatMessage): ChatAnswerNoteCard? {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79282)
        if (result.isSupported) {
            return result.result as ChatAnswerNoteCard?
        }
        XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: message.contentData=${message.contentData}")
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: 开始解析 contentData=${message.contentData}")
            // Gson returns null for empty contentData, and that case takes the else branch further
            // down, which logs and returns null.
            val jsonArray = GsonUtils.gson.fromJson(message.contentData, JsonArray::class.java)
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: jsonArray解析结果: $jsonArray, size=${jsonArray?.size()}")
            if (jsonArray != null && jsonArray.size() != 0) {
                val list = mutableListOf<NoteCardItem>()
                // Only indexes 0 to 2 are examined. Example: for an array of five elements where
                // only index 4 is PREFER_NOTE, the loop adds nothing and the method returns null.
                for (i in 0 until minOf(jsonArray.size(), 3)) {
                    val item = jsonArray.get(i).asJsonObject
                    if (item.get("type")?.asString == "PREFER_NOTE") {
                        // An entry without an info object is skipped. A missing title, cover_url,
                        // user_avatar or nickname becomes an empty string, while a missing note_id
                        // stays null.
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
                                authorAvatar = userAvatar,
                                authorName = nickname,
                                noteId = noteId
                            )
                        )
                    }
                }
                // Reached when none of the examined elements was a usable PREFER_NOTE entry. The
                // return leaves the whole try expression with null, so no card is added.
                if (list.isEmpty()) {
                    XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: noteCardList is empty")
                    return null
                }
                ChatAnswerNoteCard(
                    seqId = message.seqId,
                    msgId = message.id,
                    msgTime = message.updateTime ?: System.currentTimeMillis().toString(),
                    generateId = message.generateId ?: "",
                    hasSource = message.hasSource,
                    noteCardList = list
                )
            } else {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerXhsCard: jsonArray is null or empty")
                null
            }
        } catch (e: Exception) {
            // Any exception, such as an array element that is not a JSON object, is logged and
            // turned into null instead of reaching parseChatData.
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "createAnswerXhsCard: parse error", e)
            null
        }
    }



    /**
     * Returns null when the wrapper is null or has no products. Only JsonSyntaxException and
     * IllegalStateException are caught here; any other exception reaches the caller.
     */
    fun createAnswerRecommendBigCard(message: ChatMessage): ChatAnswerRecommendBigCard? {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79327)
        if (result.isSupported) {
            return result.result as ChatAnswerRecommendBigCard?
        }
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerRecommendBigCard: contentData=${message.contentData}")
            val wrapper = GsonUtils.gson.fromJson(message.contentData, ItemCardWrapper::class.java)
            if (wrapper == null || wrapper.data.products.isEmpty()) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerRecommendBigCard: wrapper is null or products is empty")
                return null
            }
            // Building the card itself is left to ChatAnswerRecommendBigCard.from, which receives
            // the whole wrapper together with the message ids.
            ChatAnswerRecommendBigCard.from(
                seqId = message.seqId,
                msgId = message.id,
                generateId = message.generateId ?: "",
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
     * seqId is a separate argument; parsePushChatMessage passes message.seqId, so both carry the
     * same value on that path.
     */
    fun createAnswerReportCard(message: ChatMessage, seqId: Int?): ChatAnswerReportCard? {
        val result = PatchProxy.proxy2Para(message, seqId, this, ChatParseUseCase::class.java, 79294)
        if (result.isSupported) {
            return result.result as ChatAnswerReportCard?
        }
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerReportCard: contentData=${message.contentData}, seqId=$seqId")
            val data = GsonUtils.gson.fromJson(message.contentData, ReportData::class.java)
            // A report whose title is empty is treated like one that failed to parse, and
            // parsePushChatMessage then shows an Unsupported card instead.
            if (data == null || data.title.isEmpty()) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerReportCard: reportData is null or title is empty")
                return null
            }
            // Arguments are passed positionally in this order: message id, parsed data, researchId
            // from extraData or an empty string, generateId, hasSource, msgTime with the
            // current-time fallback, and seqId.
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
        // runCatching is inline, so the return null statements inside it leave
        // createAnswerPrizeCard at once and never reach getOrElse. getOrElse only handles
        // exceptions thrown inside the block.
        return runCatching {
            XHSLog.infoAppLog(TAG, "createAnswerPrizeCard: message.contentData=${message.contentData}")
            val data = GsonUtils.gson.fromJson(message.contentData, PrizeCardData::class.java) ?: return null
            // dotsDeeplink is the only field checked before the card is built; the other fields of
            // PrizeCardData are not validated here.
            if (data.dotsDeeplink == null) {
                XHSLog.errorAppLog(TAG, "createAnswerPrizeCard: prizeCardData 必要字段为空")
                return null
            }
            val card = ChatAnswerPrizeCard(
                msgId = message.id,
                data = data,
                seqId = message.seqId
            )
            // Tracking runs only after the card has been built, with true as the first argument
            // and the price or an empty string. A failed parse tracks nothing.
            UBATrackerUtils.trackMessagePrice(true, message.id, data.price ?: "")
            card
        }.getOrElse {
            XHSLog.errorAppLog(TAG, "createAnswerPrizeCard: error $it")
            null
        }
    }

    /**
     * The AB switch is checked before any parsing, so with it off even valid content yields null,
     * and parsePushChatMessage shows an Unsupported card in its place.
     */
    fun createAnswerTask(message: ChatMessage, taskSource: String?): ChatAnswerTask? {
        val result = PatchProxy.proxy2Para(message, taskSource, this, ChatParseUseCase::class.java, 79295)
        if (result.isSupported) {
            return result.result as ChatAnswerTask?
        }
        if (!ABTestConfig.isTaskEnabled) {
            XHSLog.infoAppLog(TAG,"createAnswerTask: 任务卡片开关关闭，跳过创建 msgId=${message.id}")
            return null
        }
        return try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "createAnswerTask: contentData=${message.contentData}")
            val data = GsonUtils.gson.fromJson(message.contentData, TaskCardContent::class.java)
            if (data == null || data.title.isEmpty()) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "createAnswerTask: taskCardContent is null or title is empty")
                return null
            }
            // traceId stores taskSource. parsePushChatMessage passes the push traceId as that
            // source, and a null one becomes an empty string.
            ChatAnswerTask(
                seqId = message.seqId,
                msgId = message.id,
                taskCardContent = data,
                generateId = message?.generateId ?: "",
                msgTime = message.updateTime ?: System.currentTimeMillis().toString(),
                traceId = taskSource ?: ""
            )
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught. Any other exception leaves this method and is
            // handled by the catch in parseChatData.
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
        // Same AB gate as createAnswerTask. A null here makes parsePushChatMessage add an
        // Unsupported card and skip onErrorText.
        if (!ABTestConfig.isTaskEnabled) {
            XHSLog.infoAppLog(TAG,"createAnswerTaskRichText: 任务卡片开关关闭，跳过创建 msgId=${message.id}")
            return null
        }
        // Parsing and null handling are delegated to TaskParseHelper, and the fallbacks for
        // generateId and updateTime are applied before the call.
        return TaskParseHelper.parseTaskRichTextMessage(
            gson = GsonUtils.gson,
            contentJson = message.contentData,
            msgId = message.id,
            generateId = message.generateId ?: "",
            msgTime = message.updateTime ?: System.currentTimeMillis().toString(),
            chatId = message.chatId,
            traceId = taskSource ?: "",
            sessionType = sessionType,
        )?.also {
            // hasSource and seqId are not passed to the helper, so they are set on the returned
            // object afterwards. A null result skips this block.
            it.hasSource = message.hasSource
            it.seqId = message.seqId
        }
    }

    /**
     * Fallback card for several types whose factory returned null, and for unknown types. It
     * carries only seqId and msgId.
     */
    fun createAnswerUnsupported(message: ChatMessage): ChatAnswerUnsupported {
        val result = PatchProxy.proxy1Para(message, this, ChatParseUseCase::class.java, 79299)
        if (result.isSupported) {
            return result.result as ChatAnswerUnsupported
        }
        return ChatAnswerUnsupported(
            seqId = message.seqId,
            msgId = message.id,
        )
    }

    /**
     * Maps a LoadingProcessSource field by field. A missing coverInfo stays null, and a missing
     * author yields an empty nickname and avatar. parseLoadingData uses it both for each step's
     * sources and for the last round's sources.
     */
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
            publishTimestamp = source.publishTimestamp,
            authorNickname = source.author?.nickname ?: "",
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
        // A supported PatchProxy call skips the whole SessionCache update.
        if (PatchProxy.proxyVoid3Para(oldChatId, newChatId, updateTime, this, ChatParseUseCase::class.java, 79240)) {
            return
        }
        // A null or empty server chat id leaves SessionCache untouched, for example when the ack
        // list was empty.
        if (newChatId.isNullOrEmpty()) return
        // A missing or non-numeric updateTime falls back to the current time: both null and "abc"
        // give System.currentTimeMillis().
        val time = updateTime?.toLongOrNull() ?: System.currentTimeMillis()

        // Without a client id, only the updateTime of a session already stored under the server id
        // is refreshed. Nothing is inserted on this path when no session matches.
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
            item.copy(chatId = newChatId)
        }
        // No session matched the client id, so a new SessionItem pairing both ids with time is
        // written.
        if (!updated) {
            // 本地无记录，按新会话入库
            SessionCache.upsertSession(SessionItem(chatId = newChatId, clientChatId = oldChatId, updateTime = time))
        }
        XHSLog.infoAppLog(TAG, "updateSessionChatId: clientChatId=$oldChatId, serverChatId=$newChatId, isUpdate=$updated")
    }

    /**
     * 获取新增内容
     *
     * @param oldText 旧文本
     * @param newText 新文本
     * @return 新增内容
     */
    private fun getNewText(oldText: String?, newText: String?): String {
        // These copies have every newline removed and are only used by the fallback branch further
        // down.
        val newTextReal = newText?.replace("\n","") ?: ""
        val oldTextReal = oldText?.replace("\n","") ?: ""
        // Branches are tried in order and the first match wins, so the newline-insensitive
        // comparison only runs when the plain containment check fails.
        return when {
            // An empty new text always gives an empty result, whatever oldText holds.
            newText != null && newText.isEmpty() -> ""
            // An empty old text returns all of newText, so the first fragment of a stream is sent
            // whole.
            oldText != null && oldText.isEmpty() -> newText ?: ""
            // A null oldText matches here and yields the whole newText. Only the first
            // occurrence of oldText is removed: old "ab", new "abcd" gives "cd".
            newText != null && newText.contains(oldText ?: "") -> newText.replaceFirst(oldText ?: "", "")
            // Fallback for texts that differ only in newlines. Example: old "ab", new "\na\nbc":
            // the plain check fails, the stripped texts "ab" and "abc" give str "c", and newText
            // with "c" removed still starts with a newline, so the result is "\nc".
            newTextReal.contains(oldTextReal) -> {
                val str = newTextReal.replaceFirst(oldTextReal, "")
                // str never contains a newline because it comes from the stripped texts. A single
                // leading newline is added back only when newText, with str removed, starts with
                // one.
                newText?.replace(str, "").let { if (it?.startsWith("\n") == true) "\n$str" else str }.also {
                    XHSLog.r(
                        "dian-ChatParseUseCase",
                        "getNewText: oldText: ${GsonUtils.gson.toJson(oldText?.take(100))}, newText: ${GsonUtils.gson.toJson(newText?.take(100))}, result: ${GsonUtils.gson.toJson(it)}"
                    )
                }
            }
            else -> "".also {
                // Any other change, such as a rewritten earlier part or a null newText, yields an
                // empty string, which compareLastRichData treats as nothing to send.
                XHSLog.warnAppLog(
                    "dian-ChatParseUseCase",
                    "getNewText: 不支持的更新类型 oldText: ${GsonUtils.gson.toJson(oldText?.take(100))}, newText: ${GsonUtils.gson.toJson(newText?.take(100))}"
                )
            }
        }
    }

    /**
     * 处理 XhsBind ACK，解析 data 字段的 sku_list 并在主线程推送
     */
    private fun handleXhsBindAck(jsonObject: JsonObject) {
        // result.success must be true. A missing result object or success field counts as false,
        // and the ack is then dropped without any event.
        val result = jsonObject.getAsJsonObject("result")
        val success = result?.get("success")?.asBoolean ?: false
        if (!success) {
            XHSLog.h("dian-ChatParseUseCase", "handleXhsBindAck: result.success=false, 跳过")
            return
        }

        // Each element of data is read as a string; if any element fails, the whole list becomes
        // empty. A data field that is missing or not an array also gives an empty list, and the
        // event is still sent.
        val skuList: List<Any> = try {
            val dataElement = jsonObject["data"]
            if (dataElement != null && dataElement.isJsonArray) {
                dataElement.asJsonArray.map { element -> element.asString }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "handleXhsBindAck: 解析 sku_list 失败", e)
            emptyList()
        }

        XHSLog.r("dian-ChatParseUseCase", "handleXhsBindAck: skuList=$skuList")
        // notifySkuBind切主线程
        Handler(Looper.getMainLooper()).post {
            // Runs on the main thread through the main Looper post, so the listener receives
            // XhsBind there even when the ack was parsed on another thread.
            notifySkuBind(this, skuList)
        }
    }

    /**
     * 解析 ACK 应答
     */
    fun parseAckResponse(ackPayload: String?): AckParseResult {
        // A null or empty payload gives the default result: no payload, no ack list and not
        // handled.
        XHSLog.r("dian-ChatParseUseCase", "parseAckResponse: ackPayload: $ackPayload")
        if (ackPayload.isNullOrEmpty()) {
            return AckParseResult()
        }
        try {
            // 在解析 AckPayload 之前，先检查是否为 XhsBind 事件
            val rootJson = JsonParser.parseString(ackPayload).asJsonObject
            val eventField = rootJson["event"]?.asString
            // MessageEvent.XhsBind() is constructed only so its value can be compared with the
            // event field.
            if (eventField == MessageEvent.XhsBind().value) {
                handleXhsBindAck(rootJson)
                // handled = true tells the caller the ack was an XhsBind event; payload and
                // ackList stay null in that result.
                return AckParseResult(handled = true)
            }

            val ackPayLoad = GsonUtils.gson.fromJson(ackPayload, AckPayload::class.java) ?: run {
                XHSLog.h("dian-ChatParseUseCase", "parseAckResponse: gson parsed result is null")
                return AckParseResult()
            }

            XHSLog.r("dian-ChatParseUseCase", "parseAckResponse: ackPayLoad: ${ackPayLoad}, ackList size: ${ackPayLoad?.data?.size}")
            val ackList = ackPayLoad.data
            // Only the first ack's chatId is used as the server chat id, paired with
            // ext.clientChatId. An empty ack list passes null, and updateSessionChatId then
            // returns at once.
            updateSessionChatId(
                oldChatId = ackPayLoad.ext?.clientChatId,
                newChatId = ackList?.firstOrNull()?.chatId,
                updateTime = ackPayLoad.timestamp
            )
            return AckParseResult(ackPayLoad, ackList)
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught here, and it yields the default result.
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseAckResponse error: ${e.message}", e)
            return AckParseResult()
        }
    }


    /**
     * 增量更新富文本数据
     */
    private suspend fun incrementRichTextData(
        updateMessage: ChatAnswerRichText,
        cardId: String?,
        triggerType: Int?
    ) {

        // cardId here is the traceId and triggerType is the seqId that parseRichTextData passes
        // in. Both are forwarded unchanged to addContent.
        XHSLog.r("dian-ChatParseUseCase",
            "incrementRichTextData:answerRichData:${richText} \n updateMessage: $updateMessage")
        // A different msgId means a new message, so the stored state is dropped and the whole
        // content list is sent below.
        if (richText?.msgId != updateMessage.msgId) {
            richText = null
        }
        var shouldUpdate: Boolean = true
        richText.let {

            // With no prior state, every content item of the update is sent as a separate
            // fragment.
            if (it == null) {
                addRichTextDataFragment(
                    richTexts = updateMessage.getContentList(),
                    messageId = cardId,
                    seqId = triggerType
                )
            } else if (it.getContentList().size == updateMessage.getContentList().size) {
                // 列表大小一致，增量更新最后一项
                compareLastRichData(it.getContentList().last(), updateMessage.getContentList().last(), cardId, triggerType)
            } else if (it.getContentList().size < updateMessage.getContentList().size) {
                // Growth case. Example: stored [T1, T2], update [T1', T2', I3, T4]: newIndex is 2,
                // T2 is diffed against T2' at index 1, and then I3 and T4 are sent whole.
                val newIndex = it.getContentList().size
                val newList = updateMessage.getContentList()[newIndex - 1]
                val oldList = it.getContentList().last()
                compareLastRichData(oldList, newList, cardId, triggerType)
                addRichTextDataFragment(
                    richTexts = updateMessage.getContentList().drop(newIndex),// 从新增的下一项开始发送
                    messageId = cardId,
                    seqId = triggerType
                )
            } else {
                // A shorter update counts as invalid: nothing is sent, and the stored richText
                // keeps the longer list.
                shouldUpdate = false
                XHSLog.warnAppLog("dian-ChatParseUseCase", "incrementRichTextData update 新的数据异常")
            }
        }

        // The accepted update becomes the new baseline, so the next diff is taken against it.
        if (shouldUpdate) {
            richText = updateMessage
        }
    }

    fun setView(chatId: String){
        chatIdInView = chatId
    }

    fun clearData(){
        chatIdInView = null
    }



    /**
     * 解析原始聊天数据
     * @param rawData 原始聊天数据
     */
    suspend fun parseChatData(rawData: String) {
        // These are declared before the try so that the catch can still report the trace id,
        // event, span and chat type when parsing fails midway.
        var messageId = ""
        var eventStr = ""
        var messageParseSpan: ApmSpanHandle? = null
        var chatType = ""
        try {
            // traceId and event fall back to empty strings for tracking when they are absent from
            // the push.
            val message = GsonUtils.gson.fromJson(rawData, PushMessage::class.java)
            messageId = message.traceId ?: ""
            eventStr = message.event ?: ""
            UBATrackerUtils.receiveMessage(messageId, eventStr)

            // 消息去重：转发前按 uuid 过滤，避免重复事件回调
            if (!recentMessageIds.offer(message.uuid)) {
                // A duplicate has already been tracked by receiveMessage above, but it returns
                // before the span opens, so no parse status is reported for it.
                XHSLog.warnAppLog(TAG, "parseChatData: 下行消息uuid重复!!!$message")
                return
            }
            // First-downlink reporting and the parse span both come after the dedup check, so each
            // happens once per uuid.
            ChatApmReporter.reportFirstDownlink(message)

            messageParseSpan = ChatApmReporter.startMessageParse(message)

            XHSLog.infoAppLog(TAG, "parseChatData-> event: ${message.event}; uuid:${message.uuid}; data: ${message.data}")

            // Conditions are checked in order and at most one branch runs. An event that matches
            // none, or whose data has the wrong JSON shape, falls through and is still reported as
            // parsed successfully.
            when {
                // 普通聊天消息
                message.event == MessageEvent.Chat.value && message.data.isJsonArray  -> {
                    // chatType records the message id a parser returns. It is set only for the
                    // Chat, Update, Replace, DeepResearch and DeepResearchHint branches.
                    chatType = parsePushChatMessage(message)
                }
                // 加载消息
                message.event == MessageEvent.Loading.value && message.data.isJsonObject  -> {
                    // The traceId, not the data object, is passed on; the data only has to be a
                    // JSON object for this branch to be chosen.
                    parseLoadingMessage(message.traceId)
                }
                // 卸载消息
                message.event == MessageEvent.UnLoading.value && message.data.isJsonObject  -> {
                    parseUnLoadingMessage(message.traceId)
                }
                // 更新消息
                message.event == MessageEvent.Update.value && message.data.isJsonArray  -> {
                    // Same parser as Chat, but in UPDATE mode. For rich text, any mode other than
                    // NORMAL also turns on the stale-time check in checkRichDataUpdateTime.
                    chatType = parsePushChatMessage(message, MessageUpdateMode.UPDATE)
                }
                // 替换消息
                message.event == MessageEvent.Replace.value && message.data.isJsonArray  -> {
                    // Replace drops messages with a blank id and then goes through
                    // parsePushChatMessage in REPLACE mode.
                    chatType = parsePushReplaceMessage(message)
                }
                // 位置推送
                message.event == MessageEvent.Location.value -> {
                    parseLocationMessage()
                }
                // 深度研究位置推送
                message.event == MessageEvent.DeepResearchLocation.value -> {
                    parseDeepResearchLocation(message)
                }
                // 撤回消息
                message.event == MessageEvent.Revert.value -> {
                    parseRevertData(message)
                }
                // 深度研究撤回消息
                message.event == MessageEvent.DeepResearchRevert.value -> {
                    parseDeepResearchRevertData(message)
                }
                // 授权消息
                message.event == MessageEvent.XhsAuth.value -> {
                    parseXhsAuthMessage()
                }
                // 状态步骤消息
                message.event == MessageEvent.Progress.value && message.data.isJsonObject -> {
                    // isUpdate is false on this path, so the loading data is added in NORMAL mode.
                    parsePushProcessMessage(message, false)
                }
                // 深度研究加载步骤消息
                message.event == MessageEvent.DRLoading.value && message.data.isJsonObject -> {
                    // DRLoading adds its planning data in NORMAL mode, and DRLoadingUpdate below
                    // adds it in UPDATE mode through the same parser.
                    parseDeepResearchLoading(message, false)
                }
                // 深度研究加载更新消息
                message.event == MessageEvent.DRLoadingUpdate.value && message.data.isJsonObject -> {
                    parseDeepResearchLoading(message, true)
                }
                // 深度研究消息
                message.event == MessageEvent.DeepResearch.value && message.data.isJsonArray -> {
                    chatType = parsePushChatMessage(message)
                }
                // 深度研究顶部进度条消息
                message.event == MessageEvent.DeepResearchTaskProgress.value -> {
                    parseDeepResearchTopBarLoadingMessage(message)
                }
                // 深度研究Hint消息
                message.event == MessageEvent.DeepResearchHint.value && message.data.isJsonObject -> {
                    chatType =  parseDeepResearchHint(message)
                }
                // 错误消息
                message.event == MessageEvent.Error.value -> {
                    parseErrorMessage(message)
                }
                // 用户被拉黑消息
                message.event == MessageEvent.UserForbidden.value -> {
                    parseUserForbiddenMessage(message)
                }
                // 深度研究退出消息
                message.event == MessageEvent.DeepResearchExit.value -> {
                    parseDeepResearchExit(message)
                }
                message.event == MessageEvent.ChatUpdate.value -> {
                    parseChatUpdateMessage(message)
                }
                // 订单创建成功
                message.event == MessageEvent.OrderCreateSuccess.value -> {
                    parseOrderCreateSuccess(message)
                }
                // 订单创建失败
                message.event == MessageEvent.OrderCreateFailed.value -> {
                    parseOrderCreateFailedMessage(message)
                }
                // 订单支付成功
                message.event == MessageEvent.OrderPaySuccess.value -> {
                    parseOrderPaySuccess(message)
                }
                // 订单取消
                message.event == MessageEvent.OrderCancelled.value -> {
                    parseOrderCancelMessage(message)
                }
                // 数据授权消息
                message.event == MessageEvent.XhsDataAuth.value && message.data.isJsonObject -> {
                    parseXhsDataAuthMessage(message)
                }
            }
            // The span is finished and success is tracked after any branch, including when no
            // branch matched at all.
            ChatApmReporter.finishSpan(messageParseSpan, messageId, null, emptyMap())
            UBATrackerUtils.parseMessageStatus(messageId, eventStr, true, chatType, "")
        } catch (e: Exception) {
            // Any exception from a branch, including one thrown inside a suspend parser, ends
            // here. The span is reported as an error, and the failure status carries the exception
            // message or an empty string.
            ChatApmReporter.reportError(messageParseSpan, messageId, e)
            XHSLog.errorAppLogWithThrowable(TAG, "parseChatData error: ${e.message}", e)
            val errors = e.message ?: ""
            UBATrackerUtils.parseMessageStatus(messageId, eventStr, false, chatType, errors)
        }
    }




    // ==================== 会话列表 ====================

    fun parseChatUpdateMessage(pushMessage: PushMessage) {
        try {
            // Runs on the caller's thread, unlike the event callbacks that switch to Main.
            val sessionItem = GsonUtils.gson.fromJson(pushMessage.data, SessionItem::class.java)
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseChatUpdateMessage: chatId=${sessionItem.chatId}, title=${sessionItem.title}, type=${sessionItem.type}, status=${sessionItem.status}, maxSeqId=${sessionItem.maxSeqId}, updateTime=${sessionItem.updateTime}")
            // 会话列表过滤：只处理 SessionCache 中存在的会话
            if (SessionCache.findByChatId(sessionItem.chatId) == null) {
                XHSLog.infoAppLog("dian-ChatParseUseCase", "parseChatUpdateMessage: chatId=${sessionItem.chatId} not in SessionCache, filtered")
                return
            }
            // The pushed item is written to SessionCache before onSessionItem runs, so a listener
            // that reads the cache already sees it.
            SessionCache.upsertSession(sessionItem)
            onSessionItem?.invoke(sessionItem)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseChatUpdateMessage error: ${e.message}", e)
        }
    }

    /**
     * 解析引用文本消息。
     */
    fun parseCiteText(pushMessage: ChatMessage): ChatAnswerCiteText {
        // 解析 content 获取原始文本和 sourceMap
        val citeTextContent = try {
            // A parse failure is logged and treated as absent content.
            GsonUtils.gson.fromJson(pushMessage.contentData, ChatCiteTextContent::class.java)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseCiteTextData: 解析失败, contentData=${pushMessage.contentData}", e)
            null
        }

        // When parsing fails or content is missing, the raw contentData becomes the text and the
        // source map is empty, so CiteTagParser receives an empty map.
        val rawText = citeTextContent?.content ?: pushMessage.contentData
        val sourceMap = citeTextContent?.sourceMap ?: emptyMap()

        val spannable: SpannableStringBuilder = CiteTagParser.parse(rawText, sourceMap, msgId = pushMessage.id, citeType = "text")
        // Hallucination reporting runs for every cite text message, with the same text and source
        // map that built the spannable, plus this use case's sessionType.
        CiteTagParser.reportHallucination(pushMessage.id, MessageType.CiteText.value, rawText, sourceMap, pushMessage.chatId, sessionType)

        // 构建 ChatAnswerCiteText
        return ChatAnswerCiteText(
            msgId = pushMessage.id, generateId = pushMessage.generateId ?: "", content = rawText,
            spanned = spannable, sourceMap = sourceMap,
            msgTime = pushMessage.updateTime ?: System.currentTimeMillis().toString(),
            seqId = pushMessage.seqId
        )
    }

    // ==================== DeepResearch 相关 ====================

    suspend fun parseDeepResearchExit(pushMessage: PushMessage) {
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchExitMessage: data=${pushMessage.data}")
        // Only raises the event on the main thread; the push data is logged and not read
        // otherwise.
        withContext(Dispatchers.Main) {
            onMessageEvent?.invoke(MessageEvent.DeepResearchExit)
        }
    }

    suspend fun parseDeepResearchHint(pushMessage: PushMessage): String {
        // msgId stays empty when the hint cannot be parsed, and that empty string becomes chatType
        // in parseChatData.
        var msgId = ""
        try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchHintMessage: event=${pushMessage.event}, data=${pushMessage.data}")
            val drHintMessage = GsonUtils.gson.fromJson(pushMessage.data, DRHintMessage::class.java)
            if (drHintMessage == null) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "parseDeepResearchHintMessage: drHintMessage is null")
                return msgId
            }

            msgId = drHintMessage.id
            // content is a nested JSON string parsed on its own. A failure there is logged and
            // handled as a null hint below.
            val hintContent = try {
                GsonUtils.gson.fromJson(drHintMessage.content, DRHintContent::class.java)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseDeepResearchHintMessage: parse content error: ${e.message}", e)
                null
            }
            if (hintContent == null) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "parseDeepResearchHintMessage: hintContent is null")
                return msgId
            }

            // extraData.researchId takes priority over the researchId inside the hint content.
            val researchId = drHintMessage.extraData?.researchId ?: hintContent.researchId
            // The task type is derived from drStatus through DRTaskType.fromValue and stored next
            // to the raw drStatus.
            val drTaskType = DRTaskType.fromValue(hintContent.drStatus)
            val contentItem = ChatAnswerDRHintMessage(
                msgId = drHintMessage.id,
                generateId = drHintMessage.generateId ?: "",
                researchId = researchId,
                chatId = drHintMessage.chatId,
                errorCode = hintContent.errorCode,
                errorMessage = hintContent.errorMessage,
                errorSource = hintContent.errorSource,
                drStatus = hintContent.drStatus,
                drTaskType = drTaskType,
                seqId = drHintMessage.seqId ?: 0,
                expireAt = hintContent.expireAt,
                textTips = hintContent.textTips,
                actionTips = hintContent.actionTips
            )
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchHintMessage: addContent: msgId=${drHintMessage.id}, researchId=${researchId}, textTips=${hintContent.textTips}, actionTips=${hintContent.actionTips}, drStatus=${hintContent.drStatus}, drTaskType=${drTaskType}, expireAt=${hintContent.expireAt}, seqId=${drHintMessage.seqId}")
            // The hint is added in NORMAL mode under the push traceId, and a missing seqId has
            // already become 0 above.
            messageDataHandler.addContent(contentItem, MessageUpdateMode.NORMAL, pushMessage.traceId)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseDeepResearchHintMessage error: ${e.message}", e)
        }
        // Returns the hint's id even when addContent threw, because msgId is assigned before the
        // call.
        return msgId
    }

    suspend fun parseDeepResearchLoading(pushMessage: PushMessage, isReplace: Boolean = false) {
        try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage: event=${pushMessage.event}")
            val drLoadingMessage = GsonUtils.gson.fromJson(pushMessage.data, DRLoadingMessage::class.java)
            // A null message or a null or empty content list adds nothing; only an error is
            // logged.
            if (drLoadingMessage != null && !drLoadingMessage.content.isNullOrEmpty()) {
                val contentItem = ChatAnswerDRPlanningMessage(
                    msgId = drLoadingMessage.id,
                    researchId = drLoadingMessage.researchId,
                    items = drLoadingMessage.content,
                    drStatus = drLoadingMessage.drStatus,
                    chatId = drLoadingMessage.chatId,
                    seqId = drLoadingMessage.seqId ?: 0,
                    remainingTime = drLoadingMessage.remainingTime
                )
                XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage: addContent: researchId=${drLoadingMessage.researchId}, msgId=${drLoadingMessage.id}, chatid=${drLoadingMessage.chatId}, drstatus=${drLoadingMessage.drStatus}, listsize: ${drLoadingMessage.content?.size} , remainingTime = ${drLoadingMessage.remainingTime}, seqId=${drLoadingMessage.seqId}")
                // isReplace selects UPDATE and otherwise NORMAL. A missing seqId has already
                // become 0 in the UI model above.
                messageDataHandler.addContent(contentItem, if (isReplace) MessageUpdateMode.UPDATE else MessageUpdateMode.NORMAL, pushMessage.traceId)
            } else {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage: drLoadingMessage is null or content is empty")
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage error: ${e.message}", e)
        }
    }

    suspend fun parseDeepResearchLocation(pushMessage: PushMessage) {
        // A parse failure yields null, and the callback below still runs with empty ids.
        val locationMessage = try {
            GsonUtils.gson.fromJson(pushMessage.data, DRLocationPermissionData::class.java)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseDeepResearchLocationMessage: 解析失败", e)
            null
        }
        val researchId = locationMessage?.researchId ?: ""
        // interruptId is only used in the log line below.
        val interruptId = locationMessage?.interruptId ?: ""
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchLocationMessage researchId: $researchId, interruptId: $interruptId")
        // onTextUpdate receives only the researchId, on the main thread.
        withContext(Dispatchers.Main) {
            onTextUpdate?.invoke(researchId)
        }
    }


    /** 解析安全检测消息 **/
    private suspend fun parseDeepResearchRevertData(message: PushMessage) {
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchRevertData: data=${message.data}")
        // The TypeToken keeps the List element type available to Gson at runtime.
        val listType = object : TypeToken<List<DRRevertMessage>>() {}.type
        // Each DRRevertMessage is mapped to its researchId, and those ids are what get cached and
        // passed to onDRSafetyTriggered.
        val revertMessages: List<DRRevertMessage> =
            GsonUtils.gson.fromJson(message.data, listType)
        // ⭐ 转成 msgId 列表
        val revertMsgIds = revertMessages.map { it.researchId }
        // 校验 msgId 列表是否为空
        if (revertMsgIds.isEmpty()) {
            // An empty array returns before anything is cached or scheduled.
            XHSLog.warnAppLog("dian-ChatParseUseCase", "parseDeepResearchRevertData: msgId list is empty")
            return
        }
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchRevertData: 触发安全拦截, msgIds=$revertMsgIds")
        // The ids go into ChatCache.historyIds at once, while onDRSafetyTriggered fires only after the
        // delay below, so the cache already holds them when the callback runs.
        ChatCache.historyIds.addAll(revertMsgIds)

        // 协程中延时撤回，避免阻塞当前线程
        CoroutineScope(Dispatchers.IO).launch {
            // The coroutine runs in a new CoroutineScope on IO, so this method returns without
            // waiting for the one-second delay.
            delay(1_000L) // ⭐ 延时 1 秒
            // ⭐ 切回主线程通知撤回的 msgId 列表
            withContext(Dispatchers.Main) {
                // onDRSafetyTriggered always runs on the main thread.
                onDRSafetyTriggered(revertMsgIds)
            }
        }
    }

    /**
     * 解析深度研究顶部加载消息（DR_TOP_BAR_LOADING_MESSAGE）
     */
    private suspend fun parseDeepResearchTopBarLoadingMessage(message: PushMessage) {
        try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchTopBarLoadingMessage: event=${message.event}")
            
            val loadingData = GsonUtils.gson.fromJson(
                message.data,
                DRTopBarLoadingMessage::class.java
            )
            
            // A null result, for example from JSON null data, ends the method without adding
            // anything.
            if (loadingData == null) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "parseDeepResearchTopBarLoadingMessage is NULL, return")
                return
            }

            // 转换为 UI 数据模型
            val drTopBarLoadingMessage = ChatAnswerDRTopBarLoadingMessage(
                msgId = loadingData.msgId,
                researchId = loadingData.researchId,
                name = loadingData.name,
                status = loadingData.status,
                remainingTime = loadingData.remainingTime,
                chatId = loadingData.chatId,
                seqId = loadingData.seqId ?: 0 // ⭐ 如果 seqId 为 null，使用 0
            )
            
            XHSLog.infoAppLog("dian-ChatParseUseCase",
                "parseDeepResearchTopBarLoadingMessage result: $drTopBarLoadingMessage")
            
            // ⭐ 交给 messageDataHandler 更新内容
            messageDataHandler.addContent(
                item = drTopBarLoadingMessage,
                mode = MessageUpdateMode.UPDATE, // DR_TOP_BAR_LOADING 使用 UPDATE 模式
                traceId = message.traceId
            )
            
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase",
                "parseDeepResearchTopBarLoadingMessage error: ${e.message}", e)
        }
    }

    /** 解析错误消息 **/
    private fun parseErrorMessage(message: PushMessage) {
        try {
            val errorMessage = GsonUtils.gson.fromJson(
                message.data,
                ErrorMessage::class.java
            )

            // ⭐ DR Agent 错误：通过回调显示重试提示卡片
            if (errorMessage.errorSource != null && errorMessage.errorSource == ErrorSource.DRAgent.value) {
                // Only errors whose source is the DR agent take this path. taskTypeCallback gets
                // the traceId and drTaskType, and no toast is shown.
                XHSLog.infoAppLog("dian-ChatParseUseCase", "parseErrorMessage: DR Agent 错误，显示重试提示卡片 traceId=${message.traceId}")
                val taskType = errorMessage.drTaskType
                taskTypeCallback?.invoke(message.traceId, taskType)
            } else {
                // 其他错误：显示普通 toast
                CommonToast.showToast("刚刚有点忙，再发一次给点点吧")
                // For any other source a toast is shown and onCardIdCallback receives the traceId.
                onCardIdCallback?.invoke(message.traceId)
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseErrorMessage: 解析失败", e)
            // Any exception falls back to the same toast and the same onCardIdCallback call as a
            // non-DR error.
            CommonToast.showToast("刚刚有点忙，再发一次给点点吧")
            onCardIdCallback?.invoke(message.traceId)
        }
    }

    /** 解析图片消息 **/
    private fun parseImageMessages(data: String): List<ChatImageMessage>? {
        // A null and an empty image list both become null, so callers only need one null check.
        val imageList = ChatParseUtils.parseImageData(data) ?: return null
        if (imageList.isEmpty()) return null

        return imageList
    }

    private suspend fun parseLocationMessage() {
        // Only raises the Location event on the main thread; the push data is not read.
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseLocationMessage")
        // 回到主线程更新UI
        withContext(Dispatchers.Main) {
            onMessageEvent?.invoke(MessageEvent.Location)
        }
    }

    /**
     * 解析加载消息中的加载数据（LoadingData）
     *
     * @param message 加载消息对象
     * @return LoadingData对象，process 为空时各字段取默认值
     */
    private fun parseLoadingData(message: ChatAnswerLoadingMessage): LoadingData {
        // 直接从解析好的Process对象中获取数据
        val process = message.process

        // 从data数组中获取最后一个 LoadingProcessData
        val lastData = process?.data?.lastOrNull()
        // parse data field to LoadingStep (补充步骤数据)
        val parsedData = process?.data?.filterNotNull()?.map { d ->
            LoadingStepData(
                d.thinkRound,
                d.reportTitle,
                d.reportContent,
                // 将 sources 转换为 LoadingSource（通过统一方法）
                d.sources?.map { source -> createLoadingSource(source) } ?: emptyList(),
                d.blueData?.let { items ->
                    XHSLog.debugAppLog("dian-ChatParseUseCase", "parseLoadingData: round=${d.thinkRound} blueData=${items.map { it.httpLink }}")
                    // Each blue link keeps type, name, deepLink and httpLink, passed in that
                    // order.
                    items.map {
                        LoadingBlueLink(it.type, it.name, it.deepLink, it.httpLink)
                    }
                } ?: emptyList()
            )
        } ?: emptyList()
        // detail：基于最后一个数据构建
        val detail = if (process != null && lastData != null) {
            // detail exists only when process is present and the last data entry is non-null,
            // while allSteps skips null entries. Example: data [d1, null] gives no detail; data
            // [d1, d2] gives detail with d2's sources and thinkRound and both steps.
            LoadingDetail(
                summary = process.summary,
                sources = lastData.sources?.map { source -> createLoadingSource(source) } ?: emptyList(),//最后一轮的sources
                thinkRound = lastData.thinkRound,
                allSteps = parsedData,
                status = process.status,
            )
        } else {
            null
        }
        // isDismissing is true only for status "done". A missing process gives empty content and
        // action and no detail.
        return LoadingData(
            content = process?.content ?: "",
            action = process?.action ?: "",
            isDismissing = process?.status == "done",
            detail = detail
        )
    }

    // ========== 订单相关解析 ==========

    /**
     * 解析订单创建失败事件
     */
    private fun parseOrderCreateFailedMessage(message: PushMessage) {
        try {
            // Only JsonSyntaxException and IllegalStateException are caught; any other exception
            // reaches the catch in parseChatData.
            val data = GsonUtils.gson.fromJson(
                message.data,
                OrderCreateFailedData::class.java
            )
            XHSLog.infoAppLog("dian-ChatParseUseCase",
                "parseOrderCreateFailedMessage: errorCode=${data.errorCode}, errorMessage=${data.errorMessage}")
            // 通过回调通知ViewModel
            onOrderCreateFailed?.invoke(data)
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase",
                "parseOrderCreateFailedMessage: json parse error", e)
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase",
                "parseOrderCreateFailedMessage: illegal state", e)
        }
    }

    /**
     * 解析订单卡片取消事件
     * 从 data 中获取 chatId 和 cardId，直接调用回调更新
     */
    private fun parseOrderCancelMessage(message: PushMessage) {
        try {
            // 从 data.card_id 获取 cardId
            val data = message.data.asJsonObject
            // A missing chat_id or card_id gives an empty string, and the callback is still called
            // with it.
            val chatId = data.get("chat_id")?.asString ?: ""
            val cardId = data.get("card_id")?.asString ?: ""

            XHSLog.infoAppLog("dian-ChatParseUseCase",
                "parseOrderCancelMessage: chatId=$chatId, cardId=$cardId")

            // 直接调用回调更新卡片状态
            chatCardCallback?.invoke(chatId, cardId)
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase",
                "parseOrderCancelMessage: json parse error", e)
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase",
                "parseOrderCancelMessage: illegal state", e)
        }
    }


    /**
     * 解析订单创建成功
     */
    fun parseOrderCreateSuccess(message: PushMessage) {
        try {
            val json = message.data
            // Unlike the cancel and pay events, the whole data object is deserialized into
            // OrderCreateSuccessData.
            val orderCreateData = GsonUtils.gson.fromJson(json, OrderCreateSuccessData::class.java)

            XHSLog.infoAppLog(TAG,"parseOrderCreateSuccessMessage: cardId=${orderCreateData.cardId}, orderId=${orderCreateData.orderResponse?.id}")
            onOrderCreateSuccess?.invoke(orderCreateData)
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderCreateSuccessMessage: json parse error", e)
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderCreateSuccessMessage: illegal state", e)
        }
    }


    /**
     * 订单支付成功
     */
    fun parseOrderPaySuccess(message: PushMessage) {
        try {
            // data that is not a JSON object makes asJsonObject throw IllegalStateException, which
            // the catch below logs.
            val json = message.data.asJsonObject
            val chatId = json.get("chat_id")?.asString ?: ""
            val cardId= json.get("card_id")?.asString ?: ""

            XHSLog.infoAppLog(TAG,"parseOrderPaySuccessMessage: chatId=$chatId, cardId=$cardId")
            // Pay success is forwarded through onKeyValueUpdate, while cancellation uses
            // chatCardCallback; both receive chatId first and cardId second.
            onKeyValueUpdate?.invoke(chatId,cardId)

        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderPaySuccessMessage: json parse error", e)
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(TAG,"parseOrderPaySuccessMessage: illegal state", e)
        }
    }

    /**
     * 解析商品列表数据
     */
    fun parseProductList(products: JsonArray): List<ProductCard> {
        val productList = mutableListOf<ProductCard>()

        // Each element is parsed on its own, so a bad product is skipped: three elements with one
        // malformed give two cards. Null results are skipped too.
        products.forEach { productElement ->
            try {
                val productJson = productElement
                val product = GsonUtils.gson.fromJson(productJson, ProductCard::class.java)
                if (product != null) {
                    productList.add(product)
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG,"parseProductList: 解析商品项失败", e)
            }
        }

        return productList
    }




    /**
     * 解析 push chat 消息
     * @return 最后一条消息ID
     */
    private suspend fun parsePushChatMessage(pushMessage: PushMessage, updateMode: MessageUpdateMode = MessageUpdateMode.NORMAL): String {
        // traceId is passed to every addContent in the loop and is also the task source for Task
        // and TaskRichText.
        val traceId = pushMessage.traceId
        // The TypeToken keeps the List<ChatMessage> element type for Gson.
        val listType: Type = object : TypeToken<List<ChatMessage>>() {}.type
        val messages =
            GsonUtils.gson.fromJson<List<ChatMessage>>(pushMessage.data, listType)
        // Ends as the id of the last message in the array, filtered ones included, and stays empty
        // for an empty array; parseChatData records it as chatType.
        var messageId = ""
        messages.forEach { message ->
            messageId = message.id
            // Ids in sessionIds were added by parseRevertData, so a message that is being reverted
            // is not shown again.
            if (ChatCache.instance.sessionIds.contains(messageId)) {
                XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 过滤撤回消息 msgId: $messageId")
            } else if (
                ChatCache.instance.guideIds.contains(messageId) &&
                message.type != MessageType.Report.value
            ) {
                // Ids in guideIds are skipped unless the message is a Report card, which always
                // passes this check.
                XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 过滤历史消息 msgId: $messageId, type: ${message.type}")
            } else {
                val rawContent = message.contentData
                // updateTime doubles as the rich text dataKey for the stale-time check, using the
                // current time when it is missing.
                val updateTime = message.updateTime ?: System.currentTimeMillis().toString()
                val generateId = message.generateId ?: ""
                val seqId = message.seqId
                XHSLog.r("dian-ChatParseUseCase", " parsePushChatMessage: message type: ${message.type}")
                val type = message.type
                // Every type except RichText is cached as history here, before the when adds the
                // content (rich text is cached once complete). Unknown, placeholder and
                // DownloadGuide messages are cached too, even though they may add nothing.
                if (message.type != MessageType.RichText.value) cacheHistoryMessage(message)
                // Each branch calls its factory and adds the result with the same updateMode,
                // traceId and seqId. Many card types add an Unsupported card when their factory
                // returns null, while Image, Video, XhsCard, PrizeCard, Preferred and the
                // GodCamera types add nothing.
                when (type) {
                    MessageType.Text.value -> {
                        // Text always produces a card: contentData is kept as is, along with its
                        // rendered markdown form.
                        val textMsg = createAnswerText(message)
                        messageDataHandler.addContent(textMsg, updateMode, traceId, seqId)
                    }

                    MessageType.Image.value -> {
                        val image = createAnswerImage(message)
                        if (image != null) {
                            messageDataHandler.addContent(image, updateMode, traceId, seqId)
                        }
                    }

                    MessageType.Video.value -> {
                        val video = createAnswerVideo(message)
                        if (video != null) {
                            messageDataHandler.addContent(video, updateMode, traceId, seqId)
                        }
                    }

                    MessageType.XhsCard.value -> {
                        val xhsCard = createAnswerXhsCard(message)
                        if (xhsCard != null) {
                            messageDataHandler.addContent(xhsCard, updateMode, traceId, seqId)
                        }
                    }
                    MessageType.CiteText.value -> {
                        val citeText = parseCiteText(message)
                        messageDataHandler.addContent(citeText, updateMode, traceId, seqId)
                    }

                    MessageType.RichText.value -> {
                        // Rich text is not added here directly; parseRichTextData diffs it against
                        // the stored richText and sends fragments in UPDATE mode.
                        parseRichTextData(message.id, rawContent, updateTime, updateMode, traceId, seqId, generateId, message)
                    }


                    MessageType.PrizeCard.value -> {
                        val prizeCard = createAnswerPrizeCard(message)
                        if (prizeCard != null) {
                            messageDataHandler.addContent(prizeCard, updateMode, traceId, seqId)
                        }
                    }

                    MessageType.Preferred.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析笔记卡片消息 msgId: $messageId")
                        val noteCard = createAnswerNoteCard(message)
                        if (noteCard != null) {
                            messageDataHandler.addContent(noteCard, updateMode, traceId, seqId)
                        }
                    }

                    MessageType.Clarify.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析 Clarify 澄清卡片消息 msgId: $messageId, event: ${pushMessage.event}")
                        // The push event is passed along, but the factory only uses it for
                        // logging.
                        val clarifyCard = createAnswerClarifyCard(message, pushMessage.event)
                        if (clarifyCard != null) {
                            messageDataHandler.addContent(clarifyCard, updateMode, traceId, seqId)
                        } else {
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: Clarify 卡片解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }

                    MessageType.ClarifyCard.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析 ClarifyCard V2 澄清卡片消息 msgId: $messageId")
                        val clarifyCardV2 = createAnswerClarifyCardV2(message)
                        if (clarifyCardV2 != null) {
                            messageDataHandler.addContent(clarifyCardV2, updateMode, traceId, seqId)
                        } else {
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: ClarifyCard V2 解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }

                    // Report 报告卡片
                    MessageType.Report.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析 Report 报告卡片消息 msgId: $messageId, seqId: $seqId")
                        // seqId is passed separately from the message, though it holds the same
                        // message.seqId.
                        val reportCard = createAnswerReportCard(message, seqId)
                        if (reportCard != null) {
                            messageDataHandler.addContent(reportCard, updateMode, traceId, seqId)
                        } else {
                            // 降级：Report 卡片解析失败时，按 Unsupported 展示
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: Report 卡片解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }

                    // Task 任务卡片
                    MessageType.Task.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析 Task 任务卡片消息 msgId: $messageId, seqId: $seqId")
                        // traceId doubles as the task source here, and ends up as the card's
                        // traceId.
                        val taskCard = createAnswerTask(message, traceId)
                        if (taskCard != null) {
                            messageDataHandler.addContent(taskCard, updateMode, traceId, seqId)
                            // onComplete fires only after a Task card was actually added. The
                            // Unsupported fallback does not trigger it.
                            onComplete?.invoke()
                        } else {
                            // 降级：Task 卡片解析失败时，按 Unsupported 展示
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: Task 卡片解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }
                    
                    // TaskRichText 任务更新卡片
                    MessageType.TaskRichText.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析 TaskRichText 任务更新卡片消息 msgId: $messageId, seqId: $seqId")
                        // traceId is passed as the task source, as for Task cards.
                        val taskRichTextCard = createAnswerTaskRichText(message, traceId)
                        if (taskRichTextCard != null) {
                            // After the card is added, onErrorText receives the task's taskId; the
                            // Unsupported fallback does not call it.
                            messageDataHandler.addContent(taskRichTextCard, updateMode, traceId, seqId)
                            // 通知任务更新的 taskId
                            onErrorText?.invoke(taskRichTextCard.taskCardContent.taskId)
                        } else {
                            // 降级：TaskRichText 卡片解析失败时，按 Unsupported 展示
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: TaskRichText 卡片解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }
                    
                    // DeepResearchGuide 深度研究引导卡片
                    MessageType.DeepResearchGuide.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析 DeepResearchGuide 深度研究引导卡片消息 msgId: $messageId")
                        val deepResearchGuideCard = createAnswerDeepResearchGuide(message)
                        if (deepResearchGuideCard != null) {
                            messageDataHandler.addContent(deepResearchGuideCard, updateMode, traceId, seqId)
                        } else {
                            // 降级：DeepResearchGuide 卡片解析失败时，按 Unsupported 展示
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: DeepResearchGuide 卡片解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }
                    
                    // DownloadGuide 不做处理
                    MessageType.DownloadGuide.value -> {
                        // Nothing is added, but the message has already been cached as history
                        // above.
                        XHSLog.r("dian-ChatParseUseCase", "DownloadGuide: type=13，不做处理")
                    }

                    // 购物多列推荐卡
                    MessageType.MultiColumnCard.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析购物双列推荐卡 msgId: $messageId")
                        val multiColumnCard = createAnswerMultiColumnCard(message)
                        if (multiColumnCard != null) {
                            messageDataHandler.addContent(multiColumnCard, updateMode, traceId, seqId)
                        } else {
                            // 降级：MultiColumnCard 卡片解析失败时，按 Unsupported 展示
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: MultiColumnCard 解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }

                    // 购物推荐大卡片
                    MessageType.RecommendBigCard.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析购物推荐大卡 msgId: $messageId")
                        val bigCard = createAnswerRecommendBigCard(message)
                        if (bigCard != null) {
                            messageDataHandler.addContent(bigCard, updateMode, traceId, seqId)
                        } else {
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: RecommendBigCard 解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }

                    MessageType.CheckoutCard.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 解析下单结算卡 msgId: $messageId")
                        val checkoutCard = createAnswerCheckoutCard(message)
                        if (checkoutCard != null) {
                            messageDataHandler.addContent(checkoutCard, updateMode, traceId, seqId)
                        } else {
                            XHSLog.h("dian-ChatParseUseCase", "parsePushChatMessage: CheckoutCard 解析失败，降级为 Unsupported")
                            val unsupported = createAnswerUnsupported(message)
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }

                    // A PlaceHolder adds no content, but it has already been cached as history.
                    MessageType.PlaceHolder.value -> {
                        // 嗯，这里空着，什么都不要做
                        XHSLog.r("dian-ChatParseUseCase", "parseHistoryData: PlaceHolder卡片消息，什么都不做")
                    }

                    // 动态卡片协议
                    MessageType.DynamicCard.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: DynamicCard 消息，msgId=${message.id}")
                        // The parser result's spec, parsedTypeData and fallback are copied into
                        // the card unchanged.
                        val parsed = DynamicCardParser.parse(message.contentData, message.id)
                        val cardMsg = ChatDynamicCard(
                            msgId = message.id,
                            generateId = message.generateId ?: "",
                            seqId = message.seqId,
                            spec = parsed.spec,
                            parsedTypeData = parsed.parsedTypeData,
                            fallback = parsed.fallback
                        )
                        messageDataHandler.addContent(cardMsg, updateMode, traceId, seqId)
                    }

                    // GodCamera 加载卡片
                    MessageType.GodCameraLoading.value -> {
                        createAnswerGodCameraLoading(message)?.let {
                            messageDataHandler.addContent(it, updateMode, traceId, seqId)
                        }
                    }

                    // GodCamera 单图结果卡片
                    MessageType.GodCameraSingleResult.value -> {
                        createAnswerGodCameraSingleResult(message)?.let {
                            messageDataHandler.addContent(it, updateMode, traceId, seqId)
                        }
                    }

                    // GodCamera 滚屏结果卡片
                    MessageType.GodCameraScrollResult.value -> {
                        createAnswerGodCameraScrollResult(message)?.let {
                            messageDataHandler.addContent(it, updateMode, traceId, seqId)
                        }
                    }

                    // GodCamera 宫格结果卡片
                    MessageType.GodCameraGridResult.value -> {
                        createAnswerGodCameraGridResult(message)?.let {
                            // master_lens 模式：记录该 msgId，用于打印动画
                            if (it.peditMode == "master_lens") {
                                // The id is recorded in GodCameraPrintAnimationGate before the
                                // card is added, and only for the master_lens mode.
                                GodCameraPrintAnimationGate.addMsgId(message.id)
                            }
                            messageDataHandler.addContent(it, updateMode, traceId, seqId)
                        }
                    }

                    else -> {
                        // Any type not listed above, including values this code does not know,
                        // becomes an Unsupported card.
                        val unsupported = createAnswerUnsupported(message)
                        if (unsupported != null) {
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }
                }
            }
        }
        return messageId
    }



    private fun cacheHistoryMessage(message: ChatMessage) {
        // Does nothing when the history KV feature is off or when toHistoryMessage returns null.
        // Otherwise the message is stored under the current user id and the message's chatId.
        if (HomeHistoryKVCache.isHistoryKVEnabled()) {
            val historyMessage = ChatUtils.toHistoryMessage(message)
            if (historyMessage != null)
                HomeHistoryKVCache.cacheHomeHistorySingle(
                    AccountManager.getUserId(),
                    historyMessage,
                    message.chatId
                )
        }
    }

    private suspend fun parsePushProcessMessage(pushMessage: PushMessage, isUpdate: Boolean) {
        val traceId = pushMessage.traceId
        // Progress data is parsed into ChatAnswerLoadingMessage and converted by parseLoadingData
        // before it is added.
        val loadingMessage = GsonUtils.gson.fromJson(pushMessage.data, ChatAnswerLoadingMessage::class.java)
        val loadingData = parseLoadingData(loadingMessage!!)
        XHSLog.r(TAG, "parsePushProcessMessage: result: $loadingData")
        // The converted loading data is added under the push traceId.
        messageDataHandler.addContent(
            loadingData,
            if (isUpdate) MessageUpdateMode.UPDATE else MessageUpdateMode.NORMAL,
            traceId
        )
    }

    private suspend fun parsePushReplaceMessage(pushMessage: PushMessage): String {
        val listType = object : TypeToken<List<ChatMessage>>() {}.type
        val messages: List<ChatMessage> =
            GsonUtils.gson.fromJson<List<ChatMessage>>(pushMessage.data, listType) ?: emptyList()
        // A null parse result counts as empty and returns an empty id, so chatType stays empty.
        if (messages.isEmpty()) {
            XHSLog.warnAppLog(TAG, "parsePushReplaceMessage: empty data array, drop")
            return ""
        }
        // Messages without an id cannot be replaced
        val validMessages = messages.filter {
            if (it.id.isBlank()) {
                XHSLog.warnAppLog(TAG, "parsePushReplaceMessage: blank msgId, drop")
                false
            } else {
                true
            }
        }
        if (validMessages.isEmpty()) {
            XHSLog.warnAppLog(TAG, "parsePushReplaceMessage: all messages filtered, drop")
            return ""
        }
        // The filtered list is serialized back into a JSON tree so the push can be copied with new
        // data and go through the normal chat parser.
        val jsonTree: JsonElement = GsonUtils.gson.toJsonTree(validMessages)
        // The rules of parsePushChatMessage, such as skipping reverted ids, still apply after this
        // filtering.
        return parsePushChatMessage(pushMessage.copy(data = jsonTree), MessageUpdateMode.REPLACE)
    }

    private fun createAnswerCheckoutCard(message: ChatMessage): ChatAnswerCheckoutCard? {
        return try {
            XHSLog.r(TAG, "createAnswerCheckoutCard: contentData=${message.contentData}")
            val checkoutContent = GsonUtils.gson.fromJson(message.contentData, CheckoutCardContent::class.java)
            // A card needs a non-empty cardId. The pay way is built from cashierData with null as
            // the second argument.
            if (checkoutContent != null && checkoutContent.cardId.isNotEmpty()) {
                val payWay = CashierSelectHolder.createPayWay(checkoutContent.cashierData, null)
                ChatAnswerCheckoutCard(
                    msgId = message.id,
                    generateId = message.generateId ?: "",
                    content = checkoutContent,
                    selectedPayWay = payWay,
                    seqId = message.seqId
                )
            } else {
                XHSLog.h(TAG, "createAnswerCheckoutCard: checkoutContent is null or cardId is empty")
                null
            }
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerCheckoutCard: json parse error", e)
            null
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerCheckoutCard: illegal state", e)
            null
        }
    }

    private suspend fun addRichSourceData(
        source: ChatRichItemSource,
        messageId: String?, // Allow null messageId
        seqId: Int?
    ) {
        XHSLog.r(TAG, "【富文本】addRichSourceData: sources:$source")
        // messageId is the traceId from parseRichTextData, passed as addContent's third argument,
        // and null becomes an empty string.
        messageDataHandler.addContent(source, MessageUpdateMode.UPDATE, messageId ?: "", seqId)
    }

    private suspend fun addRichTextDataFragment(
        richTexts: List<Any>,
        messageId: String?, // Allow null messageId
        seqId: Int?
    ) {
        XHSLog.r(TAG, "【富文本】addRichTextDataFragment: addContent: list:$richTexts")

        if (richTexts.isEmpty()) {
            return
        }

        // Each fragment is added on its own in UPDATE mode, in list order.
        for (richText in richTexts) {
            messageDataHandler.addContent(
                richText,
                MessageUpdateMode.UPDATE,
                messageId ?: "",
                seqId
            )
        }
    }

    private suspend fun compareLastRichData(
        oldData: Any?,
        updateData: Any?,
        messageId: String?, // Allow null messageId
        seqId: Int?
    ) {
        // Text and highlight items send only their diff: the update is copied with originContent
        // set to getNewText's result, and an empty diff sends nothing.
        if (oldData is ChatRichItemText && updateData is ChatRichItemText) {
            val oldText = oldData.originContent
            val updateText = updateData.originContent
            val newText = getNewText(oldText, updateText)
            if (newText.isEmpty()) {
                return
            }
            XHSLog.r(
                TAG,
                "【富文本】compareLastRichData 文本：updateText：$newText  isComplete: ${updateData.isComplete}"
            )
            messageDataHandler.addContent(updateData.copy(originContent = newText), MessageUpdateMode.UPDATE, messageId ?: "", seqId)
        } else if (oldData is ChatRichItemMark && updateData is ChatRichItemMark) {
            val oldText = oldData.originContent
            val updateText = updateData.originContent
            val newText = getNewText(oldText, updateText)
            if (newText.isEmpty()) {
                return
            }
            XHSLog.r(
                TAG,
                "【富文本】compareLastRichData 高亮：updateText：$newText  isComplete: ${updateData.isComplete}"
            )
            messageDataHandler.addContent(updateData.copy(originContent = newText), MessageUpdateMode.UPDATE, messageId ?: "", seqId)
        } else if (oldData is ChatRichItemImage && updateData is ChatRichItemImage) {
            val oldImage = oldData.imageList
            val updateImage = updateData.imageList
            // Images are diffed by count. Example: 2 old images and 3 in the update send the third
            // only; the same count sends nothing.
            val newImageList = updateImage.drop(oldImage.size)
            if (newImageList.isEmpty()) {
                return
            }
            XHSLog.r(TAG, "【富文本】compareLastRichData 图片：updateImage:${newImageList}")
            messageDataHandler.addContent(updateData.copy(imageList = newImageList), MessageUpdateMode.UPDATE, messageId ?: "", seqId)
        } else if (oldData is ChatMarkdownTableData && updateData is ChatMarkdownTableData) {
            // Markdown 表格：直接替换为最新版本
            XHSLog.r(TAG, "【富文本】compareLastRichData Markdown表格：直接替换")
            // Tables are sent whole on every update, even when unchanged.
            messageDataHandler.addContent(updateData, MessageUpdateMode.UPDATE, messageId ?: "", seqId)
        } else if (oldData is ChatRichItemProduct && updateData is ChatRichItemProduct) {
            val oldList = oldData.productList
            val updateList = updateData.productList
            // 取增量部分：新版 list 超过旧版 list 的部分
            val newProductList = updateList.drop(oldList.size)
            // An empty diff is still sent when the update is complete, so the consumer receives
            // the completion flag. Example: 5 old and 5 new, not complete, sends nothing; complete
            // sends an empty list; 7 new sends 2.
            if (newProductList.isEmpty() && !updateData.isComplete) {
                return
            }
            XHSLog.r(TAG, "【富文本】compareLastRichData 商品列表：增量=${newProductList.size}, isComplete=${updateData.isComplete}")
            // 只传增量部分（或空列表+完成标记）
            messageDataHandler.addContent(
                updateData.copy(productList = newProductList.ifEmpty { emptyList() }),
                MessageUpdateMode.UPDATE, messageId ?: "", seqId
            )
        } else {
            // Mismatched pairs and other item types, such as video, are only logged and send
            // nothing.
            XHSLog.warnAppLog(
                TAG,
                "compareLastRichData: 不支持的更新类型 old: $oldData, update: $updateData"
            )
        }
    }

    private fun parseRevertData(pushMessage: PushMessage) {
        val listType = object : TypeToken<List<RevertMessage>>() {}.type
        val revertMessages: List<RevertMessage> = GsonUtils.gson.fromJson(pushMessage.data, listType)
        XHSLog.r(TAG, "parseRevertData: revertMessages: $revertMessages")

        // Each revert entry contributes its msgId. The chatId of the first entry is used when all
        // of them are removed from ChatMessageCache.
        val messageIds = arrayListOf<String>()
        for (revertMessage in revertMessages) {
            messageIds.add(revertMessage.msgId)
        }
        val chatId = revertMessages.firstOrNull()?.chatId ?: ""

        // An empty list returns before anything is cached or scheduled.
        if (messageIds.isEmpty()) {
            return
        }

        // Ids are added at once, so a chat push for them that arrives during the delay is skipped
        // in parsePushChatMessage.
        ChatCache.instance.sessionIds.addAll(messageIds)

        // Removal waits 1000 ms on a background dispatcher. Only the revert callback switches to
        // Main, and the messages are then removed from the chat's cache too.
        CoroutineScope(Dispatchers.Default).launch {
            delay(1000)
            // Messages are removed from the handler before onRevertMessage runs, and from
            // ChatMessageCache after it.
            messageDataHandler.removeMessages(messageIds)

            withContext(Dispatchers.Main) {
                onRevertMessage(revertMessages)
            }

            ChatMessageCache.removeMessages(
                chatId,
                messageIds
            )
        }
    }

    private fun checkRichDataUpdateTime(msgTime: String, isUpdate: Boolean): Boolean {
        XHSLog.r(TAG, "checkRichDataUpdateTime: msgTime: $msgTime, isUpdate: $isUpdate")
        // A NORMAL message always passes and resets the baseline, even to an older time.
        if (!isUpdate) {
            richTextUpdateTime = msgTime
            return true
        }
        // Times are compared as longs, and equal times pass. Example: with baseline "1000", update
        // "999" is rejected, while "1000" and "1001" pass and become the new baseline. With no
        // baseline, any time passes against 0.
        val time = if (isUpdate) (richTextUpdateTime?.toLong() ?: 0L) <= msgTime.toLong() else false
        if (time) {
            richTextUpdateTime = msgTime
            return true
        } else {
            XHSLog.warnAppLog(TAG, "checkRichDataUpdateTime: 富文本数据update更新-过期消息，不处理")
            return false
        }
    }


    /**
     * 创建 clarify card 回答对象
     */
    private fun createAnswerClarifyCard(message: ChatMessage, event: String): ChatAnswerClarifyCard? {
        val patchResult = PatchProxy.proxy2Para(message, event, this, ChatParseUseCase::class.java, 79291)
        if (patchResult.isSupported) {
            return patchResult.result as ChatAnswerClarifyCard?
        }
        return try {
            XHSLog.infoAppLog(
                TAG,
                "createAnswerClarifyCard: contentData=${message.contentData}, event=$event"
            )
            // Only a null result is rejected here; the return null inside run leaves the whole
            // method.
            val clarifyContent =
                GsonUtils.gson.fromJson(message.contentData, ClarifyContent::class.java)
                    ?: run {
                        XHSLog.errorAppLog(
                            TAG,
                            "createAnswerClarifyCard: clarifyContent is null or options is empty"
                        )
                        return null
                    }
            ChatAnswerClarifyCard(
                msgId = message.id,
                clarifyContent = clarifyContent,
                researchId = message.extraData?.researchId ?: "",
                generateId = message.generateId ?: "",
                hasSource = message.hasSource,
                msgTime = message.updateTime ?: System.currentTimeMillis().toString(),
                seqId = message.seqId
            )
        } catch (e: Exception) {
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
        // Returns before any parsing when checkRichDataUpdateTime rejects this dataKey. The second argument is
        // true for every update mode other than NORMAL.
        val isNew = checkRichDataUpdateTime(dataKey, updateMode != MessageUpdateMode.NORMAL)
        XHSLog.infoAppLog(
            TAG,
            "parseRichTextData: isNewData: $isNew chatId: ${message.chatId}, id: $id, traceId: $traceId seqId: $seqId generateId: $generateId"
        )
        if (!isNew) {
            return
        }
        val richTextMessage =
            GsonUtils.gson.fromJson(content, ChatRichTextMessage::class.java) ?: return
        XHSLog.infoAppLog(TAG, "parseRichTextData: id: $id, richTextMessage: $richTextMessage")
        val isComplete = richTextMessage.isComplete
        // Blue links are cached under the message id and sessionType, and the source map is
        // registered so that getSourceMap(id) at the end reads it back.
        if (!richTextMessage.blues.isNullOrEmpty()) {
            MarkdownConfig.cacheBlueLinks(id, richTextMessage.blues, sessionType)
        }
        if (!richTextMessage.sourceMap.isNullOrEmpty()) {
            CiteTagParser.registerSourceMap(id, richTextMessage.sourceMap)
        }
        XHSLog.infoAppLog(TAG, "parseRichTextData: 是否完成isComplete: $isComplete")
        val items = ArrayList<Any>()
        // Each data entry maps to at most one item, chosen by type and JSON shape; a known type
        // with the wrong shape falls through to the unsupported log.
        for (item in richTextMessage.data) {
            XHSLog.infoAppLog(TAG, "parseRichTextData:  type=${item.type}, data=${item.data}")
            if (item.type == MessageType.Text.value && item.data.isJsonPrimitive) {
                items.add(
                    ChatRichItemText(
                        msgId = id,
                        generateId = generateId,
                        originContent = item.data.asString,
                        isComplete = isComplete,
                        blues = richTextMessage.blues,
                        seqId = seqId
                    )
                )
            } else if (item.type == MessageType.Image.value && item.data.isJsonArray) {
                // Image data is turned back into text because the image parser takes a string; an
                // empty result adds no item.
                val images = parseImageMessages(item.data.toString())
                if (images != null) {
                    items.add(
                        ChatRichItemImage(
                            msgId = id,
                            generateId = generateId,
                            imageList = images,
                            isComplete = isComplete,
                            seqId = seqId
                        )
                    )
                }
            } else if (item.type == MessageType.Video.value && item.data.isJsonArray) {
                val videos = parseVideoList(item.data.toString())
                if (videos != null) {
                    items.add(
                        ChatRichItemVideo(
                            msgId = id,
                            generateId = generateId,
                            videoList = videos,
                            isComplete = isComplete,
                            seqId = seqId
                        )
                    )
                }
            } else if (item.type == MessageType.Table.value && item.data.isJsonObject) {
                // Tables always add an item, built by ChatParseUtils from chatId, id, the data
                // text, traceId or an empty string, isComplete, generateId and seqId.
                items.add(
                    ChatParseUtils.parseMarkdownTableData(
                        message.chatId,
                        id,
                        item.data.toString(),
                        traceId ?: "",
                        isComplete,
                        generateId,
                        seqId
                    )
                )
            } else if (item.type == MessageType.Map.value && item.data.isJsonArray) {
                val array = item.data.asJsonArray
                // Only the first array element is used, and only when it is a JSON object.
                if (array.size() > 0) {
                    array.get(0).takeIf { it.isJsonObject }?.asJsonObject?.let { mapJson ->
                        XHSLog.infoAppLog(
                            TAG,
                            "parseRichTextData: 解析Map类型, msgId= $id, mapJson=$mapJson"
                        )
                        val mapModel = ChatParseUtils.parseMapData(mapJson, id)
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
            } else if (item.type == MessageType.ProductList.value && item.data.isJsonArray) {
                XHSLog.infoAppLog(
                    TAG,
                    "parseRichTextData: 解析商品列表, msgId=$id, arraySize=${item.data.asJsonArray.size()}"
                )
                // Products that fail to parse are skipped, and an empty result adds no item.
                val products = parseProductList(item.data.asJsonArray)
                if (products.isNotEmpty()) {
                    items.add(
                        ChatRichItemProduct(
                            msgId = id,
                            generateId = generateId,
                            productList = products,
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
        // When every item failed, nothing is merged into richText, but the completion handling
        // below still runs.
        if (items.isNotEmpty()) {
            val answer = ChatAnswerRichText(
                msgId = id,
                generateId = generateId,
                isComplete = isComplete,
                sourceNumber = richTextMessage.sourceNumber,
                hasLongLoading = richTextMessage.hasLongLoading,
                seqId = seqId
            )
            answer.addContent(items)
            // traceId and seqId are passed in as cardId and triggerType.
            incrementRichTextData(answer, traceId, seqId)
        }
        // Sources, history caching and the report run only once the message is complete.
        if (!isComplete) {
            return
        }
        richTextMessage.sources?.let { sources ->
            val sourceItem = ChatRichItemSource(id, sources, richTextMessage.sourceNumber, seqId)
            // The source item is emitted before the message is cached as history.
            addRichSourceData(sourceItem, traceId, seqId)
        }
        // cacheHistoryMessage receives the full ChatMessage, not the parsed items.
        cacheHistoryMessage(message)
        // 拼接全部文本片段，用于解析引用标签
        val combinedText = richTextMessage.data
            .filter { it.type == MessageType.Text.value && it.data.isJsonPrimitive }
            .joinToString("\n") { it.data.asString }
        // Example: data [Text "a", Image [...], Text "b"] reports "a\nb". The source map is read
        // back from CiteTagParser by id, so it is whatever is registered for this id.
        CiteTagParser.reportHallucination(
            id,
            MessageType.RichText.value,
            combinedText,
            CiteTagParser.getSourceMap(id),
            message.chatId,
            sessionType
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
            // A null payload returns null from the method through run.
            val cardContent =
                GsonUtils.gson.fromJson(message.contentData, ClarifyCardContent::class.java)
                    ?: run {
                        XHSLog.errorAppLog(
                            TAG,
                            "createAnswerClarifyCardV2: cardContent is null"
                        )
                        return null
                    }
            // from may itself return null; hasSource is then not set, and parsePushChatMessage
            // adds an Unsupported card instead.
            ChatAnswerClarifyCardV2.from(
                msgId = message.id,
                generateId = message.generateId ?: "",
                content = cardContent,
                gson = GsonUtils.gson,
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
        // content keeps the raw text, and mdContent holds the renderMarkdown output from
        // ChatParseUtils.
        return ChatAnswerText(
            msgId = message.id,
            generateId = message.generateId ?: "",
            content = message.contentData,
            mdContent = with(ChatParseUtils) { message.contentData.renderMarkdown() },
            msgTime = message.updateTime ?: System.currentTimeMillis().toString(),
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
                GsonUtils.gson.fromJson(message.contentData, DeepResearchGuideContent::class.java)
                    ?: run {
                        XHSLog.errorAppLog(
                            TAG,
                            "createAnswerDeepResearchGuide: deepResearchGuideContent is null"
                        )
                        return null
                    }
            // Only msgId, the parsed content and seqId are kept; generateId and hasSource are not
            // passed.
            ChatAnswerDeepResearchGuide(
                msgId = message.id,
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
            // A missing status counts as false and a missing message as an empty string. Both are
            // stored in ChatCache, status first and message id second.
            val jsonObject = message.data.asJsonObject
            val status = jsonObject.get("status")?.asBoolean ?: false
            val messageText = jsonObject.get("message")?.asString ?: ""

            XHSLog.infoAppLog(TAG, "parseUserForbiddenMessage: status=$status, message=$messageText")
            ChatCache.setPending(status)
            ChatCache.setPendingId(messageText)
        } catch (e: Exception) {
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
            // GodCameraResultContent is shared by the grid, scroll and single result factories.
            val resultContent = GsonUtils.gson.fromJson(contentData, GodCameraResultContent::class.java)
            if (resultContent == null) {
                return null
            }
            // A missing seqId becomes 0, as in the other GodCamera factories.
            val seqId = message.seqId ?: 0
            ChatAnswerGodCameraGridResult(
                msgId = message.id,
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

    //======================================= 解析部分 ===============================================
    fun parseVideoList(content: String): List<VideoContent>? {
        // Null and empty lists both become null, so callers treat null as no video.
        val videList = ChatParseUtils.parseVideoData(content)
        if (videList.isNullOrEmpty()) return null
        return videList
    }

    /**
     * 从 ChatMessage 解析为「上帝之眼」loading 气泡状态。
     *
     * 解析失败（contentData 非法）时返回 null。
     *
     * @param message 携带 loading payload 的 ChatMessage
     * @return 解析好的 ChatAnswerGodCameraLoading VO，解析异常时返回 null
     */
    fun createAnswerGodCameraLoading(message: ChatMessage): ChatAnswerGodCameraLoading? {
        return try {
            // 1. 从 contentData JSON 反序列化 GodCameraLoadingContent
            val content = GsonUtils.gson
                .fromJson(message.contentData, GodCameraLoadingContent::class.java)
                ?: return null
            // A payload without a loading object returns null, so no loading card is added.
            val loading = content.loading ?: return null
            ChatAnswerGodCameraLoading(
                msgId = message.id,
                generateId = message.generateId ?: "",
                seqId = message.seqId ?: 0,
                status = message.status,
                loading = loading,
                expireTime = content.expireTime
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerGodCameraLoading: parse error", e)
            null
        }
    }

    suspend fun parseXhsAuthMessage() {
        XHSLog.infoAppLog(TAG, "parseXhsAuthMessage")
        // Only raises the XhsAuth event on the main thread.
        withContext(Dispatchers.Main) {
            onMessageEvent?.invoke(MessageEvent.XhsAuth)
        }
    }

    /**
     * 从 ChatMessage 解析为「上帝之眼·滚动」结果气泡状态。
     *
     * 解析失败（contentData 非法）时返回 null。
     *
     * @param message 携带滚动结果 payload 的 ChatMessage
     * @return 解析好的结果 VO，解析异常时返回 null
     */
    fun createAnswerGodCameraScrollResult(message: ChatMessage): ChatAnswerGodCameraScrollResult? {
        return try {
            // 复用 GodCameraResultContent 直接从 contentData 反序列化，缺哪些字段就为 null/默认值
            val content = GsonUtils.gson
                .fromJson(message.contentData, GodCameraResultContent::class.java)
                ?: return null
            ChatAnswerGodCameraScrollResult(
                msgId = message.id,
                generateId = message.generateId ?: "",
                seqId = message.seqId ?: 0,
                status = message.status,
                images = content.images,
                peditMode = content.peditMode,
                guideQuery = content.guideQuery
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerGodCameraScrollResult: parse error", e)
            null
        }
    }

    suspend fun parseXhsDataAuthMessage(message: PushMessage) {
        // The data object is turned back into JSON text with toString and passed on unchanged.
        val dataJson = message.data.toString()
        XHSLog.infoAppLog(TAG, "parseXhsDataAuthMessage: dataJson=$dataJson")
        withContext(Dispatchers.Main) {
            onTextEvent?.invoke(dataJson)
        }
    }

    /**
     * 从 ChatMessage 解析为「上帝之眼·单图模式结果」气泡状态。
     *
     * 解析失败（contentData 非法）时返回 null。
     *
     * @param message 携带单图结果 payload 的 ChatMessage
     * @return 解析好的结果 VO，解析异常时返回 null
     */
    fun createAnswerGodCameraSingleResult(message: ChatMessage): ChatAnswerGodCameraSingleResult? {
        return try {
            // 单图模式与滚动模式复用同一个 contentData 模型
            val content = GsonUtils.gson
                .fromJson(message.contentData, GodCameraResultContent::class.java)
                ?: return null
            ChatAnswerGodCameraSingleResult(
                msgId = message.id,
                generateId = message.generateId ?: "",
                seqId = message.seqId ?: 0,
                status = message.status,
                images = content.images,
                peditMode = content.peditMode,
                guideQuery = content.guideQuery
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerGodCameraSingleResult: parse error", e)
            null
        }
    }

    fun createAnswerImage(message: ChatMessage): ChatAnswerImage? {
        val parseUrls = parseImageMessages(message.contentData)
        return if (parseUrls != null) {
            // The parsed image list is copied into a mutable list for the card.
            ChatAnswerImage(
                msgId = message.id,
                msgTime = message.updateTime ?: System.currentTimeMillis().toString(),
                generateId = message.generateId ?: "",
                hasSource = message.hasSource,
                imageList = parseUrls.toMutableList(),
                seqId = message.seqId
            )
        } else {
            null
        }
    }

    fun createAnswerMultiColumnCard(message: ChatMessage): ChatAnswerMultiColumnCard? {
        try {
            XHSLog.infoAppLog(TAG, "createAnswerMultiColumnCard: contentData=${message.contentData}")
            val colsCard = GsonUtils.gson
                .fromJson(message.contentData, MultiColumnCardContent::class.java)
            // An empty cards list is rejected just like a null payload.
            if (colsCard == null || colsCard.cards.isEmpty()) {
                XHSLog.errorAppLog(TAG, "createAnswerMultiColumnCard: colsCard is null or cards is empty")
                return null
            }
            return ChatAnswerMultiColumnCard.from(
                msgId = message.id,
                generateId = message.generateId ?: "",
                boxCardContent = colsCard,
                seqId = message.seqId
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerMultiColumnCard: json parse error", e)
            return null
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(TAG, "createAnswerMultiColumnCard: illegal state", e)
            return null
        }
    }

    suspend fun parseLoadingMessage(content: String) {
        // content is the push traceId; a fresh ChatAnswerLoading is added under it in NORMAL mode.
        messageDataHandler.addContent(ChatAnswerLoading(), MessageUpdateMode.NORMAL, content)
    }

    suspend fun parseUnLoadingMessage(content: String) {
        // Mirrors parseLoadingMessage, adding a ChatAnswerUnLoading under the push traceId.
        messageDataHandler.addContent(ChatAnswerUnLoading(), MessageUpdateMode.NORMAL, content)
    }

    /**
     * All defaults mean nothing was parsed. handled = true marks an XhsBind ack whose payload and
     * list stay null; otherwise payload and its data list are set.
     */
    data class AckParseResult(
        val payload: AckPayload? = null,
        val ackList: List<SendMessageAck?>? = null,
        val handled: Boolean = false
    )
}
