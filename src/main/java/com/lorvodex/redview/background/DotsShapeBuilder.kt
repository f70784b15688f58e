/*
 * Builds a GradientDrawable from optional shape settings. Callers set the fields directly or
 * through chained setters that store the argument and return this builder. build then copies only
 * the non-null settings onto a new drawable. Every method first calls PatchProxy, and when the
 * returned result reports isSupported, it returns that result cast to the expected type instead of
 * running its own body.
 */
package com.lorvodex.redview.background

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Size
import com.lorvodex.robust.PatchProxy

internal class DotsShapeBuilder {

    /**
     * Passed straight to GradientDrawable.shape; the default 0 is GradientDrawable.RECTANGLE.
     */
    internal var shape: Int = 0

    internal var corners: DotsCorners? = null

    internal var gradient: DotsGradient? = null

    internal var padding: Rect? = null

    internal var size: Size? = null

    internal var color: ColorStateList? = null

    internal var stroke: DotsStroke? = null


    /**
     * Each call creates a new GradientDrawable, so one builder can produce several drawables from
     * the same settings.
     */
    fun build(): Drawable {
        val result = PatchProxy.proxy0Para(this, DotsShapeBuilder::class.java, 26677)
        if (result.isSupported) {
            return result.result as Drawable
        }
        return GradientDrawable().apply {
            this.shape = this@DotsShapeBuilder.shape

            corners?.let {
                // GradientDrawable expects eight values, an x and a y radius per corner, in the
                // order top-left, top-right, bottom-right, bottom-left. Repeating each radius
                // makes every corner a circular arc; for example, topLeft 8 gives the pair 8, 8.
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
                gradientType = it.gradientType
            }

            padding?.let {
                // setPadding exists only from API 29, so on older devices a padding that was set
                // is silently dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setPadding(it.left, it.top, it.right, it.bottom)
                }
            }

            size?.let {
                setSize(it.width, it.height)
            }

            // The solid color is applied after the gradient, so when both are set this is the last
            // fill call made on the drawable.
            this@DotsShapeBuilder.color?.let {
                setColor(it)
            }

            stroke?.let {
                // A dashWidth of 0 draws a solid line, and dashGap matters only when dashes are
                // on.
                setStroke(it.width, it.color, it.dashWidth, it.dashGap)
            }
        }
    }

    /**
     * Builds a DotsCorners from four radii and passes it to setCorners, so this method and
     * setCorners overwrite each other and the last call wins.
     */
    fun cornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ): DotsShapeBuilder {
        val result = PatchProxy.proxy4Para(topLeft, topRight, bottomRight, bottomLeft, this,
            DotsShapeBuilder::class.java, 26666)
        if (result.isSupported) {
            return result.result as DotsShapeBuilder
        }
        return setCorners(
            DotsCorners.builder().setRadii(topLeft, topRight, bottomRight, bottomLeft).build()
        )
    }

    fun setCorners(corners: DotsCorners): DotsShapeBuilder {
        val result = PatchProxy.proxy1Para(corners, this, DotsShapeBuilder::class.java, 26668)
        if (result.isSupported) {
            return result.result as DotsShapeBuilder
        }
        this.corners = corners
        return this
    }

    fun setGradient(gradient: DotsGradient): DotsShapeBuilder {
        val result = PatchProxy.proxy1Para(gradient, this, DotsShapeBuilder::class.java, 26669)
        if (result.isSupported) {
            return result.result as DotsShapeBuilder
        }
        this.gradient = gradient
        return this
    }

    fun setColor(color: ColorStateList): DotsShapeBuilder {
        val result = PatchProxy.proxy1Para(color, this, DotsShapeBuilder::class.java, 26675)
        if (result.isSupported) {
            return result.result as DotsShapeBuilder
        }
        this.color = color
        return this
    }

    fun setStroke(stroke: DotsStroke): DotsShapeBuilder {
        val result = PatchProxy.proxy1Para(stroke, this, DotsShapeBuilder::class.java, 26676)
        if (result.isSupported) {
            return result.result as DotsShapeBuilder
        }
        this.stroke = stroke
        return this
    }
}
