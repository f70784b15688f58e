/*
 * Extends the Material bottom sheet so it rests only collapsed or expanded, sizes both from
 * per-surface ratios of the parent height at layout, and lets a downward drag on a RecyclerView
 * already at its top move the sheet. Layout stores the sheet and enables handling, and until then
 * touches and nested scrolls are ignored. Each ACTION_DOWN decides whether the gesture falls in an
 * exclusion area, which then bypasses the sheet for the whole gesture. A registered callback turns
 * slide and state changes into OutfitHalfSheetState events for stateListener.
 */
package com.lorvodex.dots.component.outfit.halfsheet

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.roundToInt

open class OutfitHalfSheetBehavior<V : View>(
    context: Context,
    attrs: AttributeSet?
) : BottomSheetBehavior<V>(context, attrs) {

    /**
     * Receives Dragging with the latest progress, Expanded, and Collapsed, which is also reported
     * for the half-expanded state.
     */
    var stateListener: ((OutfitHalfSheetState) -> Unit)? = null
    /**
     * Queried once per ACTION_DOWN, and its rects are tested against raw screen coordinates.
     */
    var exclusionRectProvider: InputTouchExclusionRectProvider? = null

    /**
     * Stays false until the first onLayoutChild, so touches and nested scrolls that reach the
     * behavior before layout are not handled.
     */
    private var enabled = false
    private var skipPeekHeight = false
    private var collapsedPeekHeight = 0
    private var dragProgress = 0f
    private var sheetView: V? = null
    /**
     * Keys the config lookup in onLayoutChild and the saved settled state, and it can be set only
     * from inside this class.
     */
    var surface: OutfitSurface = OutfitSurface.DISCOVERY
        private set
    private var touchInExclusionRect = false
    private var touchStartedInSheet = false
    private var contentCanScrollUp = false
    private var dragStarted = false
    private val surfaceConfigs = mutableMapOf<OutfitSurface, OutfitHalfSheetConfig>()
    /**
     * Last settled state, expanded or collapsed, recorded per surface.
     */
    private val savedSheetStates = mutableMapOf<OutfitSurface, Int>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Reused by findRecyclerViewAt so each hit test does not allocate a Rect.
     */
    private val hitRect = Rect()
    private var initialTouchY = 0f

    init {
        // Without fit-to-contents the base behavior has a half-expanded state, which
        // onStateChanged resolves at once to the nearer end.
        isFitToContents = false
        isHideable = false
        addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val container = bottomSheet.parent as? ViewGroup
                val height = container?.height ?: return
                if (height <= 0) return
                // Fraction of container height the sheet covers: with height 1000 and sheet y 400,
                // progress is 0.6.
                dragProgress = ((height - bottomSheet.y) / height.toFloat()).coerceIn(0f, 1f)
                stateListener?.invoke(OutfitHalfSheetState.Dragging(surface, dragProgress))
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == STATE_HALF_EXPANDED) {
                    settleToNearestState(bottomSheet)
                }

                if (newState == STATE_DRAGGING && skipPeekHeight) {
                    skipPeekHeight = false
                    peekHeight = collapsedPeekHeight
                }

                if (newState == STATE_EXPANDED || newState == STATE_COLLAPSED) {
                    savedSheetStates[surface] = newState
                }
                when (newState) {
                    STATE_DRAGGING, STATE_SETTLING ->
                        stateListener?.invoke(OutfitHalfSheetState.Dragging(surface, dragProgress))
                    STATE_EXPANDED ->
                        stateListener?.invoke(OutfitHalfSheetState.Expanded(surface))
                    STATE_HALF_EXPANDED, STATE_COLLAPSED ->
                        stateListener?.invoke(OutfitHalfSheetState.Collapsed(surface))
                }
            }
        })
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: V,
        layoutDirection: Int
    ): Boolean {
        sheetView = child
        enabled = true
        // Sizing applies only when a config exists for the current surface and the parent has been
        // measured; otherwise the base behavior keeps its current values.
        surfaceConfigs[surface]?.let { config ->
            val availableHeight = parent.height
            if (availableHeight > 0) {
                if (!skipPeekHeight) {
                    // Ratios are clamped to 0.05..1: for parent height 2000, a collapsed ratio of
                    // 0.3 gives peek 600, and an expanded ratio of 0.9 gives offset 200, the top
                    // of the expanded sheet.
                    peekHeight = (availableHeight * config.collapsedHeightRatio.coerceIn(0.05f, 1f))
                        .roundToInt()
                }
                expandedOffset = (availableHeight * (1f - config.expandedVisibleHeightRatio.coerceIn(0.05f, 1f)))
                    .roundToInt()
            }
        }
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        when (event.actionMasked) {
            // The RecyclerView probe runs once per gesture, and contentCanScrollUp is true when
            // the list is not at its top and can still scroll toward it.
            MotionEvent.ACTION_DOWN -> {
                touchInExclusionRect = isTouchInExclusionRect(event)
                initialTouchY = event.rawY
                val recyclerView = findRecyclerViewAt(child, event.rawX.toInt(), event.rawY.toInt())
                touchStartedInSheet = recyclerView != null
                contentCanScrollUp = recyclerView?.canScrollVertically(-1) ?: false
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag counts for the sheet only when the list is already at its top and the
                // finger moves down more than the system touch slop.
                if (!dragStarted && touchStartedInSheet && !contentCanScrollUp) {
                    val dy = event.rawY - initialTouchY
                    if (dy > touchSlop) {
                        dragStarted = true
                    }
                }
            }
            // These flags are reset before the checks below, so on ACTION_UP the result comes only
            // from the base behavior.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchStartedInSheet = false
                contentCanScrollUp = false
                dragStarted = false
            }
        }

        if (touchInExclusionRect) {
            // Touches in excluded areas are never intercepted; down/up/cancel still reach the base behavior
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    super.onInterceptTouchEvent(parent, child, event)
                }
            }
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                // The flag lasts until the gesture ends, so onTouchEvent also ignores the
                // gesture's moves.
                touchInExclusionRect = false
            }
            return false
        }

        if (!enabled) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                super.onInterceptTouchEvent(parent, child, event)
            }
            return false
        }

        val intercepted = super.onInterceptTouchEvent(parent, child, event)
        // Also intercept once a downward drag started on a RecyclerView that is scrolled to the top
        return if (dragStarted || intercepted) true else false
    }

    override fun onTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        // Mirrors interception: nothing is consumed before the first layout or during a gesture
        // that began in an exclusion rect.
        if (!enabled || touchInExclusionRect) return false
        return super.onTouchEvent(parent, child, event)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if (!enabled) return false
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    /**
     * Searches depth-first and returns the first RecyclerView in child order whose global visible
     * rect contains the point; the children of a RecyclerView are not searched.
     */
    private fun findRecyclerViewAt(root: View, x: Int, y: Int): RecyclerView? {
        if (root is RecyclerView) {
            root.getGlobalVisibleRect(hitRect)
            return if (hitRect.contains(x, y)) root else null
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val result = findRecyclerViewAt(root.getChildAt(i), x, y)
                if (result != null) return result
            }
        }
        return null
    }

    /**
     * Falls back to the sheet's own height when the parent is missing or not yet measured, and to
     * 0 when the sheet is null.
     */
    private fun getContainerHeight(bottomSheet: View?): Int {
        val parent = bottomSheet?.parent as? ViewGroup
        val parentHeight = parent?.height ?: 0
        if (parentHeight > 0) return parentHeight
        return bottomSheet?.height ?: 0
    }

    private fun isTouchInExclusionRect(event: MotionEvent): Boolean {
        val provider = exclusionRectProvider ?: return false
        val rects = provider.exclusionRects
        // Rect.contains treats the right and bottom edges as outside, so a touch exactly on those
        // edges is not excluded.
        if (rects.isEmpty()) return false

        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()

        return rects.any { it.contains(rawX, rawY) }
    }

    /**
     * Snap to nearest of STATE_COLLAPSED or STATE_EXPANDED.
     * peekHeight and expandedOffset are set in onLayoutChild.
     */
    private fun settleToNearestState(bottomSheet: View) {
        val containerHeight = getContainerHeight(bottomSheet)
        // If the container is unmeasured, the half-expanded state is left unresolved.
        if (containerHeight <= 0) return
        // Midpoint between the expanded top and the collapsed top: container 2000, peek 600 and
        // offset 200 give (200 + 1400) / 2 = 800, so a sheet top of 800 or less expands and ties
        // go to expanded.
        val midY = (expandedOffset + (containerHeight - peekHeight)) / 2
        state = if (bottomSheet.top <= midY) STATE_EXPANDED else STATE_COLLAPSED
    }

    companion object {
    }
}
