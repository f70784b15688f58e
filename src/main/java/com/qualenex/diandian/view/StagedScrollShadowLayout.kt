/*
 * Turns vertical drags and flings over a shadow container into one scroll value, currentScroll,
 * running from 0 to maxScroll and split into three pixel bands: the container moves up by
 * topScrollPx, then a child SubsamplingScaleImageView is panned across imageScrollRange, then the
 * container moves up again by bottomScrollPx. Touch handling and the OverScroller in computeScroll
 * only change currentScroll and then call updateTransform. updateTransform maps that value to a
 * translation, an image center, a stage and listener callbacks. Nothing scrolls until the image
 * listener marks the image ready and updateImageMetrics has sized the bands, and an image that
 * fits in one screen is left alone.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.OverScroller
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.lihang.ShadowLayout
import kotlin.math.abs

/**
 ** 阶梯式上滑：阴影上移 → 图片视口移动 → 阴影继续上移
 **
 ** 状态机：
 **   SINGLE_SCREEN       图片不超过一屏，不处理滚动
 **   SHADOW_SCROLL_UP    阴影向上移动，视口停在图片顶部
 **   IMAGE_SCROLL        视口从图片上边缘向下边缘移动
 **   SHADOW_SCROLL_DOWN  视口停在图片底部，阴影继续向上移动
 */
open class StagedScrollShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ShadowLayout(context, attrs, defStyleAttr) {

    // region 外部回调

    interface OnScrollListener {
        /**
         * Called from updateTransform only when one transform moves the stage across a band
         * boundary.
         */
        fun onStageChanged(oldStage: ScrollStage, newStage: ScrollStage)
        /**
         * In the shadow stages, progress is a pixel offset and totalRange is the band size. In
         * IMAGE_SCROLL they are a 0–1 fraction and 1, and in SINGLE_SCREEN both are 0 (see
         * notifyProgress).
         */
        fun onScrollProgress(stage: ScrollStage, progress: Float, totalRange: Float)
    }

    enum class ScrollStage {
        SINGLE_SCREEN,
        SHADOW_SCROLL_UP,
        IMAGE_SCROLL,
        SHADOW_SCROLL_DOWN,
    }

    /**
     * Scroll position in pixels, kept within 0..maxScroll by scrollBy and the scroller bounds.
     * Every touch, fling and frame step writes it before updateTransform reads it.
     */
    private var currentScroll = 0f
    val imageScrollProgress: Float
        get() {
            if (!imageReady || imageScrollRange <= 0f) return 0f
            // Clamps the scroll to the image band. With topScrollPx 120, imageScrollRange 700 and
            // currentScroll 470, localScroll is 350 and the progress is 0.5.
            val localScroll = when {
                currentScroll <= topScrollPx -> 0f
                currentScroll >= topScrollPx + imageScrollRange -> imageScrollRange
                else -> currentScroll - topScrollPx
            }
            return (localScroll / imageScrollRange).coerceIn(0f, 1f)
        }

    /** 对外只读，非 null 保证 */
    val currentStage: ScrollStage get() = stage
    /**
     * These fractions come from the offsets that updateTransform last stored, and are 0 when a
     * band has no length.
     */
    val topScrollProgress: Float get() = if (topScrollPx > 0f) (topOffset / topScrollPx).coerceIn(0f, 1f) else 0f
    val bottomScrollProgress: Float get() = if (bottomScrollPx > 0f) (bottomOffset / bottomScrollPx).coerceIn(0f, 1f) else 0f

    /**
     * dp values converted to pixels by density; at density 2 these give 120 and 220.
     */
    private var topScrollPx = 60f * context.resources.displayMetrics.density
    private var bottomScrollPx = 110f * context.resources.displayMetrics.density

    fun setOnScrollListener(l: OnScrollListener?) {
        scrollListener = l
    }

    /**
     * When the image is already measured, maxScroll is rebuilt, but the view itself only changes
     * at the next transform.
     */
    fun setTopScrollDistance(dpValue: Float) {
        topScrollPx = dpValue * context.resources.displayMetrics.density
        if (imageReady) updateImageMetrics()
    }

    fun setBottomScrollDistance(dpValue: Float) {
        bottomScrollPx = dpValue * context.resources.displayMetrics.density
        if (imageReady) updateImageMetrics()
    }


    /**
     * Pixels consumed in the top and bottom shadow bands, written by updateTransform and read by
     * the progress getters and notifyProgress.
     */
    private var topOffset = 0f
    private var bottomOffset = 0f

    private var singleScreen = false
    private var imageReady = false

