/*
 * Lets a repeating Lottie animation finish its current cycle and then runs a completion callback
 * exactly once.
 */
package com.lorvodex.dot_agent_page.agent.navigation.avatar

import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref

// 用来等待最后动画循环结束的监听器
class WaitingForLastAnimationEndListener : Animator.AnimatorListener {

    /**
     * Guards against a second end callback running onFinished again.
     */
    private var finished: Boolean = false

    lateinit var animationView: LottieAnimationView

    lateinit var onFinished: () -> Unit

    lateinit var finishedRef: Ref.BooleanRef

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!finished) {
            //只处理一次
            finished = true
            animationView.removeAnimatorListener(this)
            onFinished()
            // Set after onFinished runs, so the caller sees completion through the shared flag.
            finishedRef.element = true


        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
        //本轮播放完即结束
        animationView.repeatCount = 0
        animationView.speed = 1f
    }
}
