package com.qualenex.diandian.usecase

import com.google.gson.reflect.TypeToken
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.godcamera.manager.GodCameraPrintAnimationGate
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.lib_dynamic_card.parse.DynamicCardParser
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type

/**
 * 聊天消息解析 UseCase
 *
 * @param messageDataHandler 消息内容处理器
 * @param onRevertMessages 撤回消息处理回调
 * @param onTaskCreated Task 任务卡片添加后的回调
 * @param onTaskRichTextUpdate TaskRichText 卡片添加后的回调，参数为 taskId
 */
class ChatParseUseCase(
    private val messageDataHandler: ChatMessageDataHandler,
    private val onRevertMessages: (List<RevertMessage>) -> Unit,
    private val stringListCallback: (List<String>) -> Unit,
    private val stringCallback: ((String) -> Unit)? = null,
    private val drTaskCallback: ((String, DRTaskType) -> Unit)? = null,
    private val onTaskCreated: (() -> Unit)? = null,
    private val onTaskRichTextUpdate: ((String) -> Unit)? = null,
    private val label: String,
    private val stringQueue: LimitedSizeQueue<String>
) {
    var richTextAnswer: ChatAnswerRichText? = null

    // 私有回调属性
    private var stringListener: ((String) -> Unit)? = null
    private var stringHandler: ((String) -> Unit)? = null
    private var sessionItemListener: ((SessionItem) -> Unit)? = null
    private var orderCreateSuccessListener: ((OrderCreateSuccessData) -> Unit)? = null
    private var orderCreateFailedListener: ((OrderCreateFailedData) -> Unit)? = null
    private var stringPairListener: ((String, String) -> Unit)? = null
    private var stringPairHandler: ((String, String) -> Unit)? = null


    /**
     * 解析 push chat 消息
     * @return 最后一条消息ID
     */
    private suspend fun parsePushChatMessage(pushMessage: PushMessage, updateMode: MessageUpdateMode): String {
        val traceId = pushMessage.traceId
        // The anonymous TypeToken subclass keeps the List<ChatMessage> element type at runtime. A
        // plain List class would make Gson produce untyped maps instead of ChatMessage objects.
        val listType: Type = object : TypeToken<List<ChatMessage>>() {}.type
        val messages =
            GsonUtils.getGson().fromJson<List<ChatMessage>>(pushMessage.data, listType)
        var messageId = ""
        // messageId is overwritten before the filters run, so the returned id belongs to the last
        // element of the push even when that element was dropped as revoked or historical. An
        // empty list returns "".
        messages.forEach { message ->
            messageId = message.id
            // The revoked-id check runs first, so an id in sessionIds is dropped whatever its
            // type, Report included.
            if (ChatCache.instance.sessionIds.contains(messageId)) {
                XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 过滤撤回消息 msgId: $messageId")
            } else if (
                ChatCache.instance.guideIds.contains(messageId) &&
                message.type != MessageType.Report.value
            ) {
                XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: 过滤历史消息 msgId: $messageId, type: ${message.type}")
            } else {
                val rawContent = message.contentData
                // When the server sends no updateTime, the local epoch-millis time is used as a
                // string, e.g. "1700000000000". Ordering by this value then mixes server and
                // device clocks.
                val updateTime = message.updateTime ?: System.currentTimeMillis().toString()
                val generateId = message.generateId ?: ""
                val seqId = message.seqId
                XHSLog.r("dian-ChatParseUseCase", " parsePushChatMessage: message type: ${message.type}")
                val type = message.type
                // Every type except RichText triggers onTextUpdate, and it fires before the when
                // adds the content. Unknown, placeholder and DownloadGuide messages trigger it
                // too, even though they may add nothing.
                if (message.type != MessageType.RichText.value) onTextUpdate(message)
                when (type) {
                    MessageType.Text.value -> {
                        val textMsg = createAnswerText(message)
                        // Text and CiteText are added without a null check, so their builders
                        // always yield content.
                        messageDataHandler.addContent(textMsg, updateMode, traceId, seqId)
                    }

                    // Image, Video, XhsCard, PrizeCard, Preferred and the GodCamera types are
                    // silently dropped when their builder returns null. The card types below
                    // instead fall back to an Unsupported entry so the message still shows.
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
                        // RichText receives the raw content, timestamp and generateId instead of a
                        // prebuilt message, and is the only branch not routed through addContent
                        // here.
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
                        // The Report builder also receives seqId, unlike the other builders.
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
                        // Task and TaskRichText builders get the push traceId, so every card in
                        // one push shares it.
                        val taskCard = createAnswerTask(message, traceId)
                        if (taskCard != null) {
                            messageDataHandler.addContent(taskCard, updateMode, traceId, seqId)
                            // onTaskCreated fires only after a Task card was actually added. The
                            // Unsupported fallback does not trigger it.
                            onTaskCreated?.invoke()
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
                        val taskRichTextCard = createAnswerTaskRichText(message, traceId)
                        if (taskRichTextCard != null) {
                            messageDataHandler.addContent(taskRichTextCard, updateMode, traceId, seqId)
                            // 通知任务更新的 taskId
                            onTaskRichTextUpdate?.invoke(taskRichTextCard.taskCardContent.taskId)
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

                    // A PlaceHolder adds no content, but onTextUpdate has already run for it.
                    MessageType.PlaceHolder.value -> {
                        // 嗯，这里空着，什么都不要做
                        XHSLog.r("dian-ChatParseUseCase", "parseHistoryData: PlaceHolder卡片消息，什么都不做")
                    }

                    // 动态卡片协议
                    MessageType.DynamicCard.value -> {
                        XHSLog.r("dian-ChatParseUseCase", "parsePushChatMessage: DynamicCard 消息，msgId=${message.id}")
                        // DynamicCard has no null check or Unsupported fallback. Whatever the
                        // parser returns is wrapped as is, and its own fallback field travels with
                        // the card.
                        val parsed = DynamicCardParser.parse(message.contentData, message.id)
                        val cardMsg = ChatDynamicCard(
                            id = message.id,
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
                                GodCameraPrintAnimationGate.addMsgId(message.id)
                            }
                            messageDataHandler.addContent(it, updateMode, traceId, seqId)
                        }
                    }

                    else -> {
                        val unsupported = createAnswerUnsupported(message)
                        if (unsupported != null) {
                            messageDataHandler.addContent(unsupported, updateMode, traceId, seqId)
                        }
                    }
                }
            }
        }
        // This is the id of the last message in pushMessage.data, not of the last message that was
        // rendered.
        return messageId
    }

}
