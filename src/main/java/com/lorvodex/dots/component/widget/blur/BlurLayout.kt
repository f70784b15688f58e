package com.lorvodex.dots.component.widget.blur

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Region
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.RequiresApi
import com.lorvodex.dots.component.R
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.roundToInt

/**
 * A composite layout that blurs the content behind it.
 *
 * This implementation is optimized for Android 12+ (API 31) using RenderNode.
 *
 * Typical usages:
 * - Glass effect: place BlurLayout on top of content.
 * - Overlay blur: place BlurLayout above a SurfaceView/video player.
 */
@SuppressLint("NewApi")
class BlurLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The blur sampling source.
     *
     * Use [VIEW_TREE] when the area you want to blur is rendered through the normal View rendering pipeline.
     */
    enum class BlurSource {
        VIEW_TREE, SURFACE_VIEW,
    }

    /** If set, blur source is this View (optimized for explicit-content scenes). */
    private var blurSourceView: View? = null

    /** Ensure we log the explicit-source warning only once per source. */
    private var sourceWarningLogged = false

    /** Runtime blur config gate. When disabled, this view follows the default drawing path. */
    private var runtimeBlurConfigEnabled = false

    /** Physical pause flag for active blur scenes. */
    private var blurSnapshotUpdatesPaused = false

    /** Hide foreground main-thread views for this secondary snapshot before drawing the activity. */
    private var excludeForegroundViewsFromBlurSnapshot = false

    /** Avoid queuing more than one SurfaceView PixelCopy at a time for the same BlurLayout. */
    private var pixelCopyPending = false

    /** Main-thread handler for PixelCopy callbacks, created on first use. */
    private val mainHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    /** Reused SurfaceView capture rect to avoid allocations in scroll scenes. */
    private val surfaceClipRect = Rect()

    /** Reused Activity content-view offset for the View-tree capture target. */
    private val activityViewLocation = IntArray(2)

    /** Reused BlurLayout window location while capturing and offsetting source pixels. */
    private val blurLocation = IntArray(2)

    /** Reused SurfaceView location for SurfaceView capture offsets. */
    private val surfaceLocation = IntArray(2)

    /** Reused explicit source location for offsetting RenderNode capture placement. */
    private val sourceLocation = IntArray(2)

    /** Foreground overlap cleanup keeps its working views out of the recording snapshot. */
    private val hiddenViews = ArrayList<View>(4)

    /**
     * Original alpha of each entry in hiddenViews, at the same index.
     */
    private var hiddenAlphas = FloatArray(4)

    private val globalRect = Rect()

    /** Layout-local reusable snapshot/recording buffers. */
    private val childRect = Rect()

    private val clipRect = Rect()

    private val screenLocation = IntArray(2)

    /** Refreshes the blur content before each frame is drawn. */
    private val preDrawListener =
        ViewTreeObserver.OnPreDrawListener { handlePreDraw() }

    /** Optional fallback drawn when runtime blur is disabled or RenderNode blur is unavailable. */
    private var fallbackBackground: Drawable? = null

    /** Optional SurfaceView to capture (prefer passing a reference to avoid findViewById()). */
    private var blurSurfaceView: SurfaceView? = null

    /** SurfaceView id for capture (lazy find). */
    private var surfaceViewId: Int = -1

    /** Blur source type. */
    private var blurSource: BlurSource = BlurSource.VIEW_TREE

    /** Optional low-resolution blur quality in range (0,1]. */
    private var blurQuality: Float = 1.0f

    private var blurRadius: Float = 1.0f

    private var blurCornerRadius: Float = 0f

    /** Fraction of the height covered by the gradient mask. */
    private var blurScale: Float = 1.0f

    /**
     * Per-scene saturation multiplier applied to the intermediate blur bitmap (not the raw source
     * capture). Defaults to 1.0 (no adjustment).
     */
    private var blurSaturation: Float = 1.0f

    private var blurAmountValue: Float = 0.0f

    private var blurActive: Boolean = false

    /** True once BlurLayout failed at runtime; blur then stays off. */
    private var blurFailed: Boolean = false

    /** True while BlurLayout is taking a secondary software snapshot of the Activity. */
    private var drawingSnapshot = false

    /** Low-res snapshot bitmap for the SurfaceView and View-tree capture paths. */
    private var blurBitmap: Bitmap? = null

    /**
     * RenderNode and RenderEffect blur both need API 31. Below it only the fallback background is
     * drawn.
     */
    private val renderNodeSupported: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /** Hardware-only blur primitive. RenderEffect requires Android 12. */
    private val renderNode: RenderNode? =
        if (renderNodeSupported) {
            RenderNode("BlurLayout-node")
        } else {
            null
        }

    private val snapshotCanvas = Canvas()

    private val colorMatrix = ColorMatrix()

    private val saturationPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // DST_IN keeps the blurred pixels scaled by the mask's alpha, so the mask fades the blur
        // instead of painting over it.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.BlurLayout)
            blurQuality = a.getFloat(R.styleable.BlurLayout_red_view_blurQuality, 1.0f)
            blurRadius = a.getDimension(R.styleable.BlurLayout_red_view_blurRadius, 25f)
            blurCornerRadius = a.getDimension(R.styleable.BlurLayout_red_view_blurCornerRadius, 0f)

            // A drawable wins. A color of 0 means no fallback, so transparent black cannot be set
            // through the attribute.
            val fallback = a.getDrawable(R.styleable.BlurLayout_red_view_blurFallbackBackground)
                ?: a.getColor(R.styleable.BlurLayout_red_view_blurFallbackBackground, 0).takeIf { c ->
                    c != 0
                }?.let { ColorDrawable(it) }
            fallbackBackground = fallback

            // Parse blur source type
            val blurSourceIndex = a.getInt(R.styleable.BlurLayout_red_view_blurSource, 0)
            // Index 1 selects SURFACE_VIEW. Any other value selects VIEW_TREE.
            blurSource = if (blurSourceIndex == 1) BlurSource.SURFACE_VIEW else BlurSource.VIEW_TREE

            // Parse SurfaceView ID for lazy capture setup
            surfaceViewId =
                a.getResourceId(R.styleable.BlurLayout_red_view_blurSurfaceViewId, View.NO_ID)

            a.recycle()
        } else  // Defaults when no AttributeSet provided
        {
            blurQuality = 1.0f
            blurRadius = 25f
            blurCornerRadius = 0f
        }

        // Keeps quality in (0,1] so the bitmap scale and its inverse stay finite. Keeps the radius
        // positive so getBlurRatio never divides by zero.
        blurQuality = blurQuality.coerceIn(0.01f, 1.0f)
        blurRadius = blurRadius.coerceAtLeast(0.1f)

        // Setup outline clipping
        updateCornerOutlineProvider()
        if (renderNodeSupported) {
            updateRenderEffect()
        }
        // FrameLayout skips draw() by default. The RenderNode and fallback are painted in
        // draw(), so drawing must be enabled.
        setWillNotDraw(false)
    }

    /** Find Activity from context. */
    private val activity: Activity?
        get() = if (context is Activity) {
            // Only one ContextWrapper level is unwrapped. Deeper wrappers give null.
            context as Activity
        } else if (context is ContextWrapper) {
            val baseContext = (context as ContextWrapper).baseContext
            if (baseContext is Activity) baseContext else null
        } else {
            null
        }

    /** Find the Activity's content view. */
    private val activityView: View?
        get() {
            val ctx = context
            val host: Activity? = if (ctx is Activity) {
                ctx
            } else if (ctx is ContextWrapper) {
                val baseContext = ctx.baseContext
                if (baseContext is Activity) baseContext else null
            } else {
                null
            }
            return host?.window?.decorView?.findViewById(android.R.id.content)
        }

    /** Refreshes the RenderNode content from the configured blur source. */
    private fun handlePreDraw(): Boolean {
        if (renderNodeSupported) {
            if (!isBlurSuppressed() && !blurSnapshotUpdatesPaused && width > 0 && height > 0 && isShown) {
                val source = blurSourceView
                if (source != null) {
                    recordBlurSourceView(source)
                } else {
                    when (blurSource) {
                        BlurSource.SURFACE_VIEW -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                captureSurfaceViewBlur()
                            } else {
                                // SurfaceView not supported pre-N, fallback to Canvas
                                captureActivityViewBlur()
                            }
                        }

                        BlurSource.VIEW_TREE -> captureActivityViewBlur() // Default: Canvas capture
                    }
                }
            }
        }
        // Returning true lets the frame proceed. Capture work never cancels drawing.
        return true
    }

    /** Handles the result of a SurfaceView PixelCopy request. */
    private fun onPixelCopyFinished(target: Bitmap, result: Int) {
        pixelCopyPending = false
        if (result != PixelCopy.SUCCESS) {
            XHSLog.z(TAG, "PixelCopy(SurfaceView) failed: status=" + result)
            return
        }
        // The bitmap may have been recycled or replaced while the copy ran (quality change,
        // detach, size change), and an explicit source may now own the RenderNode. Only the bitmap
        // that was requested is drawn.
        if (blurBitmap === target && isAttachedToWindow && blurSourceView == null) {
            drawBitmapToRenderNode(target)
            invalidate()
        }
    }

    override fun draw(canvas: Canvas) {
        // This layout lies inside the Activity content view that captureActivityViewBlur draws
        // into its snapshot. Returning here keeps it and its children out of its own blur source,
        // or it would blur its previous output.
        if (drawingSnapshot) {
            return
        }
        if (!renderNodeSupported || isBlurSuppressed() || !canvas.isHardwareAccelerated) {
            drawFallbackBackground(canvas)
        } else {
            drawRenderNodeSafely(canvas)
        }
        super.draw(canvas)
    }

    /** An explicit source must not be this layout or contain SurfaceView, TextureView or WebView content. */
    private fun isBlurSourceSupported(view: View): Boolean {
        // These views are not drawn into the recording, and this layout would record itself, so
        // the whole source is rejected.
        if (view === this || view is SurfaceView || view is TextureView || view is WebView) {
            return false
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (!isBlurSourceSupported(view.getChildAt(i))) {
                    return false
                }
            }
        }
        return true
    }

    /** Clip out sibling Views with unsupported content from software capture. */
    private fun clipOutViews(canvas: Canvas, view: View, ox: Int, oy: Int) {
        clipOutView(canvas, view, ox, oy)
    }

    /** Recursively clip out Views with unsupported content. */
    private fun clipOutView(canvas: Canvas, view: View, ox: Int, oy: Int) {
        if (view === this || view.visibility != VISIBLE) {
            return
        }
        if (view.width <= 0 || view.height <= 0) {
            return
        }

        // Check if this view needs clipping
        val needsClip = view is SurfaceView || view is TextureView || view is WebView
        if (!needsClip) {
            // Recursively check children
            if (view is ViewGroup) {
                val group = view
                for (i in 0 until group.getChildCount()) {
                    clipOutView(canvas, group.getChildAt(i), ox, oy)
                }
            }
            return
        }

        view.getLocationOnScreen(screenLocation)
        val x = screenLocation[0] - ox
        val y = screenLocation[1] - oy
        clipRect.set(x, y, x + view.width, y + view.height)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutRect(clipRect)
        } else {
            @Suppress("DEPRECATION") canvas.clipRect(
                clipRect,
                Region.Op.DIFFERENCE
            )
        }
    }

    /** Returns the saturation paint, or null when no saturation adjustment is requested. */
    private fun buildSaturationPaint(): Paint? {
        if (!runtimeBlurConfigEnabled) {
            return null
        }
        // A saturation of exactly 1 means no color filter, so the bitmap is drawn unfiltered.
        if (blurSaturation == 1f) {
            return null
        }
        colorMatrix.setSaturation(blurSaturation)
        saturationPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        return saturationPaint
    }

    /** Builds the vertical alpha mask that fades the blur in from the top. */
    private fun buildGradientPaint(): Paint {
        // Example: blurAmount 10 with radius 25 gives ratio 0.4, so the mask starts at alpha 102
        // at the top and reaches 255 at height * blurScale. CLAMP keeps it fully opaque below
        // that.
        val startAlpha = (getBlurRatio() * 255).roundToInt().coerceIn(0, 255)
        val maskHeight = (height * blurScale).coerceAtLeast(1f)
        gradientPaint.shader = LinearGradient(
            0f, 0f, 0f, maskHeight,
            Color.argb(startAlpha, 0, 0, 0), Color.argb(255, 0, 0, 0),
            Shader.TileMode.CLAMP
        )
        return gradientPaint
    }

    private fun drawRenderNodeSafely(canvas: Canvas) {
        val node = renderNode ?: return
        runCatching {
            if (!shouldUseRenderNodeBlur()) {
                // The cached node is still drawn unmasked when blur is inactive or runtime config
                // is off. This path does not clear it.
                canvas.drawRenderNode(node)
                return@runCatching
            }
            var saveId = 0
            try {
                // The layer isolates the node so the DST_IN mask only cuts the blur's alpha and
                // not what the parent already drew beneath it.
                saveId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                canvas.drawRenderNode(node)
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), buildGradientPaint())
            } finally {
                if (saveId > 0) {
                    canvas.restoreToCount(saveId)
                }
            }
        }.onFailure { error ->
            XHSLog.k(TAG, error)
            blurFailed = true
        }
    }

    private fun drawFallbackBackground(canvas: Canvas) {
        val bg = fallbackBackground ?: return
        if (width <= 0 || height <= 0) {
            return
        }
        bg.setBounds(0, 0, width, height)
        bg.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (renderNodeSupported) {
            getViewTreeObserver().addOnPreDrawListener(preDrawListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (renderNodeSupported) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener)
            // Frees the recorded content. The next attach records it again on pre-draw.
            renderNode?.discardDisplayList()
        }
        // Drops PixelCopy callbacks already posted to the main handler. A copy still running is
        // caught by the bitmap identity check in onPixelCopyFinished.
        mainHandler.removeCallbacksAndMessages(null)
        pixelCopyPending = false
        blurSurfaceView = null
        blurBitmap?.recycle()
        blurBitmap = null
    }

    /** Find SurfaceView (only called when explicitly needed). */
    private fun findSurfaceView(): SurfaceView? {
        val cached = blurSurfaceView
        // A cached SurfaceView that has lost its parent is looked up again by id.
        if (cached != null && cached.parent != null) {
            return cached
        }
        if (surfaceViewId == View.NO_ID) {
            return null
        }
        val host = activity ?: return null
        val found = host.window?.decorView?.findViewById<View>(surfaceViewId)
        val surfaceView = found as? SurfaceView
        blurSurfaceView = surfaceView
        return surfaceView
    }

    /** Restore Views hidden for the secondary Activity-tree snapshot. */
    private fun restoreHiddenViews() {
        // Each view gets back the alpha saved at the same index. The list is cleared so the next
        // snapshot starts empty.
        var i = hiddenViews.size - 1
        while (i >= 0) {
            hiddenViews[i].setAlpha(hiddenAlphas[i])
            i--
        }
        hiddenViews.clear()
    }

    fun updateBlur(
        active: Boolean,
        @FloatRange blurAmount: Float,
        @FloatRange scale: Float,
    ) {
        if (!runtimeBlurConfigEnabled) {
            return
        }
        // Negative amounts become 0 and scale is clamped to [0.01, 1]. An unchanged triple skips
        // the invalidate.
        val newBlurAmount = blurAmount.coerceAtLeast(0f)
        val newScale = scale.coerceIn(0.01f, 1.0f)
        if (blurActive == active && blurAmountValue == newBlurAmount && blurScale == newScale) {
            return
        }
        blurActive = active
        blurAmountValue = newBlurAmount
        blurScale = newScale
        invalidate()
    }

    /** Decide whether this frame should replay the cached RenderNode or draw plain fallback. */
    private fun shouldUseRenderNodeBlur(): Boolean {
        if (!runtimeBlurConfigEnabled) {
            return false
        }
        // The radius is never below 0.1 after clamping, so the radius test only fails at that
        // floor. Once the ratio reaches 0.999 the mask is almost fully opaque, so the unmasked
        // node is drawn and no layer is needed.
        return blurActive && width > 0 && height > 0 && !(blurRadius <= 0.1f) && getBlurRatio() < 0.999f
    }

    fun setBlurCornerRadius(cornerRadius: Float) {
        if (!runtimeBlurConfigEnabled) {
            return
        }
        val newValue = cornerRadius.coerceAtLeast(0f)
        if (blurCornerRadius == newValue) {
            return
        }
        this.blurCornerRadius = newValue
        updateCornerOutlineProvider()
        invalidateOutline()
        invalidate()
    }

    /**
     * @param blurQuality 0<blurQuality<=1
     */
    fun setBlurQuality(@FloatRange blurQuality: Float) {
        if (!runtimeBlurConfigEnabled) {
            return
        }
        val newValue = blurQuality.coerceIn(0.01f, 1.0f)
        if (this.blurQuality == newValue) {
            return
        }
        this.blurQuality = newValue
        // The bitmap size depends on quality, so the next capture allocates a new one. A pending
        // PixelCopy into the old bitmap is then ignored.
        blurBitmap?.recycle()
        blurBitmap = null
        updateRenderEffect()
        invalidate()
    }

    fun setBlurRadius(@FloatRange blurRadius: Float) {
        if (!runtimeBlurConfigEnabled) {
            return
        }
        val newValue = blurRadius.coerceAtLeast(0.1f)
        if (this.blurRadius == newValue) {
            return
        }
        this.blurRadius = newValue
        updateRenderEffect()
        invalidate()
    }

    /**
     * Per-scene saturation multiplier applied to the intermediate blur bitmap. Saturation > 1
     * boosts chroma, < 1 desaturates.
     */
    fun setBlurSaturation(@FloatRange saturation: Float) {
        if (!runtimeBlurConfigEnabled) {
            return
        }
        val newValue = saturation.coerceAtLeast(0f)
        if (blurSaturation == newValue) {
            return
        }
        blurSaturation = newValue
        invalidate()
    }

    /**
     * Temporarily freeze snapshot refreshes while keeping the current blur output visible.
     */
    fun setBlurSnapshotUpdatesPaused(paused: Boolean) {
        if (!runtimeBlurConfigEnabled) {
            return
        }
        if (blurSnapshotUpdatesPaused == paused) {
            return
        }
        blurSnapshotUpdatesPaused = paused
        invalidate()
    }

    /**
     * Set the blur source to be a specific View (explicit-content scenes).
     *
     * When set, BlurLayout will record only this View as its RenderNode source.
     * - Recommended for performance-critical explicit scenes.
     * - Pass null to restore default background capture path.
     *
     * Notes:
     * - If the source is or contains a SurfaceView/TextureView/WebView, it is not captured.
     */
    fun setBlurSourceView(sourceView: View?) {
        if (this.blurSourceView === sourceView) {
            return
        }
        blurSourceView = sourceView
        // A new source gets its own one-time unsupported warning.
        sourceWarningLogged = false
        if (renderNodeSupported) {
            // Old content is dropped and the blur radius is rescaled, since explicit sources do
            // not use the blurQuality reduction.
            renderNode?.discardDisplayList()
            updateRenderEffect()
        }
        invalidate()
    }

    fun setBlurSurfaceView(surfaceView: SurfaceView?) {
        this.blurSurfaceView = surfaceView
        // A SurfaceView with no id leaves lookup disabled once the cached reference is gone.
        surfaceViewId = if (surfaceView != null) surfaceView.getId() else View.NO_ID
    }

    /**
     * Optional fallback drawn when runtime blur is disabled or RenderNode blur is unavailable.
     */
    fun setFallbackBackground(drawable: Drawable?) {
        if (fallbackBackground === drawable) {
            return
        }
        fallbackBackground = drawable
        invalidate()
    }

    fun setRuntimeBlurConfigEnabled(enabled: Boolean) {
        if (runtimeBlurConfigEnabled == enabled) {
            return
        }
        runtimeBlurConfigEnabled = enabled
        // Disabling resets the per-scene state so re-enabling starts with blur inactive. Radius,
        // quality and corner radius keep their values.
        if (!enabled) {
            blurSnapshotUpdatesPaused = false
            blurActive = false
            blurAmountValue = 0f
            blurScale = 1f
            blurSaturation = 1f
            excludeForegroundViewsFromBlurSnapshot = false
        }
        invalidate()
    }

    /** Temporarily hide sibling/ancestor-sibling main-thread Views that intersect this blur region. */
    private fun hideOverlappingViews() {
        hiddenViews.clear()
        if (!getGlobalVisibleRect(globalRect)) {
            return
        }
        var child: View = this
        var parentView: ViewGroup? = getParent() as? ViewGroup

        // Climb from this layout through each ancestor. At every level, siblings that draw above
        // the current child and overlap this layout's visible rect are hidden.
        while (parentView != null) {
            val childIndex = parentView.indexOfChild(child)
            if (childIndex == -1) {
                break
            }
            val childZ = child.z
            var index = 0
            val count = parentView.getChildCount()
            while (index < count) {
                val sibling = parentView.getChildAt(index)
                if (sibling === child || sibling.visibility != VISIBLE || sibling.alpha <= 0f || !isOverlapCandidate(
                        sibling,
                        index,
                        childZ,
                        childIndex
                    )
                ) {
                    index++
                    continue
                }
                if (sibling.getGlobalVisibleRect(childRect) && Rect.intersects(
                        globalRect, childRect
                    )
                ) {
                    val hiddenCount = hiddenViews.size
                    // hiddenAlphas runs parallel to hiddenViews by index. It doubles when full,
                    // e.g. 4 to 8.
                    if (hiddenCount == hiddenAlphas.size) {
                        hiddenAlphas = java.util.Arrays.copyOf(hiddenAlphas, hiddenCount * 2)
                    }
                    hiddenViews.add(sibling)
                    hiddenAlphas[hiddenCount] = sibling.alpha
                    sibling.setAlpha(0f)
                }
                index++
            }
            child = parentView
            parentView = parentView.getParent() as? ViewGroup
        }
    }

    /** Reuse the secondary Activity-tree snapshot path for View-tree-only scenes. */
    private fun captureActivityViewBlur() {
        val targetView = activityView ?: return
        // Without RenderNode there's no GPU blur primitive to apply the snapshot to; bail before
        // burning a Bitmap + canvas snapshot draw purely to throw it away.
        if (renderNode == null) return
        // Example: width 1080 at quality 0.25 gives 270. The floor of 1 keeps createBitmap from
        // getting a zero size.
        val w = (width * blurQuality).roundToInt().coerceAtLeast(1)
        val h = (height * blurQuality).roundToInt().coerceAtLeast(1)

        var snapshot = blurBitmap
        if (snapshot == null || snapshot.width != w || snapshot.height != h) {
            snapshot?.recycle()
            try {
                snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            } catch (e: Throwable) {
                XHSLog.k(TAG, e)
                blurFailed = true
                snapshot = null
            }
            if (snapshot == null) return
            blurBitmap = snapshot
        }

        // The bitmap is reused across frames. Clearing it keeps clipped-out areas from showing
        // stale pixels.
        snapshot.eraseColor(0)
        targetView.getLocationOnScreen(activityViewLocation)
        getLocationOnScreen(blurLocation)
        val offsetX = (blurLocation[0] - activityViewLocation[0]) * blurQuality
        val offsetY = (blurLocation[1] - activityViewLocation[1]) * blurQuality
        snapshotCanvas.setBitmap(snapshot)
        val restoreCount = snapshotCanvas.save()
        try {
            // Scale down to the blur quality and shift so this layout's area lands at the bitmap origin.
            if (blurQuality != 1f) {
                snapshotCanvas.scale(blurQuality, blurQuality)
            }
            // The offset was scaled by blurQuality above, so dividing gives back the unscaled
            // offset before the scale applies. Example: layout at x=300, content view at x=0,
            // quality 0.5 gives offsetX 150 and translate(-300), which lands at -150 in bitmap
            // pixels.
            snapshotCanvas.translate(-offsetX / blurQuality, -offsetY / blurQuality)
            // Clip coordinates are made relative to the content view's screen origin, which
            // matches the canvas space after the scale and translate above.
            clipOutViews(
                snapshotCanvas, targetView, activityViewLocation[0], activityViewLocation[1]
            )
            // Optionally hide foreground views that overlap this layout.
            if (runtimeBlurConfigEnabled && excludeForegroundViewsFromBlurSnapshot) {
                hideOverlappingViews()
            }
            drawingSnapshot = true
            targetView.draw(snapshotCanvas)
        } catch (e: Throwable) {
            XHSLog.k(TAG, e)
            blurFailed = true
            return
        } finally {
            drawingSnapshot = false
            restoreHiddenViews()
            // Restoring the canvas and detaching the bitmap keeps snapshotCanvas from holding a
            // bitmap that may be recycled later.
            snapshotCanvas.restoreToCount(restoreCount)
            snapshotCanvas.setBitmap(null)
        }
        drawBitmapToRenderNode(snapshot)
        invalidate()
    }

    /** Records the explicit source View into the internal RenderNode. */
    private fun recordBlurSourceView(source: View) {
        val node = renderNode ?: return
        if (!source.isAttachedToWindow || !source.isShown) {
            return
        }
        if (source.width <= 0 || source.height <= 0) {
            return
        }
        // The offsets come from screen locations, so the source must share this layout's window.
        if (source.rootView !== rootView) {
            return
        }
        if (!isBlurSourceSupported(source)) {
            if (!sourceWarningLogged) {
                XHSLog.z(TAG, "Explicit blur source contains an unsupported View")
                sourceWarningLogged = true
            }
            return
        }

        // Cropped capture: start recording at BlurLayout origin, translate source by relative offset.
        source.getLocationOnScreen(sourceLocation)
        getLocationOnScreen(blurLocation)
        val relX = (sourceLocation[0] - blurLocation[0]).toFloat()
        val relY = (sourceLocation[1] - blurLocation[1]).toFloat()

        try {
            // RenderNode size defines recording bounds; keep it equal to current BlurLayout size.
            node.setPosition(0, 0, width, height)
            val canvas = node.beginRecording()
            try {
                canvas.clipRect(0, 0, width, height)
                canvas.translate(relX, relY)
                source.draw(canvas)
            } finally {
                node.endRecording()
            }
            invalidate()
        } catch (e: Throwable) {
            XHSLog.k(TAG, e)
            blurFailed = true
        }
    }

    /** Captures SurfaceView content to Bitmap (API 24+). */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun captureSurfaceViewBlur() {
        // Only one PixelCopy may be in flight. Frames that arrive before its callback keep showing
        // the previous result.
        if (pixelCopyPending) {
            return
        }
        val surfaceView = findSurfaceView()
        if (surfaceView == null) {
            // No SurfaceView found, fallback to Activity Canvas capture
            captureActivityViewBlur()
            return
        }

        getLocationInWindow(blurLocation)
        surfaceView.getLocationInWindow(surfaceLocation)

        val srcX = blurLocation[0] - surfaceLocation[0]
        val srcY = blurLocation[1] - surfaceLocation[1]

        // The capture rect must lie inside the SurfaceView, otherwise fall back to the View-tree path.
        val surfaceW = surfaceView.getWidth()
        val surfaceH = surfaceView.getHeight()
        // The rect is in window coordinates relative to the SurfaceView. Any part outside the
        // surface would not be copyable, so the whole frame uses the View-tree capture.
        if (surfaceW <= 0 || surfaceH <= 0 || srcX < 0 || srcY < 0 || srcX + width > surfaceW || srcY + height > surfaceH) {
            captureActivityViewBlur()
            return
        }

        surfaceClipRect.set(srcX, srcY, srcX + width, srcY + height)

        val w = (width * blurQuality).roundToInt().coerceAtLeast(1)
        val h = (height * blurQuality).roundToInt().coerceAtLeast(1)

        var snapshot = blurBitmap
        if (snapshot == null || snapshot.width != w || snapshot.height != h) {
            snapshot?.recycle()
            try {
                snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            } catch (e: Throwable) {
                XHSLog.k(TAG, e)
                blurFailed = true
                snapshot = null
            }
            if (snapshot == null) return
            blurBitmap = snapshot
        }

        val target = snapshot
        target.eraseColor(0)
        // Set before the request so the callback, or the catch below, is the only place that
        // clears it.
        pixelCopyPending = true
        try {
            // PixelCopy scales the full-size clip rect into the low-res target. Example: a 400x300
            // layout at quality 0.5 copies into a 200x150 bitmap.
            PixelCopy.request(
                surfaceView, surfaceClipRect, target, { result ->
                    onPixelCopyFinished(target, result)
                }, mainHandler
            )
        } catch (e: Throwable) {
            pixelCopyPending = false
            XHSLog.k(TAG, e)
            blurFailed = true
        }
    }

    /** Clip to a rounded outline when a corner radius is set. */
    private fun updateCornerOutlineProvider() {
        if (blurCornerRadius > 0f) {
            setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0, 0, view.getWidth(), view.getHeight(), blurCornerRadius
                    )
                }
            })
        } else {
            setOutlineProvider(null)
        }
        // With a null provider there is no outline to clip to, so this only clips when a corner
        // radius is set.
        setClipToOutline(true)
    }

    /** Upload software snapshot to RenderNode and blur it in HWUI. */
    private fun drawBitmapToRenderNode(snapshot: Bitmap) {
        val node = renderNode ?: return
        if (width <= 0 || height <= 0) {
            return
        }
        try {
            node.setPosition(0, 0, width, height)
            val paint = buildSaturationPaint() // null when no saturation adjust is requested
            val canvas = node.beginRecording()
            try {
                // The snapshot is drawn at 1/blurQuality so the low-res bitmap fills the full
                // layout. Example: a 200-pixel bitmap at quality 0.5 covers 400 pixels.
                if (blurQuality != 1f) {
                    canvas.save()
                    val inverseScale = 1f / blurQuality
                    canvas.scale(inverseScale, inverseScale)
                    canvas.drawBitmap(snapshot, 0f, 0f, paint)
                    canvas.restore()
                } else {
                    canvas.drawBitmap(snapshot, 0f, 0f, paint)
                }
            } finally {
                node.endRecording()
            }
        } catch (e: Throwable) {
            XHSLog.k(TAG, e)
            blurFailed = true
        }
    }

    /** Update RenderEffect only when blur inputs change, not every frame. */
    private fun updateRenderEffect() {
        val node = renderNode ?: return
        // Software-rasterized snapshots already consumed blurQuality; explicit RenderNode content keeps it.
        val radiusScale = if (blurSourceView == null) blurQuality else 1f
        val scaledRadius = (blurRadius * radiusScale).coerceAtLeast(0.1f)
        node.setRenderEffect(
            RenderEffect.createBlurEffect(scaledRadius, scaledRadius, Shader.TileMode.CLAMP)
        )
    }

    /** Hide overlapping foreground views while taking the View-tree snapshot. */
    fun setExcludeForegroundViewsFromBlurSnapshot(exclude: Boolean) {
        excludeForegroundViewsFromBlurSnapshot = exclude
    }

    /**
     * @see setFallbackBackground
     */
    fun setFallbackBackgroundColor(@ColorInt color: Int) {
        setFallbackBackground(ColorDrawable(color))
    }

    /** Blur is fully suppressed after runtime failure or when blur is globally switched off. */
    private fun isBlurSuppressed(): Boolean {
        return blurFailed || isBlurSupported()
    }

    /** Preserve Android/view z-order when deciding which sibling Views occlude this blur region. */
    private fun isOverlapCandidate(
        sibling: View,
        siblingIndex: Int,
        targetZ: Float,
        targetIndex: Int,
    ): Boolean {
        val siblingZ = sibling.z
        // Z here is elevation plus translationZ. A higher Z draws on top. At equal Z, a later
        // child index draws after, so it also covers.
        return siblingZ > targetZ || (sibling.z == targetZ && siblingIndex > targetIndex)
    }

    /** Blur amount relative to the blur radius, clamped to [0, 1]. */
    private fun getBlurRatio(): Float {
        return (blurAmountValue / blurRadius).coerceIn(0f, 1f)
    }

    companion object {
        private const val TAG = "BlurLayout"

        /** Inverse of [BlurConfig.isBlurEnabled]; blur is suppressed while this returns true. */
        fun isBlurSupported(): Boolean {
            return !BlurConfig.isBlurEnabled()
        }
    }
}
