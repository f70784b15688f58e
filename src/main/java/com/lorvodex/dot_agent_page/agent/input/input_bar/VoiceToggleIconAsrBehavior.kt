/*
 * Wraps another DotsAsrTouchBehavior for the voice toggle icon. It adds its own interception rules
 * and click handling, and passes press, target, anchor, gesture and target-collection calls to the
 * wrapped behavior unchanged.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.view.View
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrTouchBehavior

/**
 * VoiceToggleIconAsrBehavior。
 * 作用：语音切换图标的 ASR 触摸行为，除拦截判断与点击外均委托给 behavior。
 */
internal class VoiceToggleIconAsrBehavior(
    private val behavior: DotsAsrTouchBehavior,
    private val element: NordaDorInputBarElement,
) : DotsAsrTouchBehavior {
    /**
     * Refuses interception while editing or when the bar is already VoiceBar; only outside those
     * states does the wrapped behavior decide.
     */
    override fun canIntercept(view: View): Boolean {
        if (element.isEditing()) return false
        if (element.inputViewModel.uiState.value.barState is InputBarState.VoiceBar) {
            return false
        }
        return behavior.canIntercept(view)
    }

    /**
     * Clicks use the view's own click handling rather than the wrapped behavior's onClick.
     */
    override fun onClick(view: View) {
        view.performClick()
    }

    override fun onPress(view: View) {
        behavior.onPress(view)
    }

    override fun findTouchTarget(triggerView: View): View {
        return behavior.findTouchTarget(triggerView)
    }

    override fun resolveAnchor(triggerView: View): View {
        return behavior.resolveAnchor(triggerView)
    }

    override fun isGestureEnabled(): Boolean {
        return behavior.isGestureEnabled()
    }

    override fun collectTargets(triggerView: View): List<View> {
        return behavior.collectTargets(triggerView)
    }
}
