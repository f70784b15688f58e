package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.DRTaskProgressStatus
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.bean.WelcomeQueryReqBean
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatDivider
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ChatWelcomeQueryItem
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LocationHintType
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatWelcomeQueryUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ChatViewModel : ViewModel() {

    var lastUpdateTime: Long

    var pendingInput: String?

    var pendingExtra: String?

    var isPlanMessageSent: Boolean

    val enableCache: Boolean

    val enableStreaming: Boolean

    val enableHistory: Boolean

    val sourceParam: String?

    val isShareMode: Boolean

    val logTag: String

    val extraParam: String?

    val sceneType: Int

    val _draftTextFlow: MutableStateFlow<String>

    val _titleFlow: MutableStateFlow<String>

    val titleStateFlow: StateFlow<String>

    private val logTag2: String

    private val drLogTag: String

    val extra: Lazy<*>

    val channel: Lazy<*>

    val skillModeManager: Lazy<SkillModeManager>

    private val chatRepository: ChatRepository

    val chatCache: Lazy<*>

    var chatId: String

    private val _renderListFlow: MutableStateFlow<List<Any>>

    val likeCapsuleState: StateFlow<LikeCapsuleState>

    val eventChannel: Channel<String>

    val _statusLiveData: MutableLiveData<Boolean>

    val paymentRequestInfo: LiveData<PaymentRequestInfo>

    val textListLiveData: LiveData<List<String>>

    val extraMap: Map<String, String>

    /**
     * Fallback for a deep-research task that may have ended while the app was in the background.
     * History is refetched only when the top bar still shows IN_PROGRESS and the server reports
     * COMPLETED, PAUSED_FAILED or STOPPED_RISK. Every other path just logs and returns.
     */
    fun checkDRStatusOnResume() {
        if (!isDRStatusCheckEnabled()) {
            XHSLog.r(drLogTag, "checkDRStatusOnResume: 开关未开启，跳过兜底逻辑")
            return
        }

        // 1. 检查 lastUpdateTime
        if (lastUpdateTime == 0L) return
        // A lastUpdateTime of 0 means no update was recorded, so the check above returns first.
        // Example: lastUpdateTime 10_000 and now 45_000 give 35_000 ms, which passes the 30_000 ms
        // threshold.
        val now = System.currentTimeMillis()
        val duration = now - lastUpdateTime
        XHSLog.r(drLogTag, "checkDRStatusOnResume: 切后台时长=${duration}ms")

        if (duration < 30_000L) {
            XHSLog.r(drLogTag, "checkDRStatusOnResume: duration: ${duration}ms, 小于阈值，无需检查")
            return
        }

        // 2. duration >= 30s，执行兜底逻辑
        viewModelScope.launch(Dispatchers.Default) {
            // An exception from the delay, the request or the sync is only logged, so a failed
            // fallback leaves the list untouched.
            try {
                XHSLog.r(drLogTag, "checkDRStatusOnResume: 先延迟一段时间，等待长链接续推返回")
                // 2.1 先延迟一段时间，等待长链接续推返回
                delay(3000L)

                // 2.2 检查当前是否存在DR Loading卡片
                val currentList = _renderListFlow.value
                val loadingMessages = currentList.filterIsInstance<ChatAnswerDRPlanningMessage>()

                if (loadingMessages.isEmpty()) {
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: 当前无DR Loading卡片，无需检查")
                    return@launch
                }

                // The list was checked non-empty, and only the newest planning card is reported.
                val loadingMsg = loadingMessages.last()
                XHSLog.r(drLogTag, "checkDRStatusOnResume: 当前存在DR Loading卡片，researchId=${loadingMsg.researchId}，开始拉取最新状态")

                // 2.3 再次确认状态
                if(topBarMessage == null) {
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: currentTopbar == null, return")
                    return@launch
                }

                // 2.4 请求执行信息，获取最新状态
                val request = RequestTaskProgressBean(currentSessionKey())
                val response =  chatRepository.queryTaskProgress(request)
                if(!response.isSuccess()) {
                    XHSLog.h(drLogTag, "checkDRStatusOnResume: 接口请求失败")
                    return@launch
                }

                val drTaskProgress = response.data?.drTaskProgress
                if(drTaskProgress != null) {
                    val newStatus = drTaskProgress.status
                    // This is read again after the suspending request. If topBarMessage became
                    // null meanwhile, the comparison fails and nothing is synced.
                    val oldStatus = topBarMessage?.status
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: 状态对比 old=$oldStatus, new=$newStatus")

                    // 3. 状态对比
                    if (oldStatus == DRTaskProgressStatus.IN_PROGRESS.value &&
                        (newStatus == DRTaskProgressStatus.COMPLETED.value ||
                                newStatus == DRTaskProgressStatus.PAUSED_FAILED.value ||
                                newStatus == DRTaskProgressStatus.STOPPED_RISK.value)
                    ) {

                        // 4. seqId 判断
                        if (drTaskProgress.seqId == null || drTaskProgress.seqId == 0) {
                            // A null or zero seqId gives no point to fetch history from, so the
                            // sync is skipped.
                            XHSLog.r(drLogTag, "checkDRStatusOnResume: seqId = 0，跳出不拉取执行")
                            return@launch
                        }

                        // 5. 触发历史记录拉取
                        XHSLog.r(drLogTag, "checkDRStatusOnResume: 状态发生变更，触发拉取历史记录，seqid: ${drTaskProgress.seqId}")
                        // syncDrTaskHistory runs on the main thread, while the delay and the
                        // network request stay on Dispatchers.Default.
                        withContext(Dispatchers.Main) {
                            syncDrTaskHistory(drTaskProgress)
                        }
                    } else {
                        XHSLog.r(drLogTag, "checkDRStatusOnResume: 状态对比失败，不需要拉取")
                    }
                } else {
                    XHSLog.r(drLogTag, "checkDRStatusOnResume: failed drTaskProgress == null")
                }

            } catch (e: Exception) {
                XHSLog.j(drLogTag, "checkDRStatusOnResume: 异常", e)
            }
        }
    }

    fun hasOpenLocationHint(): Boolean = _renderListFlow.value.any { it is ChatOpenLocationHint }

    fun loadWelcome() {
        XHSLog.r(logTag2, "loadWelcome: 新建对话，请求欢迎语")
        viewModelScope.launch(Dispatchers.Default) {
            val result = chatRepository.welcomeQuery(WelcomeQueryReqBean())
            XHSLog.r(logTag2, "loadWelcome: isSuccess=${result.isSuccess()}, data=${result.data}")
            if (result.isSuccess() && result.data != null) {
                // The !! relies on the null check just above. A failed result and null data both
                // lead to showWelcomeFailure.
                val welcomeItems = ChatWelcomeQueryUtils.buildChatItems(result.data!!, "sub")
                // 切主线程更新UI
                withContext(Dispatchers.Main) {
                    applyWelcomeItems(welcomeItems)
                }
            } else {
                withContext(Dispatchers.Main) {
                    showWelcomeFailure()
                }
            }
        }
    }

    /**
     * 根据最后一条有效消息（忽略占位、耗时、欢迎类）刷新引导卡片按钮的隐藏状态：
     * 仅当该消息就是最后一张 [ChatAnswerDeepResearchGuide] 时保留其按钮，其余引导卡片隐藏按钮。
     */
    fun updateDeepResearchGuideButtonVisibility() {
        // MutableStateFlow.update may run this block more than once if another writer changes the
        // list concurrently. The cache write below can then repeat for the same message.
        _renderListFlow.update { current ->
            val lastMessage = current
                .asReversed()
                .firstOrNull { item ->
                    when (item) {
                        is LoadingData -> false
                        is ChatPlaceholder -> false
                        is ChatTime -> false
                        is ChatWelcomeQueryItem -> false
                        is ChatDivider -> false
                        is ChatAnswerText -> !item.isWelcome && !item.isLocalGuide
                        else -> true
                    }
                }

            val guideModels = current.filterIsInstance<ChatAnswerDeepResearchGuide>()
            // Returning the same list leaves the flow as it is. A StateFlow does not emit a value
            // equal to its current one.
            if (guideModels.isEmpty()) return@update current
            val lastGuideCard = guideModels.lastOrNull()
            val shouldLastGuideShowButton = lastGuideCard != null &&
                lastMessage is ChatAnswerDeepResearchGuide &&
                lastMessage.msgId == lastGuideCard.msgId
            XHSLog.r(
                drLogTag,
                "updateDeepResearchGuideButtonVisibility: guideCardsCount=${guideModels.size}, " +
                    "lastGuideCardMsgId=${lastGuideCard?.msgId}, actualLastMessageType=${lastMessage?.javaClass?.simpleName}, " +
                    "shouldLastGuideShowButton=$shouldLastGuideShowButton"
            )
            current.map { item ->
                if (item is ChatAnswerDeepResearchGuide) {
                    // A card whose button is already hidden stays hidden, even if it becomes the
                    // last message again.
                    val want = shouldLastGuideShowButton && item.msgId == lastGuideCard?.msgId && !item.isButtonHidden
                    // Unchanged cards are returned as they are. Only cards whose visibility flips
                    // are copied and written to ChatMessageCache under the current session key.
                    if (!item.isButtonHidden == want) {
                        item
                    } else {
                        item.copy(isButtonHidden = !want).also { ChatMessageCache.updateMessage(currentSessionKey(), item.msgId, it) }
                    }
                } else {
                    item
                }
            }
        }
    }

    fun hasAppPermissionHint(): Boolean = _renderListFlow.value.any {
        // Unlike hasOpenLocationHint, only hints of type APP_PERMISSION count here.
        it is ChatOpenLocationHint && it.type == LocationHintType.APP_PERMISSION
    }
}
