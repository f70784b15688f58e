/*
 * Holds the state of a chat screen: one ordered list of chat items (welcome, queries, answers,
 * spacers), and every change to it published as a full snapshot plus a positional change through a
 * single LiveData. Raw stream messages sent into messageChannel are taken one at a time by an IO
 * coroutine and parsed by MessageParseUseCase. Parsed fragments come back through
 * MessageDataHandler into handleMessageBufferData, which grows the trailing answer and its
 * processing step. A finish fragment or the inter-message timeout ends the answer: it stops both
 * handlers, may request word segmentation of the answer text, and clears the per-answer
 * timestamps. Around this the class fetches config, welcome topics, weather, location and
 * suggestions, and drives share mode, deep-think folding and word underlines.
 */
package com.qualenex.diandian.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.RequestFeedBackBean
import com.qualenex.diandian.bean.RequestShareBean
import com.qualenex.diandian.bean.RequestSuggestionBean
import com.qualenex.diandian.model.ChatShareItem
import com.qualenex.diandian.model.ItemEmpty
import com.qualenex.diandian.model.PayloadFilesModel
import com.qualenex.diandian.model.SearchSugModel
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.qualenex.common.XLocationManager
import com.qualenex.common.account.AccountManager
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.bean.MetaInfo
import com.qualenex.diandian.bean.RequestInterceptBean
import com.qualenex.diandian.bean.RequestWordSegBean
import com.qualenex.diandian.bean.TopicBean
import com.qualenex.diandian.constant.Constants
import com.qualenex.diandian.model.AutoScrollState
import com.qualenex.diandian.model.ButtonState
import com.qualenex.diandian.model.ChatAnswerItem
import com.qualenex.diandian.model.ChatListItem
import com.qualenex.diandian.model.EmptyProcessCotContent
import com.qualenex.diandian.model.EmptyProcessFileParsingContent
import com.qualenex.diandian.model.EmptyProcessObsContent
import com.qualenex.diandian.model.FragmentScene
import com.qualenex.diandian.model.FragmentType
import com.qualenex.diandian.model.ItemAnswer
import com.qualenex.diandian.model.ItemFinish
import com.qualenex.diandian.model.ItemImage
import com.qualenex.diandian.model.ItemInquire
import com.qualenex.diandian.model.ItemMarkDownText
import com.qualenex.diandian.model.ItemObservation
import com.qualenex.diandian.model.ItemOperate
import com.qualenex.diandian.model.ItemProcessCotContent
import com.qualenex.diandian.model.ItemProcessFileParsingContent
import com.qualenex.diandian.model.ItemProcessObsContent
import com.qualenex.diandian.model.ItemProcessing
import com.qualenex.diandian.model.ItemQuery
import com.qualenex.diandian.model.ItemVideo
import com.qualenex.diandian.model.ItemWelcome
import com.qualenex.diandian.model.MessageListChange
import com.qualenex.diandian.model.MessageListUpdate
import com.qualenex.diandian.model.PayloadModel
import com.qualenex.diandian.model.ProcessStatus
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.model.SignalType
import com.qualenex.diandian.model.SugViewState
import com.qualenex.diandian.model.WordSegModel
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.MainRepository
import com.qualenex.diandian.usecase.HistoryParseUseCase
import com.qualenex.diandian.usecase.MessageParseCallBack
import com.qualenex.diandian.usecase.MessageParseUseCase
import com.qualenex.diandian.usecase.QueryAckParseCallBack
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.viewmodel.event.LocationWeatherEvent
import com.qualenex.diandian.viewmodel.event.ScrollEvent
import com.qualenex.diandian.viewmodel.event.SelectWordEvent
import com.qualenex.diandian.viewmodel.handler.ContentItem
import com.qualenex.diandian.viewmodel.handler.MessageDataHandler
import com.qualenex.diandian.viewmodel.handler.MessageTimeoutHandler
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.log.XHSLogK
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xynetcore.client.task.CommonSendResponse

import java.io.File
import java.io.FileOutputStream
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * Every coroutine here runs in viewModelScope, so the stream processor, the location collector and
 * all pending requests are cancelled together when the view model is cleared.
 */
class MainViewModel : ViewModel() {
    internal val logTag: String = "dian-MainViewModel"
    internal val repository = MainRepository()
    /**
     * Each emission carries chatList.toList(), a new list of the same item objects. Later list
     * edits do not show up in an old snapshot, but in-place field changes on items do.
     */
    private val messageListUpdateLive = MutableLiveData<MessageListUpdate>()
    val messageListUpdateData: LiveData<MessageListUpdate> = messageListUpdateLive

    /**
     * Display order is list order, and streaming always writes into the last element. Structural
     * edits go through addItem, replaceItem and removeItems so that every edit is also emitted;
     * some methods change fields of items in place and then emit by hand.
     */
    private val chatList: MutableList<ChatListItem> = mutableListOf()
    private val loadingLive = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean> = loadingLive

    /**
     * Keyed by answer message id and filled by requestWordSeg on the main thread.
     * findUnderlineRange reads it, and segmenting the same id again overwrites the entry.
     */
    private val wordSegCache = hashMapOf<String, WordSegModel>()

    //自动滚动
    private val scrollEventLive = MutableLiveData<ScrollEvent>()
    val scrollEventData: LiveData<ScrollEvent> = scrollEventLive
    /**
     * sendQuery promotes NoAutoScroll to AutoScrollToBottom; scrollIfNeeded reads this to pick the
     * scroll target.
     */
    private var autoScrollState: AutoScrollState = AutoScrollState.NoAutoScroll
    /**
     * Index of the answer that received the latest processing step, set in addProcessingItem and
     * used only in AutoScrollToMindos mode.
     */
    private var scrollIndex: Int = 0

    //显示选中文字的悬浮窗
    private val selectWordEventLive = MutableLiveData<SelectWordEvent>()
    val selectWordEventData: LiveData<SelectWordEvent> = selectWordEventLive

    private val boolLive1 = MutableLiveData<Boolean>()
    val boolData1: LiveData<Boolean> = boolLive1

    internal val locationWeatherLive = MutableLiveData<LocationWeatherEvent>()
    val locationWeatherData: LiveData<LocationWeatherEvent> = locationWeatherLive

    private val intLive = MutableLiveData<Int>(0)
    val intData: LiveData<Int> = intLive

    private var lastMessageTime = 0L

    //整个会话结束的时间
    private var conversationEndTime: Long = 0

    // observation 和预追问片段的文本，结束信号处理时清除
    private var observationText: String? = null
    private var inquireText: String? = null
    private val boolLive2 = MutableLiveData<Boolean>(false)
    val boolData2: LiveData<Boolean> = boolLive2

