/*
 * Gives a FrameLayout a blurred copy of whatever the activity's content view draws behind it.
 * While attached, a pre-draw listener on the content view captures the region under this layout
 * into a bitmap shrunk by scale. It blurs that bitmap with a RenderScript intrinsic, scales it
 * back up and sets it as a rounded background. The capturing flag ties captureBitmap to draw so
 * this layout leaves itself out of its own snapshot. The RenderScript context is created once and
 * shared through the companion.
 */
package com.lorvodex.redview.blur

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.annotation.FloatRange

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class BlurLayout @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributes, defStyleAttr) {
    /**
     * Reused by every capture; captureBitmap gives the canvas a new bitmap and resets the matrix
     * each time.
     */
    private val captureCanvas: Canvas = Canvas()
    private val captureMatrix: Matrix = Matrix()
    private var capturing: Boolean = false
    @FloatRange
    private var scale: Float = 1.0f
    @FloatRange
    private var blurRadius: Float = 0.0f
    private var cornerRadius: Float = 0f
    init {
        if (attributes != null) {
            val typedArray = context.obtainStyledAttributes(attributes, R.styleable.BlurLayout)
            // Defaults: scale 1, blur radius 25px, corner radius 0.
            scale = typedArray.getFloat(1, 1f)
            blurRadius = typedArray.getDimension(2, 25f)
            cornerRadius = typedArray.getDimension(0, 0f)
            typedArray.recycle()
        } else {
            scale = 1f
            blurRadius = 25f
            cornerRadius = 0f
        }

        // Clamps keep the capture at least 1% of the view size and the radius within 1..25, the
        // range ScriptIntrinsicBlur accepts. Example: scale 0.25 on a 400x200 view gives a 100x50
        // capture.
        scale = scale.coerceAtMost(1f).coerceAtLeast(0.01f)
        blurRadius = blurRadius.coerceAtMost(25f).coerceAtLeast(1f)
        setWillNotDraw(false)
        clipToOutline = true
    }

    /**
     * Finds the activity's content view from an Activity context, or from a ContextWrapper whose
     * immediate base context is an Activity. Deeper wrapping or a non-activity context gives null,
     * which disables both capture and listener registration. The Activity case must be tested
     * first because an Activity is itself a ContextWrapper.
     */
    private val activityView: View?
        get() {
            val result = PatchProxy.proxy0Para(this, BlurLayout::class.java, 72126)
            if (result.isSupported) return result.result as View?
            return when (context) {
                is Activity -> {
                    (context as Activity).window?.decorView?.findViewById<View>(android.R.id.content)
                }
                is ContextWrapper -> {
                    (context as ContextWrapper).baseContext.let { if (it is Activity) it.window?.decorView?.findViewById<View>(android.R.id.content) else null }
                }
                else -> {
                    null
                }
            }
        }

    /**
     * Returns null for a zero-sized layout, a missing content view, empty bounds or any failure;
     * otherwise a bitmap the size of this layout.
     */
    private fun getBlurBitmap(): Bitmap? {
        val result = PatchProxy.proxy0Para(this, BlurLayout::class.java, 72125)
        if (result.isSupported) return result.result as Bitmap?
        return if (width > 0 && height > 0) {
            // Any exception, such as from a zero-sized bitmap when the scaled size truncates to 0,
            // is logged and becomes null.
            runCatching {
                val activityView = activityView
                val relativeBounds: RectF? = activityView?.let { getRelativeBounds(it) }
                if (activityView != null && relativeBounds != null && relativeBounds.width() > 0 && relativeBounds.height() > 0) {
                    val bitmap = captureBitmap(activityView, relativeBounds, scale)
                    var blurredBitmap = bitmap.blur(context, blurRadius)
                    if (scale != 1f) {
                        // The blur ran on the small bitmap, so on screen it spreads about
                        // radius/scale pixels. Example: radius 25 at scale 0.5 on 300x120 bounds
                        // captures 150x60, blurs it and stretches it back to 300x120.
                        blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, relativeBounds.width().toInt(), relativeBounds.height().toInt(), true)
                    }
                    // runCatching is inline, so this return leaves getBlurBitmap directly.
                    return blurredBitmap
                }
                null
            }.onFailure {
                XHSLog.errorAppLogThrowable("BlurLayout", it)
            }.getOrNull()
        } else null
    }

    /**
     * Screen-position difference of target relative to source: target at (20,300) and source at
     * (0,100) give (20,200).
     */
    private fun getLocationOffset(source: View, target: View): FloatArray {
        val result = PatchProxy.proxy2Para(source, target, this, BlurLayout::class.java, 72129)
        if (result.isSupported) return result.result as FloatArray

        val offset = FloatArray(2)
        val sourceLocation = IntArray(2)
        source.getLocationOnScreen(sourceLocation)
        val targetLocation = IntArray(2)
        target.getLocationOnScreen(targetLocation)
        offset[0] = (targetLocation[0] - sourceLocation[0]).toFloat()
        offset[1] = (targetLocation[1] - sourceLocation[1]).toFloat()
        return offset
    }

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, BlurLayout::class.java, 72131)) return
        // While captureBitmap draws the content view, this layout is part of that tree; returning
        // here keeps its previous blurred background and its children out of the snapshot.
        if (capturing) return
        super.draw(canvas)
    }

    private fun captureBitmap(originalView: View, outputBounds: RectF, scale: Float): Bitmap {
        val result = PatchProxy.proxy3Para(originalView, outputBounds, scale, this, BlurLayout::class.java, 72127)
        if (result.isSupported) return result.result as Bitmap

        // Bitmap size is the layout bounds times scale, truncated to whole pixels.
        val bitmap = Bitmap.createBitmap((outputBounds.width() * scale).toInt(), (outputBounds.height() * scale).toInt(), Bitmap.Config.ARGB_8888)
        captureCanvas.setBitmap(bitmap)
        captureMatrix.reset()
        captureMatrix.preScale(scale, scale)
        // Maps the layout's top-left corner to the bitmap origin. Example: left 20, top 200, scale
        // 0.5: (20,200) scales to (10,100), then the translation of (-10,-100) moves it to (0,0).
        captureMatrix.postTranslate(-outputBounds.left * scale, -outputBounds.top * scale)
        captureCanvas.setMatrix(captureMatrix)
        // Reset in finally so a failing draw can't leave this layout invisible.
        capturing = true
        try {
            originalView.draw(captureCanvas)
        } finally {
            capturing = false
        }
        return bitmap
    }

    private fun getRelativeBounds(parent: View): RectF {
        val result = PatchProxy.proxy1Para(parent, this, BlurLayout::class.java, 72128)
        if (result.isSupported) return result.result as RectF

        val location = getLocationOffset(parent, this)
        // The layout's own width and height placed at its offset inside the content view.
        return RectF(location[0], location[1], location[0] + width, location[1] + height)
    }

    override fun onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, BlurLayout::class.java, 72133)) return
        super.onAttachedToWindow()
        // Hooks the content view's tree, not this view's own, so captures track that tree's
        // frames; onDetachedFromWindow removes the same listener.
        activityView?.let {
            val viewTreeObserver = it.viewTreeObserver
            viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        }
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, BlurLayout::class.java, 72135)) return
        super.onDetachedFromWindow()
        activityView?.let {
            val viewTreeObserver = it.viewTreeObserver
            viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        }
    }

    companion object {
        /**
         * One context shared by every instance and created on the first blur.
         */
        var renderScript: RenderScript? = null
            get() {
                val result = PatchProxy.proxy0Para(this, BlurLayout.Companion::class.java, 72097)
                if (result.isSupported) return result.result as RenderScript?
                return field
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, BlurLayout.Companion::class.java, 72100)) return
                field = value
            }

        fun Bitmap.blur(context: Context, radius: Float): Bitmap {
            val result = PatchProxy.proxy3Para(this, context, radius, this@Companion, BlurLayout.Companion::class.java, 72101)
            if (result.isSupported) return result.result as Bitmap

            if (renderScript == null) {
                // Created from the application context so the shared object does not keep an
                // activity alive.
                renderScript = RenderScript.create(context.applicationContext)
            }
            val allocationIn = Allocation.createFromBitmap(renderScript, this)
            val allocationOut = Allocation.createTyped(renderScript, allocationIn.type)
            // U8_4 matches the ARGB_8888 bitmaps made by captureBitmap.
            val instrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            val blurRadius = radius
            instrinsicBlur.setRadius(blurRadius)
            instrinsicBlur.setInput(allocationIn)

            instrinsicBlur.forEach(allocationOut)
            // The blur is written back into the receiver, so the returned bitmap is the same
            // object as the input.
            allocationOut.copyTo(this)
            allocationIn.destroy()
            allocationOut.destroy()
            instrinsicBlur.destroy()
            return this
        }
    }

    /**
     * Runs before each draw pass of the content view's tree, so capture and blur repeat every
     * frame. It always returns true so the frame proceeds, and a null bitmap leaves the current
     * background in place.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        val result = PatchProxy.proxy1Para(this, null, BlurLayout::class.java, 72136)
        if (result.isSupported) return@OnPreDrawListener result.result as Boolean
        val bitmap = getBlurBitmap()
        if (bitmap != null) {
            background = RoundRectDrawable(bitmap, cornerRadius)
        }
        true
    }
}
