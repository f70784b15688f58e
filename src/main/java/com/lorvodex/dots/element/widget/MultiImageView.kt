/*
 * Shows up to three image cards in a row, draws a flat shadow under each card, and runs a shimmer
 * overlay while the cards are loading. Each entry point (setImageUrls, setImageResources,
 * setDraftPlaceholders) rebuilds three card containers and shows only the requested ones. The
 * shared shimmer state (animator, progress, persist flag, pending load count) drives every
 * ShimmerCardOverlay's onDraw. onMeasure derives card width, height and corner radius from the
 * available width, then writes negative margins on this view's own layout params so the shadow
 * buffer can spill past its slot. onLayout places cards in fixed slots, and dispatchDraw paints
 * all shadows in one translucent layer before the cards.
 */
package com.lorvodex.dots.element.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.lorvodex.com.spi.dots_agent_page.ImagePositionInfo

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.redview.extension.loadImageToView
import com.lorvodex.redview.extension.buildControllerListener
import com.lorvodex.rebeka.dots.R
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 堆叠卡片样式多图组件
 *
 * 最多显示 3 张卡片，水平居中排列；旧版样式下卡片带描边、固定倾角并相互重叠。
 */
class MultiImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 接收到的图片总数（默认等于显示数量，setImageUrls 时可覆盖） */
    private var totalImageCount = 0

    /** 是否使用旧版样式（由配置中心开关决定） */
    private val isLegacyStyle: Boolean =
        RebekaDotsConfigCenter.isAnswerImagesStyleEnabled()

    /** 每张卡片的固定倾角（度数） */
    private var imageRotations: FloatArray =
        if (isLegacyStyle) LEGACY_IMAGE_ROTATIONS.copyOf() else floatArrayOf(0f, 0f, 0f)

    /** 图片宽度（onMeasure 中动态计算） */
    private var imageWidthPx: Float = dpToPx(119f) // 默认119dp

    /** 图片高度（onMeasure 中动态计算） */
    private var imageHeightPx: Float = dpToPx(119f) // 默认119dp

    /** 图片间距；旧版为负值，表示相邻图片的重叠宽度 */
    private var imageGapPx: Float = if (isLegacyStyle) -dpToPx(LEGACY_IMAGE_OVERLAP_DP) else dpToPx(IMAGE_GAP_DP)

    /* 图片圆角 */
    private var cornerRadius: Float = dpToPx(CORNER_RADIUS_DP)

    /* 图片边框宽度：新版无边框，旧版保留 2dp 描边 */
    private var borderWidth: Float = if (isLegacyStyle) dpToPx(LEGACY_BORDER_WIDTH_DP) else 0f

    /* 图片边框颜色 */
    private var borderColor: Int = Color.WHITE

    /* 图片阴影参数 */
    private var shadowElevation: Float = dpToPx(4f)


    /**
     * Reused for every card's shadow in dispatchDraw, so no Paint is allocated per frame.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Scratch rect, reset per card to the card bounds centred on the origin before the shadow is
     * drawn.
     */
    private val shadowRect = RectF()

    /**
     * When true, onMeasure grows the view by spaceBufferPx on every side and cancels that growth
     * with negative margins. When false, a fixed 4dp inset is reserved inside the content width
     * instead, and no negative margin is applied.
     */
    private var shadowOverflowEnabled: Boolean = true

    /** 单值平面阴影：Y 方向预偏移 */
    private fun shadowOffsetYPx(): Float =
        DotsCardShadowDrawer.offsetYPx(context.resources.displayMetrics.density)

    /** 单值平面阴影：模糊半径（控制阴影扩散范围） */
    private fun shadowBlurPx(): Float =
        DotsCardShadowDrawer.blurPx(context.resources.displayMetrics.density)

    /** 阴影缓冲区：旋转溢出 + 阴影范围 + 安全余量 */
    private fun spaceBufferPx(): Float {
        // Only the legacy style tilts cards, so only it needs room for rotation overflow.
        val maxAngle = if (isLegacyStyle) LEGACY_MAX_CARD_ROTATION_DEG else 0.0
        // Half the card width times the sine of the largest tilt. Example: density 3, 100px cards,
        // 3° gives 0.0523 × 50 ≈ 2.6px.
        val horizontalOverflow = sin(Math.toRadians(maxAngle)).toFloat() * imageWidthPx / 2f
        val verticalOverflow = shadowBlurPx() + shadowOffsetYPx()
        // Sum of the rotation overflow, the shadow blur plus Y offset from DotsCardShadowDrawer,
        // and 2dp (6px at density 3).
        return horizontalOverflow + verticalOverflow + dpToPx(SPACE_BUFFER_SAFETY_DP)
    }

    /**
     * One container per slot, in slot order. The index here matches imageUrls, shimmerOverlays and
     * imageRotations.
     */
    private val imageContainers = mutableListOf<FrameLayout>()

    /** 图片 URL 列表（用于点击回调） */
    private val imageUrls = mutableListOf<String>()

    /** 图片点击回调 */
    private var onItemClickListener: OnItemClickListener? = null

    /** 流光遮罩视图列表（用于闪烁动画） */
    private val shimmerOverlays = mutableListOf<ShimmerCardOverlay>()

    /** 闪烁动画 */
    private var shimmerAnimator: ValueAnimator? = null

    /** 闪烁进度 [0, 1] */
    private var shimmerProgress = 0f

    /** 等待加载的图片数量 */
    private var pendingImageLoadCount = 0

    /** 是否为草稿持续闪烁模式 */
    private var isPersistShimmer = false

    /** 草稿持续闪烁安全超时，超时后停止闪烁 */
    private val draftPersistTimeoutRunnable = Runnable {
        // Acts only if a persist shimmer is still running. A normal stop or a one-shot shimmer
        // leaves the state untouched.
        if (shimmerAnimator != null && isPersistShimmer) {
            dotsLogger.w(TAG, "persist shimmer timeout(${DRAFT_PERSIST_TIMEOUT_MS}ms), stop")
            stopShimmer()
        }
    }

    /**
     * Degrees applied to the elliptical highlight in ShimmerCardOverlay.onDraw.
     */
    private val shimmerAngle = -35f // 高光扫光角度
    /**
     * Re-read in refreshPlaceholderTheme so a theme change updates both the placeholder fill and
     * the overlay cover.
     */
    private var shimmerCoverColor: Int = DotsThemeUtils.getColorForTheme(context ,R.color.dots_image_loading_background)
    private var shimmerHighlightColor: Int = DotsThemeUtils.getColorForTheme(context,R.color.dots_image_loading_highlight) // 高光颜色
    private val shimmerSweepDuration = 1000L // 单次扫光时长
    private val shimmerFadeInDuration = 100L // 覆盖层渐入时长
    /**
     * 100 + 1000 = 1100ms for a one-shot shimmer.
     */
    private val shimmerTotalDuration = shimmerFadeInDuration + shimmerSweepDuration // 总时长
    /**
     * 1000 / 1100 ≈ 0.909. Progress below this is the sweep phase; progress above it is the cover
     * fade.
     */
    private val sweepRatio = shimmerSweepDuration.toFloat() / shimmerTotalDuration // 扫光阶段占比

    /**
     * Width and height read here are only initial values. onMeasure overwrites them whenever
     * containers exist.
     */
    init {
        // 关闭子 View 的裁剪（支持旋转后的卡片）
        clipChildren = false
        // Cards can be rotated and their shadows extend past the card bounds, so neither children
        // nor padding may clip them.
        clipToPadding = false


        // Attributes, including the skin border colour and shadow radius, are read only when the
        // view is inflated with an AttributeSet.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.OverlappingImageView, defStyleAttr, 0)
            imageWidthPx = typedArray.getDimension(R.styleable.OverlappingImageView_imageWidth, dpToPx(120f)) // 默认120dp
            imageHeightPx = typedArray.getDimension(R.styleable.OverlappingImageView_imageHeight, imageWidthPx) // 默认与宽度相同
            borderColor = SkinResourcesUtils.getSkinColor(R.color.dots_stacked_card_border)
            // Example: the default 12dp radius gives 12 / 3 = 4dp, which lies within the 1dp–8dp
            // clamp.
            val imageShadowRadius = typedArray.getDimension(R.styleable.OverlappingImageView_imageShadowRadius, dpToPx(12f)) // 默认12dp
            // 将阴影半径换算为平面阴影强度
            shadowElevation = (imageShadowRadius / 3f).coerceIn(dpToPx(1f), dpToPx(8f))
            typedArray.recycle()
        }
    }


    /**
     * Rebuilds from scratch each call. Existing views, containers and overlays are dropped, so
     * earlier image loads and tag states are lost.
     */
    private fun rebuildChildren(requestedCount: Int) {
        removeAllViews()
        imageContainers.clear()
        shimmerOverlays.clear()

        // Always creates three containers so the slot positions match for one, two or three
        // images. Extra slots are INVISIBLE rather than GONE, so they still take layout space.
        repeat(MIN_LAYOUT_COUNT) { index ->
            val containerView = createImageContainer(index)
            val initialVisibility = if (index < requestedCount) View.VISIBLE else View.INVISIBLE
            containerView.visibility = initialVisibility
            imageContainers.add(containerView)
            addView(containerView)
        }
        // Listeners must be re-attached because the containers are new instances.
        applyClickListeners()
        requestLayout()
    }

    /**
     * 代码创建图片容器：图片、流光遮罩与角标。
     */
    private fun createImageContainer(index: Int): CardFrameLayout {
        val container = CardFrameLayout(context).apply {
            // Zero-size params are placeholders. onMeasure and onLayout set the real size and
            // position directly.
            layoutParams = FrameLayout.LayoutParams(0, 0)
            // container 自身透明，描边与圆角裁剪由 CardFrameLayout 自管
            background = null
            // Slots beyond the rotation array get 0°. The legacy defaults are -2°, 3° and -3°.
            rotation = imageRotations.getOrElse(index) { 0f }
        }

        // The placeholder and the Fresco rounding use the current cornerRadius.
        // updateContainerRadius re-applies both whenever onMeasure changes the radius.
        val imageView = XYImageView(context).apply {
            id = R.id.dots_multi_image_view
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            hierarchy.setPlaceholderImage(
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(shimmerCoverColor)
                    cornerRadius = this@MultiImageView.cornerRadius
                },
                ScalingUtils.ScaleType.FIT_XY
            )
            hierarchy.setRoundingParams(
                RoundingParams.fromCornersRadius(cornerRadius).apply {
                    setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
                }
            )
        }
        // The add order sets the z-order: image at the bottom, then the shimmer overlay, then the
        // tag on top.
        container.addView(imageView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        val overlay = ShimmerCardOverlay(context).apply {
            visibility = View.GONE
        }
        container.addView(overlay, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // Added in slot order, so overlay i belongs to container i.
        shimmerOverlays.add(overlay)

        // The tag is an 18dp square, inset 10dp from the start and bottom edges of the card.
        val tagSize = dpToPx(TAG_SIZE_DP).roundToInt()
        val tagMargin = dpToPx(TAG_MARGIN_DP).roundToInt()
        container.addView(ImageView(context).apply {
            id = R.id.dots_multi_image_tag
            setImageResource(R.drawable.dots_product_tag)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            visibility = View.GONE
        }, FrameLayout.LayoutParams(tagSize, tagSize).apply {
            gravity = Gravity.START or Gravity.BOTTOM
            marginStart = tagMargin
            bottomMargin = tagMargin
        })
        return container
    }

    /**
     * CardFrameLayout：在 dispatchDraw 中对子节点做「圆角 + 描边」裁剪。
     *
     * 描边以描边色填充外圆角矩形绘制，子节点裁剪到内缩后的圆角矩形内。
     * 描边宽度 [borderWidth]/颜色 [borderColor]/圆角 [cornerRadius] 由 MultiImageView 统一管理，
     * 配置变更时只需 invalidate 自身。
     */
    inner class CardFrameLayout(context: Context) : FrameLayout(context) {
        /**
         * Reused on every draw; only its colour is set per frame, from borderColor.
         */
        private val borderFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        private val outerRect = RectF()
        private val innerRect = RectF()
        private val innerClipPath = Path()

        override fun dispatchDraw(canvas: Canvas) {
            val viewWidth = width.toFloat()
            val viewHeight = height.toFloat()
            // A card that has not been laid out skips the border and clip and draws its children
            // plainly.
            if (viewWidth <= 0 || viewHeight <= 0) {
                super.dispatchDraw(canvas)
                return
            }
            val bw = borderWidth
            // The new style has a border width of 0, so no border fill is drawn and the clip
            // covers the whole card.
            if (bw > 0f) {
                // 用描边色填充外圆角矩形作为描边
                borderFillPaint.color = borderColor
                outerRect.set(0f, 0f, viewWidth, viewHeight)
                canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, borderFillPaint)
            }
            // 内圆以 (cornerRadius - borderWidth) 内缩一圈，让图片贴紧边框内侧并自带圆角
            val innerRadius = (cornerRadius - bw).coerceAtLeast(0f)
            // Example: a 100×100 card with a 6px border and a 20px radius clips children to
            // (6,6)–(94,94) with a 14px radius. The outer 6px ring keeps the border colour.
            innerRect.set(bw, bw, viewWidth - bw, viewHeight - bw)
            innerClipPath.reset()
            innerClipPath.addRoundRect(innerRect, innerRadius, innerRadius, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(innerClipPath)
            super.dispatchDraw(canvas)
            canvas.restore()
        }
    }

    /**
     * Called from every onMeasure pass, as well as on theme refresh. It replaces each image's
     * rounding params and placeholder, then invalidates the card so its border redraws.
     */
    private fun updateContainerRadius() {
        imageContainers.forEach { container ->
            val imageView = container.findViewById<XYImageView>(R.id.dots_multi_image_view) ?: return@forEach
            imageView.hierarchy.setRoundingParams(
                RoundingParams.fromCornersRadius(cornerRadius).apply {
                    setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
                }
            )
            imageView.hierarchy.setPlaceholderImage(
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(shimmerCoverColor)
                    cornerRadius = this@MultiImageView.cornerRadius
                },
                ScalingUtils.ScaleType.FIT_XY
            )
            container.invalidate()
        }
    }

    /**
     * Each click reads imageUrls at click time, so URLs set after the listener was attached are
     * still reported.
     */
    private fun applyClickListeners() {
        imageContainers.forEachIndexed { index, container ->
            container.setOnClickListener { view ->
                val url = imageUrls.getOrElse(index) { "" }
                val imagePositions = getImagePositions()
                // The full URL list is passed, including URLs beyond the three displayed.
                // Positions come only from visible slots that have a URL.
                onItemClickListener?.onItemClick(index, url, view, imageUrls.toList(),imagePositions)
            }
        }
    }

    /**
     * Re-applies the click handlers so they call the new listener. Passing null leaves handlers
     * that do nothing.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.onItemClickListener = listener
        applyClickListeners()
    }

    /**
     * 设置每张卡片的倾角（度数），缺省位置为 0。
     */
    fun setImageRotations(rotations: FloatArray) {
        // Existing cards are rotated at once. Later rebuilds also read this array in
        // createImageContainer.
        imageRotations = rotations
        imageContainers.forEachIndexed { index, container ->
            container.rotation = rotations.getOrElse(index) { 0f }
        }
    }

    /**
     * Re-reads both shimmer colours, then rebuilds the placeholders and redraws the overlays so
     * they use the new colours.
     */
    private fun refreshPlaceholderTheme() {
        shimmerCoverColor = DotsThemeUtils.getColorForTheme(context, R.color.dots_image_loading_background)
        shimmerHighlightColor = DotsThemeUtils.getColorForTheme(context, R.color.dots_image_loading_highlight)
        updateContainerRadius()
        shimmerOverlays.forEach { it.invalidate() }
    }

    /**
     * Lets a day/night or other configuration change recolour the placeholders and shimmer.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshPlaceholderTheme()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Picks up any theme change that happened while the view was detached.
        refreshPlaceholderTheme()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator and removes the pending draft timeout, so neither outlives the window
        // attachment.
        stopShimmer()
    }

    /**
     * 重写 measure 逻辑
     * 根据容器 padding 和 margin 计算内部 View 大小
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no containers, nothing has been set yet, so the view measures as small as the spec
        // allows.
        val imageCount = imageContainers.size
        if (imageCount == 0) {
            setMeasuredDimension(
                resolveSize(0, widthMeasureSpec),
                resolveSize(0, heightMeasureSpec)
            )
            return
        }
        // Never below three, so card width is always computed as if three slots were present.
        val effectiveImageCount = imageCount.coerceAtLeast(MIN_LAYOUT_COUNT)

        val lp = layoutParams as? ViewGroup.MarginLayoutParams
        // Only a negative total is kept. These are the negative margins that
        // applySelfNegativeMargin wrote in an earlier pass, so the buffer added below is taken
        // back out of the content width.
        val selfHorizontalNegativeMargin = ((lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)).coerceAtMost(0)
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Example: spec 360px, no padding, margins -10 each gives a content width of 340px.
        val contentAreaWidth = (
            parentWidth -
                paddingLeft -
                paddingRight +
                selfHorizontalNegativeMargin
            ).toFloat().coerceAtLeast(0f)

        // 计算单张图片宽度（统一基于最大图片数布局，保持 1/2/3 张位置一致）
        val totalGapWidth = (effectiveImageCount - 1) * imageGapPx
        // With the new style at density 3 the gap is 18px, so (340 − 2×18) / 3 ≈ 101.3px per card.
        // With the legacy style the gap is negative, so the cards grow to overlap.
        val calculatedWidth = (contentAreaWidth - totalGapWidth) / effectiveImageCount
        imageWidthPx = calculatedWidth

        // Converted to whole pixels because measured sizes and margins are integers.
        val spaceBuffer = if (shadowOverflowEnabled) spaceBufferPx().toInt() else 0
        // When overflow is off, a 4dp inset is kept on each side so shadows stay inside bounds a
        // parent may clip.
        val horizontalContentInset = if (shadowOverflowEnabled) 0 else shadowInsetPx().toInt()
        val usableWidth = (contentAreaWidth - horizontalContentInset * 2).coerceAtLeast(0f)
        val usableCalculatedWidth = (usableWidth - totalGapWidth) / effectiveImageCount
        imageWidthPx = usableCalculatedWidth

        // With the config flag, cards are 3:4 portrait. Example: 100px wide gives 133.3px tall.
        // Otherwise cards are square.
        imageHeightPx =
            if (RebekaDotsConfigCenter.isIndependentMediaComponentExperienceEnabled())
                imageWidthPx * 4f / 3
            else
                imageWidthPx

        // Legacy radius scales with width (100px gives 20px). The new style uses a fixed 16dp.
        cornerRadius = if (isLegacyStyle) imageWidthPx * LEGACY_CORNER_RADIUS_RATIO else dpToPx(CORNER_RADIUS_DP)
        // 同步更新每个 container 上的 Fresco 圆角参数
        updateContainerRadius()

        // 测量每个子 View
        val childWidthSpec = MeasureSpec.makeMeasureSpec(imageWidthPx.toInt(), MeasureSpec.EXACTLY)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(imageHeightPx.toInt(), MeasureSpec.EXACTLY)

        // Every child is a card container, so each gets the same exact card size.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(childWidthSpec, childHeightSpec)
        }

        // 计算容器总大小
        val totalWidth =
            paddingLeft + paddingRight + usableWidth.toInt() + spaceBuffer * 2 + horizontalContentInset * 2
        // The horizontal inset is also added vertically, so a clipped parent has room for shadows
        // above and below.
        val totalHeight =
            paddingTop + paddingBottom + imageHeightPx.toInt() + spaceBuffer * 2 + horizontalContentInset * 2
        // Sizes are forced, not resolved against the spec. The buffer on each side is then
        // cancelled by the negative margins set next.
        setMeasuredDimension(totalWidth, totalHeight)
        // The margins are written straight into the params object. No new layout is requested
        // here, so they take effect the next time the parent lays this view out.
        applySelfNegativeMargin(spaceBuffer)
    }

    /**
     * 在 onLayout 中布局子 View：水平、垂直居中排列
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Nothing has been set yet, so there is nothing to place.
        val imageCount = imageContainers.size
        if (imageCount == 0) return

        // 每张图片的实际大小
        val childWidth = imageWidthPx.toInt()
        val childHeight = imageHeightPx.toInt()

        // Width of the three-slot row. The legacy negative gap makes the row narrower than three
        // cards laid side by side.
        val contentWidth = (imageCount * imageWidthPx + (imageCount - 1) * imageGapPx).toInt()
        // The row is centred within the measured width, which includes the shadow buffer or inset,
        // so the extra space splits evenly on both sides.
        val startX = paddingLeft + (measuredWidth - paddingLeft - paddingRight - contentWidth) / 2
        val startY = paddingTop + (measuredHeight - paddingTop - paddingBottom - childHeight) / 2

        // 每个 child 占一个 (childWidth + imageGap) 的槽位；不可见的 child 仍参与布局以保留槽位
        imageContainers.forEachIndexed { index, container ->
            val childLeft = (index * (imageWidthPx + imageGapPx)).toInt() + startX
            // Example: 100px cards with an 18px gap start slots 0, 1 and 2 at startX + 0, 118 and
            // 236.
            container.layout(
                childLeft,
                startY,
                childLeft + childWidth,
                startY + childHeight
            )
        }
    }

    /**
     * 获取可见且有对应 URL 的图片容器在屏幕上的中心位置与尺寸
     */
    fun getImagePositions(): List<ImagePositionInfo> {
        // Entries appear in slot order but skip slots without a URL or not VISIBLE, so a list
        // index may not match a slot index.
        val positions = mutableListOf<ImagePositionInfo>()
        val location = IntArray(2)
        imageContainers.forEachIndexed { index, container ->
            if (index >= imageUrls.size || container.visibility != View.VISIBLE) return@forEachIndexed
            // Screen coordinates come from the container's current on-screen location.
            container.getLocationOnScreen(location)
            // Each entry records the card centre, plus the card's unrotated width and height.
            val posX = location[0] + container.width / 2
            val posY = location[1] + container.height / 2
            positions.add(
                ImagePositionInfo(
                    posX, posY,
                    container.width,
                    container.height
                )
            )
        }
        return positions
    }

    /**
     * 获取所有图片 View（供外部访问）
     */
    fun getImageViews(): List<XYImageView> {
        // Holds only the cards whose image view is found by its id.
        val result = mutableListOf<XYImageView>()
        for (container in imageContainers) {
            container.findViewById<XYImageView>(R.id.dots_multi_image_view)?.let { result.add(it) }
        }
        return result
    }

    /**
     * 获取目标 View（供外部动画使用）
     */
    fun getImageView(index: Int): XYImageView? {
        // Returns null for an index outside the current containers.
        return imageContainers.getOrNull(index)?.findViewById(R.id.dots_multi_image_view)
    }

    fun getImageContainer(index: Int): FrameLayout? {
        return imageContainers.getOrNull(index)
    }

    /**
     * 获取所有图片容器（供外部动画使用）
     */
    fun getImageContainers(): List<FrameLayout> {
        // The list is a copy, but the container views in it are the live children.
        return imageContainers.toList() // 返回副本，避免外部修改
    }

    private fun startShimmer(persist: Boolean = false) {
        // Cancels any running shimmer and draft timeout first. This also sets
        // pendingImageLoadCount back to 0, which is why callers set that count afterwards.
        stopShimmer()
        // Re-reads colours so each shimmer starts with the current theme.
        refreshPlaceholderTheme()

        shimmerProgress = 0f
        isPersistShimmer = persist

        shimmerOverlays.forEach { it.visibility = View.VISIBLE }

        // Persist mode animates only through the sweep phase, so the fade branch in onDraw is
        // never reached and the cover stays opaque.
        val endProgress = if (persist) sweepRatio else 1f
        val duration = if (persist) shimmerSweepDuration else shimmerTotalDuration

        shimmerAnimator = ValueAnimator.ofFloat(0f, endProgress).apply {
            this.duration = duration
            // Persist mode loops until stopShimmer runs. A one-shot shimmer runs once over 1100ms.
            repeatCount = if (persist) ValueAnimator.INFINITE else 0
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                shimmerProgress = anim.animatedValue as Float
                shimmerOverlays.forEach { if (it.visibility == View.VISIBLE) it.invalidate() }
            }
            // Only a one-shot shimmer hides its overlays on its own. Persist mode relies on
            // stopShimmer.
            if (!persist) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        shimmerOverlays.forEach { it.visibility = View.GONE }
                    }
                })
            }
            start()
        }
    }

    internal fun stopShimmer() {
        // Removes the draft timeout so it cannot fire after a new state has been set.
        removeCallbacks(draftPersistTimeoutRunnable)
        shimmerAnimator?.cancel()
        shimmerAnimator = null
        isPersistShimmer = false
        // Clearing the count means any later load callback finds 0 and simply calls stopShimmer
        // again.
        pendingImageLoadCount = 0
        shimmerOverlays.forEach { it.visibility = View.GONE }
    }

    /**
     * Rebuilds three visible cards and runs one non-persist sweep followed by the fade.
     */
    fun startShimmerForTest() {
        rebuildChildren(MIN_LAYOUT_COUNT)
        startShimmer()
    }

    /**
     * Reads shimmerProgress, the colours, cornerRadius and borderWidth from the enclosing view on
     * every draw, so one animator drives all overlays.
     */
    inner class ShimmerCardOverlay(context: Context) : View(context) {
        private val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        private val lightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val clipPath = Path()
        private val clipRect = RectF()

        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            if (w <= 0 || h <= 0) return

            // Uses the same inner radius as CardFrameLayout's clip, so the cover matches the
            // rounded image edge.
            val radius = (cornerRadius - borderWidth).coerceAtLeast(0f)
            clipPath.reset()
            clipRect.set(0f, 0f, w, h)
            clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(clipPath)

            val progress = shimmerProgress
            // Example: progress 0.4545 falls in the sweep phase with p = 0.5, placing the
            // highlight at mid-height.
            if (progress <= sweepRatio) {
                // Rescales the sweep phase to 0–1, so the highlight travels from the top edge (0)
                // to the bottom edge (1).
                val p = progress / sweepRatio
                coverPaint.color = shimmerCoverColor
                coverPaint.shader = null
                coverPaint.alpha = 255
                canvas.drawRect(0f, 0f, w, h, coverPaint)

                // The gradient radius is w, fading from the highlight colour to fully transparent
                // at its edge.
                val lightRadius = w * 2f
                val lightShader = RadialGradient(
                    0f, 0f,
                    lightRadius / 2f,
                    intArrayOf(shimmerHighlightColor, Color.argb(0, 255, 255, 255)),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
                lightPaint.shader = lightShader
                canvas.save()
                // Translate, then rotate, then scale. The vertical squash is therefore applied
                // along the rotated axes, tilting the ellipse by shimmerAngle.
                canvas.translate(w / 2f, h * p)
                canvas.rotate(shimmerAngle)
                // The y-factor h·0.5 / 2w turns the radius-w circle into an ellipse w wide and h/4
                // tall, measured as radii.
                canvas.scale(1f, h * 0.5f / lightRadius)
                canvas.drawCircle(0f, 0f, lightRadius / 2f, lightPaint)
                canvas.restore()
            } else {
                // Example: progress 0.9545 gives fadeProgress 0.5, so the cover alpha is 127.
                val fadeProgress = (progress - sweepRatio) / (1f - sweepRatio)
                // The cover goes from opaque to transparent over the final 100ms, revealing the
                // image.
                val alpha = ((1f - fadeProgress) * 255).toInt().coerceIn(0, 255)
                coverPaint.color = shimmerCoverColor
                coverPaint.shader = null
                coverPaint.alpha = alpha
                canvas.drawRect(0f, 0f, w, h, coverPaint)
            }
            canvas.restore()
        }
    }

    /**
     * 绘制阴影 + 图片。
     *
     * 先在半透明图层中按每张卡片的位置与旋转绘制阴影，再绘制子卡片：
     *   save() → translate(中心) → rotate(角度) → drawShadow → restore()
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Shadows are drawn before the children, so the cards always paint over them.
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()


        if (viewWidth <= 0 || viewHeight <= 0) {
            super.dispatchDraw(canvas)
            return
        }

        // Only laid-out, VISIBLE cards get a shadow, so empty slots leave no shadow behind.
        val visibleChildren = imageContainers.filter {
            it.visibility == View.VISIBLE && it.width > 0 && it.height > 0
        }
        if (visibleChildren.isEmpty()) {
            super.dispatchDraw(canvas)
            return
        }

        val density = context.resources.displayMetrics.density
        // All shadows share one layer composited at alpha 180, so overlapping legacy shadows do
        // not darken more where they stack.
        val layer = canvas.saveLayerAlpha(
            0f,
            0f,
            viewWidth,
            viewHeight,
            MULTI_CARD_SHADOW_LAYER_ALPHA
        )

        // Each shadow follows its card's layout centre and rotation, so a tilted card gets a
        // matching tilted shadow.
        visibleChildren.forEach { child ->
            val cw = child.width.toFloat()
            val ch = child.height.toFloat()
            canvas.save()
            // 1) 平移到 child 中心
            canvas.translate(child.left.toFloat() + cw / 2f, child.top.toFloat() + ch / 2f)
            // 2) 旋转（阴影会跟着旋转）
            canvas.rotate(child.rotation)
            // 3) 绘制平面阴影
            shadowRect.set(-cw / 2f, -ch / 2f, cw / 2f, ch / 2f)
            // Uses the same corner radius as the card so the shadow outline matches the card
            // shape.
            DotsCardShadowDrawer.draw(canvas, shadowPaint, shadowRect, cornerRadius, density, 1)

            canvas.restore()
        }

        // Restores the canvas to its state before the layer, which composites all shadows before
        // the children draw.
        canvas.restoreToCount(layer)
        super.dispatchDraw(canvas)
    }

    // ─────────────────────────────────────────────────────────────────
    // 图片配置流程（多重载）
    // ─────────────────────────────────────────────────────────────────

    /**
     * 设置图片 URL 列表。
     *
     * 完整流程：
     * 1. [totalImageCount] = [urls].size（记录接口返回原始总数）
     * 2. 只取前最多 [MAX_DISPLAY_COUNT] 张进行显示
     * 3. 重建卡片容器并启动持续闪烁，全部图片加载完成或失败后停止
     *
     * 如需显示角标，可在业务侧自行使用[setTagVisible]
     *
     * @param urls      图片列表
     * @param imageSize 请求图片尺寸，默认300
     */
    fun setImageUrls(
        urls: List<String>,
        imageSize: Int = 300
    ) {
        // Recorded before the empty check, so an empty list updates the count but leaves the
        // previous cards untouched.
        totalImageCount = urls.size
        if (urls.isEmpty()) return

        // Only the first three URLs get a card. Example: five URLs gives three cards, while
        // imageUrls keeps all five.
        val displayCount = urls.take(MAX_DISPLAY_COUNT)
        imageUrls.clear()
        imageUrls.addAll(urls)

        // Rebuilding replaces the image views, so the load callbacks below attach to fresh cards.
        rebuildChildren(displayCount.size)

        // A draft timeout posted earlier is removed here. URL loading has no timeout, so this
        // shimmer ends through the load callbacks or detach.
        startShimmer(persist = true)
        // Set after startShimmer, which resets the count, so the shimmer stops only after every
        // displayed image has loaded or failed.
        pendingImageLoadCount = displayCount.size

        displayCount.forEachIndexed { index, url ->
            val imageView = getImageView(index) ?: return@forEachIndexed
            // Success and failure both count as done, so a failed image still lets the shimmer
            // finish.
            val controllerListener = buildControllerListener {
                setFinalImageSetCallback { _, _, _ ->
                    onSingleImageLoadDone()
                }
                setFailureCallback { _, _ ->
                    onSingleImageLoadDone()
                }
            }
            // Each image requests imageSize × imageSize, whatever card size onMeasure computes.
            imageView.loadImageToView(
                url = url,
                width = imageSize,
                height = imageSize,
                listener = controllerListener
            )
        }
    }

    /**
     * 设置图片 drawable 资源 ID 列表。
     *
     * 直接从 Android 资源设置图片，无需加载网络 URL。
     * 完整流程：
     * 1. [totalImageCount]  = [resIds].size（记录接口返回原始总数）
     * 2. 只取前最多 [MAX_DISPLAY_COUNT] 张进行显示
     * 3. 重建卡片容器并直接设置图片资源
     *
     * @param resIds 图片 drawable 资源 ID 列表
     */
    fun setImageResources(resIds: List<Int>) {
        // Recorded before the empty check, so an empty list updates the count but leaves the
        // previous cards untouched.
        totalImageCount = resIds.size
        if (resIds.isEmpty()) return

        val displayedResIds = resIds.take(MAX_DISPLAY_COUNT)
        imageUrls.clear()
        // Resource ids are stored as strings, so click callbacks report the id text in place of a
        // URL.
        imageUrls.addAll(resIds.map { it.toString() })

        // No shimmer is started here because resources are set directly, with no load to wait for.
        rebuildChildren(displayedResIds.size)
        displayedResIds.forEachIndexed { index, resId ->
            getImageView(index)?.setImageResource(resId)
        }
    }

    /**
     * 切换到草稿持续闪烁模式。
     * 按传入数量渲染占位卡片并启动循环扫光动画，超过 [DRAFT_PERSIST_TIMEOUT_MS] 后自动停止。
     *
     * @param count 占位卡片数量（小于等于 0 时直接 return），最大截断为 [MAX_DISPLAY_COUNT]
     */
    fun setDraftPlaceholders(count: Int) {
        if (count <= 0) return

        // Example: a count of 5 shows 3 placeholder cards.
        val displayCount = count.coerceAtMost(MAX_DISPLAY_COUNT)
        // 重置接收计数与 URL 列表
        totalImageCount = 0
        // With the URL list cleared, clicks report an empty URL and getImagePositions returns an
        // empty list.
        imageUrls.clear()

        rebuildChildren(displayCount)

        // 重置待加载计数并启动循环扫光
        pendingImageLoadCount = 0
        // Persist mode loops the sweep with an opaque cover until the timeout or an explicit stop.
        startShimmer(persist = true)
        removeCallbacks(draftPersistTimeoutRunnable)
        // Posted after startShimmer, because startShimmer's stopShimmer call would otherwise
        // remove it.
        postDelayed(draftPersistTimeoutRunnable, DRAFT_PERSIST_TIMEOUT_MS)
        dotsLogger.d(TAG, "setDraftPlaceholders: count=$displayCount, enter persist shimmer")
    }

    /**
     * 图片加载完成或失败后，减少计数；
     * 全部加载完毕后停止流光等待动画。
     */
    internal fun onSingleImageLoadDone() {
        // Clamped at 0 so callbacks that arrive after a stop, when the count is already 0, never
        // make it negative.
        pendingImageLoadCount = (pendingImageLoadCount - 1).coerceAtLeast(0)
        if (pendingImageLoadCount == 0) {
            dotsLogger.d(TAG, "onSingleImageLoadDone: all images loaded, stop shimmer")
            stopShimmer()
        }
    }

    /**
     * An index with no container does nothing. Hidden tags are GONE, not INVISIBLE.
     */
    fun setTagVisible(index: Int, visible: Boolean) {
        imageContainers.getOrNull(index)?.findViewById<View>(R.id.dots_multi_image_tag)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Applies to all three slots, including invisible ones.
     */
    fun setAllTagsVisible(visible: Boolean) {
        imageContainers.forEachIndexed { index, _ -> setTagVisible(index, visible) }
    }

    /**
     * Ignores repeated values so an unchanged setting causes no relayout.
     */
    fun setShadowOverflowEnabled(enabled: Boolean) {
        if (shadowOverflowEnabled == enabled) return
        shadowOverflowEnabled = enabled
        requestLayout()
    }

    /**
     * Sets all four margins to -spaceBuffer, so the buffer added to the measured size extends
     * outward rather than shifting layout. Any margins the caller set are replaced.
     */
    private fun applySelfNegativeMargin(spaceBuffer: Int) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val margin = -spaceBuffer
        val horizontalMargin = if (spaceBuffer > 0) margin else 0
        val verticalMargin = if (spaceBuffer > 0) margin else 0
        // With no buffer and no negative margins, the caller's margins are left as they are.
        if (spaceBuffer <= 0 &&
            params.leftMargin >= 0 &&
            params.topMargin >= 0 &&
            params.rightMargin >= 0 &&
            params.bottomMargin >= 0
        ) {
            return
        }
        // Skips the write when the margins already match, so repeated measure passes make no
        // change.
        if (params.leftMargin == horizontalMargin &&
            params.topMargin == verticalMargin &&
            params.rightMargin == horizontalMargin &&
            params.bottomMargin == verticalMargin
        ) {
            return
        }
        // Reached with no buffer but some negative margin, this sets all four margins to 0.
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
    }

    /**
     * 4dp, used only when shadow overflow is disabled.
     */
    private fun shadowInsetPx(): Float = dpToPx(SHADOW_INSET_FOR_CLIPPED_PARENT_DP)

    /**
     * dp转换为px
     */
    private fun dpToPx(dp: Float): Float {
        // Converts using the display density. Example: 16dp at density 3 is 48px.
        return dp * context.resources.displayMetrics.density
    }

    /**
     * 多图事件监听器
     */
    fun interface OnItemClickListener {
        /**
         * position is the slot index, and positionInfos lists visible slots that have a URL.
         */
        fun onItemClick(
            position: Int,
            url: String,
            view: View,
            imageUrls: List<String>,
            positionInfos: List<ImagePositionInfo>
        )
    }

    companion object {
        private const val TAG = "MultiImageView"
        private const val LEGACY_CORNER_RADIUS_RATIO = 0.2f
        private const val CORNER_RADIUS_DP = 16f
        private const val LEGACY_BORDER_WIDTH_DP = 2f
        /**
         * Used as a negative gap in the legacy style, so neighbouring cards overlap by this
         * amount.
         */
        private const val LEGACY_IMAGE_OVERLAP_DP = 2.67f
        private const val LEGACY_MAX_CARD_ROTATION_DEG = 3.0
        private const val IMAGE_GAP_DP = 6f
        private const val SHADOW_INSET_FOR_CLIPPED_PARENT_DP = 4f
        private const val SPACE_BUFFER_SAFETY_DP = 2f
        /**
         * Copied per view, so changing one view's rotations never alters these defaults.
         */
        private val LEGACY_IMAGE_ROTATIONS = floatArrayOf(-2f, 3f, -3f)
        private const val TAG_SIZE_DP = 18f
        private const val TAG_MARGIN_DP = 10f
        private const val MAX_DISPLAY_COUNT = 3
        // 草稿持续闪烁的兜底超时
        private const val DRAFT_PERSIST_TIMEOUT_MS = 30_000L
        // 布局时至少按该数量计算卡片槽位
        private const val MIN_LAYOUT_COUNT = 3
        /**
         * Alpha out of 255 (about 71%) for the combined shadow layer.
         */
        private const val MULTI_CARD_SHADOW_LAYER_ALPHA = 180
    }
}
