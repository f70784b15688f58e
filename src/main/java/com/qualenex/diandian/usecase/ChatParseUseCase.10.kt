package com.qualenex.diandian.usecase

import com.google.gson.JsonSyntaxException
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.bean.MultiColumnCardContent
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.godcamera.bean.GodCameraLoadingContent
import com.qualenex.diandian.godcamera.bean.GodCameraResultContent
import com.qualenex.diandian.model.AckPayload
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerUnLoading
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.model.SendMessageAck
import com.qualenex.diandian.model.VideoContent
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turns chat payloads into answer VOs and forwards events. Constructor callbacks are fixed at
 * creation, while the var callbacks can be assigned or cleared later.
 */
class ChatParseUseCase(
    private val messageDataHandler: ChatMessageDataHandler,
    private val onRevertMessages: (List<RevertMessage>) -> Unit,
    private val onMessageIds: (List<String>) -> Unit,
    private val onCardIdCallback: (((String) -> Unit))? = null,
    private val taskTypeCallback: (((cardId: String, taskType: DRTaskType) -> Unit)?) = null,
    private val onComplete: (() -> Unit)? = null,
    private val onErrorText: ((String) -> Unit)? = null,
) {
    companion object {
        private const val TAG = "dian-ChatParseUseCase"

        /** 发送 XhsBind 事件，携带商品列表 */
        fun notifySkuBind(cpuc: ChatParseUseCase, skuList: List<*>) {
            // Nothing is sent if no onMessageEvent listener is set.
            cpuc.onMessageEvent?.invoke(MessageEvent.XhsBind(skuList))
        }

    }

    val recentMessageIds = LimitedSizeQueue<String>(50)

    var onMessageEvent: ((MessageEvent) -> Unit)? = null
    var onTextEvent: ((String?) -> Unit)? = null
    var onTextUpdate: ((String?) -> Unit)? = null
    var onSessionItem: ((session: SessionItem?) -> Unit)? = null
    var onOrderCreateSuccess: ((OrderCreateSuccessData?) -> Unit)? = null
    var onOrderCreateFailed: ((OrderCreateFailedData?) -> Unit)? = null
    var onKeyValueUpdate: ((key: String, value: String) -> Unit)? = null
    var chatCardCallback: ((cardId: String, taskType: String) -> Unit)? = null

    // ── Mutable status ──
    var chatId: String? = null
        private set
    var richText: ChatAnswerRichText? = null

    //======================================= 解析部分 ===============================================
    fun parseVideoList(content: String): List<VideoContent>? {
        val videList = ChatParseUtils.parseVideoData(content)
        // An empty list collapses to null, so callers only need to check for null.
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
        // Gson returns null rather than throwing for a null or empty contentData, so the elvis
        // handles that case. Only JsonSyntaxException is caught here; any other exception reaches
        // the caller.
        return try {
            // 1. 从 contentData JSON 反序列化 GodCameraLoadingContent
            val content = GsonUtils.getGson()
                .fromJson(message.contentData, GodCameraLoadingContent::class.java)
                ?: return null
            // A payload without a loading field yields no bubble at all, not a bubble with an
            // empty loading state.
            val loading = content.loading ?: return null
            // A missing generateId becomes "" and a missing seqId becomes 0, so these fields are
            // never null.
            ChatAnswerGodCameraLoading(
                id = message.id,
                generateId = message.generateId ?: "",
                sequenceId = message.seqId ?: 0,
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
        // The listener is invoked on the main dispatcher, so this may be called from any coroutine
        // context.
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
            val content = GsonUtils.getGson()
                .fromJson(message.contentData, GodCameraResultContent::class.java)
                ?: return null
            // images, peditMode and guideQuery are copied as parsed, so any field missing from
            // contentData arrives as Gson left it (null or default).
            ChatAnswerGodCameraScrollResult(
                id = message.id,
                generateId = message.generateId ?: "",
                sequenceId = message.seqId ?: 0,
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
        val dataJson = message.data.toString()
        XHSLog.infoAppLog(TAG, "parseXhsDataAuthMessage: dataJson=$dataJson")
        // The raw data string is forwarded unparsed, on the main dispatcher.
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
            val content = GsonUtils.getGson()
                .fromJson(message.contentData, GodCameraResultContent::class.java)
                ?: return null
            // Built from the same GodCameraResultContent fields as the scroll result; only the VO
            // type differs.
            ChatAnswerGodCameraSingleResult(
                id = message.id,
                generateId = message.generateId ?: "",
                sequenceId = message.seqId ?: 0,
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
        // A null from parseImageMessages means no image bubble is produced.
        return if (parseUrls != null) {
            ChatAnswerImage(
                id = message.id,
                updateTime = message.updateTime ?: System.currentTimeMillis().toString(),
                generateId = message.generateId ?: "",
                hasSource = message.hasSource,
                parseUrl = parseUrls,
                sequenceId = message.seqId
            )
        } else {
            null
        }
    }

    fun createAnswerMultiColumnCard(message: ChatMessage): ChatAnswerMultiColumnCard? {
        try {
            XHSLog.infoAppLog(TAG, "createAnswerMultiColumnCard: contentData=${message.contentData}")
            val colsCard = GsonUtils.getGson()
                .fromJson(message.contentData, MultiColumnCardContent::class.java)
            // An empty cards list is treated the same as a failed parse, so a card is only built
            // when at least one column is present.
            if (colsCard == null || colsCard.cards.isEmpty()) {
                XHSLog.errorAppLog(TAG, "createAnswerMultiColumnCard: colsCard is null or cards is empty")
                return null
            }
            return ChatAnswerMultiColumnCard.from(
                id = message.id,
                generateId = message.generateId ?: "",
                colsCard = colsCard,
                sequenceId = message.seqId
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
        // The content is passed as-is to the handler with NORMAL update mode, the same mode the
        // unloading message uses.
        messageDataHandler.addContent(ChatAnswerLoading(), MessageUpdateMode.NORMAL, content)
    }

    suspend fun parseUnLoadingMessage(content: String) {
        messageDataHandler.addContent(ChatAnswerUnLoading(), MessageUpdateMode.NORMAL, content)
    }

    /**
     * With no arguments, a result carries no payload and no acks, and is marked unhandled.
     */
    data class AckParseResult(
        val payload: AckPayload? = null,
        val ackList: List<SendMessageAck>? = null,
        val handled: Boolean = false
    )
}
