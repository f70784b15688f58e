/*
 * Shows a one-time migration guide bubble in a PopupWindow above an anchor view and reports,
 * through onConsume, the first way it is closed. show() measures the content, offsets the window
 * so the bubble sits above the anchor, fires onShown once per instance and posts a scale-and-fade
 * enter animation. Every close path goes through the consumed flag: consume() reports its reason
 * and then calls dismiss(), which plays the exit animation before removing the window. The
 * window's dismiss listener reports OUTSIDE_TAPPED only when nothing was reported yet, so each
 * instance invokes onConsume at most once.
 */
package com.qualenex.diandian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow
import com.qualenex.diandian.databinding.PopupChatlistMigrationGuideABinding
import com.lorvodex.xhs.log.XHSLog

/**
 * A 版迁移引导弹窗。
 *
 * 一次性关闭语义（注意与传统 Popup 不同）：关闭按钮（x）和点空白区域**等价**——
 * 都视为**永久关闭**。
 */
class ChatListMigrationGuideAPopup(
    private val activity: Activity,
    private val onConsume: ((ConsumeReason) -> Unit)?,
    private val onShown: (() -> Unit)?,
) {

    @Suppress("unused")
    enum class ConsumeReason {
        /** 用户点击引导点气泡 */
        ANCHOR_CLICKED,
        /** 用户点击了弹窗上的关闭按钮 */
        CLOSE_CLICKED,
        /** 用户点击了弹窗外空白区域（系统侦测的 outside touch） */
        OUTSIDE_TAPPED,
    }

    /**
     * Inflated once in the constructor; the same root view is reused by every show and is the
     * target of both animations.
     */
    private val binding: PopupChatlistMigrationGuideABinding =
        PopupChatlistMigrationGuideABinding.inflate(LayoutInflater.from(activity))

    private val popupWindow: PopupWindow =
        PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Outside touches dismiss the window through the system, and that path ends in
            // handleSystemDismiss; being non-focusable keeps key input with the activity.
            isOutsideTouchable = true
            isFocusable = false
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(0))
            elevation = 16f
            // Runs for every dismissal, including the one that dismiss() performs after the exit
            // animation.
            setOnDismissListener { handleSystemDismiss() }
        }

    /**
     * Set by whichever close path comes first and never reset.
     */
    private var consumed = false

    /**
     * Never reset, so onShown fires at most once per instance even if show() is called again after
     * a dismiss.
     */
    private var shownNotified = false

    init {
        binding.closeIcon.setOnClickListener {
            consume(ConsumeReason.CLOSE_CLICKED)
        }
    }

    /**
     * 显示在 [anchorView] 上方，气泡小尾巴指向引导点气泡。
     */
    fun show(anchorView: View) {
        if (popupWindow.isShowing) return
        if (activity.isFinishing || activity.isDestroyed) return

        // 必须先 measure 才能算出弹窗内容高度（包括 margin）
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // Measuring with UNSPECIFIED on both axes gives the content's natural height before the
        // window exists, which yOffset needs.
        val measuredHeight = binding.root.measuredHeight

        val density = activity.resources.displayMetrics.density
        val leftMargin = (8 * density).toInt() // 弹窗根 View 实际左边距
        val tailCenterTargetX = (17.5f * density).toInt() // 尾巴出现在引导点中点
        val tailBubbleHalfWidth = (29f * density).toInt()
        val mysteriousGap = (15f * density).toInt()

        // 使尾巴出现在引导点中点需要的内容左偏移
        val xOffset = tailCenterTargetX - tailBubbleHalfWidth - leftMargin

        // 在引导点上方，中间留一点文字气泡高度（约 12dp）+ 额外缝隙
        val textBubblePaddingHeight = (12 * density).toInt()
        // Worked at density 2 with 200 px of content and a 40 px anchor: xOffset = 35 - 58 - 16 =
        // -39 and yOffset = -200 - 40 - 24 - 30 = -294. Because showAsDropDown starts below the
        // anchor, this puts the bubble's bottom edge 54 px above the anchor's top.
        val yOffset = -measuredHeight - anchorView.height - textBubblePaddingHeight - mysteriousGap
        try {
            // On either failure the method returns before onShown, so shownNotified stays false
            // and a later show() can still report.
            popupWindow.showAsDropDown(anchorView, xOffset, yOffset)
        } catch (e: WindowManager.BadTokenException) {
            XHSLog.h(TAG, "show: bad token, $e")
            return
        } catch (e: IllegalStateException) {
            XHSLog.h(TAG, "show: illegal state, $e")
            return
        }

        // 一次性"已展示"副作用
        if (!shownNotified) {
            shownNotified = true
            onShown?.invoke()
            XHSLog.r(TAG, "show: notified onShown callback")
        }
        // Posted so the animation starts on a later main-thread pass, after the window has been
        // added.
        scheduleEnterAnim()
    }

    /** 主动收起（例如点引导点时）；不触发已展示副作用，不重置已展示标志 */
    fun dismiss() {
        if (popupWindow.isShowing) {
            // The window is removed only when the exit animation ends; if the popup is not
            // showing, nothing runs.
            playExitAnim {
                try {
                    popupWindow.dismiss()
                } catch (e: IllegalArgumentException) {
                    XHSLog.h(TAG, "dismiss: $e")
                }
            }
        }
    }

    fun isShowing(): Boolean = popupWindow.isShowing

    /**
     * 引导点被点击时调用，等价于用户主动消费迁移流程（永久关闭）。
     */
    fun onAnchorClicked() {
        consume(ConsumeReason.ANCHOR_CLICKED)
    }

    private fun consume(reason: ConsumeReason) {
        // Makes consume idempotent, so repeated clicks on the close icon or the anchor report only
        // once.
        if (consumed) return
        consumed = true
        XHSLog.r(TAG, "consume: reason=$reason")
        onConsume?.invoke(reason)
        // The dismiss listener fires later with consumed already true, so it adds no second
        // report.
        dismiss()
    }

    private fun handleSystemDismiss() {
        // 用户点了弹窗外、或 outside touch 被系统消费
        if (!consumed) {
            // Any dismissal not started by consume(), including a direct dismiss() call, arrives
            // here with consumed false and is reported as OUTSIDE_TAPPED.
            consumed = true
            XHSLog.r(TAG, "consume: reason=OUTSIDE_TAPPED (system dismiss)")
            onConsume?.invoke(ConsumeReason.OUTSIDE_TAPPED)
        }
    }

    private fun playEnterAnim() {
        val density = activity.resources.displayMetrics.density
        // Pivot and start values are set before the animators begin, so the first frame already
        // shows the bubble at 0.6 scale and zero alpha.
        binding.root.pivotX = (18 + 8 + 11) * density
        binding.root.pivotY = 125f * density
        binding.root.scaleX = 0.6f
        binding.root.scaleY = 0.6f
        binding.root.alpha = 0f

        val sx = ObjectAnimator.ofFloat(binding.root, "scaleX", 0.6f, 1f)
        val sy = ObjectAnimator.ofFloat(binding.root, "scaleY", 0.6f, 1f)
        val alpha = ObjectAnimator.ofFloat(binding.root, "alpha", 0f, 1f)

        AnimatorSet().apply {
            duration = 450L
            // With a tension of 1.6, the scale briefly passes 1 before settling.
            interpolator = OvershootInterpolator(1.6f)
            playTogether(sx, sy, alpha)
            start()
        }
    }

    private fun scheduleEnterAnim() {
        binding.root.post { playEnterAnim() }
    }

    /** 收起时的退出动画 */
    private fun playExitAnim(onEnd: () -> Unit) {
        // Starting from the current values lets an exit that interrupts the enter animation
        // continue without a jump.
        val sx = ObjectAnimator.ofFloat(binding.root, "scaleX", binding.root.scaleX, 0.6f)
        val sy = ObjectAnimator.ofFloat(binding.root, "scaleY", binding.root.scaleY, 0.6f)
        val alpha = ObjectAnimator.ofFloat(binding.root, "alpha", binding.root.alpha, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.duration = 220L
        animatorSet.playTogether(sx, sy, alpha)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        animatorSet.start()
    }

    companion object {
        private const val TAG = "dian-MigrationGuideA"
    }
}
