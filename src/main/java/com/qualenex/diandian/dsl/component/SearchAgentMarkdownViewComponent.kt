/*
 * Renders a DSL text node's content as Markdown in a text view, sends link clicks back out as
 * "jump_link" DSL events, and reports exposure tracking for underline, recommend and quote spans.
 * On each attribute update, the raw map is converted to typed text attributes. An AgentConfig is
 * built from "markdown_*" keys with defaults, the Markdown is rendered, and interactions that
 * attributes disable are stripped from the result. The rendered CharSequence is kept in `text`,
 * which the expose methods scan when a "duplicate_expose" event arrives. Three per-instance sets
 * make sure each keyword, entity id or quote index is tracked at most once, and nothing in this
 * class clears them.
 */
package com.qualenex.diandian.dsl.component

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.Attributes
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.TextAttributes
import com.lorvodex.android.xycanvas.dslengine.DslEvent
import com.lorvodex.android.xycanvas.kitt.component.DslTextComponent
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.markdown.DotsClickMovementMethod
import com.lorvodex.dots.markdown.DotsClickableSpan
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.DotsMagnifyForegroundColorSpan
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.markdown.stage.quote.DotsQuoteIconSpan
import com.lorvodex.dots.markdown.stage.recommend.DotsRecommendStyleSpan
import com.lorvodex.entities.diandian.AgentConfig
import com.lorvodex.redview.textspan.AdvanceUnderlineSpan
import com.lorvodex.redview.textspan.SubscriptImageSpan
import com.lorvodex.xyspark.utils.safeToInt
import com.lorvodex.xyspark.utils.toJsonObject
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import java.util.LinkedList

class SearchAgentMarkdownViewComponent(context: CanvasContext) : DslTextComponent(context) {

    /**
     * Holds the last rendered Markdown, or the view's plain text when Markdown is off. The expose
     * methods only act when this is Spanned, so before the first update, while it is still a plain
     * string, they track nothing.
     */
    private var text: CharSequence = ""
    /**
     * Read again on every attribute update; an absent "enable_markdown" key means true.
     */
    private var markdownEnabled: Boolean = true
    private var baseDeeplink: DotsBaseDeeplink = DotsBaseDeeplink()
    /**
     * These three sets store the dedupe keys of spans already reported: underline keywords,
     * recommend entity ids and quote indexes. Set.add returning false is what suppresses a repeat
     * event.
     */
    private val exposedUnderlineKeywords = mutableSetOf<String>()
    private val exposedRecommendIds = mutableSetOf<String>()
    private val exposedQuoteIds = mutableSetOf<String>()

    companion object {
        // One value per Markdown heading level, used when "markdown_heading_text_sizes" is missing
        // or fails to parse.
        private val defaultHeadingTextSizes = floatArrayOf(16f, 16f, 16f, 16f, 16f, 16f)
        // Last fallback for paragraph heading spacings, used only when neither the array key nor
        // the single-spacing key yields a value.
        private val defaultParagraphSpacings = floatArrayOf(12f, 12f, 12f, 12f, 12f, 12f)
    }

    override fun type(): String = "SearchAgentMarkdownView"

    /**
     * The movement method makes the spans clickable. The handler then turns every link click into
     * a "jump_link" event carrying the link, the biz value, and the extras as JSON, or null when
     * there are no extras.
     */
    override fun createViewInstance(): AppCompatTextView {
        return super.createViewInstance().apply {
            DotsClickMovementMethod().enableLinkClicks(this)
            DotsLinkHandler.setHandler(
                this, object : DotsLinkHandler {
                    override fun handle(view: TextView, biz: DotsLinkHandler.Biz, link: String, map: Map<String, Any?>?) {
                        onEventTrigger("jump_link", JSONObject().apply { put("link", link); put("biz", biz.value); put("extInfo", map?.toJsonObject()) })
                    }
                }
            )
        }
    }

