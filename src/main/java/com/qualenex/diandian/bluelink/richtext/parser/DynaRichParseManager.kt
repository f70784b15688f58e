/*
 * Turns text containing markers of the form #name[type]# into a SpannableStringBuilder in which
 * each marker becomes a styled, clickable tag span. parseText scans the markers, looks up matching
 * tag data through findTagData, and hands each one to buildBlueLinkSpanWithListener. That method
 * styles the tag from a RichConfigManager config when one exists, and otherwise falls back to a
 * prefix plus a plain color. parseText stores the listener and a fresh StandardRichParser in
 * fields, and click spans read those fields when they fire. A span built before any parseText call
 * therefore ignores clicks.
 */
package com.qualenex.diandian.bluelink.richtext.parser

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.qualenex.diandian.bean.CommentHashTag
import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.builder.StandardRichSpanBuilder
import com.qualenex.diandian.bluelink.richtext.config.ColorTheme
import com.qualenex.diandian.bluelink.richtext.config.RichConfigManager
import com.qualenex.diandian.bluelink.richtext.parser.base.OnSpannableClickListener
import com.qualenex.diandian.bluelink.richtext.span.BlueLinkClickSpan

class DynaRichParseManager(
    /**
     * Hash tags that the tags found in the text are matched against.
     */
    private val hashTags: List<CommentHashTag> = emptyList(),
    private val defaultColor: Int = ColorTheme.blue.lightColor,
    private val darkMode: Boolean = false,
    private val source: String? = null,
) {
    /**
     * Set by each parseText call. Span click callbacks read it at click time, so they report to
     * the most recent listener.
     */
    private var clickListener: OnSpannableClickListener<StandardRichParser>? = null
    /**
     * Null until parseText runs. Clicks on a span do nothing while it is null.
     */
    private var parser: StandardRichParser? = null

    /**
     * Copies every character outside markers unchanged and replaces each marker with one span. For
     * example, "Hi #Cats[topic]# now" becomes "Hi ", then the span for Cats/topic, then " now".
     */
    fun parseText(
        context: Context?,
        text: String?,
        listener: OnSpannableClickListener<StandardRichParser>?
    ): SpannableStringBuilder {
        if (text.isNullOrEmpty()) return SpannableStringBuilder("")

        clickListener = listener

        // Copies the tags into a list of IRichTagData, the type that StandardRichParser takes.
        val dataList = ArrayList<IRichTagData>(hashTags)
        val localParser = StandardRichParser(dataList).apply { bindClickListener(listener) }
        parser = localParser

        val sb = SpannableStringBuilder()
        var remaining = text.orEmpty()

        // Each pass searches only the remaining text, so markers are handled left to right and
        // never overlap.
        var match = hashTagPattern.find(remaining)
        while (match != null) {
            val name = match.groupValues[1]
            val type = match.groupValues[2]
            val start = match.range.first
            if (start > 0) sb.append(remaining.substring(0, start))

            sb.append(buildBlueLinkSpanWithListener(name, type, findTagData(name, type)))

            // Keeps only the text after the closing '#'. For example, " now" remains after "Hi
            // #Cats[topic]#".
            remaining = remaining.substring(match.range.last + 1)
            match = hashTagPattern.find(remaining)
        }
        if (remaining.isNotEmpty()) sb.append(remaining)
        return sb
    }

    fun buildBlueLinkSpanWithListener(
        name: String,
        type: String,
        data: IRichTagData?,
    ): SpannableStringBuilder {
        val tagData = data ?: CommentHashTag(
            "$name-$type",
            name = name,
            type = type,
        )

        val config = RichConfigManager.getHashTagConfig(tagData)
        // Any one of the four type sources equal to the search-highlight label is enough. Such
        // tags get no click span and no fallback color.
        val isSearchHighlight = isSearchHighlight(type) ||
                isSearchHighlight(config?.type) ||
                isSearchHighlight(tagData.richType) ||
                isSearchHighlight(tagData.richConfigTypeFix)

        // With a config, the styling comes entirely from StandardRichSpanBuilder. The prefix and
        // color below apply only when there is no config.
        val builder: SpannableStringBuilder = if (config != null) {
            StandardRichSpanBuilder(
                source,
                tagData,
                config,
                null,
                darkMode,
            ).build()
        } else {
            SpannableStringBuilder().apply {
                // Prefix by tag type so the user sees `@xxx` / `#xxx`.
                val prefix = getPrefixForType(type)
                if (prefix.isNotEmpty()) append(prefix)
                append(name)
                if (!isSearchHighlight) {
                    // In dark mode the theme's dark blue replaces defaultColor, even when a custom
                    // defaultColor was given.
                    val color = if (darkMode) ColorTheme.blue.darkColor else defaultColor
                    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        if (isSearchHighlight) return builder
        builder.setSpan(
            BlueLinkClickSpan(tagData) { data ->
                val p = parser
                if (p != null) clickListener?.onViewClick(p, null, data)
            },
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     * Maps tag type codes to display labels, or returns [type] (empty if null)
     * for unknown values.
     */
    fun mapTypeToLabel(type: String?): String {
        return when (type) {
            "topic", "topic_page" -> "话题"
            "custom" -> "自定义"
            "user" -> "用户"
            "brand", "brand_page" -> "品牌"
            "book_page" -> "书籍"
            "look", "goods" -> "商品"
            "movie_page" -> "影视"
            "area", "country" -> "地区"
            "vendor" -> "店铺"
            "location", "poi", "poi_v2", "location_page" -> "地点"
            else -> type.orEmpty()
        }
    }

    /**
     * The Chinese labels also produce '#', so markers that carry a label as their type still get a
     * prefix. Unknown types get none.
     */
    fun getPrefixForType(type: String): String {
        return when (type) {
            "at", "mention" -> "@"
            "topic", "topic_page", "custom", "话题", "自定义" -> "#"
            else -> ""
        }
    }

    fun isSearchHighlight(type: String?): Boolean = type == "搜索高亮"

    /**
     * Finds the tag in [hashTags] whose content or translated name equals [name]
     * and whose type or type label equals [type].
     */
    fun findTagData(name: String?, type: String?): IRichTagData? {
        // Returns the first tag in list order that matches, so if two tags match, the earlier one
        // wins. The label comparison lets the marker type "话题" match a tag whose richType is
        // "topic".
        return hashTags.firstOrNull { tag ->
            val sameId = tag.richContent == name || tag.commentNameTrans == name
            val sameType = tag.richType == type || mapTypeToLabel(tag.richType) == type
            sameId && sameType
        }
    }

    companion object {
        /**
         * Both the name and the type exclude '#', '[' and ']'. So "#a[b]#" matches, but text with
         * a bracket inside the name is left as plain text.
         */
        private val hashTagPattern = Regex("#([^#\\[\\]]+)\\[([^#\\[\\]]+)\\]#")

        /**
         * Parses the comment content string for rich text.
         *
         * @param context The context.
         * @param content The raw content string.
         * @param data The [CommentHashTag] list to match tags against.
         * @param darkMode Whether to use dark mode colors.
         * @param source The source of the rich text.
         * @param onTagClick The callback when a tag is clicked. If null, clicks are not handled.
         */
        @JvmStatic
        fun parserCommentRichContent(
            context: Context?,
            content: String?,
            data: List<CommentHashTag>?,
            darkMode: Boolean,
            source: String?,
            onTagClick: ((IRichTagData) -> Unit)?
        ): SpannableStringBuilder = parseRichContent(
            context, content, data, darkMode, source,
            onTagClick?.let { cb ->
                object : OnSpannableClickListener<StandardRichParser> {
                    override fun onViewClick(
                        parser: StandardRichParser,
                        v: View?,
                        data: IRichTagData
                    ) {
                        // Forwards only the tag data. The parser and the view are dropped.
                        cb(data)
                    }
                }
            }
        )

        /**
         * Creates a new manager on each call, so no listener or parser state carries over between
         * calls. The default color is always used.
         */
        @JvmStatic
        fun parseRichContent(
            context: Context?,
            content: String?,
            hashTags: List<CommentHashTag>?,
            darkMode: Boolean,
            source: String?,
            onTagClick: OnSpannableClickListener<StandardRichParser>?
        ): SpannableStringBuilder {
            // Returns early, before a manager is created, when the content is null or empty.
            if (content.isNullOrEmpty()) return SpannableStringBuilder("")

            val manager = DynaRichParseManager(
                hashTags = hashTags.orEmpty(),
                darkMode = darkMode,
                source = source,
            )
            return manager.parseText(context, content, onTagClick)
        }
    }
}
