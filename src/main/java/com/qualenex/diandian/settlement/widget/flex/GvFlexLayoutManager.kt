/*
 * Lays out RecyclerView items in wrapping rows, called flex lines, that stack vertically and
 * scroll only on the vertical axis. GvFlexBoxHelper groups adapter positions into lines and keeps
 * a position-to-line table plus a measure spec cache. This manager picks an anchor from a pending
 * scroll, a saved state or the current children, recomputes the lines, then fills from the anchor
 * in one direction and then the other, placing one whole line at a time. Scrolling reuses the same
 * fillLayout and the shared layoutState, and recycles lines that leave the viewport. The pending
 * fields, anchorInfo and viewCache carry over between calls until onLayoutCompleted clears them.
 * Apart from toString and hashCode, each method and custom getter first asks PatchProxy and
 * returns its result instead of running the body when that result reports isSupported.
 */
package com.qualenex.diandian.settlement.widget.flex

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Recycler
import com.lorvodex.robust.PatchProxy
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Implements GvFlexContainer so GvFlexBoxHelper can reach items, specs and decorations through
 * this manager, and ScrollVectorProvider so a LinearSmoothScroller can learn which way to move
 * toward a target.
 */
class GvFlexLayoutManager(private val mContext: Context) :
    RecyclerView.LayoutManager(), GvFlexContainer,
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Stored by onLayoutChildren so getViewForIndex can fetch views without a recycler parameter;
     * it is null until the first layout pass, and getViewForIndex then falls back to viewCache
     * alone.
     */
    private var recycler: Recycler? = null
    /**
     * Stored by onLayoutChildren for flexItemCount, which dereferences it with !!, so
     * flexItemCount must not be read before the first layout pass.
     */
    private var state: RecyclerView.State? = null
    /**
     * Set by onRestoreInstanceState, read by the next onLayoutChildren and
     * updateAnchorFromPendingState, and cleared in onLayoutCompleted.
     */
    private var pendingSavedState: SavedState? = null

    /**
     * Holds the RecyclerView's parent when that parent is a View, and null otherwise.
     */
    private var parentView: View? = null
    /**
     * Yields the backing value -1 unless PatchProxy supplies another.
     */
    override val maxLine: Int = -1
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18417)
            if (proxyResult.isSupported) {
                return proxyResult.result as Int
            }
            return field
        }

    /**
     * Replaced wholesale by flexLinesResult.getFlexLines() after each calculation, so indices read
     * from getIndexToFlexLine are meant to point into this list.
     */
    private var flexLines: MutableList<GvFlexBoxLine> = mutableListOf()
    /**
     * The helper is built with this manager as its container and calls back into it for measure
     * specs, decoration sizes and item views.
     */
    private val flexBoxHelper: GvFlexBoxHelper = GvFlexBoxHelper(this)
    /**
     * One instance is reused by both layout passes and by every scroll;
     * updateLayoutStateToFillEnd, updateLayoutStateToFillStart and updateLayoutStateForScroll
     * overwrite its fields before fillLayout reads them.
     */
    private var layoutState: LayoutState = LayoutState()
    /**
     * Survives between calls while valid is true; onLayoutChildren rebuilds it when it is invalid
     * or a scroll or saved state is pending, and onLayoutCompleted resets it.
     */
    private val anchorInfo: AnchorInfo = AnchorInfo()

    /**
     * Vertical helper, so every start and end in this class is a top or bottom coordinate, and
     * offsetChildren moves children up or down.
     */
    private val orientationHelper: OrientationHelper = OrientationHelper.createVerticalHelper(this)

    /**
     * NO_POSITION means no scroll request; set by scrollToPosition, by invalidateFlexLinesFrom and
     * from a restored saved state.
     */
    private var pendingScrollPosition: Int = RecyclerView.NO_POSITION
    /**
     * Int.MIN_VALUE means the target position is known but its alignment is not, in which case
     * updateAnchorFromPendingState decides alignment from the child already on screen.
     */
    private var pendingScrollOffset: Int = Int.MIN_VALUE
    /**
     * Int.MIN_VALUE until the first calculateFlexLines, so the first pass never counts as a width
     * change.
     */
    private var lastWidth: Int = Int.MIN_VALUE
    private var lastHeight: Int = Int.MIN_VALUE
    /**
     * Views handed over through addFlexItemAt, keyed by adapter position; getViewForIndex checks
     * it before asking the recycler, and it is cleared after each scroll and each completed
     * layout.
     */
    private val viewCache = SparseArray<View>()
    /**
     * Lowest adapter position reported changed since the last completed layout, so
     * calculateFlexLines can restart line building from the line holding it.
     */
    private var pendingChangePosition: Int = RecyclerView.NO_POSITION

    /**
     * Reused across calculations; each caller resets it before asking the helper to fill it.
     */
    private val flexLinesResult: GvFlexBoxHelper.FlexLinesResult = GvFlexBoxHelper.FlexLinesResult()
    private var recycleChildrenOnDetach = false

    /**
     * Remeasuring is skipped when the view has not requested layout, the measurement cache is on
     * and both current sizes still satisfy the cached specs; for example, a child 100 wide with
     * lp.width 100 passes an AT_MOST 200 spec but fails an EXACTLY 120 spec and is measured again.
     */
    private fun shouldMeasureChild(
        child: View, widthSpec: Int, heightSpec: Int, lp: RecyclerView.LayoutParams
    ): Boolean {
        val proxyResult = PatchProxy.proxy4Para(child, widthSpec, heightSpec, lp, this,
            GvFlexLayoutManager::class.java, 18514)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return child.isLayoutRequested || !isMeasurementCacheEnabled() || !isSizeCompatible(
            child.width, widthSpec, lp.width) || !isSizeCompatible(child.height, heightSpec, lp.height)
    }

    /**
     * Moves the content by up to dy pixels and returns the amount actually moved:
     * updateLayoutStateForScroll measures how much content already lies beyond the edge,
     * fillLayout adds lines on that side, and their sum caps the move; for dy 300 with 50 pixels
     * already beyond the edge and 120 pixels of new lines, 170 is consumed and the method returns
     * 170.
     */
    fun scrollByInternal(dy: Int, recycler: Recycler, state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy3Para(dy, recycler, state, this, GvFlexLayoutManager::class.java, 18500)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        if (childCount == 0 || dy == 0) {
            return 0
        }
        // Scrolls recycle lines that leave the viewport; onLayoutChildren turns this off again so
        // layout passes never recycle.
        layoutState.shouldRecycle = true

        // Positive dy fills and scrolls toward the end (content moves up), negative toward the
        // start.
        val layoutDirection: Int = if (dy > 0) 1 else -1
        val absDy = abs(dy)

        updateLayoutStateForScroll(layoutDirection, absDy)
        val consumed: Int = layoutState.scrollingOffset + fillLayout(recycler, state, layoutState)
        // A negative total means nothing could be filled or reached, so the content is left where
        // it is.
        if (consumed < 0) {
            return 0
        }
        // Clamping keeps the sign of the request; for dy -300 with only 80 consumed the result is
        // -80, which stops at the first or last line instead of overshooting.
        val scrolled = if (absDy > consumed) layoutDirection * consumed else dy
        // Children move opposite to the scroll: a positive dy shifts them up by the scrolled
        // amount.
        orientationHelper.offsetChildren(-scrolled)
        layoutState.lastScrollDelta = scrolled
        return scrolled
    }

    /**
     * Tests the margin-extended decorated box of the view against the padded area on both axes;
     * with completelyVisible the box must lie wholly inside on both axes.
     */
    private fun isViewInBounds(view: View, completelyVisible: Boolean): Boolean {
        val proxyResult = PatchProxy.proxy2Para(view, completelyVisible, this,
            GvFlexLayoutManager::class.java, 18519)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        val boundsStart = paddingLeft
        val boundsStartTop = paddingTop
        val boundsEnd = width - paddingRight
        val boundsEndTop = height - paddingBottom

        val viewStart = getLeftWithMargin(view)
        val viewStartTop = getTopWithMargin(view)
        val viewEnd = getRightWithMargin(view)
        val viewEndTop = getBottomWithMargin(view)

        return if (completelyVisible) {
            (boundsStart <= viewStart && boundsEnd >= viewEnd) && (boundsStartTop <= viewStartTop && boundsEndTop >= viewEndTop)
        } else {
            !((viewStart < boundsEnd && viewEnd < boundsStart) || (viewStartTop < boundsEndTop && viewEndTop < boundsStartTop))
        }
    }

    /**
     * Places every item of one flex line at the row given by layoutState.offset and returns the
     * line's cross size, which fillLayout uses to advance the offset and count space used.
     */
    private fun layoutFlexLine(line: GvFlexBoxLine, layoutState: LayoutState): Int {
        val proxyResult = PatchProxy.proxy2Para(line, layoutState, this, GvFlexLayoutManager::class.java, 18488)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val paddingLeft = paddingLeft
        // Items start at the left padding plus the line's own indent and are placed left to right
        // in position order.
        val startSpace = paddingLeft + line.getIndentLeft()
        var childTop = layoutState.offset
        // When filling toward the start, offset is the top of the line already placed below, so
        // this line's top is found by subtracting its cross size.
        if (layoutState.layoutDirection == -1) {
            childTop -= line.getCrossSize()
        }

        val startPos = layoutState.position
        // A line covers the contiguous positions from its first index onward; fillLayout sets
        // layoutState.position to that first index before calling here.
        val endPos = startPos + line.getItemCount()

        var currentStart = startSpace.toFloat()
        var viewPos = 0
        for (i in startPos until endPos) {
            // A position whose view cannot be obtained is skipped and does not advance the
            // horizontal cursor.
            val view = getViewForIndex(i) ?: continue
            if (layoutState.layoutDirection == 1) {
                // Writes the decoration insets into the shared companion tmpRect before the view
                // is added.
                calculateItemDecorationsForChild(view, tmpRect)
                addView(view)
            } else {
                calculateItemDecorationsForChild(view, tmpRect)
                // Going up, the line's views are inserted at child indices 0, 1, 2 and so on, so
                // they sit before the existing children in position order and child index 0 stays
                // the topmost view.
                addView(view, viewPos)
                viewPos++
            }
            // The spec cache is indexed by adapter position; onLayoutChildren sizes it to the item
            // count before any line is placed.
            val spec = flexBoxHelper.getMeasureSpecCache()[i]
            val widthSpec = flexBoxHelper.extractWidthMeasureSpec(spec)
            val heightSpec = flexBoxHelper.extractHeightMeasureSpec(spec)
            val lp = view.layoutParams as LayoutParams
            if (shouldMeasureChild(
                    view, widthSpec, heightSpec, lp)) {
                view.measure(widthSpec, heightSpec)
            }

            // The cursor moves past the left margin and left decoration before the view's left
            // edge is taken.
            currentStart += (lp.leftMargin + getLeftDecorationWidth(view)).toFloat()
            val top = childTop + getTopDecorationHeight(view)
            val viewStart = currentStart.roundToInt()
            val viewEnd = currentStart.roundToInt()

            // viewStart and viewEnd are the same rounded cursor, so the view spans exactly its
            // measured width from there; with padding 16, left margin 8 and width 100, the first
            // item covers 24 to 124.
            flexBoxHelper.layoutChild(
                view,
                viewStart,
                top,
                viewEnd + view.measuredWidth,
                top + view.measuredHeight)
            // The cursor then passes the width, right margin, right decoration and the line's
            // spacing; with right margin 8 and spacing 10 the next item's margin starts at 142 and
            // its left edge at 150.
            currentStart += (view.measuredWidth
                    + lp.rightMargin
                    + getRightDecorationWidth(view)
                    + line.getSpaceBetween()
                    ).toFloat()
        }
        // Steps to the next line in the fill direction: +1 downward, -1 upward.
        layoutState.flexLinePosition += this.layoutState.layoutDirection
        return line.getCrossSize()
    }

    /**
     * Only scroll passes recycle; filling toward the start pushes content down, so views at the
     * end leave, and filling toward the end makes views at the start leave.
     */
    private fun recycleByLayoutState(recycler: Recycler, layoutState: LayoutState) {
        if (PatchProxy.proxyVoid2Para(recycler, layoutState, this, GvFlexLayoutManager::class.java, 18482)) {
            return
        }
        if (!layoutState.shouldRecycle) return
        if (layoutState.layoutDirection == -1) {
            recycleFromEnd(recycler, layoutState)
        } else {
            recycleFromStart(recycler, layoutState)
        }
    }

    /**
     * Walks children from the last one upward while they start beyond the end limit, and marks a
     * cut only when it reaches the first item of the line being tracked, so a line is removed only
     * as a whole.
     */
    private fun recycleFromEnd(recycler: Recycler, layoutState: LayoutState) {
        if (PatchProxy.proxyVoid2Para(recycler, layoutState, this, GvFlexLayoutManager::class.java, 18485)) {
            return
        }
        // A negative scrolling offset means nothing has moved past the edge yet.
        if (layoutState.scrollingOffset < 0) return

        val lastUsedIndex = childCount - 1
        if (lastUsedIndex == RecyclerView.NO_POSITION) return

        val last = getChildAt(lastUsedIndex) ?: return
        // A table entry of -1 means the position has no line yet, so nothing is recycled.
        var line = flexBoxHelper.getIndexToFlexLine()[getPosition(last)].takeIf { it != -1 } ?: return

        // Nothing is recycled unless a whole line has moved beyond the end.
        var recycleTo = lastUsedIndex + 1
        var currentLine = flexLines[line]

        for (i in lastUsedIndex downTo 0) {
            val child = getChildAt(i) ?: continue
            // The first child still inside the limit ends the walk, because every child above it
            // is inside too.
            if (!isViewBeyondEnd(child, layoutState.scrollingOffset)) break
            if (currentLine.getFirstIndex() != getPosition(child)) continue

            // At the first line there is no earlier line to track, so the cut is taken here and
            // the walk stops.
            if (line <= 0) {
                recycleTo = i
                break
            }

            // layoutDirection is -1 on this path, so the tracked line moves to the previous one as
            // the walk goes up.
            line += layoutState.layoutDirection
            currentLine = flexLines[line]
            recycleTo = i
        }
        // Removes children from recycleTo to the last child; when recycleTo is still lastUsedIndex
        // + 1 the range is empty.
        recycleChildren(recycler, recycleTo, lastUsedIndex)
    }

    /**
     * Mirrors recycleFromEnd from the top: a line is removed once its last item ends at or before
     * the scrolling offset.
     */
    private fun recycleFromStart(recycler: Recycler, layoutState: LayoutState) {
        if (PatchProxy.proxyVoid2Para(recycler, layoutState, this, GvFlexLayoutManager::class.java, 18483)) {
            return
        }
        if (layoutState.scrollingOffset < 0) return
        val childCount = childCount
        if (childCount == 0) return
        val first = getChildAt(0) ?: return
        var line = flexBoxHelper.getIndexToFlexLine()[getPosition(first)].takeIf { it != -1 } ?: return

        // Nothing is recycled unless a whole line has moved before the start.
        var recycleTo = -1
        var currentLine = flexLines[line]

        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (!isViewBeforeStart(child, layoutState.scrollingOffset)) break
            // Only the last item of the tracked line moves the cut, so a partly visible line stays
            // attached.
            if (currentLine.getLastIndex() != getPosition(child)) continue
            // At the last line there is no further line to track, so the cut is taken and the walk
            // stops.
            if (line >= flexLines.size - 1) {
                recycleTo = i
                break
            }
            // layoutDirection is +1 on this path, so the tracked line moves to the next one as the
            // walk goes down.
            line += layoutState.layoutDirection
            currentLine = flexLines[line]
            recycleTo = i
        }
        // recycleTo of -1 makes the range empty and removes nothing.
        recycleChildren(recycler, 0, recycleTo)
    }

    /**
     * A view counts as beyond the end when its decorated top lies at or below end minus offset;
     * with end 1000 and offset 200, any view starting at 800 or lower qualifies.
     */
    private fun isViewBeyondEnd(view: View, offset: Int): Boolean {
        val proxyResult = PatchProxy.proxy2Para(view, offset, this, GvFlexLayoutManager::class.java, 18486)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return orientationHelper.getDecoratedStart(view) >= orientationHelper.end - offset
    }

    /**
     * A view counts as gone from the start when its decorated bottom is at or above offset; with
     * offset 150, a view ending at 150 qualifies and one ending at 151 does not.
     */
    private fun isViewBeforeStart(view: View, offset: Int): Boolean {
        val proxyResult = PatchProxy.proxy2Para(view, offset, this, GvFlexLayoutManager::class.java, 18484)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return orientationHelper.getDecoratedEnd(view) <= offset
    }

    /**
     * Removes from the highest index downward so the indices still to be removed stay valid; does
     * nothing when startIndex is greater than endIndex.
     */
    private fun recycleChildren(recycler: Recycler, startIndex: Int, endIndex: Int) {
        if (PatchProxy.proxyVoid3Para(recycler, startIndex, endIndex, this, GvFlexLayoutManager::class.java, 18487)) {
            return
        }
        if (startIndex > endIndex) return
        for (i in endIndex downTo startIndex) {
            removeAndRecycleViewAt(i, recycler)
        }
    }

    /**
     * Any height mode other than EXACTLY counts as infinite; fillLayout then keeps placing lines
     * while items remain, and calculateFlexLines uses the display height as its size limit.
     */
    private fun updateLayoutStateInfinite() {
        if (PatchProxy.proxyVoid0Para(this, GvFlexLayoutManager::class.java, 18491)) {
            return
        }
        val heightMode = heightMode
        layoutState.infinite =
            heightMode == View.MeasureSpec.UNSPECIFIED || heightMode == View.MeasureSpec.AT_MOST
    }

    /**
     * Anchors on the first child's line, or on the last child's line when laying out from the end,
     * and returns false when there are no children or no usable reference child.
     */
    private fun updateAnchorFromChildren(state: RecyclerView.State, anchorInfo: AnchorInfo): Boolean {
        val proxyResult = PatchProxy.proxy2Para(state, anchorInfo, this, GvFlexLayoutManager::class.java, 18476)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        if (childCount == 0) return false
        val referenceChild = if (anchorInfo.layoutFromEnd) {
            findLastReferenceView(state.itemCount)
        } else {
            findFirstReferenceView(state.itemCount)
        }
        if (referenceChild != null) {
            anchorInfo.assignFromView(referenceChild)

            // If the reference child lies outside the padded area, anchor at the padding edge instead.
            if (!state.isPreLayout && supportsPredictiveItemAnimations()) {
                if ((orientationHelper.getDecoratedStart(referenceChild)
                            >= orientationHelper.endAfterPadding) || (orientationHelper.getDecoratedEnd(
                        referenceChild) < orientationHelper.startAfterPadding)) {
                    anchorInfo.coordinate = if (anchorInfo.layoutFromEnd)
                        orientationHelper.endAfterPadding else orientationHelper.startAfterPadding
                }
            }

            return true
        }

        return false
    }

    /**
     * Tries the pending scroll request in order: a pre-layout or absent request gives false, an
     * out-of-range one is cleared and gives false, a valid saved anchor wins next, then a request
     * without offset aligns by the on-screen child, and otherwise the explicit offset is used.
     */
    private fun updateAnchorFromPendingState(
        state: RecyclerView.State, anchorInfo: AnchorInfo
    ): Boolean {
        val proxyResult = PatchProxy.proxy2Para(state, anchorInfo, this, GvFlexLayoutManager::class.java, 18475)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // Pre-layout passes ignore the request so it is still pending for the real pass.
        if (state.isPreLayout || pendingScrollPosition == RecyclerView.NO_POSITION) {
            return false
        }
        // validate scroll position
        if (pendingScrollPosition < 0 || pendingScrollPosition >= state.itemCount) {
            pendingScrollPosition = RecyclerView.NO_POSITION
            pendingScrollOffset = Int.MIN_VALUE
            return false
        }

        anchorInfo.position = pendingScrollPosition
        // The line index comes straight from the table built by earlier passes.
        anchorInfo.flexLinePosition = flexBoxHelper.getIndexToFlexLine()[anchorInfo.position]

        if (pendingSavedState != null) {
            if (pendingSavedState!!.hasValidAnchor(state.itemCount)) {
                // The saved offset is relative to the top padding; with padding 16 and a saved
                // offset 24 the anchor top is 40.
                anchorInfo.coordinate =
                    orientationHelper.startAfterPadding + pendingSavedState!!.anchorOffset
                anchorInfo.assignedFromSavedState = true
                // The line is left unknown here; calculateFlexLines looks it up again when it
                // rebuilds lines up to the anchor position.
                anchorInfo.flexLinePosition = RecyclerView.NO_POSITION
                return true
            }
        }

        if (pendingScrollOffset == Int.MIN_VALUE) {
            val child = findViewByPosition(pendingScrollPosition)
            if (child != null) {
                // An item taller than the whole padded space is pinned to the padding edge that
                // matches the current layout direction.
                if (orientationHelper.getDecoratedMeasurement(child) > orientationHelper.totalSpace) {
                    // item does not fit. fix depending on layout direction
                    anchorInfo.assignCoordinateFromPadding()
                    return true
                }
                val startGap = orientationHelper.getDecoratedStart(child) - orientationHelper.startAfterPadding
                // A target cut off at the top is aligned to the top padding; with padding 16 and
                // child top 10 the gap is -6 and the anchor becomes 16.
                if (startGap < 0) {
                    anchorInfo.coordinate = orientationHelper.startAfterPadding
                    anchorInfo.layoutFromEnd = false
                    return true
                }
                val endGap = orientationHelper.endAfterPadding - orientationHelper.getDecoratedEnd(child)
                // A target cut off at the bottom is aligned to the bottom padding and laid out
                // upward from there.
                if (endGap < 0) {
                    anchorInfo.coordinate = orientationHelper.endAfterPadding
                    anchorInfo.layoutFromEnd = true
                    return true
                }

                // A target already fully inside keeps its current place; when laying from the end,
                // the bottom is shifted by the helper's totalSpaceChange.
                anchorInfo.coordinate = if (anchorInfo.layoutFromEnd) 
                    (orientationHelper.getDecoratedEnd(child) + orientationHelper.totalSpaceChange) 
                else 
                    orientationHelper.getDecoratedStart(child)
            } else {
                // The target is not laid out yet: lay out toward it from the matching padding edge.
                if (childCount > 0) {
                    val firstChild = getChildAt(0)
                    if (firstChild != null) {
                        val pos = getPosition(firstChild)
                        // A target before the first attached child is reached by laying out upward
                        // from the bottom padding; any other target lays out downward from the top
                        // padding.
                        anchorInfo.layoutFromEnd = pendingScrollPosition < pos
                    }
                }
                anchorInfo.assignCoordinateFromPadding()
            }
            return true
        }

        // An explicit offset is measured from the top padding; with padding 16 and offset 40 the
        // anchor top is 56.
        anchorInfo.coordinate = orientationHelper.startAfterPadding + pendingScrollOffset
        return true
    }


    private fun updateAnchorInfo(state: RecyclerView.State, anchorInfo: AnchorInfo) {
        if (PatchProxy.proxyVoid2Para(state, anchorInfo, this, GvFlexLayoutManager::class.java, 18474)) {
            return
        }
        if (updateAnchorFromPendingState(state, anchorInfo)) {
            return
        }

        if (updateAnchorFromChildren(state, anchorInfo)) {
            return
        }

        anchorInfo.assignCoordinateFromPadding()
        anchorInfo.position = 0
        anchorInfo.flexLinePosition = 0
    }

    /**
     * Records the lowest changed position and pins the first child as a pending scroll with its
     * current offset from the top padding, so the next layout rebuilds lines while keeping the
     * viewport where it was.
     */
    private fun invalidateFlexLinesFrom(position: Int) {
        if (PatchProxy.proxyVoid1Para(position, this, GvFlexLayoutManager::class.java, 18464)) {
            return
        }
        // Changes at or after the last visible position are ignored; with no visible child the
        // last position is NO_POSITION, so every change returns here.
        if (position >= findLastVisibleItemPosition()) return

        val child = childCount
        flexBoxHelper.ensureMeasureSpecCache(child)
        flexBoxHelper.ensureMeasuredSizeCache(child)
        flexBoxHelper.ensureIndexToFlexLine(child)
        // A position past the end of the line table returns before anything is recorded.
        if (position >= flexBoxHelper.getIndexToFlexLine().size) return

        // Keeps the smallest changed position across several callbacks; a change at 5 after one at
        // 12 leaves 5.
        pendingChangePosition = if (pendingChangePosition != RecyclerView.NO_POSITION)
            pendingChangePosition.coerceAtMost(position) else position
        val itemFirstVisible = childClosestToStart ?: return
        pendingScrollPosition = getPosition(itemFirstVisible)
        pendingScrollOffset =
            orientationHelper.getDecoratedStart(itemFirstVisible) - orientationHelper.startAfterPadding
    }

    /**
     * Recomputes the flex lines: up to the anchor when a scroll is pending or the width changed,
     * otherwise from the first line that may have changed.
     */
    private fun calculateFlexLines(itemCount: Int) {
        if (PatchProxy.proxyVoid1Para(itemCount, this, GvFlexLayoutManager::class.java, 18471)) {
            return
        }
        // Specs are built from the RecyclerView's current size and modes, and the helper measures
        // items against them.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, widthMode)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, heightMode)

        val currentWidth = width
        val currentHeight = height
        // A width change forces line rebuilding because items may wrap differently at the new
        // width.
        val widthChanged = lastWidth != Int.MIN_VALUE && lastWidth != currentWidth
        // Infinite layouts are bounded by the display height, others by the space the pending fill
        // pass has available, which is why onLayoutChildren prepares layoutState before calling
        // here.
        val maxSize = if (layoutState.infinite)
            mContext.resources.displayMetrics.heightPixels else layoutState.available

        lastWidth = currentWidth
        lastHeight = currentHeight

        // With no adapter change but a pending scroll or new width, the old lines are dropped and
        // rebuilt only up to the anchor position.
        if (pendingChangePosition == RecyclerView.NO_POSITION
            && (pendingScrollPosition != RecyclerView.NO_POSITION || widthChanged)) {
            // Anchors laid out from the end leave the current lines unchanged here.
            if (anchorInfo.layoutFromEnd) {
                return
            }
            flexLines.clear()
            flexLinesResult.reset()
            flexBoxHelper.calculateFlexLinesToIndex(
                flexLinesResult,
                widthMeasureSpec,
                heightMeasureSpec,
                maxSize,
                anchorInfo.position,
                flexLines)
            flexLines = flexLinesResult.getFlexLines()
            flexBoxHelper.getIndexToFlexLine().also {
                // The anchor's line is looked up again from the rebuilt table, and the fill pass
                // starts from it.
                anchorInfo.flexLinePosition = it[anchorInfo.position]
            }
            layoutState.flexLinePosition = anchorInfo.flexLinePosition
        } else {
            flexLinesResult.reset()
            if (flexLines.isNotEmpty()) {
                // Rebuilding starts no later than the lowest changed position or the anchor,
                // whichever is earlier.
                val referenceInd = if (pendingChangePosition != RecyclerView.NO_POSITION) {
                    pendingChangePosition.coerceAtMost(anchorInfo.position)
                } else {
                    anchorInfo.position
                }

                // The start is moved back to the first item of the line holding that index and
                // never past the anchor; with a change at 7 in a line starting at 5 and an anchor
                // at 20, rebuilding starts at 5.
                val startIndex = flexBoxHelper.getLineStartPosition(flexLines, referenceInd)
                    .coerceAtMost(anchorInfo.position)
                flexBoxHelper.calculateFlexLines(
                    flexLinesResult,
                    widthMeasureSpec,
                    heightMeasureSpec,
                    maxSize,
                    startIndex,
                    anchorInfo.position,
                    flexLines)
            } else {
                // With no lines at all, the table is sized to the item count and lines are built
                // from position 0.
                flexBoxHelper.ensureIndexToFlexLine(itemCount)
                flexBoxHelper.calculateFlexLinesFromIndex(
                    flexLinesResult, widthMeasureSpec, heightMeasureSpec, maxSize, 0, flexLines)
            }
            flexLines = flexLinesResult.getFlexLines()
        }
    }

    /**
     * Prepares layoutState for a scroll of requiredDelta pixels: the offset is the outer edge of
     * the edge line, scrollingOffset is how far that edge already lies past the padding, and
     * available is what is left to fill.
     */
    private fun updateLayoutStateForScroll(layoutDir: Int, requiredDelta: Int) {
        if (PatchProxy.proxyVoid2Para(layoutDir, requiredDelta, this, GvFlexLayoutManager::class.java, 18501)) {
            return
        }
        layoutState.layoutDirection = layoutDir
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, widthMode)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, heightMode)

        // Toward the end, the next item is the one after the last child, placed below the bottom
        // of the lowest view in the last child's line.
        if (layoutDir == 1) {
            val lastChild = getChildAt(childCount - 1) ?: return
            layoutState.offset = orientationHelper.getDecoratedEnd(lastChild)
            val lastPos = getPosition(lastChild)
            val line = flexLines[flexBoxHelper.getIndexToFlexLine()[lastPos]]
            val view = findEndMostViewInLine(lastChild, line)
            layoutState.itemDirection = 1
            layoutState.position =
                lastPos + layoutState.itemDirection
            if (flexBoxHelper.getIndexToFlexLine().size <= layoutState.position) {
                layoutState.flexLinePosition = RecyclerView.NO_POSITION
            } else {
                layoutState.flexLinePosition =
                    flexBoxHelper.getIndexToFlexLine()[layoutState.position]
            }
            layoutState.offset = orientationHelper.getDecoratedEnd(view)
            // The distance the lowest view extends past the bottom padding can be scrolled without
            // new views; with bottom 1050 and padding end 1000 it is 50.
            layoutState.scrollingOffset =
                orientationHelper.getDecoratedEnd(view) - orientationHelper.endAfterPadding

            // When the next position has no built line yet, lines are computed from that position
            // just far enough to cover the rest of the scroll.
            if ((layoutState.flexLinePosition == -1 || layoutState.flexLinePosition > flexLines.size - 1)
                && layoutState.position <= flexItemCount) {
                // With requiredDelta 300 and 50 already beyond the edge, 250 more pixels of lines
                // are requested; a request already covered builds nothing.
                val scrollDelta = requiredDelta - layoutState.scrollingOffset
                flexLinesResult.reset()
                if (scrollDelta > 0) {
                    // Compute the flex lines needed to fill the remaining gap.
                    flexBoxHelper.calculateFlexLinesFromIndex(
                        flexLinesResult,
                        widthSpec,
                        heightSpec,
                        scrollDelta,
                        layoutState.position,
                        flexLines)
                }
            }
        } else {
            // Toward the start, the next line to place is the one before the first child's line,
            // drawn upward from the top of its highest view.
            val firstChild = getChildAt(0) ?: return
            layoutState.offset = orientationHelper.getDecoratedStart(firstChild)
            val firstChildPos = getPosition(firstChild)
            val line = flexLines[flexBoxHelper.getIndexToFlexLine()[firstChildPos]]
            val view = findStartMostViewInLine(firstChild, line)
            layoutState.itemDirection = 1
            var flexLineIndex = flexBoxHelper.getIndexToFlexLine()[firstChildPos]
            if (flexLineIndex == RecyclerView.NO_POSITION) {
                flexLineIndex = 0
            }

            if (flexLineIndex > 0) {
                val previousLine = flexLines[flexLineIndex - 1]
                // Stepping back by the previous line's item count reaches that line's first index
                // when the first child begins its line.
                layoutState.position =
                    firstChildPos - previousLine.getItemCount()
            } else {
                // At the first line there is nothing earlier, and NO_POSITION makes hasMore false
                // so fillLayout places nothing.
                layoutState.position = RecyclerView.NO_POSITION
            }
            layoutState.flexLinePosition = if (flexLineIndex > 0) flexLineIndex - 1 else 0
            layoutState.offset = orientationHelper.getDecoratedStart(view)
            layoutState.scrollingOffset =
                -orientationHelper.getDecoratedStart(view) + orientationHelper.startAfterPadding
        }
        // What the fill must still add; with a request of 300 and 50 already beyond the edge,
        // available is 250.
        layoutState.available = requiredDelta - layoutState.scrollingOffset
    }

    /**
     * Prepares a downward fill from the anchor. The first pass (isCurrentAnchor) keeps the real
     * infinite flag, the second pass is forced finite so it stops at the bottom padding, and
     * useAnchor makes the second pass skip the anchor line.
     */
    private fun updateLayoutStateToFillEnd(
        anchorInfo: AnchorInfo, useAnchor: Boolean, isCurrentAnchor: Boolean
    ) {
        if (PatchProxy.proxyVoid3Para(anchorInfo, useAnchor, isCurrentAnchor, this,
                GvFlexLayoutManager::class.java, 18489)) {
            return
        }
        if (isCurrentAnchor) {
            updateLayoutStateInfinite()
        } else {
            layoutState.infinite = false
        }

        // Space from the anchor top to the bottom padding; with end 1000 and anchor 16 it is 984.
        layoutState.available =
            orientationHelper.endAfterPadding - anchorInfo.coordinate
        layoutState.position = anchorInfo.position
        layoutState.itemDirection = 1
        layoutState.layoutDirection = 1
        layoutState.offset = anchorInfo.coordinate
        // Int.MIN_VALUE tells fillLayout this is a layout pass, so it neither adjusts
        // scrollingOffset nor recycles.
        layoutState.scrollingOffset =
            Int.MIN_VALUE
        layoutState.flexLinePosition = anchorInfo.flexLinePosition

        // Start after the anchor line, which the pass toward the start has already laid out.
        if (useAnchor
            && flexLines.size > 1
            && anchorInfo.flexLinePosition >= 0
            && anchorInfo.flexLinePosition < flexLines.size - 1) {
            layoutState.flexLinePosition += 1
            layoutState.position += flexLines[anchorInfo.flexLinePosition].getItemCount()
        }
    }

    /**
     * Prepares an upward fill from the anchor, with the same meaning for isCurrentAnchor and
     * useAnchor as the downward version.
     */
    private fun updateLayoutStateToFillStart(
        anchorInfo: AnchorInfo, useAnchor: Boolean, isCurrentAnchor: Boolean
    ) {
        if (PatchProxy.proxyVoid3Para(anchorInfo, useAnchor, isCurrentAnchor, this,
                GvFlexLayoutManager::class.java, 18490)) {
            return
        }
        if (isCurrentAnchor) {
            updateLayoutStateInfinite()
        } else {
            layoutState.infinite = false
        }
        // Space from the top padding to the anchor; with anchor 400 and padding 16 it is 384.
        layoutState.available =
            anchorInfo.coordinate - orientationHelper.startAfterPadding
        layoutState.position = anchorInfo.position
        layoutState.itemDirection = 1
        layoutState.layoutDirection = -1
        layoutState.offset = anchorInfo.coordinate
        layoutState.scrollingOffset =
            Int.MIN_VALUE
        layoutState.flexLinePosition = anchorInfo.flexLinePosition

        // Start before the anchor line, which the pass toward the end has already laid out.
        if (useAnchor
            && anchorInfo.flexLinePosition > 0
            && flexLines.size > anchorInfo.flexLinePosition) {
            // fillLayout overwrites position with each line's first index, so the adjusted
            // position here mainly has to pass the range check in hasMore.
            layoutState.flexLinePosition -= 1
            layoutState.position -= flexLines[anchorInfo.flexLinePosition].getItemCount()
        }
    }

    /**
     * Extent is the span from the top of the first reference line to the bottom of the last,
     * capped at the padded height; a span of 900 in 800 of space gives 800.
     */
    private fun computeScrollExtent(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18506)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        if (childCount == 0) {
            return 0
        }
        val itemCount = state.itemCount
        val startChild = findFirstReferenceView(itemCount)
        val endChild = findLastReferenceView(itemCount)
        return if (state.itemCount == 0 || startChild == null || endChild == null) 0
        else orientationHelper.totalSpace.coerceAtMost((orientationHelper.getDecoratedEnd(endChild)
                - orientationHelper.getDecoratedStart(startChild)))
    }

    /**
     * Estimates the offset as lines above the first visible line times the average visible line
     * height, plus how far that line is scrolled above the top padding.
     */
    private fun computeScrollOffset(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18510)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        if (childCount == 0) {
            return 0
        }
        val itemCount = state.itemCount
        val startChild = findFirstReferenceView(itemCount)
        val endChild = findLastReferenceView(itemCount)
        return if (state.itemCount == 0 || startChild == null || endChild == null) 0
        else {
            val startChildPosition = getPosition(startChild)
            val endChildPosition = getPosition(endChild)
            val lineSize =
                abs(orientationHelper.getDecoratedEnd(endChild)
                        - orientationHelper.getDecoratedStart(startChild))
            val crossIndex = flexBoxHelper.getIndexToFlexLine()[startChildPosition]
            // A first line of 0, or -1 when the position has no line, gives offset 0.
            if (crossIndex == -1 || crossIndex == 0) {
                0
            } else {
                Math.round(crossIndex
                        * (lineSize.toFloat() / (flexBoxHelper.getIndexToFlexLine()[endChildPosition] - crossIndex + 1))
                        + (orientationHelper.startAfterPadding - orientationHelper.getDecoratedStart(startChild)))
            }
        }
    }

    /**
     * Estimates the total height as the visible span divided by the number of visible items times
     * the item count; 600 pixels over items 10 to 29 with 100 items gives 3000.
     */
    private fun computeScrollRange(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18513)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        if (childCount == 0) {
            return 0
        }
        val itemCount = state.itemCount
        val startChild = findFirstReferenceView(itemCount)
        val endChild = findLastReferenceView(itemCount)
        return if (state.itemCount == 0 || startChild == null || endChild == null) 0
        else {
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            val lastVisibleItemPosition = findLastVisibleItemPosition()
            return (abs(
                orientationHelper.getDecoratedEnd(endChild)
                        - orientationHelper.getDecoratedStart(
                    startChild)).toFloat() / (lastVisibleItemPosition - firstVisibleItemPosition + 1) * state.itemCount).toInt()
        }
    }

    /**
     * Points only along y: -1 when the target comes before the first attached child, +1 otherwise,
     * and null with no children.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val proxyResult = PatchProxy.proxy1Para(targetPosition, this, GvFlexLayoutManager::class.java, 18434)
        if (proxyResult.isSupported) {
            return proxyResult.result as PointF?
        }
        if (childCount == 0) {
            return null
        }
        val firstChild = getChildAt(0) ?: return null
        val firstChildPos = getPosition(firstChild)
        val direction = if (targetPosition < firstChildPos) -1 else 1
        return PointF(0f, direction.toFloat())
    }

    /**
     * When position 0 is the first visible item the exact offset is how far it is scrolled above
     * the top padding; otherwise the estimate is raised to at least 1.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18509)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val firstVisibleItemPosition = findFirstVisibleItemPosition()
        if (firstVisibleItemPosition == 0) {
            val item = findViewByPosition(firstVisibleItemPosition)
            if (item != null) return orientationHelper.startAfterPadding - orientationHelper.getDecoratedStart(
                item)
        }
        return max(1, computeScrollOffset(state))
    }

    /**
     * The estimated range gains the same exact scroll amount when position 0 is the first visible
     * item.
     */
    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18512)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        var result = computeScrollRange(state)
        val firstVisibleItemPosition = findFirstVisibleItemPosition()
        if (firstVisibleItemPosition == 0) {
            val item = findViewByPosition(firstVisibleItemPosition)
            if (item != null) {
                result += (orientationHelper.startAfterPadding - orientationHelper.getDecoratedStart(
                    item))
            }
        }
        return result
    }

    /**
     * When the content ends above the bottom padding, scrolls toward the start to pull earlier
     * lines down and, if allowed, shifts children by whatever gap is left; returns the total
     * downward shift.
     */
    private fun fixLayoutEndGap(
        endOffset: Int, recycler: Recycler, state: RecyclerView.State, canOffsetChildren: Boolean
    ): Int {
        val proxyResult = PatchProxy.proxy4Para(endOffset, recycler, state, canOffsetChildren, this,
            GvFlexLayoutManager::class.java, 18470)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        var gap: Int = orientationHelper.endAfterPadding - endOffset
        var fixOffset = 0
        if (gap > 0) {
            // scrollByInternal returns a negative amount for an upward fill, so negating it gives
            // the positive distance moved.
            val dt = -scrollByInternal(-gap, recycler, state)

            // indicates the offset of extra space we reclaimed to bring views up
            fixOffset += dt
            if (canOffsetChildren) {
                // With bottom padding 1000, end offset 900 and only 60 pixels moved by scrolling,
                // 40 remains and is closed by shifting children, for a total of 100.
                gap = orientationHelper.endAfterPadding - (endOffset + fixOffset)
                if (gap > 0) {
                    orientationHelper.offsetChildren(gap)
                    fixOffset += gap
                }
            }
        }
        return fixOffset
    }

    /**
     * When the content starts below the top padding, scrolls toward the end to pull later lines up
     * and, if allowed, shifts children up by what is left; returns the total as a negative shift.
     */
    private fun fixLayoutStartGap(
        startOffset: Int,
        recycler: Recycler,
        state: RecyclerView.State,
        canOffsetChildren: Boolean
    ): Int {
        val proxyResult = PatchProxy.proxy4Para(startOffset, recycler, state, canOffsetChildren, this,
            GvFlexLayoutManager::class.java, 18469)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        var gap = startOffset - orientationHelper.startAfterPadding
        var fixOffset = 0
        if (gap > 0) {
            // A downward fill returns a positive amount, so dt is negative, matching the upward
            // move of the content.
            val dt = -scrollByInternal(gap, recycler, state)

            // indicates the offset of extra space we reclaimed to bring views up
            fixOffset += dt
            if (canOffsetChildren) {
                gap = (startOffset + fixOffset) - orientationHelper.startAfterPadding
                if (gap > 0) {
                    orientationHelper.offsetChildren(-gap)
                    // With top padding 0, start offset 80 and 50 pixels moved by scrolling, the
                    // remaining 30 is shifted and the result is -80.
                    fixOffset = dt - gap
                }
            }
        }
        return fixOffset
    }

    /**
     * Adds the item's left and right decoration widths, taken from getLeftDecorationWidth and
     * getRightDecorationWidth, to the line's main size and to its divider length.
     */
    override fun layoutFlexItem(
        view: View, widthSpec: Int, heightSpec: Int, flexLine: GvFlexBoxLine
    ) {
        if (PatchProxy.proxyVoid4Para(view, widthSpec, heightSpec, flexLine, this,
                GvFlexLayoutManager::class.java, 18421)) {
            return
        }
        calculateItemDecorationsForChild(view, tmpRect)

        val mainSize = getLeftDecorationWidth(view) + getRightDecorationWidth(view)
        flexLine.setMainSize(flexLine.getMainSize2() + mainSize)
        flexLine.setDividerLengthInMainSize(flexLine.getDividerLengthInMainSize() + mainSize)
    }

    override fun onAttachedToWindow(recyclerView: RecyclerView) {
        if (PatchProxy.proxyVoid1Para(recyclerView, this, GvFlexLayoutManager::class.java, 18494)) {
            return
        }
        super.onAttachedToWindow(recyclerView)
        // Stores the parent only when it is a View; any other parent leaves null.
        parentView = recyclerView.parent as? View
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: Recycler) {
        if (PatchProxy.proxyVoid2Para(view, recycler, this, GvFlexLayoutManager::class.java, 18495)) {
            return
        }
        super.onDetachedFromWindow(view, recycler)
        if (recycleChildrenOnDetach) {
            removeAndRecycleAllViews(recycler)
            recycler.clear()
        }
    }

    /**
     * Each adapter change callback forwards the first affected position to invalidateFlexLinesFrom
     * after the base class has run.
     */
    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        if (PatchProxy.proxyVoid3Para(recyclerView, positionStart, itemCount, this,
                GvFlexLayoutManager::class.java, 18453)) {
            return
        }
        super.onItemsAdded(recyclerView, positionStart, itemCount)
        invalidateFlexLinesFrom(positionStart)
    }

    override fun onItemsMoved(recyclerView: RecyclerView, from: Int, to: Int, itemCount: Int) {
        if (PatchProxy.proxyVoid4Para(recyclerView, from, to, itemCount, this,
                GvFlexLayoutManager::class.java, 18462)) {
            return
        }
        super.onItemsMoved(recyclerView, from, to, itemCount)
        // A move affects lines from the lower of its two positions.
        invalidateFlexLinesFrom(from.coerceAtMost(to))
    }

    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        if (PatchProxy.proxyVoid3Para(recyclerView, positionStart, itemCount, this,
                GvFlexLayoutManager::class.java, 18461)) {
            return
        }
        super.onItemsRemoved(recyclerView, positionStart, itemCount)
        invalidateFlexLinesFrom(positionStart)
    }

    override fun onItemsUpdated(
        recyclerView: RecyclerView, positionStart: Int, itemCount: Int, payload: Any?
    ) {
        if (PatchProxy.proxyVoid4Para(recyclerView, positionStart, itemCount, payload, this,
                GvFlexLayoutManager::class.java, 18456)) {
            return
        }
        super.onItemsUpdated(recyclerView, positionStart, itemCount, payload)
        invalidateFlexLinesFrom(positionStart)
    }

    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        if (PatchProxy.proxyVoid3Para(recyclerView, positionStart, itemCount, this,
                GvFlexLayoutManager::class.java, 18458)) {
            return
        }
        super.onItemsUpdated(recyclerView, positionStart, itemCount)
        invalidateFlexLinesFrom(positionStart)
    }

    /**
     * Lays out from scratch: choose the anchor, scrap all views, fill in the anchor's direction,
     * fill the other way skipping the anchor line, then close any gap left at either padding edge.
     */
    override fun onLayoutChildren(recycler: Recycler, state: RecyclerView.State) {
        if (PatchProxy.proxyVoid2Para(recycler, state, this, GvFlexLayoutManager::class.java, 18466)) {
            return
        }
        this.recycler = recycler
        this.state = state

        // A pre-layout pass with no items lays nothing out.
        if (state.isPreLayout && state.itemCount == 0) {
            return
        }

        val itemCount = state.itemCount
        // The caches are sized to the item count before any position is used as an index into
        // them.
        flexBoxHelper.ensureMeasureSpecCache(itemCount)
        flexBoxHelper.ensureMeasuredSizeCache(itemCount)
        flexBoxHelper.ensureIndexToFlexLine(itemCount)
        layoutState.shouldRecycle = false

        // A restored anchor becomes an ordinary pending scroll, so updateAnchorFromPendingState
        // handles both cases.
        if (pendingSavedState != null && pendingSavedState!!.hasValidAnchor(
                itemCount)) {
            pendingScrollPosition = pendingSavedState!!.anchorPosition
        }

        // An anchor kept from an earlier pass is reused only when nothing is pending.
        if (!anchorInfo.valid || pendingScrollPosition != RecyclerView.NO_POSITION || pendingSavedState != null) {
            anchorInfo.reset()
            updateAnchorInfo(state, anchorInfo)
            anchorInfo.valid = true
        }

        // Every attached view goes to scrap; the fill passes get them back through the recycler.
        detachAndScrapAttachedViews(recycler)
        if (anchorInfo.layoutFromEnd) {
            // layoutState is prepared before calculateFlexLines, because that method reads its
            // infinite flag and available space.
            updateLayoutStateToFillStart(anchorInfo, false, true)
        } else {
            updateLayoutStateToFillEnd(anchorInfo, false, true)
        }
        calculateFlexLines(itemCount)
        val endOffset: Int
        val startOffset: Int
        fillLayout(recycler, state, layoutState)
        if (anchorInfo.layoutFromEnd) {
            // The first pass ended at the top edge of what it placed, which is recorded before the
            // second pass overwrites layoutState.
            startOffset = layoutState.offset
            updateLayoutStateToFillEnd(anchorInfo, true, false)
            fillLayout(recycler, state, layoutState)
            endOffset = layoutState.offset
        } else {
            endOffset = layoutState.offset
            updateLayoutStateToFillStart(anchorInfo, true, false)
            fillLayout(recycler, state, layoutState)
            startOffset = layoutState.offset
        }

        // If there are views viewed on the screen, fill the gap.
        if (childCount > 0) {
            if (anchorInfo.layoutFromEnd) {
                // Anchor is at the end line
                val previousStartOffset =
                    fixLayoutEndGap(endOffset, recycler, state, true)
                fixLayoutStartGap(
                    startOffset + previousStartOffset, recycler, state, false)
            } else {
                val previousEndOffset =
                    fixLayoutStartGap(startOffset, recycler, state, true)
                fixLayoutEndGap(endOffset + previousEndOffset, recycler, state, false)
            }
        }
    }

    /**
     * Clears the one-shot state so the next layout derives its anchor from the children unless a
     * new scroll or restore arrives.
     */
    override fun onLayoutCompleted(state: RecyclerView.State) {
        if (PatchProxy.proxyVoid1Para(state, this, GvFlexLayoutManager::class.java, 18473)) {
            return
        }
        super.onLayoutCompleted(state)
        pendingSavedState = null
        pendingScrollPosition = RecyclerView.NO_POSITION
        pendingScrollOffset = Int.MIN_VALUE
        pendingChangePosition = RecyclerView.NO_POSITION
        anchorInfo.reset()
        viewCache.clear()
    }

    /**
     * Parcelables of another type are ignored; requestLayout makes onLayoutChildren apply the
     * restored anchor.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (PatchProxy.proxyVoid1Para(state, this, GvFlexLayoutManager::class.java, 18449)) {
            return
        }
        if (state !is SavedState) {
            return
        }
        pendingSavedState = state
        requestLayout()
    }

    /**
     * A restore not yet applied is returned as a copy so it survives a second save; otherwise the
     * first child's position and its offset from the top padding are saved, for example top 40
     * with padding 16 saves 24.
     */
    override fun onSaveInstanceState(): Parcelable {
        val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18445)
        if (proxyResult.isSupported) {
            return proxyResult.result as Parcelable
        }
        if (pendingSavedState != null) {
            return SavedState(pendingSavedState!!)
        }
        val savedState = SavedState()
        val referenceChild = childClosestToStart
        if (referenceChild != null) {
            savedState.anchorPosition = getPosition(referenceChild)
            savedState.anchorOffset = (orientationHelper.getDecoratedStart(referenceChild)
                    - orientationHelper.startAfterPadding)
        } else {
            // With no children the anchor is NO_POSITION, which hasValidAnchor rejects on restore.
            savedState.invalidateAnchor()
        }
        return savedState
    }

    private fun fillLayout(
        recycler: Recycler, state: RecyclerView.State, layoutState: LayoutState
    ): Int {
        val proxyResult = PatchProxy.proxy3Para(recycler, state, layoutState, this,
            GvFlexLayoutManager::class.java, 18481)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Recycle the views scrolled out before filling the new space.
        if (layoutState.scrollingOffset != Int.MIN_VALUE) {
            // Overscroll in available lowers the scrolling offset before recycling.
            if (layoutState.available < 0) {
                layoutState.scrollingOffset += layoutState.available
            }
            recycleByLayoutState(recycler, layoutState)
        }
        val start = layoutState.available
        var remainingSpace = layoutState.available
        var consumed = 0
        // Whole lines are placed while space remains (or without limit when infinite) and a line
        // and position exist; with 250 available and lines of 120, three lines fit and
        // remainingSpace ends at -110.
        while ((remainingSpace > 0 || this.layoutState.infinite)
            && layoutState.hasMore(
                state, flexLines)
        ) {
            val flexLine = flexLines[layoutState.flexLinePosition]
            // Each line is placed from its own first index regardless of where position pointed
            // before.
            layoutState.position = (flexLine.getFirstIndex())
            consumed += layoutFlexLine(
                flexLine, layoutState)
            layoutState.offset += flexLine.getCrossSize() * layoutState.layoutDirection
            remainingSpace -= flexLine.getCrossSize()
        }
        // The last line may overshoot, leaving available negative; with 250 available and 360
        // consumed it becomes -110.
        layoutState.available -= consumed
        // On scroll passes the newly filled space counts as scrollable, less any overshoot, and
        // lines now past the edge are recycled again.
        if (layoutState.scrollingOffset != Int.MIN_VALUE) {
            layoutState.scrollingOffset += consumed
            if (layoutState.available < 0) {
                layoutState.scrollingOffset += layoutState.available
            }
            recycleByLayoutState(recycler, layoutState)
        }
        // Returns the space consumed by the placed lines, 360 in the example above.
        return start - layoutState.available
    }

    /**
     * Picks a reference child scanning from index 0, then the view in its line with the smallest
     * top; gives null when the child's position has no line or the line index is out of range.
     */
    private fun findFirstReferenceView(itemCount: Int): View? {
        val proxyResult = PatchProxy.proxy1Para(itemCount, this, GvFlexLayoutManager::class.java, 18477)
        if (proxyResult.isSupported) {
            return proxyResult.result as View?
        }
        val view =
            findReferenceChild(0, childCount, itemCount)
                ?: return null
        val position = getPosition(view)
        val line = flexBoxHelper.getIndexToFlexLine().getOrNull(position)
            ?: return null
        if (line == -1) return null
        val flexLine = flexLines.getOrNull(line)
            ?: return null
        return findStartMostViewInLine(view, flexLine)
    }

    /**
     * Int.MIN_VALUE lets the next layout pick the alignment from the child; invalidating the saved
     * anchor keeps a restored position from overriding this request.
     */
    override fun scrollToPosition(position: Int) {
        if (PatchProxy.proxyVoid1Para(position, this, GvFlexLayoutManager::class.java, 18492)) {
            return
        }
        pendingScrollPosition = position
        pendingScrollOffset = Int.MIN_VALUE
        if (pendingSavedState != null) {
            pendingSavedState!!.invalidateAnchor()
        }
        requestLayout()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: Recycler, state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy3Para(dy, recycler, state, this, GvFlexLayoutManager::class.java, 18499)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Scrolling fills and recycles through scrollByInternal; the handed-over views in
        // viewCache are dropped afterward.
        val result = scrollByInternal(dy, recycler, state)
        viewCache.clear()
        return result
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        if (PatchProxy.proxyVoid3Para(recyclerView, state, position, this, GvFlexLayoutManager::class.java, 18493)) {
            return
        }
        // The scroller asks computeScrollVectorForPosition which way to go until the target is
        // attached.
        val linearSmoothScroller = LinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * Returns the view with the smallest decorated top among view and the children at indices 1 up
     * to the line's item count minus one, skipping GONE children; ties keep the earlier choice.
     */
    private fun findStartMostViewInLine(view: View, line: GvFlexBoxLine): View {
        val proxyResult = PatchProxy.proxy2Para(view, line, this, GvFlexLayoutManager::class.java, 18502)
        if (proxyResult.isSupported) {
            return proxyResult.result as View
        }
        var startMostView = view
        for (i in 1 until line.getItemCount()) {
            val child = getChildAt(i) ?: continue
            if (child.visibility == View.GONE) {
                continue
            }
            if (orientationHelper.getDecoratedStart(startMostView) > orientationHelper.getDecoratedStart(
                    child)) {
                startMostView = child
            }
        }
        return startMostView
    }

    /**
     * Picks a reference child scanning from the last index, then the view in its line with the
     * largest bottom.
     */
    private fun findLastReferenceView(itemCount: Int): View? {
        val proxyResult = PatchProxy.proxy1Para(itemCount, this, GvFlexLayoutManager::class.java, 18478)
        if (proxyResult.isSupported) {
            return proxyResult.result as View?
        }
        val referenceChild =
            findReferenceChild(
                childCount - 1, -1, itemCount) ?: return null
        val position = getPosition(referenceChild)
        val line = flexBoxHelper.getIndexToFlexLine()[position]
        return findEndMostViewInLine(referenceChild, flexLines[line])
    }

    /**
     * Returns the view with the largest decorated bottom among view and the children scanned
     * downward from index childCount - 2, skipping GONE children; indices with no child give null
     * and are skipped.
     */
    private fun findEndMostViewInLine(view: View, line: GvFlexBoxLine): View {
        val proxyResult = PatchProxy.proxy2Para(view, line, this, GvFlexLayoutManager::class.java, 18503)
        if (proxyResult.isSupported) {
            return proxyResult.result as View
        }
        var endMostView = view
        for (i in childCount - 2 downTo childCount - line.getItemCount() - 2) {
            val child = getChildAt(i) ?: continue
            if (child.visibility == View.GONE) {
                continue
            }
            if (orientationHelper.getDecoratedEnd(endMostView) < orientationHelper.getDecoratedEnd(
                    child)) {
                endMostView = child
            }
        }
        return endMostView
    }

    /**
     * Finds one visible child view from the specified range. The child
     * fully or partially fit on the view depending on the `completelyVisible` parameter. It
     * iterates over the child views from the `fromIndex` (inclusive) to the `toIndex` (exclusive),
     * in either direction, to find the one visible child view.
     *
     * @param fromIndex the index to start finding the child visible item inclusively.
     * @param toIndex   the index to end finding the child visible item exclusively.
     * @param completelyVisible true if completely visible child item, otherwise partially
     * visible child item is enough.
     * @return the one visible child view from the specified range. If there is no visible view,
     * it returns null.
     */
    private fun findOneVisibleChild(
        fromIndex: Int, toIndex: Int, completelyVisible: Boolean
    ): View? {
        val proxyResult = PatchProxy.proxy3Para(fromIndex, toIndex, completelyVisible, this,
            GvFlexLayoutManager::class.java, 18524)
        if (proxyResult.isSupported) {
            return proxyResult.result as View?
        }
        // The indices come from getIndexRange, so from-before-to scans upward and the reverse
        // scans downward.
        for (i in getIndexRange(fromIndex, toIndex)) {
            val child = getChildAt(i)
            if (child != null && isViewInBounds(child, completelyVisible)) {
                return child
            }
        }
        return null
    }

    /**
     * Only children whose positions lie in 0 until itemCount are considered; the first one fully
     * inside the padded vertical range is returned at once, otherwise the first other match or the
     * first removed item.
     */
    private fun findReferenceChild(fromIndex: Int, toIndex: Int, itemCount: Int): View? {
        val proxyResult = PatchProxy.proxy3Para(fromIndex, toIndex, itemCount, this,
            GvFlexLayoutManager::class.java, 18479)
        if (proxyResult.isSupported) {
            return proxyResult.result as View?
        }
        val boundsStart = orientationHelper.startAfterPadding
        val boundsEnd = orientationHelper.endAfterPadding

        var outOfBoundsMatch: View? = null
        var invalidMatch: View? = null
        for (i in getIndexRange(fromIndex, toIndex)) {
            val view = getChildAt(i) ?: continue
            val position = getPosition(view)
            if (position in 0 until itemCount) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                if (lp.isItemRemoved) {
                    if (invalidMatch == null) {
                        invalidMatch = view // removed item, least preferred
                    }
                } else if ((orientationHelper.getDecoratedStart(view) >= boundsStart)
                    && (orientationHelper.getDecoratedEnd(view) <= boundsEnd)
                ) {
                    return view // fully visible child view, most preferred
                } else if (outOfBoundsMatch == null) {
                    outOfBoundsMatch = view // fall back to the first partially visible child
                }
            }
        }
        return outOfBoundsMatch ?: invalidMatch
    }

    /**
     * Widens the decorated left edge by the left margin; the three helpers below widen the other
     * edges the same way, and isViewInBounds is their only caller here.
     */
    private fun getLeftWithMargin(view: View): Int {
        val proxyResult = PatchProxy.proxy1Para(view, this, GvFlexLayoutManager::class.java, 18515)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val params = view.layoutParams as RecyclerView.LayoutParams
        return getDecoratedLeft(view) - params.leftMargin
    }

    private fun getTopWithMargin(view: View): Int {
        val proxyResult = PatchProxy.proxy1Para(view, this, GvFlexLayoutManager::class.java, 18517)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val params = view.layoutParams as RecyclerView.LayoutParams
        return getDecoratedTop(view) - params.topMargin
    }

    private fun getRightWithMargin(view: View): Int {
        val proxyResult = PatchProxy.proxy1Para(view, this, GvFlexLayoutManager::class.java, 18516)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val params = view.layoutParams as RecyclerView.LayoutParams
        return getDecoratedRight(view) + params.rightMargin
    }

    private fun getBottomWithMargin(view: View): Int {
        val proxyResult = PatchProxy.proxy1Para(view, this, GvFlexLayoutManager::class.java, 18518)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val params = view.layoutParams as RecyclerView.LayoutParams
        return getDecoratedBottom(view) + params.bottomMargin
    }

    /**
     * Builds a spec against the RecyclerView's height; since vertical scrolling is allowed, a
     * wrap-content height is measured without the parent's height as a limit.
     */
    override fun getLineMainSize(lineIndex: Int, padding: Int, childDimension: Int): Int {
        val proxyResult = PatchProxy.proxy3Para(lineIndex, padding, childDimension, this,
            GvFlexLayoutManager::class.java, 18427)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return getChildMeasureSpec(height, heightMode, padding, childDimension, canScrollVertically())
    }

    /**
     * Reports no left decoration, so layoutFlexLine, layoutFlexItem and getChildMainSize add
     * nothing for it; the right side below does the same.
     */
    override fun getLeftDecorationWidth(child: View): Int {
        val proxyResult = PatchProxy.proxy1Para(child, this, GvFlexLayoutManager::class.java, 18410)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return 0
    }

    override fun getChildIndex(view: View): Int {
        val proxyResult = PatchProxy.proxy1Para(view, this, GvFlexLayoutManager::class.java, 18420)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return getTopDecorationHeight(view) + getBottomDecorationHeight(view)
    }

    override fun getRightDecorationWidth(child: View): Int {
        val proxyResult = PatchProxy.proxy1Para(child, this, GvFlexLayoutManager::class.java, 18412)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return 0
    }

    /**
     * Served from viewCache first, then from the recycler once one is stored.
     */
    override fun getFlexItemAt(index: Int): View? {
        val proxyResult = PatchProxy.proxy1Para(index, this, GvFlexLayoutManager::class.java, 18425)
        if (proxyResult.isSupported) {
            return proxyResult.result as View?
        }
        return getViewForIndex(index)
    }

    /**
     * Horizontal scrolling is off, so RecyclerView never calls scrollHorizontallyBy for a drag.
     */
    override fun canScrollHorizontally(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18496)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return false
    }

    /**
     * Vertical scrolling is on; scrollVerticallyBy does the work.
     */
    override fun canScrollVertically(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18497)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return true
    }

    /**
     * Only this class's LayoutParams pass, and layoutFlexLine casts every item's params to it.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        val proxyResult = PatchProxy.proxy1Para(lp, this, GvFlexLayoutManager::class.java, 18440)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return lp is LayoutParams
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18504)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return computeScrollExtent(state)
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18507)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return 0
    }

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18511)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return 0
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        val proxyResult = PatchProxy.proxy1Para(state, this, GvFlexLayoutManager::class.java, 18505)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return computeScrollExtent(state)
    }

    /**
     * Items default to wrap-content in both directions.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18435)
        if (proxyResult.isSupported) {
            return proxyResult.result as RecyclerView.LayoutParams
        }
        return LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Sums the horizontal decoration widths, both of which are reported as 0 above.
     */
    override fun getChildMainSize(view: View, widthSpec: Int, heightSpec: Int): Int {
        val proxyResult = PatchProxy.proxy3Para(view, widthSpec, heightSpec, this,
            GvFlexLayoutManager::class.java, 18419)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return getLeftDecorationWidth(view) + getRightDecorationWidth(view)
    }

    override fun generateLayoutParams(
        c: Context, attrs: AttributeSet
    ): RecyclerView.LayoutParams {
        val proxyResult = PatchProxy.proxy2Para(c, attrs, this, GvFlexLayoutManager::class.java, 18437)
        if (proxyResult.isSupported) {
            return proxyResult.result as RecyclerView.LayoutParams
        }
        return LayoutParams(c, attrs)
    }

    /**
     * Builds a spec against the RecyclerView's width; since horizontal scrolling is off, a
     * wrap-content width is limited by the parent's width.
     */
    override fun getLineCrossSize(lineIndex: Int, padding: Int, childDimension: Int): Int {
        val proxyResult = PatchProxy.proxy3Para(lineIndex, padding, childDimension, this,
            GvFlexLayoutManager::class.java, 18426)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return getChildMeasureSpec(width, widthMode, padding, childDimension, canScrollHorizontally())
    }

    /**
     * Keeps a view for getViewForIndex under its index until the next scroll or completed layout
     * clears the cache.
     */
    override fun addFlexItemAt(index: Int, view: View) {
        if (PatchProxy.proxyVoid2Para(index, view, this, GvFlexLayoutManager::class.java, 18432)) {
            return
        }
        viewCache.put(index, view)
    }

    /**
     * Scans children from index 0 and returns the position of the first one at least partly in
     * bounds, or NO_POSITION when none is.
     */
    fun findFirstVisibleItemPosition(): Int {
        val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18520)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val child = findOneVisibleChild(0, childCount, false)
        return child?.let { getPosition(it) } ?: RecyclerView.NO_POSITION
    }

    /**
     * Scans children from the last index down, with the same result rules as
     * findFirstVisibleItemPosition.
     */
    fun findLastVisibleItemPosition(): Int {
        val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18522)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        val child = findOneVisibleChild(childCount - 1, -1, false)
        return child?.let { getPosition(it) } ?: RecyclerView.NO_POSITION
    }

    /**
     * With nothing cached and no recycler stored yet, the result is null.
     */
    private fun getViewForIndex(index: Int): View? {
        val proxyResult = PatchProxy.proxy1Para(index, this, GvFlexLayoutManager::class.java, 18424)
        if (proxyResult.isSupported) {
            return proxyResult.result as View?
        }
        var result: View? = viewCache.get(index)
        if (result == null) {
            result = recycler?.getViewForPosition(index)
        }
        return result
    }

    /**
     * With auto-measure off, the RecyclerView's own size comes from its measure specs, not from
     * laid-out children.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18414)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return false
    }

    /**
     * Consumes nothing, since horizontal scrolling is off.
     */
    override fun scrollHorizontallyBy(
        dx: Int, recycler: Recycler, state: RecyclerView.State
    ): Int {
        val proxyResult = PatchProxy.proxy3Para(dx, recycler, state, this, GvFlexLayoutManager::class.java, 18498)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        return 0
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        if (PatchProxy.proxyVoid2Para(oldAdapter, newAdapter, this, GvFlexLayoutManager::class.java, 18443)) {
            return
        }
        // Drops every child so no view from the old adapter stays attached.
        removeAllViews()
    }

    /**
     * Child index 0 is the topmost view, because upward fills insert each line's views at the
     * front.
     */
    private val childClosestToStart: View?
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18480)
            if (proxyResult.isSupported) {
                return proxyResult.result as View?
            }
            return getChildAt(0)
        }

    /**
     * Reads the state stored by onLayoutChildren, so it must not be used before the first layout
     * pass.
     */
    override val flexItemCount: Int
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager::class.java, 18422)
            if (proxyResult.isSupported) {
                return proxyResult.result as Int
            }
            return state!!.itemCount
        }

    /**
     * Inner so it can reach orientationHelper, flexBoxHelper and flexLines; it holds the item, its
     * line and the top or bottom coordinate the layout grows from.
     */
    private inner class AnchorInfo(
        var position: Int = 0,
        var flexLinePosition: Int = 0,
        var coordinate: Int = 0,
        var layoutFromEnd: Boolean = false,
        var valid: Boolean = false,
        var assignedFromSavedState: Boolean = false
    ) {
        /**
         * Anchors on the line holding the view: for a view at position 13 in a line covering 12 to
         * 15, position becomes 12 and the coordinate is the view's top.
         */
        fun assignFromView(anchor: View) {
            if (PatchProxy.proxyVoid1Para(anchor, this, AnchorInfo::class.java, 18261)) {
                return
            }
                coordinate = orientationHelper.getDecoratedStart(anchor)
                position = getPosition(anchor)
                assignedFromSavedState = false
                flexLinePosition =
                    flexBoxHelper.getIndexToFlexLine()[if (position == RecyclerView.NO_POSITION) 0 else position]
                        .takeIf { it != -1 } ?: 0
                // The position is snapped to the line's first index only when that line exists.
                if (flexLines.size > flexLinePosition) {
                    position = flexLines[flexLinePosition].getFirstIndex()
                }
        }

        /**
         * Puts every field into its unset state; onLayoutChildren rebuilds the anchor afterward
         * because valid is false.
         */
        fun reset() {
            if (PatchProxy.proxyVoid0Para(this, AnchorInfo::class.java, 18259)) {
                return
            }
                position = RecyclerView.NO_POSITION
                flexLinePosition = RecyclerView.NO_POSITION
                coordinate = Int.MIN_VALUE
                valid = false
                layoutFromEnd = false
                assignedFromSavedState = false
        }

        fun assignCoordinateFromPadding() {
            if (PatchProxy.proxyVoid0Para(this, AnchorInfo::class.java, 18260)) {
                return
            }
                // Anchors at the bottom padding when laying out from the end, otherwise at the top
                // padding.
                coordinate = if (layoutFromEnd) orientationHelper.endAfterPadding
                else (orientationHelper.startAfterPadding)
        }
    }

    /**
     * Item params required by checkLayoutParams; the GvFlexBoxItem size and margin getters forward
     * to the RecyclerView.LayoutParams fields, and the flex properties start at flexShrink 1 and 0
     * for the rest.
     */
    class LayoutParams : RecyclerView.LayoutParams, GvFlexBoxItem {
        override var order = 0
        override var minWidthValue = 0
        override val flexShrink = 1
        override var maxWidth = 0
        override var alignSelf = 0


        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

        constructor(width: Int, height: Int) : super(width, height)
        override val marginTop: Int
            get() {
                val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.LayoutParams::class.java, 18315)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return topMargin
            }
        override val marginBottom: Int
            get() {
                val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.LayoutParams::class.java, 18318)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return bottomMargin
            }
        override val width: Int
            get() {
                val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.LayoutParams::class.java, 18310)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return super.width
            }
        override val marginLeft: Int
            get() {
                val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.LayoutParams::class.java, 18314)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return leftMargin
            }
        override val marginRight: Int
            get() {
                val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.LayoutParams::class.java, 18316)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return rightMargin
            }
        override val height: Int
            get() {
                val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.LayoutParams::class.java, 18312)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return super.height
            }
    }

    /**
     * Holds the first child's position and its offset from the top padding; onLayoutChildren and
     * updateAnchorFromPendingState turn them back into an anchor.
     */
    class SavedState : Parcelable {
        var anchorPosition = 0

        var anchorOffset = 0

        internal constructor()

        /**
         * Reads in the same order writeToParcel writes: position, then offset.
         */
        internal constructor(parcel: Parcel) {
            anchorPosition = parcel.readInt()
            anchorOffset = parcel.readInt()
        }

        /**
         * Copies both fields so onSaveInstanceState can return a state separate from the pending
         * one.
         */
        internal constructor(savedState: SavedState) {
            anchorPosition = savedState.anchorPosition
            anchorOffset = savedState.anchorOffset
        }

        /**
         * Valid means inside 0 until itemCount; with 10 items, 0 to 9 pass and NO_POSITION fails.
         */
        fun hasValidAnchor(itemCount: Int): Boolean {
            val proxyResult = PatchProxy.proxy1Para(itemCount, this, GvFlexLayoutManager.SavedState::class.java, 18378)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            return anchorPosition >= 0 && anchorPosition < itemCount
        }

        override fun describeContents(): Int {
            val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.SavedState::class.java, 18379)
            if (proxyResult.isSupported) {
                return proxyResult.result as Int
            }
            return 0
        }

        /**
         * The write order here must match the reading constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (PatchProxy.proxyVoid2Para(dest, flags, this, GvFlexLayoutManager.SavedState::class.java, 18380)) {
                return
            }
            dest.writeInt(anchorPosition)
            dest.writeInt(anchorOffset)
        }

        /**
         * Marks the position invalid, leaving the offset as it was, and returns the same object.
         */
        fun invalidateAnchor(): SavedState {
            val proxyResult = PatchProxy.proxy0Para(this, GvFlexLayoutManager.SavedState::class.java, 18377)
            if (proxyResult.isSupported) {
                return proxyResult.result as SavedState
            }
            anchorPosition = RecyclerView.NO_POSITION
            return this
        }

        override fun toString(): String {
            return ("SavedState{"
                    + "mAnchorPosition=" + anchorPosition + ", mAnchorOffset="
                    + anchorOffset + "}")
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            /**
             * Rebuilds a SavedState through the parcel constructor.
             */
            override fun createFromParcel(parcel: Parcel): SavedState {
                val proxyResult = PatchProxy.proxy1Para(parcel, this,
                    GvFlexLayoutManager.SavedState.CREATOR::class.java, 18375)
                if (proxyResult.isSupported) {
                    return proxyResult.result as SavedState
                }
                return SavedState(parcel)
            }

            /**
             * Returns an array of the given size filled with nulls.
             */
            override fun newArray(size: Int): Array<SavedState?> {
                val proxyResult = PatchProxy.proxy1Para(size, this,
                    GvFlexLayoutManager.SavedState.CREATOR::class.java, 18376)
                if (proxyResult.isSupported) {
                    @Suppress("UNCHECKED_CAST")
                    return proxyResult.result as Array<SavedState?>
                }
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Contains useful information about the current LayoutState, incrementally and independently,
     * as it lays out views.
     */
    private class LayoutState(
        var available: Int = 0,
        var infinite: Boolean = false,
        var flexLinePosition: Int = 0,
        var position: Int = 0,
        var offset: Int = 0,
        var scrollingOffset: Int = 0,
        var lastScrollDelta: Int = 0,
        var itemDirection: Int = 1,
        var layoutDirection: Int = 1,
        var shouldRecycle: Boolean = false
    ) {
        fun hasMore(state: RecyclerView.State, flexLines: List<GvFlexBoxLine>): Boolean {
            val proxyResult = PatchProxy.proxy2Para(state, flexLines, this, LayoutState::class.java, 18352)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            return position >= 0 && position < state.itemCount
                    && (flexLinePosition >= 0 && flexLinePosition < flexLines.size)
        }

        /**
         * Compares all ten fields one by one; any difference makes the states unequal.
         */
        override fun equals(other: Any?): Boolean {
            val proxyResult = PatchProxy.proxy1Para(other, this, LayoutState::class.java, 18367)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            if (this === other) {
                return true
            }
            if (other !is LayoutState) {
                return false
            }

            if (available != other.available) {
                return false
            }
            if (infinite != other.infinite) {
                return false
            }
            if (flexLinePosition != other.flexLinePosition) {
                return false
            }
            if (position != other.position) {
                return false
            }
            if (offset != other.offset) {
                return false
            }
            if (scrollingOffset != other.scrollingOffset) {
                return false
            }
            if (lastScrollDelta != other.lastScrollDelta) {
                return false
            }
            if (itemDirection != other.itemDirection) {
                return false
            }
            if (layoutDirection != other.layoutDirection) {
                return false
            }
            return shouldRecycle == other.shouldRecycle
        }

        override fun hashCode(): Int {
            // Folds the same ten fields with multiplier 31, so equal states give equal hash codes.
            var result = available
            result = 31 * result + infinite.hashCode()
            result = 31 * result + flexLinePosition
            result = 31 * result + position
            result = 31 * result + offset
            result = 31 * result + scrollingOffset
            result = 31 * result + lastScrollDelta
            result = 31 * result + itemDirection
            result = 31 * result + layoutDirection
            result = 31 * result + shouldRecycle.hashCode()
            return result
        }

        override fun toString(): String {
            return ("LayoutState(" + "mAvailable=" + available + ", mInfinite=" + infinite + ", "
                    + "mFlexLinePosition=" + flexLinePosition + ", "
                    + "mPosition=" + position + ", "
                    + "mOffset=" + offset + ", "
                    + "mScrollingOffset=" + scrollingOffset + ", "
                    + "mLastScrollDelta=" + lastScrollDelta + ", "
                    + "mItemDirection=" + itemDirection + ", "
                    + "mLayoutDirection=" + layoutDirection + ", "
                    + "mShouldRecycle=" + shouldRecycle + ")")
        } 
        companion object {
        }
    }

    companion object {
        /**
         * Scratch Rect shared by all instances; calculateItemDecorationsForChild writes into it
         * and its contents are not read back here.
         */
        private val tmpRect = Rect()

        /**
         * A fixed child dimension must equal the measured size; after that, UNSPECIFIED accepts
         * any size, AT_MOST accepts sizes up to the limit and EXACTLY only the exact size.
         */
        private fun isSizeCompatible(size: Int, spec: Int, childDimension: Int): Boolean {
            val proxyResult = PatchProxy.proxy3Para(size, spec, childDimension, this,
                GvFlexLayoutManager.Companion::class.java, 18288)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            val specMode = View.MeasureSpec.getMode(spec)
            val specSize = View.MeasureSpec.getSize(spec)
            if (childDimension > 0 && size != childDimension) {
                return false
            }
            return when (specMode) {
                // Without a constraint any measured size can be reused.
                View.MeasureSpec.UNSPECIFIED -> true

                // Confirm whether the result is within the given mode.
                View.MeasureSpec.AT_MOST -> specSize >= size

                View.MeasureSpec.EXACTLY -> // If exact mainSize is demanded, it can be used only when the
                    // node matches the demanded value.
                    specSize == size

                else -> false
            }
        }

        // Indices from start (inclusive) to end (exclusive), stepping down when end is before start.
        fun getIndexRange(start: Int, end: Int): IntProgression {
            val proxyResult = PatchProxy.proxy2Para(start, end, this,
                GvFlexLayoutManager.Companion::class.java, 18291)
            if (proxyResult.isSupported) {
                return proxyResult.result as IntProgression
            }
            // For start 0 and end 3 the result is 0, 1, 2.
            return IntProgression.fromClosedRange(start, end - 1, if (start < end) 1 else -1)
        }
    }
}