    /**
     * Runs after the base update, so buildAgentConfig reads the text size and line height the base
     * left on the view.
     */
    override fun updateTextViewAttrs(view: AppCompatTextView, attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        super.updateTextViewAttrs(view, attributeMap, needUpdateKeys)
        val attributes = NodeAttributes(attributeMap)
        // Convert the raw attribute map into typed text attributes
        val typedAttributes: Attributes? = try {
            XYCanvas.get().moshi.adapter(TextAttributes::class.java).fromJsonValue(attributes.attributes) as Attributes?
        } catch (e: AssertionError) {
            Logger.logError("NodeAttributes") {
                "Convert attributes map to typed object error ,'${e.message}'\nattributesMap=${attributes.attributes}"
            }
            null
        } catch (e: Throwable) {
            Logger.logError("NodeAttributes") {
                "Convert attributes map to typed object error ,'${e.message}'\nattributesMap=${attributes.attributes}"
            }
            DslRenderErrorMonitor.track("unknown", "", "", "", e, "Convert attributes map to typed object error ")
            null
        }
        // If conversion failed, the method returns here without changing text, baseDeeplink or
        // markdownEnabled, and without requesting layout.
        val textAttr = typedAttributes as TextAttributes? ?: return
        markdownEnabled = attributes.booleanOf("enable_markdown") ?: true
        baseDeeplink = parseBaseDeeplink(attributes)
        // With Markdown off, text takes the view's text as the base update set it, and setText is
        // skipped, so the view keeps that plain text.
        text = if (markdownEnabled) {
            val agentConfig = buildAgentConfig(view, attributes)
            // Resets any added line spacing to none, with a multiplier of 1, before the rendered
            // text is applied.
            view.setLineSpacing(0f, 1.0f)
            val rendered = DotsMarkdownRenderHelper.renderMarkdown(textAttr.textContent, baseDeeplink, typesettingConfig = agentConfig)
            // Interaction stripping runs on the rendered result, so later exposure scans only see
            // the spans that survived it.
            removeDisabledInteractions(rendered, attributes)
        } else {
            view.text
        }
        if (markdownEnabled) {
            DotsMarkdownRenderHelper.setText(view, text)
        }
        requestLayout()
    }

