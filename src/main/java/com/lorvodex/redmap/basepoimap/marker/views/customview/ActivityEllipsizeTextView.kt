/*
 * Lays out an activity marker label in a text view whose width is set to its widest line.
 * onMeasure splits the current text into at most two lines by measured pixel width and stores them
 * in lines. onDraw joins those lines with newlines, writes the joined string back as the view text
 * and records it in joinedText, so the next measure recognises its own output and keeps the
 * existing split. Each method first offers its call to PatchProxy and returns the proxy's result
 * when it reports the call as supported.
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

/**
 * 用来显示活动 marker 的文字，和原来的 [EllipsizeTextView] 不一样的是用来显示活动的文字样式和原来的很不一样
 * 文字宽度不超过 50dp 时只显示一行，不作处理
 *
 * 文字宽度超过 50dp 时拆成两行：第一行显示前三个字符（前三个字符宽度不足 36dp 时显示前四个字符），
 * 剩余文字放在第二行，一行放不下时截断并补 ...
 *
 * */
class ActivityEllipsizeTextView(val maxWidth: Float,
                                val fallbackWidth: Float, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Split result from the last measure. It stays empty while the text equals joinedText, and an
     * empty array makes the view measure at zero width.
     */
    private var lines: Array<String> = arrayOf()
    /**
     * Last string built by onDraw. It starts empty, so empty text is never split.
     */
    private var joinedText = ""


    private fun splitTextToLines(text: String, width: Float): Array<String> {
        val proxyResult = PatchProxy.proxy2Para(text, width, this, ActivityEllipsizeTextView::class.java, 9598)
        if (proxyResult.isSupported) {
            return proxyResult.result as Array<String>
        }
        //判断当前字符的预编程的长度是否没有超过 50
        val textWidth = paint.measureText(text)
        // Both thresholds convert dp with the system display metrics and truncate to whole pixels
        // before comparing; at density 2.75, for example, 50dp is 137.5 and compares as 137.
        if (textWidth <= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()) {
            //没有超过50，不作处理直接处理
            return arrayOf(text)
        } else if (textWidth > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()) {
            //超过 50，文本换行，
            val textLength = text.length
            // Text of fewer than three characters stays on one line, however wide it is.
            if (textLength >= 3) {
                val firstLine = text.substring(0, 3)

                val lineList = mutableListOf<String>()
                val firstWith = paint.measureText(firstLine)
                var textOffset = 3
                // With at least four characters and a first three narrower than 36dp, the first
                // line takes four characters. At density 2 the limit is 72px, so a first three
                // measuring 60px moves the cut to index 4.
                if (firstWith < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics).toInt() && text.length > 3) {
                    // 前三个字符宽度不足 36dp，第一行取前四个字符
                    val emojiString = text.substring(0, 4)
                    lineList.add(emojiString)
                    textOffset = 4
                } else if (firstWith >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics).toInt()) {
                    //前三个字符宽度达到 36dp，第一行取前三个字符
                    val twoFirstLines = text.substring(0, 3)
                    lineList.add(twoFirstLines)
                    textOffset = 3
                } else {
                    return arrayOf(text)
                }

                //把换行的第一行文本从原来的文本截出来，然后判断当前这行文本是否依然超了，如果超了，后面补 ...，如果没有超用文本原来的换行
                val secondLine = text.substring(textOffset)
                // The remainder is laid out at maxWidth, capped at the view's maxLines, only to
                // learn whether it fits on one line.
                val layout = buildLayout(secondLine, paint, width.toInt(), maxLines)

                if (layout.lineCount > 1) {
                    //截断并添加省略号
                    val lastText = secondLine.substring(layout.getLineStart(0), layout.getLineEnd(0) - 1)
                    lineList.add("$lastText...")
                    return lineList.toTypedArray()
                } else {
                    lineList.add(secondLine)
                    return lineList.toTypedArray()
                }
            } else {
                return arrayOf(text)
            }
        } else {
            return arrayOf(text)
        }
    }

    /**
     * Builds a StaticLayout of the whole string at the given pixel width with at most lineLimit
     * lines. Only the line count and line offsets are read from it.
     */
    private fun buildLayout(text: String, paint: TextPaint, width: Int, lineLimit: Int): StaticLayout {
        val proxyResult = PatchProxy.proxy4Para(text, paint, width, lineLimit, this, ActivityEllipsizeTextView::class.java, 9608)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaticLayout
        }
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setMaxLines(lineLimit)
                .build()
    }

    /**
     * Returns the widest measured line in pixels, or 0 when there are no lines; onMeasure uses
     * this as the exact width.
     */
    private fun measureMaxLineWidth(ss: Array<String>): Float {
        val proxyResult = PatchProxy.proxy1Para(ss, this, ActivityEllipsizeTextView::class.java, 9597)
        if (proxyResult.isSupported) {
            return proxyResult.result as Float
        }
        if (ss.size == 0) {
            return 0F
        }
        return ss.fold(0f) { max, s -> Math.max(max, paint.measureText(s)) }
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, ActivityEllipsizeTextView::class.java, 9595)) {
            return
        }
        var text = ""
        lines.forEachIndexed { i: Int, s: String ->
            text += s
            // A newline follows a line only when there are several lines and the index is below
            // maxLines - 1, so the last line gets no trailing break.
            if (lines.size > 1 && i < maxLines - 1) {
                text += "\n"
            }
        }
        // Replaces the view text with the joined lines; a later onMeasure keeps the current lines
        // for this joined string.
        joinedText = text
        // Comparing first means the text is reset only when the joined string changes, not on
        // every draw.
        if (this.text.toString() != text) {
            this.text = text
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, ActivityEllipsizeTextView::class.java, 9596)) {
            return
        }
        val currentText = text.toString()
        if (currentText != joinedText) {
            lines = splitTextToLines(currentText, maxWidth)
        }
        // Pulls the text up with a 2dp negative top padding before measuring.
        setPaddingTop(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2f, Resources.getSystem().displayMetrics).toInt())

        // Width is forced to exactly the widest line, truncated to whole pixels; height keeps the
        // parent's spec.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(measureMaxLineWidth(lines).toInt(), View.MeasureSpec.EXACTLY), heightMeasureSpec)
    }
}
