/*
 * Extends Markwon's core plugin to change how Markdown is parsed, walked and styled for one
 * agent's typesetting settings held in config. Parsing adds a custom list block parser and turns
 * off indented code blocks. While the tree is walked, list items and paragraphs record their
 * level, list kind and tightness in the shared RenderProps just before setSpansForNode. The span
 * factories then read those props to build list, paragraph, heading, emphasis and link spans,
 * converting dp settings to pixels. beforeSetText finishes by measuring and applying spans that
 * need the TextView.
 */
package com.lorvodex.dots.markdown

import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView

import com.lorvodex.dots.markdown.parser.DotsEmojiList
import com.lorvodex.dots.markdown.parser.DotsListBlockParser
import com.lorvodex.dots.markdown.parser.DotsListItem
import com.lorvodex.dots.markdown.span.DotsEmojiListItemSpan
import com.lorvodex.entities.diandian.AgentConfig
import com.lorvodex.redview.ColorSet
import com.lorvodex.redview.textspan.AdvancePartialBackgroundSpan
import com.lorvodex.redview.textspan.BulletListItemSpan
import com.lorvodex.redview.textspan.MarkdownHeadingSizeSpan
import com.lorvodex.redview.textspan.OrderedListItemSpan
import com.lorvodex.redview.textspan.ZeroLineHeightSpan
import com.lorvodex.rich_text.span.MarkdownTypesettingSpan
import com.lorvodex.rich_text.span.TextColorSpan
import com.lorvodex.robust.PatchProxy

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.SimpleBlockNodeVisitor
import io.noties.markwon.core.spans.TextViewSpan

import org.commonmark.internal.DocumentParser
import org.commonmark.node.BulletList
import org.commonmark.node.Emphasis
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Heading
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.ListBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.parser.Parser

/**
 * Every size, spacing and color used by the span factories comes from config, read each time a
 * span is built rather than cached.
 */
