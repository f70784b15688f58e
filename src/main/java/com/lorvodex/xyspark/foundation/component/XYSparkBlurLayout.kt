/*
 * Draws a blurred copy of whatever the activity's content view shows behind this view, on Android
 * 12 and later. Before each frame, the pre-draw listener draws the content view into a small
 * bitmap and hands it to the renderer, which scales it back up and blurs it. The capture leaves
 * out this view, any views stacked above it that overlap it, and surface, texture and web views.
 * draw then paints the renderer's output, optionally faded at the top by a gradient mask. On older
 * systems, on software canvases, when blur is switched off globally, or after any failure, a
 * fallback color is drawn instead.
 */
package com.lorvodex.xyspark.foundation.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Region
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView

import androidx.annotation.ColorInt

import com.lorvodex.xhs.log.XHSLog

import kotlin.jvm.JvmOverloads
import kotlin.math.max
import kotlin.math.roundToInt

@SuppressLint("NewApi")
class XYSparkBlurLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "XYSparkBlurLayout"
    }

    /**
     * The renderer is only created on API 31 and later. With a null renderer the pre-draw listener
     * is never registered and the view always draws its fallback.
     */
    private val renderer: XYSparkBlurRenderer? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        XYSparkBlurRendererApi31()
    } else {
        null
    }

    private val bitmapCanvas = Canvas()
    private val rootLocation = IntArray(2)
    private val viewLocation = IntArray(2)
    private val visibleRect = Rect()
    private val childRect = Rect()
    private val clipRect = Rect()
    private val screenLocation = IntArray(2)
    /**
     * hiddenViews and savedAlphas are parallel: savedAlphas[i] holds the alpha that hiddenViews[i]
     * had before it was set to 0.
     */
    private val hiddenViews = ArrayList<View>(4)
    private var savedAlphas = FloatArray(4)
    /**
     * The bitmap is reused between frames while the target size stays the same, and is recycled
     * when the quality changes or the view detaches.
     */
    private var blurBitmap: Bitmap? = null
    /**
     * This is set on the first failure and never cleared here, so a single error keeps the view on
     * its fallback for its lifetime.
     */
    private var blurDisabled = false
    /**
     * This is true only while the content view is drawn into the capture bitmap; draw returns
     * early then, so this view does not end up in its own blur.
     */
    private var capturing = false

    var blurQuality = 0.25f
        set(value) {
            // Quality is the capture scale: at 0.25 a 400x200 view captures a 100x50 bitmap. A new
            // quality means a new bitmap size, so the cached bitmap is recycled.
            val nextValue = value.coerceIn(0.01f, 1f)
            if (field == nextValue) return
            field = nextValue
            recycleBitmap()
            invalidate()
        }
    var blurRadius = 10f
        set(value) {
            // The radius is floored at 0.1. Because shouldRenderBlur needs a radius above 0.1, a
            // radius at the floor also turns off the gradient mask.
            val nextValue = max(value, 0.1f)
            if (field == nextValue) return
            field = nextValue
            invalidate()
        }
    var blurSaturation = 1f
        set(value) {
            field = max(value, 0f)
            invalidate()
        }
    var isGradientEnabled = false
        private set
    var gradientFadeDistance = 0f
        private set
    /**
     * This is the fraction of the height over which the gradient mask ramps from the fade alpha to
     * fully opaque.
     */
    private var gradientScale = 1f
    private var fallbackDrawable: Drawable? = null
    /**
     * DST_IN keeps the blur already in the layer only as far as the mask's alpha allows, so the
     * gradient fades the blur rather than painting over it.
     */
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    /**
     * The listener refreshes the capture just before each frame is drawn; returning true lets the
     * frame go ahead.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (shouldUpdateBlur()) {
            captureBlur()
        }
        true
    }

    init {
        setWillNotDraw(false)
    }

    /**
     * fadeDistance is divided by blurRadius to get the mask's top alpha. sensor is clamped to
     * 0.01..1 and sets how far down the view the mask ramps.
     */
    fun setGradientParams(enabled: Boolean, fadeDistance: Float, sensor: Float) {
        isGradientEnabled = enabled
        gradientFadeDistance = max(fadeDistance, 0f)
        gradientScale = sensor.coerceIn(0.01f, 1f)
        invalidate()
    }

    fun setFallbackBackgroundColor(@ColorInt color: Int) {
        fallbackDrawable = ColorDrawable(color)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (renderer != null) {
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    override fun onDetachedFromWindow() {
        // Removing a listener from an observer that is no longer alive throws, hence the isAlive
        // check.
        if (renderer != null && viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
        // This frees the display list and the bitmap; after the next attach the listener rebuilds
        // them.
        renderer?.release()
        recycleBitmap()
        super.onDetachedFromWindow()
    }

    override fun draw(canvas: Canvas) {
        // While capturing, both the blur and the fallback are skipped, so the capture does not
        // contain this view.
        if (capturing) return
        if (canUseBlur(canvas)) {
            renderBlur(canvas)
        } else {
            drawFallback(canvas)
        }
        // super.draw still runs, so the background and other drawables appear on top of the blur.
        super.draw(canvas)
    }

    private fun renderBlur(canvas: Canvas) {
        val blurRenderer = renderer ?: return
        runCatching {
            // Without the mask, the node is drawn directly. With the mask, the blur goes into an
            // offscreen layer first, so that DST_IN affects only the blur and not what is already
            // on the canvas underneath.
            if (!shouldRenderBlur()) {
                blurRenderer.drawBlur(canvas)
            } else {
                val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                try {
                    blurRenderer.drawBlur(canvas)
                    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), createGradientPaint())
                } finally {
                    canvas.restoreToCount(saveCount)
                }
            }
        }.onFailure { disableOnError(it) }
    }

    private fun drawFallback(canvas: Canvas) {
        fallbackDrawable?.run {
            setBounds(0, 0, width, height)
            draw(canvas)
        }
    }

    private fun shouldUpdateBlur(): Boolean {
        // A capture needs a renderer, the enabled state, a non-empty size and some part of the
        // view on screen. getGlobalVisibleRect also fills visibleRect here.
        return renderer != null &&
            !blurDisabled &&
            XYSparkBlurRuntimeConfig.isEnabled &&
            width > 0 &&
            height > 0 &&
            isShown &&
            getGlobalVisibleRect(visibleRect)
    }

    private fun canUseBlur(canvas: Canvas): Boolean {
        // Unlike shouldUpdateBlur, this also needs a hardware-accelerated canvas, because the blur
        // is drawn as a RenderNode; a software canvas gets the fallback instead.
        return renderer != null &&
            !blurDisabled &&
            XYSparkBlurRuntimeConfig.isEnabled &&
            canvas.isHardwareAccelerated
    }

    private fun shouldRenderBlur(): Boolean {
        // A fade ratio of 0.999 or more would give a nearly opaque mask, so in that case the plain
        // drawing path is used.
        return isGradientEnabled &&
            width > 0 &&
            height > 0 &&
            blurRadius > 0.1f &&
            getFadeRatio() < 0.999f
    }

    private fun captureBlur() {
        // If the activity, the content view or the bitmap is missing, this frame's update is
        // skipped and the last blur stays in place.
        val activity = findActivity() ?: return
        val content = activity.window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        val bitmap = obtainBlurBitmap() ?: return

        // Erasing is needed because clipped-out areas are not drawn and would otherwise keep the
        // previous frame's pixels.
        bitmap.eraseColor(Color.TRANSPARENT)
        content.getLocationOnScreen(rootLocation)
        getLocationOnScreen(viewLocation)
        // This is the view's offset inside the content view. For a view at screen y 300 inside
        // content at y 100 it gives 200, and translating by -200 moves the part behind the view to
        // the bitmap's origin.
        val translateX = viewLocation[0] - rootLocation[0]
        val translateY = viewLocation[1] - rootLocation[1]

        bitmapCanvas.setBitmap(bitmap)
        val saveCount = bitmapCanvas.save()
        try {
            // The scale comes before the translate, so the offset is given in full-size pixels and
            // shrinks along with the drawing.
            bitmapCanvas.scale(blurQuality, blurQuality)
            bitmapCanvas.translate(-translateX.toFloat(), -translateY.toFloat())
            // The clips and the hiding must both be in place before content.draw. The clip
            // coordinates are relative to the content view, which matches the translated canvas.
            clipExcludedViews(bitmapCanvas, content, rootLocation[0], rootLocation[1])
            hideOverlappingViews()
            capturing = true
            content.draw(bitmapCanvas)
        } catch (throwable: Throwable) {
            disableOnError(throwable)
            return
        } finally {
            // The finally block restores alphas and detaches the bitmap even when drawing throws,
            // so no sibling is left invisible.
            capturing = false
            restoreHiddenViews()
            bitmapCanvas.restoreToCount(saveCount)
            bitmapCanvas.setBitmap(null)
        }

        runCatching {
            // The renderer gets the full view size and the quality so it can scale the small
            // bitmap back up; invalidate makes draw show the new node.
            renderer?.updateBlur(bitmap, width, height, blurQuality, blurRadius, blurSaturation)
            invalidate()
        }.onFailure { disableOnError(it) }
    }

    private fun obtainBlurBitmap(): Bitmap? {
        // Sizes are rounded and kept at least 1. For example, a width of 2 at quality 0.01 rounds
        // to 0 and becomes 1.
        val targetWidth = max((width * blurQuality).roundToInt(), 1)
        val targetHeight = max((height * blurQuality).roundToInt(), 1)
        blurBitmap?.let { bitmap ->
            if (bitmap.width == targetWidth && bitmap.height == targetHeight) return bitmap
        }
        // A size mismatch discards the old bitmap before allocating a new one; a failed allocation
        // disables blur.
        recycleBitmap()
        val bitmap = runCatching {
            Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        }.onFailure { disableOnError(it) }.getOrNull() ?: return null
        blurBitmap = bitmap
        return bitmap
    }

    // Clips out the areas of SurfaceView, TextureView and WebView instead of drawing them.
    private fun clipExcludedViews(canvas: Canvas, view: View, rootX: Int, rootY: Int) {
        // Invisible and empty views are not searched, and neither are their children.
        if (view == this || view.visibility != VISIBLE || view.width <= 0 || view.height <= 0) return
        val isVideo = view is SurfaceView || view is TextureView || view is WebView
        if (!isVideo) {
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    clipExcludedViews(canvas, view.getChildAt(index), rootX, rootY)
                }
            }
            return
        }

        view.getLocationOnScreen(screenLocation)
        // Positions are measured from the content view's screen origin, which matches the canvas
        // after its translate.
        val left = screenLocation[0] - rootX
        val top = screenLocation[1] - rootY
        clipRect.set(left, top, left + view.width, top + view.height)
        // clipOutRect exists from API 26. Older versions use the deprecated DIFFERENCE op to leave
        // the same rectangle undrawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutRect(clipRect)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipRect(clipRect, Region.Op.DIFFERENCE)
        }
    }

    // Temporarily hides views stacked above this one that overlap it, remembering their alpha.
    private fun hideOverlappingViews() {
        hiddenViews.clear()
        // Only views whose visible area intersects this view's visible area are hidden, so if this
        // view has no visible area there is nothing to hide.
        if (!getGlobalVisibleRect(visibleRect)) return
        var current: View = this
        var parent = this.parent as? ViewGroup
        // The loop walks up the ancestors. At each level, siblings of the current branch that draw
        // above it are candidates, which also catches overlays placed higher in the tree.
        while (parent != null) {
            val currentIndex = parent.indexOfChild(current)
            // The walk ends at a view that its parent does not list as a child.
            if (currentIndex == -1) break
            val currentZ = current.z
            for (index in 0 until parent.childCount) {
                val candidate = parent.getChildAt(index)
                if (candidate == current || candidate.visibility != VISIBLE || candidate.alpha <= 0f) {
                    continue
                }
                if (isAboveTarget(candidate, index, currentZ, currentIndex) &&
                    candidate.getGlobalVisibleRect(childRect) &&
                    Rect.intersects(visibleRect, childRect)
                ) {
                    if (hiddenViews.size == savedAlphas.size) {
                        // savedAlphas doubles in size whenever it fills up, so it always has a
                        // slot for each hidden view.
                        savedAlphas = savedAlphas.copyOf(savedAlphas.size * 2)
                    }
                    hiddenViews.add(candidate)
                    savedAlphas[hiddenViews.lastIndex] = candidate.alpha
                    candidate.alpha = 0f
                }
            }
            current = parent
            parent = current.parent as? ViewGroup
        }
    }

    private fun isAboveTarget(view: View, index: Int, currentZ: Float, currentIndex: Int): Boolean {
        val viewZ = view.z
        // A higher z draws on top. At equal z a later child index draws later, so with this view
        // at index 1, a candidate at index 2 counts as above it.
        return viewZ > currentZ || (viewZ == currentZ && index > currentIndex)
    }

    private fun restoreHiddenViews() {
        for (index in hiddenViews.indices.reversed()) {
            hiddenViews[index].alpha = savedAlphas[index]
        }
        hiddenViews.clear()
    }

    private fun createGradientPaint(): Paint {
        // The fade ratio sets the mask's top alpha: a ratio of 0.5 gives 128, so the top of the
        // blur is half visible. The mask ramps to fully visible at gradientScale times the height,
        // and CLAMP keeps it opaque below that.
        val gradientAlpha = (getFadeRatio() * 255f).roundToInt().coerceIn(0, 255)
        gradientPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            max(height * gradientScale, 1f),
            Color.argb(gradientAlpha, 0, 0, 0),
            Color.argb(255, 0, 0, 0),
            Shader.TileMode.CLAMP
        )
        return gradientPaint
    }

    private fun getFadeRatio(): Float {
        // For example, fadeDistance 5 and radius 10 give 0.5, while any distance of 10 or more
        // clamps to 1.
        return (gradientFadeDistance / blurRadius).coerceIn(0f, 1f)
    }

    private fun findActivity(): Activity? {
        var currentContext = context
        // This unwraps ContextWrapper layers until an Activity appears; a base context that
        // returns itself stops the loop.
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) return currentContext
            val parentContext = currentContext.baseContext
            if (parentContext === currentContext) break
            currentContext = parentContext
        }
        return currentContext as? Activity
    }

    private fun recycleBitmap() {
        blurBitmap?.recycle()
        blurBitmap = null
    }

    private fun disableOnError(throwable: Throwable) {
        // Only the first failure is logged; invalidate switches the next draw to the fallback.
        if (!blurDisabled) {
            XHSLog.errorAppLogWithThrowable(TAG, "BlurView disabled after rendering failure", throwable)
        }
        blurDisabled = true
        invalidate()
    }
}
