/*
 * Backs the engagement bar under one AI answer. It turns the injected interaction element, host
 * scene and page environment into visibility flags for copy, feedback, dislike, regenerate, share
 * and collect, and it handles clicks on those buttons. Data enters through dataFlow, which
 * initialize collects into onDataChanged, while currentElement keeps the latest element for the
 * click handlers. Message-list events re-run the regenerate check. Clicks change local state flows
 * or emit effects on event.effects for outside code to carry out; collect and dislike submission
 * are confirmed later through onCollectSucceeded, onUncollectSucceeded and onDislikeSubmitted.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.base.terpsi.data.data
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.manager.getAiAnswerVersionManager
import com.lorvodex.dots.manager.getMessageRecorder
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.manager.resendMessage
import com.lorvodex.dots.message.DotsAIAnswerVersionInfo
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.message.DotsDislikeState
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsInteractionButtonName
import com.lorvodex.dots.track.DotsSwitchStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * AI 回复互动区 ViewModel
 *
 * Dislike 状态：
 * - 用户点击 dislike：NONE → HIGHLIGHTED；由 [onDislikeSubmitted] 推进到 SUBMITTED
 * - HIGHLIGHTED / SUBMITTED 时再次点击 → 撤销，回到 NONE
 */
class DotsInteractionViewModel : IViewModel<DotsInteractionElement, DotsInteractionEvent>() {

    /**
     * Supplies messageId, roundId and fullText for this bar's answer; messageId is read through a
     * getter below, so each check reads the provider again rather than a cached copy.
     */
    private val messageInfoProvider: DotsAIMessageInfoProvider by inject()

    /**
     * Gives access to the message manager snapshot, version manager, message recorder and track
     * helper used throughout the class.
     */
    private val chatAgentContext: ChatAgentContext by inject()

    /**
     * 宿主页面场景，可能未注入（为 null）。
     */
    private val hostScene: NordaDorHostScene? by injectOrNull()

    /**
     * 页面环境，可能未注入（为 null）。
     */
    private val pageEnvironment: NordaDorPageEnvironment? by injectOrNull()

