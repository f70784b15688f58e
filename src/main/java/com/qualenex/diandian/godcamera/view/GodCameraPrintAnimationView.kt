/*
 * Plays a print-out animation for up to four bitmaps in a frame sized to a 430 by 586 design
 * ratio. submitBitmaps filters the batch. Once the first onSizeChanged has run,
 * applyBitmapsAndStart rebuilds the children at scale (width / 430), reverses the list into print
 * order and launches runAnimation. runAnimation fades in the printer, ejects the stacked cards and
 * then the main card, and drops the main card while the printer and stacked cards fade. It then
 * moves the grid cards into their slots and flies the main card into slot 0 before calling the end
 * listener. New batches, reset and detach all cancel the shared scope and recreate it.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.R
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 上帝相机打印动画控件，展示多张照片依次从打印机弹出、再落入网格的动画。
 *
 * 控件按设计稿 430 x 586 的宽高比测量，子视图按当前宽度等比缩放。
 *
 * @param context 上下文，用于访问资源和创建子视图。
 */
class GodCameraPrintAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * debugEnabled gates both log() in this class and the frame logs in the nested card views,
     * which read it through isDebugEnabled().
     */
    companion object {
        /** 相机控件内部调试日志总开关。 */
        private var debugEnabled: Boolean = false

        fun isDebugEnabled(): Boolean = debugEnabled
    }

    /**
     * Hosts the child launches made inside runAnimation, and the whole run when the context is not
     * a LifecycleOwner. It is cancelled on every new batch, reset and detach, so ensureScope must
     * replace it before the next launch.
     */
    private var scope: CoroutineScope = MainScope()

    /**
     * Design-space sizes. Every layout value below is multiplied by scale (pixels per design
     * unit), so at a width of 860 pixels each design unit is 2 pixels.
     */
    private val designWidth = 430f
    private val designHeight = 586f
    private val baseCardWidth = 430f

    /**
     * buildChildren computes cardHeight as (mainCardTopBase + gridTopPadding) * scale. These two
     * values together set the main card's paper height: 182 design units, or 364 pixels at scale
     * 2.
     */
    private val cardWidthBase = 136f
    private val mainCardTopBase = 176f
    private val gridTopPadding = 6

    /**
     * Default cell size, gap and corner radius for the grid, used when gridLayoutOverride is null.
     * The grid is always two cells by two.
     */
    private val gridWidthBase = 199f
    private val gridHeightBase = 265f
    private val gridGap = 8f
    private val gridCardRadius = 22f
    private val strokeWidthBase = 1.94f

    /**
     * Printer, shadow and ejection placement. The ejection line startY sits printerBottomInset
     * above the printer's bottom edge: at scale 2 that is 48 + 56 - 24 = 80.
     */
    private val printerWidthBase = 182f
    private val printerHeightBase = 28f
    private val printerTopMarginBase = 24f
    private val printerLeftMarginBase = 32f
    private val shadowWidthBase = 180f
    private val shadowHeightBase = 22f
    private val shadowOffsetY = 6f
    private val printerBottomInset = 12f

    /**
     * cameraDistanceBase is multiplied by both density and scale before it reaches
     * setCameraDistance. minGapDpBase is multiplied by density only, so the per-card ejection step
     * does not follow the view's width.
     */
    private val cameraDistanceBase = 900f
    private val defaultRotationX = 45f
    private val ejectWindowBase = 5f
    private val minGapDpBase = 4f
    private val ejectedOffsetBase = 53f
    private val ejectShadowFactor = 0.32f
    private val cardInnerWidthBase = 10f
    private val cardHeightGapBase = 12f
    /**
     * Pixels per design unit, computed as width / designWidth. It is set in onSizeChanged and read
     * by buildChildren, runAnimation and the offset helpers, so anything built before the first
     * size change uses 1.
     */
    private var scale = 1f
    private val density = context.resources.displayMetrics.density
    /**
     * Width in pixels when one design unit equals one dp. onMeasure caps the measured width at
     * this value, which is 1290 at density 3.
     */
    private val baseWidthPx = (designWidth * density).toInt()

    /**
     * Read by buildChildren for the grid cells and read again by runAnimation for the main card's
     * target. Setting it does not rebuild the children, so new cell sizes reach the grid cards
     * only at the next buildChildren.
     */
    private var gridLayoutOverride: GridLayoutOverride? = null
    private var traceContext: String = ""

    /**
     * Timing in milliseconds: the length of the printer fade-in, the pause inside the first card's
     * three-step ejection, and the wait between the main card's ejection and phase two.
     */
    private val fadeDurationMs = 300L
    private val ejectPauseMs = 200L
    private val phaseThreeDelayMs = 400L

    /**
     * Created only in buildChildren. resetViews and runAnimation assume it exists, while
     * mainCardOuterBoundsInSelf checks isInitialized before reading it.
     */
    private lateinit var mainCard: MainCardView
    private val printerView = PrinterView(context)
    private val printerShadowView = PrinterShadowView(context)
    /**
     * After each buildChildren these lists hold exactly three cards, and index i shows print-order
     * bitmap i + 1. The lists are cleared and refilled on every rebuild, so references taken from
     * an earlier build go stale.
     */
    private val ejectedCards = ArrayList<EjectedCardView>()
    private val gridContainer = FrameLayout(context)
    private val gridCards = ArrayList<GridCardView>()

    private var animationJob: Job? = null
    /**
     * The number of bitmaps in the current batch, from 0 to 4. It decides how many stacked cards
     * run, how far each one is ejected and how images map to grid slots.
     */
    private var activeImageCount = 0
    private var animationEndListener: (() -> Unit)? = null
    /**
     * Becomes true at the first onSizeChanged with a positive width. Until then submitBitmaps only
     * stores the batch in pendingBitmaps and pendingStartDelayMs.
     */
    private var hasLaidOut = false
    private var pendingBitmaps: List<Bitmap>? = null
    /**
     * Keeps the running batch so that a width change can restart it on the rebuilt cards. reset
     * clears it.
     */
    private var lastBitmaps: List<Bitmap>? = null
    private var pendingStartDelayMs = 0L

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // The main card's rotated and scaled frames and the grid cards' starting offsets can reach
        // past their layout boxes, and turning off clipping lets them draw there.
        clipToPadding = false
        clipChildren = false
    }

    /** 单张相纸弹出阶段的分段描述。 */
    private data class EjectSegment(
        val targetWindowPx: Float,
        val duration: Long,
        val pause: Long
    )

    /**
     * 更新动画绑定的上下文标识，会作为前缀写入调试日志。
     */
    fun setTraceContext(value: String) {
        /**
         * Takes effect on the next log call. An empty value leaves messages without a prefix.
         */
        traceContext = value
    }

    /**
     * 覆盖网格布局参数，动画期间读取并复用这些像素值。
     */
    fun setGridLayoutOverride(layoutOverride: GridLayoutOverride?) {
        gridLayoutOverride = layoutOverride
        // Only stores the override. See gridLayoutOverride for when the new values take effect.
        log("setGridLayoutOverride: $layoutOverride")
    }

    /** 主展示卡片在本控件坐标系中的外框（含平移与缩放），尚未创建时返回 null。 */
    val mainCardOuterBoundsInSelf: RectF?
        get() {
            // Callers get null before the first buildChildren, because mainCard does not exist
            // yet.
            if (!::mainCard.isInitialized) return null
            val left = mainCard.left + mainCard.translationX
            val top = mainCard.top + mainCard.translationY
            // Uses left/top plus translation and width/height times scale, which matches the drawn
            // box when the pivot is the top-left corner, as expandToGrid sets it. Rotation is not
            // included. Example: left 90, translationX 300, width 312 and scaleX 1.28 give a left
            // edge of 390 and a right edge of about 789.
            val right = mainCard.width * mainCard.scaleX + left
            val bottom = mainCard.height * mainCard.scaleY + top
            return RectF(left, top, right, bottom)
        }

    /**
     * 提交一组 Bitmap 并启动动画。
     *
     * 传入顺序为拍摄顺序，内部会自动翻转为打印时序。
     * 如果控件已经完成布局，就直接开始；如果还没布局完成，会先记住这批内容和延迟启动时间，
     * 等第一次 onSizeChanged 后再自动开始。传入为空时直接重置。
     */
    fun submitBitmaps(bitmaps: List<Bitmap>, startDelayMs: Long = 0L) {
        // Filtering happens before the empty check, so a list made only of recycled bitmaps resets
        // the view just as an empty list does.
        val validBitmaps = normalizeBitmaps(bitmaps)
        if (validBitmaps.isEmpty()) {
            pendingBitmaps = null
            pendingStartDelayMs = 0L
            reset()
            return
        }
        // A later submit that arrives before layout replaces the stored batch and delay, so only
        // the last one starts.
        if (!hasLaidOut) {
            pendingBitmaps = validBitmaps
            pendingStartDelayMs = startDelayMs
            return
        }
        applyBitmapsAndStart(validBitmaps, startDelayMs)
    }

    /** 过滤已回收的 Bitmap，并只保留调用方传入的前四张图片。 */
    private fun normalizeBitmaps(bitmaps: List<Bitmap>): List<Bitmap> {
        // Recycled bitmaps are dropped before the first four are taken. With five inputs where the
        // second is recycled, the result is inputs 1, 3, 4 and 5.
        return bitmaps.asSequence()
            .filter { !it.isRecycled }
            .take(4)
            .toList()
    }

    /** 记录当前生效的图片数量、构建子视图并启动协程动画。 */
    private fun applyBitmapsAndStart(bitmaps: List<Bitmap>, startDelayMs: Long) {
        // Cancelling the job and the whole scope stops the previous run and every card animation
        // it launched into scope. ensureScope then supplies a fresh MainScope for this run.
        animationJob?.cancel()
        animationJob = null
        scope.cancel()
        ensureScope()
        // activeImageCount must be set before buildChildren, because ejectedCardOffset reads it
        // when sizing the stacked cards.
        activeImageCount = bitmaps.size
        lastBitmaps = bitmaps
        log("applyBitmapsAndStart: count=${bitmaps.size}, startDelayMs=$startDelayMs")
        buildChildren()
        // resetViews must follow buildChildren. It makes the printer and its shadow transparent so
        // that runAnimation's fade starts from zero, and hides every card until the loop below
        // shows the filled ones.
        resetViews()
        // Callers pass bitmaps in capture order. Reversing the list makes the last captured bitmap
        // the main card, and the rest fill stacked cards 0 to 2. With [A, B, C, D] the main card
        // shows D and the stacked cards show C, B and A.
        val printOrderBitmaps = bitmaps.asReversed()
        mainCard.setBitmap(printOrderBitmaps.first())
        val stackedBitmaps = printOrderBitmaps.drop(1)
        // Slots without a bitmap stay GONE in both the stacked list and the grid list, so a batch
        // of two shows only card 0 of each.
        for (index in 0 until 3) {
            val bitmap = stackedBitmaps.getOrNull(index)
            ejectedCards[index].visibility = if (bitmap != null) View.VISIBLE else View.GONE
            gridCards[index].visibility = if (bitmap != null) View.VISIBLE else View.GONE
            if (bitmap != null) {
                ejectedCards[index].setBitmap(bitmap)
                gridCards[index].setBitmap(bitmap)
            }
        }
        // Uses the host's lifecycleScope when the context is a LifecycleOwner and the view's own
        // scope otherwise. The optional start delay is spent inside the coroutine, so cancelling
        // animationJob also cancels a pending start.
        animationJob = (context as? LifecycleOwner)?.lifecycleScope?.launch {
            if (startDelayMs > 0L) {
                delay(startDelayMs)
            }
            runAnimation()
        } ?: scope.launch {
            if (startDelayMs > 0L) {
                delay(startDelayMs)
            }
            runAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Recreates the scope after a detach has cancelled it, so a view that is reattached and
        // given new bitmaps can launch again.
        ensureScope()
    }

    /**
     * Detaching stops the run and drops the end listener, so the listener has to be set again
     * after the view is reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationJob?.cancel()
        animationJob = null
        scope.cancel()
        animationEndListener = null
    }

    /** 按设计稿宽高比计算控件尺寸，宽度受最大宽度与可用高度限制，再反算高度。 */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Width is the offered size capped at baseWidthPx, or baseWidthPx itself when
        // unconstrained. It is then limited to the width that fits the offered height at the
        // 430:586 ratio.
        val preferredWidth = if (widthMode == MeasureSpec.UNSPECIFIED) baseWidthPx else widthSize.coerceAtMost(baseWidthPx)
        val targetWidth = if (heightMode == MeasureSpec.UNSPECIFIED || heightSize <= 0) {
            preferredWidth
        } else {
            // Example at density 3: a width spec of 1080 and a height spec of 1200 give
            // preferredWidth 1080 and a height limit of 1200 * 430 / 586 = 880. The result is 880
            // wide and 880 * 586 / 430 = 1199 tall. A height spec of zero or less skips the limit,
            // and coerceAtLeast(1) keeps the width positive.
            preferredWidth.coerceAtMost((heightSize * designWidth / designHeight).toInt())
        }.coerceAtLeast(1)
        val targetHeight = (targetWidth * designHeight / designWidth).toInt()
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY)
        )
        // super measures the FrameLayout's children against the exact size, and this call then
        // pins the view to the computed size whatever super set.
        setMeasuredDimension(targetWidth, targetHeight)
    }

    /** 根据当前控件宽度计算缩放比例，并在宽度变化后重建整套子视图。 */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0) return
        // Example: a width of 860 gives scale 2. If the scale is unchanged after the first layout
        // the method returns early, so a change in height alone keeps the running animation.
        val nextScale = w / designWidth
        if (nextScale == scale && hasLaidOut) return
        scale = nextScale
        buildChildren()
        hasLaidOut = true
        // A batch submitted before the first layout starts here, with the delay it was given.
        // After a width change the current batch restarts on the rebuilt cards.
        val delayed = pendingBitmaps ?: lastBitmaps?.let { normalizeBitmaps(it) }
        if (delayed != null) {
            pendingBitmaps = null
            val startDelayMs = pendingStartDelayMs
            pendingStartDelayMs = 0L
            if (delayed.isEmpty()) reset() else applyBitmapsAndStart(delayed, startDelayMs)
        }
    }

    /** 清空历史卡片，并按当前缩放比例重新创建打印机、阴影、弹出卡片、网格与主展示卡片。 */
    private fun buildChildren() {
        // Every child is detached before being added again, including the reused printerView,
        // printerShadowView and gridContainer, so this can run repeatedly without duplicating
        // children.
        removeAllViews()
        ejectedCards.clear()
        gridCards.clear()
        gridContainer.removeAllViews()

        // Worked example at scale 2 and density 3: the card is 272 x 364 and the printer 364 x 56
        // at (64, 48). The shadow is 342 x 44 with its top at 60, centerX is 246 and startY is 80.
        // ejectWindow is 12, the side inset 20 and the extra height 24.
        val cardWidth = (cardWidthBase * scale).toInt()
        val cardHeight = ((mainCardTopBase + gridTopPadding) * scale).toInt()
        val printerWidth = (printerWidthBase * scale).toInt()
        val printerHeight = (printerHeightBase * scale).toInt()
        val printerTop = (printerTopMarginBase * scale).toInt()
        val printerLeft = (printerLeftMarginBase * scale).toInt()
        val shadowWidth = (shadowWidthBase * scale * 0.95f).toInt()
        val shadowHeight = (shadowHeightBase * scale).toInt()
        val shadowTop = ((printerTopMarginBase + shadowOffsetY) * scale).toInt()
        val printerBottomOffset = (printerBottomInset * scale).toInt()
        // ejectWindow is the density-based gap, not scaled by width. It sets the height of the
        // paper-edge strip on both the stacked cards and the main card.
        val ejectWindow = minGapPx().toInt()
        val cardInnerWidth = (cardInnerWidthBase * scale).toInt()
        val cardHeightGap = (cardHeightGapBase * scale).toInt()
        val gridOverride = gridLayoutOverride
        // With an override, every cell value comes from it. Without one, a cell is 199 x 265
        // design units with a gap of 8, and the grid sits at the top-left of this view.
        val gridWidth = gridOverride?.cellWidthPx ?: (gridWidthBase * scale).toInt()
        val gridHeight = gridOverride?.cellHeightPx ?: (gridHeightBase * scale).toInt()
        val gridGapX = gridOverride?.gapXPx ?: (gridGap * scale).toInt()
        val gridGapY = gridOverride?.gapYPx ?: (gridGap * scale).toInt()
        val gridTop = gridOverride?.topPx ?: 0
        val gridLeft = gridOverride?.leftPx ?: 0

        log(
            "buildChildren: scale=$scale, gridLeft=$gridLeft, gridTop=$gridTop, " +
                "gridW=$gridWidth, gridH=$gridHeight, gridGapX=$gridGapX, " +
                "gridGapY=$gridGapY, override=$gridOverride"
        )

        // centerX and startY anchor both the stacked cards and the main card. Each card is centred
        // horizontally under the printer, with its top edge on the ejection line.
        val centerX = printerLeft + printerWidth / 2
        val startY = printerTop + printerHeight - printerBottomOffset

        printerView.alpha = 1f
        printerView.translationZ = 5f
        addView(printerView, createLayoutParams(printerWidth, printerHeight).apply {
            leftMargin = printerLeft
            topMargin = printerTop
        })

        // Each stacked view is as tall as its final ejection offset plus cardHeightGap. It is
        // cardInnerWidth wider on both sides of the paper, and onDraw uses that margin as offsetX.
        // At scale 2, density 3 and four images, card 0 is 312 x 166.
        repeat(3) { index ->
            val offset = ejectedCardOffset(index).toInt()
            val ejectedView = EjectedCardView(
                context = context,
                cardWidth = cardWidth,
                maxWindowHeight = offset,
                offsetX = cardInnerWidth,
                scale = scale,
                shadeHeight = ejectWindow,
                shadowStartHeight = ejectedOffsetBase * scale,
                shadowFactor = ejectShadowFactor,
                cameraDistance = cameraDistanceBase * density * scale
            ).apply {
                debugTag = "Card$index"
                // Z values 8 to 10 sit above the printer (5) and below the main card (20) and the
                // shadow (30). ViewGroup draws siblings in ascending Z, so bringToFront in
                // runAnimation only reorders children that share a Z value.
                translationZ = (index + 8).toFloat()
            }
            ejectedCards.add(ejectedView)
            addView(
                ejectedView,
                createLayoutParams(cardWidth + cardInnerWidth * 2, offset + cardHeightGap).apply {
                    leftMargin = centerX - cardWidth / 2 - cardInnerWidth
                    topMargin = startY
                }
            )
        }

        gridContainer.apply {
            translationZ = 9f
        }
        // The container holds a 2 x 2 grid of cells. At scale 2 without an override it is 398 * 2
        // + 16 = 812 by 530 * 2 + 16 = 1076 pixels.
        val gridTotalWidth = gridWidth * 2 + gridGapX
        val gridTotalHeight = gridHeight * 2 + gridGapY
        addView(gridContainer, createLayoutParams(gridTotalWidth, gridTotalHeight).apply {
            leftMargin = gridLeft
            topMargin = gridTop
        })

        // Grid card i lands in targetSlot(i), the same mapping runAnimation uses. With four
        // images, cards 0, 1 and 2 take slots 3, 2 and 1, leaving slot 0 for the main card.
        repeat(3) { index ->
            val slot = gridSlotPosition(
                slot = targetSlot(index),
                cellWidth = gridWidth,
                cellHeight = gridHeight,
                gapX = gridGapX,
                gapY = gridGapY
            )
            val gridCard = GridCardView(
                context = context,
                cornerRadius = gridCardRadius * scale,
                strokeWidth = strokeWidthBase * scale
            ).apply {
                alpha = 0f
                scaleX = 0.6f
                scaleY = 0.6f
                translationZ = (index + 8).toFloat()
            }
            gridCards.add(gridCard)
            gridContainer.addView(
                gridCard,
                createLayoutParams(gridWidth, gridHeight).apply {
                    leftMargin = slot[0]
                    topMargin = slot[1]
                }
            )
            // Each card starts shifted so that its top-left corner sits at half of slot 3's
            // offset. At scale 2 that point is (207, 273), so the slot 1 card at x 414 starts at
            // translationX -207 and the slot 0 card at +207.
            val startCenterX = (gridWidth + gridGapX) / 2f
            val startCenterY = (gridHeight + gridGapY) / 2f
            gridCard.translationX = startCenterX - slot[0]
            gridCard.translationY = startCenterY - slot[1]
            // The starting translation is kept in the view's tag because resetToStart reads it
            // back. Without it the card would return to translation 0, which is its final slot.
            gridCard.tag = floatArrayOf(
                gridCard.translationX,
                gridCard.translationY
            )
        }

        // The main card is added after the grid and is set GONE at the end of this method.
        // runAnimation makes it visible only after the stacked cards have been ejected.
        mainCard = MainCardView(
            context = context,
            cardWidth = cardWidth,
            cardHeight = cardHeight,
            offsetX = cardInnerWidth,
            scale = scale,
            foldHeight = ejectWindow,
            cameraDistance = cameraDistanceBase * density * scale,
            strokeWidth = strokeWidthBase * scale
        ).apply {
            debugTag = "MainCard"
            translationZ = 20f
        }
        addView(
            mainCard,
            createLayoutParams(cardWidth + cardInnerWidth * 2, cardHeight + cardHeightGap).apply {
                leftMargin = centerX - cardWidth / 2 - cardInnerWidth
                topMargin = startY
            }
        )

        printerShadowView.alpha = 1f
        // The shadow gets the highest Z, so it is drawn over the printer and over the emerging
        // main card.
        printerShadowView.translationZ = 30f
        addView(printerShadowView, createLayoutParams(shadowWidth, shadowHeight).apply {
            leftMargin = centerX - shadowWidth / 2
            topMargin = shadowTop
        })
        mainCard.visibility = View.GONE
    }

    /** 创建顶层节点统一使用的布局参数，固定左上角定位。 */
    private fun createLayoutParams(width: Int, height: Int): LayoutParams {
        // Explicit START | TOP gravity makes each margin an absolute offset from the top-left
        // corner of this view.
        return LayoutParams(width, height, Gravity.START or Gravity.TOP)
    }

    /** 恢复所有子节点到初始状态，并清理上一轮图片、位移与透明度。 */
    private fun resetViews() {
        // Must run after buildChildren because it touches mainCard. The printer and its shadow end
        // up transparent and the grid container fully visible, while every card is hidden until
        // applyBitmapsAndStart shows the ones it fills.
        printerView.alpha = 0f
        printerView.translationX = 0f
        printerView.translationY = 0f
        printerView.scaleX = 1f
        printerView.scaleY = 1f
        printerView.visibility = View.VISIBLE
        printerShadowView.alpha = 0f
        printerShadowView.translationX = 0f
        printerShadowView.translationY = 0f
        printerShadowView.scaleX = 1f
        printerShadowView.scaleY = 1f
        printerShadowView.visibility = View.VISIBLE
        gridContainer.alpha = 1f
        gridContainer.translationX = 0f
        gridContainer.translationY = 0f
        gridContainer.scaleX = 1f
        gridContainer.scaleY = 1f
        ejectedCards.forEach {
            it.clearBitmap()
            it.resetState()
            it.visibility = View.GONE
        }
        gridCards.forEach {
            it.clearBitmap()
            it.resetToStart()
            it.visibility = View.GONE
        }
        mainCard.clearBitmap()
        mainCard.reset()
    }

    /**
     * 执行三阶段动画：
     * 第一阶段，打印机显现并依次弹出照片；第二阶段，弹出卡片与打印机淡出，主卡展开并下落；
     * 第三阶段，网格卡片入位，主卡飞向对应的网格槽位。
     */
    internal suspend fun runAnimation() {
        // The fade starts from the printer's current alpha. A run that follows resetViews
        // therefore fades from 0, while any other run fades from wherever the printer is.
        val printerStartAlpha = printerView.alpha
        val shadowStartAlpha = printerShadowView.alpha
        animateValue(fadeDurationMs, LinearInterpolator()) { value ->
            printerView.alpha = printerStartAlpha + (1f - printerStartAlpha) * value
            printerShadowView.alpha = shadowStartAlpha + (1f - shadowStartAlpha) * value
        }

        // Every image except the main card gets a stacked card. Four images give 3 stacked cards,
        // while one image gives 0 and only the main card is ejected.
        val totalCards = (activeImageCount - 1).coerceIn(0, ejectedCards.size)
        repeat(totalCards) { index ->
            logIfEnabled("===== Card $index =====")
            // Bringing the card, then the printer, then the shadow to the front keeps that order
            // among the children, which decides drawing between siblings of equal Z.
            ejectedCards[index].bringToFront()
            printerView.bringToFront()
            printerShadowView.bringToFront()

            // Card 0 uses the three-step rhythm from ejectSegments and a different easing from the
            // later cards. After its ejection the card is switched to a hardware layer, which
            // resetState undoes.
            val segments = ejectSegments(index)
            ejectedCards[index].playEject(segments, if (index == 0) PolaroidEasing.easeOut else PolaroidEasing.easeOutExpo)
            ejectedCards[index].useHardwareLayer()
        }
        // 弹出主展示卡片。
        logIfEnabled("===== MainCard =====")
        mainCard.bringToFront()
        printerView.bringToFront()
        printerShadowView.bringToFront()
        mainCard.visibility = View.VISIBLE
        mainCard.alpha = 1f
        // Main card rhythm: 20 * scale pixels in 130 ms, then up to ejectedOffsetBase * scale in
        // 650 ms. At scale 2 the window reaches 40 and then 106 pixels.
        val mainSegments = listOf(
            EjectSegment(20f * scale, 130L, 0L),
            EjectSegment(ejectedOffsetBase * scale, 650L, 0L)
        )
        mainCard.playEject(mainSegments, PolaroidEasing.easeOut)
        // A fixed 400 ms wait separates the main card's ejection from phase two.
        delay(phaseThreeDelayMs)

        // 第二步：弹出卡片淡出，主展示卡片展开并下落。
        for (card in ejectedCards.take(totalCards)) {
            // Only the cards that actually ran are faded. The view's own scope is passed, and both
            // reset and each new batch cancel that scope.
            animateAlpha(card, 0f, 150, scope)
        }
        // 打印机及其阴影也一起淡出。
        animateAlpha(printerView, 0f, 150, scope)
        animateAlpha(printerShadowView, 0f, 150, scope)
        // The window grows to the full paper height before the drop, so the whole photo and its
        // edge strip show during the fall.
        mainCard.expandWindowToFull(100L)
        // At scale 2 the card drops 200 pixels over the first 85% of the progress and then settles
        // to 180. See dropCard for the split.
        mainCard.dropCard(600, 100f * scale, 90f * scale, PolaroidEasing.easeOutBack)

        // Grid geometry is read again here rather than taken from buildChildren. It must match
        // what the grid cards were built with, or the main card will not land in line with them.
        val gridOverride = gridLayoutOverride
        val gridLeft = gridOverride?.leftPx ?: 0
        val gridTop = gridOverride?.topPx ?: 0
        val cellWidth = gridOverride?.cellWidthPx ?: (gridWidthBase * scale).toInt()
        val cellHeight = gridOverride?.cellHeightPx ?: (gridHeightBase * scale).toInt()
        val gridGapX = gridOverride?.gapXPx ?: (gridGap * scale).toInt()
        val gridGapY = gridOverride?.gapYPx ?: (gridGap * scale).toInt()
        log(
            "phase3-start: activeImageCount=$activeImageCount, gridLeft=$gridLeft, gridTop=$gridTop, " +
                "gridW=$cellWidth, gridH=$cellHeight, gapX=$gridGapX, gapY=$gridGapY, " +
                "override=$gridOverride"
        )
        // Each visible grid card animates in its own launch from its current offset, scale and
        // alpha to zero offset, scale 1 and alpha 1. The cards therefore move at the same time as
        // the main card's flight.
        for (card in gridCards.take(totalCards)) {
            val startX = card.translationX
            val startY = card.translationY
            val startScale = card.scaleX
            val startAlpha = card.alpha
            scope.launch {
                animateValue(280, PolaroidEasing.easeOut) { value ->
                    card.translationX = startX * (1f - value)
                    card.translationY = startY * (1f - value)
                    card.scaleX = startScale + (1f - startScale) * value
                    card.scaleY = startScale + (1f - startScale) * value
                    card.alpha = startAlpha + (1f - startAlpha) * value
                }
            }
        }

        // 第三步：主展示卡片飞向网格里对应的槽位。
        val targetIndex = targetSlot(activeImageCount - 1)
        val targetPos = gridSlotPosition(
            slot = targetIndex,
            cellWidth = cellWidth,
            cellHeight = cellHeight,
            gapX = gridGapX,
            gapY = gridGapY
        )
        log(
            "phase3-mainSlot: printIndex=${activeImageCount - 1}, targetSlot=$targetIndex, " +
                "slotX=${targetPos[0]}, slotY=${targetPos[1]}"
        )
        // Adding gridLeft and gridTop converts the slot from grid-container coordinates into this
        // view's coordinates, which the main card's layout also uses.
        val targetLeft = gridLeft + targetPos[0]
        val targetTop = gridTop + targetPos[1]
        // Without an override, the content area is the whole cell, starting at its top-left
        // corner.
        val targetContentLeft = gridOverride?.contentLeftPx ?: ((cellWidth - cellWidth) / 2)
        val targetContentTop = gridOverride?.contentTopPx ?: ((cellHeight - cellHeight) / 2)
        val targetContentWidth = gridOverride?.contentWidthPx ?: cellWidth
        val targetContentHeight = gridOverride?.contentHeightPx ?: cellHeight
        val targetRadius = gridCardRadius * scale
        // The main card is scaled to the cell size (viewWidth by viewHeight) while its content
        // rect and corners move toward the content area. See expandToGrid for worked numbers.
        mainCard.expandToGrid(
            left = targetLeft,
            top = targetTop,
            contentLeft = targetContentLeft,
            contentTop = targetContentTop,
            contentWidth = targetContentWidth,
            contentHeight = targetContentHeight,
            viewWidth = cellWidth,
            viewHeight = cellHeight,
            contentCornerRadius = targetRadius,
            durationMs = 300,
            interpolator = PolaroidEasing.easeInOutAlt
        )
        log("phase3-end")
        // Called once for each run that reaches this point. onDetachedFromWindow clears the
        // listener.
        animationEndListener?.invoke()
    }

    /** 将某个打印槽位转换为拍摄顺序对应的网格槽位，最后打印的照片放到左上角。 */
    private fun targetSlot(printIndex: Int): Int {
        // Reverses the print index within the batch. With four images, print index 0 maps to slot
        // 3 and index 3 to slot 0; with two images, 0 maps to 1 and 1 maps to 0. Results are
        // clamped to 0 to 3.
        val total = activeImageCount.coerceIn(1, 4)
        return (total - 1 - printIndex).coerceIn(0, 3)
    }

    /** 将网格槽位编号映射为左上、右上、左下、右下的实际坐标。 */
    private fun gridSlotPosition(
        slot: Int,
        cellWidth: Int,
        cellHeight: Int,
        gapX: Int,
        gapY: Int
    ): IntArray {
        // Slots go row by row: 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right, each
        // offset by one cell plus the gap. Values outside 0 to 3 are clamped first.
        return when (slot.coerceIn(0, 3)) {
            0 -> intArrayOf(0, 0)
            1 -> intArrayOf(cellWidth + gapX, 0)
            2 -> intArrayOf(0, cellHeight + gapY)
            else -> intArrayOf(cellWidth + gapX, cellHeight + gapY)
        }
    }

    /** 根据卡片序号定义每张照片的弹出节奏，包含两段式弹出时的停顿时间。 */
    private fun ejectSegments(index: Int): List<EjectSegment> {
        // Card 0 emerges in three steps and pauses 200 ms after the second, while every later card
        // uses a single 780 ms step. Only the last step reaches the card's full offset. At scale 2
        // the first two steps stop at 28 and 70 pixels.
        return if (index == 0) {
            listOf(
                EjectSegment(14f * scale, 130, 0L),
                EjectSegment(35f * scale, 130, ejectPauseMs),
                EjectSegment(ejectedCardOffset(index), 450, 0L)
            )
        } else {
            listOf(EjectSegment(ejectedCardOffset(index), 780, 0L))
        }
    }

    /** 计算指定照片最终弹出的高度，越早打印的照片弹出偏移越大。 */
    private fun ejectedCardOffset(index: Int): Float {
        // Cards printed earlier stick out further. With four images, density 3 and scale 2, the
        // offsets for cards 0, 1 and 2 are 106 + 12 * 3 = 142, 130 and 118. orderToEject is at
        // least 1, so even the last stacked card ends one step beyond the main card's 106.
        val lastIndex = (activeImageCount - 1).coerceIn(0, 3)
        val orderToEject = (lastIndex - index).coerceAtLeast(1)
        return ejectedOffsetBase * scale + minGapPx() * orderToEject
    }

    /** 按屏幕密度换算的最小间距像素，不小于 1。 */
    private fun minGapPx(): Float {
        // Depends on density only, so at density 3 every step is 12 pixels whatever the view's
        // width. The floor of 1 keeps the step positive.
        return (minGapDpBase * density).coerceAtLeast(1f)
    }

    /** 协程作用域已取消时重新创建 MainScope。 */
    private fun ensureScope() {
        // A cancelled scope cannot launch again, so it is replaced with a new MainScope. An active
        // scope is kept.
        if (!scope.isActive) {
            scope = MainScope()
        }
    }

    /** 设置最后一轮动画播放结束后的回调。 */
    fun setOnAnimationEndListener(listener: (() -> Unit)?) {
        // onDetachedFromWindow clears this listener.
        animationEndListener = listener
    }

    /** 停止当前动画并回到初始显示状态，但保留控件实例供下一次复用。 */
    fun reset() {
        // The scope is cancelled and recreated before the children are rebuilt. Before the first
        // layout nothing is rebuilt, because scale and the card views are not ready yet.
        animationJob?.cancel()
        animationJob = null
        scope.cancel()
        ensureScope()
        activeImageCount = 0
        lastBitmaps = null
        if (hasLaidOut) {
            // With activeImageCount at 0, resetViews leaves the printer and its shadow transparent
            // and every card hidden.
            buildChildren()
            resetViews()
        }
    }

    /** 停止动画并重置控件，等同于 reset()。 */
    fun clear() {
        reset()
    }

    /** 调试开关打开时输出日志，有上下文标识时加上前缀。 */
    private fun log(message: String) {
        // Nothing is written unless debugEnabled is true. A non-empty traceContext is added in
        // brackets in front of the message.
        if (debugEnabled) {
            XHSLog.c(
                "dian-GodCameraPrintAnimationView",
                if (traceContext.isEmpty()) message else "[$traceContext] $message"
            )
        }
    }

    /** 主展示卡片：先从打印机弹出，再展开、下落并飞入网格槽位。 */
    private inner class MainCardView(
        context: Context,
        private val cardWidth: Int,
        private val cardHeight: Int,
        private val offsetX: Int,
        private val scale: Float,
        private val foldHeight: Int,
        cameraDistance: Float,
        private val strokeWidth: Float
    ) : View(context) {

        /**
         * visibleHeight is the height of the paper window below the ejection line. cornerRadius is
         * in local pixels and grows only during expandToGrid.
         */
        private var bitmap: Bitmap? = null
        private var visibleHeight = 0f
        private var cornerRadius = 0f
        /**
         * expanded is set by expandToGrid and cleared by reset. It switches drawing from the
         * growing window to expandedDisplayRect.
         */
        private var expanded = false
        private var showFullPaper = false
        private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isFilterBitmap = true }
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            this.strokeWidth = this@MainCardView.strokeWidth
        }
        private val clipPath = Path()
        private val rect = RectF()
        private val dst = RectF()
        private val stroke = RectF()
        private val src = Rect()
        private val cropRect = Rect()
        private val expandedDisplayRect = RectF()
        var debugTag: String = ""
        /**
         * While lockedCrop is true, the expanded card draws the fixed cropRect instead of
         * centre-cropping on every frame. expandToGrid sets it only when the bitmap is present and
         * not recycled.
         */
        private var lockedCrop = false

        init {
            setCameraDistance(cameraDistance)
            // Starts tilted 45 degrees about its top edge, using the pivot set in onSizeChanged,
            // like the stacked cards.
            rotationX = 45f
        }

        fun setBitmap(bm: Bitmap) {
            bitmap = bm
            invalidate()
        }

        fun clearBitmap() {
            bitmap = null
            invalidate()
        }

        /**
         * Returns every animated property to its pre-ejection state and hides the view until
         * runAnimation shows it again.
         */
        fun reset() {
            visibleHeight = 0f
            cornerRadius = 0f
            expanded = false
            lockedCrop = false
            rotationX = 45f
            rotationY = 0f
            rotation = 0f
            translationX = 0f
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            visibility = View.GONE
            // pivotX uses the current width, which is 0 before the first layout. onSizeChanged
            // sets the pivot again once the view is sized.
            pivotX = width / 2f
            pivotY = 0f
            updatePath()
            invalidate()
        }

        /** 根据当前是展开态还是收缩态更新裁剪路径。 */
        fun updatePath() {
            // When expanded, the clip is expandedDisplayRect with its bottom clamped to the view
            // height. Otherwise it is the paper column from offsetX to offsetX + cardWidth, down
            // to visibleHeight. A positive cornerRadius rounds the corners.
            clipPath.reset()
            val displayLeft = if (expanded) expandedDisplayRect.left else offsetX.toFloat()
            val displayRight = if (expanded) expandedDisplayRect.right else (offsetX + cardWidth).toFloat()
            val top = if (expanded) expandedDisplayRect.top else 0f
            val bottom = if (expanded) {
                expandedDisplayRect.bottom.coerceAtMost(height.toFloat())
            } else {
                visibleHeight
            }
            rect.set(displayLeft, top, displayRight, bottom)
            if (cornerRadius > 0f) {
                clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            } else {
                clipPath.addRect(rect, Path.Direction.CW)
            }
        }

        /** 绘制主展示卡片，展开态按展示区域绘制，收缩态按当前可见高度裁剪展示。 */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val drawLeft = if (expanded) expandedDisplayRect.left else offsetX.toFloat()
            val drawRight = if (expanded) expandedDisplayRect.right else (offsetX + cardWidth).toFloat()
            val drawTop = if (expanded) expandedDisplayRect.top else 0f
            val drawBottom = if (expanded) {
                expandedDisplayRect.bottom.coerceAtMost(height.toFloat())
            } else {
                visibleHeight.coerceAtMost(cardHeight.toFloat())
            }
            if (drawBottom <= drawTop) return
            // The bottom foldHeight pixels of the window, at most the whole window, are kept for
            // the paper edge. At visibleHeight 40 and foldHeight 12, the photo fills 0 to 28 and
            // the edge strip 28 to 40. The expanded state has no strip.
            val shineHeight = if (expanded) 0f else foldHeight.toFloat().coerceAtMost(drawBottom - drawTop)
            val paperBottom = drawBottom - shineHeight
            updatePath()
            if (!expanded) {
                // Shadows are drawn before clipPath is applied, so they are not cut to the paper
                // shape.
                drawShadowLayers(canvas, rect, drawLeft, 0f, drawRight, drawBottom, scale)
            } else if (showFullPaper) {
                drawSoftShadow(canvas, rect, drawLeft, 0f, drawRight, drawBottom, cornerRadius.coerceAtLeast(0f), scale)
            }

            canvas.save()
            canvas.clipPath(clipPath)
            rect.set(drawLeft, drawTop, drawRight, drawBottom)
            drawVignette(canvas, rect, cornerRadius.coerceAtLeast(0f))
            val targetBitmap = bitmap
            if (targetBitmap != null && !targetBitmap.isRecycled) {
                if (expanded) {
                    dst.set(drawLeft, drawTop, drawRight, drawBottom)
                    if (lockedCrop) {
                        canvas.drawBitmap(targetBitmap, cropRect, dst, bitmapPaint)
                    } else {
                        drawCenterCroppedBitmap(canvas, targetBitmap, dst, bitmapPaint, src)
                    }
                } else {
                    // The photo is placed as a full-height card that ends at the window's bottom,
                    // so a short window shows only the bottom of the photo. At visibleHeight 40
                    // and cardHeight 364, the destination runs from -324 to 40.
                    dst.set(drawLeft, drawBottom - cardHeight, drawRight, drawBottom)
                    canvas.save()
                    canvas.clipRect(drawLeft, drawTop, drawRight, paperBottom)
                    drawCenterCroppedBitmap(canvas, targetBitmap, dst, bitmapPaint, src)
                    canvas.restore()
                }
            }
            if (!expanded) {
                drawPaperBorder(canvas, rect, drawLeft, paperBottom, drawRight, shineHeight, scale)
            }
            canvas.restore()
            // The stroke is inset by half its width so it lies inside the edges. Collapsed, it
            // starts at y = half; expanded, it starts at the content top plus half.
            val half = strokeWidth / 2f
            stroke.set(
                drawLeft + half,
                if (expanded) drawTop + half else half,
                drawRight - half,
                drawBottom - half
            )
            if (cornerRadius > 0f) {
                canvas.drawRoundRect(stroke, cornerRadius, cornerRadius, strokePaint)
            } else {
                canvas.drawRect(stroke, strokePaint)
            }
        }

        /** 尺寸变化后重新锁定旋转中心，并同步裁剪路径。 */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // With the pivot at the top centre, rotationX tilts the card about its top edge, the
            // line it emerges from.
            pivotX = w / 2f
            pivotY = 0f
            updatePath()
        }

        /** 按分段依次弹出主展示卡片，每段的翻转角度递增。 */
        suspend fun playEject(segments: List<EjectSegment>, interpolator: Interpolator) {
            // Each segment adds 5 degrees, so the two segments from runAnimation end at 50 and 55
            // degrees. Each step starts from the current angle and window rather than from fixed
            // values.
            val rotationStep = 5f
            val baseRotX = 45f
            segments.forEachIndexed { index, seg ->
                val deltaIndex = index + 1
                val targetRot = baseRotX + deltaIndex * rotationStep
                val startRot = rotationX
                val startWindow = visibleHeight
                animateValue(seg.duration, interpolator) { value ->
                    rotationX = startRot + (targetRot - startRot) * value
                    visibleHeight = startWindow + (seg.targetWindowPx - startWindow) * value
                    invalidate()
                }
                if (seg.pause > 0) delay(seg.pause)
            }
        }

        /** 让主展示卡片下落，末段回弹位移并把角度回正到 0。 */
        suspend fun dropCard(duration: Long, dropDistance: Float, endDropDistance: Float, interpolator: Interpolator) {
            // The progress is split at 0.85. Up to that point the angle goes from its start to -2
            // degrees and the offset from 0 to dropDistance. After it, the angle goes from -2 to 0
            // and the offset from dropDistance to endDropDistance.
            val startRot = rotationX
            animateValue(duration, interpolator) { value ->
                val baseThreshold = 0.85f
                // Both halves are remapped to 0 to 1. Example with a start of 55 degrees,
                // dropDistance 200 and endDropDistance 180: at 0.5, t = 0.588 gives about 21.5
                // degrees and 118 pixels. At 0.925, t = 0.5 gives -1 degree and 190 pixels.
                val rotT = if (value <= baseThreshold) value / baseThreshold else (value - baseThreshold) / (1f - baseThreshold)
                val baseRotStart = startRot
                val baseRotEnd = -2f
                val endRotStart = -2f
                val endRotEnd = 0f
                val tempRot = if (value <= baseThreshold) baseRotStart + (baseRotEnd - baseRotStart) * rotT else endRotStart + (endRotEnd - endRotStart) * rotT
                rotationX = tempRot

                val moveT = if (value <= baseThreshold) value / baseThreshold else (value - baseThreshold) / (1f - baseThreshold)
                val tempDrop = if (value <= baseThreshold) dropDistance * moveT else dropDistance + (endDropDistance - dropDistance) * moveT
                translationY = tempDrop

                invalidate()
            }
        }

        /** 展开主展示卡片窗口，使控件由局部可见态补满整张打印相纸。 */
        suspend fun expandWindowToFull(durationMs: Long) {
            // Grows the window from its current height to cardHeight. foldHeight still reserves
            // the bottom edge strip, because expanded is false at this stage.
            val startVisible = visibleHeight
            val endVisible = cardHeight.toFloat()
            animateValue(durationMs.toLong(), PolaroidEasing.easeInOut) { value ->
                visibleHeight = startVisible + (endVisible - startVisible) * value
                invalidate()
            }
        }

        /**
         * 将主展示卡片从打印位飞向网格槽位，并锁定网格内容区域的裁切范围。
         */
        suspend fun expandToGrid(
            left: Int,
            top: Int,
            contentLeft: Int,
            contentTop: Int,
            contentWidth: Int,
            contentHeight: Int,
            viewWidth: Int,
            viewHeight: Int,
            contentCornerRadius: Float,
            durationMs: Long,
            interpolator: Interpolator
        ) {
            val startTranslationX = translationX
            val startTranslationY = translationY
            val startScaleX = scaleX
            val startScaleY = scaleY
            // Sizes are floored at 1 so the scale ratios below never divide by zero.
            val startWidth = width.toFloat().coerceAtLeast(1f)
            val startHeight = height.toFloat().coerceAtLeast(1f)
            // The pivot moves to (0, 0) below, so scaling by these ratios makes the outer box
            // exactly the size of the target cell. Example at scale 2: the view is 312 x 388 and
            // the cell is 398 x 530, giving ratios of 1.276 and 1.366.
            val targetScaleX = viewWidth / startWidth
            val targetScaleY = viewHeight / startHeight
            val startLeft = offsetX.toFloat()
            val startRight = (offsetX + cardWidth).toFloat()
            val startTop = 0f
            val startBottom = cardHeight.toFloat()
            expandedDisplayRect.set(startLeft, startTop, startRight, startBottom)
            val startContentWidth = (startRight - startLeft)
            val startContentHeight = (startBottom - startTop)
            // Content size and offset are converted back to local pixels by dividing by the target
            // scale, then clamped inside the view. Without an override, 398 / 1.276 = 312 and 530
            // / 1.366 = 388, so the content grows from the paper column (20, 0)-(292, 364) to the
            // whole view.
            val endContentWidth = (contentWidth / targetScaleX).coerceIn(1f, startWidth)
            val endContentHeight = (contentHeight / targetScaleY).coerceIn(1f, startHeight)
            val endContentLeft = (contentLeft / targetScaleX).coerceIn(0f, startWidth - endContentWidth)
            val endContentTop = (contentTop / targetScaleY).coerceIn(0f, startHeight - endContentHeight)
            // Dividing the corner radius by the larger scale keeps the drawn corner no larger than
            // the requested radius on either axis. For example, 44 / 1.366 gives 32.2 local
            // pixels, drawn as about 44 vertically and 41 horizontally.
            val contentCornerScale = maxOf(targetScaleX, targetScaleY)
            val endContentCornerRadius = contentCornerRadius / contentCornerScale
            val startViewLeft = this.left
            val startViewTop = this.top
            val startViewWidth = width
            val startViewHeight = height
            // Translation targets are relative to the layout position, because the view's left and
            // top stay where buildChildren placed them.
            val startTargetX = left.toFloat() - startViewLeft
            val startTargetY = top.toFloat() - startViewTop
            log(
                "[$debugTag] expandToGrid-start: viewLeft=$startViewLeft, viewTop=$startViewTop, " +
                    "viewW=$startViewWidth, viewH=$startViewHeight, targetLeft=$left, targetTop=$top, " +
                    "targetW=$viewWidth, targetH=$viewHeight, targetContentLeft=$contentLeft, " +
                    "targetContentTop=$contentTop, targetContentW=$contentWidth, targetContentH=$contentHeight, " +
                    "startLocalContent=(${startLeft},${startTop},${startContentWidth},${startContentHeight}), " +
                    "endLocalContent=(${endContentLeft},${endContentTop},${endContentWidth},${endContentHeight}), " +
                    "startTX=$startTranslationX, startTY=$startTranslationY, targetTX=$startTargetX, targetTY=$startTargetY, " +
                    "startSX=$startScaleX, startSY=$startScaleY, targetSX=$targetScaleX, targetSY=$targetScaleY"
            )
            expanded = true
            lockedCrop = false
            visibleHeight = cardHeight.toFloat()
            // Scale is still 1 here, since only reset and this method change the main card's
            // scale, so moving the pivot to the corner does not shift the drawn card.
            pivotX = 0f
            pivotY = 0f
            // The crop is computed once for the final content size and reused on every frame while
            // the display rect animates.
            bitmap?.takeIf { !it.isRecycled }?.let { src ->
                computeCenterCropRect(
                    src.width,
                    src.height,
                    contentWidth.toFloat(),
                    contentHeight.toFloat(),
                    cropRect
                )
                log(
                    "[$debugTag] lockedGridCrop: bitmap=${src.width}x${src.height}, " +
                        "dst=${contentWidth}x${contentHeight}, src=${cropRect}"
                )
                lockedCrop = true
            }
            var frameCount = 0
            // Translation, scale and the content rect are all interpolated linearly in the eased
            // value, while the corner radius grows from 0 to its end value.
            animateValue(durationMs, interpolator) { value ->
                translationX = startTranslationX + (startTargetX - startTranslationX) * value
                translationY = startTranslationY + (startTargetY - startTranslationY) * value
                scaleX = startScaleX + (targetScaleX - startScaleX) * value
                scaleY = startScaleY + (targetScaleY - startScaleY) * value
                val frameContentLeft = startLeft + (endContentLeft - startLeft) * value
                val frameContentTop = startTop + (endContentTop - startTop) * value
                val frameContentWidth = startContentWidth + (endContentWidth - startContentWidth) * value
                val frameContentHeight = startContentHeight + (endContentHeight - startContentHeight) * value
                expandedDisplayRect.set(
                    frameContentLeft,
                    frameContentTop,
                    frameContentLeft + frameContentWidth,
                    frameContentTop + frameContentHeight
                )
                cornerRadius = endContentCornerRadius * value
                frameCount++
                if (isDebugEnabled() && (frameCount % 6 == 0 || value >= 0.98f)) {
                    val outerLeft = this.left + translationX
                    val outerTop = this.top + translationY
                    val outerW = width * scaleX
                    val outerH = height * scaleY
                    log(
                        "[$debugTag] expandToGrid-frame: f=$value, tx=$translationX, ty=$translationY, " +
                            "sx=$scaleX, sy=$scaleY, outerLeft=$outerLeft, outerTop=$outerTop, outerW=$outerW, outerH=$outerH"
                    )
                }
                invalidate()
            }
            // After the animation, the final values are written directly, so the end state is
            // exact whatever the last eased value was.
            translationX = startTargetX
            translationY = startTargetY
            scaleX = targetScaleX
            scaleY = targetScaleY
            val endViewLeft = this.left + translationX
            val endViewTop = this.top + translationY
            expandedDisplayRect.set(endContentLeft, endContentTop, endContentLeft + endContentWidth, endContentTop + endContentHeight)
            cornerRadius = endContentCornerRadius
            visibleHeight = cardHeight.toFloat()
            val endViewWidth = width * scaleX
            val endViewHeight = height * scaleY
            log(
                "[$debugTag] expandToGrid-end: tx=$translationX, ty=$translationY, " +
                    "sx=$scaleX, sy=$scaleY, outerLeft=$endViewLeft, outerTop=$endViewTop, " +
                    "outerW=$endViewWidth, outerH=$endViewHeight"
            )
            invalidate()
        }

    }

    /** 可同步旋转并被裁剪窗口显露的照片卡片。 */
    private class EjectedCardView(
        context: Context,
        private val cardWidth: Int,
        private val maxWindowHeight: Int,
        private val offsetX: Int,
        private val scale: Float,
        private val shadeHeight: Int,
        private val shadowStartHeight: Float,
        private val shadowFactor: Float,
        cameraDistance: Float
    ) : View(context) {

        /**
         * windowHeight is the height of paper that has emerged, capped at maxWindowHeight when
         * drawn. drawCount only paces the debug log, which runs on draws 1, 11, 21 and so on.
         */
        private var bitmap: Bitmap? = null
        private var windowHeight = 0f
        private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isFilterBitmap = true }
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            // The stroke width is density * 1.94, independent of the view's width scale, unlike
            // the strokes on the main and grid cards.
            strokeWidth = context.resources.displayMetrics.density * 1.94f
        }
        private val rect = RectF()
        private val dst = RectF()
        private val src = Rect()
        var debugTag: String = ""
        private var drawCount = 0

        init {
            setCameraDistance(cameraDistance)
            rotationX = 45f
            alpha = 1f
        }

        /** 将旋转中心固定到卡片顶边中点。 */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            pivotX = w / 2f
            pivotY = 0f
        }

        fun setBitmap(bm: Bitmap) {
            bitmap = bm
            invalidate()
        }

        fun clearBitmap() {
            bitmap = null
            invalidate()
        }

        /** 在绘制阶段按当前窗口高度裁出纸张可见部分。 */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawCount++
            if (isDebugEnabled() && drawCount % 10 == 1) {
                XHSLog.c(
                    "dian-GodCameraPrintAnimationView",
                    "$debugTag draw#${drawCount} windowH=$windowHeight " +
                        "alpha=$alpha vis=$visibility w=${width}xh=$height"
                )
            }
            val drawLeft = offsetX.toFloat()
            val drawRight = (offsetX + cardWidth).toFloat()
            // Drawing stops when the window is zero. The bottom shadeHeight pixels, at most the
            // whole window, form the paper-edge strip.
            val height = windowHeight.coerceAtMost(maxWindowHeight.toFloat())
            if (height <= 0f) return
            val shadow = shadeHeight.toFloat().coerceAtMost(height)
            val paperBottom = height - shadow
            // Once the window passes shadowStartHeight, the paper narrows by shadowFactor per
            // pixel on each side, up to 8% of cardWidth. Example at scale 2: a window of 142
            // against a start of 106 gives a gap of 36 * 0.32 = 11.5 per side, under the cap of
            // 21.8.
            val effectiveGap = (height - shadowStartHeight).coerceAtLeast(0f)
            val rawShadowGap = effectiveGap * shadowFactor
            val shadowGap = rawShadowGap.coerceAtMost(cardWidth * 0.08f)
            val paperLeft = drawLeft + shadowGap
            val paperRight = drawRight - shadowGap
            drawShadowLayers(canvas, rect, paperLeft, 0f, paperRight, height, scale)
            rect.set(paperLeft, 0f, paperRight, height)
            drawVignette(canvas, rect, 0f)

            val targetBitmap = bitmap
            if (targetBitmap != null && !targetBitmap.isRecycled) {
                // The photo is laid out as a maxWindowHeight-tall card that ends at the window's
                // bottom, so only its lower part shows until the window is full.
                val cardTop = height - maxWindowHeight.toFloat()
                dst.set(paperLeft, cardTop, paperRight, height)
                canvas.save()
                canvas.clipRect(paperLeft, 0f, paperRight, paperBottom)
                drawCenterCroppedBitmap(canvas, targetBitmap, dst, bitmapPaint, src)
                canvas.restore()
            }
            drawPaperBorder(canvas, rect, paperLeft, paperBottom, paperRight, shadow, scale)
            // Inset by half the stroke so the outline lies inside the paper rect.
            val half = strokePaint.strokeWidth / 2f
            rect.set(paperLeft + half, half, paperRight - half, height - half)
            canvas.drawRect(rect, strokePaint)
        }

        fun resetState() {
            windowHeight = 0f
            rotationX = 45f
            rotationY = 0f
            rotation = 0f
            translationX = 0f
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            // Dropping the hardware layer here undoes useHardwareLayer from the previous run.
            setLayerType(LAYER_TYPE_NONE, null)
            invalidate()
        }

        fun useHardwareLayer() {
            // Called after a card's ejection finishes. resetState removes the layer again.
            setLayerType(LAYER_TYPE_HARDWARE, null)
        }

        /** 按分段节奏逐段弹出当前照片，并同步调整翻转角度。 */
        suspend fun playEject(segments: List<EjectSegment>, interpolator: Interpolator) {
            val total = segments.size
            val rotationStep = 5f
            val baseRotX = 45f
            segments.forEachIndexed { index, seg ->
                val deltaIndex = index + 1
                // The angle spreads 10 degrees across the segments. With three segments they end
                // at about 48.3, 51.7 and 55 degrees, while a single segment goes straight to 55.
                val targetRot = baseRotX + deltaIndex.toFloat() / total * 2f * rotationStep
                val startRot = rotationX
                val startWindow = windowHeight
                animateValue(seg.duration, interpolator) { value ->
                    rotationX = startRot + (targetRot - startRot) * value
                    windowHeight = startWindow + (seg.targetWindowPx - startWindow) * value
                    invalidate()
                }
                if (seg.pause > 0) delay(seg.pause)
            }
        }

    }

    /** 展示最终落位后的网格照片卡片。 */
    private class GridCardView(
        context: Context,
        private val cornerRadius: Float,
        private val strokeWidth: Float
    ) : View(context) {

        /**
         * Corner radius and stroke width are fixed at construction. clipPath and rect are built in
         * onSizeChanged and reused by onDraw.
         */
        private var bitmap: Bitmap? = null
        private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
        }
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = this@GridCardView.strokeWidth
        }
        private val clipPath = Path()
        private val rect = RectF()
        private val stroke = RectF()
        private val src = Rect()

        /** 绑定网格槽位卡片当前展示的最终图片。 */
        fun setBitmap(bm: Bitmap) {
            bitmap = bm
            invalidate()
        }

        /** 清空槽位卡片上的旧图片，避免下一轮复用残影。 */
        fun clearBitmap() {
            bitmap = null
            invalidate()
        }

        /** 将网格卡片恢复到初始的平移与缩放状态。 */
        fun resetToStart() {
            // The tag holds the starting translation written by buildChildren. Without it the card
            // returns to translation 0.
            val tagValues = tag as? FloatArray
            alpha = 0f
            scaleX = 0.6f
            scaleY = 0.6f
            translationX = tagValues?.getOrNull(0) ?: 0f
            translationY = tagValues?.getOrNull(1) ?: 0f
            rotationX = 0f
            rotationY = 0f
            rotation = 0f
            invalidate()
        }

        /** 绘制网格卡片，先画阴影，再裁剪绘制照片并补描边。 */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The rect passed here is the full-size rect from onSizeChanged. It is drawn before
            // the clip, so the shadow is not cut to the rounded shape.
            drawSoftShadow(canvas, rect, 0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, 1f)
            canvas.save()
            canvas.clipPath(clipPath)
            drawVignette(canvas, rect, cornerRadius)
            bitmap?.takeIf { !it.isRecycled }?.let { drawCenterCroppedBitmap(canvas, it, rect, bitmapPaint, src) }
            canvas.restore()
            val half = strokeWidth / 2f
            stroke.set(half, half, width - half, height - half)
            canvas.drawRoundRect(stroke, cornerRadius, cornerRadius, strokePaint)
        }

        /** 尺寸变化时同步重建圆角裁剪区域。 */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            clipPath.reset()
            rect.set(0f, 0f, w.toFloat(), h.toFloat())
            // The clip covers the whole view with the fixed corner radius and is rebuilt on every
            // size change.
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    /** 打印机图形。 */
    private class PrinterView(context: Context) : View(context) {
        private val printerDrawable = context.getDrawable(R.drawable.god_camera_printer)

        /** 按居中方式绘制打印机，左右边距基于控件当前宽度计算。 */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The drawable takes 95% of the width, centred. At a width of 364 the margin is 9
            // pixels per side, giving bounds of 9 to 355. A null drawable draws nothing.
            val scaleMargin = (width * (1f - 0.95f) / 2f).toInt()
            printerDrawable?.setBounds(scaleMargin, 0, width - scaleMargin, height)
            printerDrawable?.draw(canvas)
        }
    }

    /** 打印机上的照片阴影。 */
    private class PrinterShadowView(context: Context) : View(context) {
        private val shadowDrawable = context.getDrawable(R.drawable.god_camera_photo_shadow)

        /** 直接拉伸绘制阴影资源，让其宽高始终跟随阴影容器变化。 */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Bounds are reset on every draw, so the drawable always fills the view's current
            // size.
            shadowDrawable?.setBounds(0, 0, width, height)
            shadowDrawable?.draw(canvas)
        }
    }

    /**
     * 网格布局覆盖参数。
     *
     * leftPx/topPx 表示网格容器的位置；
     * contentLeftPx/contentTopPx/contentWidthPx/contentHeightPx 表示照片内容在单个网格 cell 内的显示区域；
     * cellWidthPx/cellHeightPx/gapXPx/gapYPx 表示外层网格 cell 的尺寸和间隔。
     */
    data class GridLayoutOverride(
        val leftPx: Int,
        val topPx: Int,
        val contentLeftPx: Int,
        val contentTopPx: Int,
        val contentWidthPx: Int,
        val contentHeightPx: Int,
        val cellWidthPx: Int,
        val cellHeightPx: Int,
        val gapXPx: Int,
        val gapYPx: Int
    )
}
