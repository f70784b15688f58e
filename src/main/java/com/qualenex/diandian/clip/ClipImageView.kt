/*
 * Shows an image that the user pans and pinches inside a circular or rectangular crop frame, and
 * dims everything outside the frame. Calling configure stores the uris and the shape, and
 * attaching the view starts a Glide load that ends in setBitmap. setBitmap builds the frame in
 * updateCropFrame and then fits the image in setBitmapRect. Touch events pass through handleTouch
 * to a scale detector and a gesture detector, and both detectors move the image only through
 * scaleImageRect, which keeps it covering the frame. The scrolling and scaling flags decide how
 * onDraw dims the mask and whether the grid appears, and clipImage hands the current state to
 * BitmapClipTask. Most methods first call PatchProxy and return at once when that call claims
 * them.
 */
package com.qualenex.diandian.clip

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
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.ui.clip.Circle
import com.lorvodex.xhs.v2.album.ui.clip.ClipListener
import com.lorvodex.xhs.v2.album.ui.clip.CropShape
import com.lorvodex.xhs.v2.album.ui.clip.Rectangle

import java.util.concurrent.Executor

import kotlin.math.abs

/**
 * There is only a (Context, AttributeSet) constructor, so the view is built by layout inflation or
 * with explicit attributes. Both gesture detectors are created once, in init.
 */
