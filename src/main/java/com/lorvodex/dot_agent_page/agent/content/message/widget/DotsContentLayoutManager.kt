/*
 * A LinearLayoutManager for a message list whose main items, supplied by mainItemsProvider, are
 * followed by a footer view at adapter position items.size. The footer is sized to fill the space
 * left below an anchor item, so the anchor can sit at the top of the list. The anchor is the item
 * after the DotsMessage, or otherwise a matching DotsInputMessage. In onLayoutChildren,
 * scrollToAnchor requests the scroll, captureAnchor records a reference view, and the footer is
 * synced on both sides of the superclass layout; when the config flag is on, restoreAnchor undoes
 * any downward push. The ids and flags set through the setters are read on every layout and
 * scroll, and footerHeight acts both as a cache and as a fallback for computeFooterHeight.
 */
package com.lorvodex.dot_agent_page.agent.content.message.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import kotlin.math.max

class DotsContentLayoutManager(
    context: Context?,
    private val recyclerView: RecyclerView,
    private val mainItemsProvider: () -> List<Any>
) : LinearLayoutManager(context) {

    private var dotsMessageId: String? = null
    private var inputMessageId: String? = null
    private var fallbackMessageId: String? = null
    /**
     * Kept at zero or above by the setter; computeFooterHeight returns it when it can't measure
     * and overwrites it when it can.
     */
    private var footerHeight: Int = 0
    /**
     * When true, the final path of computeFooterHeight never lets the stored footer shrink.
     */
    private var keepFooterHeight: Boolean = false
    private var useAnchor: Boolean = false

    fun setFooterHeight(height: Int) {
        footerHeight = height.coerceAtLeast(0)
    }

    fun setDotsMessageId(id: String?) {
        dotsMessageId = id
    }

    fun setInputMessageId(id: String?) {
        inputMessageId = id
    }

    fun setFallbackMessageId(id: String?) {
        fallbackMessageId = id
    }

    fun setUseAnchor(anchor: Boolean) {
        useAnchor = anchor
    }

    fun setKeepFooterHeight(enable: Boolean) {
        keepFooterHeight = enable
    }

    /**
     * Holds an adapter position and its decorated top from before layout, so restoreAnchor can
     * measure how far that view moved.
     */
    private data class ReferenceChildSnapshot(val position: Int, val decoratedTop: Int)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        /**
         * The scroll request must come before super.onLayoutChildren so the pending position is
         * applied in this pass. Its result tells captureAnchor to expect the anchor at paddingTop
         * rather than at its current top.
         */
        val anchorMode = scrollToAnchor()
        syncFooterHeight()
        val anchorSnapshot = captureAnchor(anchorMode)
        /**
         * Layout exceptions are logged and not rethrown, so the footer sync and the restore below
         * still run after a failed pass.
         */
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            log.e(TAG, "onLayoutChildren IOOBE", e)
        } catch (e: IllegalArgumentException) {
            log.e(TAG, "onLayoutChildren IAE", e)
        } catch (e: Exception) {
            log.e(TAG, "onLayoutChildren other", e)
        }
        /**
         * A second sync is needed because the superclass may have just laid out the footer or the
         * anchor items, which changes the measured sum.
         */
        syncFooterHeight()
        if (RebekaDotsConfigCenter.isMsgListHeightFixEnabled()) {
            restoreAnchor(anchorSnapshot)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return try {
            super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            log.e(TAG, "scrollHorizontallyBy IOOBE", e)
            0
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        var scrolled = 0
        // If the superclass throws, scrolled stays 0 and the scroll reports no movement.
        try {
            scrolled = super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            log.e(TAG, "scrollVerticallyBy IOOBE", e)
        } catch (e: IllegalArgumentException) {
            log.e(TAG, "scrollVerticallyBy IAE", e)
        }
        syncFooterHeight()
        return scrolled
    }

    override fun offsetChildrenVertical(dy: Int) {
        // Tracked children are gathered before the shift, so only views attached to the
        // RecyclerView but not tracked here are moved in the loop below. This keeps tracked views
        // from being offset twice.
        val existing = HashSet<View>(childCount)
        for (i in 0 until childCount) {
            getChildAt(i)?.let { existing.add(it) }
        }

        super.offsetChildrenVertical(dy)

        // Also shift views attached to the RecyclerView that this layout manager does not track
        val parent = recyclerView
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i) ?: continue
            if (!existing.contains(child)) {
                child.offsetTopAndBottom(dy)
            }
        }
    }

    private fun findDotsMessageIndex(items: List<Any>): Int {
        val id = dotsMessageId ?: return RecyclerView.NO_POSITION
        return items.indexOfFirst { it is DotsMessage && it.id == id }
    }

    /**
     * The checks run in priority order. For example, with items [Input, Dots(id=d), Reply] and
     * dotsMessageId=d, dotsIdx is 1, which is below lastIndex 2, so the result is 2. If the dots
     * message is last, the search falls to inputMessageId, matched on id or tempId. Last comes
     * fallbackMessageId, which only matches the final DotsInputMessage.
     */
    fun findAnchorIndex(items: List<Any>): Int {
        val dotsIdx = findDotsMessageIndex(items)
        if (dotsIdx >= 0 && dotsIdx < items.lastIndex) return dotsIdx + 1
        inputMessageId?.let { id ->
            val idx = items.indexOfFirst {
                it is DotsInputMessage && (it.id == id || it.tempId == id)
            }
            if (idx >= 0) return idx
        }
        fallbackMessageId?.let { id ->
            val lastInputIdx = items.indexOfLast { it is DotsInputMessage }
            if (lastInputIdx >= 0) {
                val input = items[lastInputIdx] as? DotsInputMessage
                if (input != null && (input.id == id || input.tempId == id)) return lastInputIdx
            }
        }
        return RecyclerView.NO_POSITION
    }

    private fun syncFooterHeight() {
        val items = mainItemsProvider()
        // The footer sits right after the main items
        val footerIdx = items.size
        if (footerIdx < 0) return

        // Nothing happens while the footer isn't laid out. A footer whose measured and laid-out
        // heights already match the target is left untouched.
        val footerView = findViewByPosition(footerIdx) ?: return
        val targetHeight = computeFooterHeight().coerceAtLeast(0)
        if (footerView.measuredHeight == targetHeight && footerView.height == targetHeight) return

        // The footer is re-measured at its current width and laid out from the same top.
        // layoutParams.height is also set so the next normal layout pass keeps that height.
        runCatching {
            val w = footerView.width
            footerView.measure(
                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY)
            )
            val top = footerView.top
            footerView.layout(footerView.left, top, footerView.right, top + targetHeight)
            footerView.layoutParams?.let {
                if (it.height != targetHeight) {
                    it.height = targetHeight
                }
            }
        }.onFailure { e ->
            log.e(TAG, "syncFooterHeight failed: $e", e)
        }
    }

    /**
     * Returns the space left under the anchor's content. For example, with available 1000 and
     * anchor items of 300 and 200, the footer is 500. An empty list or no anchor gives 0 and
     * resets the store. A zero-sized view returns the stored value.
     */
    private fun computeFooterHeight(): Int {
        val items = mainItemsProvider()
        if (items.isEmpty()) {
            footerHeight = 0
            return 0
        }

        val lastIdx = items.lastIndex
        val available = height - paddingTop - paddingBottom
        if (available <= 0) {
            return footerHeight
        }

        val dotsIdx = findDotsMessageIndex(items)
        val anchorIdx = if (dotsIdx >= 0) dotsIdx + 1 else findAnchorIndex(items)
        if (anchorIdx < 0) {
            footerHeight = 0
            return 0
        }

        // This happens when the dots message is the last item, so its index plus one lies past the
        // end and the whole viewport goes to the footer.
        if (anchorIdx > lastIdx) {
            footerHeight = available
            return available
        }

        var itemsSum = 0
        var measuredCount = 0
        val expectedCount = lastIdx - anchorIdx + 1
        for (i in anchorIdx..lastIdx) {
            findViewByPosition(i)?.let { v ->
                itemsSum += getDecoratedMeasuredHeight(v)
                measuredCount++
            }
        }
        // If none of the items from the anchor down are laid out, the previous height is reused.
        if (measuredCount == 0) {
            return footerHeight
        }

        // Not all items below the anchor are laid out yet: use the estimate without storing it
        if (measuredCount < expectedCount && itemsSum < available) {
            return (available - itemsSum).coerceAtLeast(0)
        }

        val computedFooter = (available - itemsSum).coerceAtLeast(0)
        // For example, computed 200 with 500 stored gives 500 when keepFooterHeight is on.
        val computed = if (keepFooterHeight) max(computedFooter, footerHeight) else computedFooter

        footerHeight = computed
        return computed
    }

    private fun getAnchorIndex(): Int = findAnchorIndex(mainItemsProvider())

    fun getFooterHeight(): Int = footerHeight

    fun getUseAnchor(): Boolean = useAnchor

    fun hasDotsMessageId(): Boolean = dotsMessageId != null

    private fun captureAnchor(anchorMode: Boolean): ReferenceChildSnapshot? {
        // Returns null while the list is scrolling, so restoreAnchor does nothing during a drag or
        // fling. Without useAnchor, the first visible item is the reference.
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return null
        if (useAnchor) {
            val anchorIndex = getAnchorIndex()
            if (anchorIndex < 0) return null
            if (anchorMode) {
                return ReferenceChildSnapshot(anchorIndex, paddingTop)
            }
            val anchorView = findViewByPosition(anchorIndex) ?: return null
            return ReferenceChildSnapshot(anchorIndex, getDecoratedTop(anchorView))
        }
        val firstPos = findFirstVisibleItemPosition()
        if (firstPos == RecyclerView.NO_POSITION) return null
        val firstView = findViewByPosition(firstPos) ?: return null
        return ReferenceChildSnapshot(firstPos, getDecoratedTop(firstView))
    }

    // Only moves content up when the reference view was pushed down by the layout pass
    private fun restoreAnchor(anchor: ReferenceChildSnapshot?) {
        if (anchor == null) return
        val ref = findViewByPosition(anchor.position) ?: return
        val newTop = getDecoratedTop(ref)
        // For example, a view captured at 0 and found at 120 gives dy 120, and content moves up
        // 120. A zero or negative dy leaves things as they are. The overridden
        // offsetChildrenVertical also shifts untracked views.
        val dy = newTop - anchor.decoratedTop
        if (dy > 0) {
            offsetChildrenVertical(-dy)
        }
    }

    private fun scrollToAnchor(): Boolean {
        if (!useAnchor) return false
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return false
        val pos = getAnchorIndex()
        if (pos < 0) return false
        // Offset 0 places the anchor at the top padding edge, which is why captureAnchor records
        // paddingTop in anchor mode.
        scrollToPositionWithOffset(pos, 0)
        return true
    }

    /**
     * Returning false turns off the pre-layout pass, so onLayoutChildren runs once per layout with
     * only the current item state.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false

    companion object {
        private const val TAG = "DotsSafeLayoutManager"
    }
}
