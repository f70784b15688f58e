/*
 * Draws fading selection checkboxes in a RecyclerView's left gutter and slides message rows right
 * to make room for them. animateIn and animateOut drive a shared progress value from 0 to 1 or
 * back. While they run, the rows move through translationX and onDraw fades the checkboxes by the
 * same progress. When an animation ends, the shown flag changes. getItemOffsets then applies the
 * lasting shift in the next layout, and the translations are cleared just before that frame draws.
 * Input messages are not shifted; their checkboxes are placed beside each visible input element.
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
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.sharesdk.R

/**
 * Custom RecyclerView ItemDecoration for drawing selection checkboxes
 * in the left padding area of messages during selection mode.
 *
 * - Entry: items slide right, checkboxes fade in
 * - Exit: checkboxes fade out, items slide back to their original position
 */
internal class DotsSelectionCheckboxDecoration(
    val selectionMode: DotsSelectionMode,
    private var checkedDrawable: Drawable,
    private var uncheckedDrawable: Drawable,
    private var disabledDrawable: Drawable,
) : RecyclerView.ItemDecoration() {

    // 动画状态
    private var shown = false
    /**
     * Only one enter or exit animation is live at a time; each animateIn/animateOut replaces it.
     */
    private var animator: ValueAnimator? = null

    // 绘制参数（从 dp 转换到 px，只初始化一次）
    private var dotSize = 0
    private var dotX = 0
    private var horizontalOffset = 0
    private var centerThreshold = 0
    private var dotMarginTop = 0
    private var densityInitialized = false

    /**
     * Pixel sizes are computed from the first density seen and never recomputed. At density 2,
     * dotSize is 40px, dotX 32px, horizontalOffset 72px, centerThreshold 144px and dotMarginTop
     * 36px.
     */
    private fun initDimensions(density: Float) {
        if (densityInitialized) return
        dotSize = (20f * density).toInt()
        dotX = (16f * density).toInt()
        horizontalOffset = (36f * density).toInt()
        centerThreshold = (72f * density).toInt()
        dotMarginTop = (18f * density).toInt()
        densityInitialized = true
    }

    /**
     * Takes effect on the next draw, since onDraw reads these fields every frame.
     */
    fun setDrawables(checked: Drawable, unchecked: Drawable, disabled: Drawable) {
        checkedDrawable = checked
        uncheckedDrawable = unchecked
        disabledDrawable = disabled
    }

    fun animateIn(recyclerView: RecyclerView) {
        initDimensions(recyclerView.context.resources.displayMetrics.density)
        // The previous listeners are removed before cancelling, so its onAnimationEnd does not
        // run and startProgress is read from the current, mid-animation progress.
        animator?.removeAllListeners()
        animator?.cancel()
        val startProgress = progress
        animator = ValueAnimator.ofFloat(startProgress, 1f).apply {
            // Duration scales with the distance left, so a reversal keeps the same speed. Starting
            // from progress 0.25 gives 200 × 0.75 = 150 ms.
            duration = ANIM_DURATION_MS.let { (it * kotlin.math.abs(1f - startProgress)).toLong() }
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                updateChildTranslations(recyclerView)
                recyclerView.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progress = 1f
                    // If the view is detached, progress still ends at 1 but shown stays false, so
                    // no item offsets are applied.
                    if (recyclerView.isAttachedToWindow) {
                        shown = true
                        // Reset child translationX and let getItemOffsets() handle
                        // the geometry change in the next layout pass.
                        recyclerView.invalidateItemDecorations()
                        recyclerView.requestLayout()
                        // Clearing translationX right before the relaid-out frame draws stops rows
                        // from being shifted twice (offset plus translation) or jumping back for a
                        // frame.
                        recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                                resetTranslations(recyclerView)
                                return true
                            }
                        })
                    }
                }
            })
            start()
        }
    }

    fun animateOut(recyclerView: RecyclerView, onEnd: (() -> Unit)? = null) {
        initDimensions(recyclerView.context.resources.displayMetrics.density)
        animator?.removeAllListeners()
        animator?.cancel()
        val startProgress = progress
        animator = ValueAnimator.ofFloat(startProgress, 0f).apply {
            // Duration is proportional to the current progress, so exiting from 0.5 takes 100 ms.
            duration = ANIM_DURATION_MS.let { (it * kotlin.math.abs(startProgress)).toLong() }
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                updateChildTranslations(recyclerView)
                recyclerView.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progress = 0f
                    if (recyclerView.isAttachedToWindow) {
                        shown = false
                        // Reset child translationX and let getItemOffsets() handle
                        // the geometry change in the next layout pass.
                        recyclerView.invalidateItemDecorations()
                        recyclerView.requestLayout()
                        recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                                resetTranslations(recyclerView)
                                return true
                            }
                        })
                        // onEnd runs whether or not the view is still attached. When detached, the
                        // layout and translation reset are skipped.
                        onEnd?.invoke()
                    } else {
                        onEnd?.invoke()
                    }
                }
            })
            start()
        }
    }

    /**
     * Cancel any running enter/exit animation.
     */
    fun cancelAnimation() {
        // The listeners stay attached here, so ValueAnimator.cancel still fires onAnimationEnd.
        // progress snaps to that animation's end value and its end logic runs.
        animator?.cancel()
        animator = null
    }

    /**
     * Reset all visible children's translationX to 0.
     */
    private fun resetTranslations(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).translationX = 0f
        }
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // Offsets are only applied once an animation has finished and set shown. During the
        // animation the shift comes from translationX alone.
        if (!shown) return
        initDimensions(parent.context.resources.displayMetrics.density)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val message = getMessageAt(parent, position) ?: return
        if (getCheckboxState(message) == SelectionCheckboxState.HIDDEN) return
        // Input messages keep their position; their checkboxes are drawn over the input element
        // rows instead.
        if (message is DotsInputMessage) return
        // Move content right by horizontalOffset, reserving space on the left
        // for the checkbox.
        outRect.left = horizontalOffset
        // A negative right inset matching the left one shifts the item sideways without narrowing
        // it.
        outRect.right = -outRect.left
    }

    /**
     * 根据当前动画进度计算并更新每个可见子视图的 translationX。
     * 进入时：0 → horizontalOffset
     * 退出时：horizontalOffset → 0（水平反向滑回）
     */
    private fun updateChildTranslations(recyclerView: RecyclerView) {
        // With horizontalOffset 72px and p = 0.5, entering (shown false) gives translationX 36.
        // Exiting (shown true, offset already 72) gives -36, so the row sits 36px right, as on
        // entry.
        val p = progress
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val message = getMessageAt(recyclerView, position) ?: continue
            if (message is DotsInputMessage) continue
            if (getCheckboxState(message) == SelectionCheckboxState.HIDDEN) continue
            child.translationX = if (shown) -horizontalOffset * (1f - p) else horizontalOffset * p
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The progress check keeps checkboxes drawing while the exit fade runs after selection
        // mode has turned off.
        if (!selectionMode.selectionActiveFlow.value && progress == 0f) return
        initDimensions(parent.context.resources.displayMetrics.density)

        // checkbox 绘制逻辑与动画解耦：只根据当前进度计算 alpha。
        val alpha = (getAlphaFraction() * 255).toInt()
        // Progress at or below 0.4 yields alpha 0, so nothing is drawn in the early part of entry.
        if (alpha == 0) return

        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) continue
            val message = getMessageAt(parent, position) ?: continue

            // Get checkbox state for this item; only selectable items are drawn
            val state = getCheckboxState(message)
            // HIDDEN and DISABLED items get no checkbox at all.
            if (state != SelectionCheckboxState.SELECTABLE) continue
            // Selectable messages: normal toggle drawable
            val roundId = selectionMode.findRoundIdByMessageId(message.id)
            val isSelected = roundId != null && selectionMode.selectedRoundIdsFlow.value.contains(roundId)
            val drawable = if (isSelected) checkedDrawable else uncheckedDrawable
            drawable.alpha = alpha

            // Input messages use input element internal checkbox positions
            if (message is DotsInputMessage) {
                drawInputElementCheckboxes(c, view, drawable)
            } else {
                drawCheckbox(c, view, drawable)
            }

            // The drawable instances are shared by every row, so alpha is restored after each use.
            drawable.alpha = 255
        }
    }

    /**
     * Draw checkboxes for input elements by finding the rv_input_elements child view.
     */
    private fun drawInputElementCheckboxes(
        c: Canvas, parentView: View, drawable: Drawable
    ) {
        val inputRv = parentView.findViewById<RecyclerView>(R.id.rv_input_elements)
        // Falls back to one checkbox beside the whole row when the nested list is absent or has no
        // children yet.
        if (inputRv == null || inputRv.childCount == 0) {
            drawCheckbox(c, parentView, drawable)
            return
        }
        // Compute cumulative offset from inputRv to parentView
        val inputRvOffsetY = getParentOffset(inputRv, parentView)
        // Positions are built in the outer RecyclerView's coordinates: row top and translation,
        // the nested list's offset within the row, then the element's own top and translation.
        val parentTranslationY = parentView.translationY.toInt()
        for (j in 0 until inputRv.childCount) {
            val inputElementView = inputRv.getChildAt(j)
            val top = parentView.top + parentTranslationY + inputRvOffsetY +
                    inputElementView.top + inputElementView.translationY.toInt()
            val bottom = parentView.top + parentTranslationY + inputRvOffsetY +
                    inputElementView.bottom + inputElementView.translationY.toInt()
            // Short rows get a vertically centred checkbox; taller ones pin it near the top. At
            // density 2, a row from 100 to 400 is 300px tall, above the 144 threshold, so cy = 100
            // + 36 + 20 = 156.
            val cy = if (bottom - top <= centerThreshold) {
                (top + bottom) / 2
            } else {
                top + dotMarginTop + dotSize / 2
            }
            // The horizontal position is the fixed dotX, independent of any row translation, so
            // the checkbox stays still while rows slide.
            drawable.setBounds(dotX, cy - dotSize / 2, dotX + dotSize, cy + dotSize / 2)
            drawable.draw(c)
        }
    }

    /** Draw a single checkbox beside the given item view. */
    private fun drawCheckbox(c: Canvas, view: View, drawable: Drawable) {
        val top = view.top + view.translationY.toInt()
        val bottom = view.bottom + view.translationY.toInt()
        val cy = if (bottom - top <= centerThreshold) {
            (top + bottom) / 2
        } else {
            top + dotMarginTop + dotSize / 2
        }
        drawable.setBounds(dotX, cy - dotSize / 2, dotX + dotSize, cy + dotSize / 2)
        drawable.draw(c)
    }

    /** Compute cumulative offset from child to ancestor. */
    private fun getParentOffset(child: View, ancestor: View): Int {
        var offset = 0
        var current: View = child
        // Stops at the ancestor or at the first parent that is not a View. If the ancestor is
        // never met, the sum runs to the top of the view tree.
        while (current != ancestor && current.parent is View) {
            // translationY is included because view.top does not reflect translation.
            offset += current.top + current.translationY.toInt()
            current = current.parent as View
        }
        return offset
    }

    private fun getCheckboxState(message: DotsMessage): SelectionCheckboxState {
        val base = resolveCheckboxState(message)
        if (base != SelectionCheckboxState.SELECTABLE) return base
        // Without a round id, the base SELECTABLE state is kept.
        val roundId = selectionMode.findRoundIdByMessageId(message.id) ?: return base
        return if (selectionMode.isRoundRemovable(roundId)) SelectionCheckboxState.DISABLED
        else SelectionCheckboxState.SELECTABLE
    }

    private fun getAlphaFraction(): Float {
        val p = progress
        // Checkbox fades in late and fades out early.
        return ((p - 0.4f) / 0.6f).coerceIn(0f, 1f)
    }

    /** Current animation progress. */
    var progress = 0f
        /**
         * Written only by the animators; getAlphaFraction and updateChildTranslations read it.
         */
        private set

    private companion object {
        const val ANIM_DURATION_MS = 200L
    }
}
