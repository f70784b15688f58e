/*
 * Accepts a scene animator only when it is a GsbRevealSceneAnimator or a
 * GsbVoteResolveSceneAnimator, subclasses included; every other animator yields false. Callers can
 * use it to narrow a list of animators to those two kinds.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageSceneAnimator
import com.lorvodex.dot_agent_page.agent.content.message.animator.scene.GsbRevealSceneAnimator
import com.lorvodex.dot_agent_page.agent.content.message.animator.scene.GsbVoteResolveSceneAnimator

private object ScrollStateSceneFilter : (DotsMessageSceneAnimator) -> Boolean {
    override fun invoke(animator: DotsMessageSceneAnimator): Boolean =
        animator is GsbRevealSceneAnimator ||
            animator is GsbVoteResolveSceneAnimator
}
