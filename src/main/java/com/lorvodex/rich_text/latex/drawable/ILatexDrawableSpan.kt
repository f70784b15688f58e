/*
 * Gives a span the drawable, LaTeX info and configuration it renders with, plus mutable horizontal
 * and vertical scale factors.
 */
package com.lorvodex.rich_text.latex.drawable

import android.graphics.drawable.Drawable
import com.lorvodex.rich_text.latex.LatexInfo
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration

interface ILatexDrawableSpan {
    val drawable: Drawable
    val latexInfo: LatexInfo
    val configuration: LatexConfiguration

    var scaleX: Float

    var scaleY: Float

}
