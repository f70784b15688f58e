package com.qualenex.diandian.nordador

import android.view.View
import android.view.ViewTreeObserver
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.AdvertiseApplication
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.report.FmpReport
import com.qualenex.diandian.upgrade.GrayUpgradeDialogMode
import com.qualenex.diandian.upgrade.GrayUpgradeInstallAction
import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.qualenex.diandian.utils.GlobalData
import com.qualenex.diandian.viewmodel.AdvertiseAction
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.CompletableDeferred

class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost, XYSparkPageProtocolHost, DotsAsrGestureConflictController {

    private var editSource: DotsEditSource? = null

    private var pendingTargetSessionId: String? = null

    private var viewTreeObserver: ViewTreeObserver? = null

    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    private lateinit var sessionId: String

    private var innerFrameHandled = false

    private var lastQuery: String? = null

    private var editStartTime = 0L

    private var pendingEditMessage: DotsInputMessage? = null

    private val closeDeferred = CompletableDeferred<Unit>()

    companion object {
        fun installFmpReporter(activity: NordaDorPageActivity, targetView: View) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val observer = targetView.viewTreeObserver
            val listener = FmpPreDrawListener(targetView, activity)
            // The observer instance is kept because removal must happen on the same observer the
            // listener was added to. The view may hand out a different one after it is
            // re-attached.
            activity.viewTreeObserver = observer
            activity.preDrawListener = listener
            observer.addOnPreDrawListener(listener)
            // Forces a draw pass so the pre-draw callback fires even if nothing else invalidates
            // the view.
            targetView.invalidate()
        }

        fun reportFmp(activity: NordaDorPageActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            // Detaches the pre-draw listener before reporting, so later frames never call back
            // into it and FMP is reported once per installed listener.
            activity.removeFmpReporter()
            FmpReport.reportFmpOnFirstDraw(activity, AccountManager.isNewUser(), GlobalData.isReturningUser)
        }

        fun markInitialHistoryRendered(activity: NordaDorPageActivity) {
            // The deferred is completed at most once, so repeated render notifications are no-ops.
            if (!activity.closeDeferred.isCompleted) {
                activity.closeDeferred.complete(Unit)
            }
        }

