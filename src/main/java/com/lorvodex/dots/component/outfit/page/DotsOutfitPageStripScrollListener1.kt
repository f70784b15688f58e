/*
 * Drives the outfit strip from RecyclerView scroll events. Every scroll refreshes the history row
 * and schedules a strip refresh. When the strip is enabled, nearing either end calls loadEdge,
 * with -1 for the start and 1 for the end. Settling to idle posts a strip update that uses the
 * view model's current state, and this update is skipped once the view is gone. The page field
 * must be set before the listener gets events.
 */
package com.lorvodex.dots.component.outfit.page

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy

class DotsOutfitPageStripScrollListener1 : RecyclerView.OnScrollListener() {

    lateinit var page: DotsOutfitPage

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (PatchProxy.proxyVoid2Para(recyclerView, newState, this, DotsOutfitPageStripScrollListener1::class.java, 96986)) {
            return
        }
        if (page.isStripEnabled()) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    val current = page
                    recyclerView.post { applyStripState(current) }
                }
                // Starting a drag drops any pending scroll target. With an empty list, lastIndex
                // is -1 and findLastVisibleItemPosition returns -1, so loadEdge(1) still fires.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    page.setPendingScrollTarget(null)
                    // The cast throws if the layout manager is not a LinearLayoutManager.
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    if (lm.findFirstVisibleItemPosition() == 0) {
                        page.loadEdge(-1)
                    }
                    if (lm.findLastVisibleItemPosition() >= page.getViewModelOf().state.value.visibleRecords.lastIndex) {
                        page.loadEdge(1)
                    }
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (PatchProxy.proxyVoid3Para(recyclerView, dx, dy, this, DotsOutfitPageStripScrollListener1::class.java, 96984)) {
            return
        }
        page.refreshHistoryRow()
        page.scheduleStripRefresh()
        if (page.isStripEnabled() && dx != 0) {
            val lm = recyclerView.layoutManager as LinearLayoutManager
            if (dx < 0 && lm.findFirstVisibleItemPosition() <= 2) {
                page.loadEdge(-1)
            }
            // Uses a three-item margin: with 20 records, reaching position 17 while scrolling
            // right loads the end edge.
            if (dx > 0 && lm.findLastVisibleItemPosition() >= page.getViewModelOf().state.value.visibleRecords.size - 3) {
                page.loadEdge(1)
            }
        }
    }

    private companion object {
        private fun applyStripState(page: DotsOutfitPage) {
            if (PatchProxy.proxyVoid1Para(page, null, DotsOutfitPageStripScrollListener1::class.java, 96987)) {
                return
            }
            if (page.isViewCreated()) {
                page.updateStrip(page.getViewModelOf().state.value)
            }
        }
    }
}
