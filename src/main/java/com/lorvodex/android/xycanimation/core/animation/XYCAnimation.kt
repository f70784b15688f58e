/*
 * Applies one AnimKeyFrame to a view as an Android Animation. Each property is its base value plus
 * its delta times the interpolated time, and most deltas count only when their has-delta flag is
 * set. applyTransformation calls the other apply methods in a fixed order: it builds the matrix
 * with a reused Camera, then shifts the pivot and sets alpha. The state is the current key frame,
 * set through setKeyFrame, and a weakly held target view whose size places the pivot. Each method
 * first offers the call to PatchProxy and returns early when PatchProxy handles it.
 */
package com.lorvodex.android.xycanimation.core.animation

import android.graphics.Camera
import android.graphics.Matrix
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import com.lorvodex.android.xycanimation.data.AnimKeyFrame
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.ref.WeakReference
import kotlin.math.tan

open class XYCAnimation : Animation() {
    private var keyFrame: AnimKeyFrame? = null
    /**
     * The reference is weak, so the animation does not keep the view alive. Once the view is gone,
     * width and height read as 0 and the pivot falls at the top-left corner.
     */
    private var targetView: WeakReference<View>? = null
    /**
     * One Camera is used for every frame. applyTransformation wraps its use in save and restore,
     * so camera settings do not build up from one frame to the next.
     */
    private val camera = android.graphics.Camera()
    private var lastMatrix: android.graphics.Matrix? = null

    fun applyAlpha(t: Transformation, interpolatedTime: Float) {
        if (PatchProxy.proxyVoid2Para(t, interpolatedTime, this, XYCAnimation::class.java, 26942)) {
            return
        }
        val frame = keyFrame ?: return
        val orignAlpha = frame.opacity
        // Alpha moves over time only when hasOpacityDelta is set. With opacity 0.2, opacityDelta 0.8 and time
        // 0.5 it is 0.6.
        t.alpha = if (frame.hasOpacityDelta) frame.opacity + interpolatedTime * frame.opacityDelta else orignAlpha
    }

    public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (PatchProxy.proxyVoid2Para(interpolatedTime, t, this, XYCAnimation::class.java, 26937)) {
            return
        }
        val frame = keyFrame ?: return
        val matrix = t.matrix
        camera.save()
        // Perspective moves with time. Zero falls back to a camera z of -8; any other value is
        // divided by 72, so 360 gives 5.
        val nowZ = frame.perspective + frame.perspectiveDelta * interpolatedTime
        val defZ = if (nowZ == 0f) -8f else nowZ / 72
        camera.setLocation(0f, 0f, defZ)
        // Translation reaches the camera before rotation, and camera.getMatrix writes the combined
        // result into the Transformation's matrix.
        applyTranslation(camera, interpolatedTime)
        applyRotation(camera, interpolatedTime)
        camera.getMatrix(matrix)
        camera.restore()
        // Scale and skew are pre-concatenated, so they act on the view's content before the camera
        // transform.
        applyScale(matrix, interpolatedTime)
        applySkew(matrix, interpolatedTime)

        val viewWidth = getTargetView()?.width ?: 0
        val viewHeight = getTargetView()?.height ?: 0
        // Origin values are fractions of the view size. An originX of 0.5 on a view 200 px wide
        // puts the pivot at x 100.
        val originX = (frame.originX + frame.originDeltaX * interpolatedTime) * viewWidth
        val originY = (frame.originY + frame.originDeltaY * interpolatedTime) * viewHeight
        // The origin is shifted to 0 first and moved back afterwards, which makes it the pivot for
        // rotation, scale and skew.
        matrix.preTranslate(-originX, -originY)
        matrix.postTranslate(originX, originY)
        applyAlpha(t, interpolatedTime)
        lastMatrix = matrix
    }

    fun applyRotation(camera: android.graphics.Camera, interpolatedTime: Float) {
        if (PatchProxy.proxyVoid2Para(camera, interpolatedTime, this, XYCAnimation::class.java, 26939)) {
            return
        }
        val info = keyFrame ?: return
        var finalX: Float = info.rotateX
        var finalY: Float = info.rotateY
        var finalZ: Float = info.rotateZ

        if (info.hasRotateDelta) {
            finalX += info.rotateDeltaX * interpolatedTime
            finalY += info.rotateDeltaY * interpolatedTime
            finalZ += interpolatedTime * info.rotateDeltaZ
        }
        camera.rotate(-finalX, -finalY, -finalZ)
    }

    fun applyScale(matrix: Matrix, interpolatedTime: Float) {
        if (PatchProxy.proxyVoid2Para(matrix, interpolatedTime, this, XYCAnimation::class.java, 26940)) {
            return
        }
        val info = keyFrame ?: return
        var toX: Float = info.scaleX
        var toY: Float = info.scaleY
        if (info.hasScaleDelta) {
            toX += info.scaleDeltaX * interpolatedTime
            toY += interpolatedTime * info.scaleDeltaY
        }
        // With scaleX 1, scaleDeltaX 0.5 and time 0.4, the x scale is 1.2.
        matrix.preScale(toX, toY)
    }

    fun applySkew(matrix: Matrix, interpolatedTime: Float) {
        if (PatchProxy.proxyVoid2Para(matrix, interpolatedTime, this, XYCAnimation::class.java, 26941)) {
            return
        }
        val info = keyFrame ?: return
        var fromX: Float = info.skewX
        var fromY: Float = info.skewY
        if (info.hasSkewDelta) {
            fromX += info.skewDeltaX * interpolatedTime
            fromY += interpolatedTime * info.skewDeltaY
        }
        // skew angles are in degrees; convert to radians before taking the tangent
        matrix.preSkew(tan(fromX * 0.017453292519943295).toFloat(), tan(fromY * 0.017453292519943295).toFloat())
    }

    fun applyTranslation(camera: android.graphics.Camera, interpolatedTime: Float) {
        if (PatchProxy.proxyVoid2Para(camera, interpolatedTime, this, XYCAnimation::class.java, 26938)) {
            return
        }
        val info = keyFrame ?: return
        var finalX: Float = info.translateX
        var finalY: Float = info.translateY
        var finalZ: Float = info.translateZ

        if (info.hasTranslateDelta) {
            finalX += info.translateDeltaX * interpolatedTime
            finalY += info.translateDeltaY * interpolatedTime
            finalZ += interpolatedTime * info.translateDeltaZ
        }

        // translateY is negated for the camera while X and Z pass through as given; applyRotation
        // negates all three angles.
        camera.translate(finalX, -finalY, finalZ)
    }

    /**
     * Null clears the frame, which turns every apply method into a no-op until a new frame is set.
     */
    fun setKeyFrame(info: AnimKeyFrame?) {
        if (PatchProxy.proxyVoid1Para(info, this, XYCAnimation::class.java, 26935)) {
            return
        }
        this.keyFrame = info
    }

    fun setTargetView(view: View) {
        if (PatchProxy.proxyVoid1Para(view, this, XYCAnimation::class.java, 26936)) {
            return
        }
        targetView = WeakReference(view)
    }

    fun getTargetView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYCAnimation::class.java, 26934)
        if (result.isSupported) {
            return result.result as View?
        }
        return targetView?.get()
    }

    companion object
}
