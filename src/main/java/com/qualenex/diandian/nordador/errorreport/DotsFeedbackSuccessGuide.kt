/*
 * Shows a one-time success guide after feedback is sent, using a panel opened through
 * DotsFeedbackRNRoute, with a toast as the fallback. Callers either call show directly, or store
 * the ids with markPending and later call tryShowPending with an activity. show starts a coroutine
 * that watches RnPanelHost.events for this panel's result before it asks the route to open the
 * panel. A "show_success" result saves a flag in shared preferences, so later calls show only the
 * toast. A failure result, a ten-second timeout or a refused route falls back to the toast.
 */
package com.qualenex.diandian.nordador.errorreport

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.qualenex.diandian.R
import com.qualenex.diandian.reactnative.panel.RnPanelHost
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

object DotsFeedbackSuccessGuide {

    private const val PREFS_NAME = "dots_feedback_success_guide"
    private const val KEY_FEEDBACK_SUCCESS_GUIDE_SHOWN = "dots.feedback.successGuide.shown"
    private const val PANEL_LOAD_SUCCESS_TIMEOUT_MS = 10_000L

    /**
     * Set by markPending and cleared by tryShowPending before it shows anything, so each mark
     * leads to at most one show; a second markPending before that overwrites the stored ids.
     */
    @Volatile
    private var pendingShow: Boolean = false
    @Volatile
    private var messageId: String = ""
    @Volatile
    private var answerMessageId: String = ""
    @Volatile
    private var dotsSessionId: String = ""

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Holds one watcher at a time; starting a new one cancels the old one, so that watcher's
     * timeout fallback toast never fires.
     */
    private var watchJob: Job? = null

    /**
     * Stays false until some watcher has seen a "show_success" event for the panel.
     */
    fun hasShown(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_FEEDBACK_SUCCESS_GUIDE_SHOWN, false)
    }

    fun markPending(
        messageId: String,
        answerMessageId: String,
        dotsSessionId: String
    ) {
        this.messageId = messageId
        this.answerMessageId = answerMessageId
        this.dotsSessionId = dotsSessionId
        pendingShow = true
    }

    /**
     * Returns true whenever a pending show was used, even if only the toast appears; the built map
     * carries popup_type "popup" plus the caller's extras.
     */
    fun tryShowPending(activity: FragmentActivity, trackExtras: Map<String, String>): Boolean {
        if (!pendingShow) return false
        pendingShow = false
        val trackParams = buildTrackParams(messageId, answerMessageId, dotsSessionId, "popup", trackExtras)
        show(activity, messageId, answerMessageId, dotsSessionId, trackParams)
        return true
    }

    fun show(
        activity: FragmentActivity,
        messageId: String,
        answerMessageId: String,
        dotsSessionId: String,
        trackExtras: Map<String, String>
    ) {
        // Once the guide has been shown, or the activity is closing, only the toast is shown,
        // tracked with popup_type "toast".
        if (hasShown(activity) || activity.isFinishing || activity.isDestroyed) {
            showSuccessToast(activity, messageId, answerMessageId, dotsSessionId)
            return
        }
        // The scope runs on Main.immediate, so when this is called on the main thread the
        // collector is already subscribed before the panel is asked to open.
        startWatching(activity.applicationContext, messageId, answerMessageId, dotsSessionId)
        // A false return means no panel, so the watcher is cancelled first; otherwise its later
        // timeout would show a second toast.
        if (!DotsFeedbackRNRoute.showSuccessPanel(activity, trackExtras)) {
            watchJob?.cancel()
            watchJob = null
            showSuccessToast(activity, messageId, answerMessageId, dotsSessionId)
        }
    }

    private fun showSuccessToast(context: Context, messageId: String, answerMessageId: String, dotsSessionId: String) {
        XHSToast.i(context.getString(R.string.dots_errorClient_feedbackSuccess))
        trackSuccessImpression(dotsSessionId, messageId, answerMessageId, "toast")
    }

    private fun startWatching(
        context: Context,
        messageId: String,
        answerMessageId: String,
        dotsSessionId: String
    ) {
        watchJob?.cancel()
        watchJob = scope.launch {
            // Wait for the RN panel to report whether it was shown; fall back to a toast otherwise.
            val event = withTimeoutOrNull(PANEL_LOAD_SUCCESS_TIMEOUT_MS) {
                RnPanelHost.events
                    .first { it.route == "xhsdiscover://rn/diandian/feedback-success-panel" && (it.type == "show_success" || it.type == "show_fail") }
            }

            // A timeout gives a null event, so both timeout and "show_fail" go to the toast
            // branch. The flag is written only on success, which lets a failed panel be tried
            // again later.
            if (event?.type == "show_success") {
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_FEEDBACK_SUCCESS_GUIDE_SHOWN, true)
                    .apply()
                trackSuccessImpression(dotsSessionId, messageId, answerMessageId, "popup")
            } else {
                showSuccessToast(context, messageId, answerMessageId, dotsSessionId)
            }
        }
    }

    /**
     * Both the panel and toast paths send this one event name, told apart only by popup_type.
     */
    private fun trackSuccessImpression(dotsSessionId: String, messageId: String, answerMessageId: String, popupType: String) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("dots_feedback_success_toast_impression")
                .putString("dots_session_id", dotsSessionId)
                .putString("message_id", messageId)
                .putString("answer_message_id", answerMessageId)
                .putString("popup_type", popupType)
        )
    }

    private fun buildTrackParams(
        messageId: String,
        answerMessageId: String,
        dotsSessionId: String,
        popupType: String,
        trackExtras: Map<String, String>
    ): Map<String, String> {

        // Map plus lets trackExtras override these defaults on clashing keys; for example, extras
        // holding "page_status" to "list" replace the empty value.
        return mapOf(
            "popup_type" to popupType,
            "message_id" to messageId,
            "answer_message_id" to answerMessageId,
            "dots_session_id" to dotsSessionId,
            "page_status" to "",
            "search_result_source" to "",
            "source_content" to ""
        ) + trackExtras
    }
}
