/*
 * Reports the impression of the voice prompt toast with a fixed PRESS_TO_SPEAK:IDLE state and the
 * source name read from the element's track helper at display time.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.dots.manager.getTrackHelper

/**
 * VoiceBarErrorToastLambda。
 * 作用：语音提示 toast 展示时上报曝光埋点。
 */
internal class VoiceBarErrorToastLambda(
    private val element: NordaDorInputBarElement,
) : () -> Unit {
    override fun invoke() {
        UBATrackerUtils.dotsVoiceErrorToastImpression(
            "PRESS_TO_SPEAK:IDLE",
            element.chatAgentContext.getTrackHelper().sourceName
        )
    }
}