    private val boolLive3 = MutableLiveData<Boolean>(false)
    val boolData3: LiveData<Boolean> = boolLive3

    private val sugViewStateLive = MutableLiveData<SugViewState>()
    val sugViewStateData: LiveData<SugViewState> = sugViewStateLive

    private val welcomeStateLive = MutableLiveData<Boolean>()
    val welcomeStateData: LiveData<Boolean> = welcomeStateLive

    private val buttonStateLive = MutableLiveData<ButtonState>(ButtonState.EXPAND)
    val buttonStateData: MutableLiveData<ButtonState> = buttonStateLive

    private var hasRequestedConfig : Boolean = false

    // 配置项
    private var messageTimeout = 30000
    /**
     * The next three values default here and may be overwritten by requestWelcome from the config
     * response.
     */
    private var messageTimeoutMs = 30000L
    private var intervalTimeoutMs = 2500L
    private var searchDelayMs = 100L

    /**
     * Zero means the event has not happened yet in the current answer, so each field also works as
     * a once-per-answer flag; resetTimestamps puts all four back to zero when an answer finishes.
     */
    private var markdownStartTime = 0L             // markdown 开始的时间
    private var answerStartTime = 0L               // 回答开始的时间
    private var observationStartTime = 0L          // observation 开始的时间
    private var cotEndTime = 0L                    // 首个 cot 内容到达的时间
    private var lastScrollTime = 0L
    /**
     * Also used as the delay before the extra scroll after a finish, so that this scroll falls
     * outside the throttle window.
     */
    private val scrollThrottleMs = 150L            // 滚动节流间隔（毫秒）

    private val gson = Gson()

    val configKv: XhsKV by lazy { XhsKV.getKV("config_kv") }

    /**
     * Built on first use with the application context, by onPageResume, initObserve or
     * isLocationServiceEnabled.
     */
    private val locationManager: XLocationManager by lazy {
        val context: Application = XYUtilsCenter.getApp()
        XLocationManager(context)
    }

    /**
     * Sent with share requests and select-word events; this class does not assign it itself.
     */
    var conversationId: String = ""

    // 是否启用欢迎页
    private var welcomeEnabled: Boolean = true

    // 长链接开关
    private var linkEnabled: Boolean = false

    /**
     * The handler passes each queued ChatAnswerItem to handleMessageBufferData; handleFinishSignal
     * feeds it ContentItems directly.
     */
    private val mMessageDataHandler = MessageDataHandler { item -> handleMessageBufferData(item) }
    /**
     * The handler receives messageTimeoutMs as it is at construction, 30000, so a later config
     * value assigned to the field does not reach this instance.
     */
    private val messageTimeoutHandler = MessageTimeoutHandler(viewModelScope, messageTimeoutMs) {
        handleMessageTimeout()
    }
    /**
     * A rendezvous channel: each send suspends until the processor takes the message, so producers
     * are paced by how fast messages are parsed.
     */
    internal val messageChannel = Channel<String>()
    /**
     * Started as soon as the view model is built. The loop handles one message at a time in
     * arrival order and ends when the channel is closed or the scope is cancelled.
     */
    private val messageProcessor: Job = viewModelScope.launch(Dispatchers.IO) {
        for (messageStr in messageChannel) {
            processMessage(messageStr)
        }
    }
    /**
     * Gets both handlers so parsing can push fragments and restart or stop the timeout on its own.
     */
    private val messageParseUseCase = MessageParseUseCase(mMessageDataHandler, messageTimeoutHandler)
    private val historyParseUseCase = HistoryParseUseCase()

    /**
     * Guards addNewWelcome, so a welcome item is only added to a session that has neither a
     * welcome nor a query yet.
     */
    private fun hasWelcomeOrQuery(): Boolean {
        return chatList.any { it is ItemWelcome || it is ItemQuery }
    }

    /**
     * requestWelcome is a no-op after its first call, so later location updates only refresh
     * weather and location.
     */
    internal fun updateLocation(latitude: Double, longitude: Double) {
        ChatCache.latitude = latitude
        ChatCache.longitude = longitude
        requestWelcome()
        requestWeatherAndLocation()
    }

    /**
     * Routes each parsed fragment to its add method and then attempts a throttled scroll. An
     * answer item type without a branch is ignored apart from that scroll.
     */
    internal fun handleMessageBufferData(item: ChatAnswerItem) {
        when (item) {
            is ItemProcessFileParsingContent -> addFileParsingContent(item)
            is ItemProcessObsContent -> addObsContent(item)
            is ItemProcessCotContent -> addCotContent(item)
            is ItemMarkDownText -> addMarkdownText(item)
            is ItemImage -> addImage(item)
            is ItemVideo -> addVideo(item)
            is ItemObservation -> addObservationDataToProcess(item)
            is ItemOperate -> addOperate(item)
            is ItemInquire -> addInquire(item)
            is ItemFinish -> {
                finishConversation(getLastMessageId())
                // The scroll at the end of this method can be dropped by the 150 ms throttle. For
                // example, with the last scroll at t=1000 and a finish at t=1100, it is skipped
                // (100 < 150), but this delayed one runs near t=1250 and passes.
                viewModelScope.launch {
                    delay(scrollThrottleMs)
                    scrollIfNeeded()
                }
            }
        }
        scrollIfNeeded()
    }

    internal fun handleMessageTimeout() {
        XHSLog.logForce(logTag, "handleMessageTimeout: 触发消息之间超时兜底")
        intercept()
    }

    /**
     * Ends the stream for one message. It stops the timeout, closes the pending texts, and queues
     * a Finish item; handling that item later calls finishConversation through
     * handleMessageBufferData.
     */
    internal suspend fun handleFinishSignal(messageId: String, nextConversationId: String) {
        messageTimeoutHandler.stop()
        // An empty id leaves the previously stored next conversation id in place.
        if (nextConversationId.isNotEmpty()) {
            Constants.nextConversationId = nextConversationId
        }
        if (observationText == null) {
            observationText = ""
        }
        // No inquire text arrived for this answer, so an Operate item is queued instead, unless
        // the user stopped the query. addOperate only accepts it when its message id equals the
        // last list item's id.
        if (inquireText == null) {
            // 最后如果没有预追问的文字
            val query = getLastQuery()
            if (query != null && query.isStopped) {
                inquireText = null
            } else {
                val operateItem = ContentItem(messageId, "", FragmentType.Operate.value, null, null, FragmentScene.Unknown.value)
                mMessageDataHandler.addItem(operateItem)
            }
        } else {
            inquireText = null
        }
        // Queued after the Operate item, so the operate row is appended before the conversation is
        // finished.
        val finish = ContentItem("", "", FragmentType.Finish.value, null, null, FragmentScene.Unknown.value)
        mMessageDataHandler.addItem(finish)
    }

