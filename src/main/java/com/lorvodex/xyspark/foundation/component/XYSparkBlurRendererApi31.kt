/*
 * Implements the blur backend with a RenderNode that carries a blur RenderEffect. updateBlur
 * records the small captured bitmap scaled back up to view size, with an optional saturation
 * filter. drawBlur then replays that node onto the view's canvas until release discards it.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build

import androidx.annotation.RequiresApi

import kotlin.math.max

@RequiresApi(Build.VERSION_CODES.S)
class XYSparkBlurRendererApi31 : XYSparkBlurRenderer {

    private val renderNode = RenderNode("XYSparkBlurView-node")
    private val colorMatrix = ColorMatrix()
    private val colorPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * NaN never equals any radius, so the first updateBlur always creates the effect; later calls
     * recreate it only when the radius changes.
     */
    private var lastRadius = Float.NaN

    override fun updateBlur(
        bitmap: Bitmap,
        width: Int,
        height: Int,
        quality: Float,
        radius: Float,
        saturation: Float
    ) {
        // The node is drawn at full view size, so the radius is used as given, with a minimum
        // of 0.1.
        val blurRadius = max(radius, 0.1f)
        if (lastRadius != blurRadius) {
            renderNode.setRenderEffect(
                RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP)
            )
            lastRadius = blurRadius
        }
        renderNode.setPosition(0, 0, width, height)
        val nodeCanvas = renderNode.beginRecording()
        try {
            nodeCanvas.save()
            // Dividing by quality undoes the capture scale: at 0.25 a 100-pixel-wide bitmap is
            // drawn 400 pixels wide and fills the node.
            nodeCanvas.scale(1f / quality, 1f / quality)
            nodeCanvas.drawBitmap(bitmap, 0f, 0f, obtainSaturationPaint(saturation))
            nodeCanvas.restore()
        } finally {
            renderNode.endRecording()
        }
    }

    override fun drawBlur(canvas: Canvas) {
        // There is no display list before the first update or after release, so nothing is drawn
        // then.
        if (renderNode.hasDisplayList()) {
            canvas.drawRenderNode(renderNode)
        }
    }

    private fun obtainSaturationPaint(saturation: Float): android.graphics.Paint? {
        // A saturation of 1 leaves colors unchanged, so no paint or filter is used.
        if (saturation == 1f) return null
        colorMatrix.setSaturation(saturation)
        colorPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        return colorPaint
    }

    override fun release() {
        renderNode.discardDisplayList()
    }
}
