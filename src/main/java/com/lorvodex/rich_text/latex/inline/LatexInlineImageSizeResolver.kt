/*
 * Scales a formula image down to the last known canvas width while keeping its aspect ratio.
 * Images no wider than the canvas keep their own bounds.
 */
package com.lorvodex.rich_text.latex.inline

import android.graphics.Rect
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolver

/**
 * 内置Latex InlineImage的Resolver, 宽度超过画布宽度时按比例缩小, 否则原样返回尺寸
 *
 */
open class LatexInlineImageSizeResolver: ImageSizeResolver() {

    override fun resolveImageSize(drawable: AsyncDrawable): Rect {
        val originRect = drawable.result.bounds
        val maxWidth = drawable.lastKnownCanvasWidth
        val originWidth = originRect.width()
        if (originWidth > maxWidth) {
            val originHeight = originRect.height()
            val originRatio = originWidth.toFloat() / originHeight.toFloat()
            // Adding 0.5 rounds to the nearest pixel; a 1200x300 image with maxWidth 600 has ratio
            // 4, so 600/4 + 0.5 = 150.5 becomes 150.
            val maxHeight = ( maxWidth / originRatio + 0.5F).toInt()
            return Rect(0, 0, maxWidth, maxHeight)
        }
        return originRect
    }
}
