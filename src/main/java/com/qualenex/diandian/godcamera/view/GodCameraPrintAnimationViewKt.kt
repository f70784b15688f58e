/*
 * Draws the parts of a printed-photo animation on a Canvas and runs value animations driven by
 * Choreographer frame callbacks. animateValue suspends its coroutine and calls onFrame with
 * interpolated progress on each frame until the elapsed time reaches the duration; animateAlpha
 * wraps it to fade a view. The draw helpers share file-level Paint objects and set their color,
 * stroke width or shader just before drawing, so each call changes shared state. The two
 * center-crop helpers fill a Rect the caller owns. Log output goes through logIfEnabled and only
 * appears when the debug flag is on.
 */
package com.qualenex.diandian.godcamera.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.lorvodex.xhs.log.XHSLog

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Incremented by each animateValue call with a positive duration, and used only to tag START and
 * END log lines.
 */
private var animationCount = 0

/**
 * Layers are drawn in array order by drawShadowLayers, so later layers paint over earlier ones;
 * each layer's pixel values are multiplied by the caller's scale.
 */
private val shadowLayers =
    arrayOf(
        PhotoShadowLayer(2f, 0f, 2.6f, 3),
        PhotoShadowLayer(2f, 0f, 4.2f, 3),
        PhotoShadowLayer(2f, 0f, 6f, 3),
    )

/**
 * Its color is reassigned for every layer in drawShadowLayers.
 */
private val shadowPaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

private val paperPaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0xFC, 0xFA, 0xF6)
        style = Paint.Style.FILL
    }

private val borderPaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(74, 31, 27, 22)
        style = Paint.Style.STROKE
    }

private val hairlinePaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(42, 31, 27, 22)
        style = Paint.Style.STROKE
    }

private val shadePaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(18, 31, 27, 22)
        style = Paint.Style.FILL
    }

private val highlightPaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(51, 255, 255, 255)
        style = Paint.Style.FILL
    }

/**
 * Its shader is set and then cleared inside drawVignette on each call.
 */
private val gradientPaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

/**
 * Its color is reassigned before each of the two passes in drawSoftShadow.
 */
private val softShadowPaint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

// 淡入/淡出动画，基于 Choreographer 帧回调
fun animateAlpha(
    view: View,
    toAlpha: Float,
    duration: Long,
    scope: CoroutineScope,
    interpolator: android.view.animation.Interpolator = LinearInterpolator(),
) {
    // Read at call time, before the launch, so the fade starts from this value even if the
    // coroutine starts later; for example, 0.2 to 1 at fraction 0.5 gives 0.6.
    val fromAlpha = view.alpha
    // The Job is not returned, so the animation can only be stopped by cancelling the scope, which
    // removes the pending frame callback.
    scope.launch {
        animateValue(
            duration,
            interpolator,
        ) { fraction ->
            view.alpha = fromAlpha + (toAlpha - fromAlpha) * fraction
        }
    }
}

internal suspend fun animateValue(
    duration: Long,
    interpolator: android.view.animation.Interpolator,
    onFrame: (Float) -> Unit,
) {
    // A zero or negative duration applies the end value at once, without waiting for a frame or
    // logging, and passes a raw 1f that skips the interpolator.
    if (duration <= 0L) {
        onFrame(1f)
        return
    }
    val id = ++animationCount
    logIfEnabled("[#$id] START dur=${duration}ms")
    // Suspends until the last frame resumes the coroutine or the coroutine is cancelled.
    suspendCancellableCoroutine<Unit> { cont ->
        val choreographer = Choreographer.getInstance()
        var startFrameTimeMs = 0L
        var frameCount = 0
        val callback =
            object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    // Ignores a frame that is dispatched after cancellation, so onFrame is not
                    // called late.
                    if (!cont.isActive) return
                    frameCount++
                    if (startFrameTimeMs == 0L) {
                        startFrameTimeMs = SystemClock.uptimeMillis()
                        onFrame(interpolator.getInterpolation(0f))
                        choreographer.postFrameCallback(this)
                        return
                    }
                    val elapsedMs = SystemClock.uptimeMillis() - startFrameTimeMs
                    // With duration 300 ms, 150 ms elapsed gives 0.5; 320 ms is clamped to 1,
                    // which ends the loop.
                    val linearProgress = (elapsedMs.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
                    onFrame(interpolator.getInterpolation(linearProgress))
                    // The last frame always reports interpolation of 1f before the coroutine
                    // resumes.
                    if (linearProgress < 1f) {
                        choreographer.postFrameCallback(this)
                    } else {
                        logIfEnabled("[#$id] END frames=$frameCount wall=${elapsedMs}ms")
                        cont.resume(Unit)
                    }
                }
            }
        // Registered before the first post, so a cancellation at any point removes the callback
        // that is pending.
        cont.invokeOnCancellation {
            choreographer.removeFrameCallback(callback)
        }
        choreographer.postFrameCallback(callback)
    }
}

