/*
 * Renders chat answer markdown through one shared Markwon instance, built once when the object is
 * first used. Remote flags and fixed spacing sizes are read at the same time. The anonymous plugin
 * sets the theme, custom paragraph and block-quote spans, and link handling. Its Link visitor
 * checks each http link against BlueLinkCache and swaps a match for a clickable rich-text tag;
 * otherwise the link gets Markwon's normal link span. Callers must run cacheBlueLinks for a
 * message before rendering it, or no link will match, and clearBlueLinks removes those entries
 * again.
 */
package com.qualenex.diandian

import android.content.res.Resources
import android.text.Spannable
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bluelink.BlueLinkUtils
import com.qualenex.diandian.bluelink.cache.BlueLinkCache
import com.qualenex.diandian.bluelink.model.BlueLink
import com.qualenex.diandian.bluelink.model.BlueLinkWrapper
import com.qualenex.diandian.bean.CommentHashTag
import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.parser.StandardRichParser
import com.qualenex.diandian.bluelink.richtext.parser.base.OnSpannableClickListener
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.MarkdownUtils
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.viewholder.textspan.BlockQuoteSpanFactory
import com.qualenex.diandian.viewholder.textspan.BulletListIsOrderedWithLettersWhenNestedPlugin
import com.qualenex.diandian.viewholder.textspan.HeadingSpacingPlugin
import com.qualenex.diandian.viewholder.textspan.ParagraphSpacingSpan
import com.qualenex.diandian.viewholder.textspan.ParagraphSpacingSpanFactory
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.SpannableBuilder
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import org.commonmark.node.BlockQuote
import org.commonmark.node.Link
import org.commonmark.node.Paragraph

object MarkdownConfig {

    /**
     * Read once, defaulting to true; it decides whether beforeSetText refreshes the paragraph
     * spacing spans.
     */
    private var useNewMarkdownSpace = getDefaultCenter().getValueNotNull(
        "use_new_markdown_space", object : TypeToken<Boolean>() {}.type, true
    )

    /**
     * Read once, defaulting to true; when false, every link takes the default path even if the
     * cache has a match.
     */
    private val allowBlueLink = getDefaultCenter().getValueNotNull(
        "andr_dot_allow_blue_link", object : TypeToken<Boolean>() {}.type, true
    )

