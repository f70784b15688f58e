/*
 * Turns a stored conversation history (HistoryBean) into the ordered list of chat UI models a
 * conversation screen shows. parseHistoryData walks the messages in order and classifies each one
 * as ask or answer by its senderId. It then picks a branch by status and by type, and hands each
 * message to a create* builder. Each builder parses the JSON content, builds one model, reports it
 * through dispatchResult to the callback registered with setAction, and returns it, so the
 * callback sees each model before it is added to the list. Rich-text answers are split into tab,
 * mark and plain text items by handleRichTextContent, handleMarkedText and the append helpers. The
 * finished list then passes through the ChatUtils margin, gap, revert-merge and time-divider
 * steps.
 */
package com.qualenex.diandian.usecase

import android.content.res.Resources
import android.util.TypedValue
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.HistoryMessage
import com.qualenex.diandian.bean.ItemCardWrapper
import com.qualenex.diandian.bean.MultiColumnCardContent
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.bean.ProductCardWrapper
import com.qualenex.diandian.bluelink.model.BlueLink
import com.qualenex.diandian.godcamera.bean.GodCameraLoadingContent
import com.qualenex.diandian.godcamera.bean.GodCameraResultContent
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRPlaceHolder
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoView
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.NoteCardResponse
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRevertTips
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerUnsupported
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskUnsupported
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatCiteTextContent
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.ChatRichTextMessage
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.DRHintContent
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.DeepResearchGuideContent
import com.qualenex.diandian.model.FileData
import com.qualenex.diandian.model.MessageStatus
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.PrizeCardData
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.model.TaskCardContent
import com.qualenex.diandian.model.XhsCardData
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectHolder
import com.qualenex.diandian.share.ShareDataTypeAdapter
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.qualenex.lib_dynamic_card.parse.DynamicCardParser
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type

/**
 * Builds chat models from history, one HistoryBean per parseHistoryData call. sessionType is
 * passed to the tracking events, to the blue-link cache and to the task rich-text parser, and
 * defaults to an empty string. The instance keeps only the callback between calls; every other
 * piece of state lives in locals of a single call.
 */
class HistoryParseUseCase(private val sessionType: String = "") {

    /**
     * The companion is shared by every instance, so the adapter registration happens once per
     * process.
     */
    companion object {
        /**
         * Only the XhsCardData parsing uses this instance, because it alone has
         * ShareDataTypeAdapter registered. Every other builder parses with GsonUtils.gson.
         */
        private val gson = GsonBuilder()
            .registerTypeAdapter(XhsCardData::class.java, ShareDataTypeAdapter())
            .create()
    }

    /**
     * Callback receiving (seqId, built model, updateLatest) for each model a builder dispatches.
     * It stays null until setAction is called, and dispatchResult then does nothing, though
     * parseHistoryData still returns the full list.
     */
    private var action: ((Int?, Any?, Boolean) -> Unit) ? = null

