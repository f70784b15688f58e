/*
 * Builds a new DotsMessageItemAnimator on each call, so callers never get the same animator
 * instance.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageItemAnimator

internal object ItemAnimatorFactory : () -> DotsMessageItemAnimator {
    override fun invoke(): DotsMessageItemAnimator {
        return DotsMessageItemAnimator()
    }
}
