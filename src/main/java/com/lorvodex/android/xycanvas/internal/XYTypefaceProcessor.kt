/*
 * Applies a typeface and text style to a TextView according to the requested font family. The
 * number families get their typeface from the xycanvas TextUtils helpers. Other families use
 * TypefaceUtils when useXhsFont is set and TypefaceUtils.j() returns true. Otherwise the view
 * keeps its current typeface and only the style changes.
 */
package com.lorvodex.android.xycanvas.internal

import android.graphics.Typeface
import android.widget.TextView
import com.lorvodex.android.xycanvas.data.FontFamily
import com.lorvodex.android.xycanvas.data.TextStyle
import com.lorvodex.android.xycanvas.render.TypefaceProcessor
import com.lorvodex.xhstheme.utils.TypefaceUtils

class XYTypefaceProcessor: TypefaceProcessor{

    /**
     * A null typeface falls back to TypefaceUtils.u with the same style value, so both branches
     * restyle the view even when no number typeface is found.
     */
    private fun setTypeFace(typeface: Typeface?, view: TextView, textStyle: TextStyle) {
        typeface?.also {  tf ->
            view.setTypeface(tf, textStyle.androidValue)
        }?: kotlin.run {
            TypefaceUtils.u(view, textStyle.androidValue)
        }
    }

    override fun processTextTypeface(
        view: TextView,
        textStyle: TextStyle,
        fontFamily: FontFamily,
        useXhsFont: Boolean
    ) {
        // Without a context the view is left as it is, because both number typeface lookups need
        // view.context.
        if (view.context == null) {
            return
        }
        if (fontFamily == FontFamily.NUMBER || fontFamily == FontFamily.NUMBER_BOLD) {
            val typeFace = com.lorvodex.android.xycanvas.utils.TextUtils.getNumberTypeFace(view.context, fontFamily)
            setTypeFace(typeFace, view, textStyle)
        } else if (fontFamily == FontFamily.RED_NUMBER) {
            val typeFace =
                com.lorvodex.android.xycanvas.utils.TextUtils.getRedNumberTypeFace(view.context, fontFamily)
            setTypeFace(typeFace, view, textStyle)
        } else if (useXhsFont) {
            val fontLoaded = TypefaceUtils.j()
            if (fontLoaded) {
                // 加载字体成功后，调用如下方法设置
                TypefaceUtils.u(view, textStyle.androidValue)
            } else {
                // 加载失败则按照以前的方法设置字体
                view.setTypeface(view.typeface, textStyle.androidValue)
            }
        } else {
            view.setTypeface(view.typeface, textStyle.androidValue)
        }
    }

}
