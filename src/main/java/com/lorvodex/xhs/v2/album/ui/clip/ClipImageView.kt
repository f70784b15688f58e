/*
 * Shows a bitmap behind a fixed crop frame and lets the user pan and pinch-zoom it, keeping the
 * image covering the frame at all times. On attach it loads the image from localUri through
 * BitmapLoadTask on a thread pool, or else from remoteUri through XhsBitmapUtils, whose success
 * path calls setBitmap. setBitmap and onSizeChanged first rebuild the frame (cropRect, shapePath)
 * and then fit imageRect to it. Touches pass through handleTouch to the scale detector and, when
 * no pinch is running, to the gesture detector. Both detectors feed zoomImage, which moves and
 * resizes imageRect; onDraw paints the bitmap, a dimming mask outside the frame, the frame outline
 * and, for rectangles, a thirds grid while dragging.
 */
package com.lorvodex.xhs.v2.album.ui.clip

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.util.AlbumAbConfig

import java.util.concurrent.Executor

internal class ClipImageView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Pool that executeTask runs the local bitmap load on.
     */
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR

    /**
     * View-space rectangle the whole bitmap is stretched into; zoomImage keeps it at least as
     * large as cropRect and covering it.
     */
    private val imageRect = RectF()
    /**
     * Outline of the crop frame; used both to clip the mask and to draw the border.
     */
    private val shapePath = Path()
    /**
     * Bounding box of the crop frame, centred in the view and inset 20dp from the side edges; it
     * stays empty until a shape and a size are known.
     */
    private val cropRect = RectF()
    private val cropRectPath = Path()
    /**
     * Scratch points reused for each zoomImage call; focusPoint also carries the last pinch focus
     * from one onScale to the next.
     */
    private val imageOrigin = PointF()
    private val focusPoint = PointF()
    private val focusDelta = PointF()

    private var bitmapPaint: Paint? = null
    private var maskPaint: Paint? = null
    private var borderPaint: Paint? = null
    private var bitmap: Bitmap? = null
    private var cropShape: CropShape? = null
    /**
     * Current zoom relative to the fitted image; it changes only when zoomImage accepts a step.
     */
    private var scale = 1F
    /**
     * Value of scale when the current pinch began; the detector's scaleFactor multiplies it.
     */
    private var baseScale = 1F
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Set by the gesture listeners and cleared on release; together they decide the mask alpha and
     * whether the grid is shown.
     */
    private var isScaling = false
    private var isDragging = false
    private var gestureDetector: GestureDetector? = null
    internal var failureCallback: (() -> Unit)? = null
    /**
     * Read only in onAttachedToWindow, so it must be set before the view is attached; a non-empty
     * localUri takes precedence over remoteUri.
     */
    internal var localUri: Uri? = null
    internal var remoteUri: Uri? = null

    init {
        initGestures()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!localUri?.toString().isNullOrEmpty()) {
            // Loading is deferred until the main thread is idle.
            LightExecutor.postIdleHandler { loadBitmapFromUri() }
        } else {
            remoteUri?.also {
                XhsBitmapUtils.loadImage(it, object : XhsBitmapUtils.FrescoCallback {
                    override fun onSuccess(bitmap: Bitmap) {
                        setBitmap(bitmap)
                    }

                    override fun onFailure2() {
                        // The toast and failureCallback depend on the switch; the error is logged
                        // either way.
                        if(AlbumAbConfig.isProfileAIAvatarSwitchOn()) {
                            XHSToast.show(R.string.album_load_img_failed)
                            failureCallback?.invoke()
                        }
                        XHSLog.errorAppLog("ClipImageView", "loadImageAsync fail")
                    }
                })
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Paints are created lazily on the first draw; later calls change nothing.
        initPaints()
        val bitmap = bitmap
        val bitmapPaint = bitmapPaint
        if (bitmap != null && bitmapPaint != null) {
            // True while either gesture is active; it lightens the mask.
            val touched = isScaling || isDragging
            // A null source rect draws the whole bitmap, and aspect is kept because setBitmapRect
            // and zoomImage scale both sides of imageRect by the same factor.
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint)
            drawOverlay(canvas, touched)
            drawBorder(canvas, touched)
            // drawGrid further requires an active drag.
            if (cropShape is Rectangle) {
                drawGrid(canvas)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(null)
        // The detectors see every event before View's default handling.
        var handled = handleTouch(event)
        when (event.actionMasked) {
            // pointerCount still includes the pointer being lifted, so on ACTION_POINTER_UP of a
            // two-finger pinch it is 2 and isScaling is left to onScaleEnd; invalidate redraws the
            // mask in its released state.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                isDragging = false
                if (event.pointerCount < 2) {
                    isScaling = false
                }
                invalidate()
            }
        }
        handled = handled || super.onTouchEvent(event)
        return handled
    }

    private fun initPaints() {
        if (bitmapPaint == null) {
            bitmapPaint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                isDither = true
            }
        }
        if (maskPaint == null) {
            maskPaint = Paint().apply {
                color = Color.BLACK
                // Resting mask alpha; drawOverlay drops it to 50 during gestures and
                // animateOverlayAlpha brings it back.
                alpha = 200
                flags = Paint.ANTI_ALIAS_FLAG
                style = Paint.Style.FILL
            }
        }
        if (borderPaint == null) {
            // Shared by drawBorder and drawGrid, which each set strokeWidth before drawing.
            borderPaint = Paint().apply {
                color = Color.WHITE
                flags = Paint.ANTI_ALIAS_FLAG
                style = Paint.Style.STROKE
            }
        }
    }

    private fun loadBitmapFromUri() {
        // The task receives this view; nothing happens when localUri is null.
        localUri?.also { executeTask(BitmapLoadTask(this, context, it)) }
    }

    private fun drawBorder(canvas: Canvas, touched: Boolean) {
        val paint = borderPaint ?: return

        paint.strokeWidth = 2F
        canvas.drawPath(shapePath, paint)
    }

    private fun drawGrid(canvas: Canvas) {
        val paint = borderPaint ?: return

        // The grid is shown only while panning, not while pinching.
        if (!isDragging) {
            return
        }

        // Skips drawing while the frame is empty, for example before any shape is laid out.
        if (cropRect.width() == 0F || cropRect.height() == 0F) {
            return
        }

        paint.strokeWidth = 2F
        canvas.drawRect(cropRect, paint)

        paint.strokeWidth = 1F
        // Grid lines sit at one and two thirds; a frame 900px tall starting at top 60 gets
        // horizontal lines at 360 and 660.
        canvas.drawLine(
                cropRect.left,
                cropRect.top + cropRect.height() / 3,
                cropRect.right,
                cropRect.top + cropRect.height() / 3, paint)
        canvas.drawLine(
                cropRect.left,
                cropRect.top + cropRect.height() / 3 * 2,
                cropRect.right,
                cropRect.top + cropRect.height() / 3 * 2, paint)
        canvas.drawLine(
                cropRect.left + cropRect.width() / 3,
                cropRect.top,
                cropRect.left + cropRect.width() / 3,
                cropRect.bottom, paint)
        canvas.drawLine(
                cropRect.left + cropRect.width() / 3 * 2,
                cropRect.top,
                cropRect.left + cropRect.width() / 3 * 2,
                cropRect.bottom, paint)
    }

    private fun updateCropShape() {
        // A 20dp inset in pixels from the system display metrics, e.g. 60px at density 3.
        val insets = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
        val availableHeight = height - 2 * insets
        shapePath.reset()
        cropRectPath.reset()
        when (val cropShape = cropShape) {
            is Circle -> {
                // The circle's diameter comes from the width alone and it is centred vertically;
                // width 1080 with a 60px inset gives diameter 960.
                val diameter = width - 2f * insets
                val top = (height - diameter) / 2f
                cropRect.set(insets, top, width - insets, top + diameter)
                shapePath.addCircle(width / 2f, height / 2f, diameter / 2f, Path.Direction.CW)
            }
            is Rectangle -> {
                val diff = width - 2f * insets
                // The rectangle spans the inset width and takes its height from the shape's
                // width:height proportion, capped at availableHeight; width 960 at 3:4 gives 1280,
                // and a 1200px view caps it at 1080 while the width stays 960.
                var height = diff / cropShape.width * cropShape.height
                if (height > availableHeight) {
                    height = availableHeight
                }
                // this.height is the view height, because the local height shadows it here.
                val top = (this.height - height) / 2f
                cropRect.set(insets, top, insets + diff, top + height)
                shapePath.addRect(insets, top, insets + diff, top + height, Path.Direction.CW)
            }
            null -> {}
        }
        cropRectPath.addRect(cropRect, Path.Direction.CW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before a bitmap arrives there is nothing to fit; setBitmap does it later. The frame is
        // rebuilt first because setBitmapRect reads cropRect.
        val bitmap = bitmap ?: return
        updateCropShape()
        setBitmapRect(bitmap)
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        updateCropShape()
        setBitmapRect(bitmap)
        invalidate()
    }

    private fun setBitmapRect(bitmap: Bitmap) {
        // Fits the image to the frame's width at the bitmap's aspect ratio, centred; if that is
        // shorter than the frame it is scaled up to the frame's height. A 2000x1000 bitmap in a
        // 960x960 frame gives 960x480, then a factor of 2 makes it 1920x960.
        val bitmapAspectRatio = bitmap.width.toFloat() / bitmap.height
        val viewHeight = cropRect.width() / bitmapAspectRatio
        val topOffset = (height - viewHeight) / 2f
        val leftOffset = (width - cropRect.width()) / 2f

        imageRect.set(leftOffset, topOffset, cropRect.width() + leftOffset, viewHeight + topOffset)

        if (imageRect.height() < cropRect.height()) {
            val scale = cropRect.height() / imageRect.height()

            val w = imageRect.width() * scale
            val h = imageRect.height() * scale
            val l = (width - w) / 2f
            val t = (height - h) / 2f

            imageRect.set(l, t, l + w, t + h)
        }
    }

    private fun initGestures() {
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // The target scale measured from the start of the pinch.
                val scaled = baseScale * detector.scaleFactor
                imageOrigin.set(imageRect.left, imageRect.top)
                // The shift of the pinch focus since the last callback, applied as a pan so that
                // moving two fingers also drags the image.
                focusDelta.set(
                        detector.focusX - focusPoint.x,
                        detector.focusY - focusPoint.y)
                focusPoint.set(detector.focusX, detector.focusY)

                // The current scale is passed as oldScale, so zoomImage applies only the change
                // since the last accepted step.
                zoomImage(imageOrigin, focusPoint, scale, scaled, focusDelta)
                // Returning false makes the detector keep measuring scaleFactor from the span at
                // onScaleBegin, which is why scaleFactor multiplies baseScale; baseScale 1.5 with
                // the span doubled gives 3.
                return false
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                baseScale = scale
                isScaling = true
                // Starting focus, so the first focusDelta reflects only real movement.
                focusPoint.set(detector.focusX, detector.focusY)
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                super.onScaleEnd(detector)
                isScaling = false
            }
        })

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, stopEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                e1 ?: return false
                // Panning is ignored during a pinch.
                if (isScaling) {
                    return false
                }

                isDragging = true

                // Distances are measured since the previous onScroll, so steps of 5px or less set
                // isDragging but do not move the image.
                if (Math.abs(distanceX) > 5F || Math.abs(distanceY) > 5F) {
                    imageOrigin.set(imageRect.left, imageRect.top)
                    focusPoint.set(e1.x, e1.y)
                    // GestureDetector reports the previous position minus the current one, so the
                    // values are negated; equal scales give a ratio of 1 and a pure shift.
                    focusDelta.set(-distanceX, -distanceY)
                    zoomImage(imageOrigin, focusPoint, scale, scale, focusDelta)
                    return true
                }
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                // Claiming the down event makes the detector deliver the rest of the gesture.
                return true
            }
        })
    }

    private fun executeTask(bitmapLoadTask: AsyncTask<Void, Void, *>) {
        bitmapLoadTask.executeOnExecutor(executor)
    }

    private fun animateOverlayAlpha() {
        // The animation starts at 51, the value drawOverlay uses to mark a pending fade-back, and
        // runs with ValueAnimator's default duration.
        val valueAnimator = ValueAnimator.ofInt(51, 200)
        val p = maskPaint ?: return

        valueAnimator.addUpdateListener { each ->
            updateOverlayAlpha(p, this, each)
        }

        valueAnimator.start()
    }

    private fun updateOverlayAlpha(
            paint: Paint,
            clipImageView: ClipImageView,
            animator: ValueAnimator
    ) {
        // Each frame redraws; those draws see alpha other than 50 and so do not schedule another
        // fade.
        paint.alpha = animator.animatedValue as Int
        clipImageView.invalidate()
    }

    private fun drawOverlay(canvas: Canvas, isScaling: Boolean) {
        val paint = maskPaint ?: return

        // save/restore keeps the clip from affecting the border and grid drawn afterwards.
        canvas.save()

        when (isScaling) {
            true -> {
                paint.alpha = 50
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Both branches exclude the frame shape, so only the area outside it is
                    // dimmed; clipOutPath requires API 26.
                    canvas.clipOutPath(shapePath)
                } else {
                    canvas.clipPath(shapePath, Region.Op.DIFFERENCE)
                }
            }

            false -> {
                // On the first untouched draw after a gesture, alpha moves from 50 to 51 so later
                // draws don't reschedule, and the fade back to 200 starts after 500ms.
                if (paint.alpha == 50) {
                    paint.alpha = 51
                    postDelayed({ animateOverlayAlpha() }, 500)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(shapePath)
                } else {
                    canvas.clipPath(shapePath, Region.Op.DIFFERENCE)
                }
            }
        }

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        canvas.restore()
    }

    private fun handleTouch(ev: MotionEvent): Boolean {
        scaleDetector?.onTouchEvent(ev)
        // During a pinch the gesture detector gets no events, so no pan runs at the same time.
        if (isScaling) {
            return true
        }
        return gestureDetector?.onTouchEvent(ev) ?: false
    }

    /**
     * Scales imageRect about focusPoint by newScale/oldScale, then shifts it by focusDelta. It
     * rejects steps that exceed MAX_SCALE or leave the image smaller than the frame, clamps edges
     * so the frame stays covered, and commits. Origin (0,0), focus (500,500), scale 1 to 2 gives
     * left -500 and double width. It returns false with nothing changed on rejection.
     */
    private fun zoomImage(
            origin: PointF,
            focusPoint: PointF,
            oldScale: Float,
            newScale: Float,
            focusDelta: PointF
    ): Boolean {
        if (newScale > MAX_SCALE) {
            return false
        }

        val ratio = newScale / oldScale
        var newRectLeft =
            focusPoint.x - (focusPoint.x - origin.x) * ratio + focusDelta.x
        var newRectTop =
            focusPoint.y - (focusPoint.y - origin.y) * ratio + focusDelta.y
        var newRectRight = newRectLeft + ratio * imageRect.width()
        var newRectBottom = newRectTop + ratio * imageRect.height()

        val newRectW = newRectRight - newRectLeft
        val newRectH = newRectBottom - newRectTop

        if (scale > MAX_SCALE) {
            return false
        }
        // Zooming out stops once the image would be narrower than the frame.
        if (newRectW < cropRect.width()) {
            return false
        }
        // An edge inside the frame is snapped to it and the rect is moved with it; left 80 against
        // a frame left of 60 becomes 60, with right moved by the same 20.
        if (newRectLeft > cropRect.left) {
            newRectLeft = cropRect.left
            newRectRight = newRectLeft + newRectW
        }
        if (newRectRight < cropRect.right) {
            newRectRight = cropRect.right
            newRectLeft = newRectRight - newRectW
        }
        if (newRectH < cropRect.height()) {
            return false
        }
        if (newRectTop > cropRect.top) {
            newRectTop = cropRect.top
            newRectBottom = newRectTop + newRectH
        }
        if (newRectBottom < cropRect.bottom) {
            newRectBottom = cropRect.bottom
            newRectTop = newRectBottom - newRectH
        }

        // apply new scale
        imageRect.set(newRectLeft, newRectTop, newRectRight, newRectBottom)
        // scale is stored only on success, so a rejected step leaves the previous value in place.
        scale = newScale
        invalidate()

        return true
    }

    private companion object {
        /**
         * Largest zoom, relative to the fitted image.
         */
        const val MAX_SCALE = 5
    }
}
