package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.config.SkillsGuideConfig
import com.qualenex.diandian.model.ChatScrollEvent
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Type

// This file is one part of the ChatViewModel class. It holds the push-permission,
// keyboard, reconcile, auth-dispatch and delayed-loading actions, some of the fields
// and their getters. Properties declared here without a value are initialized in other parts.
// Members declared in other parts that this code uses:
//   suspend fun loadLatestSegments(): List<Any>?
//   fun updateFlags(isLoading: Boolean, ...)  (second Boolean has a default)
//   val renderListFlow: MutableStateFlow<List<Any>>
//   val isAvailable: Boolean
//   val uiEventChannel: Channel<UiEvent>
//   val chatCache (lazily created, has isEmpty())
//   fun chatIdInUse(): String?
//   fun hasPendingSend(): Boolean
//   fun isInDraftState(): Boolean
//   fun setAskLoading(chatId: String)
//   fun onPushPermissionGranted(), fun onPushPermissionFailed(response)
//   fun onTaskPushPermissionGranted(), fun onTaskPushPermissionFailed(response)
//   enum class HistoryLoadState
class ChatViewModel() : ViewModel() {
    private var isHistoryLoading = false
    private var sessionStartTime = 0L
    private var lastSendTime = 0L
    private var lastReceiveTime = 0L
    private var isSubChat: Boolean = false

    var currentChatId: String? = null

    var lastMessageId: String? = null

    private var isDraftMode = false

    val isEmbedded: Boolean
    private val isFromPush: Boolean
    private val isFromShare: Boolean
    private val initialQuery: String?
    private val autoSend: Boolean
    val source: String
    private val initialChatId: String?

    var draftText: String
    var inputText: String

    private val _inputTextFlow = MutableStateFlow("")
    val inputTextFlow = _inputTextFlow.asStateFlow()

    private val pageSource: String
    private val messageListType: Type
    private val scene: String
    private val skillModeManagerLazy: Lazy<SkillModeManager>
    private val chatRepository: ChatRepository
    private val downMessageHandler: (List<DownMessage>) -> Unit

    val messageList: StateFlow<List<Any>>
    val scrollEvent: LiveData<ChatScrollEvent>
    val authRequired: LiveData<Boolean>

    private lateinit var requestId: String

    private val historyLoadState: MutableLiveData<HistoryLoadState>
    val skillsGuideConfig: LiveData<SkillsGuideConfig>
    private val _authRequired = MutableLiveData(false)
    private val orderCreateFailed: MutableLiveData<OrderCreateFailedData>
    private val _paymentRequestInfo: MutableLiveData<PaymentRequestInfo>
    val paymentRequestInfo: LiveData<PaymentRequestInfo>
    private val authDispatcher: XhsDataAuthDispatcher
    val textList: LiveData<List<String>>
    private val paramMap: Map<String, String>

    fun openPushPermission(pushEnabled: Boolean) {
        // The repository call runs on IO. Callbacks are switched to Main because they touch UI
        // state.
        viewModelScope.launch(Dispatchers.IO) {

            val response = chatRepository.openPushPermission(pushEnabled)

            // A null success counts as failure.
            if (response.success == true) {
                withContext(Dispatchers.Main) {
                    onPushPermissionGranted()
                }
                // The preference is stored only after the server accepts the change, and after the
                // UI callback has run on Main.
                Settings.setDeepResearchPushEnabled(pushEnabled)
            } else {
                withContext(Dispatchers.Main) {
                    onPushPermissionFailed(response)
                }

                // When the response carries no msg, a fixed fallback text is logged instead.
                XHSLog.debugAppLog(
                    scene,
                    "loadPushPermission() fail, msg=${response.msg ?: "请求失败"}"
                )
            }
        }
    }

    fun showKeyboard() {
        viewModelScope.launch {
            uiEventChannel.send(UiEvent.ShowInputAndKeyboard)
        }
    }

    fun getClientChatId(): String? {
        return if (isInDraftState() && draftText.isEmpty()) inputText else null
    }

    fun scheduleAsyncReconcile() {
        viewModelScope.launch {
            // A null result aborts silently, leaving the current list untouched.
            val latest = loadLatestSegments() ?: return@launch
            // The load suspends, so the chat may have switched meanwhile. Results are applied only
            // if the chat in use still equals requestId. requestId is lateinit, so reading it
            // before it is assigned throws.
            if (chatIdInUse() != requestId) {
                XHSLog.infoAppLog(scene, "scheduleAsyncReconcile: chatId drift, abort. now=${chatIdInUse()} target=$requestId")
                return@launch
            }
            // Merges only when nothing is being sent, isAvailable is false and the cache holds
            // entries. Otherwise the loaded segments are dropped.
            if (!hasPendingSend() && !isAvailable && !chatCache.isEmpty()) {
                // Keep messages that are still unsent on top of the freshly loaded list.
                val merged = latest.toMutableList()
                val pendingEntities = renderListFlow.value.filter {
                    ChatUtils.isUnsentMessage(it)
                }
                // Unsent entries go after the loaded ones, keeping their current relative order.
                // For example, 10 loaded segments plus 2 unsent give 12 entries with the unsent
                // two last.
                merged.addAll(pendingEntities)
                // Gaps are applied to the whole merged list before selected products are cleared
                // and the result is published.
                ChatUtils.applyTextGap(merged)
                isSubChat = true
                renderListFlow.value = ChatUtils.clearSelectedProducts(merged)
                // The loading flag is cleared only after the new list has been published.
                updateFlags(isLoading = false)
                XHSLog.infoAppLog(scene, "scheduleAsyncReconcile: done, latest=${latest.size} pending=${pendingEntities.size}")
            } else {
                XHSLog.infoAppLog(scene, "scheduleAsyncReconcile: state changed, abort")
            }
        }
    }

    fun delayShowAskLoading(chatId: String) {
        viewModelScope.launch {
            // This runs in viewModelScope, so clearing the ViewModel within 2000 ms cancels it and
            // the loading state is never set.
            delay(2000)
            withContext(Dispatchers.Main){
                setAskLoading(chatId)
            }
        }
    }

    fun openTaskPushPermission(pushEnabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {

            val response = chatRepository.openTaskPushPermission(pushEnabled)

            if (response.success == true) {
                withContext(Dispatchers.Main) {
                    onTaskPushPermissionGranted()
                }
                // As with the deep-research push, the setting is saved only on success, after the
                // Main-thread callback.
                Settings.setTaskPushEnabled(pushEnabled)
            } else {
                withContext(Dispatchers.Main) {
                    onTaskPushPermissionFailed(response)
                }

                XHSLog.debugAppLog(
                    scene,
                    "openTaskPushPermission() fail, msg=${response.msg ?: "请求失败"}"
                )
            }
        }
    }

    fun scheduleAuthDispatch(dataJson: String) {
        authDispatcher.schedule(dataJson)
    }

    fun dispatchAuth() {
        authDispatcher.dispatch()
    }

    fun isSubChat(): Boolean {
        return isSubChat
    }
}
