/*
 * Gives a view a rounded-rectangle outline that covers its full bounds, with a 22dp corner radius.
 */
package com.qualenex.diandian.activity

import android.content.res.Resources
import android.graphics.Outline
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import com.lorvodex.robust.PatchProxy

class OverlayRoundOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // A true result means the patch proxy handled the call, so the outline is left unset here.
        if (PatchProxy.proxyVoid2Para(
                view,
                outline,
                this,
                OverlayRoundOutlineProvider::class.java,
                91574
            )
        ) {
            return
        }
        // The radius uses the system display metrics rather than the view's, and is truncated to
        // whole pixels; at density 2.0 it is 44.
        outline.setRoundRect(
            0,
            0,
            view.width,
            view.height,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                22f,
                Resources.getSystem().displayMetrics
            ).toInt().toFloat()
        )
    }
}
