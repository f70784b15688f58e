/*
 * Declares how a component applies a TextStyle and FontFamily to a TextView's typeface; useXhsFont
 * defaults to true.
 */
package com.lorvodex.android.xycanvas.render

import android.widget.TextView
import com.lorvodex.android.xycanvas.data.FontFamily
import com.lorvodex.android.xycanvas.data.TextStyle

internal interface TypefaceProcessor {

    fun processTextTypeface(
        view: TextView,
        textStyle: TextStyle,
        fontFamily: FontFamily,
        useXhsFont: Boolean = true
    )

}