    /**
     * initialTouchY is the reference point for the slop test; lastTouchY is the point each move
     * delta is measured from.
     */
    private var initialTouchY = 0f
    private var lastTouchY = 0f
    private var dragging = false
    private var velocityTracker: VelocityTracker? = null
    private var scrollListener: OnScrollListener? = null

    private var imageView: SubsamplingScaleImageView? = null

    private var maxScroll = 0f
    /**
     * Scaled image height minus view height, never below 0; this is the pixel length of the
     * image-pan band.
     */
    private var imageScrollRange = 0f
    /**
     * viewCenterY, imageMaxCenterY and centerX are source-image coordinates: the center that shows
     * the image top, the center that shows its bottom, and the fixed horizontal center.
     */
    private var viewCenterY = 0f
    private var imageMaxCenterY = 0f
    private var centerX = 0f

    private var stage: ScrollStage = ScrollStage.SHADOW_SCROLL_UP

    // 触摸
    private var activePointerId = -1
    private val touchSlop: Int = ViewConfiguration.get(context)
        .scaledTouchSlop
    private val minFlingVelocity: Int = ViewConfiguration.get(context)
        .scaledMinimumFlingVelocity
    private val maxFlingVelocity: Int = ViewConfiguration.get(context)
        .scaledMaximumFlingVelocity
    private val scroller: OverScroller = OverScroller(context)

    /**
     * Order matters: disableImageGestures stores imageView, and attachImageListener does nothing
     * while imageView is null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        disableImageGestures()
        attachImageListener()
    }

    /**
     * Registers the listener again after reattaching, because onDetachedFromWindow clears it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachImageListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearListeners()
    }

    fun disableImageGestures() {
        // Only the first SubsamplingScaleImageView child is used; the loop stops at it.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is SubsamplingScaleImageView) {
                imageView = child
                // 禁用 SubsamplingScale 的图片自身手势（滑动/双击/捏合等）。
                child.setPanEnabled(false)
                child.setZoomEnabled(false)
                child.setQuickScaleEnabled(false)
                break
            }
        }
    }

    private fun attachImageListener() {
        imageView?.let { iv ->
            post {
                iv.setOnImageEventListener(createImageEventListener())
            }
        }
    }

    private fun clearListeners() {
        recycleVelocityTracker()
        // The image listener and the tracker are released when detached from the window.
        imageView?.setOnImageEventListener(null)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!imageReady || singleScreen) return false

        // Intercepts nothing while the image is not ready or fits on one screen, so children then
        // get every event.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                initialTouchY = ev.y
                lastTouchY = ev.y
                dragging = false
                // A touch that lands during a fling stops the scroller where it is.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    dragging = true
                }
                ensureVelocityTracker(ev)
                // DOWN is never intercepted, so children still receive the start of the gesture.
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                val index = ev.findPointerIndex(activePointerId)
                if (index < 0) return false

                val y = ev.getY(index)
                val dy = y - initialTouchY
                val absDy = abs(dy)
                velocityTracker?.addMovement(ev)

                // Slop is measured from the DOWN point. lastTouchY is reset here, so
                // onTouchEvent's first delta starts from where interception began.
                if (absDy > touchSlop) {
                    dragging = true
                    lastTouchY = y
                    // Keeps ancestors from taking the drag once this layout claims it.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                activePointerId = -1
                recycleVelocityTracker()
                return false
            }
        }
        return false
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!imageReady || singleScreen) return false

        ensureVelocityTracker(event)
        velocityTracker?.addMovement(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                lastTouchY = event.y
                // Claims the gesture for this layout when it handles DOWN itself.
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(activePointerId)
                if (index < 0) return false

                val y = event.getY(index)
                // The delta is reversed, so a finger moving up (smaller y) gives a positive delta
                // and advances the staged scroll.
                val dy = lastTouchY - y
                lastTouchY = y
                scrollBy(dy)
            }

            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker
                if (tracker != null) {
                    // Velocity is in pixels per second and capped at the system maximum; only
                    // speeds above the minimum fling speed start a fling.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    val velocity = tracker.yVelocity
                    if (abs(velocity) > minFlingVelocity) {
                        fling(velocity)
                    }
                }
                endTouch()
            }

            // CANCEL releases the tracker and the parent's disallow flag without flinging.
            MotionEvent.ACTION_CANCEL -> endTouch()
            else -> return false
        }
        return true
    }

    // region 图片加载
    private fun createImageEventListener() = object : SubsamplingScaleImageView.OnImageEventListener {
        // onReady always snaps back to the top position.
        override fun onReady() {
            imageReady = true
            updateSingleScreen()
            updateImageMetrics()
            resetPosition()
        }

        // onImageLoaded refreshes the metrics but redraws only while the view is still at the top,
        // leaving any existing scroll in place.
        override fun onImageLoaded() {
            imageReady = true
            updateSingleScreen()
            updateImageMetrics()
            if (currentScroll == 0f) {
                updateTransform()
            }
        }

        override fun onPreviewLoadError(e: Exception?) {}

        override fun onImageLoadError(e: Exception?) {}

        override fun onTileLoadError(e: Exception?) {}

        override fun onPreviewReleased() {}

    }

    // endregion

    private fun ensureVelocityTracker(event: MotionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun endTouch() {
        activePointerId = -1
        recycleVelocityTracker()
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * Worked example: sHeight 3000, scale 0.5, view 800 px gives viewCenterY 800, imageMaxCenterY
     * 2200 and a range of 700. With bands of 120 and 220, maxScroll is 1040.
     */
    private fun updateImageMetrics() {
        val iv = imageView ?: return
        if (!imageReady) return

        val scale = iv.scale
        val imgH = iv.sHeight
        val imgW = iv.sWidth
        val viewH = iv.height

        // Leaves the earlier values unchanged when any size or the scale is not positive yet.
        if (imgH <= 0 || imgW <= 0 || viewH <= 0 || scale <= 0f) return

        viewCenterY = viewH.toFloat() / 2f / scale
        imageMaxCenterY = imgH.toFloat() - viewCenterY
        centerX = imgW.toFloat() / 2f
        imageScrollRange = (imgH.toFloat() * scale - viewH.toFloat()).coerceAtLeast(0f)
        maxScroll = topScrollPx + imageScrollRange + bottomScrollPx
    }

