/*
 * Reports the atmosphere panel as enabled only when both the A/B test switch and the voice
 * atmosphere config are on.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.RebekaDotsConfigCenter

internal object AtmospherePanelEnabledLambda : () -> Boolean {
    override fun invoke(): Boolean =
        DotsAbTestCenter.isAtmospherePanelEnabled() &&
                RebekaDotsConfigCenter.isDotsVoiceAtmosphereEnabled()
}
