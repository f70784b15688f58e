/*
 * Turns answer text containing cite tags into Android spannable text in which each cited passage
 * is followed by one object-replacement character carrying a centered arrow icon and a clickable
 * badge span. There are two routes: parse builds the spannable directly, while extractAndReplace
 * swaps tags for {{CITE_N}} placeholders so the plain text can be processed elsewhere, and
 * restoreBadgeSpans later turns those placeholders back into badges. Source maps are cached per
 * message id in a shared map. Tapping a badge opens one note or a list sheet. Helpers also count
 * unresolved citations for reporting and trim an unclosed trailing opening tag.
 */
package com.qualenex.diandian.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.common.config.CommonConfig
import com.qualenex.common.tracker.ChatIdProvider
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.CollectDetailActivity
import com.qualenex.diandian.dialog.CiteNoteListBottomSheet
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.viewholder.textspan.CenteredImageSpan
import com.qualenex.diandian.viewholder.textspan.CiteBadgeSpan
import com.lorvodex.utils.XYUtilsCenter

/**
 * 引用标签解析器
 *
 * 解析格式: <cite id="sourceId">文本</cite>
 * 输出: 文本 + <CiteBadge /> 组件
 */
object CiteTagParser {

    /**
     * Group 1 is the raw id list and group 2 the cited text. The lazy [\s\S]*? lets cited text
     * span newlines and ends at the first closing tag. Ids cannot contain a double quote.
     */
    private val citeTagRegex = Regex("""<cite id="([^"]+)">([\s\S]*?)</cite>""")
    /** 空标签：匹配 <cite/> */
    private val emptyCiteRegex = Regex("""<cite/>""")

    /**
     * The ids are already split on commas and trimmed. placeholderIndex is the N written into the
     * {{CITE_N}} placeholder for this tag.
     */
    data class CiteInfo(
        val ids: List<String>,
        val citedText: String,
        val placeholderIndex: Int
    )

