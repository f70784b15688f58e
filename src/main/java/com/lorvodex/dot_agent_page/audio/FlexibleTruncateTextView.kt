/*
 * Shows text center-aligned in a limited number of lines. It keeps the first lines whole, can cut
 * one chosen line with "...", and fills the remaining lines from the text after that line. setText
 * stores the raw string. Once onSizeChanged supplies a positive content width, updateDisplayText
 * measures the text with a StaticLayout and either shows it as is or passes it to
 * handleTextTruncation, whose joined lines go to the superclass setText. setTruncateLine
 * overwrites maxDisplayLines, so setMaxDisplayLines must be called after it. Each method first
 * asks PatchProxy whether the call is handled; if so, it returns without running the rest.
 */
package com.lorvodex.dot_agent_page.audio

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

open class FlexibleTruncateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextTokenCustomView(context, attrs, defStyleAttr) {

    /**
     * Raw text as last passed to setText. fullText mirrors it and is what updateDisplayText lays
     * out; neither ever holds the truncated display string.
     */
    private var originalText: String = text?.toString() ?: ""
    private var fullText: String = originalText
    private var isTruncated = false

    // 截断行数（第几行开始截断，从1开始）
    private var truncateLine: Int = 2  // 默认第2行开始截断

    // 最大显示行数
    private var maxDisplayLines: Int = 3

    /**
     * Built on first use by ensurePaint from the view's paint, text size, color and typeface, then
     * reused for every later measurement.
     */
    private var textPaint: TextPaint? = null
    /**
     * View width minus horizontal padding. While it is 0 (before the first onSizeChanged), setText
     * shows the raw text without any truncation.
     */
    private var availableWidth = 0  // 可用宽度

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (PatchProxy.proxyVoid4Para(w, h, oldw, oldh, this, FlexibleTruncateTextView::class.java, 82690)) {
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
        // A new width redoes the truncation so the line breaks match it; a width not above the
        // padding leaves the current display untouched.
        availableWidth = w - paddingLeft - paddingRight
        if (availableWidth > 0) {
            updateDisplayText()
        }
    }

    /**
     * 设置截断行数（第几行开始截断）
     * @param line 截断行数，从1开始计数，如设置为3则第3行开始截断
     */
    fun setTruncateLine(line: Int) {
        if (PatchProxy.proxyVoid1Para(line, this, FlexibleTruncateTextView::class.java, 82691)) {
            return
        }
        // Values below 1 are only logged, and truncateLine and maxDisplayLines keep their old
        // values.
        if (line < 1) {
            log.info("FlexibleTruncateTextView", "Truncate line must be >= 1, got: $line")
            return
        }
        truncateLine = line
        //设置截断行数时，最大显示行数设为截断行数加1
        maxDisplayLines = line + 1
        resetFullText()
        if (availableWidth > 0) {
            updateDisplayText()
        }
        log.d("FlexibleTruncateTextView", "Set truncate line to: $line, max display lines: $maxDisplayLines")
    }

    /**
     * 设置显示的最大行数
     * @param maxLines 最大显示行数
     */
    fun setMaxDisplayLines(maxLines: Int) {
        if (PatchProxy.proxyVoid1Para(maxLines, this, FlexibleTruncateTextView::class.java, 82692)) {
            return
        }
        // At least one line must follow the cut line. With truncateLine 2, values 1 and 2 are
        // rejected and the old value stays.
        if (maxLines <= truncateLine) {
            log.warn("FlexibleTruncateTextView", "Max display lines ($maxLines) must be > truncate line ($truncateLine)")
            return
        }
        maxDisplayLines = maxLines
        if (availableWidth > 0) {
            updateDisplayText()
        }
        log.d("FlexibleTruncateTextView", "Set max display lines to: $maxLines")
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (PatchProxy.proxyVoid2Para(text, type, this, FlexibleTruncateTextView::class.java, 82693)) {
            return
        }
        // Each new text clears the previous state. With a known width, the text shown is the
        // computed result from updateDisplayText. Without one, the raw text is shown until
        // onSizeChanged runs.
        originalText = text?.toString() ?: ""
        fullText = originalText
        isTruncated = false
        if (availableWidth > 0) {
            updateDisplayText()
        } else {
            super.setText(text, type)
        }

        log.d("FlexibleTruncateTextView", "setText: '$originalText'")
    }