    fun getLoadingState(): LiveData<Boolean> = loadingData

    /**
     * Precondition: start + count must not exceed the list size, because subList throws past the
     * end. Only start is range-checked here.
     */
    fun removeItems(start: Int, count: Int = 1) {
        if (start >= 0 && start < chatList.size) {
            chatList.subList(start, start + count).clear()

            messageListUpdateLive.value = MessageListUpdate(
                list = chatList.toList(),
                change = MessageListChange.Remove(
                    position = start,
                    itemCount = count
                )
            )
        }
    }

    /**
     * Removes the whole trailing answer, not just its step, and only while that answer still ends
     * in a processing step.
     */
    private fun removeLastItem() {
        val currentState = getCurrentProcessing()
        if (currentState != null) {
            removeItems(chatList.lastIndex)
        }
    }

    /**
     * Turns a stage signal into a status change on a copy of the current processing step. Nothing
     * happens when the list does not end in one.
     */
    private fun handleProcessSignal(messageId: String, signalType: Int) {
        XHSLog.logForce(logTag, "handleProcessSignal: messageId:$messageId  signalType:$signalType")
        val itemProcessing = getCurrentProcessing() ?: return
        val newItemProcessing: ItemProcessing = when (signalType) {
            // File parsing and observation each have start and end signals. A missing section
            // starts from its EMPTY value, so ObsEnd on a step with no obsContent yields EMPTY
            // with status End.
            SignalType.FileParsingStart.value, SignalType.FileParsingEnd.value -> {
                val newProcess = itemProcessing.parsingContent
                val process = newProcess ?: EmptyProcessFileParsingContent.EMPTY
                val status = if (signalType == SignalType.FileParsingStart.value) {
                    ProcessStatus.Start.value
                } else {
                    ProcessStatus.End.value
                }
                itemProcessing.copy(
                    parsingContent = process.copy(status = status)
                )
            }
            SignalType.ObsStart.value, SignalType.ObsEnd.value -> {
                val newProcess = itemProcessing.obsContent
                val process = newProcess ?: EmptyProcessObsContent.EMPTY
                val status = if (signalType == SignalType.ObsStart.value) {
                    ProcessStatus.Start.value
                } else {
                    ProcessStatus.End.value
                }
                itemProcessing.copy(
                    obsContent = process.copy(status = status)
                )
            }
            // Only the start of thinking is set from a signal. The end is set by addMarkdownText
            // when the first markdown arrives, which is why CotEnd leaves the step unchanged.
            SignalType.CotStart.value -> {
                val newProcess = itemProcessing.cotContent
                val process = newProcess ?: EmptyProcessCotContent.EMPTY
                itemProcessing.copy(
                    cotContent = process.copy(status = ProcessStatus.Start.value)
                )
            }
            SignalType.CotEnd.value -> {
                itemProcessing
            }
            else -> {
                itemProcessing
            }
        }
        XHSLogK.log(logTag, "handleProcessSignal: newItemProcess:$newItemProcessing")
        updateProcessing(newItemProcessing)
    }

    /**
     * Flags the step as having started answering; onTextParsed calls this at most once per answer.
     */
    private fun markProcessingStarted() {
        val processing = getCurrentProcessing()
        if (processing != null) {
            updateProcessing(processing.copy(startAnswer = true))
        }
    }

    /**
     * Replaces the last element of the trailing answer only when that element is a processing
     * step. The answer's own thinking and actionId are updated only from a non-empty thinking and
     * a non-zero actionId, so later signals that lack them keep earlier values.
     */
    private fun updateProcessing(newProcess: ItemProcessing) {
        if (chatList.lastOrNull() !is ItemAnswer)return
        val lastItemAnswer = chatList.last() as ItemAnswer
        if (lastItemAnswer.answerItems.lastOrNull() !is ItemProcessing) return
        val newItems = lastItemAnswer.answerItems.toMutableList()
        newItems[newItems.lastIndex] = newProcess
        val updateLastItemAnswer = lastItemAnswer.copy(answerItems = newItems)
        if (newProcess.thinking.isNotEmpty()) {
            updateLastItemAnswer.thinking = newProcess.thinking
        }
        if (newProcess.actionId != 0) {
            updateLastItemAnswer.actionId = newProcess.actionId
        }
        replaceItem(chatList.lastIndex, updateLastItemAnswer)
    }

    /**
     * Unlike getLastQuery, this also matches hidden queries, so it replaces the newest query of
     * any kind.
     */
    private fun updateQuery(itemQuery: ItemQuery) {
        val lastIndexOfQuery = chatList.indexOfLast { it is ItemQuery }
        if (lastIndexOfQuery >= 0) {
            replaceItem(lastIndexOfQuery, itemQuery)
        }
    }

    /**
     * Changes only the fields passed as non-null and replaces the newest query, hidden or not,
     * with an updated copy.
     */
    fun updateQueryState(
        errState: QueryState? = null,
        collapsed: Boolean? = null,
        isFromLocation: Boolean? = null,
        isStopped: Boolean? = null
    ) {
        val lastIndexOfQuery = chatList.indexOfLast { it is ItemQuery }
        if (lastIndexOfQuery < 0) return

        val itemQuery = chatList[lastIndexOfQuery] as ItemQuery
        // A data-class copy, so the fields below are set on a new instance and the Change emission
        // carries a different object from the one it replaces.
        val newItemQuery = itemQuery.copy()

        // 只有新状态的 value 更大才更新
        if (errState != null) {
            // The state only moves to a higher value. With a current value of 2, passing a state
            // of value 1 leaves 2 in place.
            if (itemQuery.queryState.value < errState.value) {
                newItemQuery.queryState = errState
            }
        }

        if (collapsed != null) {
            newItemQuery.collapsed = collapsed
        }

        if (isFromLocation != null) {
            newItemQuery.isFromLocation = isFromLocation
        }

        if (isStopped != null) {
            newItemQuery.isStopped = isStopped
        }

        replaceItem(lastIndexOfQuery, newItemQuery)
    }

    /**
     * An out-of-range index is ignored silently and nothing is emitted.
     */
    private fun replaceItem(index: Int, newItem: ChatListItem) {
        if (index >= 0 && index < chatList.size) {
            chatList[index] = newItem

            messageListUpdateLive.value = MessageListUpdate(
                list = chatList.toList(),
                change = MessageListChange.Change(
                    position = index,
                    item = newItem
                )
            )
        }
    }

    /**
     * The Insert position is taken after adding, so it is always the new last index.
     */
    private fun addItem(item: ChatListItem) {
        chatList.add(item)
        messageListUpdateLive.value = MessageListUpdate(
            list = chatList.toList(),
            change = MessageListChange.Insert(
                position = chatList.size - 1,
                item = item
            )
        )
    }

