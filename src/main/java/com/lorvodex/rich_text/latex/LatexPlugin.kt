/*
 * Adds LaTeX support to a Markwon rendering pipeline. It registers inline processors and a block
 * parser factory, then visits JLatexMathNode and JLatexMathBlock nodes to append each formula's
 * text and cover it with a drawable span. configuration.cacheResult decides whether those spans
 * use an async drawable backed by the shared loader or are built without one. Each processMarkdown
 * call assigns a fresh session id, and every LatexInfo built while that markdown is visited
 * carries it. Around setting text on a TextView, async drawable callbacks are detached before the
 * new text and scheduled after it.
 */
package com.lorvodex.rich_text.latex

import android.text.Spanned
import android.widget.TextView
import com.lorvodex.rich_text.latex.block.LatexBlockImageSizeResolver
import com.lorvodex.rich_text.latex.block.LatexBlockParser
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.rich_text.latex.configuration.LatexRenderer
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawable
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawableLoader
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawableScheduler
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawableSpan
import com.lorvodex.rich_text.latex.drawable.async.LatexHorizontalScrollAsyncDrawableSpan
import com.lorvodex.rich_text.latex.drawable.sync.LatexDrawableSpan
import com.lorvodex.rich_text.latex.drawable.sync.LatexHorizontalScrollDrawableSpan
import com.lorvodex.rich_text.latex.inline.LatexInlineImageSizeResolver
import com.lorvodex.rich_text.latex.inline.LatexInlineProcessor
import com.lorvodex.rich_text.span.HorizontalScrollSpan
import com.lorvodex.rich_text.span.LatexModifyLineHeightSpan
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.SpannableBuilder
import io.noties.markwon.ext.latex.JLatexMathBlock
import io.noties.markwon.ext.latex.JLatexMathNode
import io.noties.markwon.inlineparser.BackslashInlineProcessor
import io.noties.markwon.inlineparser.MarkwonInlineParser
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import org.commonmark.node.Node
import org.commonmark.parser.Parser
import java.util.UUID

/**
 * Instances come only from create. The loader and the two size resolvers are made once in init and
 * shared by every span this instance produces.
 */
