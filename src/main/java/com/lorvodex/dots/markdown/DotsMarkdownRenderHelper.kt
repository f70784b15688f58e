/*
 * Renders markdown strings into styled text by running them through a fixed chain of preprocess,
 * parse and postprocess stages, backed by a lazily built Markwon instance with custom core, image,
 * table, inline-parser and LaTeX plugins. The result is applied to a TextView through Markwon so
 * plugin hooks run, optionally through a caller-supplied setter that is handed over in the mutable
 * field pendingTextSetter. parseElements joins runs of markdown elements around placeholder
 * markers for non-text elements, renders the joined text once, and splits the output back into
 * elements, falling back to rendering each markdown element on its own. A separate table-only
 * Markwon parses GFM tables into column-major cell data.
 */
package com.lorvodex.dots.markdown

import android.text.Spanned
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.element.output.markdown.table.DotsTableCell
import com.lorvodex.dots.element.output.markdown.table.DotsTableColumnItem
import com.lorvodex.dots.element.output.markdown.table.DotsTableColumns
import com.lorvodex.dots.element.output.markdown.table.DotsTableCommonInfo
import com.lorvodex.dots.element.output.markdown.table.DotsTableRow
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.markdown.image.DotsMarkdownImagesPlugin
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.DotsTextPipelineProps
import com.lorvodex.dots.markdown.stage.DotsImageSearchWordsPreprocessStage
import com.lorvodex.dots.markdown.stage.DotsLatexPreprocessStage
import com.lorvodex.dots.markdown.stage.DotsMarkdownCompatibilityPreprocessStage
import com.lorvodex.dots.markdown.stage.DotsMarkdownImagePreprocessStage
import com.lorvodex.dots.markdown.stage.DotsMarkdownParseStage
import com.lorvodex.dots.markdown.stage.DotsUnderlineParseStage
import com.lorvodex.dots.markdown.stage.anchor.DotsAnchorPostProcessStage
import com.lorvodex.dots.markdown.stage.anchor.DotsAnchorPreprocessStage
import com.lorvodex.dots.markdown.stage.lineheight.DotsLineHeightFixStage
import com.lorvodex.dots.markdown.stage.quote.DotsQuoteIconSpan
import com.lorvodex.dots.markdown.stage.quote.DotsQuotePostProcessStage
import com.lorvodex.dots.markdown.stage.quote.DotsQuotePreprocessStage
import com.lorvodex.dots.markdown.stage.recommend.DotsRecommendPostProcessStage
import com.lorvodex.dots.markdown.stage.recommend.DotsRecommendPreprocessStage
import com.lorvodex.dots.markdown.stage.recommend.DotsRecommendStyleSpan
import com.lorvodex.dots.markdown.stage.underline.DotsMagnifyPostProcessStage
import com.lorvodex.dots.markdown.stage.underline.DotsUnderlinePostProcessStage
import com.lorvodex.dots.markdown.stage.underline.DotsUnderlinePreprocessStage
import com.lorvodex.dots.markdown.table.DotsMarkdownTablePlugin
import com.lorvodex.entities.diandian.AgentConfig
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.ColorSet
import com.lorvodex.rich_text.latex.LatexPlugin
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import io.noties.markwon.Markwon
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.ext.gfm.tables.TableCell
import org.commonmark.ext.gfm.tables.TableRow
import org.commonmark.node.HardLineBreak
import org.commonmark.node.HtmlInline
import org.commonmark.node.Node
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text

internal object DotsMarkdownRenderHelper {
    /**
     * setText(textView, text, textSetter) 时临时保存的文本设置回调，由 textSetter 使用一次后清空。
     */
    private var pendingTextSetter: ((TextView, CharSequence) -> Unit)? = null