    /**
     * Appends to the trailing answer if the list ends in one, otherwise starts a new answer. The
     * answer's messageId follows the newest item each time. For example, [Processing, Markdown(a)]
     * plus Markdown(b) gives [Processing, Markdown(b)], and then an Image gives [Processing,
     * Markdown(b), Image].
     */
    private fun addAnswerItem(item: ChatAnswerItem) {
        val lastItem = chatList.lastOrNull()
        val lastIndex = chatList.lastIndex
        if (lastItem is ItemAnswer) {
            val newItems = lastItem.answerItems.toMutableList()
            // 连续的 markdown 只保留最新的一段
            if (newItems.lastOrNull() is ItemMarkDownText && item is ItemMarkDownText) {
                newItems[newItems.lastIndex] = item
            } else {
                newItems.add(item)
            }
            replaceItem(lastIndex, lastItem.copy(answerItems = newItems, messageId = item.messageId))
        } else {
            addItem(ItemAnswer(listOf(item), item.messageId))
        }
    }

    /**
     * The copy passes the same field values, so a new instance goes into the list instead of the
     * caller's object.
     */
    private fun addImage(image: ItemImage) {
        addAnswerItem(image.copy(image.imageData, image.messageId))
    }

    private fun addVideo(video: ItemVideo) {
        addAnswerItem(video.copy(video.videoData, video.messageId))
    }

    private fun addInquire(inquire: ItemInquire) {
        addAnswerItem(inquire.copy())
    }

    private fun onMarkdownText(messageId: String) {}

    /**
     * The first markdown of an answer closes the thinking stage. This runs before addAnswerItem,
     * while the processing step is still the answer's last element; after the markdown is
     * appended, getCurrentProcessing returns null.
     */
    private fun addMarkdownText(text: ItemMarkDownText) {
        if (markdownStartTime == 0L) {
            markdownStartTime = System.currentTimeMillis()
            onMarkdownText(text.messageId)
            val processing = getCurrentProcessing()
            val cotContent = processing?.cotContent
            if (processing != null && cotContent != null) {
                updateProcessing(
                    processing.copy(
                        cotContent = cotContent.copy(status = ProcessStatus.End.value)
                    )
                )
            }
            if (BuildConfigUtils.isDebug) {
                System.currentTimeMillis()
            }
        }
        // The highlight pass works on the content object in place before it is stored in the list.
        val spannable = text.content
        if (spannable != null) {
            Utils.processMarkdownHighlight(spannable)
        }
        addAnswerItem(text)
    }

    /**
     * The step is changed in place and then written back. If it has no obsContent yet, the safe
     * call keeps it null and the observation data is dropped.
     */
    private fun addObservationDataToProcess(observation: ItemObservation) {
        XHSLogK.log(logTag, "addObservationDataToProcess: itemObservation:$observation")
        val processing = getCurrentProcessing()
        if (processing != null) {
            processing.obsContent = processing.obsContent?.copy(
                title = observation.observationData?.title,
                observations = observation.observationData
            )
            updateProcessing(processing)
        }
    }

    /**
     * An operate item whose message id is not the last item's id is discarded.
     */
    private fun addOperate(operate: ItemOperate) {
        if (operate.messageId == getLastMessageId()) {
            addAnswerItem(operate.copy())
        }
    }

    /**
     * Fills the thinking text of the current step and makes sure the trailing answer has a message
     * id.
     */
    private fun addCotContent(content: ItemProcessCotContent) {
        val processing = getCurrentProcessing()
        if (processing != null) {
            // cotEndTime is zero only before the first thinking text of this answer. At that
            // moment any observation not yet marked End is closed; later thinking text leaves it
            // unchanged.
            val obsContent = if (cotEndTime == 0L) {
                val currentObs = processing.obsContent
                // cot 开始时把未结束的 observation 标记为结束
                if (!(currentObs != null && currentObs.status == ProcessStatus.End.value)) {
                    processing.obsContent?.copy(status = ProcessStatus.End.value)
                } else {
                    processing.obsContent
                }
            } else {
                processing.obsContent
            }
            // The text is applied only when CotStart has already created cotContent; otherwise it
            // stays null.
            val cotContent = processing.cotContent?.copy(content = content.content)
            updateProcessing(
                processing.copy(
                    messageId = content.messageId,
                    obsContent = obsContent,
                    cotContent = cotContent
                )
            )
        }
        val lastItem = chatList.lastOrNull()
        if (lastItem is ItemAnswer) {
            // resetAnswer leaves an answer with an empty id, and the first thinking text fills it
            // here.
            if (lastItem.messageId.isEmpty()) {
                replaceItem(chatList.lastIndex, lastItem.copy(messageId = content.messageId))
            }
        }
        if (cotEndTime == 0L) {
            cotEndTime = System.currentTimeMillis()
        }
    }

    /**
     * Opens a new answer with a processing step tied to the newest visible query's id and the
     * default thinking text. It records that answer's index for AutoScrollToMindos.
     */
    private fun addProcessingItem() {
        val processing = ItemProcessing(getLastQuery()?.queryMessageId, thinking = Constants.defaultThinking)
        addAnswerItem(processing)
        scrollIndex = chatList.size - 1
        scrollIfNeeded()
    }

    /**
     * Replaces the whole observation section; actionId and thinking are copied onto the answer by
     * updateProcessing when set.
     */
    private fun addObsContent(content: ItemProcessObsContent) {
        val processing = getCurrentProcessing()
        if (processing != null) {
            updateProcessing(
                processing.copy(
                    actionId = content.actionId,
                    thinking = content.thinking,
                    obsContent = content
                )
            )
        }
    }

    /**
     * An existing parsing section only gets its file list replaced in place; the first content
     * received becomes the section itself.
     */
    private fun addFileParsingContent(content: ItemProcessFileParsingContent) {
        val processing = getCurrentProcessing()
        if (processing != null) {
            var fileParsingContent = processing.parsingContent
            if (fileParsingContent != null) {
                fileParsingContent.files = content.files
            } else {
                fileParsingContent = content
            }
            updateProcessing(processing.copy(parsingContent = fileParsingContent))
        }
    }

    private fun clearSignalText() {
        inquireText = null
        observationText = null
    }

    /**
     * Replaces the trailing answer with a fresh one holding only a started processing step and an
     * empty message id, so streamed content starts over in the same row.
     */
    private fun resetAnswer() {
        if (chatList.lastOrNull() is ItemAnswer) {
            val lastIndex = chatList.lastIndex
            val processing = ItemProcessing(getLastQuery()?.queryMessageId, startAnswer = true)
            replaceItem(lastIndex, ItemAnswer(listOf(processing), ""))
        }
    }