    /**
     * 从历史记录中解析消息列表
     * @param bean 历史记录Bean
     * @param taskId 任务ID（用于判断消息角色：answer还是ask）
     * @param updateLatest 是否更新最新消息
     * @param isInit 是否是初始化加载
     * @return ChatMessage列表
     */
    fun parseHistoryData(
        bean: HistoryBean?,
        taskId: String? = null,
        updateLatest: Boolean = true,
        isInit: Boolean = false
    ): List<Any> {

        // A null bean or null message list is not caught here. The loop below then does nothing,
        // and the post-processing passes still run on an empty list.
        val messages = bean?.messages
        // Only a non-null, empty list takes this early return, which skips the ChatUtils passes
        // entirely.
        if (messages != null && messages.isEmpty()) {
            return emptyList()
        }

        // Receives the models in history order. Builders that return null add nothing, so its size
        // can be smaller than the message count.
        val historyMessageList = mutableListOf<Any>()
        // Shared by every rich-text message in this call. A map item whose rnLink was already
        // added by an earlier message is dropped, so de-duplication spans the whole history and
        // not just one message.
        val uniqueSet = mutableSetOf<String>()

        // A single try wraps the whole loop. An exception that a builder does not catch itself
        // stops processing of all later messages. Items already collected are kept and still go
        // through the passes below.
        try {
            bean?.messages?.forEach { historyMessage ->
                XHSLog.infoAppLog("dian-HistoryParseUseCase", " parseHistoryData: message=${historyMessage.type}")

                // 判断是提问还是回答
                // senderId == userId 或 senderId == taskId → 提问
                // 其余 → 回答
                val isMessageAsk = historyMessage.senderId == AccountManager.userId ||(taskId != null && historyMessage.senderId == taskId)

                // 先判断消息状态是否为正常，如果不是正常消息则展示提示信息
                val localMessage: Any? = when (historyMessage.status) {
                    // The fourth entry is Delete only on the initial load. When isInit is false it
                    // is null, so a non-null Delete status no longer matches here and falls
                    // through to createRevertTips.
                    MessageStatus.Normal.value,
                    MessageStatus.Banned.value,
                    MessageStatus.System.value,
                    (if (isInit) MessageStatus.Delete.value else null),
                    -> {
                        // isMessageAsk is true when the sender is the current account or, when
                        // taskId is given, the task itself. Everything else is treated as an
                        // answer.
                        if (isMessageAsk) {
                            // 解析提问消息
                            XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: 提问消息，type=${historyMessage.type}, msgId=${historyMessage.id}")
                            // Ask messages support only Text, Image, XhsCard and ProductCard. Any
                            // other type still yields a visible unsupported placeholder rather
                            // than being dropped.
                            when (historyMessage.type) {
                                // Ask text never returns null, so a text ask always produces an
                                // item.
                                MessageType.Text.value -> createAskText(historyMessage, updateLatest)
                                // No fallback here. When createAskImage returns null because the
                                // image list parsed as empty, the message is dropped from the
                                // list.
                                MessageType.Image.value -> createAskImage(historyMessage, updateLatest)
                                // The elvis falls back only on a null result. The XHS card builder
                                // catches JSON syntax and illegal-state errors and returns null
                                // for them.
                                MessageType.XhsCard.value -> {
                                    // 优先解析为 AskXhsCard，失败则降级为 Unsupported
                                    createAskXhsCard(historyMessage, updateLatest)
                                        ?: createAskUnsupported(historyMessage, updateLatest)
                                }
                                // A blank body, unparseable JSON or an empty card list all give
                                // null here and turn into the unsupported placeholder.
                                MessageType.ProductCard.value -> {
                                    // 商品卡片列表：解析失败降级为不支持提示
                                    createAskProductCardList(historyMessage, updateLatest)
                                        ?: createAskUnsupported(historyMessage, updateLatest)
                                }
                                else -> {
                                    // 不支持的消息类型
                                    createAskUnsupported(historyMessage, updateLatest)
                                }
                            }
                        } else {
                            // 解析回答消息
                            XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: 回答消息，type=${historyMessage.type}, msgId=${historyMessage.id}")
                            // Answer branch. Unlike the ask side, a builder that returns null is
                            // not replaced, so a failed parse removes the message from the result.
                            when (historyMessage.type) {
                                // Plain text answers carry both the raw content and a
                                // markdown-rendered copy.
                                MessageType.Text.value -> createText(historyMessage, updateLatest)
                                // An image answer whose parsed list is empty returns null and is
                                // skipped.
                                MessageType.Image.value -> createAnswerImage(historyMessage, updateLatest)
                                // Video follows the same empty and null rules as images.
                                MessageType.Video.value -> createVideo(historyMessage, updateLatest)
                                // Cite text always yields an item, since a parse failure falls
                                // back to the raw content.
                                MessageType.CiteText.value -> createCiteText(historyMessage, updateLatest)
                                // The only builder that receives uniqueSet, used to drop repeated
                                // map items across messages.
                                MessageType.RichText.value -> createRichText(historyMessage, updateLatest, uniqueSet)
                                // A failed parse returns null and the answer disappears. There is
                                // no unsupported fallback as on the ask side.
                                MessageType.XhsCard.value -> createAnswerXhsCard(historyMessage, updateLatest)
                                // Prize cards need dotsDeeplink and are dropped without it.
                                MessageType.PrizeCard.value -> {
                                    // 奖项卡片消息
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "创建 PrizeCard 消息: msgId=${historyMessage.id}")
                                    // Any Throwable inside the builder is caught and turned into
                                    // null.
                                    createPrizeCard(historyMessage, updateLatest)
                                }
                                // Preferred content is read as a list of note-card responses.
                                MessageType.Preferred.value -> {
                                    // Preferred 类型解析为笔记卡片
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: Preferred消息，尝试解析为笔记卡片，msgId=${historyMessage.id}")
                                    // At most three note cards come out of one message.
                                    createNoteCard(historyMessage, updateLatest)
                                }
                                // ClarifyCard and Clarify are separate types with separate
                                // builders and models, V2 and the older card.
                                MessageType.ClarifyCard.value -> {
                                    // ClarifyCard 类型解析为 V2 澄清卡片
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: ClarifyCard V2 澄清卡片消息，msgId=${historyMessage.id}")
                                    // The V2 builder also forces bit value 2 into the card status
                                    // before building.
                                    createClarifyCardV2(historyMessage, updateLatest)
                                }
                                // The older clarify card needs at least one option.
                                MessageType.Clarify.value -> {
                                    // 澄清卡片消息：Clarify 类型解析为澄清卡片
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: Clarify澄清卡片消息，msgId=${historyMessage.id}")
                                    // Uses ClarifyContent and the message's researchId.
                                    createClarifyCard(historyMessage, updateLatest)
                                }
                                // A report needs a non-empty title.
                                MessageType.Report.value -> {
                                    // 报告卡片消息：Report 类型解析为报告卡片
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: Report报告卡片消息，msgId=${historyMessage.id}")
                                    // researchId comes from extraData and may be empty.
                                    createReportCard(historyMessage, updateLatest)
                                }
                                // Task and TaskRichText are both gated by
                                // ABTestConfig.isTaskEnabled. When the switch is off the message
                                // yields nothing and nothing is dispatched.
                                MessageType.Task.value -> {
                                    // Logged before the switch is checked, so the log appears even
                                    // for skipped tasks.
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: Task任务卡片消息，msgId=${historyMessage.id}")
                                    // Only JSON syntax and null-pointer exceptions are caught
                                    // inside this builder.
                                    createTask(historyMessage, updateLatest)
                                }
                                // Task update parsing is delegated to TaskParseHelper.
                                MessageType.TaskRichText.value -> {
                                    // Logged regardless of the task switch.
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: TaskRichText任务更新卡片消息，msgId=${historyMessage.id}")
                                    // The message is dispatched only when the helper returns a
                                    // model.
                                    createTaskRichText(historyMessage, updateLatest)
                                }
                                // Content must parse to a non-null DeepResearchGuideContent.
                                MessageType.DeepResearchGuide.value -> {
                                    // 深度研究引导卡片消息：DeepResearchGuide 类型解析为深度研究引导卡片
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: DeepResearchGuide深度研究引导卡片消息，msgId=${historyMessage.id}")
                                    // Any exception here is caught and becomes null.
                                    createDeepResearchGuide(historyMessage, updateLatest)
                                }
                                // Hint messages become retry hints whose model carries no seqId.
                                MessageType.Hint.value -> {
                                    // 提示消息类型：Hint 类型消息
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: Hint提示消息，msgId=${historyMessage.id}")
                                    // researchId prefers extraData over the hint body.
                                    createDRRetryHint(historyMessage, updateLatest)
                                }
                                // Placeholders never fail to build, since every field has a
                                // default.
                                MessageType.PlaceHolder.value -> {
                                    // 占位消息类型：PlaceHolder 类型消息
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: PlaceHolder消息，msgId=${historyMessage.id}, seqId=${historyMessage.seqId}")
                                    // The model stores seqId defaulted to 0, while the callback
                                    // gets the raw nullable seqId.
                                    createDRPlaceHolder(historyMessage, updateLatest)
                                }
                                // The branch yields null without calling dispatchResult, so
                                // neither the callback nor the list ever sees this message.
                                MessageType.DownloadGuide.value -> {
                                    // 下载引导消息：不展示到 UI，直接丢弃
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: DownloadGuide消息，不展示，msgId=${historyMessage.id}")
                                    // Returning null here skips the add step below.
                                    null
                                }
                                // Needs a non-empty cards list, and the model factory may still
                                // return null.
                                MessageType.MultiColumnCard.value -> {
                                    // 双列推荐卡消息：MultiColumnCard 类型解析为双列推荐卡
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: MultiColumnCard双列推荐卡，msgId=${historyMessage.id}")
                                    // Only JSON syntax and illegal-state exceptions are caught
                                    // inside.
                                    createMultiColumnCard(historyMessage, updateLatest)
                                }
                                // Needs a non-empty product list under data.
                                MessageType.RecommendBigCard.value -> {
                                    // 推荐大卡消息：RecommendBigCard 类型解析为推荐大卡
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: RecommendBigCard推荐大卡，msgId=${historyMessage.id}")
                                    // The factory result is dispatched only when non-null.
                                    createRecommendBigCard(historyMessage, updateLatest)
                                }
                                // Needs a non-empty cardId.
                                MessageType.CheckoutCard.value -> {
                                    // 结算卡消息：CheckoutCard 类型解析为结算卡片
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: CheckoutCard结算卡，msgId=${historyMessage.id}")
                                    // A default pay way is derived from the card's cashier data.
                                    createCheckoutCard(historyMessage, updateLatest)
                                }
                                // Built inline rather than through a helper and without its own
                                // try. An exception thrown by DynamicCardParser reaches the outer
                                // catch and stops the loop.
                                MessageType.DynamicCard.value -> {
                                    // 动态卡片消息：解析后构建 ChatDynamicCard
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: DynamicCard 消息，msgId=${historyMessage.id}")
                                    // The parser gets the raw content and the message id and
                                    // returns spec, parsedTypeData and fallback, which are copied
                                    // into the model unchanged.
                                    val dynamicResult = DynamicCardParser.parse(historyMessage.content, historyMessage.id)
                                    // A missing generateId becomes an empty string, as in the
                                    // other builders.
                                    val generateId = historyMessage.generateId ?: ""
                                    // seqId is kept nullable here, unlike the God Camera models,
                                    // which default it to 0.
                                    val card = ChatDynamicCard(
                                        msgId = historyMessage.id,
                                        generateId = generateId,
                                        seqId = historyMessage.seqId,
                                        spec = dynamicResult.spec,
                                        parsedTypeData = dynamicResult.parsedTypeData,
                                        fallback = dynamicResult.fallback,
                                    )
                                    // Dispatched before it is returned, like every other builder's
                                    // result.
                                    dispatchResult(historyMessage.seqId, card, updateLatest)
                                    // The when-branch value is the card itself, so it is added to
                                    // the list below.
                                    card
                                }
                                // The four God Camera types each have their own builder and model.
                                // The three result types share one content class.
                                MessageType.GodCameraLoading.value -> {
                                    // Loading needs a non-null loading field.
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: GodCameraLoading上帝摄像机加载中，msgId=${historyMessage.id}")
                                    // Returns null when the content or its loading field is null.
                                    createGodCameraLoading(historyMessage, updateLatest)
                                }
                                // Single, scroll and grid results differ only in the model class
                                // built.
                                MessageType.GodCameraSingleResult.value -> {
                                    // All three result builders read images, peditMode and
                                    // guideQuery.
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: GodCameraSingleResult单图结果，msgId=${historyMessage.id}")
                                    // Returns null only when the content parses to null or has a
                                    // syntax error.
                                    createGodCameraSingleResult(historyMessage, updateLatest)
                                }
                                // Same content class as the single result.
                                MessageType.GodCameraScrollResult.value -> {
                                    // Logged before parsing.
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: GodCameraScrollResult横滑结果，msgId=${historyMessage.id}")
                                    // Only JsonSyntaxException is caught inside.
                                    createGodCameraScrollResult(historyMessage, updateLatest)
                                }
                                // Same content class as the single result.
                                MessageType.GodCameraGridResult.value -> {
                                    // Logged before parsing.
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: GodCameraGridResult网格结果，msgId=${historyMessage.id}")
                                    // Only JsonSyntaxException is caught inside.
                                    createGodCameraGridResult(historyMessage, updateLatest)
                                }
                                else -> {
                                    // Unknown answer types still get a visible placeholder, logged
                                    // with their type.
                                    XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: 不支持的消息类型，type=${historyMessage.type}, msgId=${historyMessage.id}")
                                    // createUnsupported always returns a model.
                                    createUnsupported(historyMessage, updateLatest)
                                }
                            }
                        }
                    }
                    else -> {
                        // 非正常消息状态，展示提示信息
                        XHSLog.infoAppLog("dian-HistoryParseUseCase", "parseHistoryData: 非正常消息类型，status=${historyMessage.status}, msgId=${historyMessage.id}")
                        // Every abnormal status dispatches a no-view model to the callback. Only
                        // the Revert status also yields a list item.
                        createRevertTips(historyMessage, updateLatest)
                    }
                }

                // Null results are skipped here. A builder that returned null after dispatching,
                // such as createRevertTips for non-Revert statuses, reaches the callback but not
                // the list.
                localMessage?.let {
                    // Called before the add, so the margin is chosen while the list still ends
                    // with the previous item.
                    ChatUtils.applyMessageMargin(historyMessageList, it)
                    // Appending keeps history order, which the time-divider pass relies on to
                    // place dividers between neighbours.
                    historyMessageList.add(it)
                }
            }
        } catch (e: Exception) {
            // Logs and swallows the error, so the caller gets whatever was collected before the
            // failure.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "parseHistoryData error: ${e.message}", e)
        }