    /**
     * 自定义 TextSetter：存在 pendingTextSetter 时使用它设置文本并清空，否则直接调用 textView 的 setText；
     * runnable 是 setText 之后的回调函数，设置文本后需要执行。
     */
    private val textSetter = Markwon.TextSetter { textView, spanned, bufferType, runnable ->
        if (pendingTextSetter != null) {
            // Only the rendered text reaches the caller's setter; Markwon's bufferType is used
            // only in the other branch.
            pendingTextSetter!!.invoke(textView, spanned)
            // Cleared right after use, so a later setParsedMarkdown from the one-argument setText
            // falls back to textView.setText.
            pendingTextSetter = null
        } else {
            textView.setText(spanned, bufferType)
        }
        // Runs on both branches, because Markwon passes the work that must follow text setting,
        // such as plugins' afterSetText handling, through this runnable.
        runnable.run()
    }

    /**
     * Read once and cached for the object's lifetime; it feeds both DotsLatexPreprocessStage and
     * the LaTeX plugin's scrollable flag.
     */
    private val enableLatexNewProtocolLazy = lazy { RebekaDotsConfigCenter.isMarkdownLatexNewProtocolEnabled() }

    /**
     * Captured once when the object is created; renderMarkdown compares against it by identity, so
     * only this exact instance reuses defaultMarkwon.
     */
    private val defaultConfig = DotsTypesetting.configs.agentConfig

    private val pipelineLazy = lazy {
        // Stages are added as preprocessing on the raw String, then parsing, then postprocessing
        // on the result; the pipeline getter below declares the output type CharSequence.
        DotsTextPipeline.builder<String>()
            // Pre-process stages
            .addStage(DotsMarkdownCompatibilityPreprocessStage())
            .addStage(DotsQuotePreprocessStage())                 // 引用
            .addStage(DotsUnderlinePreprocessStage())             // 下划线
            .addStage(DotsRecommendPreprocessStage())
            .addStage(DotsAnchorPreprocessStage())
            .addStage(DotsImageSearchWordsPreprocessStage())
            .addStage(DotsMarkdownImagePreprocessStage())         // 图片
            // Parse stages
            .addStage(DotsUnderlineParseStage(convertUnderline = true))
            .addStage(DotsLatexPreprocessStage(enableLatexNewProtocol))
            .addStage(DotsMarkdownParseStage())
            // Post-process stages
            .addStage(DotsUnderlinePostProcessStage())            // 下划线
            .addStage(DotsRecommendPostProcessStage())
            .addStage(DotsAnchorPostProcessStage())
            .addStage(DotsMagnifyPostProcessStage())              // 放大
            .addStage(DotsQuotePostProcessStage())                // 引用
            .addStage(DotsLineHeightFixStage())
            .build()
    }

    /**
     * Quote icon spans get a reference to this view, and recommend spans get sized to it, before
     * the spanned text goes through defaultMarkwon.
     */
    fun setText(textView: TextView, text: CharSequence) {
        if (text is Spanned) {
            val quoteSpans = text.getSpans(0, text.length, DotsQuoteIconSpan::class.java)
            quoteSpans.forEach { span -> span.setTextView(textView) }

            // DotsRecommendStyleSpan 需要 TextView 的实际可用宽度
            // 使用 OneShotPreDrawListener 确保在布局完成后再设置宽度（此时 textView.width 已经是实际值）
            val recommendSpans = text.getSpans(0, text.length, DotsRecommendStyleSpan::class.java)
            // The reset to 0 runs before layout; the real width is applied later, in the pre-draw
            // callback.
            if (recommendSpans.isNotEmpty()) {
                // 先将 fixedWidth 重置为 0
                recommendSpans.forEach { it.setFixedWidth(0) }
                // Runs once, just before the next draw, when textView.width holds the laid-out
                // value.
                OneShotPreDrawListener.add(textView, Runnable {
                    val paddingStart = textView.paddingStart
                    val paddingEnd = textView.paddingEnd
                    // For example, width 1080 with padding 32 on each side gives 1016 for every
                    // recommend span.
                    val availableWidth = textView.width - paddingStart - paddingEnd
                    // If the view has no usable width yet, the spans keep the fixed width of 0 set
                    // above.
                    if (availableWidth > 0) {
                        recommendSpans.forEach { it.setFixedWidth(availableWidth) }
                    }
                })
            }

            // With pendingTextSetter null, textSetter ends up calling textView.setText with
            // Markwon's buffer type and then runs Markwon's follow-up work.
            defaultMarkwon.setParsedMarkdown(textView, text)
        } else {
            // Plain text skips span handling and Markwon entirely.
            textView.setText(text)
        }
    }

