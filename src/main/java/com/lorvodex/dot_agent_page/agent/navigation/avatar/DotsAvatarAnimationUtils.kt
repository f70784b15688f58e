/*
 * Keeps one shared animation status and switches a Lottie view to the looping avatar clip,
 * repeating without end and marking the status LOOP.
 */
package com.lorvodex.dot_agent_page.agent.navigation.avatar

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

object DotsAvatarAnimationUtils {

    private var status: DotsAvatarAnimStatus = DotsAvatarAnimStatus.IDLE

    fun playLoopAnimation(animationView: LottieAnimationView) {
        // Cancelling first stops whatever clip is running before the asset is swapped.
        animationView.cancelAnimation()
        animationView.setAnimation("anim/avatar/avatar_loop.json")
        animationView.repeatCount = LottieDrawable.INFINITE
        animationView.playAnimation()
        status = DotsAvatarAnimStatus.LOOP
    }

    fun setStatus(s: DotsAvatarAnimStatus) {
        status = s
    }
}
