/*
 * Collects the selection-active flag and switches the message list between selection and normal
 * mode. Each emission shows or hides the selection view, clears exposures and animates the
 * checkbox decoration in or out. Entering selection also posts applySelectionIfEnabled to run
 * after the current frame.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dot_agent_page.share.DotsSelectionCheckboxDecoration
import com.lorvodex.dots.share.DotsSelectionMode
import kotlinx.coroutines.flow.FlowCollector

internal class SelectionModeCollector(
    private val element: NordaDorContentMsgListElement,
    private val recyclerView: RecyclerView,
    private val selectionView: View,
    private val selectionMode: DotsSelectionMode,
    private val selectionCheckboxDecoration: DotsSelectionCheckboxDecoration
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onSelectionModeChanged(value)
    }

    private suspend fun onSelectionModeChanged(active: Boolean) {
        selectionView.visibility = if (active) View.VISIBLE else View.GONE
        if (active) {
            selectionMode.clearExposures()
            selectionCheckboxDecoration.animateIn(recyclerView)
            // 下一帧再确认仍处于选择态后应用
            recyclerView.post {
                applySelectionIfEnabled(selectionMode, element, recyclerView)
            }
        } else {
            selectionMode.clearExposures()
            selectionCheckboxDecoration.animateOut(recyclerView)
        }
        // The pull-load delegate is detached while selection is active. When selection ends, it is
        // reattached only if isShareEnabledByParams is false.
        if (active) {
            element.pullLoadDelegateOf()?.detachFromRecyclerView()
        } else {
            if (!element.environmentOf().isShareEnabledByParams) {
                element.pullLoadDelegateOf()?.attachToRecyclerView(recyclerView)
            }
        }
    }

    companion object {
        /**
         * Reads selectionActiveFlow at call time, so a deferred call does nothing if selection
         * ended in the meantime.
         */
        fun applySelectionIfEnabled(
            selectionMode: DotsSelectionMode,
            element: NordaDorContentMsgListElement,
            recyclerView: RecyclerView
        ) {
            if (selectionMode.selectionActiveFlow.value) {
                element.applySelectionModeOf(recyclerView, selectionMode)
            }
        }
    }
}
