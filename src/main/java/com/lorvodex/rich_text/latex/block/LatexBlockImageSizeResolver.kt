package com.lorvodex.rich_text.latex.block

import android.graphics.Rect
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.rich_text.latex.configuration.LatexRenderer
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawable
import com.lorvodex.robust.PatchProxy
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolver

/**
 * Image size resolver for LaTeX blocks rendered as [LatexRenderer.BlockRenderType.FIT_CANVAS]:
 * images narrower than the canvas are widened to the canvas width, wider ones are scaled down
 * keeping the original image ratio. Other drawables keep their bounds.
 */
class LatexBlockImageSizeResolver(
    private val configuration: LatexConfiguration
) : ImageSizeResolver() {
    /**
     * Only LaTeX drawables whose renderer reports FIT_CANVAS are resized. A null renderer, any
     * other type, or an image exactly as wide as the canvas keeps the drawable's own bounds.
     */
    override fun resolveImageSize(drawable: AsyncDrawable): Rect {
        val result = PatchProxy.proxy1Para(drawable, this, LatexBlockImageSizeResolver::class.java, 27447)
        if (result.isSupported) {
            return result.result as Rect
        }
        val rect = drawable.result.bounds
        val width = drawable.lastKnownCanvasWidth

        if (drawable is LatexAsyncDrawable && configuration.renderer?.getBlockRenderType(drawable.latexInfo) == LatexRenderer.BlockRenderType.FIT_CANVAS) {
            val imageWidth = rect.width()
            if (imageWidth < width) {
                // Only the width changes and the height stays, so the aspect ratio is not kept
                // here.
                return Rect(0, 0, width, rect.height())
            }

            // in case image is wider than canvas -- resize it so it won't be cropped
            if (imageWidth > width) {
                val ratio = imageWidth.toFloat() / rect.height()
                // Adding 0.5 before truncating rounds to the nearest pixel. For example, a
                // 1000x309 image on a 300 canvas has ratio 3.236, giving height 92.7, which rounds
                // to 93.
                val height = (width / ratio + .5f).toInt()
                return Rect(0, 0, width, height)
            }
        }
        return rect
    }
}