/**
 * Bitmap 400x200 with target 100x100: ratio 2 > 1, so cropW = 200, left = 100, giving
 * (100,0,300,200). Invalid sizes select the whole bitmap, with each side at least 1.
 */
internal fun computeCenterCropRect(
    bitmapW: Int,
    bitmapH: Int,
    targetW: Float,
    targetH: Float,
    srcRect: Rect,
) {
    if (bitmapW <= 0 || bitmapH <= 0 || targetW <= 0f || targetH <= 0f) {
        srcRect.set(0, 0, bitmapW.coerceAtLeast(1), bitmapH.coerceAtLeast(1))
        return
    }

    val bitmapRatio = bitmapW.toFloat() / bitmapH
    val targetRatio = targetW / targetH

    if (bitmapRatio > targetRatio) {
        val cropW = bitmapH * targetRatio
        val left = ((bitmapW - cropW) / 2f).toInt().coerceAtLeast(0)
        srcRect.set(left, 0, (cropW.toInt() + left).coerceAtMost(bitmapW), bitmapH)
    } else {
        // Bitmap 200x400 with target 100x100: cropH = 200, top = 100, giving (0,100,200,300).
        val cropH = bitmapW / targetRatio
        val top = ((bitmapH - cropH) / 2f).toInt().coerceAtLeast(0)
        srcRect.set(0, top, bitmapW, (cropH.toInt() + top).coerceAtMost(bitmapH))
    }
}

/**
 * Computes the same centered crop as computeCenterCropRect, but with a crop side of at least 1
 * pixel and no clamping. For invalid sizes it draws nothing and leaves srcRect unchanged.
 */
internal fun drawCenterCroppedBitmap(
    canvas: Canvas,
    bitmap: Bitmap,
    dest: RectF,
    paint: Paint,
    srcRect: Rect,
) {
    val bitmapW = bitmap.width
    val bitmapH = bitmap.height
    val targetW = dest.width()
    val targetH = dest.height()
    if (bitmapW <= 0 || bitmapH <= 0 || targetW <= 0f || targetH <= 0f) return

    val bitmapRatio = bitmapW.toFloat() / bitmapH
    val targetRatio = targetW / targetH

    if (bitmapRatio > targetRatio) {
        val cropW = (bitmapH * targetRatio).toInt().coerceAtLeast(1)
        val left = (bitmapW - cropW) / 2
        srcRect.set(left, 0, left + cropW, bitmapH)
    } else {
        val cropH = (bitmapW / targetRatio).toInt().coerceAtLeast(1)
        val top = (bitmapH - cropH) / 2
        srcRect.set(0, top, bitmapW, top + cropH)
    }
    canvas.drawBitmap(bitmap, srcRect, dest, paint)
}

internal fun drawShadowLayers(
    canvas: Canvas,
    tempRect: RectF,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    scale: Float,
) {
    // Each layer widens both sides by spread, moves the top down by offsetY and extends the bottom
    // by extraBottom.
    shadowLayers.forEach { layer ->
        val spread = layer.spreadPx * scale
        val offsetY = layer.offsetYPx * scale
        val extraBottom = layer.extraBottomPx * scale

        shadowPaint.color = Color.argb(layer.alpha, 31, 27, 22)
        tempRect.set(
            left - spread,
            top + offsetY,
            right + spread,
            bottom + extraBottom,
        )

        // The corner radius grows with spread, so wider layers get rounder corners.
        val layerCornerRadius = 2f * scale + spread
        canvas.drawRoundRect(
            tempRect,
            layerCornerRadius,
            layerCornerRadius,
            shadowPaint,
        )
    }
}

