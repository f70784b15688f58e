/*
 * Defines the voice bar's speech recognition touch behavior by routing every decision through the
 * shared NordaDorInputBarElement. canIntercept decides whether a touch is taken, onPress and
 * onClick react to it, and the remaining methods choose the target, anchor and candidate views.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.app.Activity
import android.view.View
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGateway
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrTouchBehavior
import com.qualenex.diandian.nordador.gateway.asr.DotsVoiceErrorToast
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.widgets.toast.XHSToast

/**
 * VoiceBarAsrBehavior。
 * 作用：语音栏的 ASR 触摸行为，负责权限检查、长按开始时的状态记录与埋点。
 */
internal class VoiceBarAsrBehavior(
    private val gateway: DotsAsrGateway,
    private val activity: Activity,
    private val element: NordaDorInputBarElement,
) : DotsAsrTouchBehavior {

    /**
     * Records NON_TYPING and clears the input before tracking, so the bar state pushed to the
     * track helper is the cleared one.
     */
    override fun onPress(view: View) {
        element.applyLastBehavior(
            NordaDorInputBarElement.LastInputBehavior.NON_TYPING,
            "long press voice from voice bar"
        )
        element.clearInputState()
        element.trackHelper?.trackLinkShow("voice_box")
        element.chatAgentContext.getTrackHelper()
            .updateInputBarState(element.getDotsInputBarState())
    }

    /**
     * Returns false only when a panel is open and voice is inactive; otherwise it intercepts even
     * without availability, logging a "permission" long press.
     */
    override fun canIntercept(view: View): Boolean {
        if (element.isPanelOpen() && !element.isVoiceActive()) {
            return false
        }
        if (!gateway.isAvailable(activity)) {
            UBATrackerUtils.dotsVoiceLongPressed("permission")
        }
        return true
    }

    /**
     * Without availability nothing happens; inactive voice gets a plain toast, active voice gets
     * the same message through the voice error toast, which reports its impression.
     */
    override fun onClick(view: View) {
        if (!gateway.isAvailable(activity)) return
        if (!element.isVoiceActive()) {
            XHSToast.h(R.string.search_voicePoints_voiceRecordStart)
            return
        }
        DotsVoiceErrorToast.instance.showToast(
            R.string.search_voicePoints_voiceRecordStart,
            onImpression = VoiceBarErrorToastLambda(element)
        )
    }

    /**
     * Prefers the expand button, then the bottom view, then the trigger view itself.
     */
    override fun findTouchTarget(triggerView: View): View {
        return element.expandButton ?: element.bottomView ?: triggerView
    }

    override fun resolveAnchor(triggerView: View): View {
        return element.bottomView ?: triggerView
    }

    override fun isGestureEnabled(): Boolean = true

    /**
     * The visible views from the element are the candidate touch targets.
     */
    override fun collectTargets(triggerView: View): List<View> {
        return element.getVisibleViews()
    }
}
