/*
 * Rounds the corners of a view's drawing by erasing everything outside a rounded rectangle, then
 * optionally strokes a border and paints a drop shadow underneath. The caller must pair the calls:
 * preDraw sizes the rectangles, draws the shadow and opens a layer with saveLayer, then draw
 * erases the corners in that layer and calls canvas.restore to composite it. Radii are kept as x,y
 * pairs per corner in top-left, top-right, bottom-right, bottom-left order. originCorners drives
 * the border and shadow, and clipCorners drives the content cut.
 */
package com.lorvodex.android.xycanvas.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.view.DslShadow
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import kotlin.math.roundToInt

class CornerHandler {

    /**
     * When true, draw resets the shared paint first, so the color and pathEffect left from the
     * previous stroke pass do not carry into the erase fill.
     */
    private val dslImageCornerFixConfig: Boolean by lazy {
        DslExpUtils.dslImageCornerOptConfig()
    }

    private val paint: Paint by lazy {
        Paint().apply { isAntiAlias = true }
    }

    private var strokeColor = 0

    private val tempPath = Path()

    private var clipPath = Path()

    private val roundRect = RectF()
    private val strokeRect = RectF()
    private val originRectF = RectF()

    private var originCorners = FloatArray(8) { 0f }

    private var clipCorners = FloatArray(8) { 0f }
    /**
     * Shadow outline radii, each grown by half the stroke from originCorners. Entries whose origin
     * radius is zero keep their previous value, which starts at zero.
     */
    private var outCorners = FloatArray(8) { 0f }

    private var strokeWidth = 0f

    private var borderStyle = ""

    private var shadow: DslShadow? = null

    private var shadowPaint: Paint? = null

    private var shadowPath: Path? = null


    companion object {
        private const val TAG = "CornerHandler"
    }

    /**
     * Each corner setter writes the same radius to both x and y in both arrays. It overwrites any
     * stroke shrink that setStrokeWidth applied to clipCorners.
     */
    internal fun setTopLeftRadius(radius: Float){
        originCorners[0] = radius
        originCorners[1] = radius
        clipCorners[0] = radius
        clipCorners[1] = radius
    }

    internal fun setTopRightRadius(radius: Float){
        originCorners[2] = radius
        originCorners[3] = radius
        clipCorners[2] = radius
        clipCorners[3] = radius
    }

    internal fun setBottomRightRadius(radius: Float){
        originCorners[4] = radius
        originCorners[5] = radius
        clipCorners[4] = radius
        clipCorners[5] = radius
    }

    internal fun setBottomLeftRadius(radius: Float){
        originCorners[6] = radius
        originCorners[7] = radius
        clipCorners[6] = radius
        clipCorners[7] = radius
    }

    /**
     * The path is the full bounds minus the rounded content rect. Filled with DST_OUT, it clears
     * those corner pixels only inside the layer opened by preDraw.
     */
    fun draw(canvas: Canvas) {
        if (dslImageCornerFixConfig) paint.reset()
        paint.style = Paint.Style.FILL
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        clipPath.reset()
        clipPath.addRoundRect(roundRect, clipCorners, Path.Direction.CW)
        tempPath.reset()
        tempPath.addRect(originRectF, Path.Direction.CCW)
        tempPath.op(clipPath, Path.Op.DIFFERENCE)
        canvas.drawPath(tempPath, paint)
        paint.xfermode = null
        // Pops the layer from preDraw's saveLayer, compositing the cut content onto the canvas.
        // The shadow was drawn before that layer, so it is not erased.
        canvas.restore()
        // The stroke is drawn after restore, so DST_OUT cannot erase it. With width 100 and stroke
        // 4, strokeRect spans 2..98, so the stroke covers 0..4 and 96..100.
        if(strokeWidth > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            paint.pathEffect = DslKittUtils.getPathEffect(borderStyle, strokeWidth) //设置绘制样式
            clipPath.reset()
            clipPath.addRoundRect(strokeRect, originCorners, Path.Direction.CW)
            canvas.drawPath(clipPath, paint)
        }
    }


    fun preDraw(canvas: Canvas, width: Int, height: Int) {
        originRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        // Insets the content cut by the full stroke width so the content ends inside the border
        // band.
        roundRect.set(strokeWidth, strokeWidth, width.toFloat() - strokeWidth,
                height.toFloat() - strokeWidth)
        strokeRect.set(strokeWidth/2, strokeWidth/2, width.toFloat() - strokeWidth/2, height.toFloat() - strokeWidth/2)
        drawShadow(canvas)
        canvas.saveLayer(originRectF, null)
    }

    /**
     * Shadow-only path that opens no layer and updates only originRectF.
     */
    internal fun drawShadow(canvas: Canvas, width: Int, height: Int) {
        originRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        drawShadow(canvas)
    }