    /**
     * Matches the one-argument overload, except that the final text assignment is done by the
     * caller's setter for both spanned and plain text.
     */
    fun setText(textView: TextView, text: CharSequence, textSetter: (TextView, CharSequence) -> Unit) {
        if (text is Spanned) {
            val quoteSpans = text.getSpans(0, text.length, DotsQuoteIconSpan::class.java)
            quoteSpans.forEach { span -> span.setTextView(textView) }

            val recommendSpans = text.getSpans(0, text.length, DotsRecommendStyleSpan::class.java)
            if (recommendSpans.isNotEmpty()) {
                recommendSpans.forEach { it.setFixedWidth(0) }
                OneShotPreDrawListener.add(textView, Runnable {
                    val paddingStart = textView.paddingStart
                    val paddingEnd = textView.paddingEnd
                    val availableWidth = textView.width - paddingStart - paddingEnd
                    if (availableWidth > 0) {
                        recommendSpans.forEach { it.setFixedWidth(availableWidth) }
                    }
                })
            }

            // Must be set immediately before setParsedMarkdown so that textSetter picks it up
            // during this call; textSetter clears it after use.
            pendingTextSetter = textSetter
            defaultMarkwon.setParsedMarkdown(textView, text)
        } else {
            // Plain text goes straight to the caller's setter; pendingTextSetter is left
            // untouched.
            textSetter.invoke(textView, text)
        }
    }

    private val enableLatexNewProtocol: Boolean get() = enableLatexNewProtocolLazy.value

    private val pipeline: DotsTextPipeline<String, CharSequence> get() = pipelineLazy.value

    /**
     * Has only the standard TablePlugin and is used only to parse table text into nodes in
     * parseTableInfo, never to render.
     */
    private val tableMarkwonLazy = lazy {
        Markwon.builder(XYUtilsCenter.getApp().applicationContext)
            .usePlugin(TablePlugin.create(XYUtilsCenter.getApp().applicationContext))
            .build()
    }

    // Internal Markwon for table parsing
    private val tableMarkwon: Markwon get() = tableMarkwonLazy.value

    private val defaultMarkwonLazy = lazy {
        createMarkwon(defaultConfig)
    }

    private val defaultMarkwon: Markwon get() = defaultMarkwonLazy.value

    /**
     * Builds without Markwon's default core, so DotsMarkdownCorePlugin with the given config
     * provides core handling; each call returns a new instance.
     */
    private fun createMarkwon(config: AgentConfig): Markwon {
        return Markwon.builderNoCore(XYUtilsCenter.getApp().applicationContext)
            // Core functionality
            .usePlugin(DotsMarkdownCorePlugin(config))

            .usePlugin(DotsMarkdownImagesPlugin.create())
            // Table support
            .usePlugin(DotsMarkdownTablePlugin())

            .usePlugin(MarkwonInlineParserPlugin.create())

            // LaTeX support
            .usePlugin(
                LatexPlugin.create(
                    LatexConfiguration.Builder()
                        .setEnabled(false)
                        .setCacheResult(false)
                        .setAsyncRender(false)
                        .setRenderer(DotsLatexRenderer())
                        .setColorSet(
                            ColorSet.fromResources(
                                R.color.dots_latex_foreground_color,
                                R.color.dots_latex_foreground_color_night
                            )
                        )
                        .setFitCanvas(true)
                        .setScrollable(enableLatexNewProtocol)
                        .build()
                )
            )
            .textSetter(textSetter)
            .build()
    }

