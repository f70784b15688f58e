/*
 * Shows one image in a card that picks a portrait or a landscape child slot by the image's aspect
 * ratio. The view draws a blurred shadow inside its own padding, a border fill in the legacy
 * style, and a shimmer cover while loading. Each of the three loaders (draft, known size, by URL)
 * stores the URL, index and source size, shows and sizes one slot, then starts the shimmer and
 * hands the URL to that XYImageView with a listener that stops the shimmer on success or failure.
 * Posted loads and dimension fetches are cancelled on each new load and on detach, and async
 * callbacks compare their captured URL with the current one. dispatchDraw layers shadow, border,
 * clipped children and shimmer in that order.
 */
package com.lorvodex.dots.element.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.datasource.DataSource
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.image.ImageInfo
import com.lorvodex.android.redutils.dpToPx
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.dots.util.ImageUtils
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.redview.extension.loadImageToView
import com.lorvodex.redview.extension.buildControllerListener
import com.lorvodex.rebeka.dots.R
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import java.io.File

/**
 * 单图显示组件，内置横/竖两个 XYImageView 槽位与闪光加载动画。
 *
 * - portraitImageView / landscapeImageView：按图片宽高比二选一显示，并设置随主题着色的本地占位图。
 * - tagView：左下角角标。
 * - 闪光动画分两个阶段：
 *   a）SWEEP 阶段：椭圆形径向渐变高光以 -35° 倾斜自上而下扫过遮罩；
 *   b）FADE-IN 阶段：遮罩逐渐淡出。
 * 本 View 在 padding 区域内绘制阴影，旧样式下额外绘制边框。
 */
