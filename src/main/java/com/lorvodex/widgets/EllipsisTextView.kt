package com.lorvodex.widgets

import android.content.Context
import android.text.Layout
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.lorvodex.robust.PatchProxy

/**
 * Text view that, when its text runs past `maxLines` and a non-blank `postFix` is set, cuts the
 * last visible line and appends `postFix` so that the line fits. It then remeasures itself with
 * the shortened text. `fullText` records the text this view produced, which makes the re-entered
 * `onMeasure` stop instead of truncating again.
 */
@Suppress("LeakingThis")
open class EllipsisTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Holds the text the last truncation produced; an equal current text means no further work is
     * needed.
     */
    private var fullText: String = ""
    var postFix: String = ""
        set(postFix) {
            if (PatchProxy.proxyVoid1Para(postFix, this, EllipsisTextView::class.java, 69086)) {
                return
            }
            field = postFix
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, EllipsisTextView::class.java, 69087)) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Also returns when the caller sets text identical to the previous truncated result.
        if (fullText == this.text.toString()) {
            return
        }

        // The layout is null before the first layout pass, and nothing is truncated then.
        val layout = this.layout

        if (layout != null) {
            var maxLines = this.maxLines

            if (maxLines > 0 && layout.lineCount > maxLines && postFix.isNotBlank()) {
                fullText = this.text.toString()
                var lastLine = maxLines - 1
                var lastLineEnd = layout.getLineEnd(lastLine)
                val start = layout.getLineStart(lastLine)
                val postfixWidth = Layout.getDesiredWidth(
                    postFix,
                    0,
                    postFix.length,
                    this.paint
                )
                // Content width without compound padding. `width` starts above it, so the loop
                // below runs at least once. For example, with 300 px of content and a 40 px
                // postfix, characters are dropped until the line prefix plus 40 px is at most 300.
                val measuredWidth = measuredWidth - compoundPaddingLeft - compoundPaddingRight
                var width = measuredWidth + postfixWidth
                // Shorten the last visible line until it fits together with the postfix
                while (width > measuredWidth && lastLineEnd > start) {
                    width = Layout.getDesiredWidth(
                        fullText,
                        start,
                        --lastLineEnd,
                        this.paint
                    ) + postfixWidth
                }
                // Drops a dangling high surrogate so that a surrogate pair is not split.
                if (lastLineEnd > 0 && Character.isHighSurrogate(fullText[lastLineEnd - 1])) {
                    --lastLineEnd
                }

                if (lastLineEnd > 0) {
                    val owner = fullText.substring(0, lastLineEnd) + postFix
                    this.text = owner
                    // Records the new text before remeasuring, so the nested `onMeasure` returns
                    // after `super.onMeasure`.
                    fullText = this.text.toString()
                    this.measure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