    @TryCatchReviewed
    private fun drawShadow(canvas: Canvas){
        try {
            shadow ?: return

            var i = 0
            // Example: a radius of 10 with a stroke of 4 gives a shadow radius of 12.
            originCorners.forEach {
                if(it > 0){
                    outCorners[i] = it + strokeWidth/2f
                }
                i++
            }

            // From API 28 the shadow layer is drawn straight onto the canvas. Older versions
            // render it into a software bitmap first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (shadowPaint == null) {
                    shadowPaint = Paint()
                }
                if (shadowPath == null) {
                    shadowPath = Path()
                }
                if (shadowPath != null && shadowPaint != null) {
                    shadowPaint?.reset()
                    // The fill is transparent, so only the shadow, in its own color, becomes
                    // visible.
                    shadowPaint?.color = Color.TRANSPARENT
                    shadowPaint?.style = Paint.Style.FILL
                    shadowPaint?.setShadowLayer(shadow!!.radius, shadow!!.offsetX, shadow!!.offsetY, shadow!!.color)
                    shadowPath?.reset()
                    shadowPath?.addRoundRect(originRectF, outCorners, Path.Direction.CW)
                    canvas.drawPath(shadowPath!!, shadowPaint!!)
                }
            }else{
                drawShadow90(canvas)
            }
        }catch (e: Throwable){
            Logger.logError(TAG, e) { "绘制shadow异常：error=${e.message}" }
        }
    }

    @TryCatchReviewed
    private fun drawShadow90(canvas: Canvas){
        shadow ?: return
        // Adds a margin so the blur is not clipped at the bitmap edges. With radius 5 the padding
        // is 12, so a 100x50 view needs a 124x74 bitmap.
        val padding = 2.4f * shadow!!.radius
        val rect = RectF(originRectF)
        rect.inset(-padding, -padding)
        // If the bitmap cannot be allocated, no shadow is drawn for this frame.
        val shadowBitmap: Bitmap = try{
            Bitmap.createBitmap(rect.width().roundToInt(), rect.height().roundToInt(), Bitmap.Config.ARGB_4444)
        }catch (e: Throwable){
            e.printStackTrace()
            return
        }
        val bCanvas = Canvas(shadowBitmap)
        // The translate and the later drawBitmap offset cancel for the shape itself. A shape point
        // at (0,0) maps to bitmap (p-ox, p-oy) and back to canvas (0,0), while the shadow lands at
        // (ox, oy).
        bCanvas.translate(padding - shadow!!.offsetX, padding - shadow!!.offsetY)
        if(shadowPaint == null){
            shadowPaint = Paint()
        }
        shadowPaint?.reset()
        shadowPaint?.color = Color.TRANSPARENT
        shadowPaint?.style = Paint.Style.FILL
        shadowPaint?.setShadowLayer(shadow!!.radius, shadow!!.offsetX, shadow!!.offsetY, shadow!!.color)

        val rectF = RectF(originRectF)
        rectF.inset(1f, 1f)
        if(shadowPath == null){
            shadowPath = Path()
        }
        shadowPath?.reset()
        shadowPath?.addRoundRect(rectF, outCorners, Path.Direction.CW)
        bCanvas.drawPath(shadowPath!!, shadowPaint!!)
        canvas.drawBitmap(shadowBitmap, shadow!!.offsetX - padding, shadow!!.offsetY - padding, null)
        // A new bitmap is allocated on each call and released right after it is drawn.
        if(!shadowBitmap.isRecycled){
            shadowBitmap.recycle()
        }
    }

    /**
     * Zero arguments are skipped, so existing radii are kept. This method cannot reset a corner to
     * zero.
     */
    fun setRoundRadius(lt: Float, rt: Float, rb: Float, lb: Float) {
        if (lt != 0f) {
            originCorners[0] = lt
            originCorners[1] = lt
            clipCorners[0] = lt
            clipCorners[1] = lt
        }
        if (rt != 0f) {
            originCorners[2] = rt
            originCorners[3] = rt
            clipCorners[2] = rt
            clipCorners[3] = rt
        }
        if (rb != 0f) {
            originCorners[4] = rb
            originCorners[5] = rb
            clipCorners[4] = rb
            clipCorners[5] = rb
        }
        if (lb != 0f) {
            originCorners[6] = lb
            originCorners[7] = lb
            clipCorners[6] = lb
            clipCorners[7] = lb
        }
    }

    fun setStrokeWidth(borderWidth: Float) {
        strokeWidth = borderWidth
        var i = 0
        originCorners.forEach {
            if(it > 0){
                // Only positive radii are shrunk, using the radii present at call time. For
                // example, radius 12 with stroke 3 gives 10.
                clipCorners[i] = it - strokeWidth / 1.5f
            }
            i++
        }
    }

    fun setBorderStyle(style: String) {
        borderStyle = style
    }

    fun setShadow(shadow: DslShadow?){
        this.shadow = shadow
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }


}