    /**
     * Computed once from the system display metrics rather than from a given Context, so 14dp at
     * density 3.0 gives 42 px.
     */
    private val iconSizePx: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 14f,
        Resources.getSystem().displayMetrics
    ).toInt()

    /**
     * Returns a drawable with square bounds, or null when the resource can't be loaded. In that
     * case callers still keep the placeholder character but give it no icon.
     */
    private fun getCiteIcon(context: Context): Drawable? {
        val drawable = ContextCompat.getDrawable(context, R.drawable.diandian_right_top_arrow) ?: return null
        drawable.setBounds(0, 0, iconSizePx, iconSizePx)
        return drawable
    }

    /**
     * 为缺少图标的 \uFFFC 占位符补上引用图标 ImageSpan（幂等操作）
     */
    fun ensureCiteIcons(spannable: Spannable, context: Context) {
        var searchFrom = 0
        while (true) {
            val idx = spannable.toString().indexOf("\uFFFC", searchFrom)
            if (idx < 0) break
            // Advancing before the continue below means a failed icon load cannot loop forever on
            // the same index.
            searchFrom = idx + 1
            val existingSpans = spannable.getSpans(idx, idx + 1, CenteredImageSpan::class.java)
            if (existingSpans.isEmpty()) {
                val icon = getCiteIcon(context) ?: continue
                spannable.setSpan(
                    CenteredImageSpan(context, icon),
                    idx, idx + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * 解析包含 <cite> 标签的 markdown 文本
     *
     * @param text 原始 markdown 文本
     * @param sourceMap 引用 ID → MessageSource 的映射
     * @param context Context（用于加载图标 Drawable，为 null 时跳过图标）
     * @return 处理后的 SpannableStringBuilder（文本 + 引用标记）
     */
    fun parse(
        text: String,
        sourceMap: Map<String, MessageSource>,
        context: Context? = null,
        msgId: String = "",
        citeType: String = "text"
    ): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        var lastEnd = 0

        citeTagRegex.findAll(text).forEach { matchResult ->
            // 追加标签前的普通文本
            spannable.append(text, lastEnd, matchResult.range.first)

            val idContent = matchResult.groupValues[1]
            val citedText = matchResult.groupValues[2]
            // Empty segments such as in "1,,2" stay as "" and simply miss the map.
            val ids = idContent.split(",").map { it.trim() }

            // 追加引用的文本内容
            spannable.append(citedText)

            // 收集所有引用的 MessageSource
            val sources = ids.mapNotNull { sourceMap[it] }
            // 当过滤幻觉开启且无有效引用时，不添加角标
            if (!CommonConfig.enableFilterCiteHallucination || sources.isNotEmpty()) {
                // 图片放在文字后面（引用角标在文字之后）
                val imageStart = spannable.length
                // With filtering off, the badge is added even when no id resolved. Its source list
                // is then empty, and a click does nothing because showSourceSheet returns early.
                spannable.append("\uFFFC")
                if (context != null) {
                    val icon = getCiteIcon(context)
                    if (icon != null) {
                        spannable.setSpan(
                            CenteredImageSpan(context, icon),
                            imageStart, spannable.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                // Both spans cover exactly the one placeholder character, and the click callback
                // captures msgId and citeType.
                spannable.setSpan(
                    CiteBadgeSpan(
                        sources = sources,
                        msgId = msgId,
                        citeType = citeType,
                        sourceIds = ids,
                        callback = { clickedSources -> showSourceSheet(clickedSources, msgId, citeType) }
                    ),
                    imageStart, spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // range.last is inclusive, so adding 1 points just past the closing tag.
            lastEnd = matchResult.range.last + 1
        }

        // 追加剩余文本
        if (lastEnd < text.length) {
            // With no tag at all, the whole text is copied and no spans are added.
            spannable.append(text, lastEnd, text.length)
        }

        return spannable
    }

    /**
     * 提取文本中的 <cite id="...">text</cite> 标签，返回清理后的纯文本和引用信息列表。
     * 被引用的文本作为正文保留，其后紧跟 {{CITE_N}} 占位符，
     * 可由 [restoreBadgeSpans] 恢复为角标。
     */
    fun extractAndReplace(text: String): Pair<String, List<CiteInfo>> {
        // Placeholders are numbered 0, 1, 2 in match order. Example: X<cite id="a">Y</cite>
        // becomes "XY{{CITE_0}}" with CiteInfo(["a"], "Y", 0). No source filtering happens here;
        // restoreBadgeSpans decides that.
        val citeInfos = mutableListOf<CiteInfo>()
        var placeholderIndex = 0
        val cleanedText = citeTagRegex.replace(text) { matchResult ->
            val ids = matchResult.groupValues[1].split(",").map { it.trim() }
            val citedText = matchResult.groupValues[2]
            citeInfos.add(CiteInfo(ids, citedText, placeholderIndex))
            // 被引用的文本保留，占位符紧跟在文本后面（角标在文字之后）
            val replacement = "$citedText{{CITE_${placeholderIndex}}}"
            placeholderIndex++
            replacement
        }
        return Pair(cleanedText, citeInfos)
    }

    /** 空标签：将 <cite/> 空标签替换为引用图标 */
    fun replaceEmptyCites(text: String, context: Context): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        var lastEnd = 0
        emptyCiteRegex.findAll(text).forEach { matchResult ->
            spannable.append(text, lastEnd, matchResult.range.first)
            // 与正常 cite 图标相同位置（在文本后方）
            val imageStart = spannable.length
            spannable.append("\uFFFC")
            val icon = getCiteIcon(context)
            if (icon != null) {
                spannable.setSpan(
                    CenteredImageSpan(context, icon),
                    imageStart, spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            lastEnd = matchResult.range.last + 1
        }
        if (lastEnd < text.length) {
            spannable.append(text, lastEnd, text.length)
        }
        return spannable
    }

    /**
     * 在 Spannable 中从后向前恢复引用角标。
     * 删除 {{CITE_N}} 占位符文本，在 cited-text 末尾插入 ImageSpan + CiteBadgeSpan。
     */
    fun restoreBadgeSpans(
        sequence: CharSequence,
        citeInfos: List<CiteInfo>,
        sourceMap: Map<String, MessageSource>,
        context: Context? = null,
        msgId: String = "",
        citeType: String = "rich_text"
    ): SpannableStringBuilder {
        // Copying the sequence keeps its existing spans. Each placeholder is then found by a fresh
        // text search, and one that can no longer be found is skipped, dropping that CiteInfo.
        val spannable = SpannableStringBuilder(sequence)
        for (i in citeInfos.indices.reversed()) {
            val info = citeInfos[i]
            val placeholder = "{{CITE_${info.placeholderIndex}}}"
            val startIndex = indexOfPlaceholder(spannable, placeholder)
            if (startIndex < 0) continue

            // 收集所有引用的 MessageSource
            val sources = info.ids.mapNotNull { sourceMap[it] }
            // 当过滤幻觉开启且无有效引用时，移除占位符且不添加图片
            if (CommonConfig.enableFilterCiteHallucination && sources.isEmpty()) {
                // With filtering on and no resolved source, the placeholder is removed entirely
                // and only the cited text remains.
                spannable.delete(startIndex, startIndex + placeholder.length)
            } else {
                // 移除占位符，与 parse() 一致：图片放在文字后面（引用角标在文字之后）
                spannable.replace(startIndex, startIndex + placeholder.length, "\uFFFC")

                if (context != null) {
                    val icon = getCiteIcon(context)
                    if (icon != null) {
                        spannable.setSpan(
                            CenteredImageSpan(context, icon),
                            startIndex, startIndex + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                // citeType defaults to "rich_text" here but to "text" in parse, so the two routes
                // pass different values to the badge and sheet.
                val badgeSpan = CiteBadgeSpan(
                    sources = sources,
                    msgId = msgId,
                    citeType = citeType,
                    sourceIds = info.ids,
                    callback = { clickedSources -> showSourceSheet(clickedSources, msgId, citeType) }
                )
                spannable.setSpan(
                    badgeSpan,
                    startIndex, startIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    /**
     * 注册 SourceMap 到全局缓存
     */
    fun registerSourceMap(msgId: String, sourceMap: Map<String, MessageSource>?) {
        // A null or empty map is not stored, so any earlier entry for this msgId is kept. A
        // non-empty map replaces the earlier one.
        if (sourceMap.isNullOrEmpty()) return
        sourceMapsByMsgId[msgId] = sourceMap
    }

    /**
     * 获取 SourceMap
     */
    fun getSourceMap(msgId: String): Map<String, MessageSource> {
        // An unknown msgId yields an empty map, so ids resolved through it find no sources.
        return sourceMapsByMsgId[msgId] ?: emptyMap()
    }

    /**
     * 引用内容幻觉上报
     *
     * 统计该消息中所有 <cite id="...">文本</cite> 的总数和幻觉数。
     * 幻觉判定：该标签的所有引用 ID 均不在 sourceMap 中。
     *
     * @param msgId 消息 ID
     * @param index 消息索引
     * @param text 完整回答文本（含 <cite> 标签）
     * @param sourceMap 引用映射表（引用 ID → MessageSource）
     * @param chatId 会话 ID
     * @param sessionType 会话类型
     */
    fun reportHallucination(
        msgId: String,
        index: Int,
        text: String,
        sourceMap: Map<String, MessageSource>,
        chatId: String,
        sessionType: String
    ) {
        // Nothing is reported for an empty msgId or when the text has no id-bearing cite tag.
        // index is sent as citeContentType.
        if (msgId.isEmpty()) return
        val (totalCount, hallucinateCount) = countCiteHallucinations(text, sourceMap)
        if (totalCount <= 0) return
        APMTrackerUtils.reportCiteHallucination(
            msgId = msgId,
            citeContentType = index,
            totalCiteCount = totalCount,
            filteredCiteCount = hallucinateCount,
            chatId = chatId,
            sessionType = sessionType
        )
    }

    /**
     * 统计文本中 <cite> 标签的总数和幻觉数。
     *
     * 幻觉定义：该标签声明的所有引用 ID 均不在 sourceMap 中（悬空引用）。
     *
     * @return Pair<totalCount, hallucinateCount>
     */
    fun countCiteHallucinations(text: String, sourceMap: Map<String, MessageSource>): Pair<Int, Int> {
        // The quick check also passes for text with only empty cite tags, but the regex counts
        // only tags with an id, so such text returns (0, 0).
        if (!containsCiteTag(text)) return Pair(0, 0)

        var total = 0
        var hallucinated = 0
        citeTagRegex.findAll(text).forEach { matchResult ->
            total++
            val ids = matchResult.groupValues[1].split(",").map { it.trim() }
            // One resolvable id is enough for the tag to be valid. Example: ids ["1","9"] with
            // only "1" known is not counted as hallucinated.
            val hasValidSource = ids.any { sourceMap.containsKey(it) }
            if (!hasValidSource) hallucinated++
        }
        return Pair(total, hallucinated)
    }

    /**
     * 检查文本是否包含 <cite> 标签
     */
    fun containsCiteTag(text: String): Boolean {
        // The trailing space means an attribute-less opening tag alone does not count.
        return text.contains("<cite ") || text.contains("<cite/>")
    }

    /**
     * 清理未闭合的 <cite> 开标签。
     * 清理逻辑：
     * - 最后一个开标签之后存在 </cite> → 视为已闭合，保留
     * - 否则 → 移除该开标签，保留其后的被引用文字
     */
    fun stripOpeningCiteTags(text: String): String {
        // 查找最后一个 <cite 开标签
        val openTagStart = text.lastIndexOf("<cite ")
        // Example: ab<cite id="3">cd becomes "abcd", while a tag cut off before its > such as
        // ab<cite id="3 becomes "ab".
        if (openTagStart < 0) return text // 无开标签，直接返回
        // 检查后面是否有 </cite>
        val closeTagIndex = text.indexOf("</cite>", openTagStart)
        // Any </cite> at or after the last open tag counts as closed. Only the last open tag is
        // checked.
        if (closeTagIndex >= openTagStart) return text // 开标签在前闭标签在后，已闭合
        // 未闭合的开标签：找到对应的 > 位置，移除 <cite ... > 部分
        val openTagEnd = text.indexOf('>', openTagStart)
        if (openTagEnd < 0) return text.substring(0, openTagStart)
        // 保留开标签 > 之后的内容（被引用的文字）
        return text.substring(0, openTagStart) + text.substring(openTagEnd + 1)
    }

    /**
     * 在 Spannable 中查找占位符的起始位置。
     */
    private fun indexOfPlaceholder(spannable: SpannableStringBuilder, placeholder: String): Int {
        // Searches the plain string and returns the first occurrence, or -1.
        return spannable.toString().indexOf(placeholder)
    }

    /**
     * 展示引用来源 Sheet
     */
    private fun showSourceSheet(sources: List<MessageSource>, msgId: String, citeType: String) {
        // The sheet is skipped for an empty source list, when the top activity is
        // CollectDetailActivity, when the top context is not an AppCompatActivity, or when the
        // activity is finishing.
        if (sources.isEmpty()) return
        val context = XYUtilsCenter.getTopActivityOrApp()
        if (context is CollectDetailActivity) return
        val activity = (context as? AppCompatActivity) ?: return
        if (activity.isFinishing) return

        if (sources.size == 1) {
            // 单个来源直接打开笔记
            val source = sources.first()
            // A single source bypasses the sheet and opens that note directly.
            NoteNavigator.openNote(activity, source.rnDeepLink, source.noteId, source.url, NoteEntryType.SOURCE)
        } else {
            // 多个来源展示列表 Sheet
            // 优先使用 ChatIdProvider 提供的 chatId，否则取 ChatCache 中的 chatId
            val chatId = (activity as? ChatIdProvider)?.chatId
                ?: ChatCache.getActiveChatId()
            val sheet = CiteNoteListBottomSheet.newInstance(sources, "chat", msgId, chatId, citeType)
            // The fixed fragment tag is passed to show each time.
            sheet.show(activity.supportFragmentManager, "CiteNoteListBottomSheet")
        }
    }
    /** msgId -> sourceMap 缓存 */
    private val sourceMapsByMsgId = mutableMapOf<String, Map<String, MessageSource>>()

}
