/*
 * A callback fired when a scene reports that it has finished.
 */
package com.lorvodex.dot_agent_page.agent.content.message.animator

internal fun interface DotsMessageSceneAnimationListener {

    fun onSceneFinished(scene: DotsMessageSceneAnimator)
}