    /**
     * Returns the untruncated string, not what is currently displayed.
     */
    fun getFullText(): String = fullText

    fun getTruncateLine(): Int = truncateLine

    /**
     * Goes through setText, so it resets and re-truncates exactly as a normal setText does.
     */
    fun setFullText(text: String) {
        if (PatchProxy.proxyVoid1Para(text, this, FlexibleTruncateTextView::class.java, 82695)) {
            return
        }
        setText(text)
    }

    /**
     * 重置为完整文本
     */
    private fun resetFullText() {
        if (PatchProxy.proxyVoid0Para(this, FlexibleTruncateTextView::class.java, 82698)) {
            return
        }
        isTruncated = false
        fullText = originalText
    }

    /**
     * 强制更新显示
     */
    private fun updateDisplayText() {
        if (PatchProxy.proxyVoid0Para(this, FlexibleTruncateTextView::class.java, 82699)) {
            return
        }
        // An unknown width clears the display instead of laying the text out at width 0.
        if (availableWidth <= 0) {
            super.setText("", BufferType.NORMAL)
            return
        }

        // fullText and originalText normally hold the same string; the fallback only matters if
        // fullText is empty.
        val textToProcess = if (fullText.isEmpty()) originalText else fullText
        if (textToProcess.isEmpty()) {
            super.setText("", BufferType.NORMAL)
            return
        }

        // Must run first, because processTextWithTruncation does nothing when textPaint is null.
        ensurePaint()
        processTextWithTruncation(textToProcess)
    }

    /**
     * 确保画笔已初始化
     */
    private fun ensurePaint() {
        if (PatchProxy.proxyVoid0Para(this, FlexibleTruncateTextView::class.java, 82700)) {
            return
        }
        if (textPaint == null) {
            textPaint = TextPaint(paint).apply {
                textSize = this@FlexibleTruncateTextView.textSize
                color = currentTextColor
                typeface = this@FlexibleTruncateTextView.typeface
            }
        }
    }

    /**
     * 处理文本截断逻辑
     */
    @TryCatchReviewed
    private fun processTextWithTruncation(text: String) {
        if (PatchProxy.proxyVoid1Para(text, this, FlexibleTruncateTextView::class.java, 82701)) {
            return
        }
        val paint = textPaint ?: return

        try {
            val layout = createStaticLayout(text, paint, availableWidth)

            val totalLines = layout.lineCount
            val displayLines = truncateLine
            log.d(
                "FlexibleTruncateTextView",
                "processTextWithTruncation: text='$text', lineCount=$totalLines, truncateLine=$truncateLine"
            )
            // Example: with truncateLine 2, a text that wraps to 2 lines is shown unchanged, while
            // 3 or more lines go to handleTextTruncation.
            if (totalLines <= displayLines) {
                super.setText(text, BufferType.NORMAL)
                log.d("FlexibleTruncateTextView", "Text fits within truncate line, displaying normally")
            } else if (totalLines > displayLines) {
                val truncatedText = handleTextTruncation(layout, text)
                super.setText(truncatedText, BufferType.NORMAL)
                log.d("FlexibleTruncateTextView", "Text truncated, displaying: '$truncatedText'")
            }
        } catch (e: IllegalArgumentException) {
            log.error("FlexibleTruncateTextView", "Error processing text truncation - illegal argument: ${e.message}", e)
            super.setText(text, BufferType.NORMAL)
        } catch (e: Exception) {
            log.error("FlexibleTruncateTextView", "Error processing text truncation: ${e.message}", e)
            super.setText(text, BufferType.NORMAL)
        }
    }