    // 返回第一个 true 的下标和最后一个 true 之后的下标
    private fun findTrueRange(list: List<Boolean>?): Pair<Int, Int>? {
        if (list.isNullOrEmpty()) return null
        val start = list.indexOfFirst { it }
        val end = list.lastIndexOf(true) + 1
        return Pair(start, end)
    }

    /**
     * Closes the current answer: it records the end time, stops the data and timeout handlers, and
     * clears loading with postValue so it can be called off the main thread. The stop on the data
     * handler suspends, so it runs in its own coroutine and may finish after this method returns.
     */
    private fun finishConversation(messageId: String) {
        conversationEndTime = System.currentTimeMillis()
        viewModelScope.launch {
            mMessageDataHandler.stop()
        }
        messageTimeoutHandler.stop()
        val answerText = getAnswerText(messageId)
        // Segmentation is requested only for a non-empty id, a visible query that allows it, and
        // non-empty answer text.
        if (messageId.isNotEmpty()) {
            val query = getLastQuery()
            if (query != null && !query.disableWordSeg && answerText.isNotEmpty()) {
                requestWordSeg(answerText, messageId)
            }
        }
        loadingLive.postValue(false)
        resetTimestamps()
    }

    /**
     * Joins the markdown content of every answer with this id, in list order. String concatenation
     * keeps only the characters, not any spans. Returns "" when nothing matches.
     */
    private fun getAnswerText(messageId: String): String {
        var text = ""
        for (item in chatList) {
            if (item is ItemAnswer && item.messageId == messageId) {
                for (markdown in item.answerItems.filterIsInstance<ItemMarkDownText>()) {
                    text += markdown.content ?: ""
                }
            }
        }
        return text
    }

    /**
     * Includes hidden queries. It returns "" when the list has no query, and the query's own id,
     * possibly null, otherwise.
     */
    fun getFirstQueryId(): String? {
        for (item in chatList) {
            if (item is ItemQuery) {
                return item.queryMessageId
            }
        }
        return ""
    }

    /**
     * Non-null only while the list ends in an answer whose last element is a processing step. Once
     * content is appended after the step, the processing updates in this class stop applying.
     */
    private fun getCurrentProcessing(): ItemProcessing? {
        val lastItem = chatList.lastOrNull()
        if (lastItem is ItemAnswer && lastItem.answerItems.lastOrNull() is ItemProcessing) {
            return lastItem.answerItems.last() as ItemProcessing
        }
        return null
    }

    /**
     * The newest query that is not hidden; reversing a copy leaves chatList untouched.
     */
    private fun getLastQuery(): ItemQuery? {
        return chatList.toList().reversed().firstOrNull { it is ItemQuery && !it.isHidden } as ItemQuery?
    }

    private fun getLastMessageId(): String {
        return chatList.lastOrNull()?.messageId ?: ""
    }

