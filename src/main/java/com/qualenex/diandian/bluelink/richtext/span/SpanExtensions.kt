/*
 * Applies a span over the builder's whole current text, exclusive at both ends.
 */
package com.qualenex.diandian.bluelink.richtext.span

import android.text.SpannableStringBuilder
import android.text.Spanned

fun SpannableStringBuilder.applySpan(what: Any) {
    setSpan(what, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
