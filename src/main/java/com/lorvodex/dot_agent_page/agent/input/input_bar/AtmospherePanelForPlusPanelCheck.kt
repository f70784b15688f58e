/*
 * Reports the atmosphere panel as usable from the plus panel only when both the A/B test flag and
 * the voice atmosphere config switch are on.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.RebekaDotsConfigCenter

/**
 * 氛围面板使用前需要先检查各种开关是否开启
 */
object AtmospherePanelForPlusPanelCheck: ()-> Boolean {
    override fun invoke(): Boolean {
        return DotsAbTestCenter.isAtmospherePanelForPlusPanelEnabled()
                && RebekaDotsConfigCenter.isDotsVoiceAtmosphereEnabled()

    }
}
