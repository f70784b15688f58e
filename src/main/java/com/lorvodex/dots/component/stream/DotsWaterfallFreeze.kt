/*
 * Freezes list cell heights and records how far each attached row is revealed. captureSnapshots
 * measures how far the container's on-screen bottom reaches into each child, pushes that limit
 * down to a whole text row, and passes it with any captured text to the controller. scheduleApply
 * later writes the controller's block sizes into the children's layout params, just before a draw.
 * A child's height from before it was frozen is kept in originalHeights and put back once the
 * controller gives no size for it.
 */
package com.lorvodex.dots.component.stream

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.chat_agent.element.ChatAgentElement
import java.util.WeakHashMap

/** Freezes cell heights and captures visible text of the rows of a list. */
object DotsWaterfallFreeze {
    /**
     * Child views whose bounds clampToRevealBoundary snaps to; they are used only when the cell is
     * also a ViewGroup.
     */
    interface RowBoundaryProvider { val revealRows: List<View> }
    /**
     * Weak keys let entries for views that are no longer referenced be dropped.
     */
    private val originalHeights = WeakHashMap<View, Int>()

    private fun applyFrozenHeights(
        view: RecyclerView,
        elements: List<ChatAgentElement>,
        controller: DotsTypewriterPresentationController,
    ): Boolean {
        var changed = false
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            // Children without an adapter position, or past the end of elements, are skipped.
            val element = elements.getOrNull(view.getChildAdapterPosition(child)) ?: continue
            val frozenHeight = controller.getBlockSize(element)
            val params = child.layoutParams ?: continue
            // Remember the original height while frozen, restore it once unfrozen.
            val target = if (frozenHeight != null) {
                // getOrPut keeps the first recorded height, so freezing the same child again never
                // stores a frozen height as the original.
                originalHeights.getOrPut(child) { params.height }
                frozenHeight
            } else originalHeights.remove(child) ?: continue
            // Layout params are written only on a real change, so the return value reports whether
            // a relayout is pending.
            if (params.height != target) {
                params.height = target
                child.layoutParams = params
                changed = true
            }
        }
        return changed
    }

    fun captureSnapshots(
        rv: RecyclerView,
        container: View,
        elements: List<ChatAgentElement>,
        controller: DotsTypewriterPresentationController,
        captureText: (View, Int) -> TextSnapshot?,
    ) {
        val containerLocation = IntArray(2).also(container::getLocationOnScreen)
        val containerVisibleBottom = containerLocation[1] + container.height

        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val element = elements.getOrNull(rv.getChildAdapterPosition(child)) ?: continue
            val childLocation = IntArray(2).also(child::getLocationOnScreen)
            // Example: container bottom at 800, child top at 700 and height 300 give a limit of
            // 100 before row clamping.
            val revealLimit = clampToRevealBoundary(child, (containerVisibleBottom - childLocation[1]).coerceIn(0, child.height))
            // Only TEXT participants get text captured; others report null text and zero
            // characters.
            val snapshot = if (controller.getParticipantKind(element) == DotsTypewriterPresentationController.ParticipantKind.TEXT) captureText(child, revealLimit) else null
            controller.applyElementUpdate(element, snapshot?.text, snapshot?.visibleCharacters ?: 0, revealLimit)
        }
    }

    data class TextSnapshot(val text: CharSequence?, val visibleCharacters: Int)

    /** Moves a reveal limit that cuts through a row down to that row's bottom. */
    fun clampToRevealBoundary(child: View, revealY: Int): Int {
        if (revealY <= 0 || revealY >= child.height) return revealY
        val rows = (child as? RowBoundaryProvider)?.revealRows ?: return revealY
        val group = child as? ViewGroup ?: return revealY
        val rect = Rect()
        for (row in rows) {
            row.getDrawingRect(rect)
            group.offsetDescendantRectToMyCoords(row, rect)
            // Example: a row from 100 to 140 turns a limit of 120 into 140, while a limit of 100
            // stays unchanged.
            if (revealY in (rect.top + 1) until rect.bottom) return rect.bottom.coerceAtMost(child.height)
        }
        return revealY
    }

    /**
     * Applies the frozen heights before the next draw. The draw is skipped when heights
     * changed, and nothing is applied if the controller's playback or version changed meanwhile.
     */
    fun scheduleApply(
        rv: RecyclerView,
        elements: () -> List<ChatAgentElement>,
        controller: DotsTypewriterPresentationController,
    ) {
        val playback = controller.playback
        val version = controller.messageVersion
        val observer = rv.viewTreeObserver
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes it run once; a dead observer is replaced by
                // the view's current one.
                if (observer.isAlive) observer.removeOnPreDrawListener(this) else rv.viewTreeObserver.removeOnPreDrawListener(this)
                // Returning true lets this draw proceed without touching heights.
                if (controller.playback !== playback || controller.messageVersion != version) return true
                // Returning false cancels this frame, so layout runs with the new heights before
                // anything is drawn.
                return !applyFrozenHeights(rv, elements(), controller)
            }
        })
    }
}
