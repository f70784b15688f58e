package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.bean.RequestCheckoutOperateBean
import com.qualenex.diandian.bean.RequestCheckoutPayCallbackBean
import com.qualenex.diandian.config.SkillsGuideConfig
import com.qualenex.diandian.event.ChatMessagePatchBus
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.ChatParseUseCase
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChatViewModel(
    val enableCache: Boolean,
    val enableStreaming: Boolean,
    val isShareMode: Boolean,
    val entryChatId: String?,
    val isSubChat: Boolean,
    val pageSource: String,
    val pageSize: Int
) : ViewModel() {

    enum class HistoryLoadState {
        IDLE,
        LOADING,
        SUCCESS,
        ERROR
    }

    private val tag = "ChatViewModel"
    private val chatRepository = ChatRepository()
    private val chatParseUseCase = ChatParseUseCase(this)

    /**
     * The HistoryViewModel is created on first access, not with this ViewModel.
     */
    val historyViewModel: HistoryViewModel by lazy {
        HistoryViewModel()
    }
    /**
     * This is exposed as Lazy, so callers can check isInitialized() without building the manager.
     */
    val skillModeManager: Lazy<SkillModeManager> = lazy { SkillModeManager() }

    private var hasLoadedHistory = false
    private var isAutoScrollEnabled = false
    private var isKeyboardShown = false
    private var isSending = false
    private var isPageVisible = false
    private var isCleared = false
    private var hasPendingRequest = false
    var isInputEnabled = true

    private var lastActiveTime = 0L
    private var enterTime = 0L
    private var lastSendTime = 0L
    private var lastReceiveTime = 0L
    private var lastScrollTime = 0L

    private var lastMessageId: String? = null
    var chatId: String? = null
    var sessionKey: String? = null
    var activeSessionId: String = ""

    /**
     * The updater receives a block to run and decides when and where it runs.
     */
    private var stateUpdater: ((() -> Unit) -> Unit)? = null
    private var completionCallback: (() -> Unit)? = null
    private var collectJob: Job? = null
    private var cachedResult: Boolean? = null

    var selectedImages: List<ImageModel> = emptyList()

    private val _inputText = MutableStateFlow("")
    val inputText: StateFlow<String> = _inputText.asStateFlow()

    private val _messageList = MutableStateFlow<List<Any>>(emptyList())
    val messageList: StateFlow<List<Any>> = _messageList.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * This is created without a value, so observers receive nothing until the first state is set.
     */
    private val _historyLoadState: MutableLiveData<HistoryLoadState> = MutableLiveData()
    val historyLoadStateLive: LiveData<HistoryLoadState> = _historyLoadState

    val likedProductData = LikedProductData()
    val likeCapsuleState: StateFlow<LikeCapsuleState> = MutableStateFlow(LikeCapsuleState())

    private val messageJob: Job = Job()
    private val eventJob: Job = Job()

    val skillsGuideEvent = SingleLiveEvent<SkillsGuideConfig>()

    private val extraParams: Map<String, String> = mutableMapOf()

    private fun checkShareToken(data: ShareSession.ShareData, callback: (ApiResponse<Any>) -> Unit) {
        // The callback runs on the IO thread, not the main thread, so callers must switch threads
        // before touching views or calling LiveData setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val response = chatRepository.checkShareToken(data)
            callback(response)
        }
    }

    fun setStateUpdater(updater: (() -> Unit) -> Unit) {
        stateUpdater = updater
    }

    fun addMessageEventListener(event: (MessageEvent) -> Unit) {
        chatParseUseCase.addMessageEventListener(event)
    }

    fun hideLoading() {
        _isLoading.value = false
    }

    fun setKeyboardShown(shown: Boolean) {
        isKeyboardShown = shown
    }

    fun checkoutOperate(cardId: String, operation: String, opInfo: String) {
        // This runs on the main dispatcher. If the ViewModel is cleared first, the coroutine is
        // cancelled and no card refresh happens.
        viewModelScope.launch {
            val response = chatRepository.checkoutOperate(
                RequestCheckoutOperateBean(currentSessionId(), cardId, operation, opInfo)
            )
            if (response.isSuccess()) {
                // A successful response without checkoutCardJson leaves the card unchanged.
                response.data?.checkoutCardJson?.let { checkoutCardJson ->
                    try {
                        // The card model expects numeric status codes instead of status names
                        val json = checkoutCardJson
                            .replace("\"status\":\"ACTIVE\"", "\"status\":1")
                            .replace("\"status\":\"ORDER_FAILED\"", "\"status\":2")
                            .replace("\"status\":\"PAYING\"", "\"status\":3")
                            .replace("\"status\":\"PAID\"", "\"status\":4")
                            .replace("\"status\":\"CANCEL\"", "\"status\":5")
                        // Gson returns null for an empty string, so the null check keeps
                        // refreshCheckoutCard from getting a missing card. The replacements above
                        // only match the compact form with no space after the colon.
                        val content = Gson().fromJson(json, CheckoutCardContent::class.java)
                        if (content != null) {
                            refreshCheckoutCard(cardId, content)
                        }
                    } catch (e: Exception) {
                        // Any parse failure is only logged, and the card keeps its previous
                        // content.
                        XHSLog.e(tag, "checkoutOperate: parse checkoutCardJson failed", e)
                    }
                }
            } else {
                // On failure the card is not refreshed.
                XHSLog.w(tag, "checkoutOperate failed: $response")
            }
        }
    }

    fun resetLastActiveTime() {
        lastActiveTime = 0L
    }

    fun setAutoScrollEnabled(enabled: Boolean) {
        isAutoScrollEnabled = enabled
    }

    fun setCachedResult(result: Boolean?) {
        cachedResult = result
    }

    fun getProductCards(): List<ProductCard> {
        return likedProductData.productCards
    }

    fun setCompletionCallback(callback: () -> Unit) {
        completionCallback = callback
    }

    fun getProductIds(): List<String> {
        return likedProductData.productIds
    }

    fun setHasLoadedHistory(loaded: Boolean) {
        hasLoadedHistory = loaded
    }

    fun hideKeyboard() {
        viewModelScope.launch {
            uiEventChannel.send(UiEvent.HideKeyboard)
        }
    }

    fun notifyPaymentSuccess(cardId: String, orderId: String) {
        viewModelScope.launch {
            val response = chatRepository.checkoutPayCallback(
                RequestCheckoutPayCallbackBean(cardId, orderId, currentSessionId())
            )
            if (response.isSuccess()) {
                XHSLog.i(tag, "notifyPaymentSuccess: success")
                // 4 is the same code that "PAID" is mapped to in checkoutOperate, so the card is
                // marked paid without waiting for a new card JSON.
                updateCheckoutCardStatus(cardId, 4)
            } else {
                XHSLog.w(tag, "notifyPaymentSuccess failed: $response")
            }
        }
    }

    fun clearReplying() {
        hasPendingRequest = false
    }

    fun setSending(sending: Boolean) {
        isSending = sending
    }

    fun getMessageIdAt(position: Int): String? {
        // getOrNull turns an out-of-range position into a null element instead of an
        // IndexOutOfBoundsException.
        return ChatUtils.getMessageId(_messageList.value.getOrNull(position))
    }

    fun addTextEventListener(event: (String) -> Unit) {
        chatParseUseCase.addTextEventListener(event)
    }

    fun initChatMessagePatchObserver() {
        // Collection lasts until viewModelScope is cancelled when the ViewModel is cleared.
        // collectJob holds the most recently started collector.
        collectJob = viewModelScope.launch {
            ChatMessagePatchBus.events.collect { event ->
                handleChatMessagePatch(event)
            }
        }
    }

    // 2 while a checkout is pending, otherwise null
    private fun pendingCheckoutType(): Int? {
        return if (hasPendingCheckout()) 2 else null
    }
}
