/*
 * Extension checks for whether a SpannableStringBuilder holds any ClickableSpan.
 */
package com.qualenex.diandian.dsl.component

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan

fun SpannableStringBuilder.hasClickableSpan(): Boolean {
    // An empty builder gives the range 0 to 0, so the result is false.
    return getSpans(0, length, ClickableSpan::class.java).isNotEmpty()
}

fun SpannableStringBuilder.containsClickableSpan(): Boolean {
    return hasClickableSpan()
}
