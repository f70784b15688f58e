/*
 * A shared supplier that always returns the NONE host scene.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.dots.NordaDorHostScene

object DefaultHostSceneProvider : () -> NordaDorHostScene {
    override fun invoke() = NordaDorHostScene.NONE
}
