/*
 * Enters or leaves share mode for each emitted flag: toggles the share bar, clears pending keys,
 * animates the checkbox decoration and swaps pull-to-load. Entering also posts a next-frame
 * reapply.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dot_agent_page.share.DotsShareCheckboxDecoration
import com.lorvodex.dots.share.DotsShareMode

import kotlinx.coroutines.flow.FlowCollector

/**
 * 监听 shareMode 的可见性状态，根据模式进入/退出调整操作栏、装饰器和下拉加载
 */
internal class ShareModeVisibilityCollector(
    private val shareBar: View,
    private val element: NordaDorContentMsgListElement,
    private val decoration: DotsShareCheckboxDecoration,
    private val rv: RecyclerView,
    private val mode: DotsShareMode
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        applyVisibility(value)
    }

    suspend fun applyVisibility(visible: Boolean) {
        shareBar.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // Pending keys are cleared on both entry and exit, so each share session starts empty.
            element.getPendingKeys().clear()
            decoration.animateIn(rv)
            // 下一帧再按当前分享状态刷新一次
            rv.post { refreshIfEnabled(mode, element, rv) }
        } else {
            element.getPendingKeys().clear()
            decoration.animateOut(rv)
        }
        if (visible) {
            // Pull-load is detached while sharing; a null delegate is skipped.
            element.pullLoadDelegateOf()?.detachFromRecyclerView()
        } else {
            // On exit, pull-load is reattached only when share is not enabled by params.
            if (!(element.environmentOf().isShareEnabledByParams)) {
                element.pullLoadDelegateOf()?.attachToRecyclerView(rv)
            }
        }
    }

    companion object {
        fun refreshIfEnabled(mode: DotsShareMode, element: NordaDorContentMsgListElement, rv: RecyclerView) {
            // The posted call reads loading at that frame; if it went false in the meantime,
            // nothing is applied.
            if (mode.loading.value) element.applyShareModeOf(rv, mode)
        }
    }
}