    fun renderMarkdown(
        text: String,
        baseDeeplink: DotsBaseDeeplink? = null,
        enableFullParse: Boolean = true,
        extraInfo: Map<String, Any>? = null,
        typesettingConfig: AgentConfig
    ): CharSequence {
        // A config that is equal to defaultConfig but a different object still builds a fresh
        // Markwon on every call.
        val markwon = if (typesettingConfig === defaultConfig) defaultMarkwon else createMarkwon(typesettingConfig)
        // The full-parse flag is always stored; baseDeeplink and extraInfo are stored only when
        // non-null.
        val process = DotsTextPipeline.Context(markwon, typesettingConfig).apply {
            put(DotsTextPipelineProps.fullParseProp, enableFullParse)
            baseDeeplink?.let {
                put(DotsTextPipelineProps.baseDeeplinkProp, it)
            }
            extraInfo?.let {
                put(DotsTextPipelineProps.extraInfoProp, it)
            }
        }
        return pipeline.process(process, text)
    }

    fun renderMarkdownWithDefaultConfig(
        text: String,
        baseDeeplink: DotsBaseDeeplink? = null,
        enableFullParse: Boolean = true,
        extraInfo: Map<String, Any>? = null
    ): CharSequence {
        // Always uses the shared defaultConfig instance, so the cached defaultMarkwon is reused.
        return renderMarkdown(text, baseDeeplink, enableFullParse, extraInfo, defaultConfig)
    }

    /**
     * Records the original order of items: a non-markdown element, or a run of consecutive
     * markdown elements, matching the order of text and placeholders in the combined string.
     */
    sealed class ElementParseSlot {
        data class Element(val element: DotsElement) : ElementParseSlot()
        data class MarkdownRun(val elements: List<DotsMarkdownElement>) : ElementParseSlot()
    }

    /**
     * 将elements拼接成markdown文本，并解析返回
     * @param elements 待解析的DotsElement列表
     * @return 解析后的DotsElement列表，包括文本和非文本
     */
    fun parseElements(elements: List<DotsElement>, baseDeeplink: DotsBaseDeeplink?): List<DotsElement> {
        // parsed is returned only if every slot lines up with the placeholders in the rendered
        // text.
        val parsed = mutableListOf<DotsElement>()
        val combined = StringBuilder()
        val slots = mutableListOf<ElementParseSlot>()
        val markdownRun = mutableListOf<DotsMarkdownElement>()
        for (elem in elements) {
            if (elem is DotsMarkdownElement) {
                markdownRun += elem
                combined.append(elem.rawText)
            } else {
                // Flushing first puts the preceding markdown run's slot ahead of this element's
                // slot.
                flushMarkdownRun(markdownRun, slots)
                // Counts trailing spaces at the end of the combined text.
                var count = 0
                for (i in combined.indices.reversed()) {
                    if (combined[i] == ' ') {
                        count++
                    } else {
                        break
                    }
                }
                if (count > 0) {
                    // For example, "abc  " becomes "abc\n\n  ", so the two spaces end up in front
                    // of the placeholder instead of at the end of the markdown line.
                    combined.insert(combined.length - count, "\n\n")
                } else {
                    combined.append("\n\n")
                }
                // Each placeholder sits between blank lines; the split below relies on this
                // literal marker appearing in the rendered output.
                combined.append("<element_placeholder>")
                combined.append("\n\n")
                slots += ElementParseSlot.Element(elem)
            }
        }
        // Flushes the trailing markdown run that no element followed.
        flushMarkdownRun(markdownRun, slots)
        // The whole joined document is rendered once with the default config and the given
        // deeplink.
        val renderedText = renderMarkdownWithDefaultConfig(combined.toString(), baseDeeplink)

        var remaining = renderedText
        var isAlignedWithSlots = true
        // Slots consume remaining from the front in order; each slot expects its text or
        // placeholder at the start.
        for (slot in slots) {
            when (slot) {
                is ElementParseSlot.MarkdownRun -> {
                    val index = remaining.indexOf("<element_placeholder>")
                    // No placeholder is left, so all remaining text belongs to this run; any later
                    // Element slot will then find no placeholder and mark misalignment.
                    if (index == -1) {
                        appendMarkdownRun(parsed, baseDeeplink, slot.elements, remaining)
                        remaining = ""
                        continue
                    }
                    appendMarkdownRun(parsed, baseDeeplink, slot.elements, remaining.subSequence(0, index))
                    // The placeholder is kept in remaining so that the following Element slot
                    // finds it after only newlines.
                    remaining = remaining.subSequence(index, remaining.length)
                }
                is ElementParseSlot.Element -> {
                    val index = remaining.indexOf("<element_placeholder>")
                    // Anything other than newlines before the placeholder means rendered text
                    // cannot be matched to slots.
                    if (index == -1 || remaining.subSequence(0, index).toString().trim('\n').isNotBlank()) {
                        isAlignedWithSlots = false
                        break
                    }
                    parsed += slot.element
                    remaining = remaining.subSequence(index + "<element_placeholder>".length, remaining.length)
                }
            }
        }
        // On fallback, the original list is returned and each markdown element is rendered
        // separately, overwriting any parsedText that appendMarkdownRun has already set on
        // single-element runs.
        if (remaining.isNotBlank() || !isAlignedWithSlots) {
            // 如果未能精确地通过<element_placeholder>切割输入的elements还原出非文本elements和文本富文本，兜底通过将文本单独渲染
            elements.forEach { el ->
                if (el is DotsMarkdownElement) {
                    el.parsedText = renderMarkdownWithDefaultConfig(el.rawText, baseDeeplink)
                }
            }
            return elements
        }

        return parsed
    }