class ClipImageView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * imageUri is loaded when the view is attached. fallbackUri is used only when imageUri is null
     * or its string form is empty.
     */
    private var imageUri: Uri? = null
    private var fallbackUri: Uri? = null
    /**
     * initPaints creates these paints lazily on the first onDraw, so they stay null until the view
     * has drawn once. A clipImage call made before that passes a null bitmapPaint.
     */
    private var bitmapPaint: Paint? = null
    private var maskPaint: Paint? = null
    private var borderPaint: Paint? = null

    /**
     * setBitmap writes this field. It stays null until a load succeeds, and while it is null
     * onDraw draws nothing.
     */
    @JvmField
    var bitmap: Bitmap? = null
    private var cropShape: CropShape? = null
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * The gesture callbacks set these flags, and onTouchEvent and onScaleEnd clear them. If either
     * flag is set, onDraw draws the lighter gesture-time mask; the grid appears only while
     * scrolling.
     */
    private var scrolling = false
    private var scaling = false

    /**
     * This is AsyncTask's shared thread pool, so clip tasks run in parallel instead of queueing on
     * AsyncTask's default serial executor.
     */
    private val executor: Executor =
        AsyncTask.THREAD_POOL_EXECUTOR
    /**
     * imageRect is where the bitmap is drawn, in view coordinates, and only setBitmapRect and
     * scaleImageRect change it. cropRect holds the frame bounds from updateCropFrame, and
     * imageRect must keep covering it.
     */
    private val imageRect: RectF = RectF()
    /**
     * maskPath holds the crop shape. It is both the hole cut out of the dim overlay and the
     * outline drawn around the frame.
     */
    private val maskPath: Path = Path()
    private val cropRect: RectF = RectF()
    private val framePath: Path = Path()
    /**
     * These scratch points are reused on every gesture event. startOrigin is imageRect's top-left
     * before the move, focusPoint is the anchor the zoom is applied about, and delta is the
     * translation to add.
     */
    private val startOrigin: PointF = PointF()
    private val focusPoint: PointF = PointF()
    private val delta: PointF = PointF()
    /**
     * scale is the zoom relative to the fit made by setBitmapRect, and scaleImageRect keeps it at
     * most 5. baseScale snapshots scale when a pinch starts, so every onScale multiplies from that
     * fixed value.
     */
    private var scale = 1.0f
    private var baseScale = scale

    init {
        initGestures()
    }

    private fun initGestures() {
        if (PatchProxy.proxyVoid0Para(this, ClipImageView::class.java, 7252)) {
            return
        }
        scaleDetector = ScaleGestureDetector(getContext(), object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                val patchProxy = PatchProxy.proxy1Para(
                    detector, this,
                    this::class.java, 7016
                )
                if (patchProxy.isSupported) {
                    return patchProxy.result as Boolean
                }
                baseScale = scale
                scaling = true
                // The first focus is recorded here so that the first onScale measures its pan
                // delta from where the pinch began.
                focusPoint[detector.focusX] = detector.focusY
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val patchProxy = PatchProxy.proxy1Para(
                    detector, this,
                    this::class.java, 7020
                )
                if (patchProxy.isSupported) {
                    return patchProxy.result as Boolean
                }
                // onScale returns false, so the detector keeps measuring from the span at pinch
                // start and scaleFactor is cumulative. Multiplying the start snapshot therefore
                // gives the total zoom. For example, baseScale 2 with the fingers spread to 1.5
                // times their starting distance gives 3.
                val newScale = (baseScale
                        * detector.scaleFactor)
                startOrigin[imageRect.left] = imageRect.top
                // delta is how far the focus moved since the last event, so a pinch also pans the
                // image. focusPoint then moves to the new focus, which becomes the point the zoom
                // is anchored on.
                delta[detector.focusX - focusPoint.x] = detector.focusY - focusPoint.y
                focusPoint[detector.focusX] = detector.focusY
                scaleImageRect(
                    startOrigin,
                    focusPoint,
                    scale,
                    newScale,
                    delta
                )
                return false
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                if (PatchProxy.proxyVoid1Para(detector, this, this::class.java, 7017)) {
                    return
                }
                super.onScaleEnd(detector)
                // scaling is also cleared in onTouchEvent, but clearing it here lets scrolling
                // resume when a pinch ends with one finger still down.
                scaling = false
            }
        })
        gestureDetector =
            GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
                // Returning true makes handleTouch report the down event as consumed, so the view
                // keeps receiving the rest of the gesture.
                override fun onDown(e: MotionEvent): Boolean {
                    val patchProxy = PatchProxy.proxy1Para(
                        e, this,
                        this::class.java, 7446
                    )
                    return if (patchProxy.isSupported) {
                        patchProxy.result as Boolean
                    } else true
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    val patchProxy = PatchProxy.proxy4Para(
                        e1,
                        e2,
                        distanceX,
                        distanceY,
                        this,
                        this::class.java, 7447
                    )
                    if (patchProxy.isSupported) {
                        return patchProxy.result as Boolean
                    }
                    if (e1 == null) {
                        return false
                    }
                    // A pinch owns the gesture. handleTouch already skips this detector while
                    // scaling, and this check covers any event that reaches it anyway.
                    if (scaling) {
                        return false
                    }
                    scrolling = true
                    // Steps of 5 px or less on both axes are ignored and reported as unhandled,
                    // which filters out jitter. distanceX and distanceY are the last position
                    // minus the current one, so negating them gives the finger's movement.
                    if (abs(distanceX.toDouble()) > 5.0 || abs(distanceY.toDouble()) > 5.0) {
                        startOrigin[imageRect.left] = imageRect.top
                        focusPoint[e1.x] = e1.y
                        delta[-distanceX] = -distanceY
                        // Passing the same old and new scale makes appliedScale 1, so the move is
                        // a pure translation. For example, distanceX -12 moves imageRect 12 px
                        // right unless it would pull the image off the frame.
                        scaleImageRect(
                            startOrigin,
                            focusPoint,
                            scale,
                            scale,
                            delta
                        )
                        return true
                    }
                    return false
                }
            })
    }

    /**
     * This only stores values; nothing loads until onAttachedToWindow, so call it before the view
     * is attached. A Circle or Rectangle shape selects the frame, and any other shape or null
     * leaves maskPath empty.
     */
    fun configure(
        imageUri: Uri?,
        cropShape: CropShape?,
        fallbackUri: Uri?,
        doOnFailed: () -> Unit
    ) {
        if (PatchProxy.proxyVoid4Para(imageUri, cropShape, fallbackUri, doOnFailed, this, ClipImageView::class.java, 7247)) {
            return
        }
        this.imageUri = imageUri
        this.fallbackUri = fallbackUri
        this.cropShape = cropShape
    }

    override fun onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, ClipImageView::class.java, 7249)) {
            return
        }
        super.onAttachedToWindow()
        // The primary uri goes through LightExecutor.postIdleHandler, which calls
        // loadCurrentImage. The fallback is loaded immediately, and only when the primary uri is
        // null or prints as empty.
        if (imageUri != null && imageUri.toString().isNotEmpty()) {
            LightExecutor.postIdleHandler {
                loadCurrentImage(
                    this@ClipImageView
                )
            }
        } else {
            if (fallbackUri != null) {
                loadImage(fallbackUri!!)
            }
        }
    }

    private fun loadImage(uri: Uri) {
        if (PatchProxy.proxyVoid1Para(uri, this, ClipImageView::class.java, 7250)) {
            return
        }
        // Glide decodes the uri into a Bitmap and hands it to setBitmap. A failed load only logs
        // an error, so the view keeps any bitmap it already had.
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    if (PatchProxy.proxyVoid2Para(resource, transition, this, this::class.java, 6622)) {
                        return
                    }
                    setBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (PatchProxy.proxyVoid1Para(errorDrawable, this, this::class.java, 6626)) {
                        return
                    }
                    XHSLog.errorAppLog(
                        "dian-ClipImageView",
                        "loadImageAsync fail"
                    )
                }
            })
    }

    fun setBitmap(bitmap: Bitmap) {
        if (PatchProxy.proxyVoid1Para(bitmap, this, ClipImageView::class.java, 7307)) {
            return
        }
        this.bitmap = bitmap
        // updateCropFrame must run first, because setBitmapRect sizes the image from cropRect;
        // invalidate then draws the result.
        updateCropFrame()
        setBitmapRect(bitmap)
        invalidate()
    }

    private fun setBitmapRect(bitmap: Bitmap) {
        if (PatchProxy.proxyVoid1Para(bitmap, this, ClipImageView::class.java, 7330)) {
            return
        }
        // The image is fitted to the crop width and centred in the view. Example: a 1000x500
        // bitmap, a 600x600 cropRect and a 680x900 view give widthRatio 1.667, height 300 and rect
        // (40,300,640,600). Since 300 < 600, the ratio becomes 2, giving a 1200x600 rect with left
        // -260 and top 150.
        val widthRatio = bitmap.width / cropRect.width()
        val rectHeight = bitmap.height / widthRatio
        val rectTop = (height - rectHeight) / 2
        // The frame is horizontally centred with a width of view width minus both insets, so this
        // left edge lines up with cropRect.left.
        val rectLeft = (width - cropRect.width()) / 2
        imageRect[rectLeft, rectTop, rectLeft + cropRect.width()] = rectTop + rectHeight

        // Scale the image up so that it covers the crop height
        if (imageRect.height() < cropRect.height()) {
            val minimumRatio = cropRect.height() / imageRect.height()
            val scaledWidth = imageRect.width() * minimumRatio
            val scaledHeight = imageRect.height() * minimumRatio
            val scaledLeft = (width - scaledWidth) / 2
            val scaledTop = (height - scaledHeight) / 2
            imageRect[scaledLeft, scaledTop, scaledLeft + scaledWidth] = scaledTop + scaledHeight
            return
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, ClipImageView::class.java, 7266)) {
            return
        }
        super.onDraw(canvas)
        // initPaints runs on every draw but only builds the paints that are still null.
        initPaints()
        val currentBitmap = bitmap
        val currentBitmapPaint = bitmapPaint
        if (currentBitmap != null && currentBitmapPaint != null) {
            // The draw order is bitmap, then mask, outline and grid, so the overlays sit on top of
            // the image.
            val background = scaling || scrolling
            canvas.drawBitmap(currentBitmap, null as Rect?, imageRect, currentBitmapPaint)
            drawMask(canvas, background)
            drawCropOutline(canvas, background)
            val cropShape = cropShape
            // The grid is drawn only for a Rectangle shape, and drawGrid adds the further
            // condition that scrolling is set.
            if (cropShape != null && cropShape is Rectangle) {
                drawGrid(canvas)
            }
        }
    }

    private fun initPaints() {
        if (PatchProxy.proxyVoid0Para(this, ClipImageView::class.java, 7299)) {
            return
        }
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
                // Alpha 200 is the resting dim level. drawMask drops it to 50 during a gesture,
                // and startMaskFade animates it from 51 back to 200.
                alpha = 200
                flags = Paint.ANTI_ALIAS_FLAG
                style = Paint.Style.FILL
            }
        }
        if (borderPaint == null) {
            borderPaint = Paint().apply {
                color = Color.WHITE
                flags = Paint.ANTI_ALIAS_FLAG
                style = Paint.Style.STROKE
            }
        }
    }

    private fun updateCropFrame() {
        if (PatchProxy.proxyVoid0Para(this, ClipImageView::class.java, 7311)) {
            return
        }
        // 20 dp is converted with the system display metrics, so on a density-2 screen the inset
        // is 40 px.
        val inset = floatArrayOf(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f, Resources.getSystem().displayMetrics
            )
        )[0]
        // size starts as the view height minus both insets, which is the tallest frame allowed.
        var size = height - 2 * inset
        maskPath.reset()
        framePath.reset()
        val currentCropShape = cropShape
        when (currentCropShape) {
            is Circle -> {
                // A circle's diameter comes from the width, so cropRect is the square around the
                // circle. Example: a 720x1280 view with inset 40 gives size 640, top 320, cropRect
                // (40,320,680,960), and a circle centred at (360,640) with radius 320.
                size = width - 2 * inset
                val top = (height - size) / 2
                cropRect[inset, top, width - inset] = top + size
                maskPath.addCircle(
                    width / 2f,
                    height / 2f,
                    size / 2,
                    Path.Direction.CW
                )
            }

            is Rectangle -> {
                val rectWidth = width - 2 * inset
                // The rectangle keeps the shape's aspect ratio at full inset width. Example: a 3x4
                // shape in a 720x1280 view with inset 40 gives width 640, ratio 3/640 and height
                // 853.3. That is below 1200, so it is kept and top is 213.3. A taller shape is
                // capped at size and loses its ratio.
                val ratio = currentCropShape.width / rectWidth
                val rectHeight = currentCropShape.height / ratio
                if (!(rectHeight > size)) {
                    size = rectHeight
                }
                val top = (height - size) / 2
                cropRect[inset, top, inset + rectWidth] = top + size
                maskPath.addRect(inset, top, inset + rectWidth, top + size, Path.Direction.CW)
            }

            else -> {}
        }
        framePath.addRect(cropRect, Path.Direction.CW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A layout change alters the view size, so the frame and the fit are recomputed. This also
        // repairs a setBitmap that ran before layout, when width and height were 0.
        super.onSizeChanged(w, h, oldw, oldh)
        val currentBitmap = bitmap ?: return
        updateCropFrame()
        setBitmapRect(currentBitmap)
    }

    /**
     * The shape, bitmap, both rects, the bitmap paint and the listener are handed to
     * BitmapClipTask on the thread pool. bitmap is null if no image has loaded yet.
     */
    fun clipImage(listener: ClipListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, ClipImageView::class.java, 7251)) {
            return
        }
        executeTask(
            BitmapClipTask(
                cropShape,
                bitmap,
                imageRect,
                cropRect,
                bitmapPaint,
                listener
            )
        )
    }

    private fun executeTask(task: AsyncTask<Void, Void, *>) {
        if (PatchProxy.proxyVoid1Para(task, this, ClipImageView::class.java, 7248)) {
            return
        }
        // An empty Void array fills the task's varargs parameters.
        task.executeOnExecutor(executor, *arrayOfNulls<Void>(0))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val patchProxy = PatchProxy.proxy1Para(
            event, this,
            ClipImageView::class.java, 7261
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (event == null) {
            return super.onTouchEvent(event)
        }
        // handleTouch runs before the flags are reset, so the gesture callbacks for this event
        // still see the current state.
        var result = handleTouch(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                scrolling = false
                // On POINTER_UP, pointerCount still includes the lifting finger, so lifting one of
                // two fingers leaves scaling set until onScaleEnd clears it. The invalidate call
                // redraws so that drawMask can start its fade.
                if (event.pointerCount < 2) {
                    scaling = false
                }
                invalidate()
            }
        }
        // The event counts as handled if either handleTouch or View's own handling consumed it.
        return if (!(result || super.onTouchEvent(event))) {
            false
        } else true
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        val patchProxy = PatchProxy.proxy1Para(
            event, this,
            ClipImageView::class.java, 7264
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        var handled = false
        // The scale detector sees every event so it can notice a second finger. The gesture
        // detector is fed only while not scaling, and a pinch in progress counts as handled.
        scaleDetector?.onTouchEvent(event)
        if (!scaling) {
            handled = gestureDetector?.onTouchEvent(event) ?: false
        } else {
            handled = true
        }
        return handled
    }

    /**
     * Everything outside maskPath is dimmed by clipping the crop shape out and filling the whole
     * view. With an empty maskPath nothing is clipped, so the entire view is dimmed.
     */
    private fun drawMask(canvas: Canvas, background: Boolean) {
        if (PatchProxy.proxyVoid2Para(canvas, background, this, ClipImageView::class.java, 7271)) {
            return
        }
        maskPaint?.let { tempMaskPaint ->
            run {
                canvas.save()
                if (background) {
                    // Alpha 50 lets more of the image show outside the frame while the user is
                    // dragging or pinching.
                    tempMaskPaint.setAlpha(50)
                    if (Build.VERSION.SDK_INT >= 26) {
                        // clipOutPath exists from API 26; older versions get the same result from
                        // clipPath with Region.Op.DIFFERENCE.
                        canvas.clipOutPath(maskPath)
                    } else {
                        canvas.clipPath(maskPath, Region.Op.DIFFERENCE)
                    }
                } else {
                    // On the first draw after a gesture, alpha 50 becomes 51. This makes the
                    // branch fire once per gesture, and the fade back to 200 starts 500 ms later,
                    // drawing at 51 in the meantime.
                    if (tempMaskPaint.getAlpha() == 50) {
                        tempMaskPaint.setAlpha(51)
                        postDelayed({ runMaskFade(this) }, 500)
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        canvas.clipOutPath(maskPath)
                    } else {
                        canvas.clipPath(maskPath, Region.Op.DIFFERENCE)
                    }
                }
                canvas.drawRect(0.0f, 0.0f, width.toFloat(), height.toFloat(), tempMaskPaint)
                // restore removes the clip, so the outline and grid can draw over the crop area.
                canvas.restore()
            }
        }
    }

    private fun drawCropOutline(canvas: Canvas,background: Boolean) {
        if (PatchProxy.proxyVoid2Para(canvas, background, this, ClipImageView::class.java, 7269)) {
            return
        }
        borderPaint?.let { tempBorderPaint ->
            tempBorderPaint.strokeWidth = 2f
            canvas.drawPath(maskPath, tempBorderPaint)
        }
    }

    private fun startMaskFade() {
        if (PatchProxy.proxyVoid0Para(this, ClipImageView::class.java, 7277)) {
            return
        }
        // Each animation frame sets the mask alpha through updateMaskAlpha and invalidates the
        // view.
        val animator = ValueAnimator.ofInt(51, 200)
        maskPaint?.let { tempMaskPaint ->
            animator.addUpdateListener { animation: ValueAnimator ->
                updateMaskAlpha(tempMaskPaint, this, animation)
            }
            animator.start()
        }
    }

    /**
     * Draws a rule-of-thirds grid inside the frame. For example, a cropRect with top 100 and
     * height 900 gets horizontal lines at y 400 and 700.
     */
    private fun drawGrid(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, ClipImageView::class.java, 7282)) {
            return
        }
        val borderPaint = borderPaint
        if (borderPaint == null) {
            return
        }
        if (!scrolling) {
            return
        }
        val rect = cropRect
        // A zero-size frame, as with no shape or before layout, draws no grid.
        if (rect.width() == 0f || rect.height() == 0f) {
            return
        }
        borderPaint.strokeWidth = 2f
        canvas.drawRect(rect, borderPaint)
        borderPaint.strokeWidth = 1f
        val horizontalLineY = rect.top + rect.height() / 3
        canvas.drawLine(rect.left, horizontalLineY, rect.right, horizontalLineY, borderPaint)
        canvas.drawLine(
            rect.left,
            horizontalLineY + rect.height() / 3,
            rect.right,
            horizontalLineY + rect.height() / 3,
            borderPaint
        )
        val verticalLineX = rect.left + rect.width() / 3
        canvas.drawLine(verticalLineX, rect.top, verticalLineX, rect.bottom, borderPaint)
        canvas.drawLine(
            verticalLineX + rect.width() / 3,
            rect.top,
            verticalLineX + rect.width() / 3,
            rect.bottom,
            borderPaint
        )
    }

    fun updateMaskAlpha(maskPaint: Paint, imageView: ClipImageView, valueAnimator: ValueAnimator) {
        if (PatchProxy.proxyVoid3Para(maskPaint, imageView, valueAnimator, null, ClipImageView::class.java, 7344)) {
            return
        }
        // The animated value is an Int because startMaskFade builds the animator with ofInt.
        maskPaint.alpha = valueAnimator.getAnimatedValue() as Int
        imageView.invalidate()
    }

    /**
     * This is the only method that moves or zooms the image. It scales about changingOrigin by
     * newScale/oldScale, adds appliedDelta, and then shifts the rect so it still covers cropRect.
     * It returns false and changes nothing when the zoom would exceed 5 or the image would end up
     * narrower or shorter than the frame.
     */
    private fun scaleImageRect(
        startOrigin: PointF,
        changingOrigin: PointF,
        oldScale: Float,
        newScale: Float,
        appliedDelta: PointF
    ): Boolean {
        val patchProxy = PatchProxy.proxy5Para(
            startOrigin,
            changingOrigin,
            oldScale,
            newScale,
            appliedDelta,
            this,
            ClipImageView::class.java, 7258
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (newScale > 5.0f) {
            return false
        }
        val appliedScale = newScale / oldScale
        // Example: imageRect left 0 and width 1000, focus x 500, scale going from 1 to 1.2 gives
        // left 500 - 500*1.2 = -100 and right 1100, so the point under the fingers stays put.
        val proposedRectLeft: Float = (changingOrigin.x
                - ((changingOrigin.x
                - startOrigin.x)
                * appliedScale)
                + appliedDelta.x)
        val proposedRectTop: Float = (changingOrigin.y
                - ((changingOrigin.y
                - startOrigin.y)
                * appliedScale)
                + appliedDelta.y)
        val proposedRectRight = proposedRectLeft + imageRect.width() * appliedScale
        val proposedRectBottom = proposedRectTop + imageRect.height() * appliedScale
        val proposedWidth = proposedRectRight - proposedRectLeft
        val proposedHeight = proposedRectBottom - proposedRectTop
        if (scale > 5.0f) {
            return false
        }
        // Zooming out stops once the image just covers the frame width.
        if (proposedWidth < cropRect.width()) {
            return false
        }
        var newRectLeft = proposedRectLeft
        var newRectRight = proposedRectRight
        // Example: with cropRect.left at 40 and a proposed left of 60, the rect is moved to left
        // 40 with its width kept, so no gap opens beside the frame. The right edge is handled the
        // same way.
        if (proposedRectLeft > cropRect.left) {
            newRectLeft = cropRect.left
            newRectRight = newRectLeft + proposedWidth
        }
        if (newRectRight < cropRect.right) {
            newRectRight = cropRect.right
            newRectLeft = newRectRight - proposedWidth
        }
        if (proposedHeight < cropRect.height()) {
            return false
        }
        var newRectTop = proposedRectTop
        var newRectBottom = proposedRectBottom
        if (proposedRectTop > cropRect.top) {
            newRectTop = cropRect.top
            newRectBottom = newRectTop + proposedHeight
        }
        if (newRectBottom < cropRect.bottom) {
            newRectBottom = cropRect.bottom
            newRectTop = newRectBottom - proposedHeight
        }
        // The rect and scale are committed only after every check passes, so a rejected step
        // leaves both unchanged.
        imageRect[newRectLeft, newRectTop, newRectRight] = newRectBottom
        scale = newScale
        invalidate()
        return true
    }

    /**
     * drawMask posts this call 500 ms after a gesture; a null view is ignored.
     */
    fun runMaskFade(clipImageView: ClipImageView?) {
        if (PatchProxy.proxyVoid1Para(clipImageView, null, ClipImageView::class.java, 7343)) {
            return
        }
        clipImageView?.startMaskFade()
    }

    /**
     * This runs from the idle callback posted by onAttachedToWindow. It reads imageUri when it
     * runs, so a configure call made before then changes what loads.
     */
    fun loadCurrentImage(clipImageView: ClipImageView) {
        if (PatchProxy.proxyVoid1Para(clipImageView, null, ClipImageView::class.java, 7341)) {
            return
        }
        if (clipImageView.imageUri != null) {
            clipImageView.loadImage(clipImageView.imageUri!!)
        }
    }
}