        fun refreshUiAssistant(activity: NordaDorPageActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            activity.uiAssistant.refresh()
        }
    }

    private fun handleCurrentConversationRefreshRendered() {
        taskNoticeCoordinator.subscribe(sessionId) { notice ->
            page.getEvent<NordaDorPageEvent>().taskUnreadNoticeFlow.dispatch(notice)
        }
        // The target session is consumed once. It is cleared before acknowledging, so later
        // refresh renders do not acknowledge it again.
        val targetSessionId = pendingTargetSessionId ?: return
        pendingTargetSessionId = null
        conversationListViewModel.acknowledgeConversationRedPoint(sessionId, targetSessionId)
    }

    private fun removeFmpReporter() {
        preDrawListener?.let { listener ->
            viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        preDrawListener = null
        viewTreeObserver = null
    }

    private fun handleGrayUpgradeState(state: GrayUpgradeUiState) {
        // READY_INSTALL resolves an install action. DOWNLOADING and DISMISS do nothing, and every
        // other mode shows the dialog.
        when (state.mode) {
            GrayUpgradeDialogMode.READY_INSTALL -> handleGrayUpgradeAction(
                upgradeViewModel.resolveInstallAction(this, state)
            )
            GrayUpgradeDialogMode.DOWNLOADING,
            GrayUpgradeDialogMode.DISMISS -> Unit
            else -> upgradeViewModel.showGrayUpgradeDialog(
                applicationContext,
                state
            )
        }
    }

    private fun handleGrayUpgradeAction(action: GrayUpgradeInstallAction) {
        when (action) {
            is GrayUpgradeInstallAction.LaunchInstaller -> launchInstaller(action)
            is GrayUpgradeInstallAction.RequestUnknownSourcePermission -> handleUnknownSourcePermission(action)
            is GrayUpgradeInstallAction.Failed -> XHSLog.infoAppLog(
                "NordaDorPageActivity",
                "灰度升级调试：安装动作准备失败，reason=${action.reason}"
            )
            GrayUpgradeInstallAction.NoPendingRequest -> XHSLog.infoAppLog(
                "NordaDorPageActivity",
                "灰度升级调试：安装权限页返回，但没有待续装任务"
            )
            GrayUpgradeInstallAction.PermissionDenied -> {
                CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            }
        }
    }

    // Reports the pending input edit with its elapsed time, then clears the pending state.
    private fun reportInputEditIfNeeded() {
        // Both a pending message and a source are required. If either is missing, nothing is
        // reported and the pending state is left untouched.
        val message = pendingEditMessage ?: return
        val source = editSource ?: return
        // A clock that moved backwards would give a negative duration, which is clamped to 0. For
        // example, a start of 1000 and a current time of 3500 gives 2500 ms.
        val duration = (System.currentTimeMillis() - editStartTime).toInt().coerceAtLeast(0)
        pageSupervisor.consumerContext.getTrackHelper().trackInputEdit(message, source, duration)
        // Clearing the state prevents the same edit from being reported twice.
        pendingEditMessage = null
        editSource = null
        editStartTime = 0L
    }

    private fun trackPushMessageStatus(isSuccess: Boolean, message: String?, messageId: String?) {
        UBATrackerUtils.sendPushMessageStatus(
            if (isSuccess) "success" else "fail",
            "",
            0,
            0,
            messageId,
            message,
            MessageEvent.Chat.value
        )
    }

    private fun reportAdvertiseAction(event: String) {
        val imei = DeviceUtils.getIMEIId(this)
        // The IMEI is read synchronously, but the report is sent only when the OAID callback
        // arrives.
        AdvertiseApplication.getOaid(this) { oaid ->
            advertiseViewModel.reportAdvertiseAction(event, imei, oaid)
        }
    }

    private fun reportAdvertiseRegisterOrRecall() {
        // A new user takes precedence over a returning user. If neither applies, no event is
        // reported.
        val event = when {
            AccountManager.isNewUser() -> AdvertiseAction.Register.actionName
            GlobalData.isReturningUser -> AdvertiseAction.Recall.actionName
            else -> null
        }
        event?.let { reportAdvertiseAction(it) }
    }

    private fun reportKeyBehavior() {
        if (GlobalData.keyBehaviorReported) {
            return
        }
        // The flag is set before the report is sent, so the key behavior is reported only once
        // while GlobalData keeps the flag.
        GlobalData.keyBehaviorReported = true
        reportAdvertiseAction(AdvertiseAction.KeyBehavior.actionName)
    }

    private fun applySlideInFromLeftIfNeeded() {
        if (pageParams.enterFromLeft && !pageParams.skipSlideAnimation) {
            log.d("NordaDorPageActivity", "applySlideInFromLeftIfNeeded: override enter transition to slide_in_from_left")
            // A 0 exit animation leaves the outgoing side without a custom transition.
            overridePendingTransition(R.anim.dots_agent_page_slide_in_from_left, 0)
        }
    }

    private fun applySlideOutToLeftIfNeeded() {
        if (pageParams.enterFromLeft && !pageParams.skipSlideAnimation) {
            log.d("NordaDorPageActivity", "applySlideOutToLeftIfNeeded: override exit transition to slide_out_to_left")
            overridePendingTransition(0, R.anim.dots_agent_page_slide_out_to_left)
        }
    }

    private fun handleInitialHistoryRendered() {
        // The inner-frame state is kept only while an unclosed follow-up message exists.
        if (innerFrameHandled) {
            lastQuery = findUnclosedFollowupMessageId()
            log.d("NordaDorPageActivity", "handleInitialHistoryRendered: system recreate, scroll to bottom")
            actionDispatcher.dispatch(DotsPageActivityAction.ScrollToBottomAction(false))
            if (lastQuery == null) {
                clearInnerFrameState()
            }
        }
        // Requires both the acknowledge flag and a non-blank target session id.
        if (pageParams.acknowledgeTargetSession && pageParams.targetSessionId.isNotBlank()) {
            conversationListViewModel.acknowledgeConversationRedPoint(sessionId, pageParams.targetSessionId)
        }
    }

    private fun applyStatusBarInset() {
        val toolbar = findViewById<View>(R.id.toolbar) ?: return
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val toolbarHeight = resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_56)
        val layoutParams = toolbar.layoutParams
        // The toolbar grows by the status bar height, and the top padding pushes its content below
        // the status bar. For example, 168 px plus 72 px gives 240 px.
        layoutParams.height = toolbarHeight + statusBarHeight
        toolbar.layoutParams = layoutParams
        toolbar.setPadding(
            toolbar.paddingLeft,
            statusBarHeight,
            toolbar.paddingRight,
            toolbar.paddingBottom
        )
        log.d(
            "NordaDorPageActivity",
            "applyStatusBarInset: statusBarHeight=$statusBarHeight, toolbarHeight=$toolbarHeight"
        )
    }
}
