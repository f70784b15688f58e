package com.qualenex.diandian.usecase

import android.text.SpannableStringBuilder
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.model.ChatAnswerCiteText
import com.qualenex.diandian.model.ChatAnswerDRHintMessage
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatCiteTextContent
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.DRHintContent
import com.qualenex.diandian.model.DRHintMessage
import com.qualenex.diandian.model.DRLoadingMessage
import com.qualenex.diandian.model.DRLocationPermissionData
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.utils.CiteTagParser
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 消息解析 UseCase，解析结果通过回调和 messageDataHandler 返回。
 */
internal class ChatParseUseCase(
    // ==================== 外部依赖 ====================
    val messageDataHandler: ChatMessageDataHandler,
    val onRevertMessages: (List<RevertMessage>) -> Unit,
    val onMessageIds: (List<String>) -> Unit,
    val onCardIdCallback: ((String) -> Unit)?,
    val taskTypeCallback: ((String, DRTaskType) -> Unit)?,
    val onComplete: (() -> Unit)?,
    val onErrorText: ((String) -> Unit)?,
    val chatId: String,
    /** 最近消息ID队列 */
    val recentMessageIds: LimitedSizeQueue<String>
) {

    /**
     * These callbacks are assigned after construction. Any left null turns its event into a no-op.
     */
    var richText: ChatAnswerRichText? = null
    var onTextUpdate: ((String) -> Unit)? = null
    var onMessageEvent: ((MessageEvent) -> Unit)? = null
    var onSessionItem: ((SessionItem) -> Unit)? = null
    var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null
    var onKeyValueUpdate: ((String, String) -> Unit)? = null

    companion object

    // ==================== 会话列表 ====================

    fun parseChatUpdateMessage(pushMessage: PushMessage) {
        // Any parse or cache failure is logged and swallowed, so one bad push does not interrupt
        // the caller.
        try {
            val sessionItem = GsonUtils.gson.fromJson(pushMessage.data, SessionItem::class.java)
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseChatUpdateMessage: chatId=${sessionItem.chatId}, title=${sessionItem.title}, type=${sessionItem.type}, status=${sessionItem.status}, maxSeqId=${sessionItem.maxSeqId}, updateTime=${sessionItem.updateTime}")
            // 会话列表过滤：只处理 SessionCache 中存在的会话
            if (SessionCache.findByChatId(sessionItem.chatId) == null) {
                XHSLog.infoAppLog("dian-ChatParseUseCase", "parseChatUpdateMessage: chatId=${sessionItem.chatId} not in SessionCache, filtered")
                return
            }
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
            GsonUtils.gson.fromJson(pushMessage.contentData, ChatCiteTextContent::class.java)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseCiteTextData: 解析失败, contentData=${pushMessage.contentData}", e)
            null
        }

        // If contentData fails to parse, or has no content field, the raw contentData string is
        // treated as the text. The source map is then empty, so no badge spans can be restored
        // from it.
        val rawText = citeTextContent?.content ?: pushMessage.contentData
        val sourceMap = citeTextContent?.sourceMap ?: emptyMap()

        val spannable: SpannableStringBuilder = CiteTagParser.restoreBadgeSpans(rawText, sourceMap, messageId = pushMessage.id, scene = "text")
        // Both the chatId on the message and this use case's chatId are passed, so the report
        // carries both values even when they differ.
        CiteTagParser.reportHallucination(pushMessage.id, MessageType.CiteText.value, rawText, sourceMap, pushMessage.chatId, chatId)

        // 构建 ChatAnswerCiteText
        return ChatAnswerCiteText(
            id = pushMessage.id, generateId = pushMessage.generateId ?: "", content = rawText,
            citeTextContent = spannable, sourceMapSnapshot = sourceMap,
            updateTime = pushMessage.updateTime ?: System.currentTimeMillis().toString(),
            seqId = pushMessage.seqId
        )
    }

    // ==================== DeepResearch 相关 ====================

    suspend fun parseDeepResearchExit(pushMessage: PushMessage) {
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchExitMessage: data=${pushMessage.data}")
        // Switches to Main before notifying, so the exit event reaches the listener on the UI
        // thread whatever dispatcher the caller uses.
        withContext(Dispatchers.Main) {
            onMessageEvent?.invoke(MessageEvent.DeepResearchExit)
        }
    }

    /**
     * Returns the hint message id, or an empty string when the outer payload fails to parse or is
     * null. Any exception is logged and swallowed rather than rethrown.
     */
    suspend fun parseDeepResearchHint(pushMessage: PushMessage): String {
        var msgId = ""
        try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchHintMessage: event=${pushMessage.event}, data=${pushMessage.data}")
            val drHintMessage = GsonUtils.gson.fromJson(pushMessage.data, DRHintMessage::class.java)
            if (drHintMessage == null) {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "parseDeepResearchHintMessage: drHintMessage is null")
                return msgId
            }

            // msgId is set before the content is parsed. So when only the inner content is bad,
            // the caller still gets the message id back, even though nothing is added.
            msgId = drHintMessage.id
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

            // A researchId in extraData takes precedence. The one inside the parsed content is
            // used only when extraData or its researchId is null.
            val researchId = drHintMessage.extraData?.researchId ?: hintContent.researchId
            val drTaskType = DRTaskType.fromValue(hintContent.drStatus)
            val contentItem = ChatAnswerDRHintMessage(
                id = drHintMessage.id,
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
            messageDataHandler.addContent(contentItem, MessageUpdateMode.NORMAL, pushMessage.traceId)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseDeepResearchHintMessage error: ${e.message}", e)
        }
        return msgId
    }

    suspend fun parseDeepResearchLoading(pushMessage: PushMessage, isReplace: Boolean = false) {
        try {
            XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage: event=${pushMessage.event}")
            val drLoadingMessage = GsonUtils.gson.fromJson(pushMessage.data, DRLoadingMessage::class.java)
            // A loading push with null or empty content is skipped, so an empty planning item is
            // never added.
            if (drLoadingMessage != null && !drLoadingMessage.content.isNullOrEmpty()) {
                val contentItem = ChatAnswerDRPlanningMessage(
                    id = drLoadingMessage.id,
                    researchId = drLoadingMessage.researchId,
                    content = drLoadingMessage.content,
                    drStatus = drLoadingMessage.drStatus,
                    chatId = drLoadingMessage.chatId,
                    seqId = drLoadingMessage.seqId ?: 0,
                    remainingTime = drLoadingMessage.remainingTime
                )
                XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage: addContent: researchId=${drLoadingMessage.researchId}, msgId=${drLoadingMessage.id}, chatid=${drLoadingMessage.chatId}, drstatus=${drLoadingMessage.drStatus}, listsize: ${drLoadingMessage.content?.size} , remainingTime = ${drLoadingMessage.remainingTime}, seqId=${drLoadingMessage.seqId}")
                // With isReplace, the planning item is sent in UPDATE mode, presumably to refresh
                // an existing entry. Otherwise it goes in NORMAL mode like other pushes.
                messageDataHandler.addContent(contentItem, if (isReplace) MessageUpdateMode.UPDATE else MessageUpdateMode.NORMAL, pushMessage.traceId)
            } else {
                XHSLog.errorAppLog("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage: drLoadingMessage is null or content is empty")
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseDeepResearchLoadingMessage error: ${e.message}", e)
        }
    }

    suspend fun parseDeepResearchLocation(pushMessage: PushMessage) {
        val locationMessage = try {
            GsonUtils.gson.fromJson(pushMessage.data, DRLocationPermissionData::class.java)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseDeepResearchLocationMessage: 解析失败", e)
            null
        }
        // On a parse failure both ids fall back to empty strings, and onTextUpdate below still
        // fires, then with an empty researchId. interruptId is only logged.
        val researchId = locationMessage?.researchId ?: ""
        val interruptId = locationMessage?.interruptId ?: ""
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchLocationMessage researchId: $researchId, interruptId: $interruptId")
        // The callback runs on the main dispatcher, so listeners may touch UI state. Nothing
        // happens if onTextUpdate is unset.
        withContext(Dispatchers.Main) {
            onTextUpdate?.invoke(researchId)
        }
    }

}
