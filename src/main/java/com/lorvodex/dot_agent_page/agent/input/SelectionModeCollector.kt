/*
 * Switches the input area between normal input and selection mode as the selection-active flag
 * changes. Entering selection mode hides both input layouts and the safety tip. It then shows the
 * selection bar with the icon for the current operation and records a tracking event chosen by
 * that operation. Leaving selection mode shows the first layout and the safety tip again and hides
 * the selection bar.
 */
package com.lorvodex.dot_agent_page.agent.input

import android.view.View
import android.widget.FrameLayout
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.dots.share.DotsSelectionOperation
import kotlinx.coroutines.flow.FlowCollector

class SelectionModeCollector(
    private val firstLayout: FrameLayout,
    private val secondLayout: FrameLayout,
    private val inputElement: NordaDorInputElement,
    private val selectionMode: DotsSelectionMode
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onSelectionModeChanged(value)
    }

    private suspend fun onSelectionModeChanged(isActive: Boolean) {
        if (isActive) {
            firstLayout.visibility = View.GONE
            secondLayout.visibility = View.GONE
            inputElement.getSafetyTipBarOf()?.visibility = View.GONE

            inputElement.getSelectionBottomBarOf()?.visibility = View.VISIBLE
            // Only the operation's current value is read here, so this collector does not react to
            // later operation changes.
            inputElement.updateSelectionBarIconOf(selectionMode.operationFlow.value)

            if (selectionMode.operationFlow.value == DotsSelectionOperation.DELETE) {
                inputElement.getDotsContextOf().getTrackHelper().trackInputBarExpand()
            } else {
                inputElement.getDotsContextOf().getTrackHelper().let {
                    // A null traceId is sent as an empty string.
                    UBATrackerUtils.shareButtonImpression(it.pageStatus.value, it.traceId ?: "", it.requestId, it.sourceName)
                }
            }
        } else {
            // Only the first layout is made visible here; the second layout keeps the visibility
            // it had.
            firstLayout.visibility = View.VISIBLE
            inputElement.getSafetyTipBarOf()?.visibility = View.VISIBLE

            inputElement.getSelectionBottomBarOf()?.visibility = View.GONE
        }
    }
}
