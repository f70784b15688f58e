/*
 * Extension functions on the chat agent context and its builder that register the Dots services
 * and give the page typed access to them. The accessors built on requireService need
 * registerDotsRebekaServices (or addDotsRebekaDataServices for the status manager) to have run
 * first. The helpers built on the OrNull lookups do nothing when a service is missing. UI
 * operations are sent as actions through the host activity's action dispatcher, tracking events
 * are forwarded to the track service, and the GSB vote goes to the repository.
 */
package com.lorvodex.dots.manager

import androidx.fragment.app.FragmentActivity

import com.lorvodex.business_framework.action_dispatcher.requireActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.ChatAgentConversationManager
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.component.track.DotsTrackRecorder
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.entities.gsb.DotsGsbCardData
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.dots.media.video.DotsVideoPlaybackCoordinator
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.track.DotsContentGenMode
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.xhs.log.XHSLog

import kotlinx.coroutines.flow.StateFlow

// ─── Dots 业务扩展 ────────────

fun ChatAgentConversationManager.Builder.addDotsRebekaDataServices(): ChatAgentConversationManager.Builder {
    // Registered as a data service on the builder; statusManager reads it back through
    // requireDataService, so that accessor depends on this call.
    addService(DotsStatusService::class.java, DotsStatusService())
    return this
}

fun ChatAgentContext.registerDotsRebekaServices(activity: FragmentActivity?): ChatAgentContext {
    registerService(DotsRebekaPageService::class.java, DotsRebekaPageService(activity))
    // One recorder instance is registered on its own and also passed to the track service, so
    // getTrackRecorder returns the same recorder the track service writes to.
    val recorder = DotsTrackRecorder()
    registerService(DotsTrackRecorder::class.java, recorder)
    registerService(DotsRNService::class.java, DotsRNService())
    // 已有播放协调器时复用，不重复注册
    if (getService(DotsVideoPlaybackCoordinator::class.java) == null) {
        registerService(DotsVideoPlaybackCoordinator::class.java, DotsVideoPlaybackCoordinator())
    }
    // Captures the context's sessionId at registration time.
    val trackService = DotsRebekaTrackService(sessionId, recorder)
    registerService(DotsRebekaTrackService::class.java, trackService)
    // The same track service object is registered under two keys, so stream lifecycle callbacks
    // and track calls share its state.
    registerService(DotsStreamLifecycleService::class.java, trackService)
    return this
}

/**
 * Stores the params in the page service and then sends the source as a stream request. It needs
 * the page service, so call it after registration.
 */
fun ChatAgentContext.attachEntranceParams(params: DotsEntranceParams) {
    getPageService().attachEntranceParams(params)
    send(DotsStreamRequest.AttachSource(params.source))
}

fun ChatAgentContext.attachPageSessionId(sessionId: String) {
    getPageService().attachPageSessionId(sessionId)
}

fun ChatAgentContext.attachTrackHelper(helper: IDotsTrackHelper) {
    // Replaces the helper that the trackHelper getter and sendUserMessage read.
    getTrackService().trackHelper = helper
}

val ChatAgentContext.hostActivity: FragmentActivity
    get() = getPageService().hostActivity

// ── 私有 Service 访问辅助 ────────────────────────────────────────────

private fun ChatAgentContext.getPageService(): DotsRebekaPageService =
    requireService(DotsRebekaPageService::class.java)

/**
 * The OrNull variants back the helpers that should quietly do nothing before the services exist.
 */
private fun ChatAgentContext.getPageServiceOrNull(): DotsRebekaPageService? =
    getService(DotsRebekaPageService::class.java)

private fun ChatAgentContext.getTrackService(): DotsRebekaTrackService =
    requireService(DotsRebekaTrackService::class.java)

private fun ChatAgentContext.getTrackServiceOrNull(): DotsRebekaTrackService? =
    getService(DotsRebekaTrackService::class.java)

// ── 页面 Service 访问器 ───────────────────────────────────────────────

val ChatAgentContext.statusManager: DotsStatusManager
    get() = requireDataService(DotsStatusService::class.java).statusManager

val ChatAgentContext.videoPlaybackCoordinator: DotsVideoPlaybackCoordinator
    get() = requireService(DotsVideoPlaybackCoordinator::class.java)

/**
 * Falls back to params with an empty source and a null second value when no page service is
 * registered.
 */
val ChatAgentContext.entranceParams: DotsEntranceParams
    get() = getPageServiceOrNull()?.entranceParams
        ?: DotsEntranceParams("", null)

/**
 * Returns an empty string when the page service is absent.
 */
val ChatAgentContext.pageSessionId: String
    get() = getPageServiceOrNull()?.pageSessionId ?: ""

/**
 * Returns the receiver itself.
 */
val ChatAgentContext.conversationContext: ChatAgentContext
    get() = this

val ChatAgentContext.trackHelper: IDotsTrackHelper
    get() = getTrackService().trackHelper

fun ChatAgentContext.getTrackRecorder(): DotsTrackRecorder =
    requireService(DotsTrackRecorder::class.java)

val ChatAgentContext.rnService: DotsRNService
    get() = requireService(DotsRNService::class.java)

val ChatAgentContext.hasMoreFlags: StateFlow<DotsHasMoreFlags>
    get() = getPageService().hasMoreFlags

fun ChatAgentContext.setHasMore(hasMore: Boolean? = null, hasMoreBottom: Boolean? = null) {
    getPageServiceOrNull()?.setHasMore(hasMore, hasMoreBottom)
}

val ChatAgentContext.historyPagingState: StateFlow<DotsHistoryPagingState>
    get() = getPageService().historyPagingState

