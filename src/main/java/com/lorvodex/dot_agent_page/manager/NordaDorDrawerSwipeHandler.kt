/*
 * Turns raw touch events into drag, open and close commands for the start-side drawer of a
 * DrawerLayout, started by a mostly horizontal swipe. onTouchEvent routes each action to onDown,
 * onMove, onUp or settleOnConflict; these share the start coordinates, the tracking and dragging
 * flags and one VelocityTracker, and reset clears all of them when a gesture ends. While dragging,
 * each move sends Move(offset) through onCommand; lifting, a cancel or a second finger ends with
 * Open or Close. An ACTION_DOWN inside an excluded region blocks the whole gesture. Callers use
 * the returned result to decide whether to consume the event and cancel touches in child views.
 */
package com.lorvodex.dot_agent_page.manager

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerGestureCommand
import com.lorvodex.redview.textview.selection.Status
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.lorvodex.rich_text.widget.RichTextMovementMethod
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * The providers are called again on every event, so the drawer view and layout are looked up fresh
 * each time; edgeWidth times 10 is the distance threshold for every movement decision.
 */
class NordaDorDrawerSwipeHandler(
    private val edgeWidth: Float,
    private val drawerLayoutProvider: () -> DrawerLayout,
    private val drawerViewProvider: () -> View,
    private val onCommand: (NordaDorDrawerGestureCommand) -> Unit,
) {

    companion object

    /**
     * hitTest gets the live owner view and raw screen coordinates; an entry whose owner has been
     * garbage collected is dropped the next time isInExcludedArea walks the list.
     */
    data class SwipeExcludedArea(
        val owner: WeakReference<View>,
        val hitTest: (View, Float, Float) -> Boolean,
    )

    private var startX = 0f
    private var startY = 0f
    /**
     * Raw X where dragging began, at least one threshold away from startX; offsets are measured
     * from here so the drawer does not jump by that slop distance.
     */
    private var dragStartX = 0f
    /**
     * Open fraction when dragging began; each move adds to it rather than to zero, so a partly
     * open drawer continues from where it is.
     */
    private var startOffset = 0f
    private var tracking = false
    private var dragging = false
    /**
     * Set when ACTION_DOWN lands in an excluded region; later events of that gesture are ignored
     * until UP, CANCEL or the next DOWN.
     */
    private var interceptBlocked = false
    private var velocityTracker: VelocityTracker? = null
    private var enabled = true

    /**
     * Held weakly so registering a view does not keep it alive; cleared references are pruned
     * during lookups.
     */
    private val registeredViews = mutableListOf<WeakReference<View>>()
    private val excludedAreas = mutableListOf<SwipeExcludedArea>()

    // How far the drawer is pulled out: 0 is closed, 1 is fully open.
    private val openFraction: Float
        get() {
            val drawerView = drawerViewProvider()
            val width = drawerView.width
            if (width <= 0) return 0f
            // Example: width 300 and left -200 give (-200 + 300) / 300 = 0.33; left -300 gives 0
            // and left 0 gives 1.
            return ((drawerView.left + width).toFloat() / width.toFloat()).coerceIn(0f, 1f)
        }

    private fun onDown(event: MotionEvent, drawerLayout: DrawerLayout): NordaDorDrawerTouchResult {
        // Clears state left by a gesture that never got UP or CANCEL, and recycles its tracker.
        reset()
        if (isInExcludedArea(drawerLayout, event.rawX, event.rawY)) {
            interceptBlocked = true
            return NordaDorDrawerTouchResult(consume = false)
        }
        startX = event.rawX
        startY = event.rawY
        tracking = true
        // The tracker is fed the DOWN so the velocity read at UP covers the whole gesture.
        velocityTracker = VelocityTracker.obtain().apply { addMovement(event) }
        return NordaDorDrawerTouchResult(consume = false)
    }

    private fun onMove(event: MotionEvent, drawerLayout: DrawerLayout): NordaDorDrawerTouchResult {
        if (!tracking) return NordaDorDrawerTouchResult(consume = false)
        velocityTracker?.addMovement(event)
        val dx = event.rawX - startX
        val dy = abs(event.rawY - startY)
        val absDx = abs(dx)
        // Mostly vertical movement: leave the gesture to the content.
        if (dy > edgeWidth * 10f && absDx / dy.coerceAtLeast(1f) < 1.2f) {
            finishDrag()
            return NordaDorDrawerTouchResult(consume = false)
        }

        // Moving left past the threshold also ends a drag already under way, settling it to the
        // nearer end.
        if (dx < -edgeWidth * 10f) {
            finishDrag()
            return NordaDorDrawerTouchResult(consume = false)
        }

        // Below the threshold nothing is consumed, so taps and small moves still reach the
        // content.
        if (absDx < edgeWidth * 10f) return NordaDorDrawerTouchResult(consume = false)
        val drawerWidth = drawerViewProvider().width
        if (drawerWidth <= 0) {
            finishDrag()
            return NordaDorDrawerTouchResult(consume = false)
        }

        val wasDragging = dragging
        if (!wasDragging) {
            dragging = true
            dragStartX = event.rawX
            startOffset = openFraction
            // Stops DrawerLayout and its ancestors from intercepting the rest of this gesture.
            drawerLayout.requestDisallowInterceptTouchEvent(true)
        }
        // Example: startOffset 0, drawer width 300, finger 150 px right of dragStartX gives 0.5.
        val newOffset = (startOffset + (event.rawX - dragStartX) / drawerWidth).coerceIn(0f, 1f)
        onCommand(NordaDorDrawerGestureCommand.Move(newOffset))
        // cancelChildren is true only on the first consumed move, so the caller cancels child
        // touches once.
        return NordaDorDrawerTouchResult(consume = true, cancelChildren = !wasDragging)
    }

    private fun onUp(event: MotionEvent): NordaDorDrawerTouchResult {
        if (!dragging) {
            reset()
            return NordaDorDrawerTouchResult(consume = false)
        }
        velocityTracker?.addMovement(event)
        velocityTracker?.computeCurrentVelocity(1000)
        val xVelocity = velocityTracker?.xVelocity ?: 0f
        // Velocity is in pixels per second; a fast rightward fling opens even when barely pulled,
        // e.g. fraction 0.2 at 900 px/s opens.
        val shouldOpen = xVelocity > 700f || openFraction > 0.33f
        onCommand(
            if (shouldOpen) NordaDorDrawerGestureCommand.Open
            else NordaDorDrawerGestureCommand.Close
        )
        reset()
        return NordaDorDrawerTouchResult(consume = true)
    }

    fun onTouchEvent(event: MotionEvent): NordaDorDrawerTouchResult {
        if (!enabled) return NordaDorDrawerTouchResult(consume = false)
        // A blocked gesture passes through untouched.
        if (interceptBlocked && event.actionMasked != MotionEvent.ACTION_DOWN) {
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                reset()
            }
            return NordaDorDrawerTouchResult(consume = false)
        }

        val drawerLayout = drawerLayoutProvider()
        // Once the drawer is visible and no drag is ours, DrawerLayout handles the touch; e.g. a
        // DOWN at fraction 0.6 sends Open, while one at 0.02 sends nothing.
        if (drawerLayout.isDrawerVisible(GravityCompat.START) && !dragging) {
            // A touch on a half-open drawer settles it to the nearer end.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                val fraction = openFraction
                if (fraction in 0.05f..0.95f) {
                    onCommand(
                        if (fraction >= 0.5f) NordaDorDrawerGestureCommand.Open
                        else NordaDorDrawerGestureCommand.Close
                    )
                }
            }
            reset()
            return NordaDorDrawerTouchResult(consume = false)
        }

        val result = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onDown(event, drawerLayout)
            MotionEvent.ACTION_MOVE -> onMove(event, drawerLayout)
            MotionEvent.ACTION_UP -> onUp(event)
            // A cancel or a second finger ends an active drag and settles at the halfway mark.
            MotionEvent.ACTION_CANCEL -> settleOnConflict()
            MotionEvent.ACTION_POINTER_DOWN -> settleOnConflict()
            else -> NordaDorDrawerTouchResult(consume = dragging)
        }
        return result
    }

    private fun reset() {
        tracking = false
        dragging = false
        interceptBlocked = false
        // A recycled tracker must not be used again, so the field is cleared right after.
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun finishDrag() {
        if (dragging) {
            onCommand(if (openFraction >= 0.5f) NordaDorDrawerGestureCommand.Open else NordaDorDrawerGestureCommand.Close)
        }
        reset()
    }

    private fun settleOnConflict(): NordaDorDrawerTouchResult {
        if (!dragging) {
            reset()
            return NordaDorDrawerTouchResult(consume = false)
        }
        onCommand(if (openFraction >= 0.5f) NordaDorDrawerGestureCommand.Open else NordaDorDrawerGestureCommand.Close)
        reset()
        return NordaDorDrawerTouchResult(consume = true)
    }

    /**
     * Deduplicates by identity and prunes cleared references while scanning.
     */
    fun addIgnoredView(view: View) {
        val iterator = registeredViews.iterator()
        while (iterator.hasNext()) {
            val registered = iterator.next().get()
            if (registered == null) {
                iterator.remove()
                continue
            }
            if (registered === view) return
        }
        registeredViews.add(WeakReference(view))
    }

    fun removeIgnoredView(view: View) {
        registeredViews.removeAll { it.get() === view || it.get() == null }
    }

    fun removeExcludedAreasOf(owner: View) {
        excludedAreas.removeAll { it.owner.get() == null || it.owner.get() === owner }
    }

    /**
     * Disabling mid-drag always sends Close, whatever the current fraction.
     */
    fun setEnabled(value: Boolean) {
        if (enabled == value) return
        enabled = value
        if (!value && dragging) {
            onCommand(NordaDorDrawerGestureCommand.Close)
        }
        reset()
    }

    /**
     * Checks run in a fixed order (explicit areas, registered views, text-selection cursors,
     * scroll spans, horizontal scrollers), and the first hit wins; coordinates are raw screen
     * values.
     */
    private fun isInExcludedArea(drawerLayout: View, x: Float, y: Float): Boolean {
        val iterator = excludedAreas.iterator()
        while (iterator.hasNext()) {
            val region = iterator.next()
            val owner = region.owner.get()
            if (owner == null) {
                iterator.remove()
                continue
            }
            if (region.hitTest(owner, x, y)) return true
        }
        val regionIterator = registeredViews.iterator()
        while (regionIterator.hasNext()) {
            val view = regionIterator.next().get()
            if (view == null) {
                regionIterator.remove()
                continue
            }
            if (containsPoint(view, x, y)) return true
        }
        if (isOnTextSelection(drawerLayout, x, y)) return true
        if (RichTextMovementMethod.hitTestScrollSpan(drawerLayout, x, y)) return true
        return hasHorizontalScrollAt(drawerLayout, x, y)
    }

    private fun containsPoint(view: View, x: Float, y: Float): Boolean {
        // Zero-sized views never match; bounds include the left and top edges but not the right
        // and bottom.
        if (view.width <= 0 || view.height <= 0) return false
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        return x >= location[0] && x < location[0] + view.width &&
                y >= location[1] && y < location[1] + view.height
    }

    /**
     * Walks the whole tree, topmost child first, without checking visibility.
     */
    private fun isOnTextSelection(view: View, x: Float, y: Float): Boolean {
        if (view is TextSelectionLayout) {
            if (view.getSelectionStatus() != Status.INACTIVE && view.isTouchOnCursor(x, y)) {
                return true
            }
        }
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                if (isOnTextSelection(view.getChildAt(i), x, y)) return true
            }
        }
        return false
    }

    /**
     * Subtrees that are not visible or do not contain the point are skipped.
     */
    private fun hasHorizontalScrollAt(view: View, x: Float, y: Float): Boolean {
        if (view.visibility != View.VISIBLE) return false
        if (!containsPoint(view, x, y)) return false
        if (isHorizontallyScrollable(view)) return true
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                if (hasHorizontalScrollAt(view.getChildAt(i), x, y)) return true
            }
        }
        return false
    }

    /**
     * A RecyclerView counts only with a horizontal LinearLayoutManager; any other layout manager,
     * or none, does not.
     */
    private fun isHorizontallyScrollable(view: View): Boolean = when (view) {
        is HorizontalScrollView,
        is ViewPager,
        is ViewPager2 -> true
        is RecyclerView -> (view.layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL
        else -> false
    }

}
