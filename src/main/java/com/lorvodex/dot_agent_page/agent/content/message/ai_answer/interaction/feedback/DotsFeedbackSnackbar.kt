/*
 * The view is inflated once and one PopupWindow is reused across calls. show() fills the text,
 * sizes the popup to the anchor and places it above the anchor, then starts a main-thread timeout
 * that calls dismiss(). The setters store callbacks for an action tap and for any close. reset()
 * detaches them and closes the popup.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.qualenex.diandian.databinding.DotAgentViewFeedbackSnackbarBinding

/**
 * Lightweight feedback toast shown in a PopupWindow above the anchor view.
 * It dismisses itself after a timeout or when the action is tapped.
 */
class DotsFeedbackSnackbar(private val context: Context) {

    companion object {
        private const val SNACKBAR_BOTTOM_MARGIN_DP = 8f
        private const val LEFT_MARGIN_DP = 15f
        private const val HEIGHT_DP = 54f

        private const val DEFAULT_DURATION_MS = 2000L
    }

    private val binding = DotAgentViewFeedbackSnackbarBinding.inflate(LayoutInflater.from(context))
    private val popupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    ).apply {
        isFocusable = false
        // A background drawable is set so that touches outside the popup can close it.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable instance is posted and removed, so removeCallbacks cancels any pending
     * timeout.
     */
    private val dismissRunnable = Runnable { dismiss() }

    private var actionCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    init {
        binding.feedbackAction.setOnClickListener {
            // This runs before the popup closes, so actionCallback fires before dismissCallback.
            actionCallback?.invoke()
            dismiss()
        }
        // This fires on every close: timeout, action tap, outside touch or dismiss().
        popupWindow.setOnDismissListener { dismissCallback?.invoke() }
    }

    fun setActionCallback(callback: (() -> Unit)?) {
        actionCallback = callback
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun show(anchor: View, message: CharSequence, actionText: CharSequence, duration: Long = DEFAULT_DURATION_MS) {
        binding.feedbackMessage.text = message
        binding.feedbackActionText.text = actionText

        val margin = LEFT_MARGIN_DP.dpToPx().toInt()
        popupWindow.height = HEIGHT_DP.dpToPx().toInt()
        // At density 3 with a 1080 px anchor, the margin is 45 px and the width is 990 px. A
        // zero-width anchor, one not yet laid out, falls back to WRAP_CONTENT.
        val availWidth = (anchor.width - margin * 2).coerceAtLeast(0)
        popupWindow.width = if (availWidth > 0) availWidth else ViewGroup.LayoutParams.WRAP_CONTENT

        // Measure to get dynamic height
        val widthSpec = if (availWidth > 0) {
            View.MeasureSpec.makeMeasureSpec(availWidth, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(widthSpec, heightSpec)
        
        val toastHeight = binding.root.measuredHeight
        // showAsDropDown starts below the anchor, so the offset lifts the popup above the anchor's
        // top by 8dp. With a 150 px anchor, 162 px of content and a 24 px margin, yOff is -336.
        val yOff = -(anchor.height + toastHeight + SNACKBAR_BOTTOM_MARGIN_DP.dpToPx().toInt())
        popupWindow.showAsDropDown(
            anchor,
            margin,
            yOff,
            Gravity.START,
        )

        // Showing again restarts the timeout instead of queueing a second one.
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, duration)
    }

    fun dismiss() {
        handler.removeCallbacks(dismissRunnable)
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun reset() {
        actionCallback = null
        dismissCallback = null
        // The listener is cleared before dismiss(), so this close does not invoke dismissCallback.
        popupWindow.setOnDismissListener(null)
        dismiss()
    }

    /**
     * At density 3, 15dp gives 45 px.
     */
    private fun Float.dpToPx(): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics,
    )
}
