/*
 * Text view that can paint a shadow beneath its content. setShadow hands the shadow to a lazily
 * built CornerHandler and sets a flag. draw then asks that handler to paint at the view's width
 * and height before the normal drawing, which lands on top. setRoundRadius passes its four values
 * to the same handler. Each method first lets PatchProxy take the call and returns early when it
 * does.
 */
package com.lorvodex.android.xycanvas.kitt.view

import android.content.Context
import android.graphics.Canvas
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.widget.CornerHandler
import com.lorvodex.robust.PatchProxy

open class DslTextView(context: Context) : AppCompatTextView(context) {

    private val shadowHelperDelegate: CornerHandler by lazy {
        CornerHandler()
    }
    private var needDrawShadow: Boolean = false

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, DslTextView::class.java, 79539)) {
            return
        }
        if (needDrawShadow) {
            shadowHelper.drawShadow(canvas, width, height)
        }
        super.draw(canvas)
    }

    internal fun setShadow(shadow: DslShadow?) {
        if (PatchProxy.proxyVoid1Para(shadow, this, DslTextView::class.java, 79537)) {
            return
        }
        shadowHelper.setShadow(shadow)
        // A null shadow turns the shadow pass in draw off again.
        needDrawShadow = shadow != null
    }

    private val shadowHelper: CornerHandler
        get() {
            val __proxyResult = PatchProxy.proxy0Para(this, DslTextView::class.java, 79536)
            return if (__proxyResult.isSupported) __proxyResult.result as CornerHandler else shadowHelperDelegate
        }

    internal fun setRoundRadius(lt: Float, rt: Float, rb: Float, lb: Float) {
        if (PatchProxy.proxyVoid4Para(lt, rt, rb, lb, this, DslTextView::class.java, 79538)) {
            return
        }
        shadowHelper.setRoundRadius(lt, rt, rb, lb)
    }
}
