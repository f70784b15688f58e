/*
 * Declares a view with blur and overlay setters, plus a Builder for corner radius, blur radius and
 * color that is handed to apply. Each Builder setter and newBuilder first consult PatchProxy. When
 * PatchProxy gives no result, they return the same Builder or a fresh one, so the calls can be
 * chained.
 */
package com.lorvodex.redview.blurview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View

import com.lorvodex.robust.PatchProxy

class OptimizedShapeBlurView @JvmOverloads internal constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    fun setBlurRadius(radius: Float) {
    }

    fun setOverlayColor(overlayColor: Int) {
    }

    fun apply(builder: Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, OptimizedShapeBlurView::class.java, 26734)) return
    }

    class Builder internal constructor() {
        fun setCornerRadius(cornerRadius: Float): Builder {
            val proxy = PatchProxy.proxy1Para(cornerRadius, this, Builder::class.java, 26727)
            // Returns the proxy's Builder when supported, otherwise this, so chained calls keep
            // working on one instance.
            return if (proxy.isSupported) proxy.result as Builder else this
        }

        fun setBlurRadius2(radius: Float): Builder {
            val proxy = PatchProxy.proxy1Para(radius, this, Builder::class.java, 26728)
            return if (proxy.isSupported) proxy.result as Builder else this
        }

        fun setColor(color: ColorStateList): Builder {
            val proxy = PatchProxy.proxy1Para(color, this, Builder::class.java, 26729)
            return if (proxy.isSupported) proxy.result as Builder else this
        }
    }

    companion object {
        fun newBuilder(context: Context): Builder {
            val proxy = PatchProxy.proxy1Para(context, this, Companion::class.java, 26731)
            // A new Builder is created for each call, and the context argument goes only to
            // PatchProxy.
            return if (proxy.isSupported) proxy.result as Builder else Builder()
        }
    }
}
