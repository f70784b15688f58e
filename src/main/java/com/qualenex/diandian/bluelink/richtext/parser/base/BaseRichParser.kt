/*
 * Holds the shared parser state: a text string and a SpannableStringBuilder, both starting empty,
 * plus an optional click listener that is set directly or through setClickListener.
 */
package com.qualenex.diandian.bluelink.richtext.parser.base

import android.text.SpannableStringBuilder

abstract class BaseRichParser : IRichParser4Local, IRichParser4Server, IRichParserAdapter {
    var text: String = ""
    var spannable: SpannableStringBuilder = SpannableStringBuilder()

    @JvmField
    var clickListener: OnSpannableClickListener<out AbstractRichParser>? = null

    fun setClickListener(listener: OnSpannableClickListener<out AbstractRichParser>?) {
        clickListener = listener
    }
}