/**
 * Draws paper fill, then a thin top shade strip, then stroked edges. A non-positive height draws
 * nothing.
 */
internal fun drawPaperBorder(
    canvas: Canvas,
    tempRect: RectF,
    left: Float,
    top: Float,
    right: Float,
    height: Float,
    scale: Float,
) {
    if (height <= 0f) return
    val bottom = top + height
    tempRect.set(left, top, right, bottom)
    canvas.drawRect(tempRect, paperPaint)

    // The strip is 1.4*scale tall, at least 1 px but never taller than the paper; with a height of
    // 0.5 it becomes 0.5.
    tempRect.set(left, top, right, top + (1.4f * scale).coerceAtLeast(1f).coerceAtMost(height))
    canvas.drawRect(tempRect, shadePaint)

    // Stroke widths are set on every call because the paints are shared; they never fall below 1
    // px.
    borderPaint.strokeWidth = (1.1f * scale).coerceAtLeast(1f)
    hairlinePaint.strokeWidth = (0.8f * scale).coerceAtLeast(1f)

    canvas.drawLine(left, top, right, top, borderPaint)
    canvas.drawLine(left, bottom, right, bottom, borderPaint)
    canvas.drawLine(left, top, left, bottom, hairlinePaint)
    canvas.drawLine(right, top, right, bottom, hairlinePaint)
}

/**
 * Lays a translucent white wash over the rect, then a radial darkening from a clear center to a
 * faint black edge. A negative radius is treated as 0, which draws plain rects.
 */
internal fun drawVignette(
    canvas: Canvas,
    rect: RectF,
    cornerRadius: Float,
) {
    val safeRadius = cornerRadius.coerceAtLeast(0f)
    if (safeRadius > 0f) canvas.drawRoundRect(rect, safeRadius, safeRadius, highlightPaint) else canvas.drawRect(rect, highlightPaint)

    // Half the longer side; a 300x200 rect gives 150.
    val radius = (rect.width().coerceAtLeast(rect.height()) / 2f).coerceAtLeast(1f)
    gradientPaint.shader =
        RadialGradient(
            rect.centerX(),
            rect.centerY(),
            radius,
            intArrayOf(Color.TRANSPARENT, Color.argb(10, 0, 0, 0)),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP,
        )
    if (safeRadius > 0f) canvas.drawRoundRect(rect, safeRadius, safeRadius, gradientPaint) else canvas.drawRect(rect, gradientPaint)
    // Cleared so that the next drawVignette call starts with no shader left on the paint.
    gradientPaint.shader = null
}

/**
 * Two translucent passes, each shifted down by near. The near pass is widened by soft and the far
 * pass by far, and each corner radius grows by the same amount; at scale 2 these are 3.88, 4 and
 * 9.7.
 */
internal fun drawSoftShadow(
    canvas: Canvas,
    rect: RectF,
    left: Float,
    top: Float,
    right: Float,
    alignedBottom: Float,
    cornerRadius: Float,
    scale: Float,
) {
    val near = 1.94f * scale
    val soft = 2.0f * scale
    val far = 4.85f * scale
    val safeRadius = cornerRadius.coerceAtLeast(0f)

    softShadowPaint.color = Color.argb(10, 0, 0, 0)
    rect.set(left - soft, top + near, right + soft, alignedBottom + soft + near)
    val softShadowRadiusNear = safeRadius + soft
    canvas.drawRoundRect(rect, softShadowRadiusNear, softShadowRadiusNear, softShadowPaint)

    softShadowPaint.color = Color.argb(6, 0, 0, 0)
    rect.set(left - far, top + near, right + far, alignedBottom + far + near)
    val softShadowRadiusFar = safeRadius + far
    canvas.drawRoundRect(rect, softShadowRadiusFar, softShadowRadiusFar, softShadowPaint)
}

/**
 * Tagged output is produced only while GodCameraPrintAnimationView.isDebugEnabled() returns true.
 */
internal fun logIfEnabled(msg: String) {
    if (GodCameraPrintAnimationView.isDebugEnabled()) {
        XHSLog.debugAppLog("dian-GodCameraPrintAnimationView", msg)
    }
}
