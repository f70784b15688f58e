package com.qualenex.diandian.nordador

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerGestureCommand
import com.lorvodex.dot_agent_page.manager.DotsPrivateConversationLifecycleGuard
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsSelectionOperation
import com.lorvodex.dots.util.findMultiTypeAdapter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {

    private lateinit var sessionId: String

    private var messageShareManager: DotsMessageShareManager? = null
    fun subscribeShareActions() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivity::class.java, 90371)) {
            return
        }

        activityActionDispatcher.register(DotsPageActivityAction.EnterSelectionModeAction::class.java) { action ->
            log.debugWithTag(
                "DotsShareDbg",
                "MainActivity.EnterConsumer received: action.hostScene=${action.hostScene}"
            )

            // Every consumer here ignores SUBSCRIPTION_DETAIL actions.
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                log.debugWithTag(
                    "DotsShareDbg",
                    "MainActivity.EnterConsumer skip SUBSCRIPTION_DETAIL action"
                )
                return@register
            }

            // Private sessions block only SHARE, so DELETE selection still works there.
            if (isPrivateSessionActive() && action.operation == DotsSelectionOperation.SHARE) {
                log.debugWithTag("NordaDorPageActivity", "EnterSelectionModeAction blocked for private conversation")
                return@register
            }

            val dataStatus = environmentOf().statusManager.dataStatus.value
            // Selection is refused while an answer is loading or still generating.
            if (dataStatus == DotsStatusManager.DataStatus.STREAM_LOADING
                || dataStatus == DotsStatusManager.DataStatus.STREAM_GENERATING
            ) {
                log.debugWithTag(
                    "NordaDorPageActivity",
                    "EnterSelectionModeAction block, dataStatus=$dataStatus"
                )
                XHSToast.h(R.string.dots_agent_page_share_answering_toast)
                return@register
            }

            val recyclerView =
                activityActionDispatcher.findService(
                    DotsPageActivityAction.QueryMsgListRecyclerViewService::class.java,
                    DotsPageActivityAction.QueryMsgListRecyclerViewService()
                ) as RecyclerView?
            val typeAdapter = recyclerView?.adapter.findMultiTypeAdapter()
            // If the list view or its multi-type adapter cannot be found, the action is dropped
            // without selecting anything.
            val taskModelList = typeAdapter?.items?.filterIsInstance<DotsMessage>() ?: return@register

            environmentOf().selectionState.select(taskModelList, action.operation, action.triggerMessageId)
            // This is read after select(), so it holds the new selection.
            val selectedIds = environmentOf().selectionState.selectedIds.value
            val selectedIdStr = selectedIds.joinToString(",")

            // DELETE only updates the tracked ids and logs no share impression.
            if (environmentOf().selectionState.operation.value == DotsSelectionOperation.DELETE) {
                chatAgentContext.getTrackHelper().updateSelectedIds(selectedIdStr)
                return@register
            }

            // The trigger message may be missing or not an AI message, and then the type is
            // reported as an empty string.
            val msg = taskModelList.firstOrNull { it.id == action.triggerMessageId }
            val pageId = chatAgentContext.getTrackHelper().pageId()
            val type = (msg as? DotsAIMessage)?.bubbleType?.value
            UBATrackerUtils.dotsShareStatePageImpression(pageId, selectedIdStr, type ?: "")
        }

        activityActionDispatcher.register(DotsPageActivityAction.ExitSelectionModeAction::class.java) { action ->
            log.debugWithTag("DotsShareDbg", "MainActivity.ExitConsumer received: action.hostScene=${action.hostScene}")

            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@register
            }

            environmentOf().selectionState.clearSelection()
        }

        activityActionDispatcher.register(DotsPageActivityAction.OpenSharePanelAction::class.java) { action ->
            log.debugWithTag(
                "DotsShareDbg",
                "MainActivity.OpenPanelConsumer received: action.hostScene=${action.hostScene}"
            )

            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@register
            }

            // No upgrade check runs from the share panel in a private conversation.
            if (isPrivateSessionActive()) {
                return@register
            }

            dispatchUpgradeCheck()
        }

        activityActionDispatcher.register(DotsPageActivityAction.EnterShareModeAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@register
            }

            if (isPrivateSessionActive()) {
                return@register
            }

            // Share mode enters selection mode with SHARE. The private-session check is repeated
            // here, so a blocked request is never forwarded.
            activityActionDispatcher.dispatchActivityAction(
                DotsPageActivityAction.EnterSelectionModeAction(
                    triggerMessageId = action.triggerMessageId,
                    hostScene = action.hostScene,
                    operation = DotsSelectionOperation.SHARE
                )
            )
        }

        activityActionDispatcher.register(DotsPageActivityAction.ExitShareModeAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@register
            }

            // Leaving share mode clears the selection through ExitSelectionModeAction.
            activityActionDispatcher.dispatchActivityAction(DotsPageActivityAction.ExitSelectionModeAction(action.hostScene))
        }
    }


    /**
     * 会话切换入口：同一会话交给 [handlePageParams] 处理，否则带标志重建当前 Activity。
     */
    private fun switchToConversation(data: Intent, fromDrawer: Boolean) {
        if (PatchProxy.proxyVoid2Para(data, fromDrawer, this, NordaDorPageActivity::class.java, 90294)) {
            return
        }

        val params = NordaDorPageParams.fromBundle(data.extras)

        // 从抽屉切换时，等抽屉关闭后再执行切换
        if (fromDrawer && params.isHideSidebar) {
            (agentPage.event as NordaDorPageEvent).drawerGestureFlow.send(
                NordaDorDrawerGestureCommand.CloseAfter {
                    switchToConversation(data, false)
                }
            )
            return
        }

        //需要切换到空白会话么
        val emptyChat = isEmptyParams(params)
        val debugSource = data.extras?.getString("source") == "debug"

        // sessionId 为空时，isNew、空会话或 debug 来源仍视为要开新会话
        val requestsNewConversationWithoutId = params.sessionId.isBlank() &&
                (params.isNewConversationFlag || emptyChat || debugSource)
        if (!params.sessionId.isBlank() || requestsNewConversationWithoutId) {
            // A blank biz counts as "app_dots", so a blank biz and a current "app_dots" page
            // compare as the same conversation.
            val newConversationBiz = params.conversationBiz.ifBlank { "app_dots" }
            val isSameConversation =
                !params.sessionId.isBlank() &&
                        params.sessionId == sessionId &&
                        newConversationBiz == pageParams.conversationBiz
            // The new-conversation flag or empty params force a recreate even when the session and
            // biz both match.
            if (!isSameConversation || params.isNewConversationFlag || emptyChat) {
                log.infoWithTag(
                    "NordaDorPageActivity",
                    "switchToConversation: from=$sessionId/${pageParams.conversationBiz}, to=${params.sessionId}/$newConversationBiz, isNew=${params.isNewConversationFlag}"
                )
                // Other scoped activities are finished only when this page already holds a valid
                // session.
                if (hasValidSessionId()) {
                    DotsPrivateConversationLifecycleGuard.finishOtherScopedActivities(this)
                }
                // 设置recreate标志，表示这是会话切换导致的 recreate
                data.putExtra("key_dots_agent_conversation_switch_recreate", true)
                // The intent is replaced before recreate() so the new instance reads the target
                // conversation's params.
                setIntent(data)
                // 清理缓存的 ViewModel，确保重建后创建新实例
                val viewModelStore = this@NordaDorPageActivity.viewModelStore
                // ViewModels survive recreate(), so the store is cleared to keep the old
                // conversation's state from carrying over.
                viewModelStore.clear()
                recreate()
                return
            }
        }

        // 同一会话：直接处理页面参数
        handlePageParams(params)
    }

    /**
     * These collectors run in lifecycleScope and stop when the activity is destroyed.
     */
    fun observeMessageRenderEvents() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivity::class.java, 90297)) {
            return
        }

        (agentPage.event as NordaDorPageEvent).resumeFlow
            .onEach {
                dispatchUpgradeAction()
            }.launchIn(lifecycleScope)
        (agentPage.event as NordaDorPageEvent).messageFlow
            .onEach { messageModel ->
                getTaskNoticeCoordinator().acknowledgeCachedNotice(
                    sessionId,
                    messageModel
                )
            }
            .launchIn(lifecycleScope)
        (agentPage.event as NordaDorPageEvent).signalFlow
            .onEach {
                refreshUpgradeState()
            }
            .launchIn(lifecycleScope)
    }
}