class LatexPlugin private constructor(
    val configuration: LatexConfiguration
) : AbstractMarkwonPlugin() {

    companion object {
        fun create(configuration: LatexConfiguration): LatexPlugin {
            // If the patch proxy reports itself supported, its result replaces the normal body.
            // Every method here follows this pattern.
            val proxy: PatchProxyResult = PatchProxy.proxy1Para(configuration,this, LatexPlugin.Companion::class.java, 27279)
            if (proxy.isSupported) {
                return proxy.result as LatexPlugin
            }
            return LatexPlugin(configuration)
        }

        /**
         * Example: "\n x^2 \n" becomes "  x^2  " after the replace and "x^2" after the trim, since
         * trim drops every leading and trailing char whose code is at or below a space.
         */
        private fun trimLatex(latex: String): String {
            val proxy: PatchProxyResult = PatchProxy.proxy1Para(latex,this, LatexPlugin.Companion::class.java, 27280)
            if (proxy.isSupported) {
                return proxy.result as String
            }
            // 换行替换为空格，再去除首尾空格及控制字符
            val line = latex.replace('\n', ' ')
            return line.trim { it <= ' ' }
        }
    }

    private val asyncDrawableLoader: LatexAsyncDrawableLoader
    private val inlineSizeResolver: LatexInlineImageSizeResolver
    private val blockSizeResolver: LatexBlockImageSizeResolver

    /**
     * Replaced with a random UUID at the start of each processMarkdown call, so nodes visited in
     * one render share one id and the next render gets a new one.
     */
    private var sessionId: String

    init {
        asyncDrawableLoader = LatexAsyncDrawableLoader(configuration)
        inlineSizeResolver = LatexInlineImageSizeResolver()
        blockSizeResolver = LatexBlockImageSizeResolver(configuration)
        sessionId = ""
    }

    override fun configure(registry: MarkwonPlugin.Registry) {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(registry,this, LatexPlugin::class.java, 27418)
        if (proxy.isSupported) {
            return
        }
        // This plugin depends on a MarkwonInlineParserPlugin being registered, and it modifies
        // that plugin's factory builder in place.
        val inlineParserPlugin: MarkwonInlineParserPlugin = registry.require(MarkwonInlineParserPlugin::class.java)
        val inlineProcessorFactoryBuilder: MarkwonInlineParser.FactoryBuilder = inlineParserPlugin.factoryBuilder()
        if (configuration.scrollable) {
            // Removing the backslash processor and adding a new one after the LaTeX processor
            // places it after the escaped-parentheses processor in the builder's order.
            inlineProcessorFactoryBuilder.excludeInlineProcessor(BackslashInlineProcessor::class.java)
                .addInlineProcessor(LatexInlineProcessor(LatexInlineProcessor.Delimiter.ESCAPED_PARENTHESES))
                .addInlineProcessor(BackslashInlineProcessor())
        }
        // scrollable and fitCanvas are checked independently, so both delimiter kinds can be
        // active at once, or neither.
        if (configuration.fitCanvas) {
            inlineProcessorFactoryBuilder.addInlineProcessor(LatexInlineProcessor(LatexInlineProcessor.Delimiter.DOLLAR))
        }
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(builder,this, LatexPlugin::class.java, 27421)
        if (proxy.isSupported) {
            return
        }
        addInlineVisitor(builder)
        addBlockVisitor(builder)
    }

    override fun processMarkdown(markdown: String): String {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(markdown,this, LatexPlugin::class.java, 27423)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // Set before super.processMarkdown, so this id is the one buildLatexInfo reads when this
        // markdown's nodes are visited afterwards.
        this.sessionId = UUID.randomUUID().toString()
        return super.processMarkdown(markdown)
    }

    override fun afterSetText(textView: TextView) {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(textView,this, LatexPlugin::class.java, 27432)
        if (proxy.isSupported) {
            return
        }
        // Runs once the new text is in place, so scheduling sees the current render's spans.
        // beforeSetText has already detached the previous ones.
        LatexAsyncDrawableScheduler.schedule(textView)
    }

    override fun configureParser(builder: Parser.Builder) {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(builder,this, LatexPlugin::class.java, 27420)
        if (proxy.isSupported) {
            return
        }
        builder.customBlockParserFactory(LatexBlockParser.Factory())
    }

    override fun afterRender(node: Node, visitor: MarkwonVisitor) {
        val proxy: PatchProxyResult = PatchProxy.proxy2Para(node,visitor,this, LatexPlugin::class.java, 27428)
        if (proxy.isSupported) {
            return
        }
        val builder: SpannableBuilder = visitor.builder()
        // Called after rendering, this adds one line-height span that starts at offset 0 of the
        // rendered text.
        builder.setSpan(LatexModifyLineHeightSpan(configuration), 0)
    }

    override fun beforeSetText(textView: TextView, spanned: Spanned) {
        val proxy: PatchProxyResult = PatchProxy.proxy2Para(textView,spanned,this, LatexPlugin::class.java, 27430)
        if (proxy.isSupported) {
            return
        }
        // Detaches drawable callbacks left from the previous text before the new spanned replaces
        // it. This pairs with the schedule call in afterSetText.
        LatexAsyncDrawableScheduler.detachCallbacks(textView)
    }

    private fun addInlineVisitor(builder: MarkwonVisitor.Builder) {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(builder,this, LatexPlugin::class.java, 27424)
        if (proxy.isSupported) {
            return
        }
        builder.on(JLatexMathNode::class.java, object : MarkwonVisitor.NodeVisitor<JLatexMathNode> {
            override fun visit(visitor: MarkwonVisitor, node: JLatexMathNode) {
                val proxy: PatchProxyResult = PatchProxy.proxy2Para(visitor,node,this, javaClass, 27324)
                if (proxy.isSupported) {
                    return
                }
                val literal = node.latex()

                // The builder length before appending marks where this formula's text begins, so
                // setSpans(length, span) covers exactly the appended trimmed text.
                val length: Int = visitor.length()
                val builder: SpannableBuilder = visitor.builder()

                // The trimmed form is what appears in the text, while buildLatexInfo below
                // receives the untrimmed literal.
                builder.append(trimLatex(literal))

                val info = buildLatexInfo(literal, false)

                // With cacheResult, the span wraps an async drawable that shares
                // asyncDrawableLoader and is sized by inlineSizeResolver. Otherwise a
                // LatexDrawableSpan is built directly from the info and configuration, with no
                // loader.
                val span = if (configuration.cacheResult) {
                    val drawable = LatexAsyncDrawable(info, asyncDrawableLoader, inlineSizeResolver, null)
                    LatexAsyncDrawableSpan(info, drawable, configuration)
                } else {
                    LatexDrawableSpan(info, configuration)
                }

                visitor.setSpans(length, span)
            }
        })
    }

    private fun addBlockVisitor(builder: MarkwonVisitor.Builder) {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(builder,this, LatexPlugin::class.java, 27425)
        if (proxy.isSupported) {
            return
        }
        builder.on(JLatexMathBlock::class.java, object : MarkwonVisitor.NodeVisitor<JLatexMathBlock> {
            override fun visit(visitor: MarkwonVisitor, block: JLatexMathBlock) {
                val proxy: PatchProxyResult = PatchProxy.proxy2Para(visitor,block,this, javaClass, 27289)
                if (proxy.isSupported) {
                    return
                }
                // blockStart and blockEnd bracket this formula's appended text, so it is handled
                // as a block node rather than as inline content.
                visitor.blockStart(block)

                val literal = block.latex()

                val length: Int = visitor.length()
                val builder: SpannableBuilder = visitor.builder()

                builder.append(trimLatex(literal))

                val info = buildLatexInfo(literal, true)

                // Both branches decide the same way. A SCROLLABLE render type from the renderer
                // gives a horizontal-scroll span, and anything else gives the plain span. With no
                // renderer configured, renderType is null and the plain span is used. Unlike the
                // inline visitor, the async branch sizes with blockSizeResolver.
                val span: HorizontalScrollSpan = if (configuration.cacheResult) {
                    val drawable = LatexAsyncDrawable(info, asyncDrawableLoader, blockSizeResolver, null)

                    val renderType = configuration.renderer?.getBlockRenderType(info)
                    if (renderType == LatexRenderer.BlockRenderType.SCROLLABLE) {
                        LatexHorizontalScrollAsyncDrawableSpan(info, drawable, configuration)
                    } else {
                        LatexAsyncDrawableSpan(info, drawable, configuration)
                    }
                } else {
                    val renderType = configuration.renderer?.getBlockRenderType(info)
                    if (renderType == LatexRenderer.BlockRenderType.SCROLLABLE) {
                        LatexHorizontalScrollDrawableSpan(info, configuration)
                    } else {
                        LatexDrawableSpan(info, configuration)
                    }
                }

                // Must run before blockEnd(block), as it must cover only the text appended since length
                // was read.
                visitor.setSpans(length, span)
                visitor.blockEnd(block)
            }
        })
    }

    private fun buildLatexInfo(latex: String, block: Boolean): LatexInfo {
        val proxy: PatchProxyResult = PatchProxy.proxy2Para(latex,block,this, LatexPlugin::class.java, 27426)
        if (proxy.isSupported) {
            return proxy.result as LatexInfo
        }
        // The fraction check ignores case, so "\FRAC{1}{2}" is flagged just like "\frac{1}{2}",
        // while "x^2" is not.
        return LatexInfo(this.sessionId, latex, block, latex.contains("\\frac", true))
    }
}