    /**
     * Bottom mode sends at most one event per 150 ms; Mindos mode is not throttled. postValue
     * makes this callable from any thread, and several posts before the main thread runs collapse
     * into the latest one.
     */
    private fun scrollIfNeeded() {
        when (autoScrollState) {
            AutoScrollState.AutoScrollToBottom -> {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastScrollTime < scrollThrottleMs) return
                lastScrollTime = currentTimeMillis
                scrollEventLive.postValue(ScrollEvent().apply { position = chatList.size - 1 })
            }
            AutoScrollState.AutoScrollToMindos -> {
                scrollEventLive.postValue(ScrollEvent().apply { position = scrollIndex })
            }
            AutoScrollState.NoAutoScroll, AutoScrollState.OnlyScrollToIndex -> {}
        }
    }

    private fun onQueryFailed() {
        loadingLive.postValue(false)
        updateQueryState(QueryState.Failed)
    }

    private suspend fun processQueryAck(payloadModel: PayloadModel, code: Int, response: CommonSendResponse) {
        val query = getLastQuery()
        messageParseUseCase.parseQueryAck(payloadModel, query, code, response, object : QueryAckParseCallBack {
            override fun onQueryResult(itemQuery: ItemQuery) {
                updateQuery(itemQuery)
                addProcessingItem()
            }

            override fun onQueryEmpty() {
                finishConversation("")
            }

            override fun onQueryFailed() {
                this@MainViewModel.onQueryFailed()
            }
        })
    }

    /**
     * Runs on the IO coroutine that drains messageChannel; the callbacks below are invoked by the
     * parse use case for each parsed part.
     */
    private suspend fun processMessage(messageStr: String) {
        messageParseUseCase.processMessage(getLastQuery(), messageStr, object : MessageParseCallBack {
            override fun onTextParsed(messageId: String, scene: Int, index: Int) {
                when (scene) {
                    FragmentScene.FileParsing.value, FragmentScene.Obs.value -> {
                        // answerStartTime gates this to the first file-parsing or observation text
                        // of an answer; it is zeroed again by resetTimestamps at finish.
                        if (answerStartTime == 0L) {
                            answerStartTime = System.currentTimeMillis()
                            markProcessingStarted()
                        }
                    }
                    FragmentScene.AnswerText.value -> {}
                }
            }

            // Marks the query, drops pending observation and inquire texts, and empties the
            // trailing answer so the stream restarts in it.
            override fun onParseFinished() {
                updateQueryState(isFromLocation = true)
                clearSignalText()
                resetAnswer()
            }

            override fun onImageParsed(messageId: String, nextConversationId: String, signalType: Int) {
                when (signalType) {
                    SignalType.FileParsingStart.value,
                    SignalType.FileParsingEnd.value,
                    SignalType.ObsStart.value,
                    SignalType.ObsEnd.value,
                    SignalType.CotStart.value,
                    SignalType.CotEnd.value -> {
                        handleProcessSignal(messageId, signalType)
                    }
                    SignalType.FinishAnswer.value -> {
                        // handleFinishSignal suspends, so it is launched in viewModelScope, which
                        // dispatches to the main thread.
                        viewModelScope.launch {
                            handleFinishSignal(messageId, nextConversationId)
                        }
                    }
                }
            }

            override fun onLinkParsed(messageId: String, content: String, fragmentType: String) {
                when (fragmentType) {
                    FragmentType.Processing.value -> {
                        if (answerStartTime == 0L) {
                            answerStartTime = System.currentTimeMillis()
                        }
                    }
                    FragmentType.Observation.value -> {
                        if (observationStartTime == 0L) {
                            observationStartTime = System.currentTimeMillis()
                        }
                        // A non-null inquireText later makes handleFinishSignal skip its Operate
                        // item.
                        observationText = content
                    }
                    FragmentType.Inquire.value -> {
                        inquireText = content
                    }
                }
            }
        })
    }

    private fun intercept() {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing visible query sends an empty id.
            val queryId = getLastQuery()?.queryMessageId ?: ""
            val response = repository.intercept(RequestInterceptBean(queryId))
            withContext(Dispatchers.Main) {
                // The conversation is finished whatever the intercept response was. The item is removed
                // first, so the id passed to finishConversation comes from the list after removal.
                removeLastItem()
                updateQueryState(isStopped = true)
                XHSLog.i(logTag, "intercept: 接口请求结果:  ${response.isSuccess}")
                finishConversation(getLastMessageId())
            }
        }
    }

    /**
     * Weather and location are requested in parallel. A failed call yields empty strings instead
     * of an error, so an event is posted even when both fail.
     */
    fun requestWeatherAndLocation() {
        viewModelScope.launch(Dispatchers.IO) {
            val weatherTask = async { repository.weather() }
            val locationTask = async { repository.location() }
            val weatherResponse = weatherTask.await()
            val locationResponse = locationTask.await()
            var locationName = ""
            if (locationResponse.isSuccess) {
                locationResponse.data?.locationName?.let { locationName = it }
            }
            val weather = if (weatherResponse.isSuccess) weatherResponse.data else null
            XHSLogK.log(logTag, "requestWeatherAndLocation: locationName:$locationName weather:$weather")
            withContext(Dispatchers.Main) {
                locationWeatherLive.value = LocationWeatherEvent(weather?.weather ?: "", weather?.icon ?: "", locationName)
            }
        }
    }

    private fun requestWordSeg(content: String, messageId: String) {
        // The first query id is read on the calling thread before the IO coroutine starts; the
        // cache is written back on the main thread.
        val firstQueryId = getFirstQueryId() ?: ""
        viewModelScope.launch(Dispatchers.IO) {
            val userId = AccountManager.userId
            val metaInfo = MetaInfo(firstQueryId)
            val bean = RequestWordSegBean(userId, messageId, metaInfo = metaInfo, query = content)
            val response = repository.requestWordSeg(bean)
            XHSLogK.log(logTag, "getWordSeg: ${response.data?.utf16Segments}")
            XHSLogK.log(logTag, "getWordSeg: ${response.data?.strSegments}")
            val data = response.data
            if (data != null) {
                withContext(Dispatchers.Main) {
                    wordSegCache[messageId] = WordSegModel(content, data.utf16Segments)
                }
            }
        }
    }

    /**
     * Switches to the main thread because it adds to the list and sets LiveData values. The check
     * runs there too, so a query added meanwhile prevents the welcome.
     */
    private suspend fun addNewWelcome(topics: List<TopicBean>) {
        withContext(Dispatchers.Main) {
            XHSLogK.log(logTag, "addNewWelcome: hasAddWelcome:${hasWelcomeOrQuery()}")
            if (!hasWelcomeOrQuery()) {
                addItem(ItemWelcome(topics, welcomeEnabled))
                if (welcomeEnabled) {
                    welcomeStateLive.value = true
                }
            }
        }
    }

    // 获取首屏配置信息
    fun requestWelcome() {
        XHSLogK.log(logTag, "requestWelcome: hasRequestConfig:$hasRequestedConfig")
        // The flag is set before the request, so a failed or empty config response is not retried
        // for this view model.
        if (hasRequestedConfig) return
        hasRequestedConfig = true
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.config()
            if (!result.isSuccess) return@launch

            // 从 ConfigBean 中提取各项配置（空安全）
            val configBean = result.data

            // enableHttpDns 配置
            configBean?.linkConfig?.let { httpDnsConfig ->
                val enableHttpDns = httpDnsConfig.enableHttpDns
                XHSLogK.log(logTag, "config: enableHttpDns:$enableHttpDns")
                // Stored in the default KV, outside configKv.
                XhsKV.getDefaultKV().putBoolean("longlink_ip_enable", enableHttpDns)
            }
            // longLinkEnabled 配置
            configBean?.linkConfig?.let { longLinkConfig ->
                val longLinkEnabled = longLinkConfig.enableLongLink
                // Config fields are applied in order in this one coroutine. welcomeEnabled is
                // therefore already updated when addNewWelcome builds the welcome item further
                // down.
                linkEnabled = longLinkEnabled
            }

            // userProperty 配置
            configBean?.userProperty?.let { userProperty ->
                userProperty.enableWelcome?.let { welcomeEnabled = it }
            }

            // messageTimeout 配置
            configBean?.timeoutConfig?.totalTimeout?.let { timeout ->
                messageTimeout = timeout
            }

            // Read by the MessageTimeoutHandler only at construction, which happens before this
            // value arrives.
            configBean?.timeoutConfig?.messageTimeout?.let { timeout ->
                messageTimeoutMs = timeout.toLong()
            }
            configBean?.timeoutConfig?.intervalTimeout?.let { timeout ->
                intervalTimeoutMs = timeout.toLong()
            }
            // Used as the debounce delay of the next loadSugList call.
            configBean?.searchConfig?.suggestionInterval?.let { timeout ->
                searchDelayMs = timeout
            }

            // topics 相关配置
            configBean?.welcomeConfig?.topics?.let { topicBeans ->
                addNewWelcome(topicBeans)
            }

            // placeHolderImage 相关配置
            result.data?.welcomeConfig?.imageInputGuideBg?.let { placeHolderImageUrl ->
                // 保存到本地缓存
                configKv.putString("image_input_guide_url", placeHolderImageUrl)
                // Called from the IO coroutine, so the blocking download below does not run on the
                // main thread.
                cacheInputGuideImage(placeHolderImageUrl)
            }

            // history 本地消息长度 配置项
            result.data?.historyConfig?.let { config ->
                val historyFetchLength = config.historyFetchLength
                configKv.putInt("history_fetch_length", historyFetchLength)
            }
        }
    }

    private fun resetTimestamps() {
        markdownStartTime = 0L
        answerStartTime = 0L
        observationStartTime = 0L
        cotEndTime = 0L
    }

    /**
     * Skips the work when the download flag is already set in configKv. Otherwise it decodes the
     * image from the URL and writes it as JPEG at quality 100 to input_guide_bg.jpg under the
     * external cache, replacing any earlier file. Any exception is printed and not rethrown.
     */
    private fun cacheInputGuideImage(placeHolderImageUrl: String) {
        // 检查是否已经下载过
        val hasDownloaded = configKv.getBoolean("image_input_guide", false)
        if (hasDownloaded) return

        try {
            // 创建文件保存目录
            val context = XYUtilsCenter.getApp()
            val imageDir = File(context.externalCacheDir, "images")
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }

            // 下载图片到本地
            val url = URL(placeHolderImageUrl)
            url.openStream().use { inputStream ->
                // 将输入流转换为Bitmap并保存为文件
                val bitmap = BitmapFactory.decodeStream(inputStream)
                val outputFile = File(imageDir, "input_guide_bg.jpg")
                FileOutputStream(outputFile).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    // members MainActivity calls
    private val shareModeLive = MutableLiveData<Boolean>(false)
    val isShareMode: LiveData<Boolean> = shareModeLive
    private val shareSelectCountLive = MutableLiveData<Int>(0)
    val shareSelectCount: LiveData<Int> = shareSelectCountLive
    private val deepThinkLive = MutableLiveData<Boolean>(false)
    val isDeepThink: LiveData<Boolean> = deepThinkLive
    private val refreshEnabledLive = MutableLiveData<Boolean>(false)
    val refreshEnabled: LiveData<Boolean> = refreshEnabledLive
    private val showKeyboardLive = MutableLiveData<Boolean>()
    val showKeyboard: LiveData<Boolean> = showKeyboardLive
    /**
     * Upper bound on selected share items, enforced in changeShareSelect.
     */
    private val maxShareCount = 20
    private var initialized = false
    private var inputText = ""
    private var boundMessageId: String? = ""
    /**
     * The latest suggestion request; a new load or clearSugList cancels it.
     */
    private var sugJob: Job? = null

    /**
     * Counts hidden queries too.
     */
    fun hasSession(): Boolean = chatList.any { it is ItemQuery }

    fun setInitialized(value: Boolean) {
        initialized = value
    }

    fun getAutoScrollState(): AutoScrollState = autoScrollState

    fun setAutoScrollState(state: AutoScrollState) {
        autoScrollState = state
    }

    fun getBoundMessageId(): String? = boundMessageId

    /**
     * Stored only; loadSugList reads it when it runs.
     */
    fun onInputTextChanged(text: String) {
        inputText = text
    }

    fun updateSugViewState(state: SugViewState) {
        sugViewStateLive.value = state
    }

    /**
     * Debounced suggestion fetch. With searchDelayMs 100 and calls at t=0 and t=60, the first job
     * is cancelled during its delay, so only the second text is requested, at about t=160. A
     * failed response maps to ERROR, no suggestions to EMPTY, and anything else to SUCCESS.
     * postValue is used because the result arrives on IO.
     */
    fun loadSugList() {
        sugJob?.cancel()
        sugViewStateLive.value = SugViewState.LOADING
        val query = inputText
        sugJob = viewModelScope.launch(Dispatchers.IO) {
            delay(searchDelayMs)
            val response = repository.requestSuggestion(RequestSuggestionBean(query = query, metaInfo = MetaInfo(getFirstQueryId() ?: "")))
            val suggestions = response.data?.suggestions?.map { SearchSugModel(it.text) }
            sugViewStateLive.postValue(
                when {
                    !response.isSuccess -> SugViewState.ERROR
                    suggestions.isNullOrEmpty() -> SugViewState.EMPTY
                    else -> SugViewState.SUCCESS(suggestions)
                }
            )
        }
    }

    /**
     * Stops a pending request without changing the visible state.
     */
    fun clearSugList() {
        sugJob?.cancel()
        sugJob = null
    }

    fun onSugHidden() {
        // The page's HIDE observer calls this after hiding, so setting HIDE again would re-run it forever.
        if (sugViewStateLive.value != SugViewState.HIDE) sugViewStateLive.value = SugViewState.HIDE
    }

    fun resetInitialState() {
        buttonStateLive.value = ButtonState.EXPAND
    }

    /**
     * A Reset carries the whole list so the adapter rebinds everything; refreshMessages and
     * clearSelection reuse it.
     */
    fun initMessageList() {
        messageListUpdateLive.value = MessageListUpdate(list = chatList.toList(), change = MessageListChange.Reset)
    }

    fun refreshMessages() {
        initMessageList()
    }

    // On resume the last known location refreshes the weather and location header.
    fun onPageResume() {
        val location = locationManager.getLastLocation()
        if (location is XLocationManager.LocationResult.Success) {
            updateLocation(location.latitude, location.longitude)
        }
    }

    fun initWelcome() {
        // The welcome is shown only when it is enabled by config and a welcome item exists.
        welcomeStateLive.value = welcomeEnabled && chatList.any { it is ItemWelcome }
    }

    // Location updates feed the header while the view model lives.
    fun initObserve() {
        // Collects until the scope is cancelled; each call launches a separate collector.
        viewModelScope.launch {
            locationManager.getLocationUpdates().collect { location ->
                if (location is XLocationManager.LocationResult.Success) {
                    updateLocation(location.latitude, location.longitude)
                }
            }
        }
    }

    fun onPullRefresh() {
        refreshEnabledLive.value = refreshEnabledLive.value ?: false
    }

    fun onLocationNotReady() {
        // Loads the config without a location; because requestWelcome runs once, a location that
        // arrives later will not fetch the config again.
        requestWelcome()
    }

    fun hasLocationPermission(context: Context): Boolean {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun isLocationServiceEnabled(): Boolean = locationManager.isLocationEnabled()

    fun hasShownLocationDialog(): Boolean = configKv.getBoolean("location_dialog_shown", false)

    fun setLocationDialogShown(shown: Boolean) {
        configKv.putBoolean("location_dialog_shown", shown)
    }

    fun recordLocationPermissionCheck() {
        // Read, add one, write back: a stored 2 becomes 3, and a missing key counts as 0.
        configKv.putInt("location_permission_check_count", configKv.getInt("location_permission_check_count", 0) + 1)
    }

    fun markLocationPermissionRequested() {
        configKv.putBoolean("location_permission_requested", true)
    }

    // Before the first request the system shows no rationale either, so only a request never made
    // yet may still be asked for.
    fun canRequestLocationPermission(): Boolean = !configKv.getBoolean("location_permission_requested", false)

    /**
     * Loading is cleared at once, while intercept runs its request in the background and finishes
     * the answer afterwards.
     */
    fun stopResponse() {
        intercept()
        loadingLive.value = false
    }

    fun sendText(text: String) {
        sendQuery(text, null, emptyList())
    }

    fun sendWelcomeTopic(topicId: String, topicContent: String) {
        sendQuery(topicContent, topicId, emptyList())
    }

    // The query goes into the list and the reply state starts here; handing it to the long link
    // waits on a send call this tree does not have yet.
    fun sendQuery(query: String, metaInfo: String?, files: List<PayloadFilesModel>) {
        // Adds the query as the newest item and starts loading. Auto-scroll is turned on only from
        // NoAutoScroll, so a Mindos or index mode chosen earlier is kept.
        addItem(ItemQuery(query, files = files))
        loadingLive.value = true
        if (autoScrollState == AutoScrollState.NoAutoScroll) {
            autoScrollState = AutoScrollState.AutoScrollToBottom
        }
        scrollIfNeeded()
    }

    fun toggleDeepThink() {
        // A null value counts as false, so the first toggle turns deep thinking on; the new value
        // is also persisted.
        deepThinkLive.value = deepThinkLive.value != true
        Settings.setDeepThink(deepThinkLive.value == true)
    }

    fun foldDeepThink(messageId: String) {
        // Matches the newest answer whose own id or any item's id equals messageId, then flips
        // isFolded in place on the thinking section of each processing step.
        val index = chatList.indexOfLast { it is ItemAnswer && (it.messageId == messageId || it.answerItems.any { a -> a.messageId == messageId }) }
        if (index < 0) return
        (chatList[index] as ItemAnswer).answerItems.filterIsInstance<ItemProcessing>().forEach { p ->
            p.cotContent?.let { it.isFolded = !it.isFolded }
        }
        messageListUpdateLive.value = MessageListUpdate(list = chatList.toList(), change = MessageListChange.Change(index, chatList[index]))
    }

    fun appendBottomSpace(height: Int) {
        addItem(ItemEmpty(height))
    }

    fun feedBack(messageId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Sends feedback type 2; the toast shows only on success and is posted on the main
            // thread.
            val result = repository.feedback(RequestFeedBackBean(msgId = messageId, type = 2))
            if (result.isSuccess) {
                withContext(Dispatchers.Main) { CommonToast.showToast("感谢反馈，这对我们改进回答很重要") }
            }
        }
    }

    fun clearSelectWord() {
        // Empty strings and position -1 mean that no word is selected.
        selectWordEventLive.value = SelectWordEvent("", "", "", -1)
    }

    fun clearSelection() {
        initMessageList()
    }

    fun copyMessage(messageId: String) {
        // Copies only the joined markdown text of that id, which is "" when none matches; the
        // toast is shown either way.
        val text = getAnswerText(messageId)
        ClipboardUtils.copy(XYUtilsCenter.getApp(), "", text)
        CommonToast.showToast("已复制")
    }

    fun shareMessage(messageId: String, position: Int) {
        // Puts every shareable item into share mode with nothing selected, then selects the tapped
        // position. The final Reset rebinds the whole list once.
        chatList.forEach { (it as? ChatShareItem)?.apply { isShareMode = true; isShareSelected = false } }
        shareModeLive.value = true
        changeShareSelect(position)
        messageListUpdateLive.value = MessageListUpdate(list = chatList.toList(), change = MessageListChange.Reset)
    }

    /**
     * The count is taken before the toggle. With 20 items selected, selecting another is refused
     * and the count stays 20, while deselecting is always allowed; with 5 selected, selecting one
     * more gives 6.
     */
    fun changeShareSelect(position: Int) {
        val item = chatList.getOrNull(position) as? ChatShareItem ?: return
        val count = chatList.count { (it as? ChatShareItem)?.isShareSelected == true }
        if (!item.isShareSelected && count >= maxShareCount) return
        item.isShareSelected = !item.isShareSelected
        shareSelectCountLive.value = if (item.isShareSelected) count + 1 else count - 1
        messageListUpdateLive.value = MessageListUpdate(list = chatList.toList(), change = MessageListChange.Change(position, chatList[position]))
    }

    fun shareSelected(shareType: Int) {
        // Only the message ids of selected items are sent, and nothing is sent when none are
        // selected.
        val messageIds = chatList.filter { (it as? ChatShareItem)?.isShareSelected == true }.map { it.messageId }
        if (messageIds.isEmpty()) return
        // The share request's result is not awaited; share mode ends immediately below.
        viewModelScope.launch(Dispatchers.IO) {
            repository.requestShare(RequestShareBean(conversationId, messageIds))
        }
        exitShareMode()
    }

    fun exitShareMode() {
        // Clears both flags on every shareable item, resets the count to 0, and rebinds the whole
        // list.
        chatList.forEach { (it as? ChatShareItem)?.apply { isShareMode = false; isShareSelected = false } }
        shareModeLive.value = false
        shareSelectCountLive.value = 0
        messageListUpdateLive.value = MessageListUpdate(list = chatList.toList(), change = MessageListChange.Reset)
    }

    /**
     * Returns the word segment of the message that holds offset as [first, last] (last inclusive),
     * or an empty list when the message has no segments or none holds offset.
     */
    fun findUnderlineRange(text: String, offset: Int, messageId: String): List<Int> {
        val segments = wordSegCache[messageId]?.utf16Segments ?: return emptyList()
        // Segments are [start, end) UTF-16 offsets, and one reaching past the text's end is
        // skipped. With segments [[0,3],[3,5]], offset 4 and a text of length 10, the match is
        // [3,5] and the result is [3,4].
        val segment = segments.firstOrNull { it.size == 2 && offset >= it[0] && offset < it[1] && it[1] <= text.length }
            ?: return emptyList()
        return listOf(segment[0], segment[1] - 1)
    }

    /**
     * Marks range on the markdown part at position of the answer holding messageId and opens the
     * word for exploring.
     */
    fun saveUnderline(messageId: String, position: Int, range: List<Int>) {
        // Precondition: range is non-empty and within the markdown content, as from
        // findUnderlineRange, because first() and subSequence throw otherwise. position indexes
        // the answer's items, not the list.
        val index = chatList.indexOfLast { it is ItemAnswer && it.answerItems.any { a -> a.messageId == messageId } }
        if (index < 0) return
        val answer = chatList[index] as ItemAnswer
        val item = answer.answerItems.getOrNull(position) as? ItemMarkDownText ?: return
        // Set in place on the item, then the answer row is re-emitted. A range of [3,4] selects
        // characters 3 and 4 through subSequence(3, 5).
        item.selectedWordArray = range
        messageListUpdateLive.value = MessageListUpdate(list = chatList.toList(), change = MessageListChange.Change(index, chatList[index]))
        val word = item.content?.subSequence(range.first(), range.last() + 1)?.toString() ?: ""
        selectWordEventLive.value = SelectWordEvent(word, messageId, answer.messageId, position, conversationId)
    }

    // 标题行标记保存为笔记，按消息 id 存在本地
    fun saveNote(text: String, name: String, messageId: String) {
        // Stored as a JSON object with name and text under the message id, replacing any earlier
        // note for that id.
        XhsKV.getKV("note_kv").putString(messageId, gson.toJson(mapOf("name" to name, "text" to text)))
    }
}
