/*
 * Shows a marker label as up to maxLines lines, with the view width fixed to its widest line.
 * onMeasure splits the text with a StaticLayout at maxWidth, may try fallbackWidth to keep a
 * two-line label on one line, and ellipsizes overflow. onDraw joins the stored lines with
 * newlines, sets them as the text and records the result in joinedText, so the following measure
 * does not split its own output. Each method first defers to PatchProxy when it reports the call
 * as supported.
 */
package com.lorvodex.redmap.basepoimap.marker.views.customview

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.ext.setPaddingTop
import com.lorvodex.xhs.log.XHSLog

class EllipsizeTextView(private val maxWidth: Float, private val fallbackWidth: Float, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Lines from the last split; an empty array gives a measured width of zero.
     */
    private var lines: Array<String> = arrayOf()
    private var joinedText = ""

    private fun splitTextToLines(text: String, width: Float, fallbackWidth: Float): Array<String> {
        val proxyResult = PatchProxy.proxy3Para(text, width, fallbackWidth, this, EllipsizeTextView::class.java, 9718)
        if (proxyResult.isSupported) {
            return proxyResult.result as Array<String>
        }

        // Laid out at maxWidth, with no cap on the line count so overflow past maxLines shows.
        val layout = buildLayout(text, paint, width.toInt(), Int.MAX_VALUE)
        // A label that wraps to exactly two lines at maxWidth is retried at the wider
        // fallbackWidth and kept whole if it fits on one line there. With maxWidth 100px,
        // fallbackWidth 120px and text 110px wide, for example, it stays on one line and the view
        // measures 110px wide.
        if (layout.lineCount == 2 && width < fallbackWidth) {
            val fallbackLayout = buildLayout(text, paint, fallbackWidth.toInt(), maxLines)
            if (fallbackLayout.lineCount == 1) {
                return arrayOf(text)
            }
        }

        // Lines are cut only when the layout reaches maxLines. Shorter text is kept as one string
        // and measured unwrapped.
        val result = if (layout.lineCount >= maxLines) {
            val lines = mutableListOf<String>()
            for (i in 0 until maxLines) {
                val start = layout.getLineStart(i)
                val end = if (i == maxLines - 1 && layout.lineCount > maxLines) {
                    layout.getLineEnd(i) - 1
                } else {
                    layout.getLineEnd(i)
                }
                if (i == maxLines - 1 && layout.lineCount > maxLines) {
                    lines.add("${text.substring(start, end)}...")
                } else {
                    lines.add(text.substring(start, end))

                }
                XHSLog.debugAppLog("PoiTextView", "$i-${lines[i]}")
            }
            lines.toTypedArray()
        } else {
            XHSLog.debugAppLog("PoiTextView", text)
            arrayOf(text)
        }

        return result
    }

    private fun buildLayout(text: String, paint: TextPaint, width: Int, lineLimit: Int): StaticLayout {
        val proxyResult = PatchProxy.proxy4Para(text, paint, width, lineLimit, this, EllipsizeTextView::class.java, 9723)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaticLayout
        }
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setMaxLines(lineLimit)
                .build()
    }

    /**
     * Widest line in pixels, or 0 for none; onMeasure turns it into an exact width.
     */
    private fun measureMaxLineWidth(ss: Array<String>): Float {
        val proxyResult = PatchProxy.proxy1Para(ss, this, EllipsizeTextView::class.java, 9714)
        if (proxyResult.isSupported) {
            return proxyResult.result as Float
        }
        if (ss.isEmpty()) {
            return 0F
        }
        return ss.fold(0f) { max, s -> Math.max(max, paint.measureText(s)) }
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, EllipsizeTextView::class.java, 9705)) {
            return
        }
        var text = ""
        lines.forEachIndexed { i, s ->
            text += s
            if (lines.size > 1 && i < maxLines - 1) {
                // if text only one line, do not add "\n"
                text += "\n"
            }
        }
        // A later onMeasure keeps the current lines for this joined string.
        joinedText = text
        // Setting the text only when it changes avoids reassigning it on every draw.
        if (this.text.toString() != text) {
            this.text = text
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, EllipsizeTextView::class.java, 9707)) {
            return
        }
        val currentText = text.toString()
        if (currentText != joinedText) {
            lines = splitTextToLines(currentText, maxWidth, fallbackWidth)
        }
        setPaddingTop(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2f, Resources.getSystem().displayMetrics).toInt())
        // Width is exactly the widest stored line, applied after the 2dp negative top padding; the
        // parent's height spec is kept.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(measureMaxLineWidth(lines).toInt(), View.MeasureSpec.EXACTLY), heightMeasureSpec)
    }

}
