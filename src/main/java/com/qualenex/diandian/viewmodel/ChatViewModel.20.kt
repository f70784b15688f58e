package com.qualenex.diandian.viewmodel

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.diandian.model.ChatScrollEvent
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.FileData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LikeCapsuleState
import com.qualenex.diandian.model.LikedProductData
import com.qualenex.diandian.model.RenderMessageWrapper
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.UpMessagePhase
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.model.message.MessageFactory
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.usecase.XhsDataAuthDispatcher
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.LongLinkClientManager
import com.qualenex.diandian.utils.TraceIdUtil
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ChatViewModel : ViewModel {

    companion object

    val pageSource: String
    val enableStreaming: Boolean
    val isNewChat: Boolean
    val entranceQuery: String?
    val isFromPush: Boolean
    val entranceSource: String?
    val entranceType: Int
    /**
     * Marked volatile so a write from one thread is seen by reads on another thread.
     */
    @Volatile
    var connectState: Int = 0

    val mutableLoading: MutableLiveData<Boolean>
    val isLoading: LiveData<Boolean>
    var isHistoryEnd: Boolean = false

    var loadJob: Job? = null

    var lastActivityTime = 0L
    var lastEventTime = 0L

    val mutableOrderSuccess =
        MutableLiveData<OrderCreateSuccessData>()
    val orderCreateResult: LiveData<OrderCreateSuccessData> = mutableOrderSuccess
    val orderCreateFailedLiveData = MutableLiveData<OrderCreateFailedData>()

    val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo>()
    val paymentRequestData: LiveData<PaymentRequestInfo> = paymentRequestLiveData

    var handleSendMessage: ((() -> Unit) -> Unit)? = null

    var isDraftMode: Boolean = false
    var chatId: String? = null
    var sessionId: String? = null
    var topicId: String? = null
    var isWaitingAnswer: Boolean = false
    var latestSegmentDeferred: Deferred<LatestSegmentResult>? = null
    var currentQuery: String
    var currentSkillId: String
    val mutableTitle: MutableStateFlow<String>
    val title: StateFlow<String>
    val mutableSubtitle: MutableStateFlow<String>
    val subtitle: StateFlow<String>
    val logTag: String
    val historyViewModelLazy: Lazy<*>
    val skillModeManager: Lazy<SkillModeManager>
    val checkoutCardTrackerLazy: Lazy<*>
    val downMessageHandler: (List<DownMessage>) -> Unit
    var connectionListener: ConnectionStatusListener? = null
    val messagesFlow: MutableStateFlow<List<Any>>
    val scrollEvent: LiveData<ChatScrollEvent>
    val likedProductData: LikedProductData
    val mutableLikeCapsuleState: MutableStateFlow<LikeCapsuleState>
    val likeCapsuleState: StateFlow<LikeCapsuleState>
    val inputChannel: Channel<String>
    val renderChannel: Channel<RenderMessageWrapper>
    val authDispatcher: XhsDataAuthDispatcher
    val extraParams: Map<String, String>

    fun addChatAskTextMessage(
        text: String,
        isFinish: Boolean,
        inputType: String,
        extraData: ExtraData? = null,
        images: List<ImageModel> = emptyList(),
        removeWelcome: Boolean = true,
        isDeepResearchMode: Boolean = false,
        packageId: String? = null
    ) {

        // While input is blocked, the text is dropped entirely, including a finishing update.
        if (ChatUtils.isInputBlocked()) {
            return
        }

        // 当 isFinish 时需要剔除"欢迎提问"
        if (isFinish && removeWelcome) {
            removeWelcomeQueryItems()
        }
        val isVoiceInput = inputType == "voice"
        val latest = prepareLatestSegmentForSend()

        fun setStartTime() {
            // Draft mode restamps on every update. Voice keeps the first stamp until the finish
            // clears it, so the duration spans the whole recording.
            if (!isFinish && (isVoiceInput || isDraftMode)) {
                if (lastEventTime == 0L || !isVoiceInput) {
                    lastEventTime = SystemClock.elapsedRealtime()
                }
            }
        }

        // Only a finished voice input gets a nonzero end time. For everything else it stays 0, and
        // no duration is measured.
        fun setEndTime(): Long {
            return if (isVoiceInput && isFinish) {
                SystemClock.elapsedRealtime()
            } else {
                0L
            }
        }

        setStartTime()
        var endTime = setEndTime()
        XHSLog.errorAppLog(
            logTag,
            "preparedLatest:${latest}，" +
                    " isFinish：$isFinish, isVoiceInput=$isVoiceInput"
        )
        var eventUUID: String? = null
        var eventTime: Long? = null
        var isClarifyCardOperable = false
        messagesFlow.update { currentList ->
            val oldMessages = latest ?: currentList
            val mutable = oldMessages.toMutableList()
            // Placeholders are skipped so an in-progress bubble is still found when a transparent
            // placeholder trails it.
            val lastNonPlaceholder = mutable.lastOrNull { it !is ChatPlaceholder }
            val lastItemIndex = mutable.indexOfLast { it !is ChatPlaceholder }
            XHSLog.infoAppLog(
                logTag,
                "addChatAskTextMessage: text='$text', isFinish=$isFinish, inputType=$inputType, lastNonPlaceholderItem=$lastNonPlaceholder"
            )

            // An unfinished ask text is rewritten in place. Its uuid and timestamp are reused so
            // the final send and any image share the bubble's identity. An unparsable timestamp
            // falls back to the current time.
            if (lastNonPlaceholder is ChatAskText && !lastNonPlaceholder.isFinish) {
                // 如果上一条消息未完成，则更新其内容
                pauseRender()
                if (lastItemIndex >= 0) {
                    mutable[lastItemIndex] = lastNonPlaceholder.copy(
                        content = text,
                        isFinish = isFinish
                    )
                }
                eventUUID = lastNonPlaceholder.uuid
                eventTime = lastNonPlaceholder.timestamp?.toLongOrNull() ?: System.currentTimeMillis()
                // Only one placeholder is kept. A second update during the same input must not
                // stack another one.
                val needAddPlaceholder = mutable.none { it is ChatPlaceholder }
                if (needAddPlaceholder) {
                    mutable.add(ChatPlaceholder())
                    XHSLog.infoAppLog(
                        logTag,
                        "addChatAskTextMessage: 语音输入中，添加透明占位气泡"
                    )
                }
            } else if (lastNonPlaceholder is ChatAskText && lastNonPlaceholder.isFinish) {

                // A finished ask text before this one loses its latest flag, so only the new
                // message counts as latest.
                eventUUID = MessageBuilder.generateUUID()
                val now = System.currentTimeMillis()
                eventTime = now
                if (lastItemIndex >= 0) {
                    mutable[lastItemIndex] = lastNonPlaceholder.copy(
                        isLatest = false
                    )
                }

                // 直接添加新消息
                addAskTextAndTime(currentList, mutable, text, isFinish, eventUUID, now, extraData?.isLottery)

            } else {
                // Rendering pauses only while input is unfinished. It resumes only in the finish
                // branch below.
                if (!isFinish) {
                    pauseRender()
                }
                // 添加新的文本消息
                eventUUID = MessageBuilder.generateUUID()
                val now = System.currentTimeMillis()
                eventTime = now
                addAskTextAndTime(currentList, mutable, text, isFinish, eventUUID, now, extraData?.isLottery)
                if (!isFinish) {
                    val needAddPlaceholder = mutable.none { it is ChatPlaceholder }
                    if (needAddPlaceholder) {
                        mutable.add(ChatPlaceholder())
                        XHSLog.infoAppLog(
                            logTag,
                            "addChatAskTextMessage: 语音输入开始，添加透明占位气泡"
                        )
                    }
                }
            }
            ChatUtils.applyTextGap(mutable)

            // Images attach only on finish. They reuse the text's uuid and timestamp. A trailing
            // placeholder is dropped first so the image directly follows the text.
            if (isFinish && images.isNotEmpty()) {
                val fileDataList = images.map { image ->
                    FileData(
                        fileId = image.fileId.orEmpty(),
                        signedUrl = image.signedUrl.orEmpty(),
                        localFilePath = image.localFilePath
                    )
                }
                val imageMessageTimestamp = eventTime ?: System.currentTimeMillis()
                val imageMessageId = eventUUID ?: MessageBuilder.generateUUID()
                if (mutable.lastOrNull() is ChatPlaceholder) {
                    mutable.removeAt(mutable.lastIndex)
                }
                mutable.add(
                    ChatAskImage(
                        imageMessageId,
                        "",
                        fileDataList,
                        timestamp = imageMessageTimestamp.toString(),
                        hasCaption = text.isNotEmpty()
                    )
                )
                ChatUtils.applyTextGap(mutable)
            }

            if (isFinish && isDeepResearchMode) {
                // If the last item was an ask text, the newly added ask texts are skipped so the
                // check looks at the item before them. A clarify card there selects the Plan phase
                // instead of Clarify.
                val targetTopItem = if (lastNonPlaceholder is ChatAskText) {
                    mutable.lastOrNull { it !is ChatPlaceholder && it !is ChatAskText }
                } else {
                    lastNonPlaceholder
                }
                isClarifyCardOperable = targetTopItem is ChatAnswerClarifyCard
                XHSLog.infoAppLog(
                    logTag,
                    "addChatAskTextMessage: 在添加Placeholder前检查，isClarifyCardOperable=$isClarifyCardOperable, " +
                            "lastNonPlaceholderItem=${lastNonPlaceholder?.javaClass?.simpleName}, " +
                            "targetMessage=${targetTopItem?.javaClass?.simpleName}"
                )
            }

            // A finished voice message also ends with a placeholder, added only when none is
            // present.
            if (isVoiceInput && isFinish) {
                // 确保语音消息结束时也有占位气泡（如果需要）
                val needAddPlaceholder = mutable.none { it is ChatPlaceholder }
                if (needAddPlaceholder) {
                    mutable.add(ChatPlaceholder())
                    XHSLog.infoAppLog(
                        logTag,
                        "addChatAskTextMessage: 语音消息完成，添加透明占位气泡"
                    )
                }
            }

            if (isFinish) {
                // The render list is rebuilt only on finish, not on each partial update.
                refreshRenderList(mutable)
            }
            mutable
        }

        // 语音输入耗时：优先使用开始录入时记录的时间
        val voiceDuration: Long?
        if (isVoiceInput && isFinish) {
            // The recorded start time replaces the end time, so the duration covers the whole
            // recording. Example: start at 10000 ms and now at 13500 ms gives 3500 ms. Without a
            // recorded start, only the time spent in this call is measured.
            val recordedStartTime = lastEventTime.takeIf { it > 0L }
            if (recordedStartTime != null) {
                endTime = recordedStartTime
            }
            // Cleared so the next voice input records a fresh start time.
            lastEventTime = 0L
            voiceDuration = if (endTime > 0L) SystemClock.elapsedRealtime() - endTime else 0L
        } else {
            voiceDuration = null
        }

        if (isFinish) {
            getOrCreateSkillSessionId()
            XHSLog.infoAppLog(logTag, "addChatAskTextMessage: finish uuid:$eventUUID isDeepResearchMode:$isDeepResearchMode")
            val messageUuid = eventUUID ?: MessageBuilder.generateUUID()
            val builder = prepareBuilder(MessageFactory.mixedMessage())
            builder.uuid(messageUuid)
            if (packageId != null) {
                builder.packageId(packageId)
            }
            if (isDeepResearchMode) {
                builder.event(UpMessageEvent.DeepResearch.value)
                if (isClarifyCardOperable) {
                    hideAllDRHintButtons()
                    builder.phase(UpMessagePhase.Plan.value)
                } else {
                    builder.phase(UpMessagePhase.Clarify.value)
                }
                lockLastActiveClarifyCard()
            }
            retryPendingClarifyCards()
            // Which images are kept depends on whether any product cards are present.
            val filteredImages = filterImagesWithoutProduct(images, getProductCards().isNotEmpty())
            if (filteredImages.isNotEmpty()) {
                builder.addOriginImages(filteredImages)
            }
            attachLikedProducts(builder)
            builder.addText(text, extraData)
            val message = builder.build()
            if (isVoiceInput) {
                ChatApmReporter.reportVoiceMessage(message, pageSource, voiceDuration ?: 0L)
            }
            // Outside deep research, sending waits for the location update. A deep research
            // message is sent at once.
            if (!isDeepResearchMode) {
                tryUpdateLocationBeforeAction(text) {
                    doSendMessage(message)
                }
            } else {
                sendMessage(message)
            }
            resumeRender()
            // Liked products are attached to this one message only and are then cleared, with the
            // capsule state refreshed.
            if (likedProductData.isNotEmpty()) {
                likedProductData.clear()
                updateLikeCapsuleState()
            }
        }
        resetAndRefresh(isFinish)
        XHSLog.infoAppLog(
            logTag,
            "addChatAskTextMessage: 完成更新消息列表, messageUuid=$eventUUID, messageTimestamp=$eventTime, isFinish=$isFinish, isVoiceInput=$isVoiceInput"
        )
        if (isFinish) {
            XHSLog.infoAppLog(logTag, "addChatAskTextMessage: add temp loading for voice message, uuid=$eventUUID")
            // The loading placeholder is appended only after a finished message has been handed
            // off for sending.
            appendLoadingPlaceholder()
        }
    }

    /**
     * Reads chat_id from an object, or from the first element of an array. It returns null when
     * data or chat_id is absent, or when the array is empty.
     */
    fun parseChatId(jsonObject: JsonObject): String? {
        val data = jsonObject.get("data") ?: return null
        return when {
            data.isJsonObject -> data.asJsonObject.get("chat_id")?.asString
            data.isJsonArray -> data.asJsonArray.firstOrNull()?.asJsonObject?.get("chat_id")?.asString
            else -> null
        }
    }

    fun sendCreateOrderRequest(cardId: String) {
        XHSLog.infoAppLog(logTag, "sendCreateOrderRequest: cardId=$cardId")

        getCheckoutCardTracker().trackCardSelected(cardId)

        val userId = getUserId()
        val uuid = MessageBuilder.generateUUID()
        val traceId = TraceIdUtil.generateTraceId()
        // The order request carries the selected card as the SKU, together with the current
        // chatId.
        val sendMessage = SendMessage(
            event = UpMessageEvent.Order.value,
            uuid = uuid,
            sendData = SendData(
                userId = userId,
                useMemory = Settings.isUseMemoryFeature(),
                internalMessages = listOf(
                    InternalMessageData(
                        messageMode = 1,
                        chatId = "",
                        query = emptyList()
                    )
                ),
                orderChatMode = "create",
                internalSkuId = cardId,
                chatId = chatId,
            ),
            traceId = traceId!!
        )
        sendMessage(sendMessage)
    }

    override fun onCleared() {
        super.onCleared()
        XHSLog.infoAppLog(logTag, "$this onCleared 开始执行")

        // 移除通道订阅
        LongLinkClientManager.removeSubscriber(
            "diandian_app",
            downMessageHandler
        )
        XHSLog.infoAppLog(logTag, "$this onCleared: 已移除消息订阅")

        // 取消正在执行的任务
        loadJob?.cancel()
        loadJob = null
        // Both channels are closed here. Nothing may send to them after the view model is cleared.
        inputChannel.close()
        renderChannel.close()
        authDispatcher.cancel()

        // 清理其他可能的资源引用
        connectionListener?.let {
            LongLinkGlobal.unregisterConnectionListener("diandian_app", it)
            XHSLog.infoAppLog(logTag, "$this onCleared: 已移除 ConnectionStatusListener")
        }
        connectionListener = null
        // 取消异步任务
        latestSegmentDeferred?.cancel()
        latestSegmentDeferred = null

        // The connection state returns to its initial value of 0.
        connectState = 0

        // The isInitialized check keeps the lazy manager from being created just to be cancelled.
        if (skillModeManager.isInitialized()) {
            skillModeManager.value.cancelAndReset()
        }

        XHSLog.infoAppLog(logTag, "$this onCleared 执行完成")
    }

    fun deleteTopic(topicId: String, type: Int) {
        XHSLog.infoAppLog(logTag, "topicDelete: topicId:$topicId")
        getTopicViewModel().removeTopic(topicId, type) { deleteList ->
            deleteMessages(deleteList)
        }
    }

}