    private fun updateSingleScreen() {
        val iv = imageView ?: return
        if (!imageReady) return

        // The image is compared at its displayed height: 3000 at scale 0.25 is 750, which fits in
        // 800 and gives SINGLE_SCREEN.
        singleScreen = iv.sHeight * iv.scale <= iv.height
        if (singleScreen) {
            stage = ScrollStage.SINGLE_SCREEN
        } else if (stage == ScrollStage.SINGLE_SCREEN) {
            stage = ScrollStage.SHADOW_SCROLL_UP
        }
    }

    /**
     * Sets the smoothed values to their targets directly, so the top position is drawn with no
     * easing.
     */
    fun resetPosition() {
        scroller.abortAnimation()

        currentScroll = 0f
        translationY = 0f
        centerY = viewCenterY
        updateTransform()
    }

    private var translationY = 0f
    private var centerY = 0f
    /**
     * True while the eased translation or center has not yet reached its target; computeScroll
     * keeps calling updateTransform until it clears.
     */
    private var settling = false

    private fun updateTransform() {
        val iv = imageView ?: return
        if (!imageReady || maxScroll <= 0f) return

        val s = currentScroll
        val oldStage = stage

        val scale = iv.scale

        val hold = topScrollPx
        val range = imageScrollRange
        val end = hold + range
        // Blend half-width: at most 15 px, and a quarter of a short range, but at least 1. A range
        // of 700 gives 15, so band one runs below 105 and the blend covers 105..135.
        val bw = 15f.coerceAtMost((range / 4f).coerceAtLeast(1f))

        var ty: Float
        var cy: Float

        // The branches are tested in order, so each later condition only applies to scroll values
        // beyond the earlier ranges.
        when {
            // ═══════════════════════════════════════
            // 阶段 1：阴影向上移动
            // ═══════════════════════════════════════
            s < hold - bw -> {
                stage = ScrollStage.SHADOW_SCROLL_UP
                ty = -s
                cy = viewCenterY
            }
            // 阶段1→2过渡
            s in (hold - bw)..(hold + bw) -> {
                // At s = 120, t = 0.5, so the stage is already IMAGE_SCROLL. The translation caps
                // at -120, and the center only starts moving once s passes hold.
                val t = ((s - (hold - bw)) / (2f * bw)).coerceIn(0f, 1f)
                val e = smoothStep(t)
                stage = if (t < 0.5f) ScrollStage.SHADOW_SCROLL_UP
                else ScrollStage.IMAGE_SCROLL
                ty = -s.coerceAtMost(hold)
                cy = lerp(viewCenterY, viewCenterY + (s - hold).coerceAtLeast(0f) / scale, e)
            }
            // ═══════════════════════════════════════
            // 阶段 2：图片视口滑动
            // ═══════════════════════════════════════
            s < end - bw -> {
                stage = ScrollStage.IMAGE_SCROLL
                ty = -hold
                // At s = 300, the center is 800 + 180 / 0.5 = 1160 in source pixels.
                cy = viewCenterY + (s - hold) / scale
            }
            // 阶段2→3过渡
            s <= end + bw -> {
                val t = ((s - (end - bw)) / (2f * bw)).coerceIn(0f, 1f)
                val e = smoothStep(t)
                stage = if (t < 0.5f) ScrollStage.IMAGE_SCROLL
                else ScrollStage.SHADOW_SCROLL_DOWN
                val minVisualCY = viewCenterY + (s - hold).coerceIn(0f, range) / scale
                // Eases the center toward the bottom center and the translation toward the extra
                // bottom offset; with end 820, this covers 805..835.
                cy = lerp(minVisualCY, imageMaxCenterY, e)
                ty = -hold - (s - end).coerceAtLeast(0f) * e
            }
            // ═══════════════════════════════════════
            // 阶段 3：阴影继续向上移动
            // ═══════════════════════════════════════
            else -> {
                stage = ScrollStage.SHADOW_SCROLL_DOWN
                // The bottom offset is limited to bottomScrollPx, so the container never moves
                // past hold plus bottomScrollPx.
                val inset = (s - end).coerceIn(0f, bottomScrollPx)
                ty = -hold - inset
                cy = imageMaxCenterY
            }
        }
        // Within 1 px of either end, the targets are applied exactly so that rest positions land
        // precisely.
        if (s <= 1f || s >= maxScroll - 1f) {
            translationY = ty
            centerY = cy
            settling = false
        } else {
            // Otherwise each call moves halfway to the target and snaps once within 0.5 px
            // (translation) or 0.1 source px (center), requesting another frame until both settle.
            translationY = lerp(translationY, ty, 0.5f)
            centerY = lerp(centerY, cy, 0.5f)
            if (abs(translationY - ty) < 0.5f) translationY = ty
            if (abs(centerY - cy) < 0.1f) centerY = cy
            settling = translationY != ty || centerY != cy
            if (settling) postInvalidateOnAnimation()
        }

        setTranslationY(translationY)

        // The scale is passed back unchanged, so only the visible center moves.
        iv.setScaleAndCenter(
            scale,
            PointF(centerX, centerY)
        )

        topOffset = s.coerceAtMost(hold)

        bottomOffset = (s - end).coerceIn(0f, bottomScrollPx)

        if (oldStage != stage) {
            scrollListener?.onStageChanged(oldStage, stage)
        }

        notifyProgress()
    }