class DotsMarkdownCorePlugin(
    val config: AgentConfig = DotsTypesetting.configs.agentConfig
) : CorePlugin() {
    override fun configureParser(builder: Parser.Builder) {
        // In this method and every other one here, when PatchProxy reports the call as handled,
        // its outcome replaces the body below.
        if (PatchProxy.proxyVoid1Para(builder, this, DotsMarkdownCorePlugin::class.java, 18066)) {
            return
        }
        // The core defaults are set up first and the custom list block parser is added on top of
        // them.
        super.configureParser(builder)
        builder.customBlockParserFactory(DotsListBlockParser.Factory())
        // The defaults are copied into a mutable, order-keeping set so IndentedCodeBlock can be
        // removed; text indented by four spaces is then not parsed as a code block.
        val set = LinkedHashSet(DocumentParser.getDefaultBlockParserTypes())
        set.remove(IndentedCodeBlock::class.java)
        builder.enabledBlockTypes(set)
    }

    /**
     * Looks two levels up because a paragraph sits inside a list item, which sits inside the list.
     * For a DotsEmojiList, isExpanded decides instead of isTight. A paragraph directly under the
     * document has no list grandparent and returns false.
     */
    private fun isParagraphInTightList(paragraph: Paragraph): Boolean {
        val result = PatchProxy.proxy1Para(paragraph, this, DotsMarkdownCorePlugin::class.java, 18070)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val parent = paragraph.parent
        if (parent != null) {
            val grandParent = parent.parent
            if (grandParent is ListBlock) {
                return grandParent.isTight
            }
            if (grandParent is DotsEmojiList) {
                return grandParent.isExpanded
            }
        }
        return false
    }

    /**
     * Rounds level / 4 up for non-negative levels. For example, 0 gives 0, 1 to 4 give 1, and 5
     * gives (5 + 3.5) / 4 = 2.125, truncated to 2.
     */
    fun computeListItemLevel(listItem: DotsListItem): Int {
        val result = PatchProxy.proxy1Para(listItem, this, DotsMarkdownCorePlugin::class.java, 18068)
        if (result.isSupported) {
            return result.result as Int
        }
        return ((listItem.level + 3.5f) / 4).toInt()
    }

    // Number of list items among the ancestors of the node
    private fun countListItems(listNode: Node): Int {
        val result = PatchProxy.proxy1Para(listNode, this, DotsMarkdownCorePlugin::class.java, 18069)
        if (result.isSupported) {
            return result.result as Int
        }
        // The walk starts at the parent, so the node itself is not counted. An item in a top-level
        // list gives 0, and an item nested in one other item gives 1.
        var count = 0
        var child: Node? = listNode.parent
        while (child != null) {
            if (child is ListItem) {
                count++
            }
            child = child.parent
        }
        return count
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, DotsMarkdownCorePlugin::class.java, 18067)) {
            return
        }
        super.configureVisitor(builder)
        // An emoji list adds no spans of its own; only its DotsListItem children are styled.
        builder.on(DotsEmojiList::class.java, SimpleBlockNodeVisitor())
        builder.on(DotsListItem::class.java, object : MarkwonVisitor.NodeVisitor<DotsListItem> {
            override fun visit(visitor: MarkwonVisitor, listItem: DotsListItem) {
                if (PatchProxy.proxyVoid2Para(visitor, listItem, this, javaClass, 18027)) {
                    return
                }
                // The start offset is taken before the children are written, so the item's span
                // covers all of its content, nested lists included.
                val length = visitor.length()
                visitor.visitChildren(listItem)
                // These props are set after visitChildren because nested items write the same keys
                // into the shared RenderProps. Setting them here makes them hold this item's
                // values when setSpansForNode runs the factory.
                DotsMarkdownCoreProps.listItemLevelProp.set(visitor.renderProps(), countListItems(listItem))
                DotsMarkdownCoreProps.listItemLevelByMarkerColumnProp.set(visitor.renderProps(), computeListItemLevel(listItem))
                val parent = listItem.parent
                if (parent is OrderedList) {
                    DotsMarkdownCoreProps.listItemTypeProp.set(visitor.renderProps(), DotsMarkdownCoreProps.ListItemType.ORDERED)
                    // The current number is read first, then the list node's startNumber is
                    // raised. With a start of 3, the items get 3, 4 and 5.
                    CoreProps.ORDERED_LIST_ITEM_NUMBER.set(visitor.renderProps(), parent.startNumber)
                    parent.startNumber = parent.startNumber + 1
                } else if (parent is BulletList) {
                    DotsMarkdownCoreProps.listItemTypeProp.set(visitor.renderProps(), DotsMarkdownCoreProps.ListItemType.BULLET)
                } else if (parent is DotsEmojiList) {
                    DotsMarkdownCoreProps.listItemTypeProp.set(visitor.renderProps(), DotsMarkdownCoreProps.ListItemType.EMOJI)
                    DotsMarkdownCoreProps.emojiListItemCharSequenceProp.set(visitor.renderProps(), parent.content)
                }
                // setSpansForNode calls createListItemSpan, which needs the type and level props
                // set above.
                visitor.setSpansForNode(listItem, length)
                // A newline is only ensured between sibling items, so the last item adds no
                // trailing line break.
                if (visitor.hasNext(listItem)) {
                    visitor.ensureNewLine()
                }
            }
        })
        builder.on(Paragraph::class.java, object : MarkwonVisitor.NodeVisitor<Paragraph> {
            override fun visit(visitor: MarkwonVisitor, paragraph: Paragraph) {
                if (PatchProxy.proxyVoid2Para(visitor, paragraph, this, javaClass, 18035)) {
                    return
                }
                // Tight paragraphs skip both visitor.blockStart and visitor.blockEnd, so only their content and
                // spans are written.
                val isTightParagraph = isParagraphInTightList(paragraph)
                if (!isTightParagraph) {
                    visitor.blockStart(paragraph)
                }
                val length = visitor.length()
                visitor.visitChildren(paragraph)
                // The tightness flag is stored so the paragraph span factory and other span code
                // can read it.
                CoreProps.PARAGRAPH_IS_IN_TIGHT_LIST.set(visitor.renderProps(), isTightParagraph)
                visitor.setSpansForNode(paragraph, length)
                // A tight paragraph skips blockEnd, so no block separator follows it inside the
                // list.
                if (isTightParagraph) {
                    return
                }
                visitor.blockEnd(paragraph)
            }
        })
        builder.on(FencedCodeBlock::class.java, FencedCodeBlockVisitor)
    }

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, DotsMarkdownCorePlugin::class.java, 18075)) {
            return
        }
        // Links are drawn without an underline, and headings add no break height.
        builder.isLinkUnderlined(false).headingBreakHeight(0)
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, DotsMarkdownCorePlugin::class.java, 18073)) {
            return
        }
        super.configureSpansFactory(builder)
        // setFactory replaces any factory the core set for the node, while appendFactory adds a
        // second span next to it. Headings get a size span plus a typesetting span, and links get
        // a click span plus a color span.
        builder.setFactory(Paragraph::class.java) { configuration, props ->
            createParagraphTypesettingSpan(configuration, props)
        }
        builder.setFactory(Heading::class.java) { configuration, props ->
            createHeadingSizeSpan(configuration, props)
        }
        builder.appendFactory(Heading::class.java) { configuration, props ->
            createHeadingTypesettingSpan(configuration, props)
        }
        builder.setFactory(DotsListItem::class.java) { configuration, props ->
            createListItemSpan(configuration, props)
        }
        builder.setFactory(Emphasis::class.java) { configuration, props ->
            createEmphasisSpan(configuration, props)
        }
        builder.setFactory(Link::class.java) { configuration, props ->
            createLinkClickSpan(configuration, props)
        }
        builder.appendFactory(Link::class.java) { configuration, props ->
            createLinkColorSpan(configuration, props)
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and the result is truncated to whole pixels. For
     * example, a lineHeight of 20 dp at density 2.75 gives 55 px. System display metrics are used,
     * not the TextView's own resources.
     */
    private fun createParagraphTypesettingSpan(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val result = PatchProxy.proxy3Para(this, configuration, props, null, DotsMarkdownCorePlugin::class.java, 18080)
        if (result.isSupported) {
            return result.result
        }
        val lineHeight = TypedValue.applyDimension(1, config.lineHeight, Resources.getSystem().displayMetrics).toInt()
        val commonSpacing = TypedValue.applyDimension(1, config.paragraphCommonSpacing, Resources.getSystem().displayMetrics).toInt()
        val paragraphHeadingSpacings = config.paragraphHeadingSpacings
        // Each heading spacing is converted in the same order, so its index in
        // config.paragraphHeadingSpacings is kept.
        val headingSpacings = ArrayList<Int>(paragraphHeadingSpacings.size)
        for (spacing in paragraphHeadingSpacings) {
            headingSpacings.add(TypedValue.applyDimension(1, spacing, Resources.getSystem().displayMetrics).toInt())
        }
        return MarkdownTypesettingSpan(lineHeight, commonSpacing, headingSpacings.toIntArray(), TypedValue.applyDimension(1, config.paragraphListSpacing, Resources.getSystem().displayMetrics).toInt(), TypedValue.applyDimension(1, config.paragraphInListSpacing, Resources.getSystem().displayMetrics).toInt())
    }

    private fun createHeadingSizeSpan(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val result = PatchProxy.proxy3Para(this, configuration, props, null, DotsMarkdownCorePlugin::class.java, 18083)
        if (result.isSupported) {
            return result.result
        }
        // HEADING_LEVEL must already be set by the heading visitor; require fails if it is absent.
        return MarkdownHeadingSizeSpan(CoreProps.HEADING_LEVEL.require(props), config.headingTextSizes)
    }

    /**
     * Builds the same kind of span, from the same config values, as
     * createParagraphTypesettingSpan. It is appended after the heading size span.
     */
    private fun createHeadingTypesettingSpan(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val result = PatchProxy.proxy3Para(this, configuration, props, null, DotsMarkdownCorePlugin::class.java, 18084)
        if (result.isSupported) {
            return result.result
        }
        val lineHeight = TypedValue.applyDimension(1, config.lineHeight, Resources.getSystem().displayMetrics).toInt()
        val commonSpacing = TypedValue.applyDimension(1, config.paragraphCommonSpacing, Resources.getSystem().displayMetrics).toInt()
        val paragraphHeadingSpacings = config.paragraphHeadingSpacings
        val headingSpacings = ArrayList<Int>(paragraphHeadingSpacings.size)
        for (spacing in paragraphHeadingSpacings) {
            headingSpacings.add(TypedValue.applyDimension(1, spacing, Resources.getSystem().displayMetrics).toInt())
        }
        return MarkdownTypesettingSpan(lineHeight, commonSpacing, headingSpacings.toIntArray(), TypedValue.applyDimension(1, config.paragraphListSpacing, Resources.getSystem().displayMetrics).toInt(), TypedValue.applyDimension(1, config.paragraphInListSpacing, Resources.getSystem().displayMetrics).toInt())
    }

    private fun createListItemSpan(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val result = PatchProxy.proxy3Para(this, configuration, props, null, DotsMarkdownCorePlugin::class.java, 18085)
        if (result.isSupported) {
            return result.result
        }
        val intValue = DotsMarkdownCoreProps.listItemLevelProp.require(props)
        // This is the marker-column level minus the ancestor item count, clamped at 0. Level 2
        // with one ancestor gives 1, and level 0 with one ancestor gives 0 instead of -1.
        val coerceAtLeast = (DotsMarkdownCoreProps.listItemLevelByMarkerColumnProp.require(props) - intValue).coerceAtLeast(0)
        return when (DotsMarkdownCoreProps.listItemTypeProp.require(props)) {
            // The marker text is the number followed by a dot, such as "3.". Color.parseColor used
            // by the other branches throws on a malformed color string.
            DotsMarkdownCoreProps.ListItemType.ORDERED -> OrderedListItemSpan("${CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props)}.", config.orderedListNumberBold, TypedValue.applyDimension(1, config.orderListItemMarginStart, Resources.getSystem().displayMetrics).toInt(), TypedValue.applyDimension(1, config.orderListItemMarginEnd, Resources.getSystem().displayMetrics).toInt(), if (config.orderedListAlignToEdge) OrderedListItemSpan.Style.EDGE else OrderedListItemSpan.Style.STANDARD, coerceAtLeast)
            DotsMarkdownCoreProps.ListItemType.BULLET -> BulletListItemSpan(intValue, TypedValue.applyDimension(1, config.bulletListSize, Resources.getSystem().displayMetrics).toInt(), TypedValue.applyDimension(1, config.bulletListMarginStart, Resources.getSystem().displayMetrics).toInt(), TypedValue.applyDimension(1, config.bulletListMarginEnd, Resources.getSystem().displayMetrics).toInt(), ColorSet(Color.parseColor(config.bulletColor), Color.parseColor(config.bulletColorDark)), config.bulletIgnoreLevelStyle, coerceAtLeast)
            DotsMarkdownCoreProps.ListItemType.EMOJI -> DotsEmojiListItemSpan(DotsMarkdownCoreProps.emojiListItemCharSequenceProp.require(props))
        }
    }

    private fun createEmphasisSpan(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val result = PatchProxy.proxy3Para(this, configuration, props, null, DotsMarkdownCorePlugin::class.java, 18086)
        if (result.isSupported) {
            return result.result
        }
        // The vertical offset stays a float here; unlike the sizes above, it is not truncated to
        // an int.
        return AdvancePartialBackgroundSpan(ColorSet(Color.parseColor(config.partialBgColor), Color.parseColor(config.partialBgColorDark)), config.partialBgRatio, TypedValue.applyDimension(1, config.partialBgOffsetY, Resources.getSystem().displayMetrics))
    }

    private fun createLinkClickSpan(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val result = PatchProxy.proxy3Para(this, configuration, props, null, DotsMarkdownCorePlugin::class.java, 18087)
        if (result.isSupported) {
            return result.result
        }
        // A null result adds no span from this factory, so underline links are not clickable
        // through it. All other destinations get a DotsClickableSpan.
        val destination = CoreProps.LINK_DESTINATION.require(props)
        return if (isUnderlineLink(destination)) null else DotsClickableSpan(destination)
    }

    private fun createLinkColorSpan(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val result = PatchProxy.proxy3Para(this, configuration, props, null, DotsMarkdownCorePlugin::class.java, 18088)
        if (result.isSupported) {
            return result.result
        }
        // Non-hierarchical URIs such as "mailto:" links are read as having no type. A missing or
        // unknown type falls back to COMMON_LINK.
        val linkUri = Uri.parse(CoreProps.LINK_DESTINATION.require(props))
        val queryParameter = if (linkUri.isHierarchical) linkUri.getQueryParameter("dqa_link_biz_type") else null
        val biz = DotsLinkHandler.Biz.values().firstOrNull { it.value == queryParameter }
            ?: DotsLinkHandler.Biz.COMMON_LINK
        // Only COMMON_LINK destinations are colored here. Any other known type, UNDERLINE
        // included, gets no color span from this factory.
        if (biz == DotsLinkHandler.Biz.COMMON_LINK) {
            return TextColorSpan(ColorSet(Color.parseColor(config.commonLinkColor), Color.parseColor(config.commonLinkColorDark)))
        }
        return null
    }

    fun isUnderlineLink(url: String): Boolean {
        val result = PatchProxy.proxy1Para(url, this, DotsMarkdownCorePlugin::class.java, 18078)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val uri = Uri.parse(url)
        // The query is only read from hierarchical URIs, so a "mailto:" link is never an underline
        // link.
        return uri.isHierarchical && uri.getQueryParameter("dqa_link_biz_type") == DotsLinkHandler.Biz.UNDERLINE.value
    }

    override fun beforeSetText(textView: TextView, markdown: Spanned) {
        if (PatchProxy.proxyVoid2Para(textView, markdown, this, DotsMarkdownCorePlugin::class.java, 18077)) {
            return
        }
        // These two measuring calls run for any Spanned text. The three calls below take a
        // Spannable and are skipped when the text is not one.
        OrderedListItemSpan.updateNumberWidths(textView, markdown)
        DotsEmojiListItemSpan.measureEmojiSpans(textView, markdown)
        if (markdown is Spannable) {
            TextViewSpan.applyTo(markdown, textView)
            ZeroLineHeightSpan.applyToSpans(markdown, textView)
            MarkdownTypesettingSpan.applySpans(markdown, textView)
        }
    }
}
