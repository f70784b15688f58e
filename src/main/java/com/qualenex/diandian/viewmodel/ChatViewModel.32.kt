package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.usecase.XhsDataAuthPayload
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class ChatViewModel : ViewModel() {
    private val enableCache: Boolean
    private val enableStreaming: Boolean
    private val expandSessionId: String?
    private val sessionKey: String
    private val initialQuery: String?
    private val pageSize: Int

    private val inputTextFlow: MutableStateFlow<String>
    private val titleFlow: MutableStateFlow<String>
    val titleStateFlow: StateFlow<String>

    /**
     * These are created on first access through their getters, not when the ViewModel is built.
     */
    private val sugInfoViewModelLazy: Lazy<SugInfoViewModel>
    private val topicViewModelLazy: Lazy<TopicViewModel>
    private val skillModeManagerLazy: Lazy<SkillModeManager>
    private val chatRepository: ChatRepository
    private val chatCacheLazy: Lazy<*>
    private val chatParseUseCase: ChatParseUseCase
    val taskChatNoticeFlow: StateFlow<TaskChatNoticeResponse>
    val historyLoadState: MutableLiveData<HistoryLoadState>
    private val likedProductData: LikedProductData
    val uiEventFlow: Flow<UiEvent>
    val clarifyMsgIdLive: MutableLiveData<String>
    private val authDispatcher: XhsDataAuthDispatcher

    /* ===================================================================
    * Skill 技能包列表相关
    * =================================================================== */

    /**
     * 技能包列表响应LiveData
     */
    val skillPackageList: LiveData<SkillPackageListResponse>

    private var deepResearchMode = false
    private var buildSendMessage = false
    private var isDraftMode = false
    private var isPlanMessageSent = false
    private var hasLoadedHistory = false
    private var lastMessageTime = 0L
    private var loadingCount = 0
    private var currentTraceId: String? = null
    private var replyToken: String? = null
    private var skillSessionId: String? = null
    var isProcessing: Boolean = false
    private var cachedResult: Boolean? = null
    private var autoSendFlag = false

    val hasStreamingFinalWorkflow: Boolean
        get() {
            // Reads hasLoadedHistory, and no other state feeds this value.
            return hasLoadedHistory
        }

    private suspend fun processInput(input: String) {
        chatParseUseCase.processInput(input)
    }

    fun getSkillModeManager(): SkillModeManager = skillModeManagerLazy.value

    val isInDraftMode: Boolean
        get() = isDraftMode

    fun fetchSkillPackageList() {
        // Runs on Dispatchers.IO, so the result must go out through postValue; setValue is allowed
        // only on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            chatRepository.getPackageList().let {
                // On failure or an empty body only an error is logged, and observers keep whatever
                // list was posted before.
                if (it.isSuccess && it.data != null) {
                    // The non-null check above is what lets this !! pass.
                    val packageListData = it.data!!
                    XHSLog.infoAppLog(
                        scene,
                        "fetchSkillPackageList: success, packageList=${packageListData.packageList.size}, myPackageList=${packageListData.myPackageList.size}"
                    )
                    skillPackageListLive.postValue(packageListData)
                } else {
                    XHSLog.errorAppLog(scene, "fetchSkillPackageList: failed, code=${it.code}")
                }
            }
        }
    }

    fun getCurrentChatId(): String? = skillSessionId

    val hasPendingRequests: Boolean
        get() {
            // Any count above zero means a request is still outstanding; zero or below reads as
            // idle.
            return loadingCount > 0
        }

    val scrollToBottomEnabled: Boolean
        get() = autoSendFlag

    val hasSentPlanMessage: Boolean
        get() = isPlanMessageSent

    fun queryUserBanStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            chatRepository.queryUserBan().let { result ->
                if (result.isSuccess) {
                    // A success with no body writes nothing, so ChatCache keeps its earlier ban
                    // values.
                    result.data?.let { userBanBean ->
                        ChatCache.pending =
                            userBanBean.banStatus
                        ChatCache.pendingId =
                            userBanBean.toastMessage
                        XHSLog.infoAppLog(
                            scene,
                            "queryUserBanStatus: banStatus=${userBanBean.banStatus}, toastMessage=${userBanBean.toastMessage}"
                        )
                    }
                } else {
                    // A failed request leaves ChatCache untouched.
                    XHSLog.errorAppLog(scene, "queryUserBanStatus: 请求失败 code=${result.code}")
                }
            }
        }
    }

    val isBuildingSendMessage: Boolean
        get() = buildSendMessage

    val sugInfoViewModel: SugInfoViewModel
        get() = sugInfoViewModelLazy.value

    /**
     * Null means no result has been stored yet, which is distinct from a stored false.
     */
    fun getLastSuccess(): Boolean? = cachedResult

    fun isProductLiked(productId: String): Boolean = likedProductData.contains(productId)

    val topicViewModel: TopicViewModel
        get() = topicViewModelLazy.value

    val isInterrupted: Boolean get() = deepResearchMode

    private fun addRenderMessage(message: Any?, mode: MessageUpdateMode, msgId: String?, index: Int?) {
        // viewModelScope uses the main dispatcher by default, so the update runs there. This call
        // returns before the update is applied, and the update is dropped if the ViewModel is
        // cleared first.
        viewModelScope.launch {
            updateRenderMessage(message, mode, msgId, index)
        }
    }

    fun hasMessage(msgId: String): Boolean = containsMessage(msgId)

    val authPayloadLiveData: LiveData<XhsDataAuthPayload> get() = authDispatcher.payload

    fun sendTaskProgressAck(
        researchId: String,
        name: String,
        current: Int,
        total: Int,
        msgId: String,
        position: Int
    ) {
        // Fire-and-forget on IO: callers get no result, and the ack is cancelled with
        // viewModelScope when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            doSendTaskProgressAck(researchId, name, current, total, msgId, position)
        }
    }

    companion object {}

    enum class HistoryLoadState {
        IDLE,
        LOADING,
        SUCCESS,
        ERROR
    }

    object InterruptTiming

    data class LatestSegmentResult(
        val list: List<Any>,
        val isSuccess: Boolean,
        val chatId: String
    )
}
