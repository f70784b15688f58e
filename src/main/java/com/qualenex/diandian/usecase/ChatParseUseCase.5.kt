package com.qualenex.diandian.usecase

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.qualenex.diandian.model.ChatAnswerLoadingMessage
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.DRRevertMessage
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.DRTopBarLoadingMessage
import com.qualenex.diandian.model.ErrorMessage
import com.qualenex.diandian.model.ErrorSource
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.loading.LoadingBlueLink
import com.qualenex.loading.LoadingData
import com.qualenex.loading.LoadingDetail
import com.qualenex.loading.LoadingStepData
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 消息解析拆分UseCase
 */
class ChatParseUseCase(
    private val messageDataHandler: ChatMessageDataHandler,
    private val chatId: String, // 需要传入当前的 chatId
    private val recentMessageIds: LimitedSizeQueue<String>,
    private val onMessageIds: (List<String>) -> Unit,
    private val onRevertMessages: (List<RevertMessage>) -> Unit, // ⭐ 通知撤销消息
    private val onCardIdCallback: ((String) -> Unit)? = null,
    private val taskTypeCallback: ((String, DRTaskType) -> Unit)? = null,
    // 串行处理回调
    private val onComplete: (() -> Unit)? = null,
    // 错误文本回调
    private val onErrorText: ((String) -> Unit)? = null,
) {
    // 当前富文本节点的内容状态
    private var richText: ChatAnswerRichText? = null
    // 当前视图的 chatId
    private var chatIdInView: String? = null

    // 文字输出回调
    private var onTextEvent: ((String) -> Unit)? = null

    // 文字更新回调
    private var onTextUpdate: ((String) -> Unit)? = null

    // 槽位更新回调
    private var onKeyValueUpdate: ((String, String) -> Unit)? = null

    // 会话项回调
    private var onSessionItem: ((SessionItem) -> Unit)? = null

    // 订单创建成功回调
    private var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null

    // 订单创建失败回调
    private var onOrderCreateFailed: ((OrderCreateFailedData) -> Unit)? = null

    // 对话卡片回调（用于更新卡片状态）
    private var chatCardCallback: ((String, String) -> Unit)? = null

    /** 解析安全检测消息 **/
    private suspend fun parseDeepResearchRevertData(message: PushMessage) {
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchRevertData: data=${message.data}")
        val listType = object : TypeToken<List<DRRevertMessage>>() {}.type
        val revertMessages: List<DRRevertMessage> =
            GsonUtils.gson.fromJson(message.data, listType)
        // ⭐ 转成 msgId 列表
        val revertMsgIds = revertMessages.map { it.researchId }
        // 校验 msgId 列表是否为空
        if (revertMsgIds.isEmpty()) {
            XHSLog.warnAppLog("dian-ChatParseUseCase", "parseDeepResearchRevertData: msgId list is empty")
            return
        }
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseDeepResearchRevertData: 触发安全拦截, msgIds=$revertMsgIds")
        // The ids go into ChatCache.historyIds at once, while onMessageIds fires only after the
        // delay below, so the cache already holds them when the callback runs.
        ChatCache.historyIds.addAll(revertMsgIds)

        // 协程中延时撤回，避免阻塞当前线程
        CoroutineScope(Dispatchers.IO).launch {
            // The delay is 1,000 ms, so listeners hear of the revert one second after the ids were
            // cached.
            delay(1_000L) // ⭐ 延时 1 秒
            // ⭐ 切回主线程通知撤回的 msgId 列表
            withContext(Dispatchers.Main) {
                // onMessageIds always runs on the main thread.
                onMessageIds(revertMsgIds)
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
            
            // Gson returns null for null or empty input, so nothing is added in that case.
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
                content = drTopBarLoadingMessage,
                messageUpdateMode = MessageUpdateMode.UPDATE, // DR_TOP_BAR_LOADING 使用 UPDATE 模式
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
                XHSLog.infoAppLog("dian-ChatParseUseCase", "parseErrorMessage: DR Agent 错误，显示重试提示卡片 traceId=${message.traceId}")
                val taskType = errorMessage.drTaskType
                taskTypeCallback?.invoke(message.traceId, taskType)
            } else {
                // 其他错误：显示普通 toast
                CommonToast.showToast("刚刚有点忙，再发一次给点点吧")
                onCardIdCallback?.invoke(message.traceId)
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUseCase", "parseErrorMessage: 解析失败", e)
            CommonToast.showToast("刚刚有点忙，再发一次给点点吧")
            onCardIdCallback?.invoke(message.traceId)
        }
    }

    /** 解析图片消息 **/
    private fun parseImageMessages(data: String): List<ChatImageMessage>? {
        // Both a null result and an empty list come back as null, so callers need only a null
        // check.
        val imageList = ChatParseUtils.parseImageData(data) ?: return null
        if (imageList.isEmpty()) return null

        return imageList
    }

    private suspend fun parseLocationMessage() {
        XHSLog.infoAppLog("dian-ChatParseUseCase", "parseLocationMessage")
        // 回到主线程更新UI
        withContext(Dispatchers.Main) {
            // The event callback runs on the main thread, whatever dispatcher the caller is on.
            messageEventCallback?.invoke(MessageEvent.Location)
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
        val parsedData = process?.data?.map { d ->
            LoadingStepData(
                d.thinkRound,
                d.reportTitle,
                d.reportContent,
                // 将 sources 转换为 LoadingSource（通过统一方法）
                d.sources?.map { source -> createLoadingSource(source) } ?: emptyList(),
                d.blueData?.let { items ->
                    XHSLog.debugAppLog("dian-ChatParseUseCase", "parseLoadingData: round=${d.thinkRound} blueData=${items.map { it.httpLink }}")
                    items.map {
                        LoadingBlueLink(it.type, it.name, it.deepLink, it.httpLink)
                    }
                } ?: emptyList()
            )
        } ?: emptyList()
        // detail：基于最后一个数据构建
        val detail = if (process != null && lastData != null) {
            // Detail exists only when process has at least one data entry. Its sources and
            // thinkRound come from the last round only, while data keeps every round. With rounds
            // 1..3, thinkRound is 3, sources are round 3's, and data holds 3 steps.
            LoadingDetail(
                summary = process.summary,
                sources = lastData.sources?.map { source -> createLoadingSource(source) } ?: emptyList(),//最后一轮的sources
                thinkRound = lastData.thinkRound,
                data = parsedData,
                status = process.status,
            )
        } else {
            null
        }
        // Without a process, content and action are "", isDone is false and detail is null. isDone
        // is true only for the exact status "done".
        return LoadingData(
            content = process?.content ?: "",
            action = process?.action ?: "",
            isDone = process?.status == "done",
            detail = detail
        )
    }

    // ========== 订单相关解析 ==========

    /**
     * 解析订单创建失败事件
     */
    private fun parseOrderCreateFailedMessage(message: PushMessage) {
        try {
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
            // This local chatId shadows the constructor's chatId. A missing key passes "" to the
            // callback instead of skipping it.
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

}
