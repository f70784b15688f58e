/*
 * Turns optional shape settings into a new GradientDrawable, in the same steps and order as
 * DotsShapeBuilder but reading Corners, Gradient and Stroke objects. Only the gradient has a
 * chained setter. Shape, corners, padding, size, color and stroke are assigned directly to the
 * internal fields before build is called. Both methods first defer to PatchProxy and return its
 * result when it reports isSupported.
 */
package com.lorvodex.redview.background

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Size
import com.lorvodex.robust.PatchProxy

internal class ShapeBuilder {

    internal var shape: Int = 0

    internal var corners: Corners? = null

    internal var gradient: Gradient? = null

    internal var padding: Rect? = null

    internal var size: Size? = null

    internal var color: ColorStateList? = null

    internal var stroke: Stroke? = null

    /**
     * Unset fields are skipped, so with nothing set the result is a plain rectangle with the
     * drawable's default fill.
     */
    fun build(): Drawable {
        val result = PatchProxy.proxy0Para(this, ShapeBuilder::class.java, 808)
        if (result.isSupported) {
            return result.result as Drawable
        }
        return GradientDrawable().apply {
            this.shape = this@ShapeBuilder.shape

            corners?.let {
                this.cornerRadii = floatArrayOf(
                    it.topLeft,
                    it.topLeft,
                    it.topRight,
                    it.topRight,
                    it.bottomRight,
                    it.bottomRight,
                    it.bottomLeft,
                    it.bottomLeft
                )
            }

            gradient?.let {
                orientation = it.orientation
                colors = it.colors
                setGradientCenter(it.centerX, it.centerY)
                gradientRadius = it.radius
                // Gradient.type feeds gradientType, so a Gradient built without a type call draws
                // a linear gradient.
                gradientType = it.type
            }

            padding?.let {
                // Padding is dropped below API 29, where setPadding is not available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setPadding(it.left, it.top, it.right, it.bottom)
                }
            }

            size?.let {
                setSize(it.width, it.height)
            }

            this@ShapeBuilder.color?.let {
                setColor(it)
            }

            stroke?.let {
                setStroke(it.getWidth(), it.getColor(), it.getDashWidth(), it.getDashGap())
            }
        }
    }

    /**
     * Replaces any earlier gradient and returns this builder for chaining.
     */
    fun setGradient(gradient: Gradient): ShapeBuilder {
        val result = PatchProxy.proxy1Para(gradient, this, ShapeBuilder::class.java, 785)
        if (result.isSupported) {
            return result.result as ShapeBuilder
        }
        this.gradient = gradient
        return this
    }
}
