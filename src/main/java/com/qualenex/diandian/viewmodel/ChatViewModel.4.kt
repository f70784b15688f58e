package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatWelcomeQueryItem
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.settlement.pay.cashierselect.RebekaPayMethodSwitchEvent
import com.qualenex.diandian.settlement.pay.entity.buildPayWayKey
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.lang.reflect.Type

open class ChatViewModel : ViewModel() {
  var lastMessageTime: Long = 0L
  var lastMessageTime2: Long = 0L
  var currentTaskId: String? = null
  var lastAckTime = 0L
  var lastActivityTime = 0L
  // 跟踪当前正在 loading 的卡片数量
  var loadingCount = 0
  var longLinkClient: LongLinkClient? = null
  var isConnected = false
  // 记录 loading 开始时间
  var loadingStartTime: Long = 0L
  /**
   * TypeToken keeps the List element type, which would otherwise be erased at runtime, so Gson can
   * build InternalMessageData items.
   */
  val responseType: Type = object : TypeToken<List<InternalMessageData>>() {}.type

  var loadJob: Job? = null

  val enableStreaming: Boolean = false

  var isStreamingEnabled: Boolean = false

  val enableCache: Boolean = false

  // 是否分享模式
  val isShareMode: Boolean = false

  val sessionKey: String? = null

  val isSubChat: Boolean = false
  var draftText = ""

  val inputTextFlow = MutableStateFlow("")
  val inputText: StateFlow<String> = inputTextFlow.asStateFlow()

  val pageSource: String = ""
  val pageSize = 0

  val logTag2: String = "ChatViewModel"
  val drLogTag: String = "ChatViewModel_DR"

  var activeLatestSegmentCursor: String? = null
  var activeLatestSegmentSkillSessionId: String? = null
  var pendingTaskId: String? = null
  // 支付方式切换时记录当前会话号, 防止其他会话的事件被误处理
  var originalSkuId: String? = null
  // 当前展示结算卡的 ID
  var activeCheckoutCardId: String? = null
  val chatCacheLazy: Lazy<ChatMessageDataHandler> = lazy { ChatMessageDataHandler(sessionKey) }
  val historyViewModelLazy: Lazy<HistoryViewModel> = lazy { HistoryViewModel() }
  val chatRepository: ChatRepository = ChatRepository()
  val checkoutCardTrackerLazy: Lazy<CheckoutCardTracker> = lazy { CheckoutCardTracker() }

  // 当前消息列表
  val messagesFlow = MutableStateFlow<List<Any>>(
    run {
      emptyList()
    }
  )
  // loading 状态
  val loadingFlow = MutableStateFlow<Boolean>(false)
  val orderCreateFailedLiveData: MutableLiveData<OrderCreateFailedData> = MutableLiveData()
  val paymentRequestLiveData: MutableLiveData<PaymentRequestInfo?> = MutableLiveData()
  val paymentRequestData: LiveData<PaymentRequestInfo?> = paymentRequestLiveData
  val optionsList: MutableLiveData<List<String>> = MutableLiveData()
  // cardId -> 支付方式 key
  val extraParams: MutableMap<String, String> = mutableMapOf()

  fun loadMessageByTopicId(topicId: String?, seqId: Int, clearList: Boolean) {
    // Auto-scroll is off while history loads. onSendMessage turns it back on.
    updateAutoScrollState(false)
    XHSLog.infoAppLog(logTag2, "loadMessageByTopicId: topicId:${topicId} seqId:$seqId chatId:${currentChatId()}")
    // The list is emptied before history arrives, so old messages never show together with the new
    // topic.
    messagesFlow.value = emptyList()
    startLatestSegmentPreload()
    getHistoryViewModel().requestMessagesByTopicId(topicId, seqId) { showList, longSeqId ->
      val lastSeqId2 = longSeqId?.second
      // Rendering works from its own copy of the callback's list.
      val showListCopy = showList.toMutableList()
      XHSLog.infoAppLog(
        getScene(this),
        "loadMessageByTopicId: showList size:${showListCopy.size} lastSeqId:$lastSeqId2"
      )
      // Tied to viewModelScope, so rendering stops once the ViewModel is cleared.
      viewModelScope.launch {
        renderTopicMessages(lastSeqId2, showListCopy, this@ChatViewModel)
      }
    }
  }

  /**
   * 移除所有残留的欢迎语消息
   */
  fun removeWelcomeQueryItems() {
    messagesFlow.update { list ->
      val originalSize = list.size
      val newList = list.filter { it !is ChatWelcomeQueryItem }
      val removedCount = originalSize - newList.size

      // Logs only when at least one welcome item was removed.
      if (removedCount > 0) {
        XHSLog.debugAppLog(logTag2, "removeWelcomeQueryItems: 移除了 $removedCount 条欢迎语消息")
      }
      newList
    }
  }