        // The passes run in a fixed order: text gaps, then revert-tip merging, then time dividers.
        // Each one works on the list the earlier ones left behind.
        ChatUtils.applyTextGap(historyMessageList)
        // Runs after the gaps are applied and before dividers are inserted.
        ChatUtils.mergeRevertTips(historyMessageList)
        // The returned list is whatever insertTimeDividers produces, not historyMessageList
        // itself.
        return ChatUtils.insertTimeDividers(historyMessageList)
    }

    /**
     * 创建 文本消息（提问）
     */
    private fun createAskText(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAskText {
        // A fresh UUID is generated on every parse, so uuid differs each time history is
        // reloaded, while the history id is kept as msgId. The same holds for every ask
        // message built here.
        val askText = ChatAskText(
            uuid = MessageBuilder.generateUUID(),
            msgId = historyMessage.id,
            content = historyMessage.content,
            timestamp = historyMessage.createTime.toString(),
            seqId = historyMessage.seqId,
            isLottery = historyMessage.extraData?.isLottery ?: false
        )
        // Ask models use createTime for the timestamp, while answer models use updateTime for
        // msgTime.
        dispatchResult(historyMessage.seqId, askText, updateLatest)
        // Never null, so the ask Text branch always adds an item.
        return askText
    }

    /**
     * 创建图片消息（提问）
     */
    private fun createAskImage(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAskImage? {
        // parseImageData can return null, an empty list or a non-empty list, and each case ends
        // differently.
        val imageData = ChatParseUtils.parseImageData(historyMessage.content)
        // An empty list drops the message with no dispatch, while a null result goes on to build
        // an ask with no images. For example, content "[]" returns null here, but content that
        // fails to parse produces a ChatAskImage with an empty images list.
        if(imageData != null && imageData.isEmpty()) return null

        // A missing image id becomes an empty string. The url and extProperty are copied
        // unchanged.
        val fileList = imageData?.map { image ->
            FileData(id = image.id ?: "", url = image.url, extProperty = image.extProperty)
        } ?: emptyList()

        // Each parse generates a new uuid, so a reload does not keep the same uuid.
        val askImage = ChatAskImage(
            uuid = MessageBuilder.generateUUID(),
            msgId = historyMessage.id,
            images = fileList,
            timestamp = historyMessage.createTime.toString(),
            seqId = historyMessage.seqId
        )
        // Dispatched only when a model was built.
        dispatchResult(historyMessage.seqId, askImage, updateLatest)
        // Never null at this point.
        return askImage
    }

    /**
     * 创建不支持消息（提问）
     */
    private fun createAskUnsupported(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAskUnsupported {
        // Has no content and a null traceId, and serves as the fallback for any ask type that
        // cannot be shown.
        val askUnsupported = ChatAskUnsupported(
            uuid = MessageBuilder.generateUUID(),
            msgId = historyMessage.id,
            timestamp = historyMessage.createTime.toString(),
            traceId = null,
            seqId = historyMessage.seqId
        )
        // Dispatched just like a real ask, so the callback receives placeholders too.
        dispatchResult(historyMessage.seqId, askUnsupported, updateLatest)
        // Always returned, which makes it usable as the elvis fallback in parseHistoryData.
        return askUnsupported
    }

    /**
     * 创建图片消息（回答）
     */
    private fun createAnswerImage(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerImage? {
        // Same three-way result as the ask image parse.
        val imageData = ChatParseUtils.parseImageData(historyMessage.content)
        // An empty list returns null before any tracking event fires.
        if(imageData != null && imageData.isEmpty()) return null
        // Stays null when the parse returned null.
        var answerImage:ChatAnswerImage? = null

        // The exposure event fires before the null check, so a null parse still reports a picture
        // show with count 0.
        UBATrackerUtils.answerPictureShow(historyMessage.id,imageData?.size?:0,"picture_component",sessionType)
        // A model is built only for a non-null, non-empty list.
        if (imageData != null) {
            // msgTime comes from updateTime, and the image list is copied into a mutable list.
            answerImage = ChatAnswerImage(
                msgId = historyMessage.id,
                msgTime = historyMessage.updateTime.toString(),
                generateId = historyMessage.generateId ?: "",
                seqId = historyMessage.seqId,
                hasSource = historyMessage.hasSource,
                imageList = imageData.toMutableList()
            )
        }

        // No dispatch happens for a null result.
        answerImage?.let {
            dispatchResult(historyMessage.seqId, it, updateLatest)
        }

        // Null here makes parseHistoryData skip the message.
        return answerImage
    }

    /**
     * 创建视频消息
     */
    private fun createVideo(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerVideo? {
        // Null, empty or non-empty, as with images.
        val videoData = ChatParseUtils.parseVideoData(historyMessage.content)
        // An empty list returns null with no tracking or dispatch.
        if(videoData != null && videoData.isEmpty()) return null
        // Stays null when the parse returned null.
        var videoMessage:ChatAnswerVideo? = null
        // Fires even when videoData is null, as with the image event.
        UBATrackerUtils.answerVideoShow(historyMessage.id,"picture_component",sessionType)
        // A model is built only for a non-null list.
        if (videoData != null) {
            // The video list is passed as parsed, without copying.
            videoMessage = ChatAnswerVideo(
                msgId = historyMessage.id,
                msgTime = historyMessage.updateTime.toString(),
                generateId = historyMessage.generateId ?: "",
                seqId = historyMessage.seqId,
                hasSource = historyMessage.hasSource,
                videoList = videoData
            )
        }

        // No dispatch when no model was built.
        videoMessage?.let {
            dispatchResult(historyMessage.seqId, it, updateLatest)
        }
        // May be null, in which case the message is skipped.
        return videoMessage
    }

    /**
     * 创建文本消息（回答）
     */
    private fun createText(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerText {
        // content keeps the raw markdown source, while mdContent holds the output of the
        // renderMarkdown extension from ChatParseUtils.
        val answerText = ChatAnswerText(
            msgId = historyMessage.id,
            msgTime = historyMessage.updateTime.toString(),
            content = historyMessage.content,
            mdContent = with(ChatParseUtils) { historyMessage.content.renderMarkdown() },
            generateId = historyMessage.generateId ?: "",
            seqId = historyMessage.seqId,
            hasSource = historyMessage.hasSource
        )
        // Dispatched before returning.
        dispatchResult(historyMessage.seqId, answerText, updateLatest)
        // Never null.
        return answerText
    }

    /**
     * 创建引用文本消息（回答）
     */
    private fun createCiteText(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerCiteText {
        // A malformed body is caught and logged, and content becomes null. An empty body also
        // gives null from Gson.
        val content = try {
            // The body is expected to be JSON holding the text and a source map.
            GsonUtils.gson.fromJson(historyMessage.content, ChatCiteTextContent::class.java)
        } catch (e: Exception) {
            // The raw content is logged to help trace bad payloads.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerCiteText: 解析失败, content=${historyMessage.content}", e)
            // The null result falls back below.
            null
        }
        // When parsing failed or yielded no text, the raw message body is used as the text itself.
        val finalContent = content?.content ?: historyMessage.content
        // No source map means cite tags cannot resolve to any source.
        val finalSourceMap = content?.sourceMap ?: emptyMap()

        // Cite tags become spans using this message's source map, with citeType "text" as opposed
        // to "rich_text" in rich messages.
        val spannedContent = CiteTagParser.parse(
            text = finalContent,
            sourceMap = finalSourceMap,
            msgId = historyMessage.id,
            citeType = "text"
        )

        // Both the plain text and the spanned form are kept on the model.
        val answerCiteText = ChatAnswerCiteText(
            msgId = historyMessage.id,
            generateId = historyMessage.generateId ?: "",
            content = finalContent,
            spanned = spannedContent,
            sourceMap = finalSourceMap,
            msgTime = historyMessage.updateTime.toString(),
            seqId = historyMessage.seqId
        )
        // Dispatched before returning.
        dispatchResult(historyMessage.seqId, answerCiteText, updateLatest)
        // Always returned, even when parsing failed.
        return answerCiteText
    }

    /**
     * 创建富文本消息（回答）
     * 支持 tab 标签解析
     */
    private fun createRichText(historyMessage: HistoryMessage, updateLatest: Boolean, uniqueSet: MutableSet<String>): ChatAnswerRichText? {
        // This parse is not wrapped in a try. A JsonSyntaxException propagates to parseHistoryData
        // and stops the rest of the history. A null result, as for an empty body, returns null.
        val message = GsonUtils.gson.fromJson(historyMessage.content, ChatRichTextMessage::class.java)
            ?: return null
        // Reused as enableCopy for text items and as isComplete on image and video items.
        val isComplete = message.isComplete
        // An empty string when absent, shared by every item built from this message.
        val generateId = historyMessage.generateId ?: ""
        // A fresh container for each message, so items never mix across messages.
        var richText = ChatAnswerRichText(
            msgId = historyMessage.id,
            generateId = generateId,
            seqId = historyMessage.seqId
        )

        // The source map is registered before any text item is built, because appendTextItem reads
        // it back through CiteTagParser.getSourceMap(msgId). Reordering these steps would leave
        // the cite badges without sources.
        message.sourceMap?.takeIf { it.isNotEmpty() }?.let {
            CiteTagParser.registerSourceMap(historyMessage.id, message.sourceMap)
        }

        // Blue links are passed to every text item and cached per message.
        val blueLinkList = message.blues
        // Items are processed in the order they appear. Each branch needs both the type and the
        // JSON shape to match, for example text must be a primitive. A mismatch is only logged at
        // debug level.
        message.data.forEach { data ->
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "rich text type ${data.type} data: ${data.data}")
            when {
                // A text entry must be a JSON primitive. A text entry that holds an object falls
                // to the else branch.
                data.type == MessageType.Text.value && data.data.isJsonPrimitive -> {
                    // The cache call runs once for each text entry, so a message with several text
                    // entries caches the same links several times.
                    MarkdownConfig.cacheBlueLinks(historyMessage.id, blueLinkList, sessionType)
                    // Takes the primitive's string value, which then goes through tab and mark
                    // splitting.
                    val textContent = data.data.asString
                    handleRichTextContent(
                        originContent = textContent,
                        msgId = historyMessage.id,
                        enableCopy = isComplete,
                        generateId = generateId,
                        richText = richText,
                        blueLinks = blueLinkList,
                        seqId = historyMessage.seqId
                    )
                }
                // Image entries must be JSON arrays.
                data.type == MessageType.Image.value && data.data.isJsonArray -> {
                    // The array is serialised back to a string because parseImageData takes a
                    // string.
                    val imageContent = data.data.toString()
                    // A null result skips the item. Unlike createAnswerImage, an empty list is
                    // still added.
                    val imageData = ChatParseUtils.parseImageData(imageContent)
                    // Only non-null parses are tracked and added.
                    if (imageData != null) {
                        // Tracked with the "rich_text" component name to tell it apart from
                        // standalone picture messages.
                        UBATrackerUtils.answerPictureShow(historyMessage.id,imageData.size,"rich_text",sessionType)
                        // Each image entry becomes its own item.
                        addContentItem(richText, ChatRichItemImage(
                            msgId = historyMessage.id,
                            generateId = generateId,
                            imageList = imageData,
                            isComplete = isComplete,
                            seqId = historyMessage.seqId
                        ))
                    }
                }
                // Video entries must be JSON arrays.
                data.type == MessageType.Video.value && data.data.isJsonArray -> {
                    // Serialised back to a string for parsing, as with images.
                    val videoContent = data.data.toString()
                    // A null result skips the item.
                    val videoData = ChatParseUtils.parseVideoData(videoContent)
                    // Only non-null parses are tracked and added.
                    if (videoData != null) {
                        // Tracked with the "rich_text" component name.
                        UBATrackerUtils.answerVideoShow(historyMessage.id,"rich_text",sessionType)
                        // Each video entry becomes its own item.
                        addContentItem(richText, ChatRichItemVideo(
                            msgId = historyMessage.id,
                            generateId = generateId,
                            videoList = videoData,
                            isComplete = isComplete,
                            seqId = historyMessage.seqId
                        ))
                    }
                }
                // Table entries must be JSON objects.
                data.type == MessageType.Table.value && data.data.isJsonObject -> {
                    // Serialised back to a string for the table parser.
                    val tableContent = data.data.toString()
                    // History tables are always treated as finished. generateId is passed as both
                    // traceId and generateId, and isAnswerEnd receives the seqId.
                    val tableData = ChatParseUtils.parseMarkdownTableData(
                        chatId = historyMessage.chatId,
                        id = historyMessage.id,
                        content = tableContent,
                        traceId = generateId,
                        isAnswerFinish = true,
                        generateId = generateId,
                        isAnswerEnd = historyMessage.seqId
                    )
                    // Looks at the item added just before this table in the rich-text content.
                    val lastItem = richText.getContentList().lastOrNull()
                    // When the text just before the table ends with a heading, the table's top
                    // margin is removed so it sits directly under the heading.
                    if (lastItem is ChatRichItemText && ChatUtils.isEndWithHeading(lastItem.content)) {
                        // Applied before the item is added.
                        tableData.marginTop = 0
                    }
                    // Added after the margin adjustment.
                    addContentItem(richText, tableData)
                }
                // Map entries must be JSON arrays.
                data.type == MessageType.Map.value && data.data.isJsonArray -> {
                    // Only the first element is used, and later elements are ignored.
                    val mapList = data.data.asJsonArray
                    // An empty array yields nothing.
                    if (mapList.size() > 0) {
                        // A first element that is not an object yields nothing.
                        val mapObject = mapList.get(0).takeIf { it.isJsonObject }?.asJsonObject
                        // Proceeds only for an object.
                        if (mapObject != null) {
                            // parseMapData may return null, which skips the item.
                            val mapModel = ChatParseUtils.parseMapData(mapObject)
                            // Proceeds only for a parsed model.
                            if (mapModel != null) {
                                // Logs the parsed map model.
                                XHSLog.infoAppLog("dian-HistoryParseUseCase", " createAnswerRichText mapModel: $mapModel")
                                // Keyed by rnLink. For example, two messages whose first map
                                // shares an rnLink produce only one map item, in the earlier
                                // message.
                                if (!uniqueSet.contains(mapModel.rnLink)) {
                                    // Added before the key is recorded.
                                    addContentItem(richText, mapModel)
                                    // Recorded in the set shared across the whole parse.
                                    uniqueSet.add(mapModel.rnLink)
                                }
                            }
                        }
                    }
                }
                // Product entries must be JSON arrays.
                data.type == MessageType.ProductList.value && data.data.isJsonArray -> { // 检查是否为JSON数组
                    // Taken as an array for item-by-item parsing.
                    val productList = data.data.asJsonArray
                    // Items that fail to parse are skipped one by one, so a partly bad array still
                    // yields the good products.
                    val products = parseProductList(productList)
                    // No item is added when nothing parsed.
                    if (products.isNotEmpty()) {
                        // Checked so that consecutive product entries merge into one list.
                        val lastContent = richText.getContentList().lastOrNull()
                        // Merges only when the previous item is a product list from this same
                        // message. For example, entries with 2 and then 3 products become one item
                        // with 5.
                        if (lastContent is ChatRichItemProduct && lastContent.msgId == historyMessage.id) {
                            // A new list is built instead of changing the existing item's list in
                            // place.
                            val updatedProductList = lastContent.productList.toMutableList()
                            updatedProductList.addAll(products)
                            // The last item is replaced with a copy, which keeps the item count
                            // unchanged.
                            richText.replaceLastContentItem(lastContent.copy(
                                productList = updatedProductList
                            ))
                        } else {
                            // Starts a new product item when the previous item is of another kind.
                            addContentItem(richText, ChatRichItemProduct(
                                msgId = historyMessage.id,
                                generateId = generateId,
                                productList = products,
                                seqId = historyMessage.seqId
                            ))
                        }
                    }
                }
                else -> {
                    // 不支持的类型
                    XHSLog.debugAppLog("dian-HistoryParseUseCase", "msgId: ${historyMessage.id}, type: ${data.type} richContent: ${historyMessage.content}")
                }
            }
        }

        // A message that produced no items is dropped, unless isMultiTabMode() reports true.
        if (richText.getContentList().isEmpty() && !richText.isMultiTabMode()) {
            return null
        }

        // Source and loading metadata are set only after all items are built, and before the model
        // is dispatched.
        richText.sources = message.sources
        richText.sourceNumber = message.sourceNumber
        richText.hasLongLoading = message.hasLongLoading
        // Mirrors the parsed completeness flag onto the model.
        richText.isComplete = isComplete

        // Logs the finished model.
        XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerRichText: result=$richText")
        // Dispatched once, after the whole message is assembled.
        dispatchResult(historyMessage.seqId, richText, updateLatest)
        // Returned for adding to the history list.
        return richText
    }

    /**
     * 解析富文本内容
     * 处理 <tab> 标签，将内容按 tab 分割
     */
    private fun handleRichTextContent(
        originContent: String,
        msgId: String,
        enableCopy: Boolean,
        generateId: String,
        richText: ChatAnswerRichText,
        blueLinks: List<BlueLink>?,
        seqId: Int?
    ) {
        // Only the first "<tab>" decides the split. Text before it stays outside any tab, and the
        // rest goes to parseTabbedPairs.
        XHSLog.infoAppLog("dian-HistoryParseUseCase", "handleRichText: originContent:$originContent")
        // 检查是否包含 tab 标签
        if(!originContent.contains("<tab>")) {
            // 不包含 tab 标签，直接处理整个内容（使用 mark 标签解析）
            handleMarkedText(
                content = originContent,
                msgId = msgId,
                enableCopy = enableCopy,
                generateId = generateId,
                richText = richText,
                blueLinks = blueLinks,
                sourceType = seqId
            )
            // Returns early when there is no tab tag, so no tab is ever added.
            return
        }

        // Always at least 0 here, since the string is known to contain the tag.
        val tabIndex = originContent.indexOf("<tab>")
        // For example, "Intro<tab>..." gives beforeTab "Intro". A string that starts with the tag
        // gives an empty beforeTab.
        val beforeTab = if (tabIndex > 0) originContent.substring(0,tabIndex) else ""
        // When something precedes the tag, the remainder starts exactly at "<tab>". Otherwise the
        // whole string is used.
        val remainingContent = if(beforeTab.isNotEmpty()) {
            // Cuts from the tag onward.
            originContent.substring(tabIndex)
        } else originContent

        // 先处理第一个 tab 之前的内容（如果有）
        if(beforeTab.isNotEmpty()) {
            // The leading text is added before any tab exists, so it lands ahead of all tab
            // content.
            handleMarkedText(
                content = beforeTab,
                msgId = msgId,
                enableCopy = enableCopy,
                generateId = generateId,
                richText = richText,
                blueLinks = blueLinks,
                sourceType = seqId
            )
            // Logs both halves of the split.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "handleRichText: beforeTab:$beforeTab remainingContent:$remainingContent")
        }
        // 解析 tab 标签
        val tabPair = ChatParseUtils.parseTabbedPairs(remainingContent)

        // Logs the parsed pair.
        XHSLog.infoAppLog("dian-HistoryParseUseCase", "handleRichText: tabPair=$tabPair")
        // A null result or one with no tab names means the tab markup could not be used, so the
        // remainder is handled as plain marked text.
        if (tabPair != null && tabPair.first.isNotEmpty()) {
            // 处理每个 tab 及其内容
            tabPair.first.forEachIndexed { index, tabName ->
                richText.addTab(tabName)
                // An exposure event for each tab, carrying the tab's index and isClick false.
                UBATrackerUtils.trackRichTab("",msgId,tabName,index,isClick = false,sessionType = sessionType)
                // The content list must have an entry for each tab name. A shorter list throws
                // IndexOutOfBoundsException, which reaches parseHistoryData's catch.
                val tabContent = tabPair.second[index]
                // Runs right after addTab, so the text goes into the tab just added.
                // appendTextItem reads the last tab's content when it picks a margin.
                handleMarkedText(
                    content = tabContent,
                    msgId = msgId,
                    enableCopy = enableCopy,
                    generateId = generateId,
                    richText = richText,
                    blueLinks = blueLinks,
                    sourceType = seqId
                )
            }
        } else {
            // 解析 tab 失败，使用原内容
            handleMarkedText(
                content = remainingContent,
                msgId = msgId,
                enableCopy = enableCopy,
                generateId = generateId,
                richText = richText,
                blueLinks = blueLinks,
                sourceType = seqId
            )
        }
    }

    /**
     * 处理 mark 标签内容
     * 添加到当前激活 tab 的内容列表中
     */
    private fun handleMarkedText(
        content: String,
        msgId: String,
        enableCopy: Boolean,
        generateId: String,
        richText: ChatAnswerRichText,
        blueLinks: List<BlueLink>?,
        sourceType: Int?
    ) {
        // Splits on the first "<mark>" only, and recursion handles the rest. For example,
        // "a<mark>b</mark>c" gives text "a", mark "b", then text "c".
        val markStartIndex = content.indexOf("<mark>")
        // No mark tag means the whole string is one plain text item.
        if (markStartIndex == -1) {
            // appendTextItem ignores an empty string.
            appendTextItem(
                content = content,
                msgId = msgId,
                enableCopy = enableCopy,
                generateId = generateId,
                richText = richText,
                blueLinks = blueLinks,
                sourceType = sourceType
            )
            // Returns early when there is no mark tag.
            return
        }

        // Text before the tag is added only when the tag is not at index 0.
        if (markStartIndex > 0) {
            // Everything before the first mark tag.
            val beforeContent = content.substring(0, markStartIndex)
            // Added before the mark item to keep the reading order.
            appendTextItem(
                content = beforeContent,
                msgId = msgId,
                enableCopy = enableCopy,
                generateId = generateId,
                richText = richText,
                blueLinks = blueLinks,
                sourceType = sourceType
            )
        }
        // The closing tag is searched from the opening tag onward, so an earlier stray "</mark>"
        // is not matched.
        val markEndIndex = content.indexOf("</mark>", markStartIndex)
        // A closed mark yields its inner text and then recurses on whatever follows.
        if (markEndIndex != -1) {
            // <mark> 长度为 6
            val markContent = content.substring(markStartIndex + 6, markEndIndex)
            // The mark text is not checked for emptiness, so "<mark></mark>" adds an empty mark
            // item.
            appendMarkText(
                content = markContent,
                msgId = msgId,
                enableCopy = enableCopy,
                generateId = generateId,
                richText = richText,
                sourceType = sourceType
            )

            // 递归处理 </mark> 之后的内容，endTag 长度固定为 7
            if (markEndIndex + "</mark>".length < content.length) {
                // The text after the closing tag is handled recursively, so each mark pair adds
                // one level of recursion.
                val remainingContent = content.substring(markEndIndex + "</mark>".length)
                // Recurses on the remaining text.
                handleMarkedText(
                    content = remainingContent,
                    msgId = msgId,
                    enableCopy = enableCopy,
                    generateId = generateId,
                    richText = richText,
                    blueLinks = blueLinks,
                    sourceType = sourceType
                )
            }
        } else {
            // Without a closing tag, everything after "<mark>" becomes mark text, and any later
            // tags are not parsed.
            val markContent = content.substring(markStartIndex + 6)
            // An unclosed mark still becomes a mark item.
            appendMarkText(
                content = markContent,
                msgId = msgId,
                enableCopy = enableCopy,
                generateId = generateId,
                richText = richText,
                sourceType = sourceType
            )
        }
    }

    /**
     * 添加文本项到当前 tab 的列表
     */
    private fun appendTextItem(
        content: String,
        msgId: String,
        enableCopy: Boolean,
        generateId: String,
        richText: ChatAnswerRichText,
        blueLinks: List<BlueLink>?,
        sourceType: Int?
    ) {
        // Empty strings add nothing, which makes the empty splits from tab and mark parsing
        // harmless.
        if (content.isNotEmpty()) {
            // 处理引用标签
            val spannedContent = if (CiteTagParser.containsCiteTag(content)) {
                // The cite tags are taken out first, so markdown is rendered on text without them.
                // The returned infos are then used to put badges back into the rendered result.
                val extractResult = CiteTagParser.extractAndReplace(content)
                // Renders markdown on the text with the cite tags removed.
                val cleanimageTexternalString = with(ChatParseUtils) { extractResult.first.renderMarkdown() }
                // The badges resolve through the source map that createRichText registered earlier
                // for this msgId.
                CiteTagParser.restoreBadgeSpans(
                    sequence = cleanimageTexternalString,
                    citeInfos = extractResult.second,
                    sourceMap = CiteTagParser.getSourceMap(msgId),
                    msgId = msgId,
                    citeType = "rich_text"
                )
            } else {
                // Text without cite tags is only rendered as markdown.
                with(ChatParseUtils) { content.renderMarkdown() }
            }

            // The first text in a tab gets no top margin. Later ones get 26dp converted to pixels
            // with the system display metrics, for example 78 at density 3.0, and 71 at density
            // 2.75 after toInt truncates 71.5.
            val contentDesc = if (richText.getTabContent(richText.tabList.lastIndex).isNotEmpty()) {
                // Converts 26dp to pixels.
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    26f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            } else {
                // No margin for the first text in a tab.
                0
            }
            // The seqId arrives here under the parameter name sourceType.
            addContentItem(richText, ChatRichItemText(
                msgId = msgId,
                generateId = generateId,
                marginTop = contentDesc,
                content = spannedContent,
                isComplete = enableCopy,
                blues = blueLinks,
                seqId = sourceType
            ))
        }
    }

    /**
     * 添加 mark 标记文本项
     */
    private fun appendMarkText(
        content: String,
        msgId: String,
        enableCopy: Boolean,
        generateId: String,
        richText: ChatAnswerRichText,
        sourceType: Int?
    ) {
        // Mark text is rendered as markdown only, with no cite-tag handling and no blue links.
        val spannedContent = with(ChatParseUtils) { content.renderMarkdown() }

        // Added through addContentItem, like text items.
        addContentItem(richText, ChatRichItemMark(
            msgId = msgId,
            generateId = generateId,
            content = spannedContent,
            isComplete = enableCopy,
            seqId = sourceType
        ))
    }


    /**
     * 解析商品列表
     */
    private fun parseProductList(productList: JsonArray): List<ProductCard> {
        // Collects the products that parsed.
        val products = mutableListOf<ProductCard>()
        // Each element is parsed on its own.
        productList.forEach { element ->
            try {
                // A null result is skipped without logging.
                val product = GsonUtils.gson.fromJson(element, ProductCard::class.java)
                // Keeps only non-null products.
                if (product != null) {
                    // Adds the parsed product.
                    products.add(product)
                }
            } catch (e: Exception) {
                // Only the failing element is lost, and the rest of the array is still parsed.
                XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "parseProductList: 解析商品项失败", e)
            }
        }
        // May be empty, and callers skip empty results.
        return products
    }

    /**
     * 创建小红书内容卡片消息（回答）
     */
    private fun createAnswerXhsCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerXhsCard? {
        // Only JsonSyntaxException and IllegalStateException are caught. Any other exception
        // reaches parseHistoryData and stops the loop.
        return try {
            // Uses the companion gson so that XhsCardData goes through ShareDataTypeAdapter.
            val jsonArray = gson.fromJson(historyMessage.content, JsonArray::class.java)
            // Only the first element is used. A first element that is not an object throws
            // IllegalStateException from asJsonObject, which becomes null here.
            val shareDataJson = if (jsonArray != null && jsonArray.size() > 0) jsonArray.get(0)?.asJsonObject else null
            // An empty or null array makes the whole expression null, with no dispatch.
            shareDataJson?.let {
                // Parsed with the companion gson and its adapter.
                val shareData = gson.fromJson(it, XhsCardData::class.java)
                // Logs the parsed card data.
                XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerXhsCard: shareData=$shareData")
                // The url is read from the raw JSON, not from the parsed model.
                val info = it.get("info")?.asJsonObject
                // url prefers info.h5_url and falls back to info.note.h5_url. It may stay
                // null.
                val noteRn = info?.get("h5_url")?.asString
                    ?: info?.get("note")?.asJsonObject?.get("h5_url")?.asString
                // Keeps the raw content next to the parsed data.
                val answerXhsCard = ChatAnswerXhsCard(
                    msgId = historyMessage.id,
                    cardData = shareData,
                    originContent = historyMessage.content,
                    url = noteRn,
                    seqId = historyMessage.seqId
                )
                // Dispatched before returning.
                dispatchResult(historyMessage.seqId, answerXhsCard, updateLatest)
                // The value of the let block.
                answerXhsCard
            }
        } catch (e: JsonSyntaxException) {
            // Malformed JSON gives null.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerXhsCard error: ${e.message}", e)
            // A null answer card is dropped, with no placeholder.
            null
        } catch (e: IllegalStateException) {
            // Wrong element kinds give null.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerXhsCard error: ${e.message}", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建小红书内容卡片消息（提问）
     */
    private fun createAskXhsCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAskXhsCard? {
        // Same parsing as the answer card. A null result here lets parseHistoryData fall back to
        // the unsupported ask.
        return try {
            // Parsed with the companion gson.
            val jsonArray = gson.fromJson(historyMessage.content, JsonArray::class.java)
            // Only the first element is used.
            val shareDataJson = if (jsonArray != null && jsonArray.size() > 0) jsonArray.get(0)?.asJsonObject else null
            // An empty or null array gives null.
            shareDataJson?.let {
                // Parsed with the companion gson and its adapter.
                val shareData = gson.fromJson(it, XhsCardData::class.java)
                // Logs the parsed card data.
                XHSLog.infoAppLog("dian-HistoryParseUseCase", "createXhsCard: shareData=$shareData")
                // Read from the raw JSON.
                val info = it.get("info")?.asJsonObject
                // url is looked up the same way as on the answer side: info.h5_url first,
                // then info.note.h5_url.
                val noteRn = info?.get("h5_url")?.asString
                    ?: info?.get("note")?.asJsonObject?.get("h5_url")?.asString
                // Adds a fresh uuid and a createTime timestamp, as for the other asks.
                val askXhsCard = ChatAskXhsCard(
                    uuid = MessageBuilder.generateUUID(),
                    msgId = historyMessage.id,
                    cardData = shareData,
                    originContent = historyMessage.content,
                    url = noteRn,
                    timestamp = historyMessage.createTime.toString(),
                    seqId = historyMessage.seqId
                )
                // Dispatched before returning.
                dispatchResult(historyMessage.seqId, askXhsCard, updateLatest)
                // The value of the let block.
                askXhsCard
            }
        } catch (e: JsonSyntaxException) {
            // Malformed JSON gives null.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createXhsCard error: ${e.message}", e)
            // The caller turns null into an unsupported ask.
            null
        } catch (e: IllegalStateException) {
            // Wrong element kinds give null.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createXhsCard error: ${e.message}", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建商品卡片列表消息（提问侧）
     * 历史消息中的商品卡片以 JSON 字符串存储
     */
    private fun createAskProductCardList(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAskProductCardList? {
        // The raw body, which is later kept untrimmed on the model.
        val content = historyMessage.content
        // Logs the raw content.
        XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAskProductCardList: msgId=${historyMessage.id}, content=$content")

        // A blank body returns null, and the caller shows the unsupported placeholder instead.
        if (content.isBlank()) return null

        // Accepts two shapes. A body starting with "{" after trimming is read as a wrapper holding
        // productCards, and anything else as a bare JSON array of cards.
        val productCards: List<ProductCard>? = try {
            // Leading whitespace is removed so the "{" check sees the first real character, for
            // example "  [{...}]" takes the array path.
            val trimmed = content.trim()
            // Object shape.
            if (trimmed.startsWith("{")) {
                // The wrapper or its list may be null, which the check below catches.
                val wrapper = GsonUtils.gson.fromJson(trimmed, ProductCardWrapper::class.java)
                // The wrapper's card list.
                wrapper?.productCards
            } else {
                // TypeToken keeps the List<ProductCard> element type that would otherwise be lost
                // to erasure.
                val listType = object : TypeToken<List<ProductCard>>() {}.type
                // Array shape.
                GsonUtils.gson.fromJson<List<ProductCard>>(trimmed, listType)
            }
        } catch (e: JsonSyntaxException) {
            // Malformed JSON gives null.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAskProductCardList: json parse error", e)
            // Returns null.
            null
        } catch (e: IllegalStateException) {
            // Wrong JSON kinds give null.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAskProductCardList: illegal state", e)
            // Returns null.
            null
        }

        // A null or empty list, including an empty array "[]", returns null with a warning.
        if (productCards.isNullOrEmpty()) {
            // Logs at warn level.
            XHSLog.warnAppLog("dian-HistoryParseUseCase", "createAskProductCardList: empty productCards, msgId=${historyMessage.id}")
            // Returns null so the caller falls back.
            return null
        }

        // originContent keeps the untrimmed content, not the trimmed text that was parsed.
        val askProduct = ChatAskProductCardList(
            uuid = MessageBuilder.generateUUID(),
            msgId = historyMessage.id,
            productCards = productCards,
            originContent = content,
            timestamp = historyMessage.createTime.toString(),
            seqId = historyMessage.seqId
        )
        // Dispatched before returning.
        dispatchResult(historyMessage.seqId, askProduct, updateLatest)
        // Returned to the caller.
        return askProduct
    }

    /**
     * 创建奖项卡片消息
     */
    private fun createPrizeCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerPrizeCard? {
        // The broadest catch in the class: any Throwable, including a property access on a null
        // parse result, becomes null.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerPrizeCard: message.contentData=${historyMessage.content}")
            // Parsed with the shared GsonUtils instance.
            val prizeCardData = GsonUtils.gson.fromJson(historyMessage.content, PrizeCardData::class.java)
            // dotsDeeplink is the only field checked, and a card without it is dropped.
            if (prizeCardData.dotsDeeplink == null) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerPrizeCard: prizeCardData 必要字段为空")
                // Returns null.
                return null
            }

            // Wraps the parsed data with the message ids.
            val prizeCard = ChatAnswerPrizeCard(
                msgId = historyMessage.id,
                data = prizeCardData,
                seqId = historyMessage.seqId
            )
            // Dispatched before the tracking event, so the callback runs first.
            dispatchResult(historyMessage.seqId, prizeCard, updateLatest)
            // A missing price is reported as an empty string, with isCny true.
            UBATrackerUtils.trackMessagePrice(isCny = true, messageId =  historyMessage.id , price = prizeCardData.price ?: "")
            // Returned to the caller.
            prizeCard
        } catch (throwable: Throwable) {
            // Logged without the stack trace.
            XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerPrizeCard: error=$throwable")
            // Returns null.
            null
        }
    }

    /**
     * 创建笔记卡片消息（回答）
     */
    private fun createNoteCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerNoteCard? {
        // Any exception becomes null.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerNoteCard: 开始解析历史记录笔记卡片 content=${historyMessage.content}")

            // TypeToken keeps the element type for the list parse.
            val type: Type = object : TypeToken<List<NoteCardResponse>>() {}.type
            // May be null for an empty body.
            val responseList: List<NoteCardResponse>? = GsonUtils.gson.fromJson(historyMessage.content, type)

            // A null or empty list returns null.
            if (responseList.isNullOrEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerNoteCard: responseList is null or empty")
                // Returns null.
                return null
            }

            // 最多取前 3 项转换为笔记卡片
            val noteCardList = responseList.asSequence()
                .filter { it != null }
                .take(3)
                .mapNotNull(NoteCardListMapper)
                .toList()

            // take(3) runs before mapping, so null mapper results shrink the list. For example, if
            // the second of five entries maps to null, only two cards remain.
            if (noteCardList.isEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerNoteCard: noteCardList is empty after filtering")
                // Returns null.
                return null
            }

            // msgTime comes from updateTime, as for other answers.
            val answerNoteCard = ChatAnswerNoteCard(
                msgId = historyMessage.id,
                msgTime = historyMessage.updateTime.toString(),
                generateId = historyMessage.generateId ?: "",
                seqId = historyMessage.seqId,
                hasSource = historyMessage.hasSource,
                noteCardList = noteCardList
            )
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, answerNoteCard, updateLatest)
            // Returned to the caller.
            answerNoteCard
        } catch (e: Exception) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerNoteCard: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建澄清卡片消息（回答）
     */
    private fun createClarifyCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerClarifyCard? {
        // Any exception becomes null.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerClarifyCard: 开始解析历史记录澄清卡片 content=${historyMessage.content}")

            // Parsed with the shared GsonUtils instance.
            val clarifyContent = GsonUtils.gson.fromJson(historyMessage.content, ClarifyContent::class.java)
            // Both a null parse and an empty options list are rejected.
            if (clarifyContent == null || clarifyContent.options.isEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerClarifyCard: clarifyContent is null or options is empty")
                // Returns null.
                return null
            }

            // A missing extraData or researchId becomes an empty string.
            val researchId = historyMessage.extraData?.researchId ?: ""
            // Copies ids, source flag and time from the history message.
            val answerClarifyCard = ChatAnswerClarifyCard(
                msgId = historyMessage.id,
                clarifyContent = clarifyContent,
                researchId = researchId,
                generateId = historyMessage.generateId ?: "",
                hasSource = historyMessage.hasSource,
                msgTime = historyMessage.updateTime.toString(),
                seqId = historyMessage.seqId
            )

            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, answerClarifyCard, updateLatest)
            // Returned to the caller.
            answerClarifyCard
        } catch (e: Exception) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerClarifyCard: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建澄清卡片消息（回答，V2）
     */
    private fun createClarifyCardV2(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerClarifyCardV2? {
        // Any exception becomes null.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerClarifyCardV2: content=${historyMessage.content}")
            // A null parse returns null straight from inside the run block.
            val cardContent = GsonUtils.gson.fromJson(historyMessage.content, ClarifyCardContent::class.java)
                ?: run {
                    // Logged as an error.
                    XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerClarifyCardV2: cardContent is null")
                    // Returns null.
                    return null
                }
            // 补上状态位 2
            cardContent.status = cardContent.status or 2
            // The OR sets the bit with value 2 and leaves the other bits as they are. For example,
            // status 1 becomes 3 and status 2 stays 2. The factory may still return null.
            val answerClarifyCard = ChatAnswerClarifyCardV2.from(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                content = cardContent,
                gson = GsonUtils.gson,
                seqId = historyMessage.seqId,
            ) ?: return null
            // hasSource is set after the factory call, because the factory does not take it.
            answerClarifyCard.hasSource = historyMessage.hasSource
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, answerClarifyCard, updateLatest)
            // Returned to the caller.
            answerClarifyCard
        } catch (e: Exception) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerClarifyCardV2: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建报告卡片消息（回答）
     */
    private fun createReportCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerReportCard? {
        // Any exception becomes null.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerReportCard: 开始解析历史记录报告卡片 content=${historyMessage.content}")

            // Parsed with the shared GsonUtils instance.
            val reportData = GsonUtils.gson.fromJson(historyMessage.content, ReportData::class.java)

            // A report without a title is rejected.
            if (reportData == null || reportData.title.isNullOrEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerReportCard: reportData is null or title is empty")
                // Returns null.
                return null
            }

            // 创建 ChatAnswerReportCard
            // 历史记录中 researchId 可能存在于 extraData 中
            val researchId = historyMessage.extraData?.researchId ?: ""

            // Copies ids, source flag and time from the history message.
            val answerReportCard = ChatAnswerReportCard(
                msgId = historyMessage.id,
                reportData = reportData,
                researchId = researchId,
                generateId = historyMessage.generateId ?: "",
                hasSource = historyMessage.hasSource,
                msgTime = historyMessage.updateTime.toString(),
                seqId = historyMessage.seqId
            )

            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, answerReportCard, updateLatest)
            // Returned to the caller.
            answerReportCard
        } catch (e: Exception) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerReportCard: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建任务卡片消息（回答）
     */
    private fun createTask(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerTask? {
        // Checked before any parsing, so with the switch off even valid task content gives null
        // and no dispatch.
        if (!ABTestConfig.isTaskEnabled) {
            // Logs the skip.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerTask: 任务卡片开关关闭，跳过创建 msgId=${historyMessage.id}")
            // Returns null.
            return null
        }

        // Only JsonSyntaxException and NullPointerException are caught, and other exceptions reach
        // parseHistoryData.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerTask: 开始解析历史记录任务卡片 content=${historyMessage.content}")

            // Parsed with the shared GsonUtils instance.
            val taskCardContent = GsonUtils.gson.fromJson(historyMessage.content, TaskCardContent::class.java)
            // A task needs a non-empty title.
            if (taskCardContent == null || taskCardContent.title.isEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerTask: taskCardContent is null or title is empty")
                // Returns null.
                return null
            }

            // msgTime comes from updateTime.
            val answerTask = ChatAnswerTask(
                msgId = historyMessage.id,
                taskCardContent = taskCardContent,
                generateId = historyMessage.generateId ?: "",
                msgTime = historyMessage.updateTime.toString(),
                seqId = historyMessage.seqId
            )

            // Dispatched before the success log.
            dispatchResult(historyMessage.seqId, answerTask, updateLatest)
            // Logs the parsed model.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerTask: 解析成功 result=$answerTask")
            // Returned to the caller.
            answerTask
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerTask: json parse error", e)
            // Returns null.
            null
        } catch (e: NullPointerException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerTask: null pointer error", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建任务更新卡片消息（回答）
     */
    private fun createTaskRichText(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerTaskRichText? {
        // Same switch as createTask, checked before parsing.
        if (!ABTestConfig.isTaskEnabled) {
            // Logs the skip.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerTaskRichText: 任务卡片开关关闭，跳过创建 msgId=${historyMessage.id}")
            // Returns null.
            return null
        }

        // Parsing and error handling belong to TaskParseHelper. This method passes the message
        // fields through, with seqId given as updateBlock.
        val answerTaskRichText = TaskParseHelper.parseTaskRichTextMessage(
            gson = GsonUtils.gson,
            contentJson = historyMessage.content,
            msgId = historyMessage.id,
            generateId = historyMessage.generateId ?: "",
            msgTime = historyMessage.updateTime.toString(),
            chatId = historyMessage.chatId,
            sessionType = sessionType,
            hasSource = historyMessage.hasSource,
            updateBlock = historyMessage.seqId
        )

        // Only a non-null result is dispatched.
        if (answerTaskRichText != null) {
            // Dispatches the parsed model.
            dispatchResult(historyMessage.seqId, answerTaskRichText, updateLatest)
        }
        // May be null, in which case the message is skipped.
        return answerTaskRichText
    }

    /**
     * 创建深度研究引导卡片消息（回答）
     */
    private fun createDeepResearchGuide(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerDeepResearchGuide? {
        // Any exception becomes null.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerDeepResearchGuide: 开始解析历史记录深度研究引导卡片 content=${historyMessage.content}")

            // Parsed with the shared GsonUtils instance.
            val deepResearchGuideContent = GsonUtils.gson.fromJson(historyMessage.content, DeepResearchGuideContent::class.java)

            // Only a null parse is rejected, and no fields are checked.
            if (deepResearchGuideContent == null) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerDeepResearchGuide: deepResearchGuideContent is null")
                // Returns null.
                return null
            }

            // 创建 ChatAnswerDeepResearchGuide
            val answerDeepResearchGuide = ChatAnswerDeepResearchGuide(
                msgId = historyMessage.id,
                content = deepResearchGuideContent,
                seqId = historyMessage.seqId
            )

            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, answerDeepResearchGuide, updateLatest)
            // Returned to the caller.
            answerDeepResearchGuide
        } catch (e: Exception) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerDeepResearchGuide: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建 DR 重试提示消息（回答）
     */
    private fun createDRRetryHint(historyMessage: HistoryMessage, updateLatest: Boolean): ChatDRRetryHint? {
        // Any exception becomes null.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerDRHint: 开始解析历史记录Hint消息 content=${historyMessage.content}")

            // 内容含 researchId, textTips, actionTips, drStatus, expireAt
            val hintContent = GsonUtils.gson.fromJson(historyMessage.content, DRHintContent::class.java)

            // Only a null parse is rejected.
            if (hintContent == null) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerDRHint: hintContent is null")
                // Returns null.
                return null
            }

            // 创建 ChatDRRetryHint
            // researchId: 优先从 extraData 中获取，如果没有则从 hintContent 中获取
            val researchId = historyMessage.extraData?.researchId ?: hintContent.researchId

            // drStatus from the hint body is mapped to a DRTaskType by DRTaskType.fromValue.
            val drTaskType = DRTaskType.fromValue(hintContent.drStatus)

            // The hint stores no seqId. The history seqId is used only for the dispatch below.
            val chatDRRetryHint = ChatDRRetryHint(
                traceId = historyMessage.id,
                drTaskType = drTaskType,
                textTips = hintContent.textTips,
                actionTips = hintContent.actionTips,
                expireAt = hintContent.expireAt,
                researchId = researchId
            )

            // Logs the parsed fields.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerDRHint: 解析成功 researchId=$researchId, textTips=${hintContent.textTips}, actionTips=${hintContent.actionTips}, drTaskType=$drTaskType")
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, chatDRRetryHint, updateLatest)
            // Returned to the caller.
            chatDRRetryHint
        } catch (e: Exception) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerDRHint: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建占位消息（回答）
     */
    private fun createDRPlaceHolder(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerDRPlaceHolder? {
        // 从 HistoryMessage 中提取数据
        val seqId = historyMessage.seqId ?: 0
        // A missing generateId becomes an empty string.
        val generateId = historyMessage.generateId ?: ""
        // A missing researchId becomes an empty string.
        val researchId = historyMessage.extraData?.researchId ?: ""

        // 创建 ChatAnswerDRPlaceHolder
        val drPlaceHolderMessage = ChatAnswerDRPlaceHolder(
            msgId = historyMessage.id,
            seqId = seqId,
            generateId = generateId,
            researchId = researchId
        )

        // The callback gets the raw nullable seqId, while the model stores it defaulted to 0. For
        // example, a null seqId gives the callback null and the model 0.
        dispatchResult(historyMessage.seqId, drPlaceHolderMessage, updateLatest)

        // Logs the fields stored on the model.
        XHSLog.infoAppLog("dian-HistoryParseUseCase", "createDRPlaceHolderMessage: msgId=${drPlaceHolderMessage.msgId}, seqId=${drPlaceHolderMessage.seqId}, generateId=${drPlaceHolderMessage.generateId}, researchId=${drPlaceHolderMessage.researchId}")
        // Never null.
        return drPlaceHolderMessage
    }

    /**
     * 创建不支持消息（回答）
     */
    private fun createUnsupported(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerUnsupported? {
        // 从HistoryMessage中提取数据
        val msgId = historyMessage.id
        // The seqId is kept nullable.
        val seqId = historyMessage.seqId

        // 创建ChatAnswerUnsupported
        val unsupportedMessage = ChatAnswerUnsupported(
            msgId = msgId,
            seqId = seqId
        )

        // Dispatched like a real answer.
        dispatchResult(historyMessage.seqId, unsupportedMessage, updateLatest)
        // Never null, although the return type allows null.
        return unsupportedMessage
    }

    /**
     * 处理非正常状态的消息（回答）
     * 先分发不展示的占位消息，撤回状态时返回撤回提示
     */
    private fun createRevertTips(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerRevertTips? {
        // Every abnormal status goes through here, so the callback always hears about the message
        // even when nothing is added to the list.
        val answerNoView = ChatAnswerNoView(msgId = historyMessage.id,status = historyMessage.status)
        // Dispatched whatever the status.
        dispatchResult(historyMessage.seqId, answerNoView, updateLatest)
        // Only Revert produces a visible tip. Other abnormal statuses return null after the
        // no-view dispatch.
        if(historyMessage.status == MessageStatus.Revert.value) {
            // Holds this one message id. Tips are combined later by ChatUtils.mergeRevertTips.
            return ChatAnswerRevertTips(listOf(historyMessage.id))
        }
        // Returns null for every other abnormal status.
        return null
    }

    /**
     * 创建双列推荐卡消息（回答）
     */
    private fun createMultiColumnCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerMultiColumnCard? {
        // Only JsonSyntaxException and IllegalStateException are caught.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerMultiColumnCard: content=${historyMessage.content}")
            // Parsed with the shared GsonUtils instance.
            val content = GsonUtils.gson.fromJson(historyMessage.content, MultiColumnCardContent::class.java)
            // A null parse or an empty cards list is rejected.
            if (content == null || content.cards.isNullOrEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerMultiColumnCard: colsCard is null or cards is empty")
                // Returns null.
                return null
            }
            // The factory can still reject the content and return null.
            val result = ChatAnswerMultiColumnCard.from(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                boxCardContent = content,
                seqId = historyMessage.seqId,
            )
            // Only a non-null result is dispatched.
            if (result != null) {
                // Dispatches the built model.
                dispatchResult(historyMessage.seqId, result, updateLatest)
            }
            // May be null.
            result
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerMultiColumnCard: json parse error", e)
            // Returns null.
            null
        } catch (e: IllegalStateException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerMultiColumnCard: illegal state", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建推荐大卡消息（回答）
     */
    private fun createRecommendBigCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerRecommendBigCard? {
        // Only JsonSyntaxException and IllegalStateException are caught.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerRecommendBigCard: content=${historyMessage.content}")
            // Parsed with the shared GsonUtils instance.
            val wrapper = GsonUtils.gson.fromJson(historyMessage.content, ItemCardWrapper::class.java)
            // A null wrapper or an empty products list under data is rejected.
            if (wrapper == null || wrapper.data.products.isNullOrEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerRecommendBigCard: wrapper is null or products is empty")
                // Returns null.
                return null
            }
            // The factory may return null.
            val result = ChatAnswerRecommendBigCard.from(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                wrapper = wrapper,
                seqId = historyMessage.seqId,
            )
            // Only a non-null result is dispatched.
            if (result != null) {
                // Dispatches the built model.
                dispatchResult(historyMessage.seqId, result, updateLatest)
            }
            // May be null.
            result
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerRecommendBigCard: json parse error", e)
            // Returns null.
            null
        } catch (e: IllegalStateException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerRecommendBigCard: illegal state", e)
            // Returns null.
            null
        }
    }

    /**
     * 创建结算卡消息（回答）
     */
    private fun createCheckoutCard(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerCheckoutCard? {
        // Only JsonSyntaxException and IllegalStateException are caught.
        return try {
            // Logs the raw content.
            XHSLog.infoAppLog("dian-HistoryParseUseCase", "createAnswerCheckoutCard: content=${historyMessage.content}")
            // Parsed with the shared GsonUtils instance.
            val checkoutContent = GsonUtils.gson.fromJson(historyMessage.content, CheckoutCardContent::class.java)
            // A checkout card needs a non-empty cardId.
            if (checkoutContent == null || checkoutContent.cardId.isEmpty()) {
                // Logged as an error.
                XHSLog.errorAppLog("dian-HistoryParseUseCase", "createAnswerCheckoutCard: checkoutContent is null or cardId is empty")
                // Returns null.
                return null
            }
            // 由收银台数据构造默认支付方式
            val defaultPayWay = CashierSelectHolder.createPayWay(checkoutContent.cashierData, null)
            // The pay way derived above is stored as the initial selection.
            val result = ChatAnswerCheckoutCard(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                content = checkoutContent,
                selectedPayWay = defaultPayWay,
                seqId = historyMessage.seqId,
            )
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, result, updateLatest)
            // Returned to the caller.
            result
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerCheckoutCard: json parse error", e)
            // Returns null.
            null
        } catch (e: IllegalStateException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerCheckoutCard: illegal state", e)
            // Returns null.
            null
        }
    }

    /**
     * Builds the loading card. It needs both a parsed body and a non-null loading field. The model
     * stores seqId defaulted to 0 and the message status, and only JsonSyntaxException is caught.
     */
    private fun createGodCameraLoading(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerGodCameraLoading? {
        // Wraps the parse.
        return try {
            // A null parse returns null.
            val content = GsonUtils.gson.fromJson(historyMessage.content, GodCameraLoadingContent::class.java)
                ?: return null
            // A body without loading returns null with no log.
            val loading = content.loading ?: return null
            // seqId defaults to 0 in the model, while dispatch gets the raw value.
            val msg = ChatAnswerGodCameraLoading(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                seqId = historyMessage.seqId ?: 0,
                status = historyMessage.status,
                loading = loading,
                expireTime = content.expireTime,
            )
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, msg, updateLatest)
            // Returned to the caller.
            msg
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerGodCameraLoading: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * Builds the single-image result from GodCameraResultContent. Its steps match the scroll and
     * grid builders, which differ only in the model class. Only a null parse is rejected, and only
     * JsonSyntaxException is caught.
     */
    private fun createGodCameraSingleResult(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerGodCameraSingleResult? {
        // Wraps the parse.
        return try {
            // A null parse returns null.
            val content = GsonUtils.gson.fromJson(historyMessage.content, GodCameraResultContent::class.java)
                ?: return null
            // seqId defaults to 0 in the model.
            val msg = ChatAnswerGodCameraSingleResult(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                seqId = historyMessage.seqId ?: 0,
                status = historyMessage.status,
                images = content.images,
                peditMode = content.peditMode,
                guideQuery = content.guideQuery,
            )
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, msg, updateLatest)
            // Returned to the caller.
            msg
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerGodCameraSingleResult: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * Scroll variant of the result card, with the same content parsing and rules as the single
     * result.
     */
    private fun createGodCameraScrollResult(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerGodCameraScrollResult? {
        // Wraps the parse.
        return try {
            // A null parse returns null.
            val content = GsonUtils.gson.fromJson(historyMessage.content, GodCameraResultContent::class.java)
                ?: return null
            // seqId defaults to 0 in the model.
            val msg = ChatAnswerGodCameraScrollResult(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                seqId = historyMessage.seqId ?: 0,
                status = historyMessage.status,
                images = content.images,
                peditMode = content.peditMode,
                guideQuery = content.guideQuery,
            )
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, msg, updateLatest)
            // Returned to the caller.
            msg
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerGodCameraScrollResult: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * Grid variant of the result card, with the same content parsing and rules as the single
     * result.
     */
    private fun createGodCameraGridResult(historyMessage: HistoryMessage, updateLatest: Boolean): ChatAnswerGodCameraGridResult? {
        // Wraps the parse.
        return try {
            // A null parse returns null.
            val content = GsonUtils.gson.fromJson(historyMessage.content, GodCameraResultContent::class.java)
                ?: return null
            // seqId defaults to 0 in the model.
            val msg = ChatAnswerGodCameraGridResult(
                msgId = historyMessage.id,
                generateId = historyMessage.generateId ?: "",
                seqId = historyMessage.seqId ?: 0,
                status = historyMessage.status,
                images = content.images,
                peditMode = content.peditMode,
                guideQuery = content.guideQuery,
            )
            // Dispatched before returning.
            dispatchResult(historyMessage.seqId, msg, updateLatest)
            // Returned to the caller.
            msg
        } catch (e: JsonSyntaxException) {
            // Logged with the stack trace.
            XHSLog.errorAppLogWithThrowable("dian-HistoryParseUseCase", "createAnswerGodCameraGridResult: parse error", e)
            // Returns null.
            null
        }
    }

    /**
     * Holds one callback per instance, and a later call replaces the earlier one. It must be set
     * before parseHistoryData, or the models built are returned but never dispatched.
     */
    fun setAction(action: (Int?, Any?, Boolean) -> Unit) {
        // Replaces any earlier callback.
        this.action = action
    }

    /**
     * Used by every builder after its model is complete and before it returns, so the callback
     * sees models in history order.
     */
    private fun dispatchResult(
        seqId: Int?,
        data: Any?,
        updateLatest: Boolean,
    ) {
        // Does nothing while no callback is set.
        action?.invoke(seqId, data, updateLatest)
    }

    /**
     * Every rich-text item is added through here, except merged product lists, which replace the
     * last item instead.
     */
    private fun addContentItem(richText: ChatAnswerRichText, contentItem: Any) {
        // Delegates to ChatAnswerRichText.addStreamContentToCurrent.
        richText.addStreamContentToCurrent(contentItem)
    }
}
