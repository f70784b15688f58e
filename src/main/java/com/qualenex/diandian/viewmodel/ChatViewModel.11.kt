package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.RequestLoadingMessageListBean
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.RenderRichTextUseCase
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.xhs.log.XHSLog.errorAppLog
import com.lorvodex.xhs.log.XHSLog.errorAppLogWithThrowable
import com.lorvodex.xhs.log.XHSLog.infoAppLog
import com.lorvodex.xhs.log.XHSLog.warnAppLog
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel(assistedFactory = ChatViewModel.Factory::class)
class ChatViewModel @AssistedInject constructor(
    @Assisted("pageSource") val pageSource: String,
    @Assisted("chat_session_key") val sessionKey: String?,
    @Assisted("chatId") private val chatId: String?,
    @Assisted("isSubChat") val isSubChat: Boolean,
    @Assisted("isShareMode") val isShareMode: Boolean,
    @Assisted("extra_params_map") val extraParams: Map<String, String>,
    @Assisted("importantMessageList") importantMessageList: List<Message>?,
) : ViewModel() {

    // 加载开始时间戳
    private var loadingStartTime: Long = 0L
    private var loadingProcessStartTime: Long = 0L

    // ==================== 后台 Deferred 最新消息预拉取 ====================

    /**
     * 最新消息段预拉取结果。
     *
     * [chatId] 用来记录这份结果绑定的是哪个会话，
     * 前台据此判断结果是否已过期。
     */
    data class LatestSegmentResult(
        val chatId: String?,
        val list: List<Any>,
        val successful: Boolean,
    )

    /** 当前 chat 的 latestSegment 后台预拉取 Deferred */
    @Volatile
    private var latestSegmentDeferred: Deferred<LatestSegmentResult>? = null

    // ====================================================================

    // 智能搜索skillSessionId
    var skillSessionId: String? = null

    /**
     * 清空 skillSessionId
     */
    fun clearSkillSessionId() {
        // Logs and clears only when an id is set, so repeated calls stay silent.
        if (skillSessionId != null) {
            infoAppLog(logTag2, "clearSkillSessionId: cleared, old=$skillSessionId")
            skillSessionId = null
        }
    }

    @Inject
    lateinit var chatRepository: ChatRepository

    /**
     * The channel is created lazily because chatRepository is field-injected and is only assigned
     * after construction.
     */
    private val channelLazy: Lazy<FakeChatStreamChannel> = lazy { FakeChatStreamChannel(chatRepository, sessionKey) }
    private val channel: FakeChatStreamChannel by channelLazy
    private val readyDeferred = CompletableDeferred<Unit>()

    @Inject
    lateinit var renderRichTextUseCase: RenderRichTextUseCase

    // 消息列表
    private val messagesFlow = MutableStateFlow<List<Any>>(listOf())

    // 预拉取结果对应的聊天会话ID
    private var currentChatId: String = chatId.orEmpty()

    // 消息是否已发送到后端
    private var isMessageSentToBackend : Boolean = false

    /**
     * 替换 chat message中， 如果存在就替换
     */
    fun updateChatMessage(message: Any) {
        // Only the first entry that the new message supersedes is replaced. If none matches, the
        // list keeps equal contents, and StateFlow emits nothing for an equal value.
        messagesFlow.update { messages ->
            val mutableList = messages.toMutableList()
            val messageIndex = mutableList.indexOfFirst { oldMessage ->
                ChatUtils.isNewerVersion(oldMessage, message)
            }
            if (messageIndex != -1){
                infoAppLog(logTag2, "updateChatMessage-> 更新消息index:${messageIndex} oldMessage:${mutableList[messageIndex]} newMessage:${message}")
                mutableList[messageIndex] = message
            }
            return@update mutableList
        }
    }

    // 消费预拉取的最新消息段，未命中或为空时重试一次
    suspend fun consumeOrRefetchLatestSegment(): List<Any>? {
        val chatIdAtCall = getChatId()
        // A prefetch is used only while currentChatId still matches the chat id read now, so a
        // result started for another chat is ignored.
        val deferred = latestSegmentDeferred?.takeIf { currentChatId == chatIdAtCall }
        // The field is cleared whether or not the prefetch matched, so each prefetch is consumed
        // at most once and a later call goes straight to the retry.
        latestSegmentDeferred = null

        // 消费预拉取 Deferred
        val preloadResult: LatestSegmentResult? = try {
            deferred?.await()
        } catch (_: Throwable) {
            null
        }

        // A successful but empty result counts as a miss. The chat id is checked again because the
        // result records which chat it was fetched for.
        if (preloadResult?.successful == true && preloadResult.list.isNotEmpty() && preloadResult.chatId == chatIdAtCall) {
            infoAppLog(logTag2, "scrollToNewest: use preload, chatId=$chatIdAtCall size=${preloadResult.list.size}")
            return preloadResult.list
        }

        // 预拉取空/失败 → 重试 1 次
        infoAppLog(logTag2, "scrollToNewest: preload miss/empty, retry once, chatId=$chatIdAtCall")
        val retryResult = try {
            val retryResponse = withContext(Dispatchers.IO) {
                // One direct request for the latest segment, with the same fixed arguments each
                // time. It runs on IO, and any exception from it makes retryResult null.
                chatRepository.getChatMessageList(
                    chatId = chatIdAtCall,
                    roundId = "1970-01-01 00:00:00",
                    offset = 0,
                    limit = 2,
                    seqId = null,
                    idx = -1,
                    latestSegment = true
                )
            }
            LatestSegmentResult(
                chatId = chatIdAtCall,
                list = if (retryResponse.isSuccess()) retryResponse.data?.list.orEmpty() else emptyList(),
                successful = retryResponse.isSuccess(),
            )
        } catch (_: Throwable) {
            null
        }

        if (retryResult?.successful == true && retryResult.list.isNotEmpty() && retryResult.chatId == chatIdAtCall) {
            infoAppLog(logTag2, "scrollToNewest: use retry, chatId=$chatIdAtCall size=${retryResult.list.size}")
            return retryResult.list
        }

        // 两次都没拿到：返回 null，保持当前列表
        warnAppLog(logTag2, "scrollToNewest: retry also empty, keep current list and scroll to bottom")
        // Null tells the caller to keep the list it already shows. It is not an empty history.
        return null
    }

    private val isRenderEnabled = MutableStateFlow<Boolean>(true)

    /**
     * 隐藏深度研究引导按钮，并同步更新缓存
     */
    fun hideDeepResearchGuideButton(msgId: String) {
        // This is assigned inside the update lambda so the cache receives the same copy that went
        // into the flow. If several guides share msgId, the last one is cached.
        var updatedGuide: ChatAnswerDeepResearchGuide? = null
        messagesFlow.update { messages ->
            messages.map { message ->
                if (message is ChatAnswerDeepResearchGuide && message.msgId == msgId) {
                    val guide = message.copy(isButtonHidden = true)
                    updatedGuide = guide
                    guide
                } else {
                    message
                }
            }
        }
        // The cache is written only when a guide was actually hidden.
        updatedGuide?.let { guide ->
            ChatMessageCache.updateMessage(getChatId(), msgId, guide)
        }
        infoAppLog(drLogTag, "hideDeepResearchGuideButton: msgId=$msgId")
    }

    /**
     * 恢复渲染
     */
    fun resumeRender() {
        infoAppLog(logTag2, "resumeRender: 恢复渲染")
        isRenderEnabled.value = true
    }

    /**
     * 发送新消息，刷新消息列表
     */
    fun addMessage(
        chatMessage: Any,
        seqId: Int? = null,
        idx: String? = null
    ) {
        messagesFlow.update { messages ->
            val mutableList = messages.toMutableList()
            // The use case returns the whole new list, which replaces the current one.
            val newMessage = renderRichTextUseCase.updateRichTextMessage(chatMessage, mutableList, seqId, idx)
            newMessage
        }
    }

    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("pageSource") pageSource: String,
            @Assisted("chat_session_key") chatId: String?,
            @Assisted("chatId") chatId2: String?,
            @Assisted("isSubChat") isSubChat: Boolean,
            @Assisted("isShareMode") isShareMode: Boolean,
            @Assisted("extra_params_map") extra_params_map: Map<String, String>,
            @Assisted("importantMessageList") importantMessageList: List<Message>?,
        ): ChatViewModel
    }

    /**
     * 获取加载中的DRPlanning阶段数据
     * 检查是否有未完成的DRPlanning阶段数据，如果有且还没有对应的报告卡片，则生成一条DRPlanning消息
     */
    fun fetchLoadingMessageList() {
        infoAppLog(logTag2, "getLoadingMessageList: 开始请求历史未完成的DRPlanning阶段数据")
        // The request runs on IO. On a failed response it returns without touching the list, and
        // exceptions are only logged.
        viewModelScope.launch(Dispatchers.IO) {
            val scene = logTag2
            try {

                val request = RequestLoadingMessageListBean(chatId = getChatId())
                val response = chatRepository.getLoadingMessageList(request)
                if (!response.isSuccess()) {
                    errorAppLog(scene, "getLoadingMessageList failed, response.isSuccess = false")
                    return@launch
                }
                val data = response.data
                val newList = data?.loadingMessageList
                infoAppLog(scene, "getLoadingMessageList: response.data.size: ${response.data}")
                if (!newList.isNullOrEmpty()) {
                    infoAppLog(scene, "getLoadingMessageList: 存在未完成的DRPlanning阶段数据, size: ${newList.size}")

                    // ==================== 竞态防护：检查是否已有报告卡片 ====================
                    val currentMessages = messagesFlow.value
                    // These cards are only logged. The skip decision below re-reads messagesFlow
                    // for each item, so cards that arrive while the loop runs are also seen.
                    val existingReportCards = currentMessages.filterIsInstance<ChatAnswerReportCard>()
                    infoAppLog(scene, "getLoadingMessageList: 当前消息列表中的报告卡片数量=${existingReportCards.size}")
                    existingReportCards.forEach { card ->
                        infoAppLog(scene, "getLoadingMessageList: [报告卡片] msgId=${card.msgId}, researchId=${card.researchId}")
                    }
                    for (loadingMessage in newList) {

                        // Loading entries without content never produce a planning card.
                        loadingMessage.content?.let { content ->
                            // 竞态防护：检查该 loadingMessage 对应的 researchId 是否已有报告卡片
                            val hasReportCard = messagesFlow.value.any {
                                it is ChatAnswerReportCard && it.researchId == loadingMessage.researchId
                            }
                            infoAppLog(scene, "getLoadingMessageList: researchId=${loadingMessage.researchId} 是否已有报告卡片=$hasReportCard")
                            // A report card for the same researchId means this research already
                            // has a result, so no planning card is added for it.
                            if (hasReportCard) {
                                infoAppLog(scene, "getLoadingMessageList: 已存在报告卡片，跳过 Planning 卡片创建, researchId=${loadingMessage.researchId}")
                            } else {
                                val planningMessage = ChatAnswerDRPlanningMessage(
                                    id = loadingMessage.id,
                                    generateId = loadingMessage.generateId,
                                    researchId = loadingMessage.researchId,
                                    content = content,
                                    drStatus = loadingMessage.drStatus,
                                    chatId = loadingMessage.chatId,
                                    seqId = loadingMessage.seqId,
                                    remainingTime = loadingMessage.remainingTime
                                )

                                infoAppLog(scene, "getLoadingMessageList: chatid: ${loadingMessage.chatId}, seqId: ${loadingMessage.seqId}, 找到一条未完成的Planning数据： $planningMessage")
                                setPlanning(planningMessage, false)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 异常处理：记录异常信息，但不影响其他业务流程
                errorAppLogWithThrowable(scene, "getLoadingMessageList: 获取冷启loading数据失败", e)
            }
        }
    }

    /**
     * 日志Tag
     */
    private val logTag2 = (pageSource + "-" + "(" + "${getChatId()}" + ", " +"${System.currentTimeMillis()}" + ")" + "--" + (if (isShareMode) "分享-" else "") + (if (isSubChat) "子会话-" else "") + "ChatViewModel")

    /**
     * This tag uses the constructor's chatId, so it does not follow later changes of getChatId().
     */
    private val drLogTag: String = "DRViewModel($pageSource)-($chatId, $isSubChat)"

    @Inject
    lateinit var skillModeManager: Lazy<SkillModeManager>

    // 最近一次更新时间
    var lastUpdateTime: Long = 0

    // 输入框文案
    private val inputTextFlow: MutableStateFlow<String> = MutableStateFlow("")

    // 标题
    private val titleState: StateFlow<String> by lazy {
        // titleFlowable() runs once, on the first read of titleState.
        titleFlowable()
    }

    companion object

}