  fun retryPendingClarifyCards() {
    messagesFlow.update { list ->
      val mutableList = list.toMutableList()
      // mapIndexed runs over the same list it writes into. Setting an element by index never
      // changes the size, so the pass keeps going and reads back the replaced card.
      mutableList.mapIndexed { index, message ->
        if (message is ChatAnswerClarifyCard) {
          // Only cards still at status 0 are sent again. Marking them 1 in the same pass keeps the
          // next call from sending them a second time.
          if (message.clarifyContent.status == 0) {
            // 状态为 0 的卡片重新提交
            XHSLog.infoAppLog(drLogTag, "updateClarifyCard: researchId = ${message.researchId}")
            updateClarifyCard(message.researchId, message.msgId, message.clarifyContent)
            // 重新提交后立即将状态标记为 1
            mutableList[index] =
              message.copy(
                clarifyContent = message.clarifyContent.copy(status = 1),
              )
          }
        }
        // Returns the element as it stands after any replacement, so the new list holds the
        // status-1 copy.
        mutableList[index]
      }
    }
  }

  /**
   * 取消当前活跃的 loading 元素
   */
  fun cancelLoading(isClearData: Boolean = true) {
    XHSLog.infoAppLog(logTag2, "cancelLoading: 取消回答loading isClearData:$isClearData, loadingCount=$loadingCount")
    // Runs before loadingCount and loadingStartTime are zeroed below.
    flushLoadingTrackingAndReset()
    // 清除所有 loading 状态（通过 filterNot 统一移除 ChatAnswerLoading 和 in-chat LoadingData）
    messagesFlow.update { list ->
      list.filterNot {
        // Both loading types are removed in one atomic update.
        it is ChatAnswerLoading || it is LoadingData
      }
    }
    // 重置 cancelLoading 专用状态
    loadingCount = 0
    loadingStartTime = 0
    isConnected = false

    // 需要清除数据时交给消息数据处理器
    if (isClearData) {
      // stop() runs in a coroutine, so it may finish after cancelLoading has returned.
      viewModelScope.launch {
        getDataHandler(this@ChatViewModel).stop()
      }
    }
  }

  // ================= 支付状态机入口 =================

  /**
   * 处理支付方式切换事件：
   * 1. 终端校验：忽略非同 sessionId 的事件
   * 2. 更新 checkoutCardTracker 中对应 cardId 的 payWay
   * 3. 在 extraParams 中记录对应 cardId 的支付方式 key
   * 4. 更新 activeCheckoutCardId 对应卡片的 payWay
   */
  fun handlePayMethodSwitch(event: RebekaPayMethodSwitchEvent) {
    // Step 1: 终端校验，忽略非同会话的事件
    if (event.sessionId != originalSkuId) return
    // Without an active checkout card, neither the tracker, extraParams nor the list is touched.
    val cardId = activeCheckoutCardId ?: return

    XHSLog.infoAppLog(logTag2, "handlePayMethodSwitch: cardId=$cardId, uk=${buildPayWayKey(event.payWay)}")

    // Step 2: 更新 checkoutCardTracker 中对应 cardId 的 payWay
    checkoutCardTracker().updatePayWay(cardId, event.payWay)

    // Step 3: 额外参数中记录 cardId 对应的支付方式 key
    extraParams[cardId] = buildPayWayKey(event.payWay)

    // Step 4: 更新 UI 卡片 payWay
    messagesFlow.update { list ->
      list.map { msg ->
        if (msg is ChatAnswerCheckoutCard && msg.cardId == cardId) {
          // Only the card with the active cardId gets the new payWay. The other items pass through
          // unchanged.
          msg.copy(payWay = event.payWay)
        } else msg
      }
    }
  }

  // ================= 用户消息发送入口 =================

