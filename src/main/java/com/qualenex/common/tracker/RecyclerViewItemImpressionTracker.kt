package com.qualenex.common.tracker

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import io.sentry.android.core.SentryLogcatAdapter

/**
 * A helper that reports item exposure events (impressions) for a [RecyclerView].
 *
 * ### Dedup rule
 * Exposure is deduplicated by a "business key" provided via [keyProvider]. As long as the key
 * returned by [keyProvider] for a given child/position remains the same, the item's impression
 * will be reported at most once (before [reset] is called).
 *
 * ### Threading
 * All public APIs must be called on the main thread. This class checks visibility when view-hierarchy
 * callbacks happen (global layout / scroll changes) and requests a deferred check once after [bind].
 *
 * ### Lifecycle
 * Bind it to an Activity/Fragment (typically via [trackItemImpressions]) so it can be unbound when
 * the lifecycle is destroyed.
 *
 * @param recyclerView target [RecyclerView].
 * @property visibleRatio Minimum exposed area ratio (0, 1] to consider "visible".
 * @property keyProvider Returns a stable, globally-unique identifier for the item at the given
 * adapter position. Return null to skip tracking this position (e.g. when position exceeds a limit).
 * @property onImpression Invoked when an item becomes exposed for the first time (per dedup rule).
 *
 * @param T the business key type, e.g. String/Long.
 */
class RecyclerViewItemImpressionTracker<T>(
    private val recyclerView: RecyclerView,
    private val visibleRatio: Float = DEFAULT_VISIBLE_RATIO,
    private val keyProvider: (adapterPosition: Int) -> T?,
    private val onImpression: (adapterPosition: Int, key: T) -> Unit,
) {

    companion object {
        /**
         * Default visible ratio used by [trackItemImpressions] when caller doesn't specify a ratio.
         */
        const val DEFAULT_VISIBLE_RATIO: Float = 0.8f

        private const val TAG = "ImpressionTracker"
    }

    init {
        // Zero is excluded because a hidden child measures 0f, and 0f < 0f is false, so a zero
        // threshold would report items that are not on screen.
        require(visibleRatio > 0f && visibleRatio <= 1f) {
            "visibleRatio must be in (0, 1], but was $visibleRatio"
        }
    }

    /** Keys that have already produced an impression event. */
    private val exposedKeys = HashSet<T>()

    /**
     * Guards checkNow, so a check posted before unbind does nothing once it runs.
     */
    private var bound = false

    /**
     * One Rect is reused for every child on every scroll; this works only because all calls stay
     * on the main thread.
     */
    private val visibleRect = Rect()

    private val scrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener {
            checkNow()
        }

    private val globalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            checkNow()
        }

    /**
     * Example: a 100x200 child whose visible rect is 100x160 gives 16000 / 20000 = 0.8, which
     * meets the default threshold.
     */
    private fun computeVisibleRatio(view: View): Float {
        val w = view.width
        val h = view.height
        // A child that is not laid out yet counts as hidden; this also avoids dividing by zero.
        if (w <= 0 || h <= 0) return 0f

        val visible = view.getLocalVisibleRect(visibleRect)
        if (!visible) return 0f

        // Areas are multiplied as Long so that large views do not overflow Int.
        val visibleArea = visibleRect.width().toLong() * visibleRect.height().toLong()
        val totalArea = w.toLong() * h.toLong()
        return (visibleArea.toFloat() / totalArea.toFloat()).coerceIn(0f, 1f)
    }

    private fun removeViewTreeListenersSafely() {
        val observer = recyclerView.viewTreeObserver
        // A dead ViewTreeObserver throws IllegalStateException on any call, so removal is skipped
        // once it is no longer alive.
        if (!observer.isAlive) return

        observer.removeOnGlobalLayoutListener(globalLayoutListener)
        observer.removeOnScrollChangedListener(scrollChangedListener)
    }

    /**
     * Bind view-tree listeners and request one deferred visibility check.
     *
     * Safe to call multiple times (no-op when already bound).
     */
    @MainThread
    fun bind() {
        if (bound) return
        bound = true

        val observer = recyclerView.viewTreeObserver
        observer.addOnGlobalLayoutListener(globalLayoutListener)
        observer.addOnScrollChangedListener(scrollChangedListener)

        // Always request one deferred check after binding.
        recyclerView.post { checkNow() }
    }

    /**
     * Immediately run one visibility check and report impressions for newly visible items.
     */
    @MainThread
    fun checkNow() {
        if (!bound) return

        val childCount = recyclerView.childCount

        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            // Children being removed, or waiting on an adapter update, have no position and are
            // skipped.
            val adapterPosition = recyclerView.getChildAdapterPosition(child)
            if (adapterPosition == RecyclerView.NO_POSITION) continue

            val key = keyProvider(adapterPosition) ?: continue
            // Keys already reported are skipped before any visibility math is done.
            if (exposedKeys.contains(key)) continue

            val ratio = computeVisibleRatio(child)
            if (ratio < visibleRatio) continue

            // The key is stored before the callback runs. A callback that throws is not retried,
            // and a nested checkNow cannot report the same key twice.
            exposedKeys.add(key)
            try {
                onImpression(adapterPosition, key)
            } catch (t: Throwable) {
                SentryLogcatAdapter.e(
                    TAG,
                    "onImpression callback failed at position=$adapterPosition",
                    t
                )
            }
        }
    }

    /**
     * Reset the dedup state.
     *
     * Subsequent visible items will be reported again.
     */
    @MainThread
    fun reset() {
        // The check is posted, not run directly, so layout changes queued with the reset are
        // applied before items are measured.
        exposedKeys.clear()
        if (bound) {
            recyclerView.post { checkNow() }
        }
    }

    /**
     * Unbind listeners and clear tracking state.
     *
     * Safe to call multiple times (no-op when not bound). Intended for lifecycle destroy.
     */
    @MainThread
    fun unbind() {
        if (!bound) return
        bound = false
        removeViewTreeListenersSafely()

        // Clearing the keys means a later bind reports every visible item again.
        exposedKeys.clear()
    }
}
