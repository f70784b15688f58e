/*
 * Waits for the next pre-draw of a RecyclerView and, for each visible row whose element has a
 * recovered leaf, measures how far down the revealed content reaches. It then passes the largest
 * bottom, in container coordinates, to restoreBottom. The listener captures the controller's
 * playback and messageVersion and does nothing if either has changed or playback has completed by
 * draw time. If adapter updates are still pending during the first restore, it schedules one more
 * attempt on the next animation frame, and that attempt does not retry again.
 */
package com.lorvodex.dots.component.stream

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.robust.PatchProxy

/** On the next pre-draw, reports the lowest bottom of the recovered content to the restore callback. */
internal object DotsRecoveredStreamReveal {

    /**
     * Depth-first search that returns the view itself if it matches type, otherwise the first
     * match among its descendants in child order, or null if none match.
     */
    private fun <T : Any> findView(view: View, type: Class<T>): T? {
        val result = PatchProxy.proxy2Para(view, type, this, DotsRecoveredStreamReveal::class.java, 98967)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as T?
        }
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                findView(view.getChildAt(index), type)?.let { return it }
            }
        }
        return null
    }

    private fun schedule(
        rv: RecyclerView,
        container: ViewGroup,
        elements: () -> List<ChatAgentElement>,
        controller: DotsTypewriterPresentationController,
        restoreBottom: (Int) -> Boolean,
        isRestoring: Boolean,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(rv, container, elements, controller, restoreBottom, isRestoring),
                this,
                DotsRecoveredStreamReveal::class.java,
                98965
            )
        ) {
            return
        }

        // These are captured so that a draw after a playback swap or message change is ignored.
        // Playback is compared by reference, messageVersion by value.
        val identity = controller.playback
        val messageVersion = controller.messageVersion
        val observer = rv.viewTreeObserver
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val result = PatchProxy.proxy0Para(this, javaClass, 98954)
                if (result.isSupported) {
                    return result.result as Boolean
                }

                // The listener removes itself first, so each schedule measures at most once. If
                // the captured observer is no longer alive, removal goes through the view's
                // current observer instead.
                if (observer.isAlive) observer.removeOnPreDrawListener(this)
                else rv.viewTreeObserver.removeOnPreDrawListener(this)
                if (
                    controller.playback !== identity ||
                    controller.messageVersion != messageVersion ||
                    controller.isPlaybackComplete
                ) {
                    // Returning true lets the frame draw normally without restoring anything.
                    return true
                }
                // While adapter updates are pending, child positions may not line up with the
                // elements list, so this frame is not measured.
                if (rv.hasPendingAdapterUpdates()) {
                    if (
                        isRestoring &&
                        rv.isAttachedToWindow &&
                        elements().any { controller.getRecoveredLeaf(it) != null }
                    ) {
                        // Only the initial call retries, and only if some element has a recovered
                        // leaf. retryReveal schedules with isRestoring false, so at most one retry
                        // is chained.
                        rv.postOnAnimation { retryReveal() }
                    }
                    return true
                }

                val snapshot = elements()
                // Zero means nothing was measured, and only a positive bottom is passed to
                // restoreBottom.
                var anchorBottom = 0
                for (index in 0 until rv.childCount) {
                    val view = rv.getChildAt(index)
                    // Children whose adapter position falls outside the snapshot, or whose element
                    // has no recovered leaf, are skipped.
                    val element = snapshot.getOrNull(rv.getChildAdapterPosition(view)) ?: continue
                    val leaf = controller.getRecoveredLeaf(element) ?: continue
                    val anchor: View
                    val bottom: Int
                    val text = leaf.text
                    val revealedRows = leaf.tableRows

                    if (text != null) {
                        if (text.isEmpty()) continue
                        val textView = findView(view, TextView::class.java) ?: continue
                        val layout = textView.layout ?: continue
                        // Uses the bottom of the line holding the last revealed character, clamped
                        // to the text the TextView has actually laid out. For example, a 120-char
                        // leaf over a 100-char layout uses offset 99. totalPaddingTop shifts the
                        // value from layout coordinates to view coordinates.
                        val visibleLength = minOf(text.length, layout.text.length)
                        if (visibleLength == 0) continue
                        anchor = textView
                        bottom = textView.totalPaddingTop +
                            layout.getLineBottom(layout.getLineForOffset(visibleLength - 1))
                    } else if (revealedRows != null) {
                        val provider = findView(view, DotsWaterfallFreeze.RowBoundaryProvider::class.java) ?: continue
                        // revealedRows counts rows, so row n sits at index n-1. A value of zero,
                        // or one larger than the row list, gives null and skips the child.
                        val row = provider.revealRows.getOrNull(revealedRows - 1) ?: continue
                        anchor = row
                        bottom = row.height
                    } else {
                        anchor = view
                        bottom = view.height
                    }

                    // Bottom of the revealed part, in the container's coordinates.
                    val rect = Rect(0, 0, anchor.width, bottom)
                    container.offsetDescendantRectToMyCoords(anchor, rect)
                    anchorBottom = maxOf(anchorBottom, rect.bottom)
                }
                // Returning false cancels this frame's draw, but only when restoreBottom accepts a
                // positive bottom.
                if (anchorBottom > 0 && restoreBottom(anchorBottom)) return false
                return true
            }

            private fun retryReveal() {
                if (PatchProxy.proxyVoid(
                        arrayOf(rv, controller, identity, messageVersion, container, elements, restoreBottom),
                        null,
                        javaClass,
                        98955
                    )
                ) {
                    return
                }
                // A frame has passed since the listener ran, so attachment and the captured
                // playback state are checked again before rescheduling.
                if (rv.isAttachedToWindow &&
                    controller.playback === identity &&
                    controller.messageVersion == messageVersion &&
                    !controller.isPlaybackComplete
                ) {
                    schedule(
                        rv,
                        container,
                        elements,
                        controller,
                        restoreBottom,
                        false
                    )
                }
            }
        })
    }

    /**
     * Public entry point that schedules a one-shot measurement, allowing a single retry if the
     * adapter is still updating.
     */
    fun restoreReveal(
        rv: RecyclerView,
        container: ViewGroup,
        elements: () -> List<ChatAgentElement>,
        controller: DotsTypewriterPresentationController,
        restoreBottom: (Int) -> Boolean,
    ) {
        if (PatchProxy.proxyVoid5Para(
                rv,
                container,
                elements,
                controller,
                restoreBottom,
                this,
                DotsRecoveredStreamReveal::class.java,
                98964
            )
        ) {
            return
        }
        schedule(
            rv,
            container,
            elements,
            controller,
            restoreBottom,
            true
        )
    }
}