    /**
     * smoothStep clamps t and returns 3t² − 2t³, which is 0.5 at t = 0.5 and flat at both ends.
     */
    private fun lerp(a: Float, b: Float, t: Float) = a + (b - a) * t
    private fun smoothStep(t: Float): Float {
        val c = t.coerceIn(0f, 1f)
        return c * c * (3f - 2f * c)
    }

    private fun notifyProgress() {
        val l = scrollListener ?: return
        when (stage) {
            ScrollStage .SHADOW_SCROLL_UP -> l.onScrollProgress(
                stage,
                topOffset,
                topScrollPx
            )

            ScrollStage .SHADOW_SCROLL_DOWN ->
                l.onScrollProgress(
                    stage,
                    bottomOffset,
                    bottomScrollPx
                )

            ScrollStage.IMAGE_SCROLL -> {
                // A 0–1 fraction reported over a range of 1, unlike the pixel values of the shadow
                // stages.
                val scale = imageScrollProgress
                l.onScrollProgress(stage, scale, 1f)
            }

            ScrollStage .SINGLE_SCREEN -> l.onScrollProgress(stage, 0f, 0f)
        }
    }


    private fun scrollBy(dy: Float) {
        if (singleScreen || maxScroll <= 0f) return

        val old = currentScroll
        // Clamped to 0..maxScroll, and updateTransform runs only if the value actually changed, so
        // pushing past an end does nothing.
        val newScroll = (currentScroll + dy).coerceIn(0f, maxScroll)
        if (newScroll != old) {
            currentScroll = newScroll
            updateTransform()
        }
    }

    private fun fling(velocityY: Float) {
        if (singleScreen || maxScroll <= 0f) return

        // The velocity is negated for the same reason the drag delta is reversed, and the fling is
        // bounded to 0..maxScroll with no overscroll.
        scroller.fling(
            0,
            currentScroll.toInt(),
            0,
            -velocityY.toInt(),
            0,
            0,
            0,
            maxScroll.toInt()
        )
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        // Each frame copies the scroller position into currentScroll. When no fling is running, a
        // pending easing step still drives updateTransform.
        if (scroller.computeScrollOffset()) {
            val y = scroller.currY.toFloat()
            if (y != currentScroll) {
                currentScroll = y
                updateTransform()
            }
            postInvalidateOnAnimation()
        } else if (settling) {
            updateTransform()
        }
    }

    companion object
}
