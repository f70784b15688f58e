/*
 * Shows a bottom-centred success toast as a PopupWindow that fades in, closes itself after three
 * seconds and fades out. The shared state is a single slot: weak references to the current popup
 * and view, plus one main-looper handler and runnable. Because of that, each show first dismisses
 * the previous toast. Clicking the entry text or icon dismisses the toast, runs the caller's
 * callback and logs tracking. A DotsTrackContext, when given, adds extra impression and click
 * events.
 */
package com.qualenex.diandian.view

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import java.lang.ref.WeakReference

object CollectToastPopup {

    /**
     * A cleared or null reference is treated as no toast showing.
     */
    private var currentView: WeakReference<View>? = null
    private var currentPopup: WeakReference<PopupWindow>? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Because this runnable is shared, removeCallbacks cancels any earlier toast's pending
     * auto-dismiss.
     */
    private val dismissRunnable = Runnable {
        dismissCurrentToast()
    }

    data class DotsTrackContext(
        val dotsSessionId: String,
        val messageId: String,
        val answerMessageId: String,
        val answerMessageOrder: Long
    )

    /**
     * Example: 40dp at density 3 gives 120px.
     */
    private fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * 显示收藏成功 Toast。
     * @param activity 当前 Activity
     * @param source 来源（默认 1）
     * @param context 可选 DOTS 上下文，有则上报新 Dots 埋点
     * @param onGoToSeeClick 点击收藏列表入口后的回调，由调用方传入
     */
    fun showToast(
        activity: Activity,
        source: Int = 1,
        context: DotsTrackContext? = null,
        onGoToSeeClick: () -> Unit
    ) {
        dismissToast()

        val sessionType = UBATrackerUtils.getSessionType(activity)

        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.popup_collect_success, null)

        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val horizontalMargin = dpToPx(40f)
        // Leaves 20dp on each side once centred; 1080px at density 3 gives 960px. Clamping to 1
        // prevents a zero or negative width.
        val popupWidth = (screenWidth - horizontalMargin.toInt()).coerceAtLeast(1)

        val popup = PopupWindow(
            view,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Not focusable and not outside-touchable, so input below keeps reaching the activity.
            isOutsideTouchable = false
            isFocusable = false
            elevation = 0f
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Starts transparent so the fade-in below begins from invisible.
        view.alpha = 0f

        val onClickThis = View.OnClickListener {
            dismissToast()
            onGoToSeeClick()
            UBATrackerUtils.collectSuccessToastClick(source, sessionType)
            context?.let {
                UBATrackerUtils.dotsCollectSuccessToastGoClick(
                    it.dotsSessionId,
                    it.messageId,
                    it.answerMessageId,
                    it.answerMessageOrder
                )
            }
        }
        view.findViewById<TextView?>(R.id.tv_collect_list)?.setOnClickListener(onClickThis)
        view.findViewById<ImageView?>(R.id.iv_collect_list)?.setOnClickListener(onClickThis)

        val decorView = activity.window.decorView
        // With BOTTOM gravity, this y offset lifts the popup 120dp above the bottom edge.
        val bottomMargin = dpToPx(120f).toInt()

        popup.showAtLocation(
            decorView,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            bottomMargin
        )

        // Recorded after showing, so a later dismissToast treats this popup as the current one.
        currentPopup = WeakReference(popup)
        currentView = WeakReference(view)

        val animator = view.animate()
            .alpha(1f)
            .setDuration(300L)
        animator.start()

        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, 3000L)

        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Each show registers its own observer, which removes itself; dismissing here
                // stops the popup outliving its activity.
                dismissToast()
                owner.lifecycle.removeObserver(this)
            }
        })

        UBATrackerUtils.collectSuccessToastImpression(source, sessionType)
        context?.let {
            UBATrackerUtils.dotsCollectSuccessToastImpression(
                it.dotsSessionId,
                it.messageId,
                it.answerMessageId,
                it.answerMessageOrder
            )
        }
    }

    /**
     * Clears the timer and both references first, so a repeat call finds nothing to do. A
     * reachable view fades out over 300 ms before the window closes; otherwise the window closes
     * at once.
     */
    fun dismissToast() {
        handler.removeCallbacks(dismissRunnable)

        val popup = currentPopup?.get()
        val view = currentView?.get()
        currentPopup = null
        currentView = null

        if (popup == null || !popup.isShowing) return

        if (view != null) {
            // Cancelling a running fade-in lets the fade-out start from the current alpha.
            view.animate().cancel()
            view.animate()
                .alpha(0f)
                .setDuration(300L)
                .withEndAction {
                    dismissWindow(popup)
                }
                .start()
        } else {
            popup.dismiss()
        }
    }

    private fun dismissCurrentToast() {
        dismissToast()
    }

    private fun dismissWindow(window: PopupWindow) {
        window.dismiss()
    }
}
