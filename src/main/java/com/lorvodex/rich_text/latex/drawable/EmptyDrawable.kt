/*
 * A Drawable that draws nothing, reports PixelFormat.TRANSPARENT and has an intrinsic size of 0 by
 * 0. createDrawable returns it when building a LaTeX drawable throws, so the span still has a
 * drawable but takes up no room.
 */
package com.lorvodex.rich_text.latex.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class EmptyDrawable : Drawable() {
    override fun draw(canvas: Canvas) {
        // When PatchProxy reports a call as handled, each override returns before its own body
        // runs; the getters return the proxied result instead.
        if (PatchProxy.proxyVoid1Para(canvas, this, EmptyDrawable::class.java, 27729)) {
            return
        }
    }

    /**
     * Alpha and colour filter are ignored because nothing is ever drawn.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(this, EmptyDrawable::class.java, 27730)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        return PixelFormat.TRANSPARENT
    }

    override fun getIntrinsicWidth(): Int {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(this, EmptyDrawable::class.java, 27731)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        return 0
    }

    override fun getIntrinsicHeight(): Int {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(this, EmptyDrawable::class.java, 27732)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        return 0
    }
}