fun ChatAgentContext.updateHistoryPagingState(
    historyHasMore: Boolean,
    historyCursor: String?,
    historyLoading: Boolean,
) {
    getPageServiceOrNull()?.updateHistoryPagingState(historyHasMore, historyCursor, historyLoading)
}

fun ChatAgentContext.setHistoryPagingState(state: DotsHistoryPagingState) {
    getPageServiceOrNull()?.setHistoryPagingState(state)
}

// ── 向外暴露 Activity-level UI 操作 ───────

fun ChatAgentContext.scrollToBottom(animated: Boolean = true) {
    // Each safe call short-circuits. With no page service, no live host activity or no dispatcher,
    // the action is dropped without error.
    getPageServiceOrNull()?.hostActivityOrNull?.requireActionDispatcher()?.sendAction(
        DotsPageActivityAction.ScrollToBottomAction(animated)
    )
}

fun ChatAgentContext.onDeleteSingleMessage(messageId: String, hostScene: NordaDorHostScene = NordaDorHostScene.NONE) {
    // An empty id is rejected before any lookup, so no delete action is sent for it.
    if (messageId.isEmpty()) return
    getPageServiceOrNull()?.hostActivityOrNull?.requireActionDispatcher()?.sendAction(
        DotsPageActivityAction.DeleteSingleMessageAction(messageId, hostScene)
    )
}

fun ChatAgentContext.onShareSingleMessage(messageId: String, hostScene: NordaDorHostScene = NordaDorHostScene.NONE) {
    if (messageId.isEmpty()) return
    getPageServiceOrNull()?.hostActivityOrNull?.requireActionDispatcher()?.sendAction(
        DotsPageActivityAction.ShareSingleMessageAction(messageId, hostScene)
    )
}

/**
 * An empty list returns early. For example, saving zero images sends nothing.
 */
fun ChatAgentContext.onSaveImages(imageUrls: List<String>) {
    if (imageUrls.isEmpty()) return
    getPageServiceOrNull()?.hostActivityOrNull?.requireActionDispatcher()?.sendAction(
        DotsPageActivityAction.SaveImagesAction(imageUrls)
    )
}

/**
 * Unlike the other actions, this one has no input guard and forwards whatever message it is given.
 */
fun ChatAgentContext.fillInput(previousMessage: DotsInputMessage, editSource: DotsEditSource) {
    getPageServiceOrNull()?.hostActivityOrNull?.requireActionDispatcher()?.sendAction(
        DotsPageActivityAction.FillInputAction(previousMessage, editSource)
    )
}

// ── 跟踪事件 ──────────────────────────────────────────────────────────

fun ChatAgentContext.onInputSendSuccess(
    info: InputElementTrackInfo,
    imageType: String = "",
    interactionType: String = "",
) {
    // Tracking calls are dropped when the track service has not been registered.
    getTrackServiceOrNull()?.onInputSendSuccess(info, imageType, interactionType)
}

fun ChatAgentContext.onRoundFirstAiMessage(roundId: String, messageType: String) {
    getTrackServiceOrNull()?.onRoundFirstAiMessage(roundId, messageType)
}

fun ChatAgentContext.onAnswerPrintStart(
    roundId: String,
    answerMessageId: String,
    paragraphIndex: Int,
    messageType: String,
) {
    getTrackServiceOrNull()?.onAnswerPrintStart(roundId, answerMessageId, paragraphIndex, messageType)
}

fun ChatAgentContext.onThinkingContentFrame(
    aiMsgId: String,
    roundId: String,
    contentIndex: Int,
    thinkingContent: String,
    trackingKey: String,
    authored: Boolean,
) {
    getTrackServiceOrNull()?.onThinkingContentFrame(aiMsgId, roundId, contentIndex, thinkingContent, trackingKey, authored)
}

// ── GSB 投票 ──────────────────────────────────────────────────────────

fun ChatAgentContext.submitGsbVote(
    cardMessageId: String,
    cardData: DotsGsbCardData,
    selectedMessageId: String,
): Boolean {
    // Returns false, with nothing sent, when no candidate is selected or the card has no group id.
    // For example, selectedMessageId "" gives false.
    if (selectedMessageId.isEmpty()) return false
    val candidateGroupId = cardData.candidateGroupId
    if (candidateGroupId.isEmpty()) {
        XHSLog.w(TAG_GSB, "voteGsbCandidate ignored: missing candidateGroupId")
        return false
    }
    // entranceParams may be the empty fallback if no page service exists. The subscription is not
    // kept, so the outcome is only logged.
    DotsRepository.selectCandidate(
        entranceParams.conversationBiz,
        sessionId,
        selectedMessageId,
        candidateGroupId,
    )
        .observeOn(executorFactory.scheduler)
        .subscribe(
            {
                // Success and failure are only logged. The Boolean return value has already been
                // decided and means only that the request was started.
                XHSLog.i(TAG_GSB, "voteGsbCandidate success: cardMessageId=$cardMessageId")
            },
            {
                XHSLog.w(TAG_GSB, "voteGsbCandidate error: ${it.message}")
            }
        )
    // True means the request was issued, not that the vote was accepted.
    return true
}

private const val TAG_GSB = "DotsGsbHost"

fun ChatAgentContext.sendUserMessage(message: DotsInputMessage) {
    // trackHelper uses requireService, so this needs the track service registered. The voice-input
    // event is recorded before the message is sent.
    trackHelper.trackVoiceInput(message.id)
    sendMessage(message)
}

/**
 * Maps between the two enums by constant name. valueOf throws IllegalArgumentException if the
 * local enum has no constant with the same name.
 */
internal fun com.lorvodex.dots.component.track.DotsContentGenMode.toLocal(): DotsContentGenMode =
    DotsContentGenMode.valueOf(name)
