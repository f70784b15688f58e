/*
 * Builds and owns the conversation manager for one page session, then keeps its message list,
 * answer-version records, message recorder and paging state in step as history is loaded.
 * initialize must run first: it creates the manager, attaches the entrance parameters and starts
 * the entrance flow; nearly every other method reads the lateinit manager. History arrives in four
 * ways: older or newer pages, a full reset to the latest page, replacement of the timeline around
 * an anchor message, and a refetch that refreshes one shared card. historyPageMutex serializes
 * page writes against resets. hasNewerCursor records whether the list sits away from the latest
 * messages, so ensureAtLatestSession resets before a send.
 */
package com.lorvodex.dot_agent_page

import androidx.annotation.MainThread
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonElement
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.util.dotsLog
import com.qualenex.diandian.preference.Settings
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.ChatAgentConversationManager
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dot_agent_page.agent.content.message.history.DotsHistoryViewModel
import com.lorvodex.dot_agent_page.agent.drawer.DotsConversationTitleDataHandler
import com.lorvodex.dot_agent_page.entry.DefaultDotsPageCommandExecutor
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationEvent
import com.lorvodex.dot_agent_page.manager.DotsLocationSnapshot
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.data.DotsInterruptReason
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.data.handler.DotsOfflineDataHandler
import com.lorvodex.dots.data.handler.DotsOfflineRecommendHandler
import com.lorvodex.dots.data.handler.DotsPageExceptionHandler
import com.lorvodex.dots.data.handler.DotsPageGuideWordsHandler
import com.lorvodex.dots.data.handler.DotsPageInputBarBubbleWordsHandler
import com.lorvodex.dots.data.handler.DotsPageInterruptHandler
import com.lorvodex.dots.data.handler.DotsPageResendMessageHandler
import com.lorvodex.dots.data.handler.DotsPageSendMessageHandler
import com.lorvodex.dots.data.handler.RebekaDotsPageAsyncDataHandler
import com.lorvodex.dots.data.handler.RebekaDotsPageMessageInfoUpdateHandler
import com.lorvodex.dots.data.handler.RebekaDotsPageNoReplySendSucceededHandler
import com.lorvodex.dots.data.handler.RebekaDotsPageStreamDataHandler
import com.lorvodex.dots.data.model.DotsExceptionData
import com.lorvodex.dots.data.model.DotsGuideWordsResultData
import com.lorvodex.dots.data.model.DotsInputBarBubbleWordsData
import com.lorvodex.dots.data.model.DotsInterruptData
import com.lorvodex.dots.data.model.DotsMessageInfoUpdateData
import com.lorvodex.dots.data.model.DotsNoReplySendSucceededData
import com.lorvodex.dots.data.model.DotsOfflineRecommendResultData
import com.lorvodex.dots.data.model.DotsOfflineResultData
import com.lorvodex.dots.data.model.DotsResendMessageData
import com.lorvodex.dots.data.model.DotsSendMessageData
import com.lorvodex.dots.data.recovery.DotsPlaceholderRound
import com.lorvodex.dots.data.recovery.DotsPlaceholderScanner
import com.lorvodex.dots.data.transceiver.mock.DotsDebugManager
import com.lorvodex.dots.media.video.DotsVideoPauseReason
import com.lorvodex.dots.data.request.DotsLoadGuideWordsRequest
import com.lorvodex.dots.data.request.DotsLoadOfflineRequest
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.data.transceiver.DotsGuideWordsTransceiver
import com.lorvodex.dots.data.transceiver.DotsOfflineDataTransceiver
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entities.stream.DotsAsyncAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentData
import com.lorvodex.dots.entry.DotsEntranceManager
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.dots.entry.IDotsStatusUpdater
import com.lorvodex.dots.entry.command.DotsPageCommandExecutor
import com.lorvodex.dots.manager.DotsExecutorFactory
import com.lorvodex.dots.manager.DotsHistoryPagingState
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.addDotsDataServices
import com.lorvodex.dots.manager.addDotsRebekaDataServices
import com.lorvodex.dots.manager.attachEntranceParams
import com.lorvodex.dots.manager.getAiAnswerVersionManager
import com.lorvodex.dots.manager.getHistoryPagingState
import com.lorvodex.dots.manager.getMessageRecorder
import com.lorvodex.dots.manager.getStatusManager
import com.lorvodex.dots.manager.interruptStream
import com.lorvodex.dots.manager.recoveryStream
import com.lorvodex.dots.manager.registerDotsConsumerServices
import com.lorvodex.dots.manager.registerDotsRebekaServices
import com.lorvodex.dots.manager.releaseCurrentRoundLocally
import com.lorvodex.dots.manager.setHistoryPagingState
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.message.DotsTimestampMessage
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.stream.DotsStreamChatTitleData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume

/**
 * NordaDor 页面 Supervisor
 */
class DotsPageSupervisor(
    private val params: NordaDorPageParams,
    private val activity: NordaDorPageActivity,
    private val sessionId: String,
    private val isOpenByWidget: Boolean,
    private val onLocationAuthorizationEvent: (DotsLocationAuthorizationEvent) -> Unit,
    private val locationSnapshotProvider: () -> DotsLocationSnapshot?,
    private val onConversationUsed: () -> Unit,
    private val onRealQuerySent: (String) -> Unit,
    private val onRealQueryRoundIdChanged: (String, String) -> Unit,
    private val onRealQueryFailed: (String) -> Unit,
    private val onFirstBubbleTrackingCancelled: () -> Unit,
    private val onFirstAnswerBubble: (String, String) -> Unit,
    private val onSendMessageUpstreamResult: (Boolean, String, String) -> Unit
) {

    /**
     * Compared case-sensitively against params.type of the single input element in
     * onNoReplySendSucceeded; any other type returns before a network call is made.
     */
    companion object {
        /** 需要在发送成功后刷新 h5_url 的外部分享卡片类型 */
        private val EXTERNAL_SHARE_CARD_TYPES = setOf("NOTE", "PROFILE", "PRODUCT", "POI")
    }

    // ==================== 内部持有的 Manager ====================
    lateinit var manager: ChatAgentConversationManager
        /**
         * Assigned only in initManager; reading it earlier, through context, statusManager,
         * history loading or destroy, throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * Created on first use; it is bound to the activity's coroutine scope and params.conversationBiz.
     */
    private val historyViewModel by lazy {
        // loadHistory, loadTaskUnreadAnchor and resetAndLoadLatest all use this one instance, so
        // resetAndLoadLatest calls cancelOngoingRequests on the same object that serves page and
        // anchor loads.
        DotsHistoryViewModel(
            activity.lifecycleScope,
            params.conversationBiz
        )
    }
    /**
     * Held while a loadHistory page is written and for the whole fetch-and-apply in
     * resetAndLoadLatest, so a page cannot be prepended between a reset's clear and its rebuild.
     * kotlinx Mutex is not reentrant, so code that runs under it must not take it again.
     */
    private val historyPageMutex = Mutex()

    @Volatile
    var cachedHistoryMessages: List<DotsMessage>? = null

    @Volatile
    var cachedPlaceholderRound: DotsPlaceholderRound? = null

    @Volatile
    var cachedHistoryPagingState: DotsHistoryPagingState? = null

    /** 为 true 时当前列表不在最新位置，发送前需要先重置到最新会话 */
    private var hasNewerCursor: Boolean = false

    // ==================== 公共模块访问 ====================

    /**
     * 获取 ChatAgentContext
     */
    val context: ChatAgentContext
        get() = manager.context

    /**
     * 获取状态管理器
     */
    fun statusManager(): DotsStatusManager? = manager.context.getStatusManager()

    /**
     * Activity -> Supervisor: 注册状态回传目标（页面内部的状态更新接口）。
     */
    private var activityStatusUpdater: IDotsStatusUpdater? = null
    /**
     * loadData's debug branch reads the updater when its coroutine runs, and requestEntranceData
     * reads it when called, so register before initialize or statuses are dropped through the null
     * checks.
     */
    fun registerStatusUpdater(updater: IDotsStatusUpdater) {
        activityStatusUpdater = updater
    }

    fun initManager() {
        dotsLog.i("DotsPageSupervisor", "initManager: bizName=app_dots, sessionId=$sessionId")
        // Keyed by the business type and this page's sessionId; DotsExecutorFactory supplies the
        // executors.
        val builder = ChatAgentConversationManager.Builder(DotsBusinessType, sessionId)
            .setExecutorFactory(DotsExecutorFactory)
        // Receives the page callbacks, so send, round-id, failure and upstream-result events from
        // the stream path reach the activity.
        val transceiver = RebekaDotsStreamTransceiver(
            params.conversationBiz,
            DotsDebugManager.enableDirectDownlinkRender,
            onLocationAuthorizationEvent,
            locationSnapshotProvider,
            onConversationUsed,
            onRealQuerySent,
            onRealQueryRoundIdChanged,
            onRealQueryFailed,
            onFirstBubbleTrackingCancelled,
            onSendMessageUpstreamResult
        )
        // Each request class is routed to one transceiver and each data class to one handler. The
        // no-reply handler calls back into onNoReplySendSucceeded, and the title handler calls
        // back into the activity.
        val dotsConversationManager = builder
            .addTransceiver(DotsStreamRequest::class.java, transceiver)
            .addTransceiver(DotsLoadOfflineRequest::class.java, DotsOfflineDataTransceiver())
            .addTransceiver(DotsLoadGuideWordsRequest::class.java, DotsGuideWordsTransceiver())
            .addHandler(DotsSendMessageData::class.java, DotsPageSendMessageHandler())
            .addHandler(DotsResendMessageData::class.java, DotsPageResendMessageHandler())
            .addHandler(DotsOfflineResultData::class.java, DotsOfflineDataHandler())
            .addHandler(
                DotsOfflineRecommendResultData::class.java,
                DotsOfflineRecommendHandler()
            )
            .addHandler(DotsStreamAgentData::class.java, RebekaDotsPageStreamDataHandler(onFirstAnswerBubble, onRealQueryFailed))
            .addHandler(DotsAsyncAgentData::class.java, RebekaDotsPageAsyncDataHandler())
            .addHandler(DotsStreamChatTitleData::class.java, DotsConversationTitleDataHandler(activity::updateConversationTitle))
            .addHandler(DotsInterruptData::class.java, DotsPageInterruptHandler())
            .addHandler(DotsExceptionData::class.java, DotsPageExceptionHandler())
            .addHandler(DotsMessageInfoUpdateData::class.java, RebekaDotsPageMessageInfoUpdateHandler())
            .addHandler(DotsNoReplySendSucceededData::class.java, RebekaDotsPageNoReplySendSucceededHandler(::onNoReplySendSucceeded))
            .addHandler(DotsGuideWordsResultData::class.java, DotsPageGuideWordsHandler())
            .addHandler(DotsInputBarBubbleWordsData::class.java, DotsPageInputBarBubbleWordsHandler(activity.getActionDispatcher()))
            .addDotsDataServices()
            .addDotsRebekaDataServices()
            .build()
        // The manager is stored before service registration. Consumption starts only after the
        // Rebeka and consumer services are registered, so those services are in place when data
        // begins to flow.
        this.manager = dotsConversationManager
        dotsConversationManager.context.registerDotsRebekaServices(activity)
        dotsConversationManager.context.registerDotsConsumerServices()
        dotsConversationManager.startConsuming()
    }

    // ==================== loadData ====================

    fun loadData() {
        // The constructor's sessionId and isOpenByWidget override the values from params;
        // initialize builds the same copy for attachEntranceParams.
        val updatedParams = params.toEntranceParams().copy(
            sessionId = sessionId,
            isOpenByWidget = isOpenByWidget
        )
        // debug 空入口，不走 entrance 流程，直接结束加载态
        if (params.isEmptyDebug) {
            // The empty debug entry makes no entrance request. The page receives only
            // CONVERSATION_LOADING_DONE, and nothing at all if no updater is registered yet.
            dotsLog
                .i("DotsPageSupervisor", "loadData: empty debug entry, skip entrance pipeline")
            activity.lifecycleScope.launch {
                activityStatusUpdater?.updateStatus(DotsContentType.CONVERSATION_LOADING_DONE)
            }
            return
        }
        // 走入口流程
        requestEntranceData(
            coroutineScope = activity.lifecycleScope,
            params = updatedParams,
            commandExecutor = DefaultDotsPageCommandExecutor(activity, updatedParams)
        )
    }

    // ==================== 消息加载/分页 ====================

    /**
     * 加载一页历史消息；加载更老消息时以当前最早一条非时间戳消息的时间戳作为时间戳补录基准。
     */
    fun loadHistory(
        loadOlder: Boolean,
        cursor: String?,
        onResult: suspend (Boolean, Boolean, Int) -> Unit
    ) {
        // This is the first non-timestamp DotsMessage in the current list. It is null when loading
        // newer pages or when no such message exists, and it becomes the base passed to
        // createConfig in applyHistoryResponse.
        val oldestTimestamp = if (loadOlder) {
            manager.context.messageManager.getMessages()
                .filterIsInstance<DotsMessage>()
                .firstOrNull { it !is DotsTimestampMessage }
                ?.timestamp
        } else null
        // A null newCursor is stored as an empty string in the response. loadOlder also selects
        // the write path: older pages are deduplicated, timestamped and prepended, while newer
        // pages are appended as they are.
        historyViewModel.loadMoreHistory(cursor, loadOlder, false, sessionId) { historyItems, isSuccess, hasMore, newCursor, _, _ ->
            val dotsData = if (isSuccess) {
                DotsHistoryResponse(historyItems, hasMore, newCursor ?: "")
            } else null
            // This counts the raw items, before duplicate filtering. For example, 20 items with 3
            // duplicate ids report 20 while only 17 are prepended. On failure the count is 0.
            val validCount = if (isSuccess) historyItems.size else 0
            // onResult runs after the lock is released. It is called on failure too, with
            // isSuccess false and the hasMore value the view model reported.
            activity.lifecycleScope.launch {
                historyPageMutex.withLock {
                    if (dotsData != null) {
                        applyHistoryResponse(dotsData, loadOlder, oldestTimestamp)
                    }
                }
                onResult(isSuccess, hasMore, validCount)
            }
        }
    }

    /**
     * 以 anchorCursor 为锚点拉取前后两页消息，并替换当前时间线
     */
    fun loadTaskUnreadAnchor(
        targetMsgId: String,
        anchorCursor: String,
        canApplyResponse: () -> Boolean,
        onResult: (Boolean, Boolean, Boolean) -> Unit
    ): Boolean {
        // The anchor load asks for 10 messages per side. The Boolean that loadAnchorHistory
        // returns is passed straight back to the caller.
        return historyViewModel.loadAnchorHistory(anchorCursor, sessionId, 10) { pages ->
            val older = pages?.older
            val newer = pages?.newer
            // canApplyResponse is evaluated exactly once per callback, even when a page is missing
            // and the result is ignored.
            val checkResult = canApplyResponse()
            // If either side is missing, nothing is applied and onResult gets (false, false,
            // false).
            if (older == null || newer == null) {
                onResult(false, false, false)
            } else if (!checkResult) {
                onResult(false, false, false)
            } else {
                // The first two flags both carry the apply result; the third is always false on
                // this path.
                val isSuccess = applyTaskUnreadAnchorPages(targetMsgId, older, newer)
                onResult(isSuccess, isSuccess, false)
            }
        }
    }

    /**
     * 重置会话到最新并加载最新一页消息。
     * canApplyResponse 返回 false 时保留原列表：onApplySkipped 非 null 时调用它，否则以失败回调 onResult。
     */
    fun resetAndLoadLatest(
        onResult: (Boolean, Int) -> Unit,
        hasMoreCallback: (hasMoreOlder: Boolean, hasMoreNewer: Boolean) -> Unit,
        updateTag: Any? = null,
        canApplyResponse: () -> Boolean = { true },
        onApplySkipped: (() -> Unit)? = null
    ) {
        dotsLog.i("DotsPageSupervisor", "resetAndLoadLatest: START sessionId=$sessionId")
        // The lock is held while waiting on the network, so a loadHistory page that finishes
        // meanwhile waits until the reset has been fully applied or abandoned.
        activity.lifecycleScope.launch {
            historyPageMutex.withLock {
                historyViewModel.cancelOngoingRequests()
                // Bridges the view-model callback into this coroutine. The arguments are a null
                // cursor, loadOlder true and a true third flag, and the result is resumed as a
                // response on success or null on failure.
                val dotsHistoryResponse = suspendCancellableCoroutine<DotsHistoryResponse?> { continuation ->
                    historyViewModel.loadMoreHistory(null, true, true, sessionId) { historyItems, isSuccess, hasMore, newCursor, _, _ ->
                        continuation.resume(
                            if (isSuccess) DotsHistoryResponse(historyItems, hasMore, newCursor ?: "") else null
                        )
                    }
                }
                // On network failure the list and paging state are left untouched and
                // hasMoreCallback is not called.
                if (dotsHistoryResponse == null) {
                    dotsLog.i("DotsPageSupervisor", "resetAndLoadLatest: network failed, keep original list")
                    onResult(false, 0)
                } else {
                    dotsLog.i("DotsPageSupervisor", "resetAndLoadLatest: response ok, size=${dotsHistoryResponse.messages.size}, hasMore=${dotsHistoryResponse.hasMore}")
                    if (!canApplyResponse()) {
                        dotsLog.i("DotsPageSupervisor", "resetAndLoadLatest: apply skipped, keep original list")
                        // When onApplySkipped is set, invoke returns Unit, so the elvis never
                        // reaches onResult. Only a null onApplySkipped produces onResult(false,
                        // 0).
                        onApplySkipped?.invoke() ?: onResult(false, 0)
                    } else {
                        // The current round is released before the list is cleared. Version and
                        // recorder caches are emptied so that only the new page's messages are
                        // recorded against the rebuilt list.
                        releaseCurrentRoundLocally()
                        val allMessage = manager.context.messageManager
                        allMessage.clearMessages(updateTag)
                        manager.context.getAiAnswerVersionManager().clear()
                        manager.context.getMessageRecorder().clear()
                        // No base timestamp is used here, unlike older-page loads, because the
                        // list starts empty.
                        val timestampConfig = DotsTimestampConfigFactory.createConfig()
                        val rawList = DotsDataProcessor.insertTimestamps(
                            DotsDataProcessor.toMessageList(dotsHistoryResponse.messages),
                            timestampConfig
                        )
                        manager.context.getAiAnswerVersionManager().recordHistoryVersions(rawList)
                        manager.context.getMessageRecorder().recordHistoryMessages(rawList)
                        // Prepending onto the just-cleared list gives the whole new list, written
                        // with the caller's updateTag.
                        allMessage.prependMessages(rawList, updateTag)
                        // Only the older side is set, and an empty cursor is stored as null. The
                        // newer fields keep DotsHistoryPagingState's defaults.
                        manager.context.setHistoryPagingState(
                            DotsHistoryPagingState(
                                olderCursor = dotsHistoryResponse.cursor.ifEmpty { null },
                                hasMoreOlder = dotsHistoryResponse.hasMore
                            )
                        )
                        // hasMoreNewer is reported as false because this is the latest page.
                        hasMoreCallback(dotsHistoryResponse.hasMore, false)
                        // The count includes inserted timestamp messages. For example, 20 messages
                        // plus 4 timestamps reports 24.
                        onResult(true, rawList.size)
                    }
                }
            }
        }
    }

    /**
     * 外部分享卡片发送成功后，重新拉取最新历史并用其中的消息刷新卡片。
     */
    internal fun onNoReplySendSucceeded(message: DotsInputMessage) {
        // Only inherited shares are refreshed; every other input type returns immediately.
        if (message.inputType != DotsMessageInputType.INHERIT_SHARE_FROM_PARENT) return
        // The message must have exactly one input element; zero or several elements means no
        // refresh.
        val type = message.inputElements.singleOrNull()?.params?.type
            ?.takeIf { it in EXTERNAL_SHARE_CARD_TYPES } ?: return
        val msgId = message.id
        activity.lifecycleScope.launch {
            // A fetch error yields null, and nothing is updated or logged.
            val history = fetchLatestHistoryForExternalShare() ?: return@launch
            // Only the 20 newest messages are searched. If the sent message is older than those,
            // it is not found and the method only warns.
            val latest = DotsDataProcessor.toMessageList(history.messages)
                .filterIsInstance<DotsInputMessage>()
                .firstOrNull { it.id == msgId }
            if (latest == null) {
                dotsLog.w(
                    "DotsPageSupervisor",
                    "refreshExternalShareCard: message not found, msgId=$msgId, type=$type"
                )
                return@launch
            }
            // The fetched message must still carry exactly one element of the same type.
            val newAttachment = latest.inputElements.singleOrNull()?.takeIf { it.params.type == type }
            if (newAttachment != null) {
                // The whole stored message is replaced by the fetched copy, not just the URL, and
                // only when the copy has a usable h5_url.
                val h5Url = newAttachment.params.info?.let { extractH5Url(it) }
                if (h5Url != null) {
                    val result = manager.context.messageManager.updateMessage(
                        msgId,
                        MessageWriteMode.Immediately
                    ) { latest }
                    dotsLog.i(
                        "DotsPageSupervisor",
                        "refreshExternalShareCard: updated=$result, msgId=$msgId, type=$type"
                    )
                    return@launch
                }
            }
            dotsLog.w(
                "DotsPageSupervisor",
                "refreshExternalShareCard: h5_url missing, msgId=$msgId, type=$type"
            )
        }
    }

    /** 取 info 中非空白的 h5_url 字符串 */
    private fun extractH5Url(info: JsonElement): String? {
        // Returns null for non-object info, a missing key, a non-string value such as {"h5_url":
        // 123}, or a blank string such as "  ".
        return info.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?.get("h5_url")
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            ?.asString
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Fetches the 20 newest messages in descending order. A subscription error resumes with null,
     * so the error is not rethrown, and cancelling the coroutine disposes the subscription.
     */
    private suspend fun fetchLatestHistoryForExternalShare(): DotsHistoryResponse? =
        suspendCancellableCoroutine { continuation ->
            val disposable = DotsRepository.getHistoryMessages(sessionId = sessionId, size = 20, ascOrder = false, replyId = null, biz = params.conversationBiz)
                .subscribe({ continuation.resume(it) }, { continuation.resume(null) })
            continuation.invokeOnCancellation { disposable.dispose() }
        }

    // ==================== 重试 ====================

    fun retryLoadData() {
        // Reruns the whole of loadData, including the empty debug branch.
        dotsLog.d("DotsPageSupervisor", "retryLoadData triggered")
        loadData()
    }

    fun requestEntranceData(
        coroutineScope: CoroutineScope,
        params: DotsEntranceParams,
        commandExecutor: DotsPageCommandExecutor
    ) {
        // Passes the updater registered at this moment; a later registerStatusUpdater call does
        // not reach this entrance run.
        DotsEntranceManager.enter(coroutineScope, params, commandExecutor, activityStatusUpdater)
    }

    @MainThread
    internal fun applyTaskUnreadAnchorPages(targetMsgId: String, oldMessages: DotsHistoryResponse, newMessages: DotsHistoryResponse): Boolean {
        val props = DotsDataProcessor.toMessageList(oldMessages.messages)
        val right = DotsDataProcessor.toMessageList(newMessages.messages)
        // The older page comes before the newer page, and on a duplicate id the copy from the
        // older page is kept.
        val allChatAgentMessageModelList = distinctById(props + right)
        val hasTarget = allChatAgentMessageModelList.any { it.id == targetMsgId }
        if (!hasTarget) {
            dotsLog.w(
                "DotsPageSupervisor",
                "applyTaskUnreadAnchorPages: target missing, msgId=$targetMsgId, older=${props.size}, newer=${right.size}"
            )
            return false
        }
        val allMessage = manager.context.messageManager
        val currentChatList = allMessage.getMessages()
        // Timestamp messages are dropped because insertTimestamps regenerates them for the final
        // list.
        val oldChatList = currentChatList
            .filterIsInstance<DotsMessage>()
            .filterNot { it is DotsTimestampMessage }
        // Blank ids are left out of both sets, so they never count as overlap.
        val leftChatList = oldChatList.asSequence().map { it.id }.filter { it.isNotBlank() }.toHashSet()
        val rightChatList = allChatAgentMessageModelList.asSequence().map { it.id }.filter { it.isNotBlank() }.toHashSet()
        val overlap = leftChatList.any { it in rightChatList }
        val currentPagingState = manager.context.getHistoryPagingState().value
        // 锚点页的最早/最晚消息是否超出当前列表的范围
        val shouldMergeOlderPage = overlap && startsEarlier(allChatAgentMessageModelList, oldChatList)
        val shouldMergeNewerPage = overlap && endsLater(allChatAgentMessageModelList, oldChatList)
        // With overlap, current messages come first and win on duplicate ids. sortedBy is stable
        // and orders null timestamps before all others. Without overlap, the current list is
        // dropped entirely.
        val mergedRawList = if (overlap) {
            // 时间戳按 base 补算，这里只保证 id 去重后的原始 DotsMessage 顺序正确。
            distinctById(oldChatList + allChatAgentMessageModelList)
                .sortedBy { it.timestamp?.toLongOrNull() }
        } else {
            allChatAgentMessageModelList
        }
        // A page's hasMore is trusted only when it also has a cursor to continue from.
        val olderHasMore = oldMessages.hasMore && oldMessages.cursor.isNotEmpty()
        val newerHasMore = newMessages.hasMore && newMessages.cursor.isNotEmpty()
        // 与当前列表重叠且未超出当前范围的一端，沿用当前分页状态
        val olderCursor = if (overlap && !shouldMergeOlderPage) {
            currentPagingState.olderCursor
        } else {
            oldMessages.cursor.ifEmpty { null }
        }
        val newerCursor = if (overlap && !shouldMergeNewerPage) {
            currentPagingState.newerCursor
        } else {
            newMessages.cursor.ifEmpty { null }
        }
        val hasMoreOlder = if (overlap && !shouldMergeOlderPage) currentPagingState.hasMoreOlder else olderHasMore
        val hasMoreNewer = if (overlap && !shouldMergeNewerPage) currentPagingState.hasMoreNewer else newerHasMore
        val nextPagingState = DotsHistoryPagingState(olderCursor, newerCursor, hasMoreOlder, hasMoreNewer)
        // 整体替换当前时间线：先清空旧版本缓存，再重建时间戳和版本映射。
        releaseCurrentRoundLocally()
        manager.context.getAiAnswerVersionManager().clear()
        manager.context.getMessageRecorder().clear()
        val timestampConfig = DotsTimestampConfigFactory.createConfig()
        val finalList = DotsDataProcessor.insertTimestamps(mergedRawList, timestampConfig)
        manager.context.getAiAnswerVersionManager().recordHistoryVersions(finalList)
        manager.context.getMessageRecorder().recordHistoryMessages(finalList)
        // Positions the target at the top and carries the new hasMoreOlder and hasMoreNewer
        // values.
        val startMessage = DotsMessageUpdateTag.AnchorMessage(
            targetMsgId,
            DotsMessageUpdateTag.AnchorMessage.Position.TOP,
            false,
            nextPagingState.hasMoreOlder,
            nextPagingState.hasMoreNewer,
            true
        )
        // Video is paused before the list is swapped.
        activity.pauseVideoPlayback(DotsVideoPauseReason.OFFSCREEN)
        // setMessages replaces the whole list in a single write.
        allMessage.setMessages(finalList, startMessage)
        manager.context.setHistoryPagingState(nextPagingState)
        // A true value means the next ensureAtLatestSession resets to the latest page before
        // sending.
        this.hasNewerCursor = nextPagingState.hasMoreNewer
        dotsLog.i(
            "DotsPageSupervisor",
            "applyTaskUnreadAnchorPages: applied msgId=$targetMsgId, overlap=$overlap, size=${finalList.size}, pagingState=$nextPagingState"
        )
        return true
    }

    /** 按 id 去重，空白 id 的消息全部保留 */
    private fun distinctById(
        list: List<DotsMessage>,
    ): List<DotsMessage> {
        // The first occurrence of each id is kept, and every message with a blank id is kept.
        val seenIds = HashSet<String>()
        return list.filter { message ->
            message.id.isBlank() || seenIds.add(message.id)
        }
    }

    /**
     * Compares only the first elements of each list. It returns false when either list is empty or
     * either timestamp does not parse.
     */
    private fun startsEarlier(
        mergedMessages: List<DotsMessage>,
        oldMessages: List<DotsMessage>,
    ): Boolean {
        val mergedFirstTimestamp = mergedMessages.firstOrNull()?.timestamp?.toLongOrNull()
        val oldFirstTimestamp = oldMessages.firstOrNull()?.timestamp?.toLongOrNull()
        return mergedFirstTimestamp != null && oldFirstTimestamp != null && mergedFirstTimestamp < oldFirstTimestamp
    }

    /**
     * Compares only the last elements of each list. It returns false when either list is empty or
     * either timestamp does not parse.
     */
    private fun endsLater(
        mergedMessages: List<DotsMessage>,
        oldMessages: List<DotsMessage>,
    ): Boolean {
        val mergedLastTimestamp = mergedMessages.lastOrNull()?.timestamp?.toLongOrNull()
        val oldLastTimestamp = oldMessages.lastOrNull()?.timestamp?.toLongOrNull()
        return mergedLastTimestamp != null && oldLastTimestamp != null && mergedLastTimestamp > oldLastTimestamp
    }

    /** 过滤掉与当前列表或本批前面消息 id 重复的历史消息 */
    private fun filterDuplicateHistoryMessages(messages: List<DotsMessage>): List<DotsMessage> {
        // The set is seeded with every current id, including timestamp messages, and grows with
        // the batch. Unlike distinctById, a second message with a blank id is also dropped.
        val existingIds = HashSet<String>()
        for (model in manager.context.messageManager.getMessages()) {
            existingIds.add(model.id)
        }
        return messages.filter { message ->
            if (existingIds.add(message.id)) {
                true
            } else {
                dotsLog.w("DotsPageSupervisor", "filterDuplicateHistoryMessages: skip duplicate id=${message.id}")
                false
            }
        }
    }

    fun ensureAtLatestSession(
        onFailure: () -> Unit = {},
        onReady: () -> Unit
    ) {
        // The flag is false after a successful reset or an anchor apply with no newer page, so the
        // send goes ahead directly.
        if (!hasNewerCursor) {
            dotsLog.d("DotsPageSupervisor", "ensureAtLatestSession: already at latest, send directly")
            onReady()
            return
        }
        dotsLog.d("DotsPageSupervisor", "ensureAtLatestSession: hasMoreNewer=true, reset before send")
        // This call uses the default canApplyResponse and no onApplySkipped, so the reset either
        // applies or fails on the network. The send runs only on success.
        resetAndLoadLatest(
            { isSuccess, successCount ->
                dotsLog.d("DotsPageSupervisor", "ensureAtLatestSession reset done: isSuccess=$isSuccess, loaded=$successCount")
                if (isSuccess) {
                    hasNewerCursor = false
                    onReady()
                } else {
                    dotsLog.w("DotsPageSupervisor", "ensureAtLatestSession: reset failed, skip send to avoid wrong placement")
                    onFailure()
                }
            },
            { hasMoreOlder, hasMoreNewer ->
                activity.getActionDispatcher().sendAction(DotsPageActivityAction.SyncHasMoreFlagsAction(hasMoreOlder, hasMoreNewer))
            }
        )
    }

    // ==================== 公共方法 ====================

    /**
     * 标记已进入历史消息条分段模式，后续发送前需要 reset 到最新会话
     */
    fun markEnteredHistorySegment() {
        // The flag is only ever raised here. It is lowered by a successful ensureAtLatestSession
        // reset or set by applyTaskUnreadAnchorPages.
        if (!hasNewerCursor) {
            dotsLog.d("DotsPageSupervisor", "markEnteredHistorySegment: hasMoreNewer false \u2192 true")
            hasNewerCursor = true
        }
    }

    fun destroy() {
        // Requires initManager to have run.
        manager.release()
    }

    fun initialize() {
        // Must come first, because attachEntranceParams goes through context, which reads the
        // lateinit manager.
        initManager()
        context.attachEntranceParams(
            params.toEntranceParams().copy(
                sessionId = sessionId,
                isOpenByWidget = isOpenByWidget
            )
        )
        loadData()
    }

    /**
     * 写入一页历史消息：isRefresh 时去重、补录时间戳后插到列表头部，否则直接追加。
     */
    private fun applyHistoryResponse(resp: DotsHistoryResponse, isRefresh: Boolean, cursor: String?) {
        // isRefresh is loadOlder from loadHistory. The append path does no deduplication and
        // inserts no timestamps.
        val allMessage = manager.context.messageManager
        if (isRefresh) {
            val historyMessages = filterDuplicateHistoryMessages(
                DotsDataProcessor.toMessageList(resp.messages)
            )
            // The cursor argument here is the oldest-message timestamp used as the timestamp base,
            // not a paging cursor.
            val timestampConfig = DotsTimestampConfigFactory.createConfig(cursor)
            val rawList = DotsDataProcessor.insertTimestamps(historyMessages, timestampConfig)
            manager.context.getAiAnswerVersionManager().recordHistoryVersions(rawList)
            manager.context.getMessageRecorder().recordHistoryMessages(rawList)
            allMessage.prependMessages(rawList)
        } else {
            val historyMessages = DotsDataProcessor.toMessageList(resp.messages)
            manager.context.getAiAnswerVersionManager().recordHistoryVersions(historyMessages)
            manager.context.getMessageRecorder().recordHistoryMessages(historyMessages)
            allMessage.addMessages(historyMessages, MessageWriteMode.Immediately)
        }
        // 历史中存在未完成的占位轮次时，恢复其流式输出
        val localPlaceholderRound = DotsPlaceholderScanner.scan(resp)
        if (localPlaceholderRound != null) {
            recoverPlaceholder(localPlaceholderRound)
        }
    }

    fun recoverPlaceholder(placeholder: DotsPlaceholderRound) {
        // Resumes streaming for the round identified by replyTo, msgId and requestId.
        manager.context.recoveryStream(placeholder.replyTo, placeholder.msgId, placeholder.requestId)
    }

    fun releaseCurrentRoundLocally() {
        val ctx = manager.context
        dotsLog.d("DotsPageSupervisor", "releaseCurrentRoundLocally")
        // Called before every full timeline replacement, in resetAndLoadLatest and
        // applyTaskUnreadAnchorPages.
        ctx.releaseCurrentRoundLocally()
    }

    fun interruptStream(reason: DotsInterruptReason = DotsInterruptReason.USER_INITIATIVE) {
        val ctx = manager.context
        val statusManager = ctx.getStatusManager()
        // The identity hash tells apart, in the three log lines, which status manager instance is
        // being read.
        val identityHashCode = System.identityHashCode(statusManager)
        dotsLog.d(
            "DotsPageSupervisor",
            "pause_trace interruptStream before: sessionId=$sessionId, reason=$reason, manager=$identityHashCode, status=${statusManager.dataStatus.value}"
        )
        ctx.interruptStream(reason)
        dotsLog.d(
            "DotsPageSupervisor",
            "pause_trace interruptStream returned: sessionId=$sessionId, reason=$reason, manager=$identityHashCode, status=${statusManager.dataStatus.value}"
        )
        // The data status is set to IDLE after the context's interrupt returns, whatever status
        // that call left behind.
        statusManager.updateDataStatus(DotsStatusManager.DataStatus.IDLE)
        dotsLog.d(
            "DotsPageSupervisor",
            "pause_trace interruptStream idle written: sessionId=$sessionId, reason=$reason, manager=$identityHashCode, status=${statusManager.dataStatus.value}"
        )
    }
}