    private fun flushMarkdownRun(
        markdownRun: MutableList<DotsMarkdownElement>,
        slots: MutableList<ElementParseSlot>
    ) {
        // An empty run adds no slot, so adjacent elements produce no empty run slots.
        if (markdownRun.isEmpty()) return
        // Copied before clearing, because the same mutable list is reused for the next run.
        slots += ElementParseSlot.MarkdownRun(markdownRun.toList())
        markdownRun.clear()
    }

    private fun appendMarkdownRun(
        parsed: MutableList<DotsElement>,
        baseDeeplink: DotsBaseDeeplink?,
        markdownRun: List<DotsMarkdownElement>,
        text: CharSequence
    ) {
        // Strips the blank-line separators added around placeholders.
        val parsedText = text.trim('\n')
        // A single-element run reuses the original element object instead of creating a merged
        // one.
        if (markdownRun.size == 1) {
            markdownRun.first().also {
                it.parsedText = parsedText
                parsed += it
            }
            return
        }

        // Joined without a separator, exactly as the raw texts were appended to combined.
        val mergedRawText = markdownRun.joinToString(separator = "") { it.rawText }
        val mergedElement = DotsMarkdownElement(
            rawText = mergedRawText,
            baseDeeplink = markdownRun.firstNotNullOfOrNull { it.baseDeeplink } ?: baseDeeplink
        ).also { merged ->
            merged.inheritStateFrom(markdownRun.first())
            // State comes from the first element of the run, but the finalized flag comes from the
            // last one.
            merged.isFinalized = markdownRun.last().isFinalized
            merged.parsedText = parsedText
        }
        parsed += mergedElement
    }

    /**
     * 解析markdown模板字符串，返回解析结果。
     *
     * @param text 表格字符串，markdown格式
     * @return 解析结果
     */

    fun parseTableInfo(text: String): DotsTableCommonInfo {
        // 提取表格字符串中的内容，存入DotsTableRow列表中
        val markwonRoot = tableMarkwon.parse(text)
        // Only the first table found is used; if there is no table, the result is empty.
        val tableBlock = findTableBlock(markwonRoot)

        if (tableBlock == null) {
            return DotsTableCommonInfo(emptyList())
        }

        // Each child section of the table block, such as head and body, adds its rows in document
        // order.
        val rows = buildList {
            var currentSection: Node? = tableBlock.firstChild
            while (currentSection != null) {
                addAll(parseTableRows(currentSection))
                currentSection = currentSection.next
            }
        }
        if (rows.isEmpty()) {
            return DotsTableCommonInfo(emptyList())
        }
        return buildTableInfo(rows)
    }