    /**
     * Each dp size becomes pixels with the system display density and is then truncated, e.g. 4dp
     * at density 2.625 gives 10.5 and then 10px; this one is the bullet width.
     */
    private val tinySpacingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
    ).toInt()

    /**
     * Block margin that the theme uses for indented blocks such as lists and quotes.
     */
    private val largeSpacingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics
    ).toInt()

    /**
     * Passed to HeadingSpacingPlugin.
     */
    private val headingSpacingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
    ).toInt()

    /**
     * Top and bottom gaps handed to ParagraphSpacingSpanFactory, e.g. 25dp becomes 75px at density
     * 3.
     */
    private val paragraphTopSpacingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 25f, Resources.getSystem().displayMetrics
    ).toInt()

    private val paragraphBottomSpacingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
    ).toInt()

    fun isAllowBlueLink(): Boolean = allowBlueLink

    /**
     * Drops the cached blue links stored under this message id, so later renders of it fall back
     * to plain link spans.
     */
    fun clearBlueLinks(msgId: String) {
        BlueLinkCache.clearBlues(msgId)
    }

    fun isUseNewMarkdownSpace(): Boolean = useNewMarkdownSpace

    /**
     * Plugins run in the order added: the anonymous plugin, then heading spacing, then nested
     * bullet lettering.
     */
    val markwon: Markwon = Markwon.builder(XYUtilsCenter.d())
        .usePlugin(object : AbstractMarkwonPlugin() {

            override fun configureTheme(builder: MarkwonTheme.Builder) {
                // Every heading multiplier is 1.0, so headings keep the body text size; a break
                // height of 0 removes the rule Markwon draws under top-level headings.
                builder.headingBreakHeight(0)
                    .headingTextSizeMultipliers(floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f))
                    .bulletWidth(tinySpacingPx)
                    .blockMargin(largeSpacingPx)
                    .linkColor(XYUtilsCenter.f().getColor(R.color.chat_answer_link_text_color))
                    .isLinkUnderlined(false)
            }

            override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                // Replaces Markwon's default span factories for paragraphs and block quotes.
                builder
                    .setFactory(Paragraph::class.java, ParagraphSpacingSpanFactory(paragraphTopSpacingPx, paragraphBottomSpacingPx))
                    .setFactory(BlockQuote::class.java, BlockQuoteSpanFactory())
            }

            override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                // Every tap on a normal link span goes here instead of Markwon's default resolver;
                // rich-tag links use their own click listener.
                builder.linkResolver { view, url -> openMarkdownLink(view, url) }
            }

            private fun openMarkdownLink(view: View, url: String) {
                XHSLog.infoAppLog("dian", "markdown link view=$view url=$url")

                MainService.startNoteWebViewActivity(XYUtilsCenter.f(), url)
            }

            override fun beforeSetText(textView: TextView, markdown: Spanned) {
                // The spans can only be refreshed when the rendered text is mutable, so immutable
                // Spanned results are left as they are.
                if (isUseNewMarkdownSpace() && markdown is Spannable) {
                    ParagraphSpacingSpan.refreshSpans(markdown, textView)
                }
            }

            // Links that match a cached blue link are replaced by a clickable rich-text tag
            override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                builder.on(Link::class.java, object : MarkwonVisitor.NodeVisitor<Link> {
                    override fun visit(visitor: MarkwonVisitor, link: Link) {
                        // Saves the start offset before the children are rendered, so the link's
                        // text is the range from length to visitor.length().
                        val length = visitor.length()
                        visitor.visitChildren(link)

                        val url = link.destination
                        val originalText = visitor.builder().subSequence(length, visitor.length()).toString()

                        // A destination that is missing, relative or not http(s), e.g. "mailto:x",
                        // loses its children's styling and is re-added as plain text with no link
                        // span.
                        if (url.isNullOrEmpty() || !url.startsWith("http")) {
                            XHSLog.debugAppLog("MarkdownConfig", "illegal Link, url: $url")
                            visitor.builder().removeFromEnd(length)
                            visitor.builder().append(originalText)
                            return
                        }

                        // The truncated title is used both for the rich tag and, when it differs,
                        // to replace the text on the default path.
                        val title = MarkdownUtils.truncateTitle(originalText)

                        val wrapper = url.let { BlueLinkCache.getBlueByUrl(it) }
                        XHSLog.debugAppLog("MarkdownConfig", "Link found - title='$title', url='$url', wrapperMsgId=${wrapper?.msgId}")

                        if (wrapper != null && isAllowBlueLink()) {
                            XHSLog.debugAppLog("MarkdownConfig", "configureVisitor: Matched blue found! type='${wrapper.type}', link='${wrapper.link}'")

                            // The impressed flag lives on the cached wrapper, so the impression is
                            // tracked once per cached link, not once per render.
                            if (!wrapper.impressed) {
                                UBATrackerUtils.trackBlueLink(wrapper.msgId, wrapper.type ?: "", ChatCache.getActiveChatId(), 91265, wrapper.sessionType)
                                XHSLog.debugAppLog("MarkdownConfig", "markLinkImpressed for msgId=${wrapper.msgId}")
                                wrapper.impressed = true
                            }

                            val hashTags = listOf(createCommentHashTag(wrapper, title))
                            // For example, title "Tips" and type "note" give "#Tips[note]#", which
                            // the parser pairs with the single hash tag built above.
                            val richText = "#" + title + "[" + wrapper.type + "]#"

                            val richSpanned = BlueLinkUtils.parseRichTextForScene(
                                XYUtilsCenter.d(),
                                "diandian_xhs_richtext",
                                richText,
                                emptyList(),
                                hashTags,
                                0,
                                ThemeManager.isDarkMode(XYUtilsCenter.d()),
                                object : OnSpannableClickListener<StandardRichParser> {
                                    override fun onViewClick(
                                        parser: StandardRichParser,
                                        view: View?,
                                        data: IRichTagData,
                                    ) {
                                        // Clicks are tracked with the tapped tag's richType, not
                                        // the wrapper's type, and then the note opens from the
                                        // wrapper's deep link, id or web link.
                                        UBATrackerUtils.trackBlueLink(wrapper.msgId, data.richType ?: "", ChatCache.getActiveChatId(), 91264, wrapper.sessionType)
                                        XHSLog.debugAppLog("MarkdownConfig", "click blue link via NoteNavigator, noteId=${wrapper.noteId}, rnDeepLink=${wrapper.rnDeepLink}, httpLink=${wrapper.httpLink}")
                                        NoteNavigator.openNote(
                                            XYUtilsCenter.f(),
                                            wrapper.rnDeepLink,
                                            wrapper.noteId,
                                            wrapper.httpLink,
                                            NoteEntryType.NOTE
                                        )
                                    }
                                }
                            )

                            // A null result means parsing failed, so the link falls back to a
                            // normal link span instead of vanishing.
                            if (richSpanned != null) {
                                visitor.builder().removeFromEnd(length)
                                visitor.builder().append(richSpanned)
                            } else {
                                XHSLog.warnAppLog("MarkdownConfig", "configureVisitor: Failed to parse blue link")
                                runDefaultAction(visitor, link, length, title, originalText)
                            }
                        } else {
                            XHSLog.debugAppLog("MarkdownConfig", "configureVisitor: Fast path - no wrapper or disable blueLink: ${isAllowBlueLink()}")
                            runDefaultAction(visitor, link, length, title, originalText)
                        }
                    }
                })
            }

            // Applies the standard link span over the link's text range and points the link
            // destination prop at the original url, so taps reach openMarkdownLink.
            private fun runDefaultAction(
                visitor: MarkwonVisitor,
                link: Link,
                length: Int,
                title: String?,
                originalText: String?,
            ) {
                XHSLog.debugAppLog("MarkdownConfig", "run default action")
                // Only a truncated title differs from the text, and rewriting it drops any nested
                // styling the children produced.
                if (title != null && originalText != null && title != originalText) {
                    visitor.builder().removeFromEnd(length)
                    visitor.builder().append(title)
                }
                val configuration = visitor.configuration()
                val renderProps = visitor.renderProps()
                CoreProps.LINK_DESTINATION.set(renderProps, link.destination)
                // require fails if no Link span factory is registered; the span covers from length
                // to the current end, which now holds the title or original text.
                SpannableBuilder.setSpans(
                    visitor.builder(),
                    configuration.spansFactory().require(Link::class.java).getSpans(configuration, renderProps),
                    length,
                    visitor.length()
                )
            }

            // Builds the one hash tag that the rich-text parser matches against the
            // "#title[type]#" text.
            private fun createCommentHashTag(
                wrapper: BlueLinkWrapper,
                title: String,
            ): CommentHashTag = CommentHashTag(
                wrapper.msgId,
                title,
                wrapper.link,
                wrapper.type
            )

        })
        .usePlugin(HeadingSpacingPlugin(headingSpacingPx))
        .usePlugin(BulletListIsOrderedWithLettersWhenNestedPlugin())
        .build()

    /**
     * Stores the links under msgId with the session type used later for tracking; an empty
     * sessionType is the default when none is given.
     */
    fun cacheBlueLinks(
        msgId: String,
        blues: List<BlueLink>?,
        sessionType: String = "",
    ) {
        BlueLinkCache.setBlues(msgId, blues, sessionType)
    }
}
