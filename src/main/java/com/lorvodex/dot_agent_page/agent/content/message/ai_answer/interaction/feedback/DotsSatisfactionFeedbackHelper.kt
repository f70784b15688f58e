/*
 * Reports a user's choice on a feedback card to the server and, when the choice is "dissatisfied",
 * shows a snackbar whose action opens a dislike feedback panel. submitGsbCardFeedback checks the
 * click, sends the report on the context's executor scheduler and handles the reply on the main
 * thread in onReportResponse, which may go on to showDissatisfiedFeedbackSnackbar. The helper ends
 * its own life: requestRelease waits while a delayed action from runAfterSelectedState is pending,
 * and release disposes subscriptions, drops the lifecycle observer, resets the snackbar and
 * dislike helper, and hands itself to onReleased. isActivityAlive gates each step against a
 * finishing or destroyed activity.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.entities.gsb.DotsGsbCardData
import com.lorvodex.dots.manager.getHostActivity
import com.lorvodex.dots.manager.getSessionId
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DotsSatisfactionFeedbackHelper(
    private val agentContext: ChatAgentContext,
    private val onReleased: (DotsSatisfactionFeedbackHelper) -> Unit
) {
    /**
     * Resolved once at construction, so every later check and view lookup uses this same activity.
     */
    private val activity: FragmentActivity = agentContext.getHostActivity()
    private val disposables = CompositeDisposable()
    private var dislikeHelper: DotsDislikeFeedbackHelper? = null
    private var snackbar: DotsFeedbackSnackbar? = null
    private var isReleased = false
    /**
     * True only while a runAfterSelectedState delay is running, and while it is true
     * requestRelease only sets isReleaseDeferred.
     */
    private var isSelectionPending = false
    private var isReleaseDeferred = false
    /**
     * Holds the card whose report is in flight, and reportedCardMessageId holds only the most
     * recent card that reported successfully; both block repeat submits for those ids.
     */
    private var pendingCardMessageId = ""
    private var reportedCardMessageId = ""
    /**
     * These two flags let release wait until both the snackbar has been dismissed and any dislike
     * panel it opened has closed.
     */
    private var isDislikeHelperShowing = false
    private var isSnackbarDismissed = false
    /**
     * Calls release directly, so activity destruction is not postponed by a pending selection.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            release()
        }
    }

    init {
        activity.lifecycle.addObserver(lifecycleObserver)
    }

    fun submitGsbCardFeedback(
        cardMessageId: String,
        data: DotsGsbCardData?,
        feedbackType: String,
        onReportSucceeded: () -> Unit
    ) {
        val sessionId = agentContext.getSessionId()
        if (isReleased) {
            return
        }
        // A card is ignored while its report is in flight or after it has succeeded, which drops
        // double taps.
        if (cardMessageId == pendingCardMessageId || cardMessageId == reportedCardMessageId) {
            XHSLog.warnAppLog(TAG, "submit ignored: duplicate click, cardMessageId=$cardMessageId")
            return
        }
        if (!isActivityAlive(activity) ||
            data == null ||
            data.cardType != "feedback" ||
            data.feedbackTaskId.isEmpty() ||
            data.targetMsgId.isEmpty() ||
            sessionId.isEmpty() ||
            feedbackType.isEmpty() ||
            data.buttons.none { it.value == feedbackType }
        ) {
            XHSLog.warnAppLog(TAG, "submit ignored: invalid click, cardMessageId=$cardMessageId")
            // An invalid click also ends the helper, so it does not stay registered on the
            // activity.
            requestRelease()
            return
        }
        // Set before subscribing so a second tap during the request hits the duplicate check
        // above.
        pendingCardMessageId = cardMessageId
        disposables.add(
            DotsRepository.reportFeedback(
                targetMsgId = data.targetMsgId,
                feedbackType = feedbackType,
                taskId = data.feedbackTaskId,
                sessionId = sessionId
            ).subscribeOn(
                agentContext.executorFactory.scheduler
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({
                onReportResponse(cardMessageId, onReportSucceeded, feedbackType, data, sessionId, it)
            }, { throwable ->
                if (pendingCardMessageId == cardMessageId) {
                    pendingCardMessageId = ""
                }
                XHSLog.errorAppLog(TAG, "report feedback error: ${throwable.message}")
                // The finally block makes sure the release still happens even if showing the toast
                // throws.
                try {
                    if (isActivityAlive(activity)) {
                        XHSToast.h(R.string.dots_agent_feedback_submit_failed)
                    }
                } finally {
                    requestRelease()
                }
            })
        )
    }

    private fun onReportResponse(
        cardMessageId: String,
        onReportSucceeded: () -> Unit,
        feedbackType: String,
        data: DotsGsbCardData,
        sessionId: String,
        @Suppress("UNUSED_PARAMETER") response: Any
    ) {
        // Same guard as in the error path: a newer pending card id is left untouched.
        if (pendingCardMessageId == cardMessageId) {
            pendingCardMessageId = ""
        }
        if (!isActivityAlive(activity)) {
            requestRelease()
            return
        }
        // Recorded only after the activity check, so a report that lands after the activity is
        // gone does not mark the card as reported.
        reportedCardMessageId = cardMessageId
        onReportSucceeded()
        // Only the "dissatisfied" choice leads to the snackbar; any other valid choice leaves the
        // helper alive until something calls requestRelease.
        if (feedbackType == "dissatisfied") {
            showDissatisfiedFeedbackSnackbar(data.feedbackTaskId, data.targetMsgId, sessionId)
        }
    }

    fun requestRelease() {
        if (isReleased) {
            return
        }
        if (isSelectionPending) {
            isReleaseDeferred = true
            return
        }
        release()
    }

    private fun release() {
        if (isReleased) {
            return
        }
        isReleased = true
        disposables.dispose()
        activity.lifecycle.removeObserver(lifecycleObserver)
        snackbar?.reset()
        snackbar = null
        dislikeHelper?.detachLifecycle()
        dislikeHelper = null
        onReleased(this)
    }

    private fun showDissatisfiedFeedbackSnackbar(
        feedbackTaskId: String,
        targetMsgId: String,
        sessionId: String
    ) {
        if (isReleased || !isActivityAlive(activity)) {
            requestRelease()
            return
        }
        // Anchors to the input bar if present, otherwise to the window content view, and gives up
        // if that view is not attached.
        val anchor = activity.findViewById<View>(R.id.inputBar)
            ?: activity.findViewById(android.R.id.content)
        if (anchor?.isAttachedToWindow != true) {
            requestRelease()
            return
        }
        // Reuses an existing snackbar and resets both flags so a new showing starts with neither
        // dismissed nor panel-open.
        val feedbackSnackbar = snackbar ?: DotsFeedbackSnackbar(activity).also { snackbar = it }
        isSnackbarDismissed = false
        isDislikeHelperShowing = false
        feedbackSnackbar.setActionCallback {
            if (!isActivityAlive(activity)) {
                return@setActionCallback
            }
            isDislikeHelperShowing = true
            trackDislikeToastClick(feedbackTaskId, targetMsgId)

            val helper = dislikeHelper ?: DotsDislikeFeedbackHelper(activity).also {
                dislikeHelper = it
            }
            // When the panel closes, release only if the snackbar has already been dismissed;
            // otherwise the dismiss callback will do it.
            helper.openGsbFeedbackPanel(feedbackTaskId, targetMsgId, sessionId) {
                isDislikeHelperShowing = false
                if (isSnackbarDismissed) {
                    requestRelease()
                }
            }
        }
        // While the dislike panel is open, dismissal only records the state and leaves the release
        // to the panel's close callback.
        feedbackSnackbar.setDismissCallback {
            isSnackbarDismissed = true
            if (!isDislikeHelperShowing) {
                requestRelease()
            }
        }
        // A bad window token or popup state means no snackbar will ever dismiss, so the helper
        // releases itself here.
        try {
            feedbackSnackbar.show(
                anchor = anchor,
                message = activity.getString(R.string.dot_agent_interaction_dislike_snackbar_message),
                actionText = activity.getString(R.string.dot_agent_interaction_dislike_snackbar_action),
                duration = 2_500L
            )
        } catch (exception: WindowManager.BadTokenException) {
            XHSLog.errorAppLog(TAG, "show feedback snackbar failed: invalid window token, ${exception.message}")
            requestRelease()
        } catch (exception: IllegalStateException) {
            XHSLog.errorAppLog(TAG, "show feedback snackbar failed: invalid popup state, ${exception.message}")
            requestRelease()
        }
    }

    private fun trackDislikeToastClick(feedbackSessionId: String, targetMsgId: String) {
        val helper = agentContext.getTrackHelper()
        UBATrackerUtils.dislikeToastClick(
            helper.pageStatus.value,
            helper.traceId.orEmpty(),
            helper.requestId,
            helper.sourceName,
            targetMsgId,
            targetMsgId,
            DotsBubbleType.LONG.value,
            feedbackSessionId
        )
    }

    /**
     * Runs action no sooner than one second after startedAt, measured with
     * SystemClock.uptimeMillis.
     */
    fun runAfterSelectedState(
        startedAt: Long,
        requestReleaseAfter: Boolean,
        action: () -> Unit
    ) {
        if (isReleased || !isActivityAlive(activity)) {
            requestRelease()
            return
        }
        isSelectionPending = true
        activity.lifecycleScope.launch {
            try {
                // For example, with startedAt 300 ms in the past the wait is 700 ms; at 1500 ms in
                // the past it is coerced to 0 and the action runs at once.
                delay((1_000L - (SystemClock.uptimeMillis() - startedAt)).coerceAtLeast(0L))
                if (isActivityAlive(activity)) {
                    action()
                }
            } finally {
                // Runs even when the coroutine is cancelled, so the pending flag never stays set.
                isSelectionPending = false
                // Releases if the caller asked for it or if a requestRelease arrived during the
                // wait and was deferred.
                if (requestReleaseAfter || isReleaseDeferred) {
                    requestRelease()
                }
            }
        }
    }

    companion object {
        private const val TAG = "DotsSatisfactionFeedback"
    }
}

fun isActivityAlive(activity: Activity): Boolean {
    // A top-level function has no class literal; the enclosing class of a local object is the file facade.
    val facadeClass = object {}.javaClass.enclosingClass
    // If the proxy reports the call as supported, its boolean result is returned and the checks
    // below are skipped.
    val result = PatchProxy.proxy1Para(activity, null, facadeClass, 77550)
    if (result.isSupported) {
        return result.result as Boolean
    }
    if (activity.isFinishing) return false
    if (activity.isDestroyed) return false

    // An activity that is not a LifecycleOwner passes once it is neither finishing nor destroyed.
    val lifecycleOwner = activity as? LifecycleOwner
    val currentState = lifecycleOwner?.lifecycle?.currentState ?: return true
    // Only INITIALIZED and DESTROYED fail this test, since every other state is at least CREATED.
    return currentState.isAtLeast(Lifecycle.State.CREATED)
}