    /**
     * Pixel values from the view are divided by density to get density-independent units. For
     * example, a 42px text size at density 3 gives 14. A non-positive density falls back to 1,
     * which avoids dividing by zero.
     */
    private fun buildAgentConfig(view: AppCompatTextView, attributes: NodeAttributes): AgentConfig {
        val density = view.resources.displayMetrics.density.takeIf { it > 0f } ?: 1f
        val headingTextSizes = attributes.floatArrayOf("markdown_heading_text_sizes") ?: defaultHeadingTextSizes
        // The array key wins. Otherwise a single spacing value is repeated six times, so a spacing
        // of 10 gives ten repeated six times. Otherwise the defaults apply.
        val paragraphHeadingSpacings = attributes.floatArrayOf("markdown_paragraph_heading_spacings")
            ?: attributes.floatOf("markdown_paragraph_heading_spacing")?.let { spacing ->
                FloatArray(6) { spacing }
            } ?: defaultParagraphSpacings
        // The unnamed arguments, the lone true and the trailing numeric and colour list, are bound
        // by position. They must keep their place relative to AgentConfig's parameter order, and
        // no attribute can override them.
        return AgentConfig(
            textSize = view.textSize / density,
            lineHeight = view.lineHeight / density,
            headingTextSizes = headingTextSizes,
            paragraphCommonSpacing = attributes.floatOf("markdown_paragraph_common_spacing") ?: 6f,
            paragraphHeadingSpacings = paragraphHeadingSpacings,
            paragraphListSpacing = attributes.floatOf("markdown_paragraph_list_spacing") ?: 4f,
            paragraphInListSpacing = attributes.floatOf("markdown_paragraph_in_list_spacing") ?: 2f,
            /* bullet list */
            bulletListSize = attributes.floatOf("markdown_bullet_list_size") ?: 4f,
            bulletListMarginStart = attributes.floatOf("markdown_bullet_list_margin_start") ?: 3f,
            bulletListMarginEnd = attributes.floatOf("markdown_bullet_list_margin_end") ?: 8f,
            bulletColor = attributes.stringOf("markdown_bullet_color") ?: "#FF3FA0F5",
            bulletColorDark = attributes.stringOf("markdown_bullet_color_dark") ?: "#FF3FA0F5",
            bulletIgnoreLevelStyle = attributes.booleanOf("markdown_bullet_ignore_level_style") ?: true,
            true,
            /* ordered list */
            orderedListAlignToEdge = attributes.booleanOf("markdown_is_ordered_list_align_to_edge") ?: false,
            orderListItemMarginStart = attributes.floatOf("markdown_order_list_item_margin_start") ?: 2f,
            orderListItemMarginEnd = attributes.floatOf("markdown_order_list_item_margin_end") ?: 6f,
            /* partial background */
            partialBgColor = attributes.stringOf("markdown_partial_bg_color") ?: "#29298FE9",
            partialBgColorDark = attributes.stringOf("markdown_partial_bg_color_dark") ?: "#4D298FE9",
            partialBgRatio = attributes.floatOf("markdown_partial_bg_ratio") ?: 0.6f,
            partialBgOffsetY = attributes.floatOf("markdown_partial_bg_offset_y") ?: 2f,
            /* common link */
            commonLinkColor = attributes.stringOf("markdown_common_link_color") ?: "#298FE9",
            commonLinkColorDark = attributes.stringOf("markdown_common_link_color_dark") ?: "#298FE9",
            /* underline link */
            underlineLinkStyle = attributes.stringOf("markdown_underline_link_style") ?: "dash",
            underlineLinkColor = attributes.stringOf("markdown_underline_link_color") ?: "#80298FE9",
            underlineLinkColorDark = attributes.stringOf("markdown_underline_link_color_dark") ?: "#B8298FE9",
            underlineLinkThickness = attributes.floatOf("markdown_underline_link_thickness") ?: 1f,
            underlineLinkOffset = attributes.floatOf("markdown_underline_link_offset") ?: 3f,
            /* underline magnify text */
            underlineLinkMagnifyColor = attributes.stringOf("markdown_underline_link_magnify_color") ?: "#FF133667",
            underlineLinkMagnifyColorDark = attributes.stringOf("markdown_underline_link_magnify_color_dark") ?: "#FFC6D9EF",
            /* fixed style values */
            13f, 20f, "#0000009E", 0.6f, 2f, 6f, 2f, 4f, 0f, 8f, 2f, 0f, 2f, 48f, 118f, 8f, 8f
        )
    }

    /**
     * Accepts numbers and numeric strings. If the list is empty or any entry fails to convert, it
     * returns null so the caller falls back. For example, ["16", 18, "x"] gives two values from
     * three entries, so the result is null. The array's length is not checked against six.
     */
    private fun NodeAttributes.floatArrayOf(key: String): FloatArray? {
        val list = listOf(key) ?: return null
        val values = list.mapNotNull { item ->
            when (item) {
                is Number -> item.toFloat()
                is String -> item.toFloatOrNull()
                else -> null
            }
        }
        if (values.isEmpty() || values.size != list.size) {
            return null
        }
        return values.toFloatArray()
    }

    override fun onHandleDslEvent(event: DslEvent) {
        // One "duplicate_expose" event runs all three exposure passes; each pass skips itself if
        // its track map or point id is missing.
        if (event.eventName == "duplicate_expose") {
            exposeUnderline()
            exposeRecommend()
            exposeQuote()
        } else {
            super.onHandleDslEvent(event)
        }
    }

    /**
     * Adding the name here is what lets "duplicate_expose" reach onHandleDslEvent.
     */
    override fun onRegisterDslEvents(): LinkedList<String> {
        return super.onRegisterDslEvents().apply {
            add("duplicate_expose")
        }
    }

