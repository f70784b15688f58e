/*
 * Holds the width, color and dash pattern of an outline, and can only be created through Builder
 * because the constructor is private. Every property getter and setter first consults PatchProxy.
 * A supported getter result replaces the stored value, and a true return from the setter check
 * skips the store. Builder wraps a single instance that each chained call changes, and build
 * returns that same instance.
 */
package com.lorvodex.redview.background

import android.content.res.ColorStateList
import android.graphics.Color
import com.lorvodex.robust.PatchProxy

class DotsStroke private constructor() {

    var width: Int = 0
        get() {
            val result = PatchProxy.proxy0Para(this, DotsStroke::class.java, 26701)
            if (result.isSupported) {
                return result.result as Int
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DotsStroke::class.java, 26702)) {
                return
            }
            field = value
        }

    /**
     * The transparent default keeps a stroke invisible when only its width or dashes are set.
     */
    var color: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
        get() {
            val result = PatchProxy.proxy0Para(this, DotsStroke::class.java, 26703)
            if (result.isSupported) {
                return result.result as ColorStateList
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DotsStroke::class.java, 26704)) {
                return
            }
            field = value
        }

    /**
     * The default 0 keeps the line solid.
     */
    var dashWidth: Float = 0f
        get() {
            val result = PatchProxy.proxy0Para(this, DotsStroke::class.java, 26705)
            if (result.isSupported) {
                return result.result as Float
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DotsStroke::class.java, 26706)) {
                return
            }
            field = value
        }

    /**
     * Used only when dashWidth is non-zero.
     */
    var dashGap: Float = 0f
        get() {
            val result = PatchProxy.proxy0Para(this, DotsStroke::class.java, 26707)
            if (result.isSupported) {
                return result.result as Float
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DotsStroke::class.java, 26708)) {
                return
            }
            field = value
        }


    class Builder {

        /**
         * There is one stroke per builder, and every setter below writes into it. Strokes returned
         * by earlier build calls therefore keep changing if the builder is used again.
         */
        private val stroke = DotsStroke()

        fun width(width: Int): Builder {
            val result = PatchProxy.proxy1Para(width, this, DotsStroke.Builder::class.java, 26686)
            if (result.isSupported) {
                return result.result as Builder
            }
            stroke.width = width
            return this
        }

        fun color(color: ColorStateList): Builder {
            val result = PatchProxy.proxy1Para(color, this, DotsStroke.Builder::class.java, 26688)
            if (result.isSupported) {
                return result.result as Builder
            }
            stroke.color = color
            return this
        }

        fun dashWidth(size: Float): Builder {
            val result = PatchProxy.proxy1Para(size, this, DotsStroke.Builder::class.java, 26690)
            if (result.isSupported) {
                return result.result as Builder
            }
            stroke.dashWidth = size
            return this
        }

        fun dashGap(size: Float): Builder {
            val result = PatchProxy.proxy1Para(size, this, DotsStroke.Builder::class.java, 26691)
            if (result.isSupported) {
                return result.result as Builder
            }
            stroke.dashGap = size
            return this
        }

        /**
         * Returns the shared instance rather than a copy, so two build calls on one builder yield
         * the same object.
         */
        fun build(): DotsStroke {
            val result = PatchProxy.proxy0Para(this, DotsStroke.Builder::class.java, 26692)
            if (result.isSupported) {
                return result.result as DotsStroke
            }
            return stroke
        }
    }

    companion object {

        /**
         * Each call makes a new Builder, and so a new stroke.
         */
        fun builder(): Builder {
            val result = PatchProxy.proxy0Para(this, DotsStroke.Companion::class.java, 26698)
            if (result.isSupported) {
                return result.result as Builder
            }
            return Builder()
        }
    }
}