    private fun createStaticLayout(text: String, paint: TextPaint, width: Int): StaticLayout {
        val patch = PatchProxy.proxy3Para(text, paint, width, this, FlexibleTruncateTextView::class.java, 82702)
        if (patch.isSupported) {
            return patch.result as StaticLayout
        }
        // The layout is only read for its line breaks and never drawn; the breaks are decided by
        // the platform at the given width.
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()
    }

    /**
     * 处理文本截断后的布局
     * @param layout 原始完整布局
     * @param text 原始文本
     * @return 截断后的文本
     */
    @TryCatchReviewed
    private fun handleTextTruncation(layout: StaticLayout, text: String): String {
        val patch = PatchProxy.proxy2Para(layout, text, this, FlexibleTruncateTextView::class.java, 82703)
        if (patch.isSupported) {
            return patch.result as String
        }
        try {
            val lines = mutableListOf<String>()

            val paint = textPaint ?: return text

            val totalLines = layout.lineCount
            val needsEllipsis = totalLines > maxDisplayLines

            log.d(
                "FlexibleTruncateTextView",
                "handleTextTruncation: totalLines=$totalLines, maxDisplayLines=$maxDisplayLines, needsEllipsis=$needsEllipsis"
            )

            // 第1步：添加截断行之前的所有行
            for (i in 0 until (truncateLine - 1)) {
                if (i < layout.lineCount) {
                    val lineText = text.substring(layout.getLineStart(i), layout.getLineEnd(i))
                    // Kept lines are trimmed; their breaks come back from the newline join at the
                    // end.
                    lines.add(lineText.trim())
                }
            }

            // 第2步：处理截断行
            if (truncateLine - 1 < layout.lineCount) {
                val lineIndex = truncateLine - 1
                val lineStart = layout.getLineStart(lineIndex)
                val lineEnd = layout.getLineEnd(lineIndex)
                val rawLineText = text.substring(lineStart, lineEnd)
                val originalLineText = rawLineText.trim()

                if (needsEllipsis) {
                    // 总行数超过最大显示行数，截断行末尾添加省略号
                    val ellipsisWidth = paint.measureText("...")
                    var truncatedLine = originalLineText
                    // Removes one character at a time from the end until the text plus "..." fits
                    // availableWidth. If nothing fits, the line becomes just "...".
                    while (paint.measureText(truncatedLine) > (availableWidth - ellipsisWidth) && truncatedLine.isNotEmpty()) {
                        truncatedLine = truncatedLine.dropLast(1)
                    }
                    lines.add("$truncatedLine...")
                } else {
                    // 总行数未超过最大显示行数，不添加省略号，直接添加原文
                    lines.add(originalLineText)
                }

                // 第3步：处理截断行剩余的内容（后续部分）
                val truncatedLineEnd = lineStart + rawLineText.trimEnd().length
                // The rest begins right after the cut line's visible characters, with its trailing
                // whitespace excluded. If the cut line reaches the end of the text, no further
                // lines are added.
                if (truncatedLineEnd < text.length) {
                    val remainingText = text.substring(truncatedLineEnd)
                    val remainingTextTrimmed = remainingText.trim()

                    // The rest is re-wrapped here by words, not taken from the StaticLayout, so
                    // its breaks can differ from the platform's.
                    val remainingLines = wrapTextToLines(remainingTextTrimmed, paint, availableWidth)

                    // 计算需要添加的后续行数
                    val maxRemainingLines = maxDisplayLines - truncateLine

                    if (needsEllipsis) {
                        // 需要省略号，显示最新的后续行
                        val displayedLines = remainingLines.takeLast(maxRemainingLines)
                        lines.addAll(displayedLines)
                        log.d(
                            "FlexibleTruncateTextView",
                            "With ellipsis: showing latest ${displayedLines.size} lines"
                        )
                    } else {
                        // 不需要省略号，显示最初的后续行
                        val displayedLines = remainingLines.take(maxRemainingLines)
                        lines.addAll(displayedLines)
                        log.d(
                            "FlexibleTruncateTextView",
                            "Without ellipsis: showing ${displayedLines.size} lines"
                        )
                    }
                }
            }

            // Each entry becomes its own visual line through the newline separator.
            val result = lines.joinToString("\n")
            log.d(
                "FlexibleTruncateTextView",
                "handleTextTruncation result: lines=${lines.size}, content='$result'"
            )
            return result

        } catch (e: IndexOutOfBoundsException) {
            log.error(
                "FlexibleTruncateTextView",
                "Error handling text truncation - index out of bounds: ${e.message}",
                e
            )
            // Any failure returns the whole raw text, which the caller then displays.
            return text
        } catch (e: Exception) {
            log.error("FlexibleTruncateTextView", "Error handling text truncation: ${e.message}", e)
            return text
        }
    }

