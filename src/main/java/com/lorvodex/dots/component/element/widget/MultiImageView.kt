/*
 * Lays out up to three image cards in one horizontal row of equal-width cells, with optional card
 * shadows drawn behind them and a shimmer placeholder drawn over them. setImageResources or
 * setDraftPlaceholders rebuilds three cards (image, shimmer overlay, product tag, AI tag) and
 * shows only the first few. onMeasure then works out the cell size, corner radius and shadow room,
 * and onLayout centers the row. In draft mode the shimmer loops until onSingleImageLoadDone, which
 * the load callbacks call, brings pendingImageLoads to zero, or until a 30-second timeout fires.
 * The click, tag and position helpers walk the current containerLayouts, so they only see cards
 * built by the latest rebuild.
 */
package com.lorvodex.dots.component.element.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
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
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.lorvodex.dots.api.ImagePositionInfo
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsComponentAiImageTagBinding
import com.lorvodex.dots.component.media.image.DotsImageLayoutPolicy
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.widgets.XYImageView

import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * MultiImageView 多图展示组件
 * 支持1-3张图片的展示，具备圆角、边框、间距等功能
 * 每张图片独立存放在独立的FrameLayout中
 */
open class MultiImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * rebuildContainers fills this with exactly three cards, in the same order as shimmerOverlays
   * and aiTagViews.
   */
  private val containerLayouts = mutableListOf<FrameLayout>()  // 图片容器列表
  private val aiTagViews = mutableListOf<View>()  // AI 标签视图列表
  /**
   * Holds every URL or resource id string passed in, which can be more than the three cards; click
   * handlers and getImagePositions read it by card index.
   */
  private var imageUrls = mutableListOf<String>()  // 图片URL列表
  /**
   * Image count from the last setImageResources call, or zero in draft mode; onMeasure raises it
   * to at least 2 before asking the layout policy for the cell height.
   */
  private var imageCount = 0

  // 布局参数
  private var cellWidth = 0f  // 单个图片宽度
  /**
   * onMeasure writes both cell sizes and onLayout reads them, so layout depends on a measure pass
   * having run first.
   */
  private var cellHeight = 0f  // 单个图片高度

  // 可配置属性
  private var itemSpacing: Float = 0f  // 图片间距
  /**
   * The 32 default lasts only until the first onMeasure, which replaces it with 16dp, or with 20%
   * of cellWidth when tilt is on.
   */
  private var cornerRadius: Float = 32f  // 卡片圆角半径（px）
  /**
   * When positive, CardFrameLayout paints a filled rounded rect in borderColor and clips the
   * children to a rect inset by this width, which leaves a ring of this thickness.
   */
  private var borderWidth: Float = 0f  // 边框宽度（px）
  private var borderColor: Int = 0xFFFFFFFF.toInt()  // 边框颜色

  // 占位背景色
  private var placeholderColor: Int = 0xFFF2F3F5.toInt()

  // Shimmer 配置
  private var shimmerEnabled: Boolean = false
  private var persistShimmer: Boolean = false
  /**
   * onSingleImageLoadDone decrements it and stopShimmer resets it to zero; the shimmer stops once
   * it reaches zero.
   */
  private var pendingImageLoads = 0  // 草稿图未完成加载的数量

  /**
   * Rotation of the glow in degrees; ShimmerCardOverlay applies it before flattening the glow into
   * an ellipse.
   */
  private var shimmerAngle: Float = 120f
  /**
   * Peak alpha at the glow center: 0.18 × 255 gives 45.
   */
  private var shimmerIntensity: Float = 0.18f
  /**
   * Fraction of the progress range used by the moving glow; above it the overlay only fades.
   * Looping runs stop at this value, so they never fade.
   */
  private var shimmerProgressLimit: Float = 0.6f
  private var shimmerSingleDuration: Long = 920L
  /**
   * Loop mode animates 0 to shimmerProgressLimit over this duration; single mode animates 0 to 1
   * over shimmerSingleDuration.
   */
  private var shimmerRepeatDuration: Long = 1260L

  // 后备超时：防止加载回调迟迟不到导致动画一直停不下来
  private val shimmerTimeoutRunnable = Runnable { stopShimmer() }

  // 阴影配置
  var shadowEnabled = false
    set(value) {
      // onMeasure adds shadow insets that depend on this flag, so a change needs a new layout pass
      // as well as a redraw.
      if (field == value) return
      field = value
      requestLayout()
      invalidate()
    }

  // 倾斜配置
  private var tiltEnabled = false
  var largeImageEnabled: Boolean = false
    set(value) {
      if (field == value) return
      field = value
      // Only the cell height depends on this flag, through DotsImageLayoutPolicy, so a relayout is
      // enough.
      requestLayout()
    }

  // 允许阴影溢出边界（开启后测量尺寸向四周外扩，并写入对应的负边距）
  var shadowOverflowEnabled = false
    set(value) {
      // When on and a shadow is active, onMeasure grows the view on every side by
      // calculateShadowTopInset and writes the same amount as negative margins; when off, it pads
      // by getOverflowPadding instead.
      if (field == value) return
      field = value
      requestLayout()
    }

  /**
   * Per-card rotation in degrees, by index, with missing entries read as 0; createImageCard reads
   * it, so it also applies to cards built later.
   */
  private var imageRotations = floatArrayOf()
  private var shadowPaint = Paint()
  private val shadowRect = RectF()

  var onItemClickListener: OnItemClickListener? = null
    set(listener) {
      field = listener
      // Each rebuild replaces the containers, so the listener has to be rebound both here and
      // after rebuildContainers.
      bindItemClickListeners()
    }

  fun setImageRotations(rotations: FloatArray) {
    imageRotations = rotations
    // Applies to the current cards straight away, while the stored array covers cards created by
    // later rebuilds.
    containerLayouts.forEachIndexed { index, layout ->
      layout.rotation = rotations.getOrElse(index) { 0f }
    }
  }

  private fun bindItemClickListeners() {
    val listener = onItemClickListener
    containerLayouts.forEachIndexed { index, layout ->
      if (listener == null) {
        // Cards are also marked not clickable, because setting a null listener leaves the
        // clickable flag as it was.
        layout.setOnClickListener(null)
        layout.isClickable = false
      } else {
        // The URL, the list copy and the positions are read when the click happens; an index past
        // imageUrls reports an empty string.
        layout.setOnClickListener { view ->
          val imageUrl = imageUrls.getOrElse(index) { "" }
          val positions = getImagePositions()
          listener.onItemClick(index, imageUrl, view, imageUrls.toList(), positions)
        }
      }
    }
  }

  interface OnItemClickListener {
    /**
     * positions covers only visible cards that have a URL, so it can be shorter than allImageUrls.
     */
    fun onItemClick(index: Int, imageUrl: String, view: View, allImageUrls: List<String>, positions: List<ImagePositionInfo>)
  }

  /**
   * 获取所有图片的位置信息
   * @return 图片位置信息列表
   */
  fun getImagePositions(): List<ImagePositionInfo> {
    val positions = mutableListOf<ImagePositionInfo>()
    val location = IntArray(2)
    // Skips hidden cards and cards without a matching URL, so in draft mode, where imageUrls is
    // empty, the result is empty.
    containerLayouts.forEachIndexed { index, layout ->
      if (index < imageUrls.size && layout.visibility == VISIBLE) {
        layout.getLocationOnScreen(location)
        // 计算图片中心点的绝对坐标
        val x = location[0] + layout.width / 2
        // Center in screen pixels using integer halves: left 100 and width 301 give x = 100 + 150
        // = 250.
        val y = location[1] + layout.height / 2
        positions.add(ImagePositionInfo(x, y, layout.width, layout.height))
      }
    }
    return positions
  }

  /**
   * 获取所有图片容器
   */
  fun getImageContainers(): List<FrameLayout> {
    return containerLayouts.toList()
  }

  /**
   * 获取所有图片视图
   */
  fun getImageViews(): List<XYImageView> {
    val imageViews = mutableListOf<XYImageView>()
    // Returns the image views of all three cards, including hidden ones.
    containerLayouts.forEach { container ->
      val imageView = container.findViewById<XYImageView>(R.id.dots_multi_image_view)
      if (imageView != null) {
        imageViews.add(imageView)
      }
    }
    return imageViews
  }

  /**
   * 获取指定索引的图片视图
   */
  fun getImageViewAt(index: Int): XYImageView? {
    if (index < 0 || index >= containerLayouts.size) return null
    return containerLayouts[index].findViewById(R.id.dots_multi_image_view)
  }

  /**
   * 按索引设置 AI 生成标签的可见性，缺省项视为不可见
   */
  fun setAiGeneratedTagsVisible(visible: List<Boolean>) {
    // Tag views past the end of the list, and null or false entries, become GONE; for example
    // [true] on three cards shows only the first tag.
    aiTagViews.forEachIndexed { index, tagView ->
      tagView.visibility = if (visible.getOrNull(index) == true) VISIBLE else GONE
    }
  }

  /**
   * 设置所有卡片角标的可见性
   */
  fun setAllTagsVisible(visible: Boolean) {
    // Toggles the product tag on every card, whether or not the card is visible.
    containerLayouts.forEachIndexed { index, _ ->
      setTagVisible(index, visible)
    }
  }

  private fun setTagVisible(index: Int, visible: Boolean) {
    val container = containerLayouts.getOrNull(index) ?: return
    container.findViewById<View>(R.id.dots_multi_image_tag)?.visibility = if (visible) VISIBLE else GONE
  }

  /**
   * Card container that paints the border and clips its children (image, shimmer, tags) to a
   * rounded rect, using the outer view's current borderWidth, borderColor and cornerRadius.
   */
  private inner class CardFrameLayout(context: Context) : FrameLayout(context) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.FILL
    }

    private val cardRect = RectF()
    private val clipRect = RectF()
    private val clipPath = Path()

    override fun dispatchDraw(canvas: Canvas) {
      val w = width.toFloat()
      val h = height.toFloat()
      // A zero-size card skips the border and clip and draws its children directly.
      if (w <= 0f || h <= 0f) {
        super.dispatchDraw(canvas)
        return
      }

      if (borderWidth > 0f) {
        borderPaint.color = borderColor
        cardRect.set(0f, 0f, w, h)
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, borderPaint)
      }

      // The inner corners shrink by the border width so the ring stays even; radius 32 with border
      // 4 gives 28, and the result never drops below 0.
      val clipRadius = (cornerRadius - borderWidth).coerceAtLeast(0f)
      clipRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth)
      clipPath.reset()
      clipPath.addRoundRect(clipRect, clipRadius, clipRadius, Path.Direction.CW)

      // save and restore keep the clip limited to the children.
      canvas.save()
      canvas.clipPath(clipPath)
      super.dispatchDraw(canvas)
      canvas.restore()
    }
  }

  /**
   * Full-card overlay. While shimmerProgress is at or below shimmerProgressLimit, it covers the
   * image with opaque placeholder color and a white glow sweeping downward; after that it fades
   * the placeholder out.
   */
  private inner class ShimmerCardOverlay(context: Context) : View(context) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.FILL
    }
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()
    private val bounds = RectF()
    private var shimmerGradient: RadialGradient? = null
    /**
     * Width the cached gradient was built for; the -1 start forces a build on first use.
     */
    private var cachedWidth = -1f

    override fun onDraw(canvas: Canvas) {
      val w = width.toFloat()
      val h = height.toFloat()
      if (w <= 0f || h <= 0f) return

      val clipRadius = (cornerRadius - borderWidth).coerceAtLeast(0f)
      clipPath.reset()
      bounds.set(0f, 0f, w, h)
      clipPath.addRoundRect(bounds, clipRadius, clipRadius, Path.Direction.CW)

      canvas.save()
      canvas.clipPath(clipPath)

      // The value comes from the outer animator, whose update listener also invalidates this
      // overlay.
      val currentProgress = shimmerProgress

      if (currentProgress <= shimmerProgressLimit) {
        // Maps progress onto the full height: with limit 0.6, progress 0.3 gives 0.5, so the glow
        // center sits at half height.
        val localProgress = currentProgress / shimmerProgressLimit

        fillPaint.color = placeholderColor
        fillPaint.shader = null
        // Alpha is reset because the fade branch may have lowered it on an earlier frame.
        fillPaint.alpha = 255
        canvas.drawRect(0f, 0f, w, h, fillPaint)

        // The glow is a circle twice the card width across, flattened to an ellipse half the card
        // height tall by the scale factor 0.5h / 2w.
        val softDiameter = w * 2f
        val verticalSoftness = 0.5f * h
        val startY = h * localProgress

        val shader = if (persistShimmer) {
          // The cached gradient is rebuilt only when the width changes.
          if (shimmerGradient == null || cachedWidth != w) {
            shimmerGradient = RadialGradient(
              0f, 0f, softDiameter / 2f,
              intArrayOf(
                Color.argb((shimmerIntensity * 255).toInt(), 255, 255, 255),
                Color.argb(0, 255, 255, 255)
              ),
              floatArrayOf(0f, 1f),
              Shader.TileMode.CLAMP
            )
            cachedWidth = w
          }
          shimmerGradient
        } else {
          RadialGradient(
            0f, 0f, softDiameter / 2f,
            intArrayOf(
              Color.argb((shimmerIntensity * 255).toInt(), 255, 255, 255),
              Color.argb(0, 255, 255, 255)
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
          )
        }
        gradientPaint.shader = shader

        canvas.save()
        // The order matters: translate to the glow center, rotate, then scale, so the flattening
        // happens along the rotated axes.
        canvas.translate(w / 2f, startY)
        canvas.rotate(shimmerAngle)
        canvas.scale(1f, verticalSoftness / softDiameter)
        canvas.drawCircle(0f, 0f, softDiameter / 2f, gradientPaint)
        canvas.restore()
      } else {
        // Fades over the rest of the range: with limit 0.6, progress 0.8 gives fadeProgress 0.5
        // and alpha 127.
        val fadeProgress = (currentProgress - shimmerProgressLimit) / (1f - shimmerProgressLimit)
        val alpha = ((1f - fadeProgress) * 255).toInt().coerceIn(0, 255)

        fillPaint.color = placeholderColor
        fillPaint.shader = null
        fillPaint.alpha = alpha
        canvas.drawRect(0f, 0f, w, h, fillPaint)
      }

      canvas.restore()
    }
  }

  /**
   * 公共入口：绘制阴影（如果开启）后再进行 super.dispatchDraw
   * 性能策略：
   * 1. shadowEnabled=false 时直接走系统分发，不额外分配对象或离屏
   * 2. 只为可见卡片构建 list，避免无谓遍历
   */
  override fun dispatchDraw(canvas: Canvas) {
    if (!shadowEnabled) {
      super.dispatchDraw(canvas)
      return
    }

    val w = width.toFloat()
    val h = height.toFloat()
    if (w <= 0f || h <= 0f) {
      super.dispatchDraw(canvas)
      return
    }

    // 仅收集可见卡片，避免无效遍历
    val visibleLayouts = containerLayouts.filter { layout ->
      layout.visibility == VISIBLE && layout.width > 0 && layout.height > 0
    }
    if (visibleLayouts.isEmpty()) {
      // 没有可见卡片就不额外分配离屏，直接走默认绘制
      super.dispatchDraw(canvas)
      return
    }

    val density = context.resources.displayMetrics.density
    val totalAlpha = 180
    // The shadows of all visible cards go into one offscreen layer, which is composited once at
    // alpha 180 of 255.
    val layerId = canvas.saveLayerAlpha(0f, 0f, w, h, totalAlpha)

    for (layout in visibleLayouts) {
      val cardWidth = layout.width.toFloat()
      val cardHeight = layout.height.toFloat()
      // Moves the origin to the card's layout center (left and top, not translation) and then
      // rotates by the card's rotation, matching a view's default center pivot.
      canvas.save()
      // 带上卡片当前的旋转和平移，使阴影与旋转后的卡片一致
      canvas.translate(layout.left + cardWidth / 2f, layout.top + cardHeight / 2f)
      canvas.rotate(layout.rotation)

      shadowRect.set(
        -cardWidth / 2f,
        -cardHeight / 2f,
        cardWidth / 2f,
        cardHeight / 2f
      )
      DotsCardShadowDrawer.drawShadow(canvas, shadowPaint, shadowRect, cornerRadius, density, 1)

      canvas.restore()
    }

    // 恢复并提交离屏，同时让系统继续绘制子 View（图片、文字、角标等）
    canvas.restoreToCount(layerId)
    // Children are drawn after the layer is restored, so the cards paint over their shadows.
    super.dispatchDraw(canvas)
  }

  private var shimmerAnimator: ValueAnimator? = null
  private var shimmerProgress = 0f
  private var shimmerRunning = false
  private val shimmerOverlays = mutableListOf<ShimmerCardOverlay>()

  /** 只绘制 ShimmerEffect（和占位颜色），不影响外层阴影 */
  private fun startShimmer(loop: Boolean) {
    // Starts from a clean state: any running animator is cancelled and all overlays are hidden
    // before being shown again.
    stopShimmer()
    shimmerProgress = 0f
    shimmerRunning = loop
    shimmerOverlays.forEach { overlay ->
      overlay.visibility = View.VISIBLE
    }
    // Loop mode stops at the limit, so the overlays keep the opaque placeholder with a moving glow
    // and never fade; single mode runs to 1 and fades out.
    val targetProgress = if (loop) shimmerProgressLimit else 1f
    val duration = if (loop) shimmerRepeatDuration else shimmerSingleDuration
    shimmerAnimator = ValueAnimator.ofFloat(0f, targetProgress).apply {
      this.duration = duration
      repeatCount = if (loop) ValueAnimator.INFINITE else 0
      interpolator = LinearInterpolator()
      addUpdateListener {
        shimmerProgress = it.animatedValue as Float
        shimmerOverlays.forEach { overlay -> if (overlay.visibility == VISIBLE) overlay.invalidate() }
      }
      if (!loop) {
        // Only single mode hides the overlays on its own; an infinite loop has no end and relies
        // on stopShimmer.
        addListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            shimmerOverlays.forEach { overlay -> overlay.visibility = View.GONE }
          }
        })
      }
    }
    shimmerAnimator?.start()
  }

  private fun stopShimmer() {
    // Removes the 30-second fallback so it cannot fire after this shimmer has ended or a new one
    // has started.
    removeCallbacks(shimmerTimeoutRunnable)
    shimmerAnimator?.apply { cancel() }
    shimmerAnimator = null
    shimmerRunning = false
    // Because the count is dropped here, any later load callbacks only reach the zero floor in
    // onSingleImageLoadDone.
    pendingImageLoads = 0
    shimmerOverlays.forEach { overlay -> overlay.visibility = View.GONE }
  }

  /** 单张图片加载结束（成功或失败），全部结束后停止流光 */
  internal fun onSingleImageLoadDone() {
    // Floored at zero, so extra callbacks never go negative. Once the count is zero, every further
    // call runs stopShimmer again. With three placeholders, the shimmer stops on the third
    // callback.
    pendingImageLoads = (pendingImageLoads - 1).coerceAtLeast(0)
    if (pendingImageLoads == 0) {
      dotsLogger.d("MultiImageView", "onSingleImageLoadDone: all images loaded, stop shimmer")
      stopShimmer()
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancels the animator and the pending timeout so that neither outlives the attached view.
    stopShimmer()
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    val itemCount = containerLayouts.size
    // Nothing is placed before the first rebuild.
    if (itemCount == 0) return

    // Centers the row vertically inside the padding; measuredHeight 516 with no padding and
    // cellHeight 500 puts the top at 8.
    val centerY = paddingTop + (measuredHeight - paddingTop - paddingBottom - cellHeight.toInt()) / 2
    val cellHeightInt = cellHeight.toInt()
    val cellWidthInt = cellWidth.toInt()
    // Covers all three containers, hidden ones too, so one or two visible images sit in the left
    // slots of a centered three-slot row.
    val fixedWidth = (cellWidth * itemCount + itemSpacing * (itemCount - 1)).toInt()
    val centerX = paddingLeft + (measuredWidth - paddingLeft - paddingRight - fixedWidth) / 2

    // Each left edge is truncated separately, so gaps can differ by a pixel.
    containerLayouts.forEachIndexed { index, container ->
      val leftPos = centerX + (index * (cellWidth + itemSpacing)).toInt()
      container.layout(
        leftPos,
        centerY,
        leftPos + cellWidthInt,
        centerY + cellHeightInt
      )
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val itemCount = containerLayouts.size
    // Before any rebuild the view measures as zero unless the parent demands an exact size.
    if (itemCount == 0) {
      setMeasuredDimension(
        resolveSize(0, widthMeasureSpec),
        resolveSize(0, heightMeasureSpec)
      )
      return
    }
    // Uses at least three slots, so each cell is one third of the width left after spacing.
    val layoutCount = itemCount.coerceAtLeast(3)

    // 计算可用宽度，负边距（由 applyOverflowMargins 写入）有扩张效果，反哺可用空间
    val lp = layoutParams as? MarginLayoutParams
    // Only a negative margin sum counts: margins of -10 and -10 give -20, while positive margins
    // give 0.
    val leftMargin = lp?.leftMargin ?: 0
    val rightMargin = lp?.rightMargin ?: 0
    val extraFromMargins = (leftMargin + rightMargin).coerceAtMost(0)

    val availableWidth = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight + extraFromMargins)
      .toFloat().coerceAtLeast(0f)
    val spacingCount = (layoutCount - 1).toFloat()
    val totalSpacing = itemSpacing * spacingCount
    // Provisional value; it is recomputed below once the shadow padding has been subtracted.
    cellWidth = (availableWidth - totalSpacing) / layoutCount

    // 阴影可用时：
    // - shadowOverflowEnabled = true：测量尺寸四周外扩 calculateShadowTopInset()，并写入对应的负边距
    // - shadowOverflowEnabled = false：可用宽度两侧各内收 getOverflowPadding()，测量尺寸四周再补回
    val shadowActive = shadowEnabled || tiltEnabled
    // tiltEnabled also reserves shadow room even when shadowEnabled is off.
    val shadowTopInset = if (shadowActive && shadowOverflowEnabled) {
      calculateShadowTopInset().toInt()
    } else {
      0
    }
    val overflowPadding = if (shadowActive && !shadowOverflowEnabled) {
      getOverflowPadding().toInt()
    } else {
      0
    }
    // Example at density 2 with a shadow active and overflow off: 1000 px available, minus 8 px
    // per side, with spacing 0 gives 984, so cellWidth is 328.
    val adjustedAvailableWidth = (availableWidth - overflowPadding * 2).coerceAtLeast(0f)
    cellWidth = (adjustedAvailableWidth - totalSpacing) / layoutCount
    // This local shadows the field; draft mode's 0 and a single image both become 2 here.
    val imageCount = this.imageCount.coerceAtLeast(2)
    val layoutDecision = DotsImageLayoutPolicy.computeLayout(imageCount, 0, 0, largeImageEnabled)

    cellHeight = layoutDecision.heightForWidth(cellWidth)
    // Recomputed on every measure pass, overwriting any earlier radius.
    cornerRadius = if (tiltEnabled) {
      cellWidth * 0.2f
    } else {
      dpToPx(16f)
    }

    // Runs during measure so image rounding and placeholders follow the radius just computed.
    applyCornerStyles()

    val cellWidthInt = cellWidth.toInt()
    val cellHeightInt = cellHeight.toInt()
    val childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidthInt, MeasureSpec.EXACTLY)
    val childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeightInt, MeasureSpec.EXACTLY)

    // Every child, hidden ones included, gets the exact cell size; the containers' own 0×0 layout
    // params are not used.
    for (i in 0 until childCount) {
      getChildAt(i).measure(childWidthSpec, childHeightSpec)
    }

    // 完整尺寸 = 内容尺寸 + 四周的阴影空间
    val outerInset = (overflowPadding + shadowTopInset) * 2
    // Only one of the two insets is non-zero at a time, and the parent's spec mode is not applied
    // here: 984 + 2 × 8 gives 1000 px wide.
    setMeasuredDimension(
      adjustedAvailableWidth.toInt() + paddingLeft + paddingRight + outerInset,
      cellHeightInt + paddingTop + paddingBottom + outerInset
    )

    // Margins written here are read back through extraFromMargins on the next measure.
    applyOverflowMargins(shadowTopInset)
  }

  /**
   * 写入/清除负边距（overflowInset=0 时清零恢复原样）
   */
  private fun applyOverflowMargins(
    overflowInset: Int,
  ) {
    val lp = layoutParams as? MarginLayoutParams ?: return
    // 如果 overflowInset=0（不开启阴影 / 溢出），清除负边距恢复原样
    val margin = if (overflowInset > 0) -overflowInset else 0
    // With no inset, existing non-negative margins are left alone; if any margin is negative, all
    // four are reset to 0.
    if (margin >= 0 && overflowInset <= 0) {
      // 当前没有负边距且不需要负边距，无需操作
      if (lp.leftMargin >= 0 && lp.topMargin >= 0 && lp.rightMargin >= 0 && lp.bottomMargin >= 0) return
    }
    // Skips setMargins when the values already match.
    if (lp.leftMargin != margin || lp.topMargin != margin || lp.rightMargin != margin || lp.bottomMargin != margin) {
      lp.setMargins(margin, margin, margin, margin)
    }
  }

  /** 倾斜卡片超出的高度加上阴影范围，作为四周需要预留的空间 */
  private fun calculateShadowTopInset(): Float {
    // Tilted cards rise by sin(3°) × half the cell width, so a 328 px cell gives about 8.6 px;
    // shadow blur and offset are added when shadowEnabled.
    val inset = sin(Math.toRadians(if (tiltEnabled) 3.0 else 0.0)).toFloat() * cellWidth / 2f +
      (if (shadowEnabled) shadowRadiusPx() + shadowOffsetPx() else 0f)
    // The 2dp extra applies only when some room is needed; 8.6 + 4 px at density 2 gives 12.6,
    // which the caller truncates to 12.
    return if (inset > 0f) inset + dpToPx(2f) else 0f
  }

  private fun getOverflowPadding(): Float {
    // Fixed at 4dp per side, which is 8 px at density 2.
    return dpToPx(4f)
  }

  private fun shadowRadiusPx(): Float {
    return DotsCardShadowDrawer.scaleBlurRadius(context.resources.displayMetrics.density)
  }

  private fun shadowOffsetPx(): Float {
    return DotsCardShadowDrawer.scaleOffsetY(context.resources.displayMetrics.density)
  }

  private fun dpToPx(dp: Float): Float {
    return dp * context.resources.displayMetrics.density
  }

  /**
   * 按当前圆角刷新所有图片的圆角与占位图
   */
  private fun applyCornerStyles() {
    for (layout in containerLayouts) {
      val imageView = layout.findViewById<XYImageView>(R.id.dots_multi_image_view) ?: continue
      // Creates new rounding params and a new placeholder on each call, and onMeasure calls this
      // on every pass.
      imageView.hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius).apply {
        setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
      })
      imageView.hierarchy.setPlaceholderImage(GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(placeholderColor)
        cornerRadius = this@MultiImageView.cornerRadius
      }, ScalingUtils.ScaleType.FIT_XY)
      layout.invalidate()
    }
  }

  companion object {
    private val ROTATION_OFFSETS = floatArrayOf(-2f, 3f, -3f)
  }

  /**
   * 创建单个图片容器
   */
  private fun createImageCard(index: Int): CardFrameLayout {
    // onMeasure sizes the card with exact specs, so these 0×0 params do not limit it.
    val container = CardFrameLayout(context).apply {
      layoutParams = LayoutParams(0, 0)
      background = null
      rotation = imageRotations.getOrElse(index) { 0f }
    }

    val imageView = XYImageView(context).apply {
      id = R.id.dots_multi_image_view
      hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
      hierarchy.setPlaceholderImage(GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(placeholderColor)
        cornerRadius = this@MultiImageView.cornerRadius
      }, ScalingUtils.ScaleType.FIT_XY)
      hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(this@MultiImageView.cornerRadius).apply {
        setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
      })
    }
    // Children are added in drawing order: image, shimmer overlay, product tag, AI tag, so both
    // tags draw above the shimmer.
    container.addView(imageView, LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.MATCH_PARENT
    ))

    val shimmerOverlay = ShimmerCardOverlay(context).apply {
      visibility = GONE
    }
    container.addView(shimmerOverlay, LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.MATCH_PARENT
    ))
    // Added in card order so shimmerOverlays indices match containerLayouts.
    shimmerOverlays.add(shimmerOverlay)

    // Product tag is 18dp square, 10dp in from the bottom-start corner, and stays hidden until
    // setAllTagsVisible.
    val dp18 = dpToPx(18f).roundToInt()
    val dp10 = dpToPx(10f).roundToInt()
    val tagView = ImageView(context).apply {
      id = R.id.dots_multi_image_tag
      setImageResource(R.drawable.dots_product_tag)
      scaleType = ImageView.ScaleType.CENTER_INSIDE
      visibility = GONE
    }
    container.addView(tagView, LayoutParams(dp18, dp18).apply {
      gravity = Gravity.START or Gravity.BOTTOM
      marginStart = dp10
      bottomMargin = dp10
    })

    // AI 标签布局（独立覆盖层）：用 inflate(...) 获得 XML 上的 layout_gravity 等属性
    val tagBinding = DotsComponentAiImageTagBinding.inflate(
      LayoutInflater.from(context), container, false
    )
    container.addView(tagBinding.root)
    // Kept in card order for setAiGeneratedTagsVisible.
    aiTagViews.add(tagBinding.root)

    return container
  }

  /**
   * 重建 3 个图片容器，前 visibleCount 个可见，其余保留占位但不可见
   */
  private fun rebuildContainers(visibleCount: Int) {
    // Everything is torn down: rotations and the click listener are reapplied from the stored
    // fields, tag visibility resets to hidden, and image contents must be set again.
    removeAllViews()
    containerLayouts.clear()
    aiTagViews.clear()
    shimmerOverlays.clear()
    for (index in 0 until 3) {
      val container = createImageCard(index)
      // INVISIBLE cards are still measured and laid out in their slot, so the visible cards stay
      // in the left slots.
      container.visibility = if (index < visibleCount) VISIBLE else INVISIBLE
      containerLayouts.add(container)
      addView(container)
    }
    bindItemClickListeners()
    requestLayout()
  }

  /**
   * 设置图片资源
   */
  fun setImageResources(resIds: List<Int>) {
    // imageCount is updated even for an empty list, which then returns without touching the
    // existing cards.
    imageCount = resIds.size
    if (resIds.isEmpty()) return
    val displayedIds = resIds.take(3)
    imageUrls.clear()
    // Stores all ids as strings, including those past the third that get no card.
    imageUrls.addAll(resIds.map { it.toString() })
    rebuildContainers(displayedIds.size)
    displayedIds.forEachIndexed { index, resId ->
      getImageViewAt(index)?.setImageResource(resId)
    }
  }

  /**
   * 草稿占位态：直接显示指定数量（最多 3 个）的空白蒙版卡片，启动持久流光。
   * 超时后自动停止流光。
   */
  fun setDraftPlaceholders(count: Int) {
    // A count of zero or less changes nothing.
    if (count <= 0) return
    val placeholderCount = count.coerceAtMost(3)
    // Zero makes onMeasure size the cells as for two images, and the cleared URL list makes
    // getImagePositions return nothing.
    imageCount = 0
    imageUrls.clear()
    rebuildContainers(placeholderCount)
    startShimmer(true)
    // This is set after startShimmer, which clears it. The shimmer stops once every placeholder's load callback arrives.
    pendingImageLoads = placeholderCount
    removeCallbacks(shimmerTimeoutRunnable)
    // Fallback that stops the shimmer after 30 seconds if not every callback arrives.
    postDelayed(shimmerTimeoutRunnable, 30000L)
    dotsLogger.d("MultiImageView", "setDraftPlaceholders: count=$placeholderCount, enter persist shimmer")
  }
}
