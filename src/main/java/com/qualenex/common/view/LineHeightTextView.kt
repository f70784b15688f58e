/*
 * Applies custom line spacing to a TextView by attaching LineHeightSpan objects to its text each
 * time text is set. Two pixel sizes drive it, read from layout attributes or set later: one span
 * over the whole text forces every line to a fixed height, and separate spans on blank lines
 * between paragraphs give those lines their own height. Every setText call strips earlier
 * LineHeightSpans first, so setting text again never stacks spans.
 */
package com.qualenex.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.qualenex.common.R
import java.util.regex.Matcher
import java.util.regex.Pattern

open class LineHeightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {


    /**
     * Target height of every line in pixels; 0 or less leaves the font's normal spacing.
     */
    private var lineHeight : Int = 0 // 默认行高像素

    /**
     * Pixel height for the line formed by the second newline of each "\n\n" pair; 0 or less adds
     * no blank-line spans.
     */
    private var emptyLineHeight : Int = 0 //默认空行高像素

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.LineHeightTextView)
        lineHeight = typedArray.getDimensionPixelSize(R.styleable.LineHeightTextView_customLineHeight, 0)
        emptyLineHeight = typedArray.getDimensionPixelSize(R.styleable.LineHeightTextView_emptyLineHeight, 0)
        typedArray.recycle()
        // The superclass constructor sets any XML text before these attributes are read, while
        // both heights are still 0, so the text is set again here to apply the spans.
        setText(text)
    }

    // 处理空行高
    private fun handleEmptyLineHeight(spannable: Spannable): Unit {

        val pattern: Pattern = Pattern.compile("\n\n") // 匹配连续空行的正则表达式

        val matcher: Matcher = pattern.matcher(spannable)


        while (matcher.find()) {

            // The span covers only the second newline, which is the blank line: for "a\n\nb" the
            // match is 1..3, giving a span of 2..3. Matches don't overlap, so "\n\n\n" yields one
            // span.
            val start = matcher.start()+1

            val end = matcher.end()

            // A pair that ends the text is skipped: for "a\n\n" the end is 3, which equals the
            // length, so no span is added.
            if (start < spannable.length && end < spannable.length) {
                spannable.setSpan(
                    object : LineHeightSpan {
                        override fun chooseHeight(
                            text: CharSequence,
                            start: Int,
                            end: Int,
                            spanstartv: Int,
                            lineHeight: Int,
                            fm: Paint.FontMetricsInt?
                        ) {
                            if (fm == null) return
                            // Keeps the ascent and moves the descent, so the blank line's height
                            // becomes exactly emptyLineHeight.
                            fm.descent = fm.ascent + emptyLineHeight
                        }
                    },
                    start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }


    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text == null || text.isEmpty()) {
            super.setText(text, type)
            return
        }

        // A Spannable argument is reused, so spans are changed on the caller's own object.
        var spannableText : Spannable = if (text is Spannable) text else SpannableString(text)

        val existingSpans: Array<LineHeightSpan> = spannableText.getSpans(
            0,
            spannableText.length,
            LineHeightSpan::class.java
        )

        // Removes every LineHeightSpan, including ones the caller attached, before new ones are
        // added.
        for (span in existingSpans) {
            spannableText.removeSpan(span)
        }

        if(lineHeight>0) {
            spannableText.setSpan(object : LineHeightSpan {
                override fun chooseHeight(
                    text: CharSequence,
                    start: Int,
                    end: Int,
                    spanstartv: Int,
                    lineHeight: Int,
                    fm: Paint.FontMetricsInt
                ) {
                    val originalHeight = fm.descent - fm.ascent
                    if (originalHeight <= 0) {
                        return
                    }

                    // Ratio between line height and original line height (from font metrics).
                    val ratio = this@LineHeightTextView.lineHeight * 1.0f / originalHeight
                    // To keep the line's baseline at the same position after changing line height,
                    // we should also adjust original ascent and descent with same ratio, because the
                    // baseline is at the boundary between ascent and descent. This is also why we
                    // cannot just add a fixed value to ascent and descent.
                    fm.descent = Math.round(fm.descent * ratio)
                    // Example: ascent -20, descent 5 and a target of 50 give ratio 2, descent 10
                    // and ascent -40. Deriving the ascent from the target keeps the height exactly
                    // 50 despite rounding.
                    fm.ascent = fm.descent - this@LineHeightTextView.lineHeight
                }
            }, 0, spannableText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if(emptyLineHeight>0){
            handleEmptyLineHeight(spannableText)
        }

        super.setText(spannableText, TextView.BufferType.SPANNABLE)
    }

    /**
     * 设置文本的行高
     */
    fun setTextViewLineHeight(lineHeight : Int){
        this.lineHeight = lineHeight;
        // Setting the current text again drops the old spans and applies the new height; with 0 or
        // less, only the blank-line spans are added back.
        setText(getText())
    }

}
