/*
 * Draws share-mode selection checkboxes in the left gutter of a RecyclerView message list and
 * slides the list content sideways to make room for them. animateIn and animateOut move one
 * progress value between 0 and 1; on each frame applyTranslation shifts rows with translationX,
 * and onDraw fades the checkboxes in using the eased progress. checkboxVisible flips only when an
 * animation ends, which switches getItemOffsets to real layout offsets; translations are then
 * cleared on the next pre-draw so rows do not jump. Each row's checkbox state comes from
 * resolveCheckboxState, which combines the message's type-based state with shareMode's round
 * lookups.
 */
package com.lorvodex.dot_agent_page.share

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsShareMode
import com.lorvodex.sharesdk.R

import kotlin.math.abs

/**
 * Checkbox decoration for RecyclerView in sharing mode.
 *
 * Draws checkboxes at fixed screen positions with per-item visibility control.
 * - SELECTABLE messages: real checkbox
 * - DISABLED messages: invisible (transparent, not count)
 * - HIDDEN messages: invisible (transparent, not count)
 *
 * Uses translation animation for both entry (content slides right) and exit (content slides left);
 * the checkboxes only start fading in once the progress passes 0.4.
 */
internal class DotsShareCheckboxDecoration(
    private val shareMode: DotsShareMode,
    private var checkedDrawable: Drawable,
    private var uncheckedDrawable: Drawable,
    private var disabledDrawable: Drawable
) : RecyclerView.ItemDecoration() {

    // Animation progress: 0 = hidden, 1 = visible
    private var progress: Float = 0f

    // Whether checkboxes are currently visible
    private var checkboxVisible = false

    /**
     * Holds the single running animation; each animateIn or animateOut call cancels it and
     * replaces it.
     */
    private var animator: ValueAnimator? = null

    // Cached dimensions (calculated once via dimensionsReady flag)
    private var dotSize = 0
    private var marginStart = 0
    /**
     * Width of the gutter in pixels, used both as the layout offset in getItemOffsets and as the
     * slide distance in applyTranslation.
     */
    private var decorationWidth = 0
    /**
     * Rows at or under this height get a vertically centered checkbox; taller rows anchor it
     * verticalOffset below their top.
     */
    private var stackThreshold = 0
    private var verticalOffset = 0
    private var dimensionsReady = false

    // ============================================================
    // Lifecycle
    // ============================================================

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Nothing to draw while share mode is off and the checkboxes are fully hidden
        if (!shareMode.loading.value && progress == 0f) return

        // Pixel sizes are fixed from the first density seen; later calls return at once.
        updateDimensions(parent.context.resources.displayMetrics.density)

        // Checkbox alpha follows the eased progress
        val alpha = (255 * getEasedProgress()).toInt()
        // Progress up to 0.4 gives alpha 0. For example, progress 0.3 draws nothing, while 0.7
        // gives (0.3 / 0.6) = 0.5 and alpha 127.
        if (alpha == 0) return

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Skips views that are being removed or are not yet bound to an adapter position.
            if (position == RecyclerView.NO_POSITION) continue

            val message = parent.findMessageAt(position) ?: continue
            val state = resolveCheckboxState(message)

            // Only SELECTABLE messages get a checkbox drawn
            if (state != ShareCheckboxState.SELECTABLE) continue

            // Selection is tracked by round id, so every message in a selected round shows as
            // checked; a message with no round always shows as unchecked.
            val roundId = shareMode.findRoundIdByMessageId(message.id)
            val drawable = if (roundId != null && roundId in shareMode.selectedIds.value) {
                checkedDrawable
            } else {
                uncheckedDrawable
            }

            drawable.alpha = alpha

            if (message is DotsInputMessage) {
                drawInputElements(canvas, child, drawable)
            } else {
                drawMessageCheckbox(canvas, child, drawable)
            }

            // The drawables are shared across rows, so alpha is restored before the next row or
            // any other user draws them.
            drawable.alpha = 255
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Until animateIn finishes, the gutter is faked with translationX; real offsets apply only
        // once checkboxVisible is true.
        if (!checkboxVisible) return

        updateDimensions(parent.context.resources.displayMetrics.density)

        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val message = parent.findMessageAt(position) ?: return
        val state = resolveCheckboxState(message)

        // HIDDEN messages and input messages get no offset
        if (state == ShareCheckboxState.HIDDEN) return

        if (message is DotsInputMessage) return

        // A left inset paired with an equal negative right inset shifts the row right by the
        // gutter without narrowing it.
        outRect.left = decorationWidth
        outRect.right = -decorationWidth
    }

    // ============================================================
    // Animation
    // ============================================================

    fun animateIn(rv: RecyclerView) {
        updateDimensions(rv.context.resources.displayMetrics.density)
        // The previous animator's end listener is detached before cancelling, so startProgress
        // keeps the current mid-animation value.
        animator?.removeAllListeners()
        animator?.cancel()
        // Starting from the current value lets a reversal continue smoothly. For example,
        // reversing at progress 0.25 animates from 0.25 and runs 200 * 0.75 = 150 ms.
        val startProgress = progress
        animator = ValueAnimator.ofFloat(startProgress, 1f).apply {
            // Duration scales with distance for consistent speed
            duration = (200 * abs(1f - startProgress)).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                applyTranslation(rv)
                rv.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progress = 1f
                    if (!rv.isAttachedToWindow) return
                    checkboxVisible = true
                    rv.invalidateItemDecorations()
                    rv.requestLayout()
                    // The layout request recomputes offsets now that checkboxVisible has flipped.
                    // Translations are cleared in the pre-draw after that layout, so rows pass
                    // from their translated position to their offset position within one frame,
                    // without a visible jump.
                    rv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            rv.viewTreeObserver.removeOnPreDrawListener(this)
                            resetTranslations(rv)
                            return true
                        }
                    })
                }
            })
            start()
        }
    }

    fun animateOut(rv: RecyclerView, onEnd: (() -> Unit)? = null) {
        updateDimensions(rv.context.resources.displayMetrics.density)
        animator?.removeAllListeners()
        animator?.cancel()
        val startProgress = progress
        animator = ValueAnimator.ofFloat(startProgress, 0f).apply {
            // Duration is proportional to the progress left, so 0.5 gives 100 ms; progress 0 gives
            // a zero-length run that ends at once.
            duration = (200 * abs(startProgress)).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                applyTranslation(rv)
                rv.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progress = 0f
                    // onEnd is still invoked when the list is detached, so callers always get
                    // completion, but the layout and translation cleanup are skipped.
                    if (!rv.isAttachedToWindow) {
                        onEnd?.invoke()
                        return
                    }
                    checkboxVisible = false
                    rv.invalidateItemDecorations()
                    rv.requestLayout()
                    rv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            rv.viewTreeObserver.removeOnPreDrawListener(this)
                            resetTranslations(rv)
                            return true
                        }
                    })
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    fun cancelAnimation() {
        // Listeners are left attached here, so ValueAnimator.cancel still fires the end listener,
        // which sets progress to that animation's target.
        animator?.cancel()
        animator = null
    }

    // ============================================================
    // Drawing helpers
    // ============================================================

    private fun drawMessageCheckbox(canvas: Canvas, child: View, drawable: Drawable) {
        // Adding translationY makes the checkbox follow rows that are being moved vertically.
        val top = child.top + child.translationY.toInt()
        val bottom = child.bottom + child.translationY.toInt()
        val cellHeight = bottom - top

        // Short cells are centered, taller ones are anchored near the top
        val centerY = if (cellHeight <= stackThreshold) {
            (top + bottom) / 2
        } else {
            // Example at density 2: dotSize 40, stackThreshold 144, verticalOffset 36. A 100 px
            // row at top 100 is centered at 150. A 300 px row at top 100 gets centerY 100 + 36 +
            // 20 = 156, with bounds 32..72 horizontally and 136..176 vertically.
            top + verticalOffset + dotSize / 2
        }

        drawable.setBounds(
            marginStart,
            centerY - dotSize / 2,
            marginStart + dotSize,
            centerY + dotSize / 2
        )
        drawable.draw(canvas)
    }

    private fun drawInputElements(
        canvas: Canvas,
        child: View,
        drawable: Drawable
    ) {
        // Falls back to a single checkbox for the whole row when the nested element list is absent
        // or empty.
        val rvElements = child.findViewById<RecyclerView>(R.id.rv_input_elements)
        if (rvElements == null || rvElements.childCount == 0) {
            drawMessageCheckbox(canvas, child, drawable)
            return
        }

        // Distance from the row's top to the nested list's top; it is needed because element tops
        // are relative to the nested list. For example, a nested list at top 50 inside a container
        // at top 20 gives 70.
        val elementOffsetY = sumOffsetTop(rvElements, child)
        val tx = child.translationY.toInt()

        // Draws one checkbox per laid-out element, all in the same checked state, since selection
        // is per message round.
        for (i in 0 until rvElements.childCount) {
            val element = rvElements.getChildAt(i)
            // Row top, plus row translation, plus nested-list offset, plus element position gives
            // the element's top in the outer RecyclerView's coordinates.
            val top = child.top + tx + elementOffsetY + element.top + element.translationY.toInt()
            val bottom = child.top + tx + elementOffsetY + element.bottom + element.translationY.toInt()
            val elementHeight = bottom - top

            val centerY = if (elementHeight <= stackThreshold) {
                (top + bottom) / 2
            } else {
                top + verticalOffset + dotSize / 2
            }

            drawable.setBounds(
                marginStart,
                centerY - dotSize / 2,
                marginStart + dotSize,
                centerY + dotSize / 2
            )
            drawable.draw(canvas)
        }
    }

    // ============================================================
    // Translation
    // ============================================================

    private fun applyTranslation(rv: RecyclerView) {
        // Slide non-input, non-hidden message content by decorationWidth to reveal space.
        val t = getProgress()
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val position = rv.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val message = rv.findMessageAt(position) ?: continue
            if (message is DotsInputMessage) continue
            val cs = resolveCheckboxState(message)
            if (cs == ShareCheckboxState.HIDDEN) continue
            // When entering (checkboxVisible false), rows move from 0 to +decorationWidth. When
            // leaving (checkboxVisible true, offsets still applied), they move from 0 at t=1 to
            // -decorationWidth at t=0, cancelling the offset so the net shift shrinks to none.
            child.translationX = if (checkboxVisible) -decorationWidth * (1f - t) else decorationWidth * t
        }
    }

    // ============================================================
    // Helpers
    // ============================================================

    /** Checkbox fade progress: 0 until progress reaches 0.4, then rising linearly to 1. */
    private fun getEasedProgress(): Float = ((progress - 0.4f) / 0.6f).coerceIn(0f, 1f)

    /**
     * Raw linear progress, used for translation; only the fade uses the eased value.
     */
    private fun getProgress(): Float = progress

    private fun updateDimensions(density: Float) {
        if (dimensionsReady) return
        // Example at density 1.5: dotSize 30, marginStart 24, decorationWidth 54, stackThreshold
        // 108, verticalOffset 27.
        dotSize = (20 * density).toInt()
        marginStart = (16 * density).toInt()
        decorationWidth = (36 * density).toInt()
        stackThreshold = (72 * density).toInt()
        verticalOffset = (18 * density).toInt()
        dimensionsReady = true
    }

    private fun sumOffsetTop(descendant: View, ancestor: View): Int {
        var sum = 0
        var v = descendant
        // Sums each level's top and translationY up to, but not including, the ancestor. If the
        // ancestor is never reached, the walk stops at the first parent that is not a View.
        while (v !== ancestor && v.parent is View) {
            sum += v.top + v.translationY.toInt()
            v = (v.parent as View)
        }
        return sum
    }

    /**
     * Resolve checkbox state for a message.
     * A selectable message becomes DISABLED when shareMode.isRoundAvailable returns true for its round.
     */
    private fun resolveCheckboxState(message: DotsMessage): ShareCheckboxState {
        val baseState = message.computeCheckboxState()
        if (baseState != ShareCheckboxState.SELECTABLE) return baseState
        // A message with no round keeps its base state.
        val roundId = shareMode.findRoundIdByMessageId(message.id) ?: return baseState
        return if (shareMode.isRoundAvailable(roundId)) {
            ShareCheckboxState.DISABLED
        } else {
            ShareCheckboxState.SELECTABLE
        }
    }

    /** Reset all child translations after animation. */
    private fun resetTranslations(rv: RecyclerView) {
        for (i in 0 until rv.childCount) {
            // Clears translation on every attached child, including input and hidden rows that
            // were never translated.
            rv.getChildAt(i).translationX = 0f
        }
    }

    /** Replace drawables with theme-aware versions. */
    fun setDrawables(checked: Drawable, unchecked: Drawable, disabled: Drawable) {
        // Takes effect on the next draw; this method does not invalidate the list itself.
        checkedDrawable = checked
        uncheckedDrawable = unchecked
        disabledDrawable = disabled
    }
}
