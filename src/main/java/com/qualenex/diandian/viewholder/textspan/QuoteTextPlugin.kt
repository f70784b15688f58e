/*
 * Styles Markdown block quotes through a Markwon plugin. Each BlockQuote node gets three spans: a
 * fixed line height, an absolute text size and a text color. The plugin reads the color and size
 * from application resources once per instance. Each QuoteLineHeight reads its own dimensions when
 * it is created.
 */
package com.qualenex.diandian.viewholder.textspan

import android.content.res.Resources
import android.graphics.Paint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan

import androidx.core.content.res.ResourcesCompat

import com.qualenex.diandian.R
import com.lorvodex.utils.XYUtilsCenter

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory

import org.commonmark.node.BlockQuote

class QuoteTextPlugin : AbstractMarkwonPlugin() {

    val resources: Resources = XYUtilsCenter.getApplication().resources
    val quoteColor = ResourcesCompat.getColor(resources, R.color.black_40, null)
    /**
     * Used below as the AbsoluteSizeSpan size, in pixels.
     */
    val quoteIndent = resources.getDimensionPixelSize(R.dimen.dp_20)

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // The factory runs for each BlockQuote node, so every quote gets new span objects.
        builder.appendFactory(BlockQuote::class.java) { configuration, props ->
            arrayOf<Any>(
                QuoteLineHeight(),
                AbsoluteSizeSpan(quoteIndent),
                ForegroundColorSpan(quoteColor)
            )
        }
    }

    class QuoteLineHeight : LineHeightSpan {

        val verticalPadding = XYUtilsCenter.getApplication().resources.getDimensionPixelSize(R.dimen.dp_8)
        val lineHeight = XYUtilsCenter.getApplication().resources.getDimensionPixelSize(R.dimen.dp_30)

        override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt?
        ) {
            // With no font metrics the line height is left as it is.
            if (fm != null) {
                // Spread the missing height above and below the text to reach lineHeight
                val originHeight = fm.descent - fm.ascent
                // Example: ascent -28 and descent 8 give 36; a lineHeight of 90 gives a diff of 54
                // and topAdd 27, so descent becomes 35 and ascent -55, which makes 90. A negative
                // diff shrinks the line instead.
                val diffHeight = lineHeight - originHeight
                val topAdd = diffHeight / 2

                fm.descent += topAdd
                // Integer division puts any odd pixel here, e.g. a diff of 55 adds 27 to descent
                // and 28 to ascent.
                fm.ascent -= diffHeight - topAdd
                // Setting top and bottom to match means the line is exactly lineHeight tall, with
                // no extra space from the font's outer bounds.
                fm.bottom = fm.descent
                fm.top = fm.ascent
            }
        }
    }
}
