/*
 * Shows one image inside a rounded frame that can have a shadow and a border, choosing between a
 * portrait and a landscape image view and sizing that view's slot before the load starts.
 * loadByImageSize works from known dimensions and a layout policy, sizing from the parent's
 * content width or, if the parent has not been laid out yet, waiting on a parent layout listener.
 * loadByUrl first learns the dimensions, synchronously for file and content URLs or through an
 * asynchronous fetch for others. Each load path starts a shimmer animation that dispatchDraw
 * paints over the children until the image controller reports a final image or a failure. imageUrl
 * acts as the token that drops stale async results and layout callbacks after a rebind, and
 * detaching stops the animation, listener and fetch but keeps the URL so attaching again can
 * reload.
 */
package com.lorvodex.dots.component.element.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.facebook.datasource.DataSource
import com.facebook.drawee.drawable.ScalingUtils
import com.lorvodex.android.redutils.ResourceUtils
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.extension.DefaultControllerListener
import com.lorvodex.dots.component.extension.loadImage
import com.lorvodex.dots.component.extension.registerControllerListener
import com.lorvodex.dots.component.media.image.DotsImageLayoutPolicy
import com.lorvodex.dots.component.util.ImageUtils
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

import java.io.File

internal open class SingleImageView protected constructor() : FrameLayout(null) {

    /**
     * Current URL, compared against captured values in async callbacks to drop results from an
     * earlier bind; null means the view is cleared.
     */
    private var imageUrl: String? = null
    private var imageIndex: Int = 0
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    /**
     * True only after loadByImageSize; onAttachedToWindow uses it to pick which load method to
     * replay.
     */
    private var hasImageSize: Boolean = false
    private var userTag: Any? = null
    /**
     * Non-null while a network dimension fetch is pending; the controller listener skips stopping
     * the shimmer during that time.
     */
    private var imageDataSource: DataSource<*>? = null

    // region 闪光动画
    private var shimmerWidth: Float = 0f
    /**
     * Together with shimmerWidth this shapes the sweep: the circle of radius shimmerWidth / 2 is
     * scaled vertically by shimmerHeight / shimmerWidth.
     */
    private var shimmerHeight: Float = 0f
    private lateinit var shimmerGradient: RadialGradient
    /**
     * When false, drawShimmerSweep builds a new gradient on every frame instead of reusing
     * shimmerGradient.
     */
    private var gradientReady: Boolean = false
    /**
     * Animated value from 0 to 1; up to 0.90909094 it drives the sweep, above that the fade.
     */
    private var shimmerProgress: Float = 0f
    private var shimmerAnimator: ValueAnimator? = null
    /**
     * Read by dispatchDraw to decide whether to paint the shimmer, and by onAttachedToWindow to
     * avoid reloading while a load is in progress.
     */
    private var shimmerRunning: Boolean = false
    private var shimmerPersist: Boolean = false // 是否为持续闪烁
    /**
     * stopShimmer removes any pending post of this task before cancelling the animator.
     */
    private lateinit var shimmerStopTask: Runnable
    // endregion

    private lateinit var shimmerPaint: Paint
    private lateinit var placeholderPaint: Paint
    private lateinit var borderPaint: Paint
    private lateinit var shadowPaint: Paint
    private lateinit var roundRectPath: Path
    private lateinit var contentClipPath: Path
    private lateinit var rectBounds: RectF
    /**
     * Set when the size or the shadow changes; dispatchDraw rebuilds roundRectPath only while it
     * is set, and otherwise the shimmer clip reuses the previous bounds.
     */
    private var outlineDirty: Boolean = false

    /**
     * Selects cornerRadiusPx, with a 24 fallback, over the default 16 in resolveCornerRadius.
     */
    private var useCustomRadius: Boolean = false

    var largeImageEnabled: Boolean = false
        set(value) {
            // Only triggers a layout; the value takes effect on the next loadByImageSize, which
            // passes it into the layout policy.
            if (field == value) return
            field = value
            requestLayout()
        }

    var shadowEnabled: Boolean = false
        set(value) {
            // Padding is updated first because applyNegativeMargins copies the new padding into
            // negative margins; the outline is marked dirty because the content rectangle changes
            // with the padding.
            if (field == value) return
            field = value
            updateShadowPadding()
            applyNegativeMargins()
            outlineDirty = true
            invalidateOutline()
            requestLayout()
            invalidate()
        }

    /**
     * When positive, the content clip is inset by this amount on each side and its corner radius
     * is reduced by it, so the border drawn first stays visible around the image.
     */
    private var strokeWidth: Float = 0f