    /**
     * Only clickable spans whose biz resolves to UNDERLINE are tracked, and they are deduped by
     * keyword rather than by span. Two spans with the same keyword produce one event.
     */
    private fun exposeUnderline() {
        val trackEvents = getTrackEventMap("expose_underline") ?: return
        val pointId = getPointId(trackEvents)
        if (pointId == -1) return
        val spanned = text as? Spanned ?: return
        spanned.getSpans(0, spanned.length, DotsClickableSpan::class.java)
            .filter { it.resolveBiz() == DotsLinkHandler.Biz.UNDERLINE }
            .forEach { span ->
                val uri = Uri.parse(span.link)
                // Query parameters are tried in order: keyword, originalText, then title. Spans
                // with none of them share the key "", so only the first such span is ever tracked.
                val keyword = uri.getQueryParameter("keyword")
                    ?: uri.getQueryParameter("originalText")
                    ?: uri.getQueryParameter("title")
                    ?: ""
                val eventKey = keyword
                if (exposedUnderlineKeywords.add(eventKey)) {
                    // HashMap gives a shallow copy of the template. Nested maps are copied
                    // separately through copyNestedMap before they are modified, so the stored
                    // track map is left unchanged between events.
                    val eventMap = HashMap(trackEvents)
                    (span.extras?.get("entity_id") as? String)?.let { entityId ->
                        val noteTarget = copyNestedMap(eventMap, "noteTarget")
                        noteTarget["entity_id"] = entityId
                        eventMap["noteTarget"] = noteTarget
                    }
                    val searchTarget = copyNestedMap(eventMap, "searchTarget")
                    searchTarget["recommend_search_words_str"] = keyword
                    eventMap["searchTarget"] = searchTarget
                    context.dslTracker.track(pointId, eventMap)
                }
            }
    }

    private fun exposeRecommend() {
        val trackEvents = getTrackEventMap("expose_recommend") ?: return
        val pointId = getPointId(trackEvents)
        if (pointId == -1) return
        val spanned = text as? Spanned ?: return
        // Recommend spans are deduped by entityId, so repeated spans for one entity are tracked
        // once.
        spanned.getSpans(0, spanned.length, DotsRecommendStyleSpan::class.java).forEach { span ->
            if (exposedRecommendIds.add(span.entityId)) {
                val eventMap = HashMap(trackEvents)
                val noteTarget = copyNestedMap(eventMap, "noteTarget")
                noteTarget["entity_id"] = span.entityId
                eventMap["noteTarget"] = noteTarget
                context.dslTracker.track(pointId, eventMap)
            }
        }
    }

    private fun exposeQuote() {
        val trackEvents = getTrackEventMap("expose_quote") ?: return
        val pointId = getPointId(trackEvents)
        if (pointId == -1) return
        val spanned = text as? Spanned ?: return
        spanned.getSpans(0, spanned.length, DotsQuoteIconSpan::class.java).forEach { span ->
            val eventKey = span.index.toString()
            if (exposedQuoteIds.add(eventKey)) {
                val eventMap = HashMap(trackEvents)
                val target = copyNestedMap(eventMap, "searchTarget")
                target["search_words_from_entry"] = span.text
                eventMap["searchTarget"] = target
                context.dslTracker.track(pointId, eventMap)
            }
        }
    }

    /**
     * A missing map yields a default DotsBaseDeeplink. Any missing or non-String entry becomes "".
     * For underlineV2 the snake_case key is checked before the camelCase one.
     */
    private fun parseBaseDeeplink(attributes: NodeAttributes): DotsBaseDeeplink {
        val values = attributes.mapOf("markdown_base_deeplink") ?: return DotsBaseDeeplink()
        return DotsBaseDeeplink(
            underline = values["underline"] as? String ?: "",
            underlineV2 = (values["underline_v2"] ?: values["underlineV2"]) as? String ?: "",
            recommend = values["recommend"] as? String ?: "",
            quote = values["quote"] as? String ?: ""
        )
    }

