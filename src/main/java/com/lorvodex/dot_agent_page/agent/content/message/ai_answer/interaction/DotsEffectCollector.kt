/*
 * Turns each interaction effect emitted on a flow into a one-off UI side effect. Toasts and
 * clipboard copies run directly, and feedback work goes through the page's dislike helper and
 * snackbar. Collect, uncollect, share and scroll requests are sent as DotsPageActivityAction
 * objects through the hosting Activity's action dispatcher. Version-switch loading effects become
 * page shown/hidden notifications. The page supplies the context and helpers, so the collector
 * keeps no state of its own, and two effects are left to collectors on the page's own flows.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import android.app.Activity
import com.qualenex.common.utils.ClipboardUtils
import com.lorvodex.business_framework.action_dispatcher.requireActionDispatcher
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 [DotsInteractionEvent.Effect]，执行 toast、剪贴板、反馈面板、收藏、分享等副作用，
 * 或转交给 [NordaDorInteractionElementPage] 处理。
 */
class DotsEffectCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<DotsInteractionEvent.Effect>{
    /**
     * Each effect is handled inline, so the upstream flow suspends until handling returns.
     * handleEffect is public and can also be called directly without a flow.
     */
    override suspend fun emit(value: DotsInteractionEvent.Effect) {
        handleEffect(value)
    }

    /**
     * Object variants are matched by equality without is, while data-carrying variants are matched
     * by type so their fields are available through smart casts.
     */
    suspend fun handleEffect(effect: DotsInteractionEvent.Effect) {
        when (effect) {
            is DotsInteractionEvent.Effect.ShowToast -> {
                XHSToast.show(effect.resId)
            }

            is DotsInteractionEvent.Effect.CopyToClipboard -> {
                // Copies under the fixed label "dots", using the page's context.
                ClipboardUtils.copy(page.getContext(), "dots", effect.text)
            }

            // The page's own collector of getShowFeedbackSnackbarFlow shows the snackbar.
            is DotsInteractionEvent.Effect.ShowFeedbackSnackbar -> Unit

            DotsInteractionEvent.Effect.DismissFeedbackSnackbar -> {
                // When the page returns no snackbar, nothing is dismissed.
                page.feedbackSnackbarOf()?.dismiss()
            }

            is DotsInteractionEvent.Effect.OpenFeedbackPanel -> {
                // Opening the panel and reporting both fetch the dislike helper from the page per
                // effect rather than holding it.
                page.dislikeHelperOf().openFeedbackPanel(
                    effect.targetId, effect.businessType, effect.trackInfo
                )
            }

            is DotsInteractionEvent.Effect.ReportFeedback -> {
                page.dislikeHelperOf().reportFeedback(
                    effect.targetId, effect.operateType, effect.sessionId
                )
            }

            is DotsInteractionEvent.Effect.TriggerCollect -> {
                // If the page context is not an Activity, dispatcher is null and the collect
                // action is dropped without notice, though the debug log below still records the
                // attempt.
                val dispatcher =
                    (page.getContext() as? Activity)?.requireActionDispatcher()
                com.qualenex.diandian.nordador.util.log.debugWithTag(
                    "DotsCollectDbg",
                    "Effect.TriggerCollect: msgId=${effect.messageId}"
                )
                dispatcher?.sendAction(
                    DotsPageActivityAction.CollectMessageAction(
                        messageId = effect.messageId,
                        hostScene = effect.hostScene
                    )
                )
            }

            is DotsInteractionEvent.Effect.TriggerUncollect -> {
                // This uses the same dispatcher lookup as collect and is dropped the same way when
                // no Activity is found. It sends collectId as well as messageId.
                val dispatcher =
                    (page.getContext() as? Activity)?.requireActionDispatcher()
                com.qualenex.diandian.nordador.util.log.debugWithTag(
                    "DotsCollectDbg",
                    "Effect.TriggerUncollect: msgId=${effect.messageId} collectId=${effect.collectId}"
                )
                dispatcher?.sendAction(
                    DotsPageActivityAction.CancelCollectMessageAction(
                        messageId = effect.messageId,
                        collectId = effect.collectId
                    )
                )
            }

            // The page's own collector of getShowTaskCardMoreMenuFlow shows the menu.
            DotsInteractionEvent.Effect.ShowTaskCardMoreMenu -> Unit

            is DotsInteractionEvent.Effect.EnterShareMode -> {
                // The activity is kept in its own variable so that its class name can be logged
                // along with whether a dispatcher was found.
                val activity = page.getContext() as? Activity
                val dispatcher = activity?.requireActionDispatcher()
                com.qualenex.diandian.nordador.util.log.debugWithTag(
                    "DotsShareDbg",
                    "ElementPage.Effect.EnterShareMode: activity=${activity?.javaClass?.simpleName} " +
                        "dispatcher=${dispatcher != null} hostScene=${effect.hostScene} " +
                        "triggerMsgId=${effect.triggerMessageId}"
                )
                // Unlike collect and uncollect, a missing dispatcher here is logged as a warning
                // before the send is skipped.
                if (dispatcher == null) {
                    com.qualenex.diandian.nordador.util.log.warnWithTag(
                        "DotsShareDbg",
                        "ElementPage.Effect.EnterShareMode: dispatcher is null, action will NOT be sent"
                    )
                }
                dispatcher?.sendAction(
                    DotsPageActivityAction.EnterShareModeAction(
                        triggerMessageId = effect.triggerMessageId,
                        hostScene = effect.hostScene
                    )
                )
            }

            // Shown and hidden loading map to the page's shown and hidden notifications
            // respectively.
            DotsInteractionEvent.Effect.ShowVersionSwitchLoading -> {
                page.notifyPageShown()
            }

            DotsInteractionEvent.Effect.HideVersionSwitchLoading -> {
                page.notifyPageHidden()
            }

            is DotsInteractionEvent.Effect.ScrollToInputMessage -> {
                (page.getContext() as? Activity)?.let { activity ->
                    activity.requireActionDispatcher().sendAction(
                        DotsPageActivityAction.ScrollToInputMessageAction(
                            inputMessageId = effect.inputMessageId,
                            highlight = false
                        )
                    )
                }
            }
        }
    }
}
