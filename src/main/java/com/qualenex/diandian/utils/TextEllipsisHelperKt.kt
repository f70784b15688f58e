/*
 * Shortens the middle of a TextView's text so that a fixed suffix stays visible. The full text is
 * set first. A one-shot pre-draw listener, kept in a view tag, then checks after layout whether
 * the last line was ellipsized. If it was, the listener replaces the text with the longest fitting
 * prefix, the ellipsis and the suffix.
 */
package com.qualenex.diandian.utils

import android.text.StaticLayout
import android.text.TextPaint
import android.view.ViewTreeObserver
import android.widget.TextView
import com.qualenex.diandian.R

fun TextView.setTextWithMiddleEllipsis(
    mainText: String,
    suffix: String,
    maxLines: Int = getMaxLines().takeIf { it > 0 } ?: 2,
    ellipsis: String = "..."
) {
    setText(mainText + suffix)
    // Any pending listener from an earlier call is removed, so only the newest text gets measured.
    val oldListener = getTag(R.id.tag_middle_ellipsis_listener) as? ViewTreeObserver.OnPreDrawListener
    if (oldListener != null) {
        viewTreeObserver.removeOnPreDrawListener(oldListener)
    }
    val listener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The listener removes itself and clears the tag first, so it runs only once even when
            // the text is replaced below.
            viewTreeObserver.removeOnPreDrawListener(this)
            setTag(R.id.tag_middle_ellipsis_listener, null)
            val textLayout = layout ?: return true
            // Only the last line is checked; with no ellipsis there, the full text stays as set.
            if (textLayout.getEllipsisCount(textLayout.lineCount - 1) == 0) {
                return true
            }
            val paint = getPaint()
            val availableWidth = width - paddingStart - paddingEnd
            if (availableWidth <= 0) {
                return true
            }
            // Binary search for the longest prefix of mainText that still fits within maxLines
            var low = 0
            var high = mainText.length
            var best = 0
            // Finds the longest prefix of mainText that fits. Example: with 10 chars, mid 5 fits,
            // then 8 fails, then 6 fits, then 7 fails, so best is 6. If no prefix fits, best is 0
            // and only ellipsis plus suffix is shown.
            while (low <= high) {
                val mid = (low + high) / 2
                val testPrefix = mainText.substring(0, mid)
                val testText = testPrefix + ellipsis + suffix
                val lines = measureLines(testText, paint, availableWidth)
                if (lines <= maxLines) {
                    best = mid
                    low = mid + 1
                } else {
                    high = mid - 1
                }
            }
            val finalPrefix = mainText.substring(0, best)
            setText(finalPrefix + ellipsis + suffix)
            // Returning false cancels this draw pass, so the view is drawn again with the
            // shortened text instead of the full text.
            return false
        }
    }
    setTag(R.id.tag_middle_ellipsis_listener, listener)
    viewTreeObserver.addOnPreDrawListener(listener)
}

private fun measureLines(text: String, textPaint: TextPaint, availableWidth: Int): Int {
    // Has no line limit, so lineCount is the real number of lines the text needs at this width.
    val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, availableWidth)
        .setMaxLines(Int.MAX_VALUE)
        .build()
    return layout.lineCount
}

/**
 * Removes a pending listener, if any; text that has already been shortened stays as it is.
 */
fun TextView.clearMiddleEllipsis() {
    val oldListener = getTag(R.id.tag_middle_ellipsis_listener) as? ViewTreeObserver.OnPreDrawListener
    if (oldListener != null) {
        viewTreeObserver.removeOnPreDrawListener(oldListener)
        setTag(R.id.tag_middle_ellipsis_listener, null)
    }
}