    var onImageClickListener: OnImageClickListener? = null
        set(value) {
            field = value
            if (value == null) {
                // Passing null to setOnClickListener still leaves the view clickable on Android,
                // so clickability is turned off explicitly.
                setOnClickListener(null)
                isClickable = false
            } else {
                // The lambda reads the property at click time rather than capturing value, and a
                // click with no current URL is ignored.
                setOnClickListener {
                    val url = imageUrl ?: return@setOnClickListener
                    onImageClickListener?.onImageClick(imageIndex, url, getActiveImageView())
                }
            }
        }

    /**
     * Parent that currently holds parentLayoutListener; the pair is kept so removeLayoutListener
     * can detach it later.
     */
    private var observedParent: View? = null
    private var parentLayoutListener: View.OnLayoutChangeListener? = null

    private lateinit var portraitImageView: XYImageView
    private lateinit var landscapeImageView: XYImageView
    private lateinit var tagView: ImageView
    private lateinit var aiGeneratedTag: View

    /**
     * Default slot sizes for the URL path and for fallbacks; when both sides of a slot are zero,
     * the load target falls back to 300.
     */
    private var portraitWidthPx: Int = 0
    private var portraitHeightPx: Int = 0
    private var landscapeWidthPx: Int = 0
    private var landscapeHeightPx: Int = 0
    private var cornerRadiusPx: Float = 0f
    private var fixedWidthPx: Int = 0 // 固定宽度，0 表示不限制

