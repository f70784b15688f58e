/*
 * Draws a remote image as one part of a tag: its size is the image plus its margins, it is
 * vertically centered in the slot it is given, the corner radii go to the image's draw, and
 * release frees the image.
 */
package com.lorvodex.commercial.beehive.view

import android.graphics.Canvas
import android.graphics.Paint
import com.lorvodex.robust.PatchProxy

class ImageTagPart(
    private val image: RemoteImage,
    private val margin: EdgeValues,
    private val radii: CornerValues
) : TagPart {
    override fun measure(parentPaint: Paint): PartSize {
        val proxyResult = PatchProxy.proxy1Para(parentPaint, this, ImageTagPart::class.java, 1166)
        if (proxyResult.isSupported) {
            return proxyResult.result as PartSize
        }
        // Margins add to the image size, so a 20 × 20 image with 2 on every side measures 24 × 24.
        return PartSize(
            image.width + margin.left + margin.right,
            image.height + margin.top + margin.bottom
        )
    }

    override fun draw(
        canvas: Canvas,
        x: Float,
        top: Int,
        right: Int,
        bottom: Int,
        parentPaint: Paint
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    canvas,
                    x,
                    top,
                    right,
                    bottom,
                    parentPaint
                ), this, ImageTagPart::class.java, 1168
            )
        ) {
            return
        }
        // Center the part vertically between top and bottom.
        val y =
            top + (bottom - top - measure(parentPaint).height) / 2f + margin.top
        image.draw(canvas, x + margin.left, y, image.height, radii)
    }

    override fun release() {
        if (PatchProxy.proxyVoid0Para(this, ImageTagPart::class.java, 1164)) {
            return
        }
        image.release()
    }

}
