/*
 * Extension getters on ChatAgentContext for the Dots features: tracking helper, message recorder,
 * session and page-session ids, entrance parameters, host activity, AI answer version manager,
 * video playback coordinator, status manager, history paging state and RN service.
 */
package com.lorvodex.dots.manager

import androidx.fragment.app.FragmentActivity
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.dots.media.video.DotsVideoPlaybackCoordinator
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.flow.StateFlow

// Callers reach the context's Dots properties (DotsConsumerContext.kt, DotsContextExt.kt) through
// get-functions; each one reads its property.

fun ChatAgentContext.getTrackHelper(): IDotsTrackHelper = trackHelper

fun ChatAgentContext.getMessageRecorder(): DotsMessageRecorder = messageRecorder

fun ChatAgentContext.getSessionId(): String = sessionId

fun ChatAgentContext.getEntranceParams(): DotsEntranceParams = entranceParams

fun ChatAgentContext.getHostActivity(): FragmentActivity = hostActivity

fun ChatAgentContext.getAiAnswerVersionManager(): DotsAIAnswerVersionManager = aiAnswerVersionManager

fun ChatAgentContext.getVideoPlaybackCoordinator(): DotsVideoPlaybackCoordinator = videoPlaybackCoordinator

fun ChatAgentContext.getStatusManager(): DotsStatusManager = statusManager

fun ChatAgentContext.getPageSessionId(): String = pageSessionId

/**
 * Returns the StateFlow itself rather than its current value, so a caller reads value for a
 * snapshot or collects the flow to follow paging changes.
 */
fun ChatAgentContext.getHistoryPagingState(): StateFlow<DotsHistoryPagingState> = historyPagingState

fun ChatAgentContext.getRnService(): DotsRNService = rnService
