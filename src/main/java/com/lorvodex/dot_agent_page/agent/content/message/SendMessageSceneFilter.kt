/*
 * Selects send-message scene animators from the message scene animators by runtime type, so
 * subclasses of SendMessageSceneAnimator match as well.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dot_agent_page.agent.content.message.animator.DotsMessageSceneAnimator
import com.lorvodex.dot_agent_page.agent.content.message.animator.scene.SendMessageSceneAnimator

internal object SendMessageSceneFilter : (DotsMessageSceneAnimator) -> Boolean {
    override fun invoke(it: DotsMessageSceneAnimator): Boolean {
        return it is SendMessageSceneAnimator
    }
}