    /**
     * Drops blank lines and removes any indentation before a table row's leading pipe so Markdown treats it as a table.
     */
    fun removeTableIndentation(text: String): String {
        // For example, "   | a | b |" becomes "| a | b |", while a line that does not start with a
        // pipe after trimming keeps its original indentation.
        return text.lineSequence()
            .filter { it.isNotBlank() }
            .map { line ->
                val trimmed = line.trim()
                if (trimmed.startsWith("|")) trimmed else line
            }
            .joinToString(separator = "\n")
    }

    private fun findTableBlock(node: Node?): TableBlock? {
        if (node == null) return null
        if (node is TableBlock) return node
        // Depth-first search in the order firstChild, next, lastChild. The first TableBlock reached wins, and later
        // tables are ignored.
        findTableBlock(node.firstChild)?.let { return it }
        findTableBlock(node.next)?.let { return it }
        findTableBlock(node.lastChild)?.let { return it }
        return null
    }

    private fun parseTableRows(node: Node): List<DotsTableRow> {
        val rows = mutableListOf<DotsTableRow>()
        // A section whose first child is not a TableRow contributes no rows.
        var rowNode: TableRow? = node.firstChild as? TableRow ?: return emptyList()
        while (rowNode != null) {
            val cells = mutableListOf<DotsTableCell>()
            // Cell collection stops at the first child that is not a TableCell.
            var cellNode = rowNode.firstChild as? TableCell
            while (cellNode != null) {
                val rawText = extractText(cellNode)
                // A cell without alignment is treated as left-aligned.
                val alignment = cellNode.alignment ?: TableCell.Alignment.LEFT

                cells.add(DotsTableCell(rawText, alignment))
                cellNode = cellNode.next as? TableCell
            }

            rows.add(DotsTableRow(cells))
            rowNode = rowNode.next as? TableRow
        }
        return rows
    }

    /**
     * Recursively appends a node's own text and then its children's text; for example, "a<br>b"
     * becomes "a b", and other node types add only their children's text.
     */
    private fun extractText(node: Node): String {
        val builder = StringBuilder()
        when (node) {
            is Text -> builder.append(node.literal)
            is HtmlInline -> if (node.literal.equals("<br>", ignoreCase = true)) {
                builder.append(" ")
            } else {
                builder.append(node.literal)
            }
            is SoftLineBreak, is HardLineBreak -> builder.append(" ")
        }
        var child = node.firstChild
        while (child != null) {
            builder.append(extractText(child))
            child = child.next
        }
        return builder.toString()
    }

    private fun buildTableInfo(rows: List<DotsTableRow>): DotsTableCommonInfo {
        if (rows.isEmpty()) {
            return DotsTableCommonInfo(emptyList())
        }

        // The widest row sets the column count; for rows with 3 and 2 cells, there are 3 columns,
        // and the shorter row gets an empty "left" item in column 2.
        val columnCount = rows.maxOf { it.cells.size }
        val columns = mutableListOf<DotsTableColumns>()

        repeat(columnCount) {
            columns.add(DotsTableColumns(arrayListOf()))
        }

        // Transposes the row-major cells into column lists, each list ordered by row index.
        rows.forEachIndexed { rowIndex, row ->
            repeat(columnCount) { columnIndex ->
                val cell = row.cells.getOrNull(columnIndex)

                val columnItem = DotsTableColumnItem(
                    content = cell?.content ?: "",
                    rowIndex = rowIndex,
                    columnIndex = columnIndex,
                    alignment = when (cell?.alignment) {
                        TableCell.Alignment.CENTER -> "center"
                        TableCell.Alignment.RIGHT -> "right"
                        else -> "left"
                    }
                )
                columns[columnIndex].columnList.add(columnItem)
            }
        }

        return DotsTableCommonInfo(columns)
    }
}
