package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.RequestTaskNoticeAck
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatShareTipData
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LocationHintType
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.SendContext
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.TraceIdUtil
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel(
    private val chatRepository: ChatRepository,
    private val skillModeManager: Lazy<SkillModeManager>,
    private val messageDataHandler: ChatMessageDataHandler
) : ViewModel() {

    companion object

    // ---------------- 流式 / 缓存开关 ----------------

    private val enableStreaming: Boolean = false   //   是否开启流式回复
    private val enableCache: Boolean = false   //   是否使用本地缓存

    // ---------------- 页面来源标识 ----------------

    private val isShareMode: Boolean = false   //   是否为分享查看模式
    private val sessionKey: String? = null   //   子对话会话唯一标识
    private val isSubChat: Boolean = false   //   是否为子对话页面
    private val initialQuery: String? = null   //   子对话首条消息内容

    // ---------------- 状态标志 ----------------

    private var autoScrollEnabled = false   //   当前是否允许自动滚动
    private var autoScrollQueryTop: Boolean = false   //   是否正在因 query 置顶而锁定滚动
    var isHistoryEnd: Boolean = false   //   历史消息是否加载到最早
    private var hasLoadedHistory: Boolean = false   //   是否加载过会话历史
    private var hasShareTipCard: Boolean = false   //   是否已插入分享提示卡片
    //   是否已发送 [plan] 指令
    private var isPlanMessageSent: Boolean = false

    // ---------------- 分页 ----------------

    private val pageSize: Int = 0   //   每页消息条数

    // 页面来源标识，用于打点上报
    private lateinit var pageSource: String

    // ---------------- 长连接客户端 ----------------

    private var longLinkClient: LongLinkClient? = null

    // ---------------- 反射类型 ---------------

    private lateinit var responseType: java.lang.reflect.Type
    private lateinit var drLogTag: String

    private var lastMessageTime: Long = 0

    private var lastMessageTime2: Long = 0
    private var lastActivityTime: Long = 0

    // 对话id
    private var chatId: String? = null
    private lateinit var logTag2: String

    // 流ID
    private var currentTraceId: String? = null

    // 当前会话ID
    private var conversationId: String? = null

    // 加载过程开始时间
    private var loadingProcessStartTime: Long = 0
    private var loadingData: LoadingData? = null
    private var currentLoading: LoadingData? = null

    private var lastActiveTime: Long = 0

    // --------------- 协程 Job ---------------
    private var loadJob: Job? = null
    private val _inputText = MutableStateFlow("") // 输入框内容
    val inputText: StateFlow<String> = _inputText

    lateinit var globalEventTypes: Set<String>

    // 消息列表
    private val _messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    private val _historyLoadState = MutableLiveData<HistoryLoadState>()
    val historyLoadState: LiveData<HistoryLoadState> = _historyLoadState

    // 点赞胶囊数据
    val likeCapsuleState: StateFlow<LikeCapsuleState> = MutableStateFlow(LikeCapsuleState())

    // 是否渲染界面
    private val _isRenderEnabled = MutableStateFlow(true)

    val authRequiredLive = MutableLiveData<Boolean>()
    // 订单创建失败数据
    val orderCreateFailedLiveData = MutableLiveData<OrderCreateFailedData>()

    // 订单信息
    val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo?>()
    val paymentRequestData: LiveData<PaymentRequestInfo?> = paymentRequestLiveData

    // 技能包数据
    val skillPackageData: LiveData<SkillPackageListResponse?> = skillModeManager.value.skillPackageData

    val optionsList = MutableLiveData<List<String>?>()
    val optionsData: LiveData<List<String>?> = optionsList

    /**
     * 多选图标卡片点击打点，区分"点击选择"/"取消选择"。
     */
    fun trackMultipleIconClick(cardIndex: Int, isSelected: Boolean) {
        // With no text at cardIndex, no tracking event is sent.
        val sendMsg = getMessageTextAt(cardIndex) ?: return
        val cardAction = if (isSelected) "click" else "cancel_click"
        UBATrackerUtils.multipleIconClick(sendMsg, cardAction, pageSource)
    }

    /**
     * 恢复自动滚动。
     */
    fun resumeAutoScroll() {
        // Restoring scrolling also releases the query-top lock and clears the flags.
        updateAutoScrollState(true)
        updateAutoScrollQueryTop(false)
        updateFlags(false)
    }

    /**
     * 添加位置提示卡片。
     * @param type 位置权限状态
     */
    fun addLocationHintCard(type: LocationHintType) {
        XHSLog.r(logTag2, "addLocationHintCard: type=$type, currentListSize=${_messagesFlow.value.size}, isRenderEnabled=${_isRenderEnabled.value}")
        addRenderMessage(ChatOpenLocationHint(type), MessageUpdateMode.NORMAL, "", null)
    }

    // ============ DR 执行卡片 ============

    fun sendPlanMessage(researchId: String, message: String) {
        // A fast repeat tap returns here, before the flag is set and before any message is built.
        if (ChatUtils.isFastClick()) {
            return
        }
        // Set before sending so a repeat plan request can see it. It goes back to false only in
        // onFailed or removeDRPlanningCard. If longLinkClient is null, nothing is sent and the
        // flag stays true.
        isPlanMessageSent = true
        XHSLog.r(drLogTag, "sendPlanMessage: _isPlanMessageSent=true, researchId=$researchId")
        val extraData = ExtraData("", "dots", 0, "")
        val data = buildSendDataDefault(
            researchId = researchId,
            fromScene = "plan",
            internalMsgBeans = listOf(InternalMessageData(MessageType.Text.value, "开始做攻略", message, null, extraData))
        )
        val cmd = UpMessageEvent.DeepResearch.value
        val messageId = MessageBuilder.generateUUID()
        val msg = SendMessage(cmd, messageId, SendContext(), data, TraceIdUtil.generateTraceId(), System.currentTimeMillis().toString(), "dots")
        // The message is handed to onSendMessage before the long-link upload, so this step runs
        // even when longLinkClient is null or the send fails.
        onSendMessage(msg)
        // 通过长连接上报
        val upMessage = UpMessage().apply {
            serviceId = "diandian2nd"
            timeout = 10000
            retryCount = 3
            bizId = "diandian_app"
            // The same msg instance is serialized here and passed to handleSendResult, so the
            // success path works on the exact message that was sent.
            body = Utils.toJsonBytes(msg)
        }
        longLinkClient?.i(upMessage, object : Callback {
            override fun onSuccess(result: Result) {
                XHSLog.r(deviceId, "sendPlanMessage#onSuccess: researchId=$researchId")
                handleSendResult(result, msg)
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.h(deviceId, "sendPlanMessage#onFailed: code=$code, info=$info")
                isPlanMessageSent = false
            }
        })
    }

    /**
     * 更新 query 置顶滚动状态。
     */
    fun updateAutoScrollQueryTop(isLock: Boolean) {
        // Calls with the same value are ignored, so the log line only appears on a real change.
        if (isLock == autoScrollQueryTop) return
        // This logs the previous value, because the assignment comes after it.
        XHSLog.r(logTag2, "updateAutoScrollQueryTop: autoScrollQueryTop:$autoScrollQueryTop")
        autoScrollQueryTop = isLock
    }

    /**
     * 上报加载总轮次与总时长，并重置加载状态。
     */
    fun flushLoadingTrackingAndReset() {
        // The in-progress loading is preferred over the stored one. The step count is the allSteps
        // size, else thinkRound, else 0. For example, four allSteps gives 4; with no allSteps and
        // thinkRound 3 it gives 3.
        val process = currentLoading ?: loadingData
        val totalSteps = process?.detail?.allSteps?.size ?: (process?.detail?.thinkRound ?: 0)
        XHSLog.r(logTag2, "flushLoadingTrackingAndReset: loadingProcessStartTime=$loadingProcessStartTime")
        // A start time of 0 means no loading was timed, so nothing is reported.
        // loadingProcessStartTime is not reset here.
        if (totalSteps > 0 && loadingProcessStartTime > 0) {
            // For example, a start of 1000 and a current time of 4500 gives 3500 ms.
            val duration = (System.currentTimeMillis() - loadingProcessStartTime).toInt()
            XHSLog.r(logTag2, "flushLoadingTrackingAndReset: 上报总轮次=$totalSteps, 总时长=${duration}ms")
            UBATrackerUtils.loadingTotalImpression(duration, totalSteps, pageSource)
        }
        // This must run before loadingData is cleared below. It uses only loadingData, never
        // currentLoading.
        loadingData?.let { trackLoadingImpression(it) }
        lastActiveTime = 0
        currentLoading = null
        loadingData = null
        setBusy()
    }

    /**
     * 向服务端确认已收到任务通知。
     */
    fun sendTaskNoticeAck(taskId: String) {
        // An empty taskId is skipped, with no network call.
        if (taskId.isEmpty()) {
            XHSLog.z(logTag2, "sendTaskNoticeAck: taskId 为空，跳过")
            return
        }
        // The request runs on IO. Failures are only logged, with no retry and no result returned
        // to the caller.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val resp = chatRepository.sendTaskNoticeAck(RequestTaskNoticeAck(taskId))
                XHSLog.r(scene, "sendTaskNoticeAck: taskId=$taskId, success=${resp.isSuccess()}")
            } catch (e: Exception) {
                XHSLog.j(scene, "sendTaskNoticeAck: taskId=$taskId, error=${e.message}", e)
            }
        }
    }

    /**
     * 更新自动滚动状态。
     */
    fun updateAutoScrollState(isAutoScroll: Boolean) {
        // Repeated calls with the current value return before logging.
        if (isAutoScroll == autoScrollEnabled) return
        XHSLog.r(logTag2, "updateAutoScrollState: isAutoScroll:$isAutoScroll")
        autoScrollEnabled = isAutoScroll
    }

    // ============ 分享模式 ============

    /**
     * 向对话列表插入分享提示卡片。
     */
    fun appendShareTipCard() {
        _messagesFlow.update { list ->
            val newList = list.toMutableList()
            newList.add(ChatShareTipData())
            // This is set inside the update lambda, which may run more than once under contention.
            // The assignment is idempotent. Each call still appends a new card, with no duplicate
            // check.
            hasShareTipCard = true
            newList
        }
    }

    /**
     * 构建 DR 执行统一请求体。
     */
    fun buildDeepResearchMessage(researchId: String, operation: String, internalMsgBeans: List<InternalMessageData>?): SendMessage {
        // This only builds the message. Each call gets a new UUID, trace id and timestamp, and
        // nothing is sent.
        val data = buildSendDataDefault(
            researchId = researchId,
            option = operation,
            internalMsgBeans = internalMsgBeans
        )
        return SendMessage(UpMessageEvent.DeepResearch.value, MessageBuilder.generateUUID(), SendContext(), data, TraceIdUtil.generateTraceId(), System.currentTimeMillis().toString(), "dots")
    }

    /**
     * 判断是否显示最后一条消息。
     */
    fun isShowLatestMessage(): Boolean {
        val isProcessing = messageDataHandler.isProcessing()
        val isRenderDisabled = !_isRenderEnabled.value
        // An empty list gives null here, so it counts as not a welcome message.
        val isWelcomeMessage = (_messagesFlow.value.lastOrNull() as? ChatAnswerText)?.isWelcome == true
        val isWelcomeMode = isLastDivider()
        XHSLog.r(logTag2, "isShowLastedMessage: isProcessing=$isProcessing isRenderDisabled=$isRenderDisabled isWelcomeMessage=$isWelcomeMessage isWelcomeMode=$isWelcomeMode isSubChat=$isSubChat")
        // The checks short-circuit, so hasShownMaxSeqIdMessage is evaluated only when every
        // earlier condition is false.
        return isProcessing || isRenderDisabled || isWelcomeMessage || isWelcomeMode || hasShownMaxSeqIdMessage()
    }

    /**
     * 移除所有 ChatDRRetryHint。
     */
    fun removeDRRetryHints() {
        // This removes every retry hint, not only the latest one.
        _messagesFlow.update { list -> list.filterNot { it is ChatDRRetryHint } }
    }

    /**
     * 移除 deep research 计划消息卡片。
     *
     * @param hintMessage 需要显示的提示文案；传 null / 空字符串表示不回填提示。
     */
    fun removeDRPlanningCard(hintMessage: String?) {
        XHSLog.r(drLogTag, "removeDRPlanningCard, hintMessage=$hintMessage")
        // The flag resets even when no planning card is found.
        isPlanMessageSent = false
        var removedIndex = -1
        _messagesFlow.update { list ->

            // 倒序查找，移除最后出现的执行卡片
            val idx = list.indexOfLast { it is ChatAnswerDRPlanningMessage }
            if (idx == -1) {
                return@update list
            }
            val planningMsg = list[idx] as? ChatAnswerDRPlanningMessage
            val researchId = planningMsg?.researchId.orEmpty()
            // This is captured from inside the update lambda. If the lambda retries, the value
            // from the final run wins.
            removedIndex = idx
            val newList = list.toMutableList()
            newList.removeAt(idx)
            // The hint takes the removed card's index, so list order is kept. Its researchId is
            // empty when the card had none.
            if (!hintMessage.isNullOrEmpty()) {
                newList.add(idx, ChatDRRetryHint("", DRTaskType.UNKNOWN, hintMessage, "", 0L, researchId))
            }
            newList
        }
        // The visibility event is sent only when a card was actually removed.
        if (removedIndex >= 0) {
            viewModelScope.launch {
                uiEventChannel.send(UiEvent.DRPlanningCardVisibility(false))
            }
        }
    }
}
