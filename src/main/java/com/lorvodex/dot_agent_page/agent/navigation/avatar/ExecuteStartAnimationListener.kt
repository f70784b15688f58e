/*
 * Chains the start clip into the loop: when the start animation ends, the same view is handed to
 * DotsAvatarAnimationUtils to play the loop clip without end.
 */
package com.lorvodex.dot_agent_page.agent.navigation.avatar

import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView

/**
 * 开始动画的监听器
 */
class ExecuteStartAnimationListener : Animator.AnimatorListener {

    /**
     * Must be assigned before the end callback fires.
     */
    lateinit var animationView: LottieAnimationView

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        DotsAvatarAnimationUtils.playLoopAnimation(animationView)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
