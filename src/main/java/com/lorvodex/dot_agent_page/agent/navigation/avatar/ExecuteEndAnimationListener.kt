/*
 * Listener for the end clip: once it finishes, it resets the shared status to IDLE and swaps the
 * animated view for the static image.
 */
package com.lorvodex.dot_agent_page.agent.navigation.avatar

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView

/**
 * 结束动画的监听器
 */
class ExecuteEndAnimationListener : Animator.AnimatorListener {

    /**
     * Both views must be assigned before the animation ends, or reading them throws.
     */
    lateinit var animationView: LottieAnimationView

    lateinit var imageView: ImageView

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        DotsAvatarAnimationUtils.setStatus(DotsAvatarAnimStatus.IDLE)
        // Only a VISIBLE animation view is hidden, and only a GONE image is shown, so INVISIBLE
        // views are left untouched.
        if (animationView.visibility == View.VISIBLE) {
            animationView.visibility = View.GONE
        }
        if (imageView.visibility == View.GONE) {
            imageView.visibility = View.VISIBLE
        }
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
