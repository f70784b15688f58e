package com.lorvodex.dots.component.bubble

import android.view.View

/**
 * 气泡容器接口协议
 * 定义气泡容器需要提供的基本能力。
 */
interface IDotsBubbleContainer {
    val asView: View
    fun applyStyle(style: DotsBubbleStyle)
    /**
     * Optional hooks default to no-ops, so containers without the feature need not implement them.
     */
    fun setOnContentHeightAdvanceListener(listener: ((Int) -> Unit)?) = Unit
    fun setOnContentSettledListener(listener: (() -> Unit)?) = Unit
    fun setExpanded(expanded: Boolean) = Unit
    fun setOnLayoutCompleteListener(listener: (() -> Unit)?) = Unit
    fun updateLayoutMode(mode: ContentLayoutMode, animate: Boolean) = Unit
    /**
     * By default, resetting content is the same as dismissing the bubble.
     */
    fun resetContent() = dismiss()
    fun showError(onRetry: () -> Unit)
    fun show()
    fun dismiss()
    fun doOnContentReady(action: () -> Unit)
    fun setContentScale(scale: Float) = Unit
    fun setContentOffset(offset: Float) = Unit
}
