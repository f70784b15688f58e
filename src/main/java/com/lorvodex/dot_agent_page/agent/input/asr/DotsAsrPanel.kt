package com.lorvodex.dot_agent_page.agent.input.asr

import android.view.View

/**
 * 与渲染层相关的 ASR Panel 抽象，用于隐藏具体 UI 实现。
 */
interface DotsAsrPanel {
    fun setCallback(callback: Callback?)
    fun setStartRawY(rawY: Float)
    fun updateVolume(rms: Float)
    fun moveTo(rawX: Float, rawY: Float)
    fun onTouchUp()
    fun show(anchorView: View, inputBoxView: View)
    fun showText(text: String)
    fun showWaitingFinal()
    fun showNetworkError()
    fun showRemainingSeconds(seconds: Int)
    fun isShowing(): Boolean
    fun hide()
    fun release()

    /**
     * Actions from the panel. setCallback(null) detaches the receiver, so confirm, cancel and
     * dismissed are no longer delivered.
     */
    interface Callback {
        fun onConfirm()
        fun onCancel()
        fun onDismissed()
    }
}
