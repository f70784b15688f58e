package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.common.config.InputTypeManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderOperationEnum
import com.qualenex.diandian.godcamera.preference.GodCameraPreference
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.settlement.variants.RebekaVariantSwitchEvent
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel : ViewModel() {

    private var pendingMagicPlayId: String? = null

    var sessionKey: String? = null
        private set

    private var isSubChat: Boolean = false
    lateinit var pageSource: String
    private var initialQuery: String? = null

    var draftText: String = ""

    private val _inputTextFlow = MutableStateFlow("")
    val inputTextState: StateFlow<String> = _inputTextFlow

    val titleState: StateFlow<String> = MutableStateFlow("")

    /** 日志 tag */
    lateinit var logTag: String

    /** UI 效果事件 Channel */
    private val uiEventChannel = Channel<UiEvent>(Channel.BUFFERED)

    private lateinit var chatRepository: ChatRepository

    private lateinit var messageDataHandler: ChatMessageDataHandler

    private val messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    private var loadJob: Job? = null
    private var currentIndex: Int = 0

    fun updateMessageCollectState(
        msgId: String,
        isCollect: Boolean,
        targetCollectId: String?,
        newCollectId: String?,
        destonic: Boolean
    ) {
        // update may rerun this lambda if another writer changes the list first, so it only maps
        // and has no side effects. If no element matches msgId, the list keeps the same contents.
        messagesFlow.update { list ->
            list.map { element ->
                when {
                    element is ChatAnswerRichText && element.msgId == msgId -> {
                        // An element with no collectId takes targetCollectId when destonic is set.
                        // Otherwise it changes only when its collectId equals targetCollectId, and
                        // then it moves to newCollectId. Any other collectId leaves it unchanged.
                        if (element.collectId.isNullOrBlank() && destonic) {
                            element.copy(
                                collect = isCollect, collectId = targetCollectId
                            )
                        } else if (element.collectId == targetCollectId) {
                            element.copy(
                                collect = isCollect, collectId = newCollectId
                            )
                        } else element
                    }

                    // Same rule as for ChatAnswerRichText.
                    element is ChatAnswerTaskRichText && element.msgId == msgId -> {
                        if (element.collectId.isNullOrBlank() && destonic) {
                            element.copy(collect = isCollect, collectId = targetCollectId)
                        } else if (element.collectId == targetCollectId) {
                            element.copy(collect = isCollect, collectId = newCollectId)
                        } else element
                    }

                    // Same rule as for ChatAnswerRichText.
                    element is ChatAnswerTask && element.msgId == msgId -> {
                        if (element.collectId.isNullOrBlank() && destonic) {
                            element.copy(
                                collect = isCollect, collectId = targetCollectId
                            )
                        } else if (element.collectId == targetCollectId) {
                            element.copy(
                                collect = isCollect, collectId = newCollectId
                            )
                        } else element
                    }

                    else -> element
                }
            }
        }
    }


    fun loadMoreHistory(seqId: Int) {
        XHSLog.infoAppLog(logTag, "loadMoreHistoryBySeqId: seqId:" + seqId)

        // The list is emptied before the history request, so the callback's appendMessages starts
        // from an empty list.
        messagesFlow.value = emptyList()
        getHistoryViewModel().loadMoreHistoryBySeqId(seqId) { list: List<Any?>, empty: Boolean, final: Boolean, drLoadingVisible: Boolean ->
            appendMessages(list, empty, final, drLoadingVisible)
            getVisibleLiveData().postValue(true)
        }
    }

    fun replaceMessage(old: Any, new: Any) {
        messagesFlow.update { list ->
            val mutableList = list.toMutableList()
            // indexOf matches by equals, so only the first equal element is replaced. If nothing
            // is equal, the list is unchanged.
            val index = mutableList.indexOf(old)
            if (index != -1) mutableList[index] = new
            mutableList
        }
    }

    /** 通过 msgId 直接替换消息，不依赖对象相等 */
    fun replaceMessage(newMessage: Any) {
        val msgId = ChatUtils.instance.getMessageId(newMessage)
        // A null or blank msgId could match unrelated messages without ids, so the replace is
        // skipped.
        if (msgId.isNullOrBlank()) {
            XHSLog.warnAppLog(
                logTag,
                "replaceMessage: 消息无 msgId，跳过 type=${newMessage::class.java.simpleName}"
            )
            return
        }
        messagesFlow.update { list ->
            val mutableList = list.toMutableList()
            // Only the first element with this msgId is replaced. Any later duplicates keep their
            // old value.
            val index = mutableList.indexOfFirst { ChatUtils.instance.getMessageId(it) == msgId }
            if (index == -1) {
                XHSLog.warnAppLog(logTag, "replaceMessage: msgId=$msgId 在列表中未找到，跳过")
            } else {
                XHSLog.infoAppLog(
                    logTag,
                    "replaceMessage: index=$index ${list[index]::class.java.simpleName} -> ${newMessage::class.java.simpleName} msgId=$msgId"
                )
                mutableList[index] = newMessage
            }
            mutableList
        }
    }

    /**
     * 替换消息；若为神相机结果且列表中有对应的 loading 消息，
     * 先把 loading 标记为快进，2 秒后再替换为结果
     */
    fun replaceMessageWithFastForward(message: Any) {
        val isGodCameraResult = message is ChatAnswerGodCameraSingleResult ||
            message is ChatAnswerGodCameraGridResult ||
            message is ChatAnswerGodCameraScrollResult
        val msgId = ChatUtils.instance.getMessageId(message)
        // Only god-camera results with a non-null msgId look for a matching loading item. The
        // lookup reads a snapshot of the current list.
        val loading = if (isGodCameraResult && msgId != null) {
            messagesFlow.value.firstOrNull {
                it is ChatAnswerGodCameraLoading && it.msgId == msgId
            } as? ChatAnswerGodCameraLoading
        } else null

        if (loading != null) {
            // The loading copy keeps its msgId, so the delayed replaceMessage(message) finds it by
            // msgId and swaps in the result. The coroutine runs in viewModelScope, so if the
            // ViewModel is cleared during the 2000 ms wait, the result, the saved msgId and
            // updateFlags are all skipped.
            replaceMessage(loading.copy(fastForward = true))
            viewModelScope.launch {
                delay(2000L)
                replaceMessage(message)
                // An empty msgId is never saved to GodCameraPreference.
                loading.msgId.takeIf { it.isNotEmpty() }?.let {
                    GodCameraPreference.instance.saveMsgId(it)
                }
                updateFlags(true)
            }
        } else {
            replaceMessage(message)
            updateFlags(true)
        }
    }

    private var lastUpdateTime: Long = 0
    private var firstMessageTime: Long = 0
    var skillSessionId: String? = null


    /** 显示 loading 的开始时间戳 */
    @JvmField
    var loadingStartTime: Long = 0

    private var isPlanMessageSent: Boolean = false

    /** 对话 id */
    var chatId: String? = null

    /** 上报聊天页热启动曝光 */
    fun reportHotShow() {
        // A lastUpdateTime of 0 means there is nothing to report, so no tracking event is sent.
        if (lastUpdateTime != 0L) {
            val hotshowLogId = InputTypeManager.consumeImpressionPushId()
            // 300000 ms is 5 minutes. A longer gap since lastUpdateTime is reported as inactive.
            val isInactive = System.currentTimeMillis() - lastUpdateTime > 300000
            // Push has priority, then an active share session, then "main_page".
            val animType =
                if (InputTypeManager.consumeChatShowFromPush()) "push" else if (ShareSession.isSessionStarted()) "share_diandian" else "main_page"
            UBATrackerUtils.chatHotShow(
                Utils.instance.getThemeName(), isInactive, animType, hotshowLogId, pageSource
            )
            resetLastTime()
        }
    }

    fun getActiveResearchId(): String? {
        val dp = messagesFlow.value.filterIsInstance<ChatAnswerDRPlanningMessage>().firstOrNull()

        // Only the first planning message counts. Its status must be 1, 2 or 3 and its researchId
        // non-empty. Otherwise the first clarify card's non-empty researchId is used, else null.
        if (dp != null && dp.drStatus in 1..3 && dp.researchId.isNotEmpty()) {
            return dp.researchId
        }

        val clarifyCard = messagesFlow.value.filterIsInstance<ChatAnswerClarifyCard>().firstOrNull()
        return if (clarifyCard?.researchId?.isNotEmpty() == true) {
            clarifyCard.researchId
        } else null
    }

    /** 动画结束后是否需要显示loading */
    private var isConnected = false

    /** 当前正在展开 sku 选择的 checkout 卡片消息 id */
    var activeCheckoutCardId: String? = null

    private var originalSkuId: String? = null


    /**
     * 在动画结束后检查并显示loading
     * 如果isConnected为true且当前正在处理消息，则在动画完成后显示loading
     */
    fun checkAndShowLoadingAfterAnimation() {
        XHSLog.infoAppLog(
            logTag,
            "checkAndShowLoadingAfterAnimation: shouldShowLoadingAfterAnimation=$isConnected, isProcessing=${messageDataHandler.isProcessing()}"
        )
        // isConnected is cleared on both branches, so each call acts on it once. Without loading,
        // the loading state is also cleared.
        if (isConnected && messageDataHandler.isProcessing()) {
            isConnected = false
            loadingStartTime = System.currentTimeMillis()
            XHSLog.infoAppLog(logTag, "checkAndShowLoadingAfterAnimation: 显示loading")
        } else {
            isConnected = false
            XHSLog.infoAppLog(logTag, "checkAndShowLoadingAfterAnimation: 不显示loading")
            clearLoadingState()
        }
    }


    /**
     * 处理 SKU 多选/反选事件
     * @param cardId 卡片消息 id，用于定位要更新的卡片
     * @param skuId 被点击的 SKU
     * @param check 视图层已切换后的最新勾选状态（true=已勾，false=已取消)
     */
    fun onSkuCheckToggle(cardId: String, skuId: String, check: Boolean) {
        // An unknown cardId is ignored without logging.
        val card = findCheckoutCardById(cardId) ?: return
        XHSLog.infoAppLog(logTag, "handleSkuCheckToggle: cardId=$cardId, skuId=$skuId, checked=$check")
        // The whole sku list is sent, with only the clicked sku's check changed. Example: A
        // checked and B unchecked, then a click on B with check=true sends
        // [{"sku_id":"A","check":true},{"sku_id":"B","check":true}].
        val skusJson = Gson().toJson(card.content.skus.map { sku ->
            mapOf(
                "sku_id" to sku.id, "check" to if (sku.id == skuId) check else sku.checked
            )
        })
        checkoutOperate(cardId, OrderOperationEnum.SELECT_SKU.value, skusJson)
    }

    /**
     * 处理 variant 切换事件，更新下单卡片中被替换的 sku
     * @param event 切换事件，带原 sku_id 与切换后的 sku_id
     */
    fun handleVariantSwitch(event: RebekaVariantSwitchEvent) {
        if (event.sessionId != originalSkuId) return
        XHSLog.infoAppLog(
            logTag,
            "handleVariantSwitch: originalSkuId=${event.originalSkuId}, curSkuId=${event.curSkuId}"
        )

        // 使用当前正在操作的卡片 id，没有则跳过
        val cardId = activeCheckoutCardId ?: return

        val card = findCheckoutCardById(cardId) ?: return


        checkoutCardTracker().onVariantSwitch(cardId)

        // The original sku id is swapped for curSkuId and every checked flag is kept. Example:
        // skus A, B with originalSkuId=B and curSkuId=C send ids A, C.
        val skusJson = Gson().toJson(card.content.skus.map { sku ->
            mapOf(
                "sku_id" to if (sku.id == event.originalSkuId) event.curSkuId else sku.id,
                "check" to sku.checked
            )
        })
        checkoutOperate(cardId, OrderOperationEnum.SELECT_SKU.value, skusJson)
    }

    private lateinit var suggestionsLiveData: LiveData<List<String>>

    private lateinit var chatAnswerCardsLazy: Lazy<MutableLiveData<List<Any>>>

    lateinit var collectJob2: Job

    private val orderCreateFailedLiveData = MutableLiveData<OrderCreateFailedData>()

    private val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo>()

    val paymentRequestData: LiveData<PaymentRequestInfo> = paymentRequestLiveData

}
