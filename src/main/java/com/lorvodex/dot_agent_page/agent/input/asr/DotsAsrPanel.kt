package com.lorvodex.dot_agent_page.agent.input.asr

import android.view.View

/**
 * 与渲染层相关的 ASR Panel 抽象，用于隐藏具体 UI 实现。
 */
interface DotsAsrPanel {
    fun attach(anchorView: View, rootView: View)
    fun setCallback(callback: Callback?)
    fun setMode(mode: Int)
    fun setOffset(dp: Float)
    fun updateVolume(rms: Float)
    fun moveTo(rawX: Float, rawY: Float)
    fun show()
    fun showText(text: String)
    fun isShowing(): Boolean
    fun hide()
    fun reset()
    fun cancel()
    fun release()

    /**
     * Actions from the panel. setCallback(null) detaches the receiver, so confirm, cancel and
     * retry are no longer delivered.
     */
    interface Callback {
        fun onConfirm()
        fun onCancel()
        fun onRetry()
    }
}
