/*
 * Animator listener for a ShadowLayout. Whether the animation ends or is cancelled, it detaches
 * itself from the layout's view animator and asks the navigation bar element to show the avatar
 * area on the given binding. A cancelled animation therefore leaves the same visible result as a
 * finished one.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.lihang.ShadowLayout
import com.qualenex.diandian.databinding.NordaDorPageNavigationBarTerpsiBinding
import com.lorvodex.robust.PatchProxy

class FloatingToFullScreenAnimatorListener(
    private val layout: ShadowLayout,
    private val element: NordaDorNavigationBarElement,
    private val binding: NordaDorPageNavigationBarTerpsiBinding,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, FloatingToFullScreenAnimatorListener::class.java, 81655)) return
        // The layout's animate() animator keeps its listener between runs, so clearing it here
        // stops this callback from firing again for later animations on the same layout.
        layout.animate().setListener(null)
        element.showAvatarAreaOf(binding)
    }

    override fun onAnimationCancel(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, FloatingToFullScreenAnimatorListener::class.java, 81656)) return
        layout.animate().setListener(null)
        element.showAvatarAreaOf(binding)
    }
}
