/*
 * Renders a growing Markdown string step by step. setText or appendText stores the raw text in a
 * buffer and, if no loop is running, launches a coroutine. Each pass takes a longer prefix,
 * removes cite tags and HTML, renders it, and hands the Spanned to onTextChanged on the main
 * thread, then waits delayMillis. typedLength tracks how far the prefix has reached, shownText
 * holds the last prefix actually delivered, and the typing flag keeps only one loop alive. When
 * the prefix reaches the buffer's end, onComplete runs on the main thread.
 */
package com.qualenex.diandian.viewholder.render

import android.text.SpannableString
import android.text.Spanned
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.lorvodex.xhs.log.XHSLog
import io.noties.markwon.Markwon
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * 通用 Markdown 打字机效果。
 *
 * 调用 [setText] 或 [appendText] 更新文本，内部后台逐步将文本渲染成 [Spanned] 并回调 [onTextChanged]。
 * 每次前进 [batchSize] 个字符，接近流式输出的观感。
 *
 * @param linkAware 是否处理 Markdown 链接（启用后打字时避免在链接 URL 中间断截）
 */
class MarkdownTypewriter(
    private val delayMillis: Long = 15,
    private val batchSize: Int = 1,
    private val linkAware: Boolean = false,
    private val onTextChanged: (SpannableString, String?, String?, Int?, Boolean, Boolean, String?) -> Unit,
    private val onComplete: () -> Unit
) {
    /**
     * 当前是否仍在流式输出。
     * 非流式且 [linkAware] 时，去掉文本末尾未完成的 Markdown 链接。
     */
    var streaming: Boolean = false

    /** 当前是否处于未闭合的 <mark> 高亮域（跨 chunk 状态） */
    private var highlightOpen = false

    /**
     * Raw text as received. The loop re-reads its length on every pass, so text appended while
     * typing is picked up without a restart.
     */
    private val fullText = StringBuilder()
    /**
     * Only a false-to-true compareAndSet starts a loop, and the loop exits once this is cleared.
     */
    private val typing = AtomicBoolean(false)
    private var typingJob: Job? = null
    /**
     * End index of the prefix already handed to rendering. It restarts from shownText.length, not
     * from zero.
     */
    private var typedLength = 0

    /** 上一次成功渲染并输出的文本 */
    private var shownText: String = ""

    private val markwon: Markwon = MarkdownConfig.markwon
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    var messageId: String? = null
    var senderName: String? = null
    var messageIndex: Int? = null

    var pendingText: String? = null

    /**
     * 设置完整文本（覆盖）。
     * @param newText 完整原始文本
     * @return 文本是否发生变化
     */
    fun setText(newText: String): Boolean {
        val current = fullText.toString()
        if (current == newText) return false

        // If the new text only extends the current text, the running loop simply continues.
        // Otherwise the loop is cancelled. shownText survives only if it is still a prefix of the
        // new text. Example: current "abc", new "abd", shownText "ab": the loop restarts at index
        // 2.
        if (!newText.startsWith(current)) {
            typingJob?.cancel()
            typingJob = null
            typing.set(false)
            if (!newText.startsWith(shownText)) shownText = ""
        }

        fullText.clear()
        fullText.append(newText)

        // Makes a new scope if this one is no longer active, so launch can start work again.
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.Default)
        }

        if (typing.compareAndSet(false, true)) {
            restartTyping()
        }
        return true
    }

    /** 追加文本 */
    fun appendText(newText: String) {
        XHSLog.infoAppLog("dian-MarkdownTypewriter", "appendText: $newText")
        fullText.append(newText)
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.Default)
        }
        if (typing.compareAndSet(false, true)) {
            restartTyping()
        }
    }

    private fun restartTyping() {
        // 从最后一条保留的文本末尾继续打字
        typedLength = shownText.length
        typeNextBatch()
    }

    /** 停止并清空 */
    fun stopAndClear() {
        typing.set(false)
        fullText.clear()
        typedLength = 0
        shownText = ""
        typingJob?.cancel()
        typingJob = null
    }

    private fun typeNextBatch() {
        // With nothing left to type, the flag is cleared so the next setText or appendText can
        // start a loop.
        if (typedLength >= fullText.length) {
            typing.set(false)
            return
        }

        typingJob = scope.launch {
            try {
                while (typedLength < fullText.length && typing.get()) {
                    val visibleEnd = computeVisibleEnd()
                    val nextText = fullText.substring(0, visibleEnd)

                    // 在后台线程渲染全文
                    val spanned = withContext(Dispatchers.Default) {
                        // Cite tags are taken out before Markdown rendering and turned back into
                        // badge spans afterwards, using the source map for messageId.
                        val contentText =  CiteTagParser.stripOpeningCiteTags(nextText)
                        val hasTags = CiteTagParser.containsCiteTag(contentText)
                        val (cleanText, tags) = if (hasTags) {
                            CiteTagParser.extractAndReplace(contentText)
                        } else {
                            Pair(contentText, emptyList())
                        }
                        val processedText = processHighlight(cleanText)
                        var renderedText = with(ChatParseUtils) { processedText.renderMarkdown() }
                        if (hasTags && tags.isNotEmpty()) {
                            val sourceMap = messageId?.let { CiteTagParser.getSourceMap(it) } ?: emptyMap()
                            renderedText = CiteTagParser.restoreBadgeSpans(
                                sequence = renderedText,
                                citeInfos = tags,
                                sourceMap = sourceMap,
                                msgId = messageId ?: "",
                                citeType = "rich_text"
                            )
                        }
                        renderedText
                    }

                    // A result rendered after stop or cancel is dropped, so a stale prefix never
                    // reaches the callback.
                    if (!typing.get() || !isActive) return@launch

                    val result = SpannableString(spanned)

                    // 在主线程更新 UI
                    withContext(Dispatchers.Main) {
                        // An empty render, such as a prefix that is only a tag, advances
                        // typedLength without a callback and leaves shownText unchanged.
                        if (result.isNotEmpty()) {
                            onTextChanged(result, messageId, senderName, messageIndex, streaming, highlightOpen,pendingText)
                            shownText = nextText
                        }
                    }

                    typedLength = visibleEnd
                    delay(delayMillis)
                }

                // 打字完成
                if (typedLength >= fullText.length && isActive && typing.get()) {
                    typing.set(false)
                    withContext(Dispatchers.Main) {
                        highlightOpen = false
                        onComplete()
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine ends normally. Any other error stops
                // typing and is only logged.
                throw e
            } catch (e: Exception) {
                typing.set(false)
                XHSLog.infoAppLog("dian-MarkdownTypewriter", "typing error: $e")
            }
        }
    }

    /**
     * 计算每帧结束位置。
     *
     * linkAware = true 时，避免在 Markdown 链接 `[text](url)` 中间断截：
     * - 若当前位置就是完整链接的开头，向后扩展到链接结束为止（整体显示）
     * - 若批次内出现 `[xxx](` 且全文中该链接已完整，向后扩展到链接结束为止
     */
    private fun computeVisibleEnd(): Int {
        // Example: typedLength 10, batchSize 1, length 50 gives 11.
        val naive = min(typedLength + batchSize, fullText.length)
        if (!linkAware) return naive

        // 1. 如果当前位置就在链接开头 `[...](...)`，吃到 `)` 为止（整体闪现）
        val ahead = fullText.substring(typedLength)
        // If the untyped text starts with a complete link, the step jumps past its ")". Example:
        // ahead "[a](b) x" has range.last 5, so the end is typedLength + 6.
        leadingLinkPattern.find(ahead)?.let { m ->
            return typedLength + m.range.last + 1
        }

        // 2. 批次末尾出现未完成的链接开头，从全文中查找完整链接
        val visibleWindow = fullText.substring(0, naive)
        // A link opening that ends inside the window is extended to its full end when the buffer
        // already holds the ")". If it does not, naive is returned, and stripHtml removes the
        // partial link once streaming is false.
        val partial = partialLinkPattern.find(visibleWindow)
        if (partial != null) {
            val linkStart = partial.range.first
            // 从链接起点查找完整链接是否存在
            val linkStartInFull = linkStart
            val aheadFromLink = fullText.substring(linkStartInFull)
            val complete = leadingLinkPattern.find(aheadFromLink)
            if (complete != null) {
                return linkStartInFull + complete.range.last + 1
            }
        }

        return naive
    }

    /**
     * 处理高亮 <mark> 标签，支持打字过程中的跨 chunk 状态。
     *
     * 规则：
     * 1. 只处理「最后一个」<mark> 标签，只保留其后的内容
     * 2. 若高亮域未闭合 → highlightOpen = true
     * 3. 若已闭合 → highlightOpen = false，只保留 </mark> 之后的内容
     * 4. 结果再经 [stripHtml] 去除 HTML 标签
     */
    private fun processHighlight(text: String): String {
        if (text.isEmpty()) return ""

        // 找到最后一个 <mark> 标签的位置
        var markIdx = -1
        // Finds the last "<mark>". The value 6 is its length.
        var searchFrom = 0
        while (true) {
            val idx = text.indexOf("<mark>", startIndex = searchFrom)
            if (idx == -1) break
            markIdx = idx
            searchFrom = idx + 6
        }

        // With no <mark>, highlightOpen is cleared and the whole text is kept.
        if (markIdx == -1) {
            highlightOpen = false
            return stripHtml(text)
        }

        val afterMark = text.substring(markIdx + 6)  // 跳过 <mark>

        // 在最后 <mark> 之后找 </mark>
        val closeIdx = afterMark.indexOf("</mark>")
        // Everything before the last <mark> is discarded. The value 7 is the length of "</mark>".
        // Example: "x<mark>hi</mark>yz" gives markIdx 1, afterMark "hi</mark>yz", closeIdx 2, so
        // open is false and processed is "yz".
        val (open, processed) = if (closeIdx == -1) {
            // 未闭合 → 高亮域继续
            Pair(true, afterMark)
        } else {
            // 已闭合 → 高亮域结束
            Pair(false, afterMark.substring(closeIdx + 7))
        }

        // Stored so onTextChanged receives whether the highlight is still open.
        highlightOpen = open
          XHSLog.infoAppLog("dian-MarkdownTypewriter", "高亮文本：$highlightOpen --》 $processed")
        // Example: "a<b>c</b><i" becomes "ac": whole tags are removed first, then the unfinished
        // "<i" at the end.
        val result =stripHtml(processed)
        return result
    }

    /**
     * 去除文本中的 HTML 标签（包括末尾未闭合的标签），避免打字机效果时 Markwon 显示乱码。
     */
    private fun stripHtml(text: String): String {
        // 去掉完整标签，以及末尾正在输出中的 <... 和 </...
        val cleaned = text
            .replace(Regex("<[^>]*>"), "")   // 去掉完整的 <...>
            .replace(Regex("<[^>]*$"), "")   // 去掉末尾未闭合的 <...
            .replace(Regex("</[^>]*$"), "")  // 去掉末尾未闭合的 </...
        // 非流式时去掉末尾未完成的 Markdown 链接 `[text](url`
        val withoutUrl = if (linkAware && !streaming) {
            // When not streaming, a trailing "[text](url" that lacks ")" is removed.
            partialLinkPattern.replace(cleaned, "")
        } else {
            cleaned
        }
        return withoutUrl.trim()
    }

    /**
     * Like stopAndClear, this cancels typingJob, so the old loop cannot resume when typing is
     * set again.
     */
    fun reset() {
        // Clears the same state as stopAndClear.
        typing.set(false)
        typingJob?.cancel()
        typingJob = null
        fullText.clear()
        typedLength = 0
        shownText = ""
    }

    /**
     * In both patterns, the link text excludes brackets and newlines, and the URL excludes
     * parentheses and newlines. leadingLinkPattern must match at the start of its input.
     * partialLinkPattern must reach the end of its input.
     */
    companion object {
        /** 开头是完整 Markdown 链接 `[...](...)` */
        private val leadingLinkPattern = Regex("""^\[[^\[\]\n]*]\([^()\n]*\)""")
        /** 结尾是未完成的 Markdown 链接 `[...](...` （缺 `)`） */
        private val partialLinkPattern = Regex("""\[[^\[\]\n]*]\([^()\n]*$""")
    }
}