    fun loadByImageSize(
        url: String?,
        imageWidth: Int,
        imageHeight: Int,
        index: Int,
        tag: Any?,
        widthPx: Int
    ) {
        dotsLogger.i(
            TAG,
            "loadByImageSize index=$index, ${imageWidth}x$imageHeight, url=$url"
        )
        // A fixed width applies only to portrait or unknown-size images: 1080x1440 with widthPx
        // 400 keeps 400, 1440x1080 resets it to 0, and a negative widthPx becomes 0.
        fixedWidthPx = if (!isLandscape(imageWidth, imageHeight)) widthPx.coerceAtLeast(0) else 0
        // State from any previous bind is reset before the new one is recorded: the AI tag is
        // hidden, a pending layout wait is dropped and a pending dimension fetch is closed.
        aiGeneratedTag.visibility = View.GONE
        removeLayoutListener()
        closeDataSource()
        userTag = tag
        imageUrl = url
        imageIndex = index
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        // Marks this bind so onAttachedToWindow replays it through loadByImageSize with the same
        // sizes.
        hasImageSize = true
        when {
            url == null -> {
                dotsLogger.e(TAG, "loadByImageSize failed url is null, clear and return")
                clearInternal()
            }

            // Only file URLs can be reported missing; clearInternal then sets imageUrl to null, so
            // later callbacks for this URL are dropped.
            isLocalFileMissing(url, index) -> {
                dotsLogger.e(TAG, "loadByImageSize failed localFile is not existed")
                clearInternal()
            }

            else -> {
                val isLandscape = isLandscape(imageWidth, imageHeight)
                // Single column; the policy decides the portrait scale type and later supplies the
                // height for a given width.
                val policyResult = DotsImageLayoutPolicy.computeLayout(
                    columns = 1,
                    imageWidth = imageWidth,
                    imageHeight = imageHeight,
                    largeImageEnabled = largeImageEnabled
                )

                portraitImageView.hierarchy.setActualImageScaleType(
                    if (policyResult.scalePolicy == DotsImageLayoutPolicy.ScalePolicy.FIT_CENTER) {
                        ScalingUtils.ScaleType.FIT_CENTER
                    } else {
                        ScalingUtils.ScaleType.CENTER_CROP
                    }
                )
                // The landscape view always crops, whatever the policy says.
                landscapeImageView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)

                // Visibility must be switched before sizing, since getActiveImageView picks the
                // load target by which view is visible.
                switchImageView(isLandscape)

                val contentWidthPx = getContentAvailableWidthPx()

                dotsLogger.i(
                    TAG,
                    "loadByImageSize isLandscape:$isLandscape, contentWidth:$contentWidthPx"
                )

                // Zero means the parent has not been measured yet; a parent 1080 wide with 16 px
                // side padding gives 1048 and loads at once.
                if (contentWidthPx > 0) {
                    applyDynamicSizeAndLoad(isLandscape, contentWidthPx, policyResult)
                } else {
                    dotsLogger.i(TAG, "loadByImageSize parent not laid out, wait for layout, isLandscape=$isLandscape")
                    waitForParentLayout(url, isLandscape, policyResult)
                }
            }
        }
    }

    fun loadByUrl(url: String?, index: Int, tag: Any?) {
        val urlHash = url?.hashCode() ?: 0
        dotsLogger.i(
            TAG,
            "loadByUrl index=$index, urlHash=$urlHash, url=$url"
        )
        fixedWidthPx = 0
        aiGeneratedTag.visibility = View.GONE
        removeLayoutListener()
        userTag = tag
        imageUrl = url
        imageIndex = index
        // Dimensions are unknown on this path; the slot size comes from the portrait or landscape
        // defaults once the orientation is known.
        hasImageSize = false
        this.imageWidth = 0
        this.imageHeight = 0
        when {
            url == null -> {
                dotsLogger.e(TAG, "loadByUrl failed url is null, clear and return")
                clearInternal()
            }

            isLocalFileMissing(url, index) -> {
                dotsLogger.e(TAG, "loadByUrl[$urlHash] failed localFile is not existed")
                clearInternal()
            }

            else -> {
                // File and content URLs are measured synchronously; other URLs need a network
                // fetch, which closes any earlier fetch itself.
                val isLocal = isLocalImageUrl(url)
                dotsLogger.i(TAG, "loadByUrl isLocalImageUrl=$isLocal")
                if (isLocal) {
                    // Closed here because the local path does not go through loadNetWithDimension,
                    // which does its own close.
                    closeDataSource()
                    loadLocalWithDimension(url)
                } else {
                    loadNetWithDimension(url)
                }
            }
        }
    }

    private fun loadLocalWithDimension(url: String) {
        // The size is read on the calling thread, and the orientation then picks the landscape or
        // portrait default slot.
        val dimensions = ImageUtils.getLocalImageDimensions(context, url)
        dotsLogger.i(
            TAG,
            "loadLocalWithDimension: ${dimensions.width}x${dimensions.height}, isLandscape=${dimensions.isLandscape}, url=$url"
        )
        if (dimensions.isLandscape) {
            loadLandscapeImage(url)
        } else {
            loadPortraitImage(url)
        }
    }

    private fun loadNetWithDimension(url: String) {
        // The portrait slot is shown at its default size with a shimmer while the real size is
        // unknown, so something is drawn during the fetch.
        closeDataSource()
        switchImageView(false)
        applySlotSize(false, portraitWidthPx, portraitHeightPx)
        startShimmer()
        dotsLogger.i(TAG, "loadNetWithDimension: fetching dimensions, url=$url")
        // The returned source is kept so that detach, clear or a new bind can close it, and so the
        // shimmer listener knows a fetch is still pending.
        imageDataSource = ImageUtils.fetchNetImageDimensions(url) { dimensions ->
            if (imageUrl != url) {
                dotsLogger.d(TAG, "loadNetWithDimension: url changed, skip, expected=$url, current=$imageUrl")
                return@fetchNetImageDimensions
            }
            // Cleared before loading so that the new controller's final-image and failure
            // callbacks are allowed to stop the shimmer.
            closeDataSource()
            dotsLogger.i(
                TAG,
                "loadNetWithDimension: ${dimensions.width}x${dimensions.height}, isLandscape=${dimensions.isLandscape}"
            )
            if (dimensions.isLandscape) {
                loadLandscapeImage(url)
            } else {
                loadPortraitImage(url)
            }
        }
    }

    private fun loadLandscapeImage(url: String) {
        switchImageView(true)
        applySlotSize(true, landscapeWidthPx, landscapeHeightPx)
        val w = landscapeWidthPx
        val h = landscapeHeightPx
        // The longest side of the slot is the decode target: 720x540 gives 720, and 0x0 falls back
        // to 300.
        val maxLen = maxOf(w, h).takeIf { it > 0 } ?: 300
        loadWithShimmer(landscapeImageView, url, maxLen)
        dotsLogger.i(TAG, "loadLandscapeImage targetSize=$maxLen, ${w}*${h}")
    }

    private fun loadPortraitImage(url: String) {
        switchImageView(false)
        applySlotSize(false, portraitWidthPx, portraitHeightPx)
        val w = portraitWidthPx
        val h = portraitHeightPx
        val maxLen = maxOf(w, h).takeIf { it > 0 } ?: 300
        loadWithShimmer(portraitImageView, url, maxLen)
        dotsLogger.i(TAG, "loadPortraitImage targetSize=$maxLen, ${w}*${h}")
    }

    private fun loadIntoActiveImage(url: String) {
        val imageView = getActiveImageView()
        val lp = imageView.layoutParams
        // Used when there is no parent; negative layout params such as match or wrap fail the
        // positive check, so width -1 with height 400 gives 400, and both negative gives 300.
        val maxLen = maxOf(lp.width, lp.height).takeIf { it > 0 } ?: 300
        loadWithShimmer(imageView, url, maxLen)
    }

    // region 闪光绘制与图片加载

    private fun drawShimmer(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        // Clips to the cached roundRectPath and moves the origin to the content's top-left corner,
        // so both phases draw in content coordinates.
        val boundWidth = right - left
        val boundHeight = bottom - top
        canvas.save()
        canvas.clipPath(roundRectPath)
        canvas.translate(left, top)
        // 前段为扫光，末段为淡出
        if (shimmerProgress <= 0.90909094f) {
            // With the one-shot animator running linearly from 0 to 1 over 1100 ms, progress
            // passes 0.90909094 at about 1000 ms, which leaves about 100 ms of fade.
            drawShimmerSweep(canvas, boundWidth, boundHeight)
        } else {
            drawShimmerFade(canvas, boundWidth, boundHeight)
        }
        canvas.restore()
    }

    private fun drawShimmerSweep(canvas: Canvas, boundWidth: Float, boundHeight: Float) {
        // Rescales the sweep phase to 0..1: progress 0.45454547 gives 0.5, which puts the
        // highlight at half the content height.
        val sweepProgress = shimmerProgress / 0.90909094f
        placeholderPaint.color = COLOR_SHIMMER_PLACEHOLDER
        placeholderPaint.shader = null
        // The placeholder is painted fully opaque under the highlight, hiding the children while
        // the sweep runs.
        placeholderPaint.alpha = 0xFF
        canvas.drawRect(0f, 0f, boundWidth, boundHeight, placeholderPaint)

        val centerX = boundWidth / 2f
        val centerY = boundHeight * sweepProgress
        val radius = shimmerWidth / 2f
        // Without a ready shared gradient, a new one is allocated each frame, white at alpha 153
        // in the centre and fading to transparent at the radius.
        shimmerPaint.shader = if (gradientReady) {
            shimmerGradient
        } else {
            RadialGradient(
                0f,
                0f,
                radius,
                intArrayOf(
                    Color.argb(153, 255, 255, 255),
                    Color.argb(0, 255, 255, 255),
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        canvas.save()
        // Translating, rotating by -35 degrees and then squashing vertically turn the circle drawn
        // at the origin into a tilted ellipse, centred horizontally at the current sweep height.
        canvas.translate(centerX, centerY)
        canvas.rotate(-35f)
        canvas.scale(1f, shimmerHeight / shimmerWidth)
        canvas.drawCircle(0f, 0f, radius, shimmerPaint)
        canvas.restore()
    }

    private fun drawShimmerFade(canvas: Canvas, boundWidth: Float, boundHeight: Float) {
        // Maps the last part of progress to an alpha from 255 down to 0: progress 0.95454545 is
        // halfway and gives about 127, and 1 gives 0.
        val fadeProgress = (1f - (shimmerProgress - 0.90909094f) / 0.090909064f) * 0xFF
        // Clamped because float rounding can push the value just outside 0..255.
        val alpha = fadeProgress.toInt().coerceIn(0, 0xFF)
        placeholderPaint.color = COLOR_SHIMMER_PLACEHOLDER
        placeholderPaint.shader = null
        placeholderPaint.alpha = alpha
        canvas.drawRect(0f, 0f, boundWidth, boundHeight, placeholderPaint)
    }

    private fun startShimmer(persist: Boolean = false) {
        dotsLogger.d(TAG, "startShimmer: persist=$persist")
        // Any previous animator is cancelled first, so only one animator drives shimmerProgress.
        stopShimmer()
        shimmerProgress = 0f
        shimmerRunning = true
        shimmerPersist = persist

        // Persistent mode loops over the sweep range only, 0 to 0.90909094 every 1000 ms, so it
        // never reaches the fade; the one-shot mode runs 0 to 1 over 1100 ms and includes the
        // fade.
        val animTarget = if (persist) 0.90909094f else 1f
        val animDuration = if (persist) 1000L else 1100L
        val animator = ValueAnimator.ofFloat(0f, animTarget).apply {
            duration = animDuration
            repeatCount = if (persist) ValueAnimator.INFINITE else 0
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                shimmerProgress = anim.animatedValue as Float
                invalidate()
            }
            // Only the one-shot animation ends on its own; the persistent one stops only through
            // stopShimmer.
            if (!persist) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        shimmerRunning = false
                        invalidate()
                    }
                })
            }
        }
        shimmerAnimator = animator
        animator.start()
    }

    private fun stopShimmer() {
        if (shimmerRunning) {
            dotsLogger.d(TAG, "stopShimmer: wasPersist=$shimmerPersist")
        }
        // The flags are reset here directly rather than through the end listener, and invalidate
        // redraws the view without the overlay.
        removeCallbacks(shimmerStopTask)
        shimmerAnimator?.cancel()
        shimmerAnimator = null
        shimmerRunning = false
        shimmerPersist = false
        invalidate()
    }

    private fun loadWithShimmer(imageView: XYImageView, url: String, maxLen: Int) {
        // The shimmer starts before the request, so it is already running when the controller
        // callbacks arrive.
        startShimmer()
        val aspectRatio = getAspectRatio(imageView)
        // userTag is sent with the request as its tag.
        val callerTag = userTag
        imageView.loadImage(
            url,
            width = maxLen,
            height = maxLen,
            aspectRatio = aspectRatio,
            controllerListener = createShimmerStopListener(),
            tag = callerTag
        )
    }

    private fun getAspectRatio(view: XYImageView): Float {
        // The landscape view loads with aspect ratio 1.3333334 and the portrait view with 0.75,
        // whatever slot size was applied earlier.
        return if (view === landscapeImageView) 1.3333334f else 0.75f
    }

    private fun createShimmerStopListener(): DefaultControllerListener {
        return registerControllerListener {
            setFinalImageCallback { _, _, _ ->
                if (imageDataSource != null) {
                    dotsLogger.d(TAG, "onFinalImageSet: skip, dataSource active, url=$imageUrl")
                    return@setFinalImageCallback
                }
                stopShimmer()
            }
            setFailureCallback { _, throwable ->
                if (imageDataSource != null) {
                    dotsLogger.d(TAG, "onFailure: skip stopping shimmer, dataSource active, url=$imageUrl")
                    return@setFailureCallback
                }
                dotsLogger.e(TAG, "onFailure, err=${throwable?.message}")
                stopShimmer()
            }
        }
    }

    // endregion

    // region 阴影内边距

    private fun updateShadowPadding() {
        // Reserves room around the content for the shadow drawn in dispatchDraw: a scaled blur of
        // 8 and an offset of 4 give 9 on the left, top and right and 13 at the bottom.
        if (!shadowEnabled) {
            setPadding(0, 0, 0, 0)
            return
        }
        val density = context.resources.displayMetrics.density
        val blur = DotsCardShadowDrawer.scaleBlurRadius(density).toFloat()
        val offsetY = DotsCardShadowDrawer.scaleOffsetY(density).toFloat()
        val expand = (blur + 1f).toInt()
        // 底部额外留出 y 方向的偏移
        setPadding(expand, expand, expand, (blur + offsetY + 1f).toInt())
    }

    private fun applyNegativeMargins() {
        // Does nothing unless the layout params support margins; margins equal to minus the
        // padding let the shadow spill outside the slot while the content keeps the position it
        // would have without padding.
        val params = layoutParams as? MarginLayoutParams ?: return
        val l = -paddingLeft
        val t = -paddingTop
        val r = -paddingRight
        val b = -paddingBottom
        // Compared first so that calls from onMeasure leave matching margins untouched.
        if (params.leftMargin != l || params.topMargin != t ||
            params.rightMargin != r || params.bottomMargin != b
        ) {
            params.setMargins(l, t, r, b)
        }
    }

    // endregion

    // region 圆角剪裁和描边

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A cleared view has no URL and nothing to restore.
        val url = imageUrl ?: return
        // 重新挂载时补载被中断的图片
        if (getActiveImageView().controller == null && !shimmerRunning) {
            dotsLogger.d(TAG, "onAttachedToWindow reload interrupted image: url=$url")
            // Replays the load through the same method the last bind used.
            if (hasImageSize) {
                // loadByImageSize hides the AI tag, so its visibility is captured first and
                // restored after the replay.
                val aiTagVisible = aiGeneratedTag.visibility == View.VISIBLE
                loadByImageSize(url, imageWidth, imageHeight, imageIndex, userTag, fixedWidthPx)
                setAiGeneratedTagVisible(aiTagVisible)
            } else {
                loadByUrl(url, imageIndex, userTag)
            }
        }
    }

    override fun onDetachedFromWindow() {
        dotsLogger.d(TAG, "onDetachedFromWindow")
        super.onDetachedFromWindow()
        // Work tied to the window is stopped, but imageUrl and the sizes are kept so
        // onAttachedToWindow can reload.
        stopShimmer()
        removeLayoutListener()
        closeDataSource()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Applies only while the portrait view is shown and a fixed width is set.
        if (fixedWidthPx > 0 && portraitImageView.visibility == View.VISIBLE) {
            // 按固定宽度约束竖图尺寸
            val parentWidth = if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight).coerceAtLeast(1)
            } else {
                fixedWidthPx
            }
            // The width is the smaller of the fixed width and the space left after padding: fixed
            // 600 in an exact 500 spec with 10 px side padding gives 480 and a height of 640, and
            // an unspecified spec uses the fixed width.
            val effectiveWidth = minOf(fixedWidthPx, parentWidth)
            val lp = portraitImageView.layoutParams
            lp.width = effectiveWidth
            lp.height = (effectiveWidth * 1.3333334f).toInt().coerceAtLeast(1)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the margins in step with the current padding each time the view is measured.
        applyNegativeMargins()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A size change moves the content rectangle, so the shimmer clip must be rebuilt.
        outlineDirty = true
        invalidateOutline()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val width = getWidth().toFloat()
        val height = getHeight().toFloat()
        // Nothing custom is drawn before the first layout.
        if (width <= 0 || height <= 0) {
            super.dispatchDraw(canvas)
            return
        }

        val padInset = paddingLeft.toFloat()
        val padTop = paddingTop.toFloat()
        // drawLeft holds the right edge of the content, inside the padding.
        val drawLeft = width - paddingRight
        val drawBottom = height - paddingBottom

        // Decoration is skipped when the padding leaves no content area.
        if (drawLeft - padInset <= 0 || drawBottom - padTop <= 0) {
            super.dispatchDraw(canvas)
            return
        }

        val radius = resolveCornerRadius()
        val density = resources.displayMetrics.density

        // The shadow is drawn before any clip, so it can extend into the padding area.
        if (shadowEnabled) {
            rectBounds.set(padInset, padTop, drawLeft, drawBottom)
            DotsCardShadowDrawer.drawShadow(canvas, shadowPaint, rectBounds, radius, density, 1)
        }

        if (outlineDirty) {
            buildRoundRectPath(padInset, padTop, drawLeft, drawBottom, radius)
        }

        val stroke = strokeWidth
        // The border covers the whole content rectangle first; the children then draw inside a
        // smaller clip, so the border shows only in the inset band.
        if (stroke > 0f) {
            borderPaint.color = SkinResourcesUtils.getColor(R.color.dots_stacked_card_border)
            rectBounds.set(padInset, padTop, drawLeft, drawBottom)
            canvas.drawRoundRect(rectBounds, radius, radius, borderPaint)
        }
        // A radius of 16 with a stroke of 2 gives a content clip inset by 2 with a corner radius
        // of 14.
        val innerRadius = (radius - stroke).coerceAtLeast(0f)
        // Rebuilt on every draw, unlike roundRectPath.
        contentClipPath.reset()
        rectBounds.set(padInset + stroke, padTop + stroke, drawLeft - stroke, drawBottom - stroke)
        contentClipPath.addRoundRect(rectBounds, innerRadius, innerRadius, Path.Direction.CW)

        canvas.save()
        canvas.clipPath(contentClipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
        // The shimmer is drawn after the children, so it covers the image until the load settles.
        if (shimmerRunning) {
            drawShimmer(canvas, padInset, padTop, drawLeft, drawBottom)
        }
    }

    private fun buildRoundRectPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radius: Float
    ) {
        roundRectPath.reset()
        rectBounds.set(left, top, right, bottom)
        roundRectPath.addRoundRect(rectBounds, radius, radius, Path.Direction.CW)
        // Clearing the flag means later draws reuse this path until the size or the shadow
        // changes.
        outlineDirty = false
    }

    private fun resolveCornerRadius(): Float {
        return if (useCustomRadius) {
            // When useCustomRadius is set, cornerRadiusPx is used, falling back to 24 when it is
            // zero or negative; otherwise the radius is 16, both converted through
            // ResourceUtils.numberToPx.
            if (cornerRadiusPx > 0f) cornerRadiusPx else ResourceUtils.numberToPx(24f).toFloat()
        } else {
            ResourceUtils.numberToPx(16f).toFloat()
        }
    }

    // endregion

    // region 清理工具函数

    private fun removeLayoutListener() {
        // Detaches the listener only when both references are set and then clears both, so
        // repeated calls do nothing further.
        val parent = observedParent
        val listener = parentLayoutListener
        if (parent != null && listener != null) {
            parent.removeOnLayoutChangeListener(listener)
        }
        observedParent = null
        parentLayoutListener = null
    }

    private fun closeDataSource() {
        // Once this is null, the shimmer-stop listener no longer skips its callbacks.
        imageDataSource?.close()
        imageDataSource = null
    }

    private fun clearInternal() {
        // Returns the view to an empty state: controllers are dropped, both image views and both
        // tags are hidden, and imageUrl becomes null so pending callbacks compare unequal and do
        // nothing.
        dotsLogger.d(TAG, "clearInternal: prevUrl=$imageUrl")
        fixedWidthPx = 0
        stopShimmer()
        removeLayoutListener()
        closeDataSource()
        portraitImageView.controller = null
        landscapeImageView.controller = null
        portraitImageView.visibility = View.GONE
        landscapeImageView.visibility = View.GONE
        tagView.visibility = View.GONE
        aiGeneratedTag.visibility = View.GONE
        userTag = null
        imageUrl = null
        imageWidth = 0
        imageHeight = 0
        hasImageSize = false
    }

    // endregion

    private fun applySlotSize(isLandscape: Boolean, widthPx: Int, heightPx: Int) {
        dotsLogger.d(TAG, "applySlotSize isLandscape:$isLandscape, widthPx:$widthPx, heightPx:$heightPx")
        val imageView = if (isLandscape) landscapeImageView else portraitImageView
        val lp = imageView.layoutParams
        lp.width = widthPx
        lp.height = heightPx
        // The params are written back so the view is laid out again with the new slot size.
        imageView.layoutParams = lp
    }

    private fun switchImageView(isLandscape: Boolean) {
        // Exactly one image view is visible after this call, and getActiveImageView relies on
        // that.
        if (isLandscape) {
            portraitImageView.visibility = View.GONE
            landscapeImageView.visibility = View.VISIBLE
        } else {
            portraitImageView.visibility = View.VISIBLE
            landscapeImageView.visibility = View.GONE
        }
    }

    private fun applyDynamicSizeAndLoad(
        isLandscape: Boolean,
        contentWidthPx: Int,
        policyResult: DotsImageLayoutPolicy.Result
    ) {
        // The bind may have been cleared while waiting for layout.
        val url = imageUrl ?: return
        // Without a fixed width, landscape takes two thirds and portrait half of the content
        // width, so content 1000 gives 666 or 500.
        val ratio = if (isLandscape) {
            0.6666667f
        } else {
            0.5f
        }
        // A fixed width still cannot exceed the content width: fixed 400 in content 300 gives 300.
        val targetWidthPx = if (fixedWidthPx > 0) {
            minOf(fixedWidthPx, contentWidthPx).coerceAtLeast(1)
        } else {
            (contentWidthPx * ratio).toInt().coerceAtLeast(1)
        }
        // The height comes from the policy for the chosen width and is at least 1.
        val heightPx = policyResult
            .heightForWidth(targetWidthPx.toFloat())
            .toInt()
            .coerceAtLeast(1)

        applySlotSize(isLandscape, targetWidthPx, heightPx)
        val maxLen = maxOf(targetWidthPx, heightPx)
        dotsLogger.d(TAG, "applyDynamicSizeAndLoad: isLandscape=$isLandscape, contentWidth=$contentWidthPx, size=${targetWidthPx}x$heightPx, ratio=${policyResult.widthHeightRatio}, targetSize=$maxLen")
        val imageView = getActiveImageView()
        loadWithShimmer(imageView, url, maxLen)
    }

    private fun applyPolicySlotSize(isLandscape: Boolean, policyResult: DotsImageLayoutPolicy.Result) {
        // Provisional size used before the parent has a width: the fixed width first, then the
        // orientation's default width, then 300.
        val baseWidth = if (isLandscape) landscapeWidthPx else portraitWidthPx
        val widthPx = if (fixedWidthPx > 0) {
            fixedWidthPx
        } else if (baseWidth > 0) {
            baseWidth
        } else {
            300
        }
        val heightPx = policyResult.heightForWidth(widthPx.toFloat()).toInt().coerceAtLeast(1)
        applySlotSize(isLandscape, widthPx, heightPx)
    }

    private fun waitForParentLayout(
        token: String,
        isLandscape: Boolean,
        policyResult: DotsImageLayoutPolicy.Result
    ) {
        // The provisional slot is applied first, so the view has a size to lay out with while it
        // waits.
        applyPolicySlotSize(isLandscape, policyResult)
        val parentView = parent as? View
        // Without a parent no layout event will arrive, so the load starts at the provisional
        // size.
        if (parentView == null) {
            dotsLogger.w(TAG, "waitForParentLayout: parent is null, load with policy fallback")
            loadIntoActiveImage(token)
            return
        }
        val listener = View.OnLayoutChangeListener { updatedParent, _, _, _, _, _, _, _, _ ->
            if (imageUrl != token) {
                dotsLogger.d(TAG, "waitForParentLayout dropped, url changed, token=$token, current=$imageUrl")
                removeLayoutListener()
                return@OnLayoutChangeListener
            }

            val resolvedContentWidth = getParentContentWidth(updatedParent)
            // Layouts that still report no width are ignored, and the listener keeps waiting.
            if (resolvedContentWidth > 0) {
                dotsLogger.d(TAG, "waitForParentLayout ready: isLandscape=$isLandscape, contentWidth=$resolvedContentWidth")
                removeLayoutListener()
                applyDynamicSizeAndLoad(isLandscape, resolvedContentWidth, policyResult)
            }
        }
        observedParent = parentView
        parentLayoutListener = listener
        parentView.addOnLayoutChangeListener(listener)
        // Asks the parent for a layout pass so that the listener fires.
        parentView.requestLayout()
    }

    private fun getContentAvailableWidthPx(): Int {
        val parentView = parent as? View ?: return 0
        return getParentContentWidth(parentView)
    }

    private fun getParentContentWidth(parentView: View): Int {
        val parentWidth = parentView.width
        // A parent that has not been laid out reports width 0; the padding is subtracted and the
        // result never goes below 0.
        if (parentWidth > 0) {
            return (parentWidth - parentView.paddingLeft - parentView.paddingRight).coerceAtLeast(0)
        }
        return 0
    }

    private fun getActiveImageView(): XYImageView {
        // Falls back to the portrait view when neither view is visible, as after clearInternal.
        return if (landscapeImageView.visibility == View.VISIBLE) landscapeImageView else portraitImageView
    }

    fun setAiGeneratedTagVisible(visible: Boolean) {
        // The tag stays hidden while there is no URL, so it only shows when set after a load call.
        val hasUrl = !imageUrl.isNullOrEmpty()
        aiGeneratedTag.visibility = if (visible && hasUrl) View.VISIBLE else View.GONE
    }

    fun setTagVisible(visible: Boolean) {
        dotsLogger.d(TAG, "setTagVisible: visible=$visible")
        tagView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isLandscape(width: Int, height: Int): Boolean {
        // Both sides must be positive; a square image such as 1080x1080 counts as landscape, while
        // 0x0 counts as portrait.
        return width > 0 && height > 0 && width.toFloat() / height >= 1f
    }

    private fun isLocalImageUrl(url: String): Boolean {
        // Only these two schemes use the synchronous local size lookup.
        return url.startsWith("file://") || url.startsWith("content://")
    }

    private fun isLocalFileMissing(url: String, index: Int): Boolean {
        // Only file URLs are checked; content URLs are never reported missing.
        if (!url.startsWith("file://")) return false

        val path = runCatching { Uri.parse(url).path }
            .onFailure { e -> dotsLogger.w(TAG, "isLocalFileMissing parse uri failed, index=$index, url=$url, err=${e.message}") }
            .getOrNull()
        // A URI that fails to parse or has no path counts as missing.
        if (path.isNullOrEmpty()) {
            dotsLogger.e(TAG, "isLocalFileMissing failed, index=$index, url=$url")
            return true
        }

        // An exception while checking also counts as missing, because getOrNull then yields null.
        val exists = runCatching { File(path).exists() }
            .onFailure { e -> dotsLogger.w(TAG, "isLocalFileMissing check exists failed, index=$index, path=$path, err=${e.message}") }
            .getOrNull() == true
        if (exists) return false

        dotsLogger.e(TAG, "isLocalFileMissing fail is not exist, index=$index, path=$path, url=$url")
        return true
    }

    /**
     * Groups the corner radius and the four default slot dimensions, matching the fields of the
     * same names.
     */
    internal data class ParsedAttrs(
        val cornerRadiusPx: Float,
        val portraitWidthPx: Int,
        val portraitHeightPx: Int,
        val landscapeWidthPx: Int,
        val landscapeHeightPx: Int,
    )

    /**
     * A fun interface, so a Kotlin lambda can be passed; the view argument is the image view that
     * is visible at click time.
     */
    internal fun interface OnImageClickListener {
        fun onImageClick(index: Int, url: String, view: View)
    }

    companion object {
        private const val TAG = "SingleImageView"
        /**
         * Colour of the placeholder painted under the sweep and faded out at the end.
         */
        private const val COLOR_SHIMMER_PLACEHOLDER = -0x80809
    }
}