  /**
   * 渲染用户发送的消息：逐条添加到消息列表
   * @param message 发送消息对象
   */
  fun onSendMessage(message: SendMessage) {
    // Returns before the APM span starts, so a skipped send leaves no open span.
    if (ChatUtils.shouldSkipSend(false)) {
      return
    }
    val apmHandle = ChatApmReporter.startUserMessageRender(message, pageSource)
    // 若有已准备好的最新消息段，先替换当前列表
    prepareLatestSegmentForSend()?.let { preparedMessages ->
      messagesFlow.value = preparedMessages
    }
    // 发送消息时删除welcome消息
    removeWelcomeQueryItems()
    val msg = message.data.messages
    updateAutoScrollState(true)
    // 同一批消息的时间戳从当前时间起依次递增
    var timeIncrement = 0
    // Base time for the batch. For a text and an image sent at 1000, the timestamps are 1000 and
    // 1001.
    val currentTimestamp = System.currentTimeMillis()
    // 预先检查 messages 中是否包含文本消息
    val containsTextMessage = msg?.any { it.type == MessageType.Text.value } == true
    if (msg != null) {
      for (internalMsg in msg) {
        when (internalMsg.type) {
          MessageType.Text.value -> {
            addChatMessage(
              ChatAskText(
                chatId = "",
                content = internalMsg.content ?: "",
                timestamp = (currentTimestamp + timeIncrement).toString(),
                uuid = message.uuid,
                traceId = message.traceId,
                event = message.event,
                isDiandianEvent = true
              ), message.data.noReply
            )
          }
          MessageType.Image.value -> {
            // 处理图片消息（统一使用 files 字段）
            val files = internalMsg.files ?: emptyList()
            addChatMessage(
              ChatAskImage(
                chatId = "",
                files = files,
                timestamp = (currentTimestamp + timeIncrement).toString(),
                traceId = message.traceId,
                uuid = message.uuid,
                event = message.event,
                hasTextMessage = containsTextMessage
              ), message.data.noReply
            )
          }
          MessageType.XhsCard.value -> {
            try {
              val cardData = parseCardData(internalMsg.content ?: "")
              addChatMessage(
                ChatAskXhsCard(
                  chatId = "",
                  uuid = message.uuid,
                  cardData = cardData,
                  content = internalMsg.content ?: "",
                  timestamp = (currentTimestamp + timeIncrement).toString(),
                  traceId = message.traceId,
                  event = message.event,
                ), message.data.noReply
              )
            } catch (e: Exception) {
              XHSLog.errorAppLogWithThrowable(logTag2, "Failed to parse XhsCard content: ${e.message}", e)
              // A card that fails to parse is dropped, and the rest of the batch still renders.
              continue
            }
          }
          MessageType.ProductCard.value -> {
            // 解析商品卡片数据
            val contentStr = internalMsg.content ?: ""
            val products = parseProductCards(contentStr)
            // A product card that yields no products is not shown.
            if (products.isEmpty()) {
              XHSLog.warnAppLog(logTag2, "renderChatAskMessage: ProductCard content empty, skip render")
              continue
            }
            addChatMessage(
              ChatAskProductCardList(
                chatId = "",
                uuid = message.uuid,
                products = products,
                content = contentStr,
                timestamp = (currentTimestamp + timeIncrement).toString(),
                traceId = message.traceId,
                event = message.event,
                hasTextMessage = containsTextMessage,
              ), message.data.noReply
            )
          }
          else -> continue
        }
        // Only messages that were added get here. Skipped or unknown types use continue, so they
        // take no timestamp slot.
        timeIncrement += 1
      }
    }

    setSkillMode()
    // The span is closed only after every message in the batch is added and skill mode is set.
    ChatApmReporter.finishSpan(apmHandle, message.traceId)
  }

  // ================= 澄清卡提交入口 =================

  /**
   * 通过长连接提交澄清卡片（研究ID、消息ID和相关内容），
   * 提交结果在主线程通过 callback 回传。
   */
  fun updateClarifyCard(
    researchId: String,
    msgId: String,
    content: ClarifyContent,
    callback: (Boolean) -> Unit = {}
  ) {
    // A skipped send returns without calling the callback.
    if (ChatUtils.shouldSkipSend()) {
      return
    }
    val sendMessage = buildSubmitClarifyMessage(researchId, msgId, content)
    // When longLinkClient is null nothing is sent and the callback is never called.
    longLinkClient?.sendMessage(sendMessage, object : Callback {
      override fun onSuccess(result: Result) {
        XHSLog.infoAppLog(
          getDeviceId(this@ChatViewModel),
          "updateClarifyCard#onSuccess: researchId=$researchId"
        )
        // Long-link results are handed to the callback on the main thread. The callback defaults
        // to a no-op.
        viewModelScope.launch(Dispatchers.Main) {
          callback(true)
        }
      }

      override fun onFailed(code: Int, info: String) {
        XHSLog.errorAppLog(
          getDeviceId(this@ChatViewModel),
          "updateClarifyCard#onFailed: code=$code, info=$info"
        )
        viewModelScope.launch(Dispatchers.Main) {
          callback(false)
        }
      }
    })
  }

}