open class SingleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 图片点击回调 */
    fun interface OnImageClickListener {
        /**
         * Called with the index from the last load call, the current URL and the slot view that is
         * visible at click time.
         */
        fun onImageClick(index: Int, url: String, view: View)
    }

    /**
     * Set by the URL loaders and cleared by clearInternal and loadAsDraft. A null value makes
     * clicks do nothing and stops onAttachedToWindow from reloading, and async callbacks compare
     * their captured URL against it to drop stale results.
     */
    private var currentImageUrl: String? = null
    private var onImageClickListener: OnImageClickListener? = null

    /** 当前图片序号，点击回调时回传 */
    private var currentImageIndex = 0

    /** 当前 source 真实尺寸（用于 attach 后重新加载） */
    private var currentSourceWidth = 0
    /**
     * A zero width or height means the size is unknown; hasCurrentSourceSize then sends a reattach
     * reload through loadByUrl instead of reusing the stored ratio.
     */
    private var currentSourceHeight = 0
    /**
     * Cached result of isLandscapeImage for the stored size, so a reattach reload picks the same
     * slot as the first load.
     */
    private var currentSourceIsLandscape = false

    // ── 旧样式装饰参数 ──────────────────────────
    /** 是否使用旧样式（影响圆角与边框） */
    private val isLegacyStyle = RebekaDotsConfigCenter.isAnswerImagesStyleEnabled()

    /** 圆角半径像素（旧样式从 XML 读取；非正数时使用默认 24dp） */
    private val cornerRadiusPx: Float

    /** 边框线宽（旧样式才生效，新样式 0） */
    private val borderStrokeWidthPx = if (isLegacyStyle) LEGACY_BORDER_STROKE_WIDTH_DP.dpToPx().toFloat() else 0f

    // ── 父尺寸驱动的尺寸切换 ──────────────────────────────────────────
    /** 竖图槽位尺寸（portraitWidth, portraitHeight），从 XML 解析 */
    private val xmlPortraitWidthPx: Int

    /**
     * Holds either a positive pixel size or WRAP_CONTENT, because parseXmlAttrs maps non-positive
     * values to WRAP_CONTENT. The XML sizes are used by draft mode, by loads whose slot was chosen
     * from a dimension lookup, and as the initial LayoutParams.
     */
    private val xmlPortraitHeightPx: Int

    /** 横图槽位尺寸（landscapeWidth, landscapeHeight），从 XML 解析 */
    private val xmlLandscapeWidthPx: Int

    /**
     * Derived from the portrait sizes when the landscape attributes are absent; see parseXmlAttrs.
     */
    private val xmlLandscapeHeightPx: Int

    /**
     * Both slots are created once in init. showSlot keeps at most one of them VISIBLE, and
     * activeImageView returns that one.
     */
    private val portraitImageView: XYImageView

    /**
     * Its controller is cleared together with the portrait one by loadAsDraft and clearInternal.
     */
    private val landscapeImageView: XYImageView

    // ── 闪光动画状态 ──────────────────────────────────────────────────
    private var shimmerAnimator: ValueAnimator? = null

    /**
     * Animated value on the sweep-plus-fade timeline from 0 to 1. Values up to
     * SHIMMER_SWEEP_PROGRESS_RATIO draw the sweep, and larger values draw the fade.
     */
    private var shimmerProgress = 0f

    /**
     * Decides whether dispatchDraw paints the cover. onAttachedToWindow also treats a true value
     * as a load in flight and skips its reload.
     */
    private var isShimmering = false

    /** 当前 Shimmer 是否为长期状态（草稿模式） */
    private var isPersistShimmer = false

    /** 渐变效果的取色（背景色 / 高光色），会随主题刷新 */
    private var shimmerCoverColor = DotsThemeUtils.getColorForTheme(context, R.color.dots_image_loading_background)
    /**
     * Both colours are reread by refreshPlaceholderTheme, which runs at each shimmer start, on
     * attach and on configuration change. They must be set before init runs, because
     * createImageView tints the placeholders with the cover colour.
     */
    private var shimmerHighlightColor = DotsThemeUtils.getColorForTheme(context, R.color.dots_image_loading_highlight)

    /** 最长持续时间 30s 保护 */
    private val draftPersistTimeoutRunnable = Runnable {
        // Acts only while a persistent shimmer is still running. stopShimmer also removes this
        // runnable, so a shimmer that is stopped or restarted first never reaches this check.
        if (!isShimmering || !isPersistShimmer) return@Runnable
        dotsLogger.w(TAG, "loadAsDraft persist shimmer timeout(${DRAFT_PERSIST_TIMEOUT_MS}ms), stop")
        stopShimmer()
    }

    /**
     * Keeps the load posted by scheduleLoadAfterParentLaidOut so it can be removed later. A
     * non-null value also tells onAttachedToWindow that a load is already queued.
     */
    private var pendingLoadRunnable: Runnable? = null

    /** 网络图片尺寸获取请求 */
    private var dimensionFetchDataSource: DataSource<*>? = null

    /** 闪光遮罩绘制画笔 */
    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 遮罩绘制画笔 */
    private val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Shared by both shimmer phases. Each phase resets the shader and alpha before drawing,
        // because the fade phase leaves a reduced alpha behind.
        style = Paint.Style.FILL
    }

    /** 边框填充画笔：实心填充，内层 child 通过 clipPath 形成内缩效果 */
    private val borderFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The border is this fill showing in the ring between the outer rounded rect and the inset
        // clip used for the children.
        style = Paint.Style.FILL
    }

    /** 阴影画笔 */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 闪光遮罩的圆角裁剪路径 */
    private val roundedClipPath = Path()

    /**
     * Rebuilt on every dispatchDraw, unlike roundedClipPath, which is rebuilt only while
     * roundedClipDirty is set.
     */
    private val innerClipPath = Path()
    /**
     * Scratch rect reused for the shadow, border and clip paths within one draw pass. Each use
     * sets it first, so no per-frame RectF is allocated.
     */
    private val tempRect = RectF()
    /**
     * Starts true so the first draw builds roundedClipPath, and onSizeChanged sets it again
     * because the path bounds come from the view size.
     */
    private var roundedClipDirty = true

    /** 左下角角标 */
    private val tagView: ImageView

    /**
     * Order matters here: the XML sizes and corner radius must be assigned before createImageView
     * and addView read them, and the shadow padding must be set before the outline and drawing
     * code read it.
     */
    init {
        // 预解析 XML 属性
        val xmlAttrs = parseXmlAttrs(attrs)
        cornerRadiusPx = xmlAttrs.cornerRadiusPx
        xmlPortraitWidthPx = xmlAttrs.portraitWidthPx
        xmlPortraitHeightPx = xmlAttrs.portraitHeightPx
        xmlLandscapeWidthPx = xmlAttrs.landscapeWidthPx
        xmlLandscapeHeightPx = xmlAttrs.landscapeHeightPx

        // 给阴影留出溢出空间，底部额外加上阴影的纵向偏移
        val density = context.resources.displayMetrics.density
        // Shadow room example: with a blur of 12px and a y offset of 4px, the sides and top get
        // 13px of padding and the bottom gets 17px. The extra pixel covers the truncation by
        // toInt.
        val blurPx = DotsCardShadowDrawer.blurPx(density)
        val offsetYPx = DotsCardShadowDrawer.offsetYPx(density)
        val sPad = (blurPx + 1f).toInt()
        setPadding(sPad, sPad, sPad, (blurPx + offsetYPx + 1f).toInt())
        // Turns off the default clipping of children to bounds and padding. The only clip applied
        // to the slot views is the rounded inner path set in dispatchDraw.
        setClipChildren(false)
        setClipToPadding(false)

        // Both slots start GONE and become visible only through a load call.
        portraitImageView = createImageView()
        landscapeImageView = createImageView()
        addView(portraitImageView, LayoutParams(xmlPortraitWidthPx, xmlPortraitHeightPx))
        addView(landscapeImageView, LayoutParams(xmlLandscapeWidthPx, xmlLandscapeHeightPx))
        portraitImageView.visibility = GONE
        landscapeImageView.visibility = GONE

        // createTagView adds the tag to this layout itself, after the two slots, so the tag is the
        // top child.
        tagView = createTagView()

        // Runs after setPadding because the outline provider reads the padding.
        setupOutlineClipping()
    }

    /**
     * The click handler covers the whole view. It reads currentImageUrl and the listener field at
     * click time, so clicks before any load or after clear do nothing.
     */
    fun setOnImageClickListener(listener: OnImageClickListener?) {
        onImageClickListener = listener
        setOnClickListener {
            val url = currentImageUrl ?: return@setOnClickListener
            onImageClickListener?.onImageClick(currentImageIndex, url, activeImageView())
        }
    }

    /** 设置角标可见性 */
    fun setTagVisible(visible: Boolean) {
        dotsLogger.d(TAG, "setTagVisible: visible=$visible")
        tagView.visibility = if (visible) VISIBLE else GONE
    }

    /** 草稿加载：长期 shimmer，不加载图片 */
    @JvmOverloads
    fun loadAsDraft(sourceWidth: Int = 0, sourceHeight: Int = 0) {
        // Drops any image shown or being loaded in either slot; draft mode never requests a URL.
        portraitImageView.controller = null
        landscapeImageView.controller = null

        // Unknown sizes (zero or negative) fall to the portrait slot. Draft mode always uses the
        // XML sizes rather than the parent width.
        val isLandscape = isLandscapeImage(sourceWidth, sourceHeight)
        currentSourceWidth = sourceWidth
        currentSourceHeight = sourceHeight
        currentSourceIsLandscape = isLandscape
        showSlot(isLandscape)
        if (isLandscape) {
            applySlotSize(true, xmlLandscapeWidthPx, xmlLandscapeHeightPx)
        } else {
            applySlotSize(false, xmlPortraitWidthPx, xmlPortraitHeightPx)
        }
        tagView.visibility = View.GONE
        // With a null URL, clicks stay inert and onAttachedToWindow will not start a real load for
        // the draft.
        currentImageUrl = null
        startShimmer(persist = true)
        // 超时保护
        removeCallbacks(draftPersistTimeoutRunnable)
        // startShimmer calls stopShimmer, which removes this timeout, so the timeout must be
        // posted after it. The remove before posting keeps repeated draft calls from stacking
        // several timeouts.
        postDelayed(draftPersistTimeoutRunnable, DRAFT_PERSIST_TIMEOUT_MS)
        dotsLogger.d(TAG, "loadAsDraft: isLandscape=$isLandscape, imgSize=${sourceWidth}x$sourceHeight, slot=${if (isLandscape) "landscape" else "portrait"}, timeout=${DRAFT_PERSIST_TIMEOUT_MS}ms")
    }

    /** 按已知的图片宽高加载，无需再获取尺寸 */
    fun loadByImageSize(imageUrl: String?, sourceWidth: Int, sourceHeight: Int, index: Int = 0) {
        dotsLogger.i(TAG, "loadByImageSize index=$index, ${sourceWidth}x$sourceHeight, url=$imageUrl")
        // Cancelling the posted load and the dimension fetch first means callbacks for an earlier
        // URL cannot overwrite this load. The size is stored before the null and missing-file
        // checks, and clearInternal zeroes it again on those paths.
        cancelPendingLoad()
        cancelDimensionFetch()
        currentImageUrl = imageUrl
        currentImageIndex = index
        currentSourceWidth = sourceWidth
        currentSourceHeight = sourceHeight
        currentSourceIsLandscape = isLandscapeImage(sourceWidth, sourceHeight)

        if (imageUrl == null) {
            dotsLogger.e(TAG, "loadByImageSize failed url is null, clear and return")
            clearInternal()
            return
        }

        if (isLocalFileMissing(imageUrl, index)) {
            dotsLogger.e(TAG, "loadByImageSize failed localFile is not existed")
            clearInternal()
            return
        }

        showSlot(currentSourceIsLandscape)
        val contentAvailWidth = getContentAvailableWidthPx()
        dotsLogger.i(TAG, "loadByImageSize isLandscape:$currentSourceIsLandscape, contentWidth:$contentAvailWidth")
        // Example: parent content width 900px and a 1200x800 image give the landscape slot 600x450
        // and a decode size of 600. If the parent has no width yet, the load is posted and retried
        // once.
        if (contentAvailWidth > 0) {
            applyDynamicSizeAndLoad(currentSourceIsLandscape, contentAvailWidth)
        } else {
            dotsLogger.i(TAG, "loadByImageSize parent not laid out, post pending, isLandscape=$currentSourceIsLandscape")
            scheduleLoadAfterParentLaidOut(imageUrl, currentSourceIsLandscape)
        }
    }

    /** 直接加载（先获取图片尺寸，再按宽高比加载） */
    fun loadByUrl(imageUrl: String?, index: Int = 0) {
        // The hash is only used to correlate log lines, and a null URL maps to 0.
        val urlHash = imageUrl?.hashCode() ?: 0
        dotsLogger.i(TAG, "loadByUrl index=$index, urlHash=$urlHash, url=$imageUrl")
        cancelPendingLoad()
        cancelDimensionFetch()

        currentImageUrl = imageUrl
        currentImageIndex = index
        // The size is reset and is never filled in by the dimension lookups below, so a reattach
        // reload of this URL goes back through loadByUrl.
        currentSourceWidth = 0
        currentSourceHeight = 0
        currentSourceIsLandscape = false

        if (imageUrl == null) {
            dotsLogger.e(TAG, "loadByUrl failed url is null, clear and return")
            clearInternal()
            return
        }

        if (isLocalFileMissing(imageUrl, index)) {
            dotsLogger.e(TAG, "loadByUrl[$urlHash] failed localFile is not existed")
            clearInternal()
            return
        }

        val isLocal = isLocalImageUrl(imageUrl)
        dotsLogger.i(TAG, "loadByUrl isLocalImageUrl=$isLocal")
        if (isLocal) {
            loadLocalWithDimension(imageUrl)
        } else {
            loadNetWithDimension(imageUrl)
        }
    }

    /** 清除图片 */
    fun clear() {
        dotsLogger.d(TAG, "clear()")
        clearInternal()
    }

    /**
     * Reloads only when a URL is set, no load is queued, the visible slot has no controller and no
     * shimmer runs. A known source size reuses the stored ratio; otherwise the whole loadByUrl
     * path runs again. Example: detaching during a network dimension fetch stops the shimmer and
     * cancels the fetch, leaving no controller, so reattaching restarts the load.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshPlaceholderTheme()
        val imageUrl = currentImageUrl ?: return
        if (pendingLoadRunnable != null) return

        val controller = activeImageView().controller
        val isLoading = isShimmering
        if (controller == null && !isLoading) {
            if (hasCurrentSourceSize()) {
                reloadByCurrentSourceSize(imageUrl)
            } else {
                dotsLogger.d(TAG, "onAttachedToWindow reload interrupted image: url=$imageUrl")
                loadByUrl(imageUrl, currentImageIndex)
            }
        }
    }

    /**
     * Checks the margins on every measure pass; the equality check in applyShadowNegativeMargin
     * keeps repeated passes from rewriting equal values.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        applyShadowNegativeMargin()
    }

    /** 用与阴影 padding 等量的负 margin 抵消 padding，使内容区域与布局位置对齐 */
    private fun applyShadowNegativeMargin() {
        // Only MarginLayoutParams are adjusted. Example: padding of 13/13/13/17 gives margins of
        // -13/-13/-13/-17, so the rounded content rect sits where the layout places the view, with
        // the shadow spilling outside it.
        val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val nl = -paddingLeft
        val nt = -paddingTop
        val nr = -paddingRight
        val nb = -paddingBottom
        if (lp.leftMargin == nl && lp.topMargin == nt && lp.rightMargin == nr && lp.bottomMargin == nb) return
        lp.setMargins(nl, nt, nr, nb)
    }

    /**
     * Both the shimmer clip path and the outline depend on the view size, so both are marked for
     * rebuilding here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundedClipDirty = true
        invalidateOutline()
    }

    override fun onDetachedFromWindow() {
        dotsLogger.d(TAG, "onDetachedFromWindow")
        // 回收 shimmer / handler / dataSource 绑定的资源
        super.onDetachedFromWindow()
        // Stops everything that could call back after detach: the animator, the draft timeout, the
        // posted load and the dimension request. The URL and source size are kept so
        // onAttachedToWindow can reload.
        stopShimmer()
        cancelPendingLoad()
        cancelDimensionFetch()
    }

    /**
     * Colours are read again because theme resources may resolve differently under the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshPlaceholderTheme()
    }

    /**
     * Without a positive size or content area, the children are drawn with no shadow, border or
     * clip. Otherwise the shadow goes first and the shimmer cover last, so the cover lies above
     * the image and the shadow below everything.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val rawW = width.toFloat()
        val rawH = height.toFloat()
        if (rawW <= 0f || rawH <= 0f) { super.dispatchDraw(canvas); return }
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = rawW - paddingRight
        val bottom = rawH - paddingBottom
        if (right - left <= 0f || bottom - top <= 0f) { super.dispatchDraw(canvas); return }

        val radius = effectiveCornerRadiusPx()
        val density = resources.displayMetrics.density

        // 1) 阴影
        tempRect.set(left, top, right, bottom)
        DotsCardShadowDrawer.draw(canvas, shadowPaint, tempRect, radius, density, 1)

        // 2) 边框：先填充整个圆角矩形，再把子 View 裁剪到内缩后的圆角矩形
        if (roundedClipDirty) {
            // The outer path is used only for the shimmer clip. It is built here, lazily, so its
            // bounds come from the current padding and size.
            rebuildRoundedClipPath(left, top, right, bottom, radius)
        }

        val borderW = borderStrokeWidthPx
        if (borderW > 0f) {
            // The border colour is fetched from the skin on every draw, so skin changes show
            // without recreating the paint.
            borderFillPaint.color = SkinResourcesUtils.getSkinColor(R.color.dots_stacked_card_border)
            tempRect.set(left, top, right, bottom)
            canvas.drawRoundRect(tempRect, radius, radius, borderFillPaint)
        }

        // The inner rect is inset by the border width on every side, and its radius shrinks by the
        // same amount, clamped at 0 when the border is wider than the radius. In the new style
        // borderW is 0, so the inner path equals the outer rect.
        val innerRadius = (radius - borderW).coerceAtLeast(0f)
        innerClipPath.reset()
        tempRect.set(left + borderW, top + borderW, right - borderW, bottom - borderW)
        innerClipPath.addRoundRect(tempRect, innerRadius, innerRadius, Path.Direction.CW)

        // save and restore limit the inner clip to the children, so the shimmer can be clipped
        // separately to the outer path.
        canvas.save()
        canvas.clipPath(innerClipPath)
        // 3) 绘制子图片层（轮廓已内缩）
        super.dispatchDraw(canvas)
        canvas.restore()

        // 4) 闪光遮罩层
        if (isShimmering) {
            // The shimmer uses the outer rounded path, so in the legacy style it also covers the
            // border ring.
            drawShimmerOverlay(canvas, left, top, right, bottom)
        }
    }

    /** 按内容区域设置圆角 outline，不裁剪子 View */
    private fun setupOutlineClipping() {
        // 允许自身绘制
        setWillNotDraw(false)
        // ELEVATION_DP is 0, so no elevation shadow is cast; the card shadow comes from
        // dispatchDraw.
        elevation = ELEVATION_DP.dpToPx().toFloat()

        // The outline matches the content rect inside the shadow padding, using the same radius as
        // the drawn card.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val left = view.paddingLeft
                val top = view.paddingTop
                val right = view.width - view.paddingRight
                val bottom = view.height - view.paddingBottom
                val radius = effectiveCornerRadiusPx()
                outline.setRoundRect(left, top, right, bottom, radius)
            }
        }
        // Clipping to the outline is off so the shadow in the padding is not cut away; the
        // children are clipped in dispatchDraw instead.
        clipToOutline = false
    }

    /** 圆角半径：旧样式跟随 XML 配置（未配置时 24dp）；新样式固定 16dp，不读 XML */
    private fun effectiveCornerRadiusPx(): Float {
        // Example: the legacy style with no div_cornerRadius in XML gives 24dp, and a legacy XML
        // value of 12dp is used as it is. The new style ignores XML and returns 16dp.
        return if (isLegacyStyle) {
            if (cornerRadiusPx > 0f) cornerRadiusPx else DEFAULT_CORNER_RADIUS_DP.dpToPx().toFloat()
        } else {
            NEW_CORNER_RADIUS_DP.dpToPx().toFloat()
        }
    }

    /** 父 View 的内容宽度（0 表示父 View 尚未 layout） */
    private fun getContentAvailableWidthPx(): Int {
        // Example: a parent 1080px wide with 24px padding on each side gives 1032. A parent that
        // has not been laid out (width 0) or is not a View gives 0, which callers treat as a
        // reason to post and retry.
        val parentView = parent as? View ?: return 0
        val parentWidth = parentView.width
        return if (parentWidth > 0) parentWidth - parentView.paddingLeft - parentView.paddingRight else 0
    }

    private fun isLandscapeImage(sourceWidth: Int, sourceHeight: Int): Boolean {
        // Square images count as landscape: 1000x1000 gives a ratio of 1 and selects the landscape
        // slot. Any non-positive side selects portrait.
        return sourceWidth > 0 && sourceHeight > 0 && (sourceWidth.toFloat() / sourceHeight) >= 1f
    }

    private fun hasCurrentSourceSize(): Boolean {
        return currentSourceWidth > 0 && currentSourceHeight > 0
    }

    private fun reloadByCurrentSourceSize(imageUrl: String) {
        // Repeats the tail of loadByImageSize with the stored ratio, so a reattach needs no new
        // dimension lookup.
        val isLandscape = currentSourceIsLandscape
        showSlot(isLandscape)
        val contentAvailWidth = getContentAvailableWidthPx()
        if (contentAvailWidth > 0) {
            applyDynamicSizeAndLoad(isLandscape, contentAvailWidth)
        } else {
            scheduleLoadAfterParentLaidOut(imageUrl, isLandscape)
        }
    }

    /** 按父 View 内容宽度计算槽位尺寸并加载当前图片 */
    private fun applyDynamicSizeAndLoad(isLandscape: Boolean, contentWidth: Int) {
        // Returns without loading when the URL has been cleared. Example with contentWidth 900:
        // portrait gives 450x600 and landscape gives 600x450, and both decode at 600, the larger
        // side, passed as both width and height.
        val imageUrl = currentImageUrl ?: return
        val widthPx: Int
        val heightPx: Int
        if (isLandscape) {
            widthPx = (contentWidth * LANDSCAPE_WIDTH_RATIO).toInt()
            heightPx = (widthPx * LANDSCAPE_HW_RATIO).toInt()
        } else {
            widthPx = (contentWidth * PORTRAIT_WIDTH_RATIO).toInt()
            heightPx = (widthPx * PORTRAIT_HW_RATIO).toInt()
        }
        applySlotSize(isLandscape, widthPx, heightPx)
        val targetSize = maxOf(widthPx, heightPx)
        dotsLogger.d(
            TAG,
            "applyDynamicSizeAndLoad: isLandscape=$isLandscape, contentWidth=$contentWidth, size=${widthPx}x$heightPx, targetSize=$targetSize",
        )
        startShimmerAndLoad(activeImageView(), imageUrl, targetSize)
    }

    private fun scheduleLoadAfterParentLaidOut(imageUrl: String, isLandscape: Boolean) {
        // The runnable first clears its own handle, so onAttachedToWindow no longer sees a queued
        // load. It then does nothing if another URL was set after it was posted.
        val loadRunnable = Runnable {
            pendingLoadRunnable = null
            // URL 若已在 post 期间被替换，跳过
            if (currentImageUrl != imageUrl) return@Runnable
            tryLoadAfterParentLaidOut(isLandscape)
        }
        pendingLoadRunnable = loadRunnable
        // The posted runnable runs on a later main-loop message, and tryLoadAfterParentLaidOut
        // checks the parent width again at that point.
        post(loadRunnable)
    }

    private fun cancelPendingLoad() {
        // removeCallbacks needs the same Runnable instance, which is why the handle is kept.
        pendingLoadRunnable?.let {
            removeCallbacks(it)
            pendingLoadRunnable = null
        }
    }

    private fun cancelDimensionFetch() {
        // Closing the data source releases the pending dimension request. The URL check inside the
        // fetch callback still drops any result that belongs to an older URL.
        dimensionFetchDataSource?.close()
        dimensionFetchDataSource = null
    }

    /** 内部清除：停止动画、取消加载、隐藏子 view */
    private fun clearInternal() {
        dotsLogger.d(TAG, "clearInternal: prevUrl=$currentImageUrl")
        stopShimmer()
        cancelPendingLoad()
        cancelDimensionFetch()
        // The shimmer and all pending work are stopped before the controllers are detached.
        // Zeroing the URL and size afterwards also makes onAttachedToWindow skip reloading.
        portraitImageView.controller = null
        landscapeImageView.controller = null
        portraitImageView.visibility = View.GONE
        landscapeImageView.visibility = View.GONE
        tagView.visibility = View.GONE
        currentImageUrl = null
        currentSourceWidth = 0
        currentSourceHeight = 0
        currentSourceIsLandscape = false
    }

    /**
     * 判断本地文件是否存在（异常按文件不存在处理，避免加载异常导致崩溃）
     */
    private fun isLocalFileMissing(imageUrl: String, index: Int): Boolean {
        if (!imageUrl.startsWith("file://")) return false
        val path = runCatching { Uri.parse(imageUrl).path }
            .onFailure {
                dotsLogger.w(
                    TAG,
                    "isLocalFileMissing parse uri failed, index=$index, url=$imageUrl, err=${it.message}",
                )
            }
            .getOrNull()
        if (path.isNullOrEmpty()) {
            dotsLogger.e(
                TAG,
                "isLocalFileMissing failed, index=$index, url=$imageUrl",
            )
            return true
        }
        val exists = runCatching { File(path).exists() }
            .onFailure {
                dotsLogger.w(
                    TAG,
                    "isLocalFileMissing check exists failed, index=$index, path=$path, err=${it.message}",
                )
            }
            .getOrDefault(false)
        if (!exists) {
            dotsLogger.e(
                TAG,
                "isLocalFileMissing fail is not exist, index=$index, path=$path, url=$imageUrl",
            )
            return true
        }
        return false
    }

    /** 返回当前显示的图片槽位 */
    private fun activeImageView(): XYImageView {
        // When no slot is visible, as after clear or before any load, the portrait slot is
        // returned.
        return if (landscapeImageView.visibility == View.VISIBLE) landscapeImageView else portraitImageView
    }

    /** 创建单个图片槽位，统一 ScaleType / placeholder / 圆角配置 */
    private fun createImageView(): XYImageView {
        return XYImageView(context).apply {
            // Each slot gets CENTER_CROP, themed placeholder and failure images, and Fresco corner
            // rounding with the radius from effectiveCornerRadiusPx.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)

            // 占位图
            applyPlaceholderTheme(this)

            // 圆角配置
            val effectiveCornerPx = effectiveCornerRadiusPx()
            if (effectiveCornerPx > 0f) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(effectiveCornerPx))
            }
        }
    }

    /** 主题变化后刷新占位图与高光颜色 */
    private fun refreshPlaceholderTheme() {
        // Runs at each shimmer start, on attach and on configuration change, so the placeholders
        // and the cover use the current theme colours. invalidate repaints a cover that is already
        // running.
        shimmerCoverColor =
            DotsThemeUtils.getColorForTheme(context, R.color.dots_image_loading_background)
        shimmerHighlightColor =
            DotsThemeUtils.getColorForTheme(context, R.color.dots_image_loading_highlight)
        applyPlaceholderTheme(portraitImageView)
        applyPlaceholderTheme(landscapeImageView)
        invalidate()
    }

    /** 占位类图片统一使用按遮罩色着色的本地 drawable */
    private fun applyPlaceholderTheme(imageView: XYImageView) {
        // mutate gives each slot's drawable its own state, so tinting does not change other users
        // of the same resource. The placeholder and the failure image each get a separate
        // drawable.
        imageView.hierarchy.setPlaceholderImage(
            context.getDrawable(R.drawable.placeholder_card)?.mutate()?.apply {
                setTint(shimmerCoverColor)
            },
            ScalingUtils.ScaleType.CENTER_CROP,
        )
        imageView.hierarchy.setFailureImage(
            context.getDrawable(R.drawable.placeholder_card)?.mutate()?.apply {
                setTint(shimmerCoverColor)
            },
            ScalingUtils.ScaleType.CENTER_CROP,
        )
    }

    /** 根据横竖图显示对应槽位，另一侧隐藏 */
    private fun showSlot(isLandscape: Boolean) {
        // Exactly one slot is visible after this call, which activeImageView relies on.
        if (isLandscape) {
            portraitImageView.visibility = GONE
            landscapeImageView.visibility = VISIBLE
        } else {
            portraitImageView.visibility = VISIBLE
            landscapeImageView.visibility = GONE
        }
    }

    /**
     * 更新目标尺寸槽位的 LayoutParams 宽高。
     * 竖图对应 `portraitImageView`，横图对应 `landscapeImageView`。
     *
     * @param isLandscape 目标尺寸槽位
     * @param widthPx 目标宽度
     * @param heightPx 目标高度
     */
    private fun applySlotSize(isLandscape: Boolean, widthPx: Int, heightPx: Int) {
        // Writes into the slot's existing LayoutParams and reassigns them so the slot requests a
        // new layout. A WRAP_CONTENT size from XML passes through unchanged.
        dotsLogger.d(TAG, "applySlotSize isLandscape:$isLandscape, widthPx:$widthPx, heightPx:$heightPx")
        val slot = if (isLandscape) landscapeImageView else portraitImageView
        val lp = slot.layoutParams
        lp.width = widthPx
        lp.height = heightPx
        slot.layoutParams = lp
    }

    /**
     * 网络图片：先获取真实尺寸，再按横竖图选择槽位并应用尺寸
     * portraitImageView：竖图
     * landscapeImageView：横图
     */
    private fun loadNetWithDimension(imageUrl: String) {
        // Until the size is known, the shimmer plays over the portrait slot at its XML size. The
        // fetch result then picks the final slot and restarts the shimmer through
        // startShimmerAndLoad.
        cancelDimensionFetch()
        // 尺寸获取前，默认先按竖图槽位占位展示 shimmer
        showSlot(false)
        applySlotSize(false, xmlPortraitWidthPx, xmlPortraitHeightPx)
        startShimmer()

        dotsLogger.i(TAG, "loadNetWithDimension: fetching dimensions, url=$imageUrl")
        // The callback checks the URL because a newer load may have replaced it while the fetch
        // ran. The fetched size only chooses the slot, and the slot then uses its XML size rather
        // than the parent width.
        dimensionFetchDataSource = ImageUtils.fetchNetImageDimensions(imageUrl) { dim ->
            if (currentImageUrl != imageUrl) {
                dotsLogger.d(
                    TAG,
                    "loadNetWithDimension: url changed, skip, expected=$imageUrl, current=$currentImageUrl",
                )
                return@fetchNetImageDimensions
            }
            dotsLogger.i(
                TAG,
                "loadNetWithDimension: ${dim.width}x${dim.height}, isLandscape=${dim.isLandscape}",
            )
            if (dim.isLandscape) loadLandscapeImage(imageUrl) else loadPortraitImage(imageUrl)
        }
    }

    /** 本地图片：同步获取尺寸后选择对应槽位加载 */
    private fun loadLocalWithDimension(imageUrl: String) {
        // Reads the local size synchronously, then follows the same XML-size path as the network
        // case; no shimmer plays before the lookup.
        val dim = ImageUtils.getLocalImageDimensions(context, imageUrl)
        dotsLogger.i(
            TAG,
            "loadLocalWithDimension: ${dim.width}x${dim.height}, isLandscape=${dim.isLandscape}, url=$imageUrl",
        )
        if (dim.isLandscape) loadLandscapeImage(imageUrl) else loadPortraitImage(imageUrl)
    }

    /**
     * 父容器 layout 后按内容宽度加载；宽度仍为 0 时按当前槽位尺寸加载。
     */
    private fun tryLoadAfterParentLaidOut(isLandscape: Boolean) {
        val contentWidth = getContentAvailableWidthPx()
        dotsLogger.d(TAG, "tryLoadAfterParentLaidOut: isLandscape=$isLandscape, contentWidth=$contentWidth")

        // This is the last attempt. If the parent still has no width, the visible slot is loaded
        // at its current LayoutParams size. Example: WRAP_CONTENT XML sizes give max(-2, -2),
        // which is not positive, so the decode size falls back to 300px.
        if (contentWidth > 0) {
            applyDynamicSizeAndLoad(isLandscape, contentWidth)
        } else {
            dotsLogger.w(TAG, "load(url,w,h): contentWidth still 0, fallback to XML size")
            val imageUrl = currentImageUrl ?: return
            val iv = activeImageView()
            val w = iv.layoutParams.width
            val h = iv.layoutParams.height
            val targetSize = maxOf(w, h).takeIf { it > 0 } ?: FALLBACK_RESIZE_PX
            startShimmerAndLoad(iv, imageUrl, targetSize)
        }
    }

    private fun loadPortraitImage(imageUrl: String) {
        showSlot(false)
        applySlotSize(false, xmlPortraitWidthPx, xmlPortraitHeightPx)

        // Example: portrait XML sizes of 300x400 decode at 400. If both sizes are WRAP_CONTENT,
        // the decode size is FALLBACK_RESIZE_PX.
        val targetSize = maxOf(xmlPortraitWidthPx, xmlPortraitHeightPx).takeIf { it > 0 } ?: FALLBACK_RESIZE_PX
        startShimmerAndLoad(portraitImageView, imageUrl, targetSize)
        dotsLogger.i(
            TAG,
            "loadPortraitImage targetSize=$targetSize, ${xmlPortraitWidthPx}*$xmlPortraitHeightPx",
        )
    }

    /**
     * Same as loadPortraitImage for the landscape slot. With derived XML sizes of 400x300, the
     * decode size is also 400.
     */
    private fun loadLandscapeImage(imageUrl: String) {
        showSlot(true)
        applySlotSize(true, xmlLandscapeWidthPx, xmlLandscapeHeightPx)

        val targetSize = maxOf(xmlLandscapeWidthPx, xmlLandscapeHeightPx).takeIf { it > 0 } ?: FALLBACK_RESIZE_PX
        startShimmerAndLoad(landscapeImageView, imageUrl, targetSize)
        dotsLogger.i(
            TAG,
            "loadLandscapeImage targetSize=$targetSize, ${xmlLandscapeWidthPx}*$xmlLandscapeHeightPx",
        )
    }

    /**
     * 启动闪光动画。
     * persist 为 true 时只循环播放扫光阶段，直到 stopShimmer；否则播放一轮（扫光 + 淡出）后自动结束。
     */
    private fun startShimmer(persist: Boolean = false) {
        dotsLogger.d(TAG, "startShimmer: persist=$persist")
        // stopShimmer cancels the previous animator before isShimmering is set to true. Cancelling
        // also fires the old animator's end listener, which would otherwise clear the flag after
        // it was set.
        stopShimmer()
        refreshPlaceholderTheme()
        shimmerProgress = 0f
        isShimmering = true
        isPersistShimmer = persist
        // Persist mode stops the value at the sweep ratio (1000/1100, about 0.909) and loops every
        // 1000ms, so drawShimmerOverlay never reaches the fade phase. Normal mode runs from 0 to 1
        // over 1100ms and spends the last 100ms fading.
        val endProgress = if (persist) (SHIMMER_SWEEP_DURATION_MS.toFloat() / SHIMMER_TOTAL_DURATION_MS.toFloat()) else 1f
        shimmerAnimator = ValueAnimator.ofFloat(0f, endProgress).apply {
            duration = if (persist) SHIMMER_SWEEP_DURATION_MS else SHIMMER_TOTAL_DURATION_MS
            repeatCount = if (persist) ValueAnimator.INFINITE else 0
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                shimmerProgress = anim.animatedValue as Float
                invalidate()
            }
            // 非 persist 模式播放结束后自动移除遮罩
            if (!persist) {
                // Only the one-shot shimmer clears itself when it ends. A persistent one stays
                // until stopShimmer or the draft timeout.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isShimmering = false
                        invalidate()
                    }
                })
            }
            start()
        }
    }

    /** 统一：启动闪光动画 + 加载图片，加载成功或失败时停止闪光 */
    private fun startShimmerAndLoad(iv: XYImageView, imageUrl: String, targetSize: Int) {
        // The new shimmer starts before the request, so the cover already shows when loading
        // begins. Its 1100ms run ends on its own even if the listener never fires.
        startShimmer()
        iv.loadImageToView(imageUrl, targetSize, targetSize, createShimmerStopListener())
    }

    /** 加载成功或失败时停止闪光 */
    private fun createShimmerStopListener(): ControllerListener<ImageInfo> = buildControllerListener {
        // Both outcomes stop the shimmer at once, so a fast load can cut the sweep short and skip
        // the fade.
        setFinalImageSetCallback { id, _, _ ->
            dotsLogger.d(TAG, "image load success: id=$id, url=$currentImageUrl")
            stopShimmer()
        }
        setFailureCallback { id, throwable ->
            dotsLogger.w(TAG, "image load failed: url=$currentImageUrl, id=$id, error=$throwable")
            stopShimmer()
        }
    }

    /**
     * 停止动画，取消草稿超时保护，并 invalidate 触发重绘移除遮罩。
     */
    internal fun stopShimmer() {
        // Every step also works when nothing is running, so callers call this without checking
        // state first.
        if (isShimmering) dotsLogger.d(TAG, "stopShimmer: wasPersist=$isPersistShimmer")
        removeCallbacks(draftPersistTimeoutRunnable)
        shimmerAnimator?.cancel()
        shimmerAnimator = null
        isShimmering = false
        isPersistShimmer = false
        invalidate()
    }

    /**
     * 在内容区域上绘制闪光遮罩，裁剪到圆角路径内。
     *
     * l t r b: 内容区域（去掉 padding 后）的边界
     */
    private fun drawShimmerOverlay(canvas: Canvas, l: Float, t: Float, r: Float, b: Float) {
        // roundedClipPath is in view coordinates and is rebuilt in dispatchDraw before this call,
        // so the clip must be applied before translating to the content origin.
        val w = r - l
        val h = b - t

        canvas.save()
        canvas.clipPath(roundedClipPath)
        canvas.translate(l, t)
        // 进度未超过扫光占比时为扫光阶段，否则为淡出阶段
        if (shimmerProgress <= SHIMMER_SWEEP_PROGRESS_RATIO) {
            drawShimmerSweepPhase(canvas, w, h)
        } else {
            drawShimmerFadeInPhase(canvas, w, h)
        }
        canvas.restore()
    }

    /**
     * 按内容区域重建圆角裁剪路径
     */
    private fun rebuildRoundedClipPath(left: Float, top: Float, right: Float, bottom: Float, radiusPx: Float) {
        // Clears roundedClipDirty only after the path is rebuilt. tempRect is shared with
        // dispatchDraw, which sets it again before its next use.
        roundedClipPath.reset()
        tempRect.set(left, top, right, bottom)
        roundedClipPath.addRoundRect(tempRect, radiusPx, radiusPx, Path.Direction.CW)
        roundedClipDirty = false
    }

    /**
     * 扫光阶段：先铺满遮罩色，再绘制一个倾斜的椭圆径向渐变高光，随进度自上而下移动。
     */
    private fun drawShimmerSweepPhase(canvas: Canvas, w: Float, h: Float) {
        // p maps the sweep part of the progress onto 0..1. Example: progress 0.4545 gives p 0.5,
        // which places the highlight centre halfway down the content.
        val p = shimmerProgress / SHIMMER_SWEEP_PROGRESS_RATIO

        // 遮罩底色
        coverPaint.color = shimmerCoverColor
        coverPaint.shader = null
        coverPaint.alpha = 255
        // The opaque cover hides the image or placeholder underneath for the whole sweep.
        canvas.drawRect(0f, 0f, w, h, coverPaint)

        // 以原点为中心的径向渐变高光，通过平移、旋转、纵向缩放得到倾斜的椭圆
        val radial = (SHIMMER_WIDTH_DP.dpToPx().toFloat() / 2f)
        // The shader is recreated each frame from the current highlight colour and fades to fully
        // transparent at the radius.
        shimmerPaint.shader = RadialGradient(
            0f,
            0f,
            radial,
            intArrayOf(shimmerHighlightColor, Color.argb(0, 255, 255, 255)),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP,
        )

        // The centre stays horizontally centred and moves from the top edge at p 0 to the bottom
        // edge at p 1. The y scale of 120/320 = 0.375 flattens the 160dp-radius circle into a
        // 320x120dp ellipse, which the -35 degree rotation then tilts.
        val tx = w / 2f
        val ty = h * p

        canvas.save()
        canvas.translate(tx, ty)
        canvas.rotate(SHIMMER_ANGLE_DEG)
        canvas.scale(1f, SHIMMER_HEIGHT_DP.dpToPx().toFloat() / SHIMMER_WIDTH_DP.dpToPx().toFloat())
        canvas.drawCircle(0f, 0f, radial, shimmerPaint)
        canvas.restore()
    }

    /**
     * 淡出阶段：遮罩透明度随进度从 255 降到 0
     */
    private fun drawShimmerFadeInPhase(canvas: Canvas, width: Float, height: Float) {
        // Example: progress 0.9545 is halfway through the fade, giving fadeProgress 0.5 and alpha
        // 127. The alpha is set after the colour because setting the colour overwrites the paint's
        // alpha, and coerceIn keeps values near the ends inside 0..255.
        val fadeProgress = (shimmerProgress - SHIMMER_SWEEP_PROGRESS_RATIO) /
            (1f - SHIMMER_SWEEP_PROGRESS_RATIO)
        val progressAlpha = ((1f - fadeProgress) * 255).toInt().coerceIn(0, 255)

        coverPaint.color = shimmerCoverColor
        coverPaint.shader = null
        coverPaint.alpha = progressAlpha
        canvas.drawRect(0f, 0f, width, height, coverPaint)
    }

    /** XML 属性解析结果 */
    data class ParsedAttrs(
        val cornerRadiusPx: Float,
        val portraitWidthPx: Int,
        val portraitHeightPx: Int,
        val landscapeWidthPx: Int,
        val landscapeHeightPx: Int,
    )

    /** 解析 XML 属性并计算槽位尺寸 */
    private fun parseXmlAttrs(attrs: AttributeSet?): ParsedAttrs {
        /**
         * lw and lh start at -1 as a not-set marker distinct from 0, so only landscape attributes
         * that are absent get derived from the portrait ones.
         */
        var cr = 0f
        var pw = 0
        var ph = 0
        var lw = -1
        var lh = -1

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.DotsImageView)
            try {
                cr = ta.getDimension(R.styleable.DotsImageView_div_cornerRadius, 0f)
                pw = ta.getDimensionPixelSize(R.styleable.DotsImageView_div_portraitWidth, 0)
                ph = ta.getDimensionPixelSize(R.styleable.DotsImageView_div_portraitHeight, 0)
                lw = ta.getDimensionPixelSize(R.styleable.DotsImageView_div_landscapeWidth, -1)
                lh = ta.getDimensionPixelSize(R.styleable.DotsImageView_div_landscapeHeight, -1)
            } finally {
                ta.recycle()
            }
        }

        // 横图尺寸未显式配置时，取竖图宽高互换
        if (lw == -1) lw = if (ph > 0) ph else pw
        /**
         * Example: portrait 300x400 with no landscape values gives landscape 400x300. Only
         * portraitWidth 300 gives landscape 300x300, and with no attributes set every size becomes
         * WRAP_CONTENT.
         */
        if (lh == -1) lh = if (pw > 0) pw else ph

        /**
         * Zero or negative sizes become WRAP_CONTENT for the LayoutParams. The corner radius stays
         * raw and is checked in effectiveCornerRadiusPx.
         */
        return ParsedAttrs(
            cornerRadiusPx = cr,
            portraitWidthPx = if (pw > 0) pw else ViewGroup.LayoutParams.WRAP_CONTENT,
            portraitHeightPx = if (ph > 0) ph else ViewGroup.LayoutParams.WRAP_CONTENT,
            landscapeWidthPx = if (lw > 0) lw else ViewGroup.LayoutParams.WRAP_CONTENT,
            landscapeHeightPx = if (lh > 0) lh else ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * Any other scheme is treated as a network URL and goes to the asynchronous dimension fetch.
     */
    private fun isLocalImageUrl(imageUrl: String): Boolean {
        return imageUrl.startsWith("file://") || imageUrl.startsWith("content://")
    }

    /** 创建左下角角标 ImageView */
    private fun createTagView(): ImageView {
        val tagSizePx = TAG_SIZE_DP.dpToPx()
        val tagMarginPx = TAG_MARGIN_DP.dpToPx()
        return ImageView(context).apply {
            id = R.id.dots_multi_image_tag

            setImageResource(R.drawable.dots_product_tag)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            visibility = View.GONE
            // Inside apply, addView resolves to this FrameLayout, so the tag adds itself as the
            // last child, pinned to the bottom-start corner with equal start and bottom margins.
            addView(
                this,
                LayoutParams(tagSizePx, tagSizePx).apply {
                    gravity = Gravity.START or Gravity.BOTTOM
                    marginStart = tagMarginPx
                    bottomMargin = tagMarginPx
                },
            )
        }
    }

    companion object {
        private const val TAG = "SingleImageView"

        // 旧样式默认圆角 24dp；新样式固定 16dp
        private const val DEFAULT_CORNER_RADIUS_DP = 24f
        private const val NEW_CORNER_RADIUS_DP = 16f

        // 旧样式边框线宽 2.1dp；新样式不绘制边框
        private const val LEGACY_BORDER_STROKE_WIDTH_DP = 2.1f
        private const val ELEVATION_DP = 0f

        // 闪光动画时长：扫光阶段 + 淡出阶段
        private const val SHIMMER_SWEEP_DURATION_MS = 1000L
        private const val SHIMMER_FADE_IN_DURATION_MS = 100L
        /**
         * 1000ms of sweep plus 100ms of fade gives 1100ms in total.
         */
        private const val SHIMMER_TOTAL_DURATION_MS =
            SHIMMER_SWEEP_DURATION_MS + SHIMMER_FADE_IN_DURATION_MS

        /** 扫光阶段在整个动画进度中的占比 */
        private const val SHIMMER_SWEEP_PROGRESS_RATIO =
            SHIMMER_SWEEP_DURATION_MS.toFloat() / SHIMMER_TOTAL_DURATION_MS.toFloat()

        /** 高光倾斜角度 */
        private const val SHIMMER_ANGLE_DEG = -35f

        /** 高光椭圆宽度 */
        private const val SHIMMER_WIDTH_DP = 320f

        /** 高光椭圆高度 */
        private const val SHIMMER_HEIGHT_DP = 120f

        /** 草稿模式长期闪光的最长持续时间 */
        private const val DRAFT_PERSIST_TIMEOUT_MS = 30_000L

        // 无有效槽位尺寸时的 resize 目标尺寸
        private const val FALLBACK_RESIZE_PX = 300
        private const val TAG_SIZE_DP = 18f
        private const val TAG_MARGIN_DP = 10f

        /**
         * A portrait slot is half the parent content width and 4/3 of that width tall; a landscape
         * slot is two thirds of the content width and 3/4 of that width tall.
         */
        private const val PORTRAIT_WIDTH_RATIO = 0.5f
        private const val PORTRAIT_HW_RATIO = 4f / 3f
        private const val LANDSCAPE_WIDTH_RATIO = 2f / 3f
        private const val LANDSCAPE_HW_RATIO = 3f / 4f
    }
}
