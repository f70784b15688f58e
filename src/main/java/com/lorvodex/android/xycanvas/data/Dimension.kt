/*
 * Parses dimension strings into float sizes, scaling by the system display metrics.
 * convertValueToPtOrPx picks a branch by suffix: px values pass through unscaled, while pt values
 * and bare numbers are scaled as density-independent units. Anything blank or unparsable becomes
 * 0. The companion functions are extensions, and each first defers to PatchProxy when it reports
 * the call supported.
 */
package com.lorvodex.android.xycanvas.data

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.android.xycanvas.utils.toFloatOrZero
import com.lorvodex.robust.PatchProxy

open class Dimension(val size: Float, val rawValue: String) {

    internal companion object {
        fun Float.convertValueToPt(): Float {
            val proxy = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 58904)
            return if (proxy.isSupported) {
                proxy.result as Float
            } else {
                // Uses the DIP unit with the system-wide display metrics, so at density 2.0 an
                // input of 12 becomes 24.
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    this,
                    Resources.getSystem().displayMetrics
                )
            }
        }

        fun String.convertValueToPtOrPx(): Float {
            val proxy = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 58905)
            return if (proxy.isSupported) {
                proxy.result as Float
            } else {
                // Suffix checks run before the blank check. So 12pt gives 12 scaled (24 at density
                // 2), 10px stays 10 and 5 gives 5 scaled, while 50% or abc fall to the else branch
                // and give 0.
                when {
                    this.endsWith("px") -> replacePxToEmpty()
                    this.endsWith("pt") -> replacePtToEmpty()
                    this.isBlank() -> 0F
                    else -> {
                        this.toFloatOrNull()?.convertValueToPt() ?: 0F
                    }
                }
            }
        }

        fun String.replacePxToEmpty(): Float {
            val proxy = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 58898)
            return if (proxy.isSupported) {
                proxy.result as Float
            } else {
                // Takes the text before the first px, so 1px2px reads as 1.
                this.substring(0, this.indexOf("px")).toFloatOrZero()
            }
        }

        fun String.replacePtToEmpty(): Float {
            val proxy = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 58900)
            return if (proxy.isSupported) {
                proxy.result as Float
            } else {
                this.substring(0, this.indexOf("pt")).toFloatOrZero().convertValueToPt()
            }
        }

        fun String.replacePeToEmpty(): Float {
            val proxy = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 58901)
            return if (proxy.isSupported) {
                proxy.result as Float
            } else {
                // Percent values come back as the plain number, e.g. 50% gives 50, with no
                // scaling; convertValueToPtOrPx never routes here.
                this.substring(0, this.indexOf("%")).toFloatOrZero()
            }
        }

        // Callers name the conversions as plain functions of Dimension (Dimension.convertValueToPtOrPx(value)).
        @JvmName("convertValueToPtOf")
        fun convertValueToPt(value: Float): Float = value.convertValueToPt()
        @JvmName("convertValueToPtOrPxOf")
        fun convertValueToPtOrPx(value: String): Float = value.convertValueToPtOrPx()
        @JvmName("replacePxToEmptyOf")
        fun replacePxToEmpty(value: String): Float = value.replacePxToEmpty()
        @JvmName("replacePtToEmptyOf")
        fun replacePtToEmpty(value: String): Float = value.replacePtToEmpty()
        @JvmName("replacePeToEmptyOf")
        fun replacePeToEmpty(value: String): Float = value.replacePeToEmpty()
    }
}