    /**
     * Copies one level of the nested map. A missing or non-map value gives an empty HashMap, so
     * the caller can always write into the result.
     */
    private fun copyNestedMap(eventMap: Map<String, Any>, key: String): HashMap<String, Any> {
        return HashMap(eventMap[key] as? Map<String, Any> ?: emptyMap())
    }

    private fun getTrackEventMap(key: String): Map<String, Any>? {
        return rawTrackMap[key] as? Map<String, Any>
    }

    /**
     * Returns -1 when "event" is missing or not a map, when point_id is missing, or when it fails
     * to convert. The expose methods treat -1 as "do not track".
     */
    private fun getPointId(eventMap: Map<String, Any>): Int {
        val event = eventMap["event"] as? Map<String, Any?>
        return event?.get("point_id")?.safeToInt(-1) ?: -1
    }

    /**
     * Non-Spanned text is returned as is. Otherwise the work happens on a SpannableStringBuilder
     * copy, so the rendered input is never changed.
     */
    private fun removeDisabledInteractions(text: CharSequence, attributes: NodeAttributes): CharSequence {
        if (text !is Spanned) return text
        val builder = SpannableStringBuilder(text)
        // Disabling underline interaction removes the underline and magnify styling and the
        // underline click spans, keeping their text. It deletes the text under subscript images.
        if (attributes.booleanOf("markdown_underline_disable_interaction") == true) {
            builder.getSpans(0, builder.length, AdvanceUnderlineSpan::class.java).forEach(builder::removeSpan)
            builder.getSpans(0, builder.length, DotsMagnifyForegroundColorSpan::class.java).forEach(builder::removeSpan)
            deleteSpanRanges(builder, builder.getSpans(0, builder.length, SubscriptImageSpan::class.java))
            removeSpansByBiz(builder, DotsLinkHandler.Biz.UNDERLINE)
        }
        // Captured after the underline deletions, so the offsets read from these spans reflect the
        // current builder.
        val recommendSpans = builder.getSpans(0, builder.length, DotsRecommendStyleSpan::class.java)
        // A full recommend disable takes precedence: it removes the clicks and deletes the
        // recommended text. The arrow-only flag keeps the text, hides the arrow, and still removes
        // the recommend click spans.
        when {
            attributes.booleanOf("markdown_recommend_disable_interaction") == true -> {
                removeSpansByBiz(builder, DotsLinkHandler.Biz.RECOMMEND)
                deleteSpanRanges(builder, recommendSpans)
            }
            attributes.booleanOf("markdown_recommend_arrow_disable_interaction") == true -> {
                recommendSpans.forEach { it.setArrowEnabled(false) }
                removeSpansByBiz(builder, DotsLinkHandler.Biz.RECOMMEND)
            }
        }
        // Removes quote clicks and deletes the text covered by the quote icons, so a later
        // exposeQuote finds none to track.
        if (attributes.booleanOf("markdown_quote_disable_interaction") == true) {
            removeSpansByBiz(builder, DotsLinkHandler.Biz.QUOTE)
            deleteSpanRanges(builder, builder.getSpans(0, builder.length, DotsQuoteIconSpan::class.java))
        }
        return builder
    }

    private fun removeSpansByBiz(builder: SpannableStringBuilder, biz: DotsLinkHandler.Biz) {
        builder.getSpans(0, builder.length, DotsClickableSpan::class.java)
            .filter { it.resolveBiz() == biz }
            .forEach(builder::removeSpan)
    }

    /**
     * Ranges with negative starts, ends past the text or no length are skipped. Deleting from the
     * highest start down keeps the earlier offsets valid. With (2,4) and (8,10), deleting 8..10
     * first leaves 2..4 untouched, while deleting 2..4 first would shift the second range to 6..8.
     */
    private fun deleteSpanRanges(builder: SpannableStringBuilder, spans: Array<out Any>) {
        spans.mapNotNull { span ->
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            if (start < 0 || end > builder.length || start >= end) null else start to end
        }.sortedByDescending { it.first }.forEach { (start, end) -> builder.delete(start, end) }
    }
}