    /**
     * 将文本按照最大宽度拆分为多行
     * @param text 要处理的文本
     * @param paint 文本画笔
     * @param maxWidth 最大宽度
     * @return 拆分后的行列表
     */
    private fun wrapTextToLines(text: String, paint: TextPaint, maxWidth: Int): List<String> {
        val patch = PatchProxy.proxy3Para(text, paint, maxWidth, this, FlexibleTruncateTextView::class.java, 82704)
        if (patch.isSupported) {
            return patch.result as List<String>
        }
        if (text.isEmpty()) {
            return emptyList()
        }

        val allLines = mutableListOf<String>()
        // Splits on single spaces only. Text without spaces counts as one word, and adjacent
        // spaces produce empty words.
        val words = text.split(" ")
        var currentLine = ""

        for (word in words) {
            val testLine = if (currentLine.isEmpty()) word else "$currentLine $word"
            val width = paint.measureText(testLine)

            if (width <= maxWidth) {
                currentLine = testLine
            } else {
                // A word too wide for an empty line becomes a line of its own, holding only the
                // tail that fits.
                if (currentLine.isEmpty()) {
                    val fittedWord = fitWordFromEnd(word, paint, maxWidth)
                    allLines.add(fittedWord)
                    currentLine = ""
                } else {
                    allLines.add(currentLine)
                    // Otherwise the built line is flushed, and the next line starts with the word,
                    // cut to its fitting tail.
                    currentLine = fitWordFromEnd(word, paint, maxWidth)
                }
            }
        }

        if (currentLine.isNotEmpty()) {
            allLines.add(currentLine)
        }

        return allLines
    }

    /**
     * 适配单个词到指定宽度（从末尾截取）
     * @param word 要适配的单词
     * @param paint 文本画笔
     * @param maxWidth 最大宽度
     * @return 适配后的单词
     */
    private fun fitWordFromEnd(word: String, paint: TextPaint, maxWidth: Int): String {
        val patch = PatchProxy.proxy3Para(word, paint, maxWidth, this, FlexibleTruncateTextView::class.java, 82705)
        if (patch.isSupported) {
            return patch.result as String
        }
        if (paint.measureText(word) <= maxWidth) {
            return word
        }

        // Tries suffixes from longest to shortest, so the first fit is the longest. For example,
        // if only 4 characters of "abcdef" fit, "cdef" is returned.
        for (length in word.length downTo 1) {
            val endPart = word.substring(word.length - length)
            if (paint.measureText(endPart) <= maxWidth) {
                log.d("FlexibleTruncateTextView", "fitWordFromEnd: original='$word', fitted='$endPart'")
                return endPart
            }
        }

        // Reached only when even one character is wider than maxWidth; the last character is
        // returned anyway.
        return word.lastOrNull()?.toString() ?: ""
    }

    companion object;
}