    // 从 DataState 映射的互动区 Element
    internal val currentElement: StateFlow<DotsInteractionElement?> by lazy {
        // Started eagerly with a null initial value, so click handlers that read
        // currentElement.value return early until the first element arrives. This is a second
        // collection of dataFlow, separate from the one in initialize.
        dataFlow.map { it.data }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            null,
        )
    }

    /**
     * Mirrors element.interactionState.dislikeState: onDataChanged copies the element's value in,
     * and the click and submit handlers write both the element field and this flow so the two stay
     * equal.
     */
    private val _dislikeState = MutableStateFlow(DotsDislikeState.NONE)
    val dislikeState: StateFlow<DotsDislikeState> = _dislikeState.asStateFlow()

    // UI 可见性
    private val _feedbackVisible = MutableStateFlow(false)
    val feedbackVisible: StateFlow<Boolean> = _feedbackVisible.asStateFlow()

    private val _copyVisible = MutableStateFlow(false)
    val copyVisible: StateFlow<Boolean> = _copyVisible.asStateFlow()

    private val _dislikeVisible = MutableStateFlow(false)
    val dislikeVisible: StateFlow<Boolean> = _dislikeVisible.asStateFlow()

    /**
     * Internal rather than private, so it can be set from elsewhere in the module; here it is
     * written both by updateVisibility and by the message-event collector in initialize.
     */
    internal val _regenerateVisible = MutableStateFlow(false)
    val regenerateVisible: StateFlow<Boolean> = _regenerateVisible.asStateFlow()

    // share 和 collect 默认不可见
    private val _shareVisible = MutableStateFlow(false)
    val shareVisible: StateFlow<Boolean> = _shareVisible.asStateFlow()

    private val _collectVisible = MutableStateFlow(false)
    val collectVisible: StateFlow<Boolean> = _collectVisible.asStateFlow()

    private val _collected = MutableStateFlow(false)
    /**
     * Only onDataChanged (false to true), onCollectSucceeded and onUncollectSucceeded change this
     * flag; onCollectClick reads it to choose between collect and uncollect.
     */
    val collected: StateFlow<Boolean> = _collected.asStateFlow()

    /**
     * 当前消息的收藏 ID，取消收藏时需要。
     *
     * - 收藏成功时由 [onCollectSucceeded] 写入
     * - 取消收藏成功时由 [onUncollectSucceeded] 清空
     */
    private val collectId = MutableStateFlow("")

    // 当前消息的版本信息
    private val _versionInfo = MutableStateFlow<DotsAIAnswerVersionInfo?>(null)
    /**
     * Null after a null element; otherwise refreshed from the version manager by roundId on every
     * data change, and read by the version click and impression handlers.
     */
    val versionInfo: StateFlow<DotsAIAnswerVersionInfo?> = _versionInfo.asStateFlow()

    // 当前消息 ID
    val messageId: String get() = messageInfoProvider.messageId

    /**
     * Two collectors run for the ViewModel's lifetime. One applies each new element through
     * onDataChanged. The other re-checks regenerate visibility on every message-list event,
     * because that check depends on which message is last in the list, and that can change while
     * the element stays the same.
     */
    override fun initialize() {
        // 监听互动区数据变化
        viewModelScope.launch {
            dataFlow.map { it.data }.collect { element ->
                onDataChanged(element)
            }
        }
        // 监听消息列表变化，重新计算重新生成按钮可见性
        viewModelScope.launch {
            chatAgentContext.messageManager.messageEvents.collect {
                val element = currentElement.value
                // Elvis binds tighter than &&, so this is (hasRetry ?: true) &&
                // computeRegenerateVisible. A missing config counts as allowed, while hasRetry =
                // false hides the button without running the check. A still-null currentElement
                // makes the result false.
                _regenerateVisible.value =
                    element?.displayConfig?.hasRetry ?: true && computeRegenerateVisible(element)
            }
        }
    }

    override fun createEvent() = DotsInteractionEvent()

    override fun dispose() {
        // 无需额外清理，viewModelScope 自动取消
    }

    /**
     * 处理数据变化：计算可见性、同步 Dislike 状态、更新版本信息与收藏状态
     */
    private fun onDataChanged(data: DotsInteractionElement?) {
        // A null element clears the version info and returns, leaving visibility, dislike and
        // collected state as they were.
        val element = data ?: run {
            _versionInfo.value = null
            return
        }

        // 1. 计算可见性（功能授权 + 环境限制）
        updateVisibility(element)

        // 2. 同步 Dislike 状态
        val serverDislike = element.interactionState.dislikeState
        // The element's dislike state wins on every data change, so a local change not also
        // written to the element would be overwritten here.
        if (serverDislike != _dislikeState.value) {
            _dislikeState.value = serverDislike
        }

        // 3. 更新版本信息
        _versionInfo.value = chatAgentContext.getAiAnswerVersionManager().getVersionInfo(messageInfoProvider.roundId)

        // 4. 收藏状态恢复：只允许「未收藏 → 已收藏」跟随消息数据，取消收藏走 onUncollectSucceeded
        val messageItem = chatAgentContext.messageManager.getSnapshot().findById(messageId)
        // Reads the collected flag from the message in the current snapshot; a missing message, or
        // one that is not a DotsAIMessage, counts as not collected.
        val messageCollected = (messageItem as? DotsAIMessage)?.messageParams?.isCollected() ?: false
        // Only promotes false to true; data never clears the flag. collectId is not filled here,
        // so an uncollect click after this restore is ignored until onCollectSucceeded supplies an
        // id.
        if (messageCollected && !_collected.value) {
            _collected.value = true
        }
    }

    /**
     * 收藏成功后由外部调用。仅当 messageId 与当前消息一致时标记为已收藏，避免跨消息误写。
     */
    fun onCollectSucceeded(messageId: String, collectId: String) {
        // The call must name this bar's message. Example: with current m1 and target m2, the
        // method logs a skip and leaves state unchanged; an empty current id also skips.
        if (messageId.isEmpty()) return
        val currentId = this.messageId
        if (currentId.isEmpty() || currentId != messageId) {
            log.d(
                TAG_COLLECT,
                "onCollectSucceeded skip: current=$currentId target=$messageId (not this bar)"
            )
            return
        }
        log.d(
            TAG_COLLECT,
            "onCollectSucceeded: messageId=$messageId collectId=$collectId → mark collected"
        )
        // The id stored here is what onCollectClick sends in TriggerUncollect; without it an
        // uncollect click is ignored.
        this.collectId.value = collectId
        _collected.value = true
    }

    /**
     * 取消收藏成功后由外部调用。同样按 messageId 校验，避免跨消息误写。
     */
    fun onUncollectSucceeded(messageId: String) {
        // Same guard as onCollectSucceeded; on a match the stored collectId is cleared together
        // with the collected flag.
        if (messageId.isEmpty()) return
        val currentId = this.messageId
        if (currentId.isEmpty() || currentId != messageId) {
            log.d(
                TAG_COLLECT,
                "onUncollectSucceeded skip: current=$currentId target=$messageId (not this bar)"
            )
            return
        }
        log.d(TAG_COLLECT, "onUncollectSucceeded: messageId=$messageId → mark uncollected")
        this.collectId.value = ""
        _collected.value = false
    }

    /**
     * 更新可见性（支持功能授权和环境限制）
     */
    private fun updateVisibility(element: DotsInteractionElement) {
        val displayConfig = element.displayConfig

        // Feedback needs both the dislike and unlike flags, and a null config shows it. Example:
        // hasButtonDislike = true with hasButtonUnLike = false gives false.
        _feedbackVisible.value = displayConfig?.let {
            it.hasButtonDislike && it.hasButtonUnLike
        } ?: true

        // copy 和 dislike 受功能授权控制
        _copyVisible.value = displayConfig?.hasButtonCopy ?: true && isCopyAllowed(element)
        // Each flag here is (config flag ?: true) && its check. A null config defers entirely to
        // the check, while a false config flag hides the button without running the check.
        _dislikeVisible.value = displayConfig?.hasButtonDislike ?: true && isDislikeAllowed(element)
        // regenerate 受功能授权和环境限制控制
        _regenerateVisible.value = displayConfig?.hasRetry ?: true && computeRegenerateVisible(element)

        // share 和 collect 受功能授权、环境限制和业务配置控制
        _shareVisible.value = displayConfig?.hasButtonShare ?: true && isShareAvailable(element)
        // Unlike share, collect does not consult the remote config switch or require a non-empty
        // message id.
        _collectVisible.value =
            displayConfig?.hasButtonCollect ?: true && isCollectAvailable(element)
    }

    /**
     * 复制功能授权检查
     */
    private fun isCopyAllowed(element: DotsInteractionElement?): Boolean {
        // A null element is never allowed; otherwise the element decides by function name.
        element ?: return false
        return element.isFunctionAllowed("copy")
    }

    /**
     * 点踩功能授权检查
     */
    private fun isDislikeAllowed(element: DotsInteractionElement?): Boolean {
        // Same pattern as isCopyAllowed, using the dislike function name.
        element ?: return false
        return element.isFunctionAllowed("dislike")
    }

    /**
     * 重新生成功能授权和消息状态检查
     */
    internal fun computeRegenerateVisible(element: DotsInteractionElement?): Boolean {
        // The checks return false at the first failure, in this order: function authorization,
        // non-empty id, not a subscription detail page, not a subscription message, last message
        // in the snapshot, and that last message being an AI_ANSWER.
        element ?: return false

        // 1. 功能授权检查
        if (!element.isFunctionAllowed("regenerate")) {
            return false
        }

        // 2. 消息 ID 不能为空
        val messageId = this.messageId
        if (messageId.isEmpty()) return false

        // 2.1 订阅详情页不显示重新生成
        val scene = hostScene
        // A null hostScene is treated as not being a subscription detail page.
        if (scene?.isSubscriptionDetail == true) {
            return false
        }

        // 2.2 Subscription 类型消息不显示重新生成
        val messageItem = chatAgentContext.messageManager.getSnapshot().findById(messageId)
        val message = messageItem as? DotsAIMessage
        // A message missing from the snapshot yields null here and passes this check; the
        // last-message check below still applies.
        if (message?.messageType == DotsMessageType.AI_SUBSCRIPTION.type) {
            return false
        }

        // 只有最后一条消息才显示
        val lastAnswerMessage = chatAgentContext.messageManager.getSnapshot()
            .findLast { true }
            ?: return false
        // findLast { true } yields the final item of the snapshot, and an empty snapshot returns
        // false above. Example: with snapshot [user q1, ai a1, user q2, ai a2], regenerate shows
        // only on a2's bar.
        if (lastAnswerMessage.id != messageId) {
            return false
        }

        // 3. 消息类型检查：只有 AI_ANSWER 类型才显示
        val lastMessage = lastAnswerMessage as? DotsAIMessage ?: return false
        // Because the ids matched, this tests this bar's own message; a last item that is not a
        // DotsAIMessage returns false.
        return lastMessage.messageType == DotsMessageType.AI_ANSWER.type
    }

    /**
     * 分享功能授权和环境限制检查
     */
    private fun isShareAvailable(element: DotsInteractionElement?): Boolean {
        // Checks run in this order: environment, function authorization, remote config switch,
        // non-empty message id. The first one that fails returns false.
        element ?: return false

        // 1. 环境限制检查
        if (isRestrictedEnvironment()) {
            return false
        }

        // 2. 功能授权检查
        if (!element.isFunctionAllowed("share")) {
            return false
        }

        // 3. 业务配置开关
        val isShareEnabled = RebekaDotsConfigCenter.isShareButtonEnabled()
        if (!isShareEnabled) {
            return false
        }

        // 4. 消息 ID 不为空
        return this.messageId.isNotEmpty()
    }

    /**
     * 收藏功能授权和环境限制检查
     */
    private fun isCollectAvailable(element: DotsInteractionElement?): Boolean {
        element ?: return false

        // 1. 环境限制检查
        if (isRestrictedEnvironment()) {
            return false
        }

        // 2. 功能授权检查：没有授权信息时默认允许
        val engageFunctions = element.engageBarFunctions
        // Reads engageBarFunctions directly instead of calling isFunctionAllowed: a null list
        // allows collect, otherwise the list must contain "collect".
        return engageFunctions == null || engageFunctions.contains("collect")
    }

    /**
     * 环境限制检查：页面只读且不是订阅详情页时受限
     */
    private fun isRestrictedEnvironment(): Boolean {
        // A missing pageEnvironment counts as not read-only. The results are: not read-only gives
        // false, read-only on a subscription detail page gives false, and read-only anywhere else
        // gives true.
        val isReadOnly = pageEnvironment?.isPageReadOnly ?: false
        if (isReadOnly && hostScene?.isSubscriptionDetail == true) {
            return false
        }
        return isReadOnly
    }

    /**
     * 构建埋点 params JSON 字符串。
     *
     * - `messageId` 为 answerMessageId 所在轮次的 roundId（找不到时为空串）
     * - `answerMessageOrder` 为 answerMessageId 在本轮 AI 回复中的 1-based 序号，找不到为 0
     *
     * @param answerMessageId 被操作的 AI 消息 id
     */
    private fun buildTrackingParams(answerMessageId: String): String {
        // In the result, messageId is the round id taken from the recorder, while answerMessageId
        // is the AI message itself.
        val recorder = chatAgentContext.getMessageRecorder()
        val messageListDataProvider = chatAgentContext.messageManager
        val trackDataSource = chatAgentContext.getTrackHelper()

        val messageId = recorder.findRoundId(answerMessageId) ?: ""

        // The order counts only the round's AI_ANSWER and AI_SUBSCRIPTION messages, in the
        // recorder's order. Example: round r1 with ids [u1, a1, a2], where a1 and a2 are answers,
        // gives 2 for a2. An id not in the filtered list gives 0, and an unknown round skips the
        // lookup and gives 0.
        val answerMessageOrder = if (messageId.isNotEmpty()) {
            val snapshot = messageListDataProvider.getSnapshot()
            val aiMessageOrderList = recorder.getMessageIds(messageId)
                .filter { id ->
                    val message = snapshot.findById(id) as? DotsAIMessage
                    message?.messageType == DotsMessageType.AI_ANSWER.type ||
                        message?.messageType == DotsMessageType.AI_SUBSCRIPTION.type
                }
            val index = aiMessageOrderList.indexOf(answerMessageId)
            if (index >= 0) index + 1 else 0
        } else {
            0
        }

        val sourceContent = trackDataSource.traceId ?: ""

        // Every value is a string, the order included, so the JSON is a flat string map.
        // bubbleType comes from this bar's messageId, not from answerMessageId.
        return gson.toJson(
            mapOf(
                "messageId" to messageId,
                "answerMessageId" to answerMessageId,
                "answerMessageOrder" to answerMessageOrder.toString(),
                "bubbleType" to bubbleType.value,
                "dotsSessionId" to trackDataSource.sourceName,
                "pageStatus" to trackDataSource.pageStatus.value,
                "searchResultSource" to trackDataSource.requestId,
                "sourceContent" to sourceContent,
            )
        )
    }

    /** 气泡类别，从 message.bubbleType 解析，找不到消息默认 SHORT。 */
    private val bubbleType: DotsBubbleType
        get() {
            // Falls back to SHORT for an empty id, a message not found, a message that is not a
            // DotsAIMessage, or a null bubbleType.
            val targetMessageId = messageId
            if (targetMessageId.isEmpty()) return DotsBubbleType.SHORT
            val messageItem = chatAgentContext.messageManager.getSnapshot().findById(targetMessageId)
            val message = messageItem as? DotsAIMessage
            return message?.bubbleType ?: DotsBubbleType.SHORT
        }

    /**
     * 复制按钮 onClick handler：复制全文、提示已复制并上报点击埋点
     */
    fun onCopyClick() {
        // Needs a current element and non-empty full text; otherwise nothing is copied or tracked.
        currentElement.value ?: return

        val content = messageInfoProvider.fullText
        if (content.isEmpty()) return

        viewModelScope.launch {
            // The clipboard and toast effects are emitted in order inside one coroutine. Tracking
            // follows them and is skipped when the message id is empty.
            event.effects.emit(DotsInteractionEvent.Effect.CopyToClipboard(content))
            event.effects.emit(DotsInteractionEvent.Effect.ShowToast(R.string.matrix_qr_already_copy))

            val targetMessageId = this@DotsInteractionViewModel.messageId
            if (targetMessageId.isEmpty()) return@launch

            // 订阅详情页走宿主埋点通道
            if (hostScene?.isSubscriptionDetail == true) {
                // On subscription detail pages the click goes to the track helper; elsewhere
                // trackInteraction reports it with position and bubble type.
                chatAgentContext.getTrackHelper().trackInteractionButtonClick(DotsInteractionButtonName.COPY)
            } else {
                trackInteraction(TRACK_AREA_BUTTON_CLICK, DotsInteractionButtonName.COPY)
            }
        }
    }

    /**
     * 版本切换左键 onClick handler
     */
    fun onVersionPrevClick() {
        // Does nothing without version info or a previous version. The target is currentVersion -
        // 1; for example, version 3 of 4 switches to 2. The click is tracked before switching,
        // with the target as labelId and maxVersion as selectStatus.
        val version = _versionInfo.value ?: return
        if (!version.hasPrev) return
        val targetVersion = version.currentVersion - 1
        trackInteraction(
            TRACK_VERSION_BUTTON_CLICK,
            DotsInteractionButtonName.VERSION_PREV,
            targetVersion.toString(),
            version.maxVersion,
        )
        switchVersion(targetVersion)
    }

    /**
     * 版本切换右键 onClick handler
     */
    fun onVersionNextClick() {
        // Mirrors onVersionPrevClick: requires hasNext and targets currentVersion + 1; for
        // example, version 2 of 4 switches to 3.
        val version = _versionInfo.value ?: return
        if (!version.hasNext) return
        val targetVersion = version.currentVersion + 1
        trackInteraction(
            TRACK_VERSION_BUTTON_CLICK,
            DotsInteractionButtonName.VERSION_NEXT,
            targetVersion.toString(),
            version.maxVersion,
        )
        switchVersion(targetVersion)
    }

    /**
     * 互动区曝光埋点：区域与按钮、重新生成按钮、版本切换按钮
     */
    fun trackExposure() {
        // Each of the three reports checks its own visibility flag, so call this only after
        // visibility has been computed from data.
        trackAreaImpression()
        trackRegenerateImpression()
        trackVersionImpression()
    }

    /**
     * 互动区及其可见按钮的曝光埋点
     */
    private fun trackAreaImpression() {
        // Buttons are reported only if updateVisibility has marked them visible. The subscription
        // detail path sends button shows without an area event and never includes collect. The
        // other path sends the area impression first, then one impression each for copy, collect,
        // share and dislike, in that order.
        if (messageId.isEmpty()) return
        if (hostScene?.isSubscriptionDetail == true) {
            // 订阅详情页走宿主埋点通道，不含收藏
            val names = buildList {
                if (_copyVisible.value) add(DotsInteractionButtonName.COPY)
                if (_shareVisible.value) add(DotsInteractionButtonName.SHARE)
                if (_dislikeVisible.value) add(DotsInteractionButtonName.DISLIKE)
            }
            for (name in names) {
                chatAgentContext.getTrackHelper().trackInteractionButtonShow(name)
            }
        } else {
            trackInteraction(TRACK_AREA_IMPRESSION)
            val names = buildList {
                if (_copyVisible.value) add(DotsInteractionButtonName.COPY)
                if (_collectVisible.value) add(DotsInteractionButtonName.COLLECT)
                if (_shareVisible.value) add(DotsInteractionButtonName.SHARE)
                if (_dislikeVisible.value) add(DotsInteractionButtonName.DISLIKE)
            }
            for (name in names) {
                trackInteraction(TRACK_AREA_BUTTON_IMPRESSION, name)
            }
        }
    }

    /**
     * 重新生成按钮曝光埋点
     */
    private fun trackRegenerateImpression() {
        // Regenerate is reported apart from the area buttons, through trackInteraction, on both
        // host scenes.
        if (!_regenerateVisible.value) return
        trackInteraction(TRACK_AREA_BUTTON_IMPRESSION, DotsInteractionButtonName.REGENERATE)
    }

    /**
     * 版本切换按钮曝光埋点
     */
    private fun trackVersionImpression() {
        // When the version control is shown, both the prev and next impressions are sent, with
        // currentVersion passed as selectStatus and no labelId.
        val version = _versionInfo.value ?: return
        if (!version.shouldShow) return
        trackInteraction(
            TRACK_VERSION_BUTTON_IMPRESSION,
            DotsInteractionButtonName.VERSION_PREV,
            null,
            version.currentVersion,
        )
        trackInteraction(
            TRACK_VERSION_BUTTON_IMPRESSION,
            DotsInteractionButtonName.VERSION_NEXT,
            null,
            version.currentVersion,
        )
    }

    /**
     * 切换到目标版本：开始时显示 loading，完成时隐藏，失败时隐藏并提示
     */
    private fun switchVersion(targetVersion: Int) {
        // The version manager receives three callbacks in order: the first shows the switch
        // loading, the second hides it, and the third hides it and shows the failure toast. Each
        // effect goes through emitEffect in its own coroutine.
        val roundId = messageInfoProvider.roundId
        chatAgentContext.getAiAnswerVersionManager().switch(
            roundId,
            targetVersion,
            {
                emitEffect(DotsInteractionEvent.Effect.ShowVersionSwitchLoading)
            },
            {
                emitEffect(DotsInteractionEvent.Effect.HideVersionSwitchLoading)
            },
            {
                emitEffect(DotsInteractionEvent.Effect.HideVersionSwitchLoading)
                emitEffect(DotsInteractionEvent.Effect.ShowToast(R.string.dot_agent_interaction_version_switch_failed))
            },
        )
    }

    /**
     * Launches the emission in viewModelScope so the non-suspending callbacks above can use it;
     * pending emissions end when the scope is cancelled.
     */
    private fun emitEffect(effect: DotsInteractionEvent.Effect) {
        viewModelScope.launch {
            event.effects.emit(effect)
        }
    }

    /**
     * 重新生成按钮 onClick handler：上报点击后重新发送消息
     */
    fun onRegenerateClick() {
        // Requires a current element and a message id. The click is tracked before resendMessage
        // is called for this bar's message with the REGENERATE reason.
        currentElement.value ?: return
        val messageId = this.messageId
        if (messageId.isEmpty()) return

        trackInteraction(TRACK_AREA_BUTTON_CLICK, DotsInteractionButtonName.REGENERATE)
        chatAgentContext.resendMessage(messageId, reason = DotsResendReason.REGENERATE)
    }

    /**
     * 反馈 Snackbar 的操作按钮 onClick handler：上报点击并打开反馈面板
     */
    fun onSnackbarActionClick() {
        // Tracking params are built for this bar's message before the effect is emitted, so the
        // feedback panel receives the round id and answer order from buildTrackingParams.
        val element = currentElement.value ?: return
        val messageId = this.messageId
        if (messageId.isEmpty()) return

        val params = buildTrackingParams(messageId)
        val trackMessageId = this.messageId
        if (trackMessageId.isEmpty()) return

        val trackHelper = chatAgentContext.getTrackHelper()
        // The same message id fills both id arguments, and an empty string fills the last one.
        UBATrackerUtils.dislikeToastClick(
            trackHelper.pageStatus.value,
            trackHelper.traceId ?: "",
            trackHelper.requestId,
            trackHelper.sourceName,
            trackMessageId,
            trackMessageId,
            bubbleType.value,
            "",
        )

        // The element's businessType is passed as the panel's instance id; onDislikeSubmitted
        // later requires the same businessType.
        val instanceId = element.businessType
        viewModelScope.launch {
            event.effects.emit(DotsInteractionEvent.Effect.OpenFeedbackPanel(messageId, instanceId, params))
        }
    }

    /**
     * 点踩按钮 onClick handler
     *
     * - NONE → HIGHLIGHTED：上报 type=0 反馈并显示反馈 Snackbar
     * - HIGHLIGHTED / SUBMITTED → NONE：上报 type=1 反馈并关闭反馈 Snackbar
     */
    fun onDislikeClick() {
        // Cycles NONE to HIGHLIGHTED, and HIGHLIGHTED or SUBMITTED back to NONE; any other state
        // does nothing. The new state is written to the element's interactionState as well as the
        // flow, so a later onDataChanged with the same element keeps it.
        val element = currentElement.value ?: return
        val messageId = this.messageId
        if (messageId.isEmpty()) return

        val interactionState = element.interactionState
        when (interactionState.dislikeState) {
            DotsDislikeState.NONE -> {
                val state = DotsDislikeState.HIGHLIGHTED
                interactionState.dislikeState = state
                _dislikeState.value = state
                if (hostScene?.isSubscriptionDetail == true) {
                    chatAgentContext.getTrackHelper().trackInteractionButtonClick(DotsInteractionButtonName.DISLIKE)
                } else {
                    trackInteraction(
                        TRACK_AREA_BUTTON_CLICK,
                        DotsInteractionButtonName.DISLIKE,
                        DotsSwitchStatus.SELECTED.value,
                    )
                }
                // Feedback type 0 goes with highlighting. The snackbar is shown after it in the
                // same coroutine, so the two keep that order.
                viewModelScope.launch {
                    event.effects.emit(
                        DotsInteractionEvent.Effect.ReportFeedback(
                            messageId,
                            0,
                            chatAgentContext.getTrackHelper().sourceName,
                        ),
                    )
                    event.effects.emit(DotsInteractionEvent.Effect.ShowFeedbackSnackbar(element))
                }
            }
            DotsDislikeState.HIGHLIGHTED,
            DotsDislikeState.SUBMITTED -> {
                // 再次点击 → 撤销：state → NONE
                val state = DotsDislikeState.NONE
                interactionState.dislikeState = state
                _dislikeState.value = state
                if (hostScene?.isSubscriptionDetail == true) {
                    chatAgentContext.getTrackHelper().trackInteractionButtonClick(DotsInteractionButtonName.DISLIKE)
                } else {
                    trackInteraction(
                        TRACK_AREA_BUTTON_CLICK,
                        DotsInteractionButtonName.DISLIKE,
                        DotsSwitchStatus.UNSELECTED.value,
                    )
                }
                // Undo reports feedback type 1 and then dismisses the snackbar; the tracking
                // status is UNSELECTED instead of SELECTED.
                viewModelScope.launch {
                    event.effects.emit(
                        DotsInteractionEvent.Effect.ReportFeedback(
                            messageId,
                            1,
                            chatAgentContext.getTrackHelper().sourceName,
                        ),
                    )
                    event.effects.emit(DotsInteractionEvent.Effect.DismissFeedbackSnackbar)
                }
            }
            else -> Unit
        }
    }

    /**
     * 点踩反馈提交回调：把 dislikeState 推进到 SUBMITTED。
     *
     * [targetId] 与 [businessType] 必须匹配当前元素，避免消息切换后过期回调误写。
     */
    fun onDislikeSubmitted(targetId: String, businessType: String) {
        // Drops callbacks that do not belong here: the id and businessType must match this bar,
        // and a state that is already SUBMITTED is left alone. Example: a submit for m1 arriving
        // while messageId is m2 changes nothing.
        val element = currentElement.value ?: return
        val interactionState = element.interactionState
        if (this.messageId != targetId) return
        if (element.businessType != businessType) return
        if (interactionState.dislikeState == DotsDislikeState.SUBMITTED) return
        val state = DotsDislikeState.SUBMITTED
        interactionState.dislikeState = state
        _dislikeState.value = state
    }

    /**
     * 分享按钮 onClick handler：上报点击后由外部执行分享
     */
    fun onShareClick() {
        // Unlike the other click handlers, the environment check runs before the element check. A
        // null hostScene resolves to NONE for the share effects.
        if (isRestrictedEnvironment()) return
        val element = currentElement.value
        val messageId = this.messageId
        val roundId = messageInfoProvider.roundId
        val resolvedScene = hostScene ?: NordaDorHostScene.NONE
        log.d(
            TAG_SHARE,
            "VM.onShareClick: hostSceneInjected=$hostScene resolved=$resolvedScene msgId=$messageId " +
                "roundId=$roundId element=${element?.javaClass?.simpleName}",
        )
        if (element == null) {
            log.w(TAG_SHARE, "VM.onShareClick aborted: currentElement is null")
            return
        }
        if (hostScene?.isSubscriptionDetail == true) {
            chatAgentContext.getTrackHelper().trackInteractionButtonClick(DotsInteractionButtonName.SHARE)
        } else {
            trackInteraction(TRACK_AREA_BUTTON_CLICK, DotsInteractionButtonName.SHARE)
        }
        viewModelScope.launch {
            emitShareClickEffects(resolvedScene, this@DotsInteractionViewModel, messageId, roundId)
        }
    }

    /**
     * Exposes only the ShowFeedbackSnackbar effects from the shared effects flow, mapped to their
     * element.
     */
    fun getShowFeedbackSnackbarFlow(): Flow<DotsInteractionElement> =
        event.effects.filterIsInstance<DotsInteractionEvent.Effect.ShowFeedbackSnackbar>().map { it.element }

    /**
     * Matches by equality the ShowTaskCardMoreMenu effect that onMoreMenuClick emits.
     */
    fun getShowTaskCardMoreMenuFlow(): Flow<DotsInteractionEvent.Effect> =
        event.effects.filter { it == DotsInteractionEvent.Effect.ShowTaskCardMoreMenu }

    /**
     * 更多菜单 onClick handler
     */
    fun onMoreMenuClick() {
        emitEffect(DotsInteractionEvent.Effect.ShowTaskCardMoreMenu)
    }

    /**
     * 收藏按钮 onClick handler
     *
     * 本 VM 不直接修改收藏状态，而是 emit [DotsInteractionEvent.Effect.TriggerCollect] /
     * [DotsInteractionEvent.Effect.TriggerUncollect] 由外部执行，成功后回调
     * [onCollectSucceeded] / [onUncollectSucceeded] 切换状态。
     */
    fun onCollectClick() {
        // Guards run in order: environment, element, message id. The collected flag then picks
        // uncollect or collect; neither path changes state here.
        if (isRestrictedEnvironment()) return
        currentElement.value ?: return
        val messageId = this.messageId
        if (messageId.isEmpty()) return

        if (_collected.value) {
            // 已收藏 → 取消收藏，需要 collectId
            val resolvedCollectId = collectId.value
            // Uncollect needs the id from onCollectSucceeded; without one it only logs a warning
            // and stops, sending no tracking and no effect.
            if (resolvedCollectId.isEmpty()) {
                log.w(
                    TAG_COLLECT,
                    "onCollectClick uncollect ignored: collectId empty, msgId=$messageId",
                )
                return
            }
            // 订阅详情页不发埋点
            if (hostScene?.isSubscriptionDetail != true) {
                trackInteraction(
                    TRACK_AREA_BUTTON_CLICK,
                    DotsInteractionButtonName.COLLECT,
                    DotsSwitchStatus.UNSELECTED.value,
                )
            }
            log.d(TAG_COLLECT, "onCollectClick uncollect: msgId=$messageId collectId=$resolvedCollectId")
            viewModelScope.launch {
                event.effects.emit(
                    DotsInteractionEvent.Effect.TriggerUncollect(
                        messageId,
                        resolvedCollectId,
                    )
                )
            }
            return
        }

        // 未收藏 → emit effect 由外部执行收藏；订阅详情页不发埋点
        if (hostScene?.isSubscriptionDetail != true) {
            trackInteraction(
                TRACK_AREA_BUTTON_CLICK,
                DotsInteractionButtonName.COLLECT,
                DotsSwitchStatus.SELECTED.value,
            )
        }
        log.d(TAG_COLLECT, "onCollectClick collect: messageId=$messageId")
        // A null hostScene is sent as NONE in the collect effect.
        viewModelScope.launch {
            event.effects.emit(
                DotsInteractionEvent.Effect.TriggerCollect(
                    messageId,
                    hostScene ?: NordaDorHostScene.NONE,
                )
            )
        }
    }

    companion object {
        private const val TAG_COLLECT = "DotsCollectDbg"
        private const val TAG_SHARE = "DotsShareDbg"

        // 埋点点位
        private const val TRACK_AREA_IMPRESSION = 113333
        /**
         * Attribute codes that select which report trackInteraction sends; the code only compares
         * them in its when.
         */
        private const val TRACK_AREA_BUTTON_IMPRESSION = 113334
        private const val TRACK_AREA_BUTTON_CLICK = 113335
        private const val TRACK_VERSION_BUTTON_IMPRESSION = 113336
        private const val TRACK_VERSION_BUTTON_CLICK = 113337

        /**
         * A single Gson instance shared by all ViewModels, used only to serialize the tracking
         * params map.
         */
        val gson = Gson()
    }

    /**
     * 互动区曝光/点击埋点。
     *
     * 消息序号为当前消息在消息列表中的 1-based 位置，找不到为 0。
     * 版本按钮埋点缺少 [selectStatus]（点击时还缺少 [labelId]）时不上报。
     */
    private fun trackInteraction(
        attribute: Int,
        name: DotsInteractionButtonName? = null,
        labelId: String? = null,
        selectStatus: Int? = null,
    ) {
        // Nothing is reported without a message id. Position is 1-based in the full message list:
        // messages [a, b, c] with msgId c give 3, and a missing id gives 0.
        val msgId = messageId
        if (msgId.isEmpty()) return

        val messagePosition = chatAgentContext.messageManager.getMessages()
            .indexOfFirst { it.id == msgId }
            .let { if (it >= 0) it + 1 else 0 }.toLong()
        val trackDataSource = chatAgentContext.getTrackHelper()

        // A null button name becomes an empty item id, as in the area impression call.
        val itemIdRes = name?.value.orEmpty()
        val bubbleTypeValue = bubbleType.value

        // An attribute outside the five codes matches no branch and reports nothing.
        when (attribute) {
            TRACK_AREA_IMPRESSION -> {
                UBATrackerUtils.interactAreaImpression(
                    trackDataSource.pageStatus.value,
                    trackDataSource.traceId ?: "",
                    trackDataSource.requestId,
                    trackDataSource.sourceName,
                    msgId,
                    msgId,
                    messagePosition,
                    bubbleTypeValue,
                )
            }
            TRACK_AREA_BUTTON_IMPRESSION -> {
                UBATrackerUtils.interactAreaButtonImpression(
                    trackDataSource.pageStatus.value,
                    trackDataSource.traceId ?: "",
                    trackDataSource.requestId,
                    trackDataSource.sourceName,
                    msgId,
                    msgId,
                    messagePosition,
                    bubbleTypeValue,
                    itemIdRes,
                )
            }
            TRACK_AREA_BUTTON_CLICK -> {
                UBATrackerUtils.interactAreaButtonClick(
                    trackDataSource.pageStatus.value,
                    trackDataSource.traceId ?: "",
                    trackDataSource.requestId,
                    trackDataSource.sourceName,
                    msgId,
                    msgId,
                    messagePosition,
                    bubbleTypeValue,
                    itemIdRes,
                    labelId,
                )
            }
            // For version buttons, a null selectStatus returns from the whole function before any
            // report is sent.
            TRACK_VERSION_BUTTON_IMPRESSION ->
                UBATrackerUtils.switchButtonImpression(
                    trackDataSource.pageStatus.value,
                    trackDataSource.traceId ?: "",
                    trackDataSource.requestId,
                    trackDataSource.sourceName,
                    msgId,
                    msgId,
                    messagePosition,
                    bubbleTypeValue,
                    (selectStatus ?: return).toLong(),
                )
            // Arguments are evaluated left to right, so a null selectStatus or a null labelId
            // returns before switchButtonClick is called.
            TRACK_VERSION_BUTTON_CLICK ->
                UBATrackerUtils.switchButtonClick(
                    trackDataSource.pageStatus.value,
                    trackDataSource.traceId ?: "",
                    trackDataSource.requestId,
                    trackDataSource.sourceName,
                    msgId,
                    msgId,
                    messagePosition,
                    bubbleTypeValue,
                    (selectStatus ?: return).toLong(),
                    labelId ?: return,
                )
        }
    }
}
