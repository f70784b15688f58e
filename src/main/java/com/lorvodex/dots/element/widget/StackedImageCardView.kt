/*
 * Shows up to three images as a stack of tilted, rounded cards, with painted shadows and a blurred
 * count badge. setImageUrls and setImageResources store the list and total, then rebuild all three
 * card containers plus the badge. They hide the back cards that have no image, load the images
 * front-first, refresh the badge and rebind the click. onMeasure and onLayout scale the
 * design-canvas coordinates in cardConfigs to the available size, and dispatchDraw replaces
 * default child drawing to paint each card's shadow. cardContainers is held back-to-front while
 * the public getters index front-first, so setTotalCount only shows after a set call has built the
 * badge.
 */
package com.lorvodex.dots.element.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.facebook.drawee.drawable.ScalingUtils
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.blurview.OptimizedShapeBlurView
import com.lorvodex.redview.extension.loadImageToView
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import kotlin.math.roundToInt

/**
 * 多卡片堆叠展示 View。
 *
 * - 设计稿画布：140×158，最多 3 张卡片
 * - 根据外部选择显示 1~3 张卡片，从前往后依次叠加
 * - 卡片总数 ≥3 时，右下角显示数量标签
 */
class StackedImageCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 默认值
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    companion object {
        /** Canvas 像素空间 */
        private const val CANVAS_W = 140f
        /**
         * Together with CANVAS_W these are design-canvas units: onMeasure and onLayout divide the
         * available size, after padding and the overflow margin, by them to get the per-axis scale
         * applied to every CardConfig.
         */
        private const val CANVAS_H = 158f

        /** 卡片尺寸 (dp) */
        private const val DEF_CARD_WIDTH = 140f
        private const val DEF_CARD_HEIGHT = 158f
        private const val DEF_CORNER_RADIUS = 22f
        private const val DEF_IMAGE_PADDING = 2.5f
        private const val DEF_CARD_ELEVATION = 3f

        /** 数量标签尺寸 (dp) */
        private const val DEF_LABEL_TEXT_SIZE = 10f
        private const val DEF_LABEL_STROKE_WIDTH = 0.5f
        private val DEF_LABEL_PAD_H = 6f
        private val DEF_LABEL_PAD_V = 3f
        private const val DEF_LABEL_MARGIN = 12f

        /** 数量标签文字颜色 */
        private const val DEF_LABEL_TEXT_COLOR = Color.WHITE

        /** 数量标签背景色与描边色 */
        private val DEF_LABEL_BG_COLOR = Color.argb(153, 20, 20, 20)
        private val DEF_LABEL_STROKE_COLOR = Color.argb(51, 255, 255, 255)

        /** 阴影扩展上限 (dp) */
        private const val SHADOW_MAX_EXPAND_DP = 5f

        /** 阴影下方扩展系数，模拟斜上方光源 */
        private const val SHADOW_BOTTOM_EXPAND_RATIO = 1.4f


        /** 阴影最大透明度（最内层），越往外越淡 */
        private const val SHADOW_BASE_ALPHA = 3


        /** 四周额外留白 (dp) */
        private const val CONTENT_OVERFLOW_PADDING = 12f
    }

    /**
     * Position and side length of one card in design-canvas units, scaled per axis at layout;
     * imageAlpha is applied to the inner image only, rotation to the whole container around its
     * centre.
     */
    data class CardConfig(
        val left: Float,
        val top: Float,
        val size: Float,
        val imageAlpha: Float = 1f,
        val rotation: Float = 0f
    )

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 可配置属性
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private var cardWidthPx: Float = 140f.dpToPx()
    /**
     * These defaults are converted with the display density and replaced in init by any matching
     * styled attribute; cardWidthPx and cardHeightPx set only the natural measured size, and card
     * size follows from the scale.
     */
    private var cardHeightPx: Float = 158f.dpToPx()
    private var cardCornerRadius: Float = 22f.dpToPx()
    /**
     * The image is inset by this amount, so the container's background shows through the gap as a
     * border.
     */
    private var imagePadding: Float = 2.5f.dpToPx()
    private var cardElevationPx: Float = 3f.dpToPx()

    private var labelTextSizePx: Float = 10f.dpToPx()
    private var labelTextColor: Int = DEF_LABEL_TEXT_COLOR
    private var labelBgColor: Int = DEF_LABEL_BG_COLOR
    private var labelStrokeColor: Int = DEF_LABEL_STROKE_COLOR
    private var labelStrokeWidthPx: Float = 0.5f.dpToPx()
    private var labelPadHPx: Float = 6f.dpToPx()
    private var labelPadVPx: Float = 3f.dpToPx()
    private var labelMarginPx: Float = 12f.dpToPx()

    init {
        // 允许子视图绘制到 padding 区域
        clipChildren = false
        clipToPadding = false

        attrs?.let {
            // Each read falls back to the value already held, so absent attributes keep the
            // density-scaled defaults; the typed array is recycled after the last read.
            val a = context.obtainStyledAttributes(it, R.styleable.StackedImageCardView, defStyleAttr, 0)
            cardWidthPx = a.getDimension(R.styleable.StackedImageCardView_cardWidth, cardWidthPx)
            cardHeightPx = a.getDimension(R.styleable.StackedImageCardView_cardHeight, cardHeightPx)
            cardCornerRadius = a.getDimension(R.styleable.StackedImageCardView_cardCornerRadius, cardCornerRadius)
            imagePadding = a.getDimension(R.styleable.StackedImageCardView_cardImagePadding, imagePadding)
            cardElevationPx = a.getDimension(R.styleable.StackedImageCardView_cardElevation, cardElevationPx)
            labelTextSizePx = a.getDimension(R.styleable.StackedImageCardView_labelTextSize, labelTextSizePx)
            labelTextColor = a.getColor(R.styleable.StackedImageCardView_labelTextColor, labelTextColor)
            labelBgColor = a.getColor(R.styleable.StackedImageCardView_labelBackgroundColor, labelBgColor)
            labelStrokeColor = a.getColor(R.styleable.StackedImageCardView_labelStrokeColor, labelStrokeColor)
            labelStrokeWidthPx = a.getDimension(R.styleable.StackedImageCardView_labelStrokeWidth, labelStrokeWidthPx)
            labelPadHPx = a.getDimension(R.styleable.StackedImageCardView_labelPaddingHorizontal, labelPadHPx)
            labelPadVPx = a.getDimension(R.styleable.StackedImageCardView_labelPaddingVertical, labelPadVPx)
            labelMarginPx = a.getDimension(R.styleable.StackedImageCardView_labelMargin, labelMarginPx)
            a.recycle()
        }
    }

    /**
     * Margin on every side, added to the natural size and subtracted before scaling, leaving room
     * for shadows, rotated corners and the negative offsets of the back cards.
     */
    private val extraPaddingPx: Float = CONTENT_OVERFLOW_PADDING.dpToPx()

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 公开回调
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    fun interface OnCardClickListener {
        // Receives a copy of the stored list, URLs or resource IDs as strings, and the front
        // card's container.
        fun onCardClick(urls: List<String>, view: View)
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 内部状态
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private val currentUrls = mutableListOf<String>()
    /**
     * Drives the badge and may exceed the number of shown cards; it comes from the list size, the
     * totalImageCount argument or setTotalCount.
     */
    private var totalImageCount: Int = 0
    private var onCardClickListener: OnCardClickListener? = null

    /**
     * Back to front: index 0 is added first and so drawn underneath (alpha 0.2, tilted 3°), index
     * 2 is the opaque untilted front card, whose bottom 43 + 115 = 158 meets CANVAS_H exactly.
     */
    private val cardConfigs = listOf(
        CardConfig(left = 16.18f, top = -0.86f, size = 115f, imageAlpha = 0.2f, rotation = 3f),
        CardConfig(left = -0.67f, top = 18.00f, size = 115f, imageAlpha = 0.5f, rotation = -6f),
        CardConfig(left = 13.00f, top = 43.00f, size = 115f, imageAlpha = 1.0f, rotation = 0f),
    )

    /**
     * Visible cards, 0 to 3; the first 3 − displayCount containers are gone.
     */
    private var displayCount: Int = 0

    /**
     * Child order, back to front, with indices matching cardConfigs; either empty before the first
     * set call or three entries.
     */
    private val cardContainers: MutableList<FrameLayout> = mutableListOf()
    private var countLabelContainer: FrameLayout? = null
    private var countLabelText: TextTokenCustomView? = null

    /** 阴影叠加层数 */
    private val shadowLayers = 4
    /**
     * Reused for every shadow layer with only its colour changing, and shadowRect is reused too,
     * so drawing allocates no paint or rect per frame.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val shadowRect = RectF()

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 点击监听代理：将第三层（前卡）的点击分发给外部
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private fun bindContainerClick() {
        // The listener sits on this whole view, so a tap anywhere in the stack, margin included,
        // reports the front card.
        if (onCardClickListener != null) {
            setOnClickListener {
                // Null only before any children exist; after an empty list the three containers
                // still exist, so the hidden front container is reported.
                val topCard = getCardContainer(0) ?: return@setOnClickListener
                onCardClickListener?.onCardClick(currentUrls.toList(), topCard)
            }
        } else {
            // View.setOnClickListener marks the view clickable even when given null, hence the
            // explicit reset.
            setOnClickListener(null)
            isClickable = false
        }
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 构建卡片容器
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private fun createCardContainer(index: Int): FrameLayout {
        // index must be 0 to 2; it selects geometry, alpha and tilt from cardConfigs.
        val config = cardConfigs[index]

        return FrameLayout(context).apply {
            layoutParams = LayoutParams(0, 0) // 尺寸由 onMeasure/onLayout 动态管理

            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Read from the skin when the container is built, so a colour change reaches
                // existing cards only on the next rebuild.
                setColor(getBorderColor())
                this.cornerRadius = cardCornerRadius
            }

            // 设置圆角 outline，容器本身不裁剪
            outlineProvider = roundRectOutline(cardCornerRadius)
            // The background drawable is already rounded, so the container needs no clipping; its
            // image does the clipping instead.
            clipToOutline = false

            rotation = config.rotation

            // 构建 XYImageView 并 inset 到 padding，图片自身也裁圆角
            val innerRadius = (cardCornerRadius - imagePadding).coerceAtLeast(0f)
            val image = XYImageView(context).apply {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                outlineProvider = roundRectOutline(innerRadius)
                clipToOutline = true
                // Only the image fades, so translucent back cards still show a solid border.
                alpha = config.imageAlpha
            }

            val imgParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                // Margins are whole pixels, so the inset is rounded while innerRadius uses the
                // unrounded padding.
                val p = imagePadding.roundToInt()
                setMargins(p, p, p, p)
            }
            addView(image, imgParams)
        }
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 构建数量标签 BlurView
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private fun createCountLabel(): FrameLayout {
        // A 100dp radius is shared by the blur layer and the badge outline and is larger than the
        // badge is tall.
        val cornerRadius = 100f.dpToPx()

        val blur = OptimizedShapeBlurView(context, null).apply {
            setBlurRadius(8f)
            setOverlayColor(labelBgColor)
            apply(
                OptimizedShapeBlurView.newBuilder(context)
                    .setCornerRadius(cornerRadius)
                    .setBlurRadius2(labelStrokeWidthPx)
                    .setColor(ColorStateList.valueOf(labelStrokeColor))
            )
        }

        // Reassigned on every rebuild; getCountLabelView returns the text view of the current
        // badge.
        countLabelText = TextTokenCustomView(context).apply {
            setFontToken("Caption/C3")
            setTextColor(labelTextColor)
            gravity = Gravity.CENTER
            setPadding(
                labelPadHPx.roundToInt(), labelPadVPx.roundToInt(),
                labelPadHPx.roundToInt(), labelPadVPx.roundToInt()
            )
        }

        return FrameLayout(context).apply {
            outlineProvider = roundRectOutline(cornerRadius)
            clipToOutline = true

            // Starts hidden; updateCountLabel decides visibility once the count is known.
            visibility = View.GONE
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // The blur layer fills the badge's height behind the centred text; onMeasure sizes the
            // badge to the text.
            addView(blur, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            val textLp =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
            addView(countLabelText, textLp)
        }
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 重建所有子视图（控制数量 / 隐藏底层）
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private fun rebuildChildren(displayCount: Int) {
        // Rebuilds from scratch on every set call, discarding the old image views and badge.
        removeAllViews()
        cardContainers.clear()
        this.displayCount = displayCount

        // Example: two URLs give hiddenCount 1, so container 0 is gone and 1 and 2 show; an empty
        // list gives 3 and hides them all.
        val hiddenCount = cardConfigs.size - displayCount

        // All three containers are always created so indices stay aligned with cardConfigs and
        // with getCardContainer's reversed mapping.
        for (i in cardConfigs.indices) {
            val container = createCardContainer(i)
            if (i < hiddenCount) {
                container.isGone = true
            }
            cardContainers.add(container)
            addView(container)
        }

        val label = createCountLabel()
        // Added last, so the badge follows every card in child order and in dispatchDraw.
        addView(label)
        countLabelContainer = label

        requestLayout()
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private fun updateCountLabel() {
        // Returns early before the first rebuild, so a count set earlier is not shown until a set
        // call, which also overwrites it.
        val label = countLabelContainer ?: return
        // The threshold is on the total, not on shown cards: setImageResources with 2 IDs and
        // total 5 still shows the badge.
        if (totalImageCount >= 3) {
            val text = label.context.getString(R.string.stacked_image_count_label)
            countLabelText?.text = String.format(text, totalImageCount)
            label.isVisible = true
        } else {
            label.isGone = true
        }
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    override fun dispatchDraw(canvas: Canvas) {
        // 阴影最大扩展距离
        val maxExpand = SHADOW_MAX_EXPAND_DP.dpToPx()
        // Only the containers and the badge are drawn, in child order; each visible card is
        // preceded by its own shadow, so the shadow lies over cards behind but under the card
        // itself.
        for (container in cardContainers) {
            if (!container.isVisible) {
                continue
            }
            val w = container.width.toFloat()
            val h = container.height.toFloat()
            // Before first layout there is no size to shadow, so the card is drawn plain.
            if (w <= 0 || h <= 0) {
                drawChild(canvas, container, drawingTime)
                continue
            }
            canvas.save()
            // 以卡片中心为原点
            canvas.translate(container.left.toFloat() + w / 2, container.top.toFloat() + h / 2)
            // View rotation pivots on the centre by default, so rotating about the centre here
            // tilts the shadow with the card.
            canvas.rotate(container.rotation)

            for (i in 1..shadowLayers) {
                // With 4 layers and 5dp maximum, layers reach 1.25, 2.5, 3.75 and 5dp; they
                // overlap, so the inner area collects every layer and is darkest.
                val exp = maxExpand * i / shadowLayers
                // 最内层(i=1)透明度最高，向外逐层递减
                val alpha = SHADOW_BASE_ALPHA * (shadowLayers - i + 1) / shadowLayers
                // Integer division gives alphas 3, 2, 1 and 0 out of 255 for layers 1 to 4.
                shadowPaint.color = Color.argb(alpha, 20, 20, 20)

                // 底边扩散更大，模拟斜上方光源
                val bottomExp = exp * SHADOW_BOTTOM_EXPAND_RATIO
                // The outermost layer's bottom edge reaches 5 × 1.4 = 7dp against 5dp on the other
                // sides.
                shadowRect.set(
                    -w / 2 - exp,
                    -h / 2 - exp,
                    w / 2 + exp,
                    h / 2 + bottomExp
                )

                // 阴影圆角随扩展距离增大
                val bgRadius = cardCornerRadius + exp
                // Example: the default 22dp corner grows to 27dp on the outermost layer.
                canvas.drawRoundRect(shadowRect, bgRadius, bgRadius, shadowPaint)
            }
            // Restored before drawChild, which applies the container's own position and rotation.
            canvas.restore()

            // 画卡片内容（背景色 + 子图片）
            drawChild(canvas, container, drawingTime)
        }
        // 画数量标签
        countLabelContainer?.takeIf { it.isVisible }?.let { drawChild(canvas, it, drawingTime) }
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    /** @param index 0 = 最前面的卡片, 1 = 中间, 2 = 最底层 */
    fun getCardContainer(index: Int): FrameLayout? {
        // Public indices count from the front while cardContainers runs back to front, so index 0
        // maps to entry 2; out-of-range indices or no children give null.
        val viewIndex = cardContainers.size - 1 - index
        return cardContainers.getOrNull(viewIndex)
    }

    fun getCardImageView(index: Int): XYImageView? {
        val container = getCardContainer(index) ?: return null
        // The image is the only child added to each container.
        return container.getChildAt(0) as? XYImageView
    }

    /** 获取当前已显示的全部卡片 XYImageView 列表（按前→后顺序） */
    fun getCardImageViews(): List<XYImageView> {
        val result = mutableListOf<XYImageView>()
        // Hidden containers are always the back ones, so indices 0 until displayCount cover
        // exactly the visible cards.
        for (i in 0 until displayCount) {
            getCardImageView(i)?.let { result.add(it) }
        }
        return result
    }

    /**
     * A copy in child order, back to front, including gone containers: the reverse of
     * getCardContainer's indexing.
     */
    fun getCardContainers(): List<FrameLayout> = cardContainers.toList()

    fun getCountLabelView(): TextTokenCustomView? = countLabelText

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 测量与布局
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize may shrink the natural size under AT_MOST or replace it under EXACTLY, and
        // the scales below follow the result.
        val pad = extraPaddingPx.toInt()
        val naturalWidth = cardWidthPx.toInt() + paddingLeft + paddingRight + pad * 2
        val naturalHeight = cardHeightPx.toInt() + paddingTop + paddingBottom + pad * 2

        val width = resolveSize(naturalWidth, widthMeasureSpec)
        val height = resolveSize(naturalHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)

        // Example at density 3: natural width 420 + 2 × 36 = 492, availW 420, scale 3, so each
        // 115-unit card measures 345px square.
        val availW = width - paddingLeft - paddingRight - pad * 2
        val availH = height - paddingTop - paddingBottom - pad * 2
        val scaleX = availW / CANVAS_W
        val scaleY = availH / CANVAS_H

        for (i in cardContainers.indices) {
            // size is scaled separately per axis, so cards stay square only when both scales
            // match, as with the default 140×158 size.
            val config = cardConfigs[i]
            val containerW = (config.size * scaleX).roundToInt()
            val containerH = (config.size * scaleY).roundToInt()

            cardContainers[i].measure(
                MeasureSpec.makeMeasureSpec(containerW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(containerH, MeasureSpec.EXACTLY)
            )
        }

        countLabelContainer?.let { labelContainer ->
            if (!labelContainer.isGone) {
                // The text is measured unconstrained and the badge forced to that exact size, so
                // the text's padding sets the badge size.
                val unspec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                countLabelText?.measure(unspec, unspec)
                val textW = countLabelText?.measuredWidth ?: 0
                val textH = countLabelText?.measuredHeight ?: 0

                labelContainer.measure(
                    MeasureSpec.makeMeasureSpec(textW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(textH, MeasureSpec.EXACTLY)
                )
            }
        }
    }

    override fun onLayout(
        changed: Boolean, left: Int, top: Int, right: Int, bottom: Int
    ) {
        val pad = extraPaddingPx.toInt()
        // Subtracts the overflow margin in a different place but yields the same scales as
        // onMeasure, so laid-out sizes match measured ones.
        val availW = measuredWidth - paddingLeft - paddingRight
        val availH = measuredHeight - paddingTop - paddingBottom - pad * 2
        val scaleX = (availW - pad * 2) / CANVAS_W
        val scaleY = availH / CANVAS_H

        val originX = paddingLeft + pad
        val originY = paddingTop + pad

        for (i in cardContainers.indices) {
            val config = cardConfigs[i]
            val containerW = (config.size * scaleX).roundToInt()
            val containerH = (config.size * scaleY).roundToInt()
            // Example at scale 3 with a 36px origin: front card left 36 + 39 = 75, top 36 + 129 =
            // 165; back card top 36 + round(−2.58) = 33, inside the margin.
            val containerLeft = originX + (config.left * scaleX).roundToInt()
            val containerTop = originY + (config.top * scaleY).roundToInt()

            cardContainers[i].layout(
                containerLeft, containerTop,
                containerLeft + containerW, containerTop + containerH
            )
        }

        countLabelContainer?.let { labelContainer ->
            if (!labelContainer.isGone) {
                // lastOrNull is the front card; the badge is placed against its unrotated bounds,
                // which match what is drawn since that card has rotation 0.
                val topCard = cardContainers.lastOrNull() ?: return@let
                val margin = labelMarginPx.roundToInt()
                val labelRight = topCard.right - margin
                val labelBottom = topCard.bottom - margin
                val labelW = labelContainer.measuredWidth
                val labelH = labelContainer.measuredHeight
                labelContainer.layout(
                    labelRight - labelW, labelBottom - labelH,
                    labelRight, labelBottom
                )
            }
        }
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 公开方法
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    fun setImageUrls(urls: List<String>, imageSize: Int = 300) {
        // The full list is kept for click callbacks while only the first three are shown.
        currentUrls.clear()
        currentUrls.addAll(urls)
        this.totalImageCount = urls.size
        val displayUrls = urls.take(3)

        rebuildChildren(displayUrls.size)

        for (i in displayUrls.indices) {
            // The first URL goes to the front card; imageSize is passed as both requested
            // dimensions.
            getCardImageView(i)?.loadImageToView(displayUrls[i], imageSize, imageSize)
        }

        // Runs after rebuildChildren, which creates the badge this updates.
        updateCountLabel()
        bindContainerClick()
    }

    fun setImageResources(resIds: List<Int>, totalImageCount: Int = resIds.size) {
        currentUrls.clear()
        // Resource IDs are stored as strings so the click listener always receives a string list.
        currentUrls.addAll(resIds.map { it.toString() })
        this.totalImageCount = totalImageCount
        val displayIds = resIds.take(3)

        rebuildChildren(displayIds.size)

        for (i in displayIds.indices) {
            getCardImageView(i)?.setImageResource(displayIds[i])
        }

        updateCountLabel()
        bindContainerClick()
    }

    fun setOnCardClickListener(listener: OnCardClickListener?) {
        onCardClickListener = listener
        // Rebinds at once, so the change applies without a new image list.
        bindContainerClick()
    }

    fun setTotalCount(count: Int) {
        // Only the badge updates, with no rebuild; any later set call overwrites this value.
        this.totalImageCount = count
        updateCountLabel()
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // 工具
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    private fun getBorderColor(): Int {
        return SkinResourcesUtils.getSkinColor(R.color.dots_stacked_card_border)
    }

    private fun roundRectOutline(radius: Float) =
        RoundRectOutlineProvider(radius)

    private fun Float.dpToPx(): Float {
        // Uses the view's display density; property initialisers call it after the superclass
        // constructor has set context.
        return this * context.resources.displayMetrics.density
    }
}
