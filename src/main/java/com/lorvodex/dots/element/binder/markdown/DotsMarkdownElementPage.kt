/*
 * Binds a markdown element's parsed text into a RevealableMarkdownTextView and shows it with one
 * of several streaming presentations, chosen from DotsStreamExpConfig's render style: control
 * reveal, typewriter animator, chunk-level fade or a waterfall pacer. onBindData decides whether
 * the new text extends what is already shown or needs a full reset, then prepares the text
 * (share-image mode strips and clones spans) and hands it to the style's renderer through
 * DotsMarkdownRenderHelper.setText. After each bind, afterLayoutTask is posted so that anchor
 * recording, formula swipe tracking and impression reports run once a layout exists. Typewriter
 * progress is shared with an injected DotsTypewriterPresentationController under a leaf key, and
 * waterfall progress is bridged to the bubble container. onDestroy and reset binds tear this
 * per-session state down, and completePendingStreamAnimation notifies a pending element at most
 * once per assignment.
 */
package com.lorvodex.dots.element.binder.markdown

import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.component.bubble.DotsBubbleContainerViewV2
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.manager.getTrackRecorder
import com.lorvodex.dots.markdown.DotsAIAnswerLinkHandler
import com.lorvodex.dots.markdown.DotsClickableSpan
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.DotsMagnifyForegroundColorSpan
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.markdown.stage.anchor.DotsAnchorSpan
import com.lorvodex.dots.markdown.stage.quote.DotsQuoteIconSpan
import com.lorvodex.dots.markdown.stage.recommend.DotsRecommendStyleSpan
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.stream.DotsBubbleHeightInterpolator
import com.lorvodex.dots.stream.DotsStreamExpConfig
import com.lorvodex.dots.stream.DotsStreamRenderStyle
import com.lorvodex.dots.stream.DotsStreamTextPacer
import com.lorvodex.dots.stream.DotsStreamingTextAnimator
import com.lorvodex.dots.stream.DotsTypewriterPresentationController
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsSlideType
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.textspan.AdvancePartialBackgroundSpan
import com.lorvodex.redview.textspan.BulletListItemSpan
import com.lorvodex.redview.textspan.MarkdownHeadingSizeSpan
import com.lorvodex.redview.textspan.OrderedListItemSpan
import com.lorvodex.redview.textspan.SubscriptImageSpan
import com.lorvodex.rich_text.latex.drawable.sync.LatexDrawableSpan
import com.lorvodex.rich_text.latex.drawable.sync.LatexHorizontalScrollDrawableSpan
import com.lorvodex.rich_text.span.HorizontalScrollSpan

import java.lang.ref.WeakReference

/**
 * Implementing IImpressionHolder lets the list impression wrapper ask for getImpressionRule, whose
 * callbacks reuse the same span scan (tryImpressionComponents) that the post-layout task runs.
 */
internal open class DotsMarkdownElementPage :
    DotsSimpleElementPage<DotsMarkdownElement>(),
    IImpressionHolder<DotsMarkdownElement> {

    private companion object {
        private const val TAG = "DotsMarkdownElementPage"
        /**
         * Density-independent gap, converted to pixels in recordAnchor and subtracted from a
         * line's bottom when computing an anchor's top offset.
         */
        private const val ANCHOR_TOP_LINE_GAP_DP = 16

        /**
         * 是否启用 chunk 级淡入动画。
         * 设为 false 时走瀑布模式渲染。
         */
        private const val USE_CHUNK_LEVEL_FADE = false

        /** chunk 级 fade 动画时长（ms） */
        private const val CHUNK_LEVEL_FADE_DURATION_MS = 600L

        /** 瀑布流节流模式下，容器的预缓冲秒数 */
        private const val WATERFALL_PREBUFFER_SECONDS = 0.5f
    }

    override fun layoutResId(): Int = R.layout.dots_element_markdown

    /**
     * This is an unchecked cast, so the layout's root view must be a RevealableMarkdownTextView.
     * onDestroy and extractText use safe casts of view instead of this property.
     */
    private val textView: RevealableMarkdownTextView by lazy {
        view as RevealableMarkdownTextView
    }

    /**
     * Checked by posted runnables and by every animator, interpolator and reveal callback, so that
     * work queued before onDestroy does nothing afterwards. onViewCreated clears it again.
     */
    private var isDestroyed = false

    /**
     * Raw text of the previous bind. onBindData treats a new raw text that starts with this one as
     * an append that keeps the current reveal.
     */
    private var lastShownRawText: String = ""

    /** 上次视图绑定时是否处于暗色模式 — 主题切换时需重置整段 reveal */
    private var lastBoundDarkMode: Boolean? = null

    /** 当前瀑布流会话是否已向页面发出“稳定中”事件 */
    private var hasSentWaterfallStabilizingStart = false

    /** 当前瀑布流会话在开始稳定时固定下来的消息 ID */
    private var waterfallSessionAnswerId: String = ""

    /** 瀑布流模式下的分字器（懒创建） */
    private var pacer: DotsStreamTextPacer? = null

    /** 已注册渐进布局完成回调的容器 */
    private var registeredContainer: DotsBubbleContainerViewV2? = null

    /** 打字机流式动画器与行底对齐的高度插值器 */
    private var typewriterAnimator: DotsStreamingTextAnimator? = null
    /**
     * Drives the TextView's override height toward each new line bottom requested by the animator.
     * It is created and released together with typewriterAnimator.
     */
    private var typewriterHeightInterpolator: DotsBubbleHeightInterpolator? = null
    /** 动画期间 TextView 上次的覆盖高度，用于计算高度增量并通知页面滚动 */
    private var lastTypewriterViewHeight: Int = 0
    /**
     * Token of the most recent line-height request, committed back to the animator when the
     * interpolator finishes. -1 means no request is outstanding, and releaseTypewriterAnimator
     * restores that value.
     */
    private var lastLineHeightRequestToken: Long = -1L

    /**
     * Latest text handed to a streaming renderer. Each typewriter frame reports it to the
     * controller together with the visible count, so the stored snapshot pairs the progress with
     * the text it was measured against.
     */
    private var latestParsedText: CharSequence = ""

    /** 等待动画完成回调的元素 */
    private var pendingStreamAnimationElement: DotsMarkdownElement? = null

    /** 等待期间压缩前的原始高度 */
    private var waitingCollapsedOriginalHeight: Int? = null

    /**
     * Needs the laid-out text: anchors read line bottoms from the layout, swipe listeners go onto
     * the current formula spans, and impressions scan the current spans. onBindData removes it
     * before posting it again, so at most one copy is queued.
     */
    private val afterLayoutTask = Runnable {
        if (isDestroyed) return@Runnable
        recordAnchor()
        setupFormulaSwipeListeners()
        tryImpressionComponents()
    }

    private val anchorManager: DotsAnchorManager? by injectOrNull()

    /**
     * Read once from the DI scope by key. When the key is absent, the page renders normally.
     */
    private val isShareImageMode: Boolean by lazy {
        diScope.getByKey(Boolean::class, "dots_is_share_image_mode") ?: false
    }

    private val aiMessageInfoProvider: DotsAIMessageInfoProvider? by injectOrNull()

    private val typewriterPresentationController: DotsTypewriterPresentationController? by injectOrNull()

    /**
     * Fallback leaf key, unique per page instance through its identity hash. It is used wherever
     * boundTypewriterLeafKey is still empty.
     */
    private val typewriterLeafKey: String by lazy {
        "markdown@${System.identityHashCode(this)}"
    }

    /**
     * Leaf key of the most recently bound element, taken from the controller's getKeyOf or from
     * the fallback. When a bind brings a different key, the old leaf is finished without emitting
     * ready.
     */
    private var boundTypewriterLeafKey: String = ""

    private val consumerContext: ChatAgentContext by inject()

    /**
     * Looked up by key and cast with as?, so it is null when the entry is missing or of another
     * type. Every sendAction below is then skipped.
     */
    private val pageActionDispatcher: ActionDispatcher? by lazy {
        diScope.getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher
    }

    private val linkHandler: DotsAIAnswerLinkHandler? by injectOrNull()

    /** 按恢复计划重定位动画器；返回 true 表示已重新 start。 */
    private fun applyTypewriterRestorePlan(
        animator: DotsStreamingTextAnimator,
        sequence: CharSequence,
        isFinalized: Boolean,
        plan: TypewriterRestorePlan?,
    ): Boolean = when {
        // A null plan returns false, which makes the caller move the target with updateTarget.
        plan == null -> false
        // Restarts the animator at the full new length with `resume` characters already visible.
        // Returning true tells startTypewriterLeaf to skip updateTarget. Example: new length 4
        // with resume 3 starts from 3 of 4.
        plan.needsRebase -> {
            animator.start(sequence.length, plan.resume, autoFinish = isFinalized)
            true
        }
        // The controller had revealed more than this animator shows, so the target is extended to
        // the resume point. The caller still updates the target to the full length afterwards.
        plan.resume > animator.visibleCount -> {
            animator.extendTarget(plan.resume)
            false
        }
        else -> false
    }

    /**
     * Detaches the layout-completed listener, so a container that is no longer bound stops calling
     * into this page's pacer.
     */
    private fun clearContainerBridging() {
        registeredContainer?.setOnProgressiveLayoutCompletedListener(null)
        registeredContainer = null
    }

    /** 分享截图时为公式 span 重新创建实例 */
    private fun cloneFormulaSpansForShare(sequence: CharSequence): CharSequence {
        // Copies the text and gives every LaTeX span a new instance built from the same latexInfo
        // and configuration, at the same range and with the same flags. The share rendering
        // therefore works on span objects that are not attached to the on-screen text.
        val builder = SpannableStringBuilder(sequence)

        fun replaceSpan(oldSpan: Any, newSpan: Any) {
            val start = builder.getSpanStart(oldSpan)
            val end = builder.getSpanEnd(oldSpan)
            // Spans that are detached (start -1) or have an empty range are left as they are.
            if (start >= 0 && end > start) {
                val flags = builder.getSpanFlags(oldSpan)
                builder.removeSpan(oldSpan)
                builder.setSpan(newSpan, start, end, flags)
            }
        }

        for (span in builder.getSpans(0, builder.length, LatexDrawableSpan::class.java)) {
            replaceSpan(span, LatexDrawableSpan(span.latexInfo, span.configuration))
        }
        for (span in builder.getSpans(0, builder.length, LatexHorizontalScrollDrawableSpan::class.java)) {
            replaceSpan(span, LatexHorizontalScrollDrawableSpan(span.latexInfo, span.configuration))
        }
        return builder
    }

    /**
     * 先隐藏气泡，等首段内容到达后再展开。
     * 压缩前缓存原始高度，展开时恢复。
     */
    private fun collapseWhileWaiting() {
        // The first collapse caches the real height, and later calls see height 0 and keep that
        // cached value. Layout params are reassigned only when they change, which avoids redundant
        // relayout requests.
        val params = textView.layoutParams
        if (params != null) {
            // 首次压缩时缓存当前高度；已经是 0 则沿用之前缓存的值
            if (waitingCollapsedOriginalHeight == null && params.height != 0) {
                waitingCollapsedOriginalHeight = params.height
            }
            if (params.height != 0) {
                params.height = 0
                textView.layoutParams = params
            }
        }
        if (textView.visibility != View.GONE) {
            textView.visibility = View.GONE
        }
    }

    /**
     * Counts matching leading characters. Example: "abcd" and "abxy" give 2, and an empty string
     * on either side gives 0.
     */
    private fun commonPrefixLength(first: String, second: String): Int {
        val max = minOf(first.length, second.length)
        var index = 0
        while (index < max && first[index] == second[index]) {
            index++
        }
        return index
    }

    /**
     * Tells the controller that this leaf's text before a table has finished, using the same key
     * fallback as the rest of the typewriter code.
     */
    private fun completeCurrentTextBeforeTable() {
        val key = boundTypewriterLeafKey.ifEmpty { typewriterLeafKey }
        typewriterPresentationController?.completeTextBeforeTable(key)
    }

    /**
     * The field is cleared before notifying, so a re-entrant call made during
     * notifyAnimationCompleted finds nothing and cannot notify the same element twice.
     */
    private fun completePendingStreamAnimation() {
        val element = pendingStreamAnimationElement ?: return
        pendingStreamAnimationElement = null
        element.notifyAnimationCompleted()
    }

    /** 根据控制器记录的已展示进度，计算动画器的恢复位置 */
    private fun createTypewriterRestorePlan(
        animator: DotsStreamingTextAnimator,
        sequence: CharSequence,
    ): TypewriterRestorePlan? {
        // Without a controller or a stored snapshot for this leaf there is nothing to restore, and
        // the caller only updates the target.
        val controller = typewriterPresentationController ?: return null
        val snapshot = controller.getSnapshot(boundTypewriterLeafKey.ifEmpty { typewriterLeafKey })
            ?: return null
        val text = sequence.toString()
        // resume is capped by revealedChars, by the shared prefix with the previously rendered
        // text and by the new length. Example: snapshot "Hello wor" with 9 revealed and new text
        // "Hello world" gives prefix 9, resume 9 and no rebase when the animator's target is 9 or
        // less.
        val prefixLength = commonPrefixLength(snapshot.renderedText, text)
        val resume = minOf(snapshot.revealedChars, minOf(prefixLength, text.length))
        val startsWithSnapshot = text.startsWith(snapshot.renderedText)
        // A rebase is needed when the animator's target is longer than the new text, or when it
        // has a positive target and the new text does not start with the snapshot. Example: target
        // 9 and new text "Help" is shorter, so the plan rebases with resume 3.
        val needsRebase = !(animator.targetLength <= text.length &&
            (animator.targetLength <= 0 || startsWithSnapshot))
        return TypewriterRestorePlan(resume, needsRebase)
    }

    /**
     * The pacer is created lazily and reused. A null return means the config provides none, and
     * renderWaterfallStream then shows the full text at once.
     */
    private fun ensurePacer(): DotsStreamTextPacer? {
        pacer?.let { return it }
        val created = DotsStreamExpConfig.createTextPacer() ?: return null
        pacer = created
        return created
    }

    /**
     * 反向结束 [collapseWhileWaiting]：恢复原始高度和可见性。
     */
    private fun expandFromWaitingCollapse() {
        // Restores the height cached by collapseWhileWaiting, or WRAP_CONTENT if the view was
        // never collapsed. As in collapse, params and visibility are written only when they
        // differ.
        val originalHeight = waitingCollapsedOriginalHeight
        val targetHeight = originalHeight ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val params = textView.layoutParams
        if (params != null && params.height != targetHeight) {
            params.height = targetHeight
            textView.layoutParams = params
        }
        if (textView.visibility != View.VISIBLE) {
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * Skips everything without an anchor manager, a message id, spanned text or a layout. That is
     * why it runs from the posted afterLayoutTask and not during bind.
     */
    private fun recordAnchor() {
        val anchorManager = anchorManager ?: return
        val messageId = aiMessageInfoProvider?.messageId ?: ""
        if (messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val layout = textView.layout ?: return
        val headingSpans = spanned.getSpans(0, spanned.length, MarkdownHeadingSizeSpan::class.java)
        val anchorSpans = spanned.getSpans(0, spanned.length, DotsAnchorSpan::class.java)
        if (anchorSpans.isEmpty()) return
        for (span in anchorSpans) {
            val start = spanned.getSpanStart(span)
            if (start < 0) continue
            val line = layout.getLineForOffset(start)
            val lineBottom = layout.getLineBottom(line)
            // Starts from the view's text size, so an anchor outside any heading is measured with
            // the body size.
            var textSize = textView.textSize.toInt()
            // 锚点落在标题内时使用标题字号
            for (heading in headingSpans) {
                val headingStart = spanned.getSpanStart(heading)
                val headingEnd = spanned.getSpanEnd(heading)
                if (headingStart <= start && start < headingEnd) {
                    heading.getScaledTextSize()?.let { textSize = it.toInt() }
                }
            }
            // Uses the system display metrics, so the gap follows the device density and not any
            // per-context override.
            val gap = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ANCHOR_TOP_LINE_GAP_DP.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            // Example: paddingTop 0, lineBottom 200, a 16dp gap at density 3 (48px) and text size
            // 42 give 200-48-42 = 110 as the anchor's top.
            val anchorTextTop = textView.paddingTop + lineBottom - gap - textSize
            // The WeakReference means the stored location info does not keep the TextView
            // reachable on its own.
            val info = DotsAnchorManager.LocationInfo(messageId, WeakReference(textView), anchorTextTop)
            anchorManager.recordAnchor(messageId, span.anchorId, info)
            dotsLogger.d(
                TAG,
                "recordAnchor: cardId=$messageId, anchorId=${span.anchorId}, line=$line" +
                    ", lineBottom=$lineBottom, textSize=$textSize, anchorTextTop=$anchorTextTop"
            )
        }
    }

    /**
     * Recycled views arrive here with leftover state, so the reset-text bookkeeping is cleared
     * first.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        isDestroyed = false
        lastShownRawText = ""
        lastBoundDarkMode = null
        // The CONTROL style uses neither pacer nor typewriter animator, so its streaming state is
        // left alone.
        if (DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.CONTROL) {
            pacer?.reset()
            pacer = null
            releaseTypewriterAnimator()
            latestParsedText = ""
            lastTypewriterViewHeight = 0
        }
    }

    override fun onDestroy() {
        // Set first, so every callback triggered by the teardown below returns early. It also
        // makes releaseTypewriterAnimator finish the bound leaf in TYPEWRITER style.
        isDestroyed = true
        (view as? RevealableMarkdownTextView)?.removeCallbacks(afterLayoutTask)
        (view as? RevealableMarkdownTextView)?.resetReveal()
        lastShownRawText = ""
        lastBoundDarkMode = null
        // 停止 pacer 驱动；CONTROL 模式下跳过
        if (DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.CONTROL) {
            pacer?.reset()
            pacer = null
            // 释放打字机动画资源
            releaseTypewriterAnimator()
            latestParsedText = ""
            lastTypewriterViewHeight = 0
            // Detaches the container listener, notifies any element still waiting for its
            // animation and closes an open waterfall stabilizing session with a settled action.
            clearContainerBridging()
            completePendingStreamAnimation()
            sendWaterfallSettledIfStarted()
        }
        // The base teardown runs last, after this page has released its own resources.
        super.onDestroy()
    }

    // ===== IImpressionHolder 曝光上报 =====

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsMarkdownElement> =
        object : IRecycleViewItemImpressionRule<DotsMarkdownElement> {
            // Built from the message id and the raw text's hash, so text that changes between
            // binds produces a new id and a new impression pass.
            override fun getUniqueId(item: DotsMarkdownElement): Any {
                val cardId = aiMessageInfoProvider?.messageId ?: ""
                return "$cardId|markdown|${item.rawText.hashCode()}"
            }

            // Counts as visible only when some part of the item view lies inside its visible rect.
            override fun impressionFilter(item: DotsMarkdownElement, position: Int, view: View): Boolean {
                val rect = Rect()
                val visibleHeight = if (view.getLocalVisibleRect(rect)) rect.height() else 0
                return visibleHeight > 0
            }

            // Fresh and duplicate impressions both rescan the spans. The per-message recorder keys
            // in each try* method decide what is actually reported.
            override fun invokeImpression(item: DotsMarkdownElement, position: Int, view: View) {
                tryImpressionComponents()
            }

            override fun whenDuplicate(item: DotsMarkdownElement, position: Int, view: View) {
                tryImpressionComponents()
            }
        }

    /**
     * 收集当前 TextView 文本中的所有曝光组件并上报。
     */
    private fun tryImpressionComponents(
    ) {
        // Each reporter reads the view's current text and returns early when the message track
        // info or the matching spans are missing.
        tryHighlightImpression()
        tryHighlightWordImpression()
        tryFormulaImpression()
        tryHyperlinkImpression()
        tryInlineSourceImpression()
        tryStatisticsButtonImpression()
    }

    /**
     * 高亮文案曝光：收集 AdvancePartialBackgroundSpan 文案 → trackMessageItemImpression
     */
    private fun tryHighlightImpression() {
        // Reports each highlighted background segment. The recorder is keyed by the segment's
        // start offset, so two identical phrases at different offsets are reported separately.
        val messageInfoProvider = aiMessageInfoProvider ?: return
        val messageInfo = messageInfoProvider.messageTrackInfo() ?: return
        if (messageInfo.messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val spans = spanned.getSpans(0, spanned.length, AdvancePartialBackgroundSpan::class.java)
        if (spans.isEmpty()) return
        val trackRecorder = consumerContext.getTrackRecorder()
        val trackHelper = consumerContext.trackHelper
        for (span in spans) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            if (start >= 0 && end > start) {
                val text = spanned.subSequence(start, end).toString()
                if (text.isEmpty()) continue
                // 用 start 位置作为去重 key
                if (trackRecorder.addMessageIndex(messageInfo.messageId, start)) {
                    trackHelper.trackMessageItemImpression(messageInfo, text, start)
                }
            }
        }
    }

    /**
     * 高亮词曝光：收集 DotsClickableSpan（UNDERLINE 类型）的点击词 → trackMessageTag。
     */
    private fun tryHighlightWordImpression() {
        // Only UNDERLINE clickable spans count. The recorder is keyed by word text, so a word that
        // appears twice in one message is reported once.
        val messageInfoProvider = aiMessageInfoProvider ?: return
        val messageInfo = messageInfoProvider.messageTrackInfo() ?: return
        if (messageInfo.messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val allSpans = spanned.getSpans(0, spanned.length, DotsClickableSpan::class.java)
        val underlineSpans = allSpans.filter { it.resolveBiz() == DotsLinkHandler.Biz.UNDERLINE }
        if (underlineSpans.isEmpty()) return
        val trackHelper = consumerContext.trackHelper
        val trackRecorder = consumerContext.getTrackRecorder()
        for (span in underlineSpans) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            if (start < 0 || end <= start) continue
            val text = resolveHighlightWordText(span, spanned, start, end)
            if (text.isEmpty()) continue
            if (trackRecorder.addWord(messageInfo.messageId, text)) {
                trackHelper.trackMessageTag(messageInfo, text)
            }
        }
    }

    /**
     * Prefers the link's query parameters in the order keyword, originalText, title. runCatching
     * turns parse failures, such as getQueryParameter on an opaque URI, into null.
     */
    private fun resolveHighlightWordText(
        span: DotsClickableSpan,
        spanned: Spanned,
        start: Int,
        end: Int
    ): String {
        val linkText = runCatching {
            val uri = Uri.parse(span.link)
            uri.getQueryParameter("keyword")
                ?: uri.getQueryParameter("originalText")
                ?: uri.getQueryParameter("title")
        }.getOrNull()?.takeIf { it.isNotEmpty() }
        if (linkText != null) return linkText
        // Object replacement characters (U+FFFC) at either end are trimmed, which removes embedded
        // images from the reported word.
        return spanned.subSequence(start, end).toString().trim('\uFFFC')
    }

    /**
     * 公式曝光：收集 LatexDrawableSpan / LatexHorizontalScrollDrawableSpan 公式 → trackMessageSlide。
     * 可横滑的公式为 SLIDE，其余为 NORMAL。
     */
    private fun tryFormulaImpression() {
        // Formulas are keyed by their LaTeX source per message, so identical formulas are reported
        // once. The slide type reflects isOverflowing when the report is made.
        val messageInfoProvider = aiMessageInfoProvider ?: return
        val messageInfo = messageInfoProvider.messageTrackInfo() ?: return
        if (messageInfo.messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val scrollSpans = spanned.getSpans(0, spanned.length, LatexHorizontalScrollDrawableSpan::class.java)
        val plainSpans = spanned.getSpans(0, spanned.length, LatexDrawableSpan::class.java)
        if (scrollSpans.isEmpty() && plainSpans.isEmpty()) return
        val trackHelper = consumerContext.trackHelper
        val trackRecorder = consumerContext.getTrackRecorder()
        // Empty LaTeX is never reported, and a formula the recorder has already seen stops before
        // tracking.
        fun report(latex: String, slideType: DotsSlideType) {
            if (latex.isEmpty()) return
            if (!trackRecorder.addFormula(messageInfo.messageId, latex)) return
            trackHelper.trackMessageSlide(messageInfo, latex, slideType)
        }
        for (span in scrollSpans) {
            report(span.latexInfo.latex, if (span.isOverflowing()) DotsSlideType.SLIDE else DotsSlideType.NORMAL)
        }
        for (span in plainSpans) {
            report(span.latexInfo.latex, if (span.isOverflowing()) DotsSlideType.SLIDE else DotsSlideType.NORMAL)
        }
    }

    /**
     * 超链接曝光：收集 DotsClickableSpan（COMMON_LINK 类型）的 URL → trackMessageHide。
     */
    private fun tryHyperlinkImpression() {
        // Reports each distinct non-empty URL of a COMMON_LINK span once per message.
        val messageInfoProvider = aiMessageInfoProvider ?: return
        val messageInfo = messageInfoProvider.messageTrackInfo() ?: return
        if (messageInfo.messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val allSpans = spanned.getSpans(0, spanned.length, DotsClickableSpan::class.java)
        val linkSpans = allSpans.filter { it.resolveBiz() == DotsLinkHandler.Biz.COMMON_LINK }
        if (linkSpans.isEmpty()) return
        val trackHelper = consumerContext.trackHelper
        val trackRecorder = consumerContext.getTrackRecorder()
        for (span in linkSpans) {
            val url = span.link
            if (url.isEmpty()) continue
            if (trackRecorder.addUrl(messageInfo.messageId, url)) {
                trackHelper.trackMessageHide(messageInfo, url)
            }
        }
    }

    /**
     * Quote icons are keyed by their index string. Single-source icons go to
     * trackMessageSourceShow and all others to trackMessageSourceClick, both tagged with the
     * SOURCE component name.
     */
    private fun tryInlineSourceImpression() {
        val messageInfoProvider = aiMessageInfoProvider ?: return
        val messageInfo = messageInfoProvider.messageTrackInfo() ?: return
        if (messageInfo.messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val spans = spanned.getSpans(0, spanned.length, DotsQuoteIconSpan::class.java)
        if (spans.isEmpty()) return
        val trackRecorder = consumerContext.getTrackRecorder()
        val trackHelper = consumerContext.trackHelper
        for (span in spans) {
            val componentId = span.index.toString()
            if (trackRecorder.addComponent(messageInfo.messageId, componentId)) {
                // 单来源与多来源分别上报
                if (span.isSingleSource) {
                    trackHelper.trackMessageSourceShow(
                        info = messageInfo,
                        bubbleType = DotsBubbleType.LONG,
                        vipType = DotsAIAnswerComponentName.SOURCE.value,
                        show = componentId
                    )
                } else {
                    trackHelper.trackMessageSourceClick(
                        info = messageInfo,
                        bubbleType = DotsBubbleType.LONG,
                        replacer = DotsAIAnswerComponentName.SOURCE.value,
                        result = componentId
                    )
                }
            }
        }
    }

    /**
     * Each recommend-style span with a non-empty entity id is reported once per message as a
     * STATISTICS component impression.
     */
    private fun tryStatisticsButtonImpression() {
        val messageInfoProvider = aiMessageInfoProvider ?: return
        val messageInfo = messageInfoProvider.messageTrackInfo() ?: return
        if (messageInfo.messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val spans = spanned.getSpans(0, spanned.length, DotsRecommendStyleSpan::class.java)
        if (spans.isEmpty()) return
        val trackRecorder = consumerContext.getTrackRecorder()
        val trackHelper = consumerContext.trackHelper
        for (span in spans) {
            val entityId = span.entityId
            if (entityId.isEmpty()) continue
            if (trackRecorder.addEntity(messageInfo.messageId, entityId)) {
                trackHelper.trackComponentImpression(
                    messageTrackInfo = messageInfo,
                    bubbleType = DotsBubbleType.LONG,
                    componentName = DotsAIAnswerComponentName.STATISTICS.value,
                    componentValue = entityId
                )
            }
        }
    }

    /** 为可横滑的公式注册滑动监听，首次滑动时上报一次 */
    private fun setupFormulaSwipeListeners() {
        // Only formulas whose content overflows get a listener. The flag lives in each listener's
        // closure, so it counts once per registration, and the first scroll to a non-zero offset
        // triggers the report.
        val messageInfoProvider = aiMessageInfoProvider ?: return
        val messageInfo = messageInfoProvider.messageTrackInfo() ?: return
        if (messageInfo.messageId.isEmpty()) return
        val spanned = textView.text as? Spanned ?: return
        val scrollSpans = spanned.getSpans(0, spanned.length, LatexHorizontalScrollDrawableSpan::class.java)
        val plainSpans = spanned.getSpans(0, spanned.length, LatexDrawableSpan::class.java)
        if (scrollSpans.isEmpty() && plainSpans.isEmpty()) return
        val trackHelper = consumerContext.trackHelper
        fun setupListener(span: HorizontalScrollSpan, latexText: String) {
            var hasTracked = false
            span.setOnScrollListener(object : HorizontalScrollSpan.OnScrollListener {
                override fun onScrolled(previous: Int, current: Int) {
                    if (!hasTracked && current != 0) {
                        // The flag is set before the empty check, so a formula without LaTeX never
                        // reports even on later scrolls.
                        hasTracked = true
                        if (latexText.isEmpty()) return
                        trackHelper.trackFormulaSlide(messageInfo, latexText)
                    }
                }
            })
        }
        for (span in scrollSpans) {
            if (span.isOverflowing()) {
                setupListener(span, span.latexInfo.latex)
            }
        }
        for (span in plainSpans) {
            if (span.isOverflowing()) {
                setupListener(span, span.latexInfo.latex)
            }
        }
    }

    /**
     * 视图被回收后再次 bind（新 rawText 不以旧 rawText 为前缀）或主题切换 → 重置整段 reveal。
     */
    override fun onBindData(element: DotsMarkdownElement) {
        // darkModeChanged is false on the first bind, when no previous mode has been recorded, and
        // true only when a recorded mode differs from the current one.
        val isDarkMode = DotsThemeUtils.isDarkMode(textView.context)
        val darkModeChanged = lastBoundDarkMode != null && lastBoundDarkMode != isDarkMode
        textView.setTextColor(
            DotsThemeUtils.getColorForTheme(
                textView.context,
                R.color.alioth_search_result_dots_text_color,
                R.color.alioth_search_result_dots_text_color_night
            )
        )
        // 挂载链接点击处理
        linkHandler?.let { DotsLinkHandler.setHandler(textView, it) }

        val raw = element.rawText
        // The controller's key for the element wins, and the per-instance key is used when there
        // is no controller or it returns null.
        val postTypewriterKey = typewriterPresentationController?.getKeyOf(element) ?: typewriterLeafKey
        val previousKey = boundTypewriterLeafKey
        // In TYPEWRITER style, rebinding the same leaf key counts as an append even when raw no
        // longer starts with the last shown text, which keeps the animator's progress.
        val hasActiveTypewriterIdentity = DotsStreamExpConfig.getRenderStyle() == DotsStreamRenderStyle.TYPEWRITER &&
            previousKey.isNotEmpty() &&
            previousKey == postTypewriterKey
        // When the bound leaf changes, the previous leaf is closed on the controller without
        // emitting ready before the new key is bound.
        if (
            previousKey.isNotEmpty() &&
            previousKey != postTypewriterKey
        ) {
            typewriterPresentationController?.finishLeaf(previousKey, emitReady = false)
        }
        boundTypewriterLeafKey = postTypewriterKey
        // Example: last "Hi" and new "Hi there" is an append, new "Bye" is a rebuild, and any
        // theme change forces a rebuild.
        val isAppend = !darkModeChanged && (hasActiveTypewriterIdentity || raw.startsWith(lastShownRawText))
        if (!isAppend) {
            // 需要重建（新消息 / 回收复用 / 主题切换）→ 重置整段 reveal
            textView.resetReveal()
            // A rebuild discards pacer, animator, container bridging and the pending element, and
            // closes an open waterfall session, except in CONTROL style, which keeps none of
            // these.
            if (DotsStreamExpConfig.getRenderStyle() != DotsStreamRenderStyle.CONTROL) {
                pacer?.reset()
                pacer = null
                releaseTypewriterAnimator()
                latestParsedText = ""
                lastTypewriterViewHeight = 0
                clearContainerBridging()
                completePendingStreamAnimation()
                sendWaterfallSettledIfStarted()
            }
        }
        lastShownRawText = raw
        lastBoundDarkMode = isDarkMode
        val parsed: CharSequence
        // Share mode works on a copy without magnify spans or subscript icons, with fresh formula
        // spans and with recommend arrows disabled.
        if (isShareImageMode) {
            // 分享截图路径：剥离放大高亮和角标图标，并关闭推荐样式的交互
            parsed = cloneFormulaSpansForShare(stripMagnifySpans(element.parsedText))
            (parsed as? Spanned)?.let { spanned ->
                for (span in spanned.getSpans(0, spanned.length, DotsRecommendStyleSpan::class.java)) {
                    span.setArrowEnabled(false)
                }
            }
        } else {
            (element.parsedText as? Spanned)?.let { spanned ->
                for (span in spanned.getSpans(0, spanned.length, DotsRecommendStyleSpan::class.java)) {
                    // Binds outside share mode turn the arrow back on for the element's own
                    // recommend spans.
                    span.setArrowEnabled(true)
                }
            }
            parsed = element.parsedText
        }
        // The style is read once and captured by the callback, so a single bind uses a single
        // renderer. With USE_CHUNK_LEVEL_FADE false, every style other than CONTROL and TYPEWRITER
        // goes to the waterfall renderer.
        val style = DotsStreamExpConfig.getRenderStyle()
        DotsMarkdownRenderHelper.setText(textView, parsed) { _, text ->
            when (style) {
                DotsStreamRenderStyle.CONTROL -> renderControlStream(element, text)
                DotsStreamRenderStyle.TYPEWRITER -> renderTypewriterStream(element, text, isAppend)
                else -> if (USE_CHUNK_LEVEL_FADE) {
                    renderChunkLevelFadeStream(element, text, isAppend)
                } else {
                    renderWaterfallStream(element, text)
                }
            }
        }
        // Dropping the queued task before posting again leaves only one post-layout pass, for the
        // latest text.
        textView.removeCallbacks(afterLayoutTask)
        textView.post(afterLayoutTask)
    }

    /** 分享截图时移除放大高亮 span，并删除角标图标所占的文本 */
    private fun stripMagnifySpans(sequence: CharSequence): CharSequence {
        // Removes magnify color spans and deletes the characters covered by each subscript image
        // span.
        val builder = SpannableStringBuilder(sequence)
        for (span in builder.getSpans(0, builder.length, DotsMagnifyForegroundColorSpan::class.java)) {
            builder.removeSpan(span)
        }
        // 从后往前删除，避免前面的删除影响后面的位置
        val subscriptSpans = builder.getSpans(0, builder.length, SubscriptImageSpan::class.java)
            .sortedByDescending { builder.getSpanStart(it) }
        for (span in subscriptSpans) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            builder.removeSpan(span)
            // The bounds check skips detached or empty spans and ranges that fall outside the
            // current length. Example: spans at 10–11 and 3–4 are deleted in that order, so the
            // second range keeps its offsets.
            if (start >= 0 && start < end && end <= builder.length) {
                builder.delete(start, end)
            }
        }
        return builder
    }

    /**
     * Rebuilds plain text with list markers that exist only as spans. Example: an ordered item
     * numbered 2 starting at offset 5 gets "2 " inserted there, and bullet items get "- ".
     */
    override fun extractText(): String {
        val tv = view as? RevealableMarkdownTextView ?: return ""
        val text = tv.text ?: return ""
        val spanned = text as? Spanned ?: return text.toString().trim()
        // 把有序/无序列表的前缀补回纯文本
        val inserts = ArrayList<Pair<Int, String>>()
        for (span in spanned.getSpans(0, spanned.length, OrderedListItemSpan::class.java)) {
            val start = spanned.getSpanStart(span)
            if (start >= 0) {
                inserts.add(start to "${span.number} ")
            }
        }
        for (span in spanned.getSpans(0, spanned.length, BulletListItemSpan::class.java)) {
            val start = spanned.getSpanStart(span)
            if (start >= 0) {
                inserts.add(start to "- ")
            }
        }
        if (inserts.isEmpty()) return text.toString().trim()
        val builder = SpannableStringBuilder(text)
        // Inserting from the highest offset down keeps the earlier recorded offsets valid, because
        // each insert only shifts the text after it.
        for ((index, prefix) in inserts.sortedByDescending { it.first }) {
            if (index >= 0 && index <= builder.length) {
                builder.insert(index, prefix)
            }
        }
        return builder.toString().trim()
    }

    // ===== renderControlStream =====

    /**
     * Control 渲染流程
     *
     * - 未终稿: 每次 bind 立即 [RevealableMarkdownTextView.setTextWithReveal] 启动 reveal
     * - 终稿: [RevealableMarkdownTextView.stopReveal] 停掉动画后一次性 setText
     */
    fun renderControlStream(
        element: DotsMarkdownElement,
        parsed: CharSequence,
    ) {
        // Each non-final bind restarts the reveal over the whole text, and the element is notified
        // when that reveal finishes.
        if (!element.isFinalized) {
            textView.setTextWithReveal(parsed, CHUNK_LEVEL_FADE_DURATION_MS) {
                element.notifyAnimationCompleted()
            }
        } else {
            // The final text stops any reveal and appears at once. No completion notification is
            // sent on this path.
            textView.stopReveal()
            textView.setText(parsed)
        }
    }

    /** chunk 级淡入渲染 */
    private fun renderChunkLevelFadeStream(
        element: DotsMarkdownElement,
        parsed: CharSequence,
        isAppend: Boolean,
    ) {
        // A finalized append shows the full text and drops any streaming helpers. The settled
        // action is sent only when a pacer existed before.
        if (element.isFinalized && isAppend) {
            val hadPacer = pacer != null
            pacer?.reset()
            pacer = null
            releaseTypewriterAnimator()
            textView.stopReveal()
            textView.endTypewriterStreaming()
            textView.setText(parsed)
            if (hadPacer) {
                pageActionDispatcher?.sendAction(DotsPageActivityAction.ContentLayoutSettledAction())
            }
            return
        }
        latestParsedText = parsed
        // The height is captured before the new text is set, so the posted measurement below
        // compares against the previous bind.
        val previousHeight = lastTypewriterViewHeight
        val isFinalized = element.isFinalized
        // The completion callback is ignored after destruction. For the final chunk it also
        // reports that the layout has settled.
        textView.setTextWithReveal(parsed, CHUNK_LEVEL_FADE_DURATION_MS) {
            if (!isDestroyed) {
                element.notifyAnimationCompleted()
                if (isFinalized) {
                    pageActionDispatcher?.sendAction(DotsPageActivityAction.ContentLayoutSettledAction())
                }
            }
        }
        // Runs after layout and sends only positive growth. Example: 300px before and 360px now
        // sends 60 and records 360, while a shrink sends nothing.
        textView.post {
            if (isDestroyed) return@post
            val height = textView.height
            val delta = height - previousHeight
            if (delta > 0) {
                lastTypewriterViewHeight = height
                pageActionDispatcher?.sendAction(DotsPageActivityAction.ContentHeightAdvanceAction(delta))
            }
        }
    }

    // ===== renderTypewriterStream: 打字机流式动画 =====

    fun renderTypewriterStream(
        element: DotsMarkdownElement,
        parsed: CharSequence,
        isAppend: Boolean,
    ) {
        // Undoes a collapse from an earlier WAITING decision before any text is shown.
        expandFromWaitingCollapse()
        val isDrainAll = typewriterPresentationController?.isDrainAll == true
        val isFinalCompletion = element.isFinalized &&
            typewriterPresentationController?.isComplete == true
        // When the controller drains everything, or the element is final and the controller
        // reports completion, the full text is shown, the leaf is finished without ready and the
        // element is notified at once.
        if (isDrainAll || isFinalCompletion) {
            releaseTypewriterAnimator()
            textView.stopReveal()
            textView.endTypewriterStreaming()
            textView.setText(parsed)
            typewriterPresentationController?.finishLeaf(boundTypewriterLeafKey.ifEmpty { typewriterLeafKey }, emitReady = false)
            element.notifyAnimationCompleted()
            return
        }

        // 容器正在渐进布局时直接整段展示
        if (textView.isContainerProgressiveLayoutActive) {
            // During progressive container layout no animator is used. The element is notified
            // immediately, and the leaf stays open on the controller.
            textView.stopReveal()
            releaseTypewriterAnimator()
            textView.endTypewriterStreaming()
            textView.setText(parsed)
            element.notifyAnimationCompleted()
            return
        }

        // Stored for completePendingStreamAnimation, which runs when the animator reaches this
        // text, when the controller's decision is WAITING or DRAINED, or on teardown.
        pendingStreamAnimationElement = element
        latestParsedText = parsed
        pacer?.reset()
        pacer = null

        val controller = typewriterPresentationController
        // Passed to the controller as startAction. Without a controller the leaf starts directly.
        val startLeaf: () -> Unit = { startTypewriterLeaf(element, parsed) }
        if (controller == null) {
            startLeaf()
            return
        }
        val leafDecision = controller.startLeaf(
            key = boundTypewriterLeafKey.ifEmpty { typewriterLeafKey },
            textLength = parsed.length,
            finalized = element.isFinalized,
            startAction = startLeaf,
        )
        when (leafDecision) {
            // WAITING clears and collapses the view, releases the element right away instead of at
            // animation end, and expandFromWaitingCollapse reopens the view later.
            DotsTypewriterPresentationController.LeafDecision.WAITING -> {
                releaseTypewriterAnimator()
                textView.stopReveal()
                textView.endTypewriterStreaming()
                textView.setText("")
                collapseWhileWaiting()
                completePendingStreamAnimation()
            }
            // DRAINED shows the full text without animation. Any other decision leaves the work to
            // startLeaf.
            DotsTypewriterPresentationController.LeafDecision.DRAINED -> {
                releaseTypewriterAnimator()
                textView.stopReveal()
                textView.endTypewriterStreaming()
                textView.setText(parsed)
                completePendingStreamAnimation()
            }
            else -> Unit
        }
    }

    private fun startTypewriterLeaf(element: DotsMarkdownElement, parsed: CharSequence) {
        expandFromWaitingCollapse()
        ensureTypewriterAnimator()
        // Without a controller this page opens the stabilizing phase itself and closes it later
        // with ContentLayoutSettledAction, either below or in the animator's onFinished.
        if (typewriterPresentationController == null) {
            pageActionDispatcher?.sendAction(DotsPageActivityAction.ContentLayoutStabilizingStartAction())
        }
        val animator = typewriterAnimator
        // Fallback without an animator: show the text, release the element and close the leaf or
        // send settled, matching the normal finish path.
        if (animator == null) {
            // 动画器不可用时直接整段展示并收尾
            textView.stopReveal()
            textView.endTypewriterStreaming()
            textView.setText(parsed)
            completePendingStreamAnimation()
            val controller = typewriterPresentationController
            if (controller != null) {
                controller.completeLeaf(boundTypewriterLeafKey.ifEmpty { typewriterLeafKey })
            } else {
                pageActionDispatcher?.sendAction(DotsPageActivityAction.ContentLayoutSettledAction())
            }
            return
        }
        // Either the element or the controller can mark the stream finalized. The flag feeds
        // autoFinish on a restart and the target update below.
        val isFinalized = element.isFinalized ||
            typewriterPresentationController?.isFinalized == true
        // The plan is computed from the animator's current target and visible count before the new
        // text reaches the view.
        val restorePlan = createTypewriterRestorePlan(animator, parsed)
        textView.beginTypewriterStreaming(parsed)
        val consumedByStart = applyTypewriterRestorePlan(
            animator = animator,
            sequence = parsed,
            isFinalized = isFinalized,
            plan = restorePlan,
        )
        // When the plan did not restart the animator, its target moves to the new length.
        if (!consumedByStart) {
            animator.updateTarget(parsed.length, streaming = isFinalized)
        }
        // Text that is already fully visible, such as a rebind with nothing new, releases the
        // element and the text before a table right away.
        if (parsed.length <= animator.visibleCount) {
            completePendingStreamAnimation()
            completeCurrentTextBeforeTable()
        }
    }

    // ===== renderWaterfallStream: 节流出字 =====

    /**
     * 瀑布 / 节流流式渲染器：容器渐进布局时由 pacer 按节奏出字。
     */
    fun renderWaterfallStream(
        element: DotsMarkdownElement,
        parsed: CharSequence,
    ) {
        // Every path below either notifies this element immediately or leaves it for the pacer's
        // onFinished.
        pendingStreamAnimationElement = element

        // The pacer path is used only while the container is laying out progressively and more
        // text is expected. Missing container, missing pacer or a finished pacer fall back to
        // plain display.
        if (
            textView.isContainerProgressiveLayoutActive &&
            !element.isFinalized
        ) {
            val container = textView.progressiveLayoutContainer
            val streamPacer = ensurePacer()
            if (container == null || streamPacer == null || streamPacer.isFinished) {
                textView.stopReveal()
                textView.setText(parsed)
                completePendingStreamAnimation()
                return
            }

            // Sent at most once per session, keyed by the message id captured at that moment.
            sendWaterfallStabilizingStart()
            wireWaterfallBridging(streamPacer, container)
            textView.stopReveal()
            textView.setText(parsed)
            // The pacer receives the raw text, not the parsed spans, while the view already shows
            // the full parsed text. The element is released right after.
            streamPacer.setFullText(element.rawText, finishAfter = element.isFinalized)
            completePendingStreamAnimation()
            return
        }

        val isFinalized = element.isFinalized
        val currentPacer = pacer
        // A running pacer is kept, and only the visible text is updated. A final bind hands it the
        // full text with finishAfter so that its onFinished closes the session.
        if (currentPacer != null && !currentPacer.isFinished) {
            textView.stopReveal()
            textView.setText(parsed)
            if (isFinalized) {
                pacer?.setFullText(element.rawText, finishAfter = true)
            }
            return
        }
        // With no running pacer the text is shown directly, and a final bind closes any open
        // stabilizing session.
        pacer?.reset()
        pacer = null
        clearContainerBridging()
        textView.stopReveal()
        textView.setText(parsed)
        completePendingStreamAnimation()
        if (isFinalized) {
            sendWaterfallSettledIfStarted()
        }
    }

    /** 把 pacer 与渐进布局容器互相桥接 */
    private fun wireWaterfallBridging(pacer: DotsStreamTextPacer, container: DotsBubbleContainerViewV2) {
        // Callbacks are installed only when missing, so repeated calls for the same pacer leave
        // the existing ones in place.
        container.setProgressiveLayoutPrebufferSeconds(WATERFALL_PREBUFFER_SECONDS)
        if (pacer.onTextReleased == null) {
            pacer.onTextReleased = { _, fullText ->
                container.setProgressiveLayoutFullTextHint(fullText)
            }
        }
        if (pacer.onFinished == null) {
            pacer.onFinished = {
                completePendingStreamAnimation()
                sendWaterfallSettled()
            }
        }
        val previousContainer = registeredContainer
        // The listener is registered only when the container changes, and the old container's
        // listener is removed. It reads this.pacer when called, so it follows later pacer
        // replacement or removal.
        if (previousContainer !== container) {
            previousContainer?.setOnProgressiveLayoutCompletedListener(null)
            container.setOnProgressiveLayoutCompletedListener {
                this.pacer?.onLayoutCompleted()
            }
            registeredContainer = container
        }
    }

    /**
     * The flag makes repeated calls within one session no-ops until sendWaterfallSettled clears
     * it.
     */
    private fun sendWaterfallStabilizingStart() {
        if (hasSentWaterfallStabilizingStart) return
        hasSentWaterfallStabilizingStart = true
        waterfallSessionAnswerId = aiMessageInfoProvider?.messageId ?: ""
        pageActionDispatcher?.sendAction(
            DotsPageActivityAction.ContentLayoutStabilizingStartAction(waterfallSessionAnswerId)
        )
    }

    /**
     * Clears the session before sending. The id captured at start wins, and the current message id
     * is used only when none was captured.
     */
    private fun sendWaterfallSettled() {
        hasSentWaterfallStabilizingStart = false
        val messageId = waterfallSessionAnswerId.ifEmpty {
            aiMessageInfoProvider?.messageId ?: ""
        }
        waterfallSessionAnswerId = ""
        pageActionDispatcher?.sendAction(DotsPageActivityAction.ContentLayoutSettledAction(messageId))
    }

    /**
     * Keeps teardown and final binds from sending a settled action for a session that was never
     * started.
     */
    private fun sendWaterfallSettledIfStarted() {
        if (!hasSentWaterfallStabilizingStart) return
        sendWaterfallSettled()
    }

    /**
     * 获取或懒创建打字机动画器和高度插值器，并挂上回调。
     */
    private fun ensureTypewriterAnimator() {
        // Returns early only when both objects exist. Otherwise it creates whichever is missing
        // and installs every callback below again on both.
        if (typewriterAnimator != null && typewriterHeightInterpolator != null) return
        val anim = typewriterAnimator ?: DotsStreamingTextAnimator(
            msPerChar = DotsStreamExpConfig.charIntervalMs
        ).also { typewriterAnimator = it }
        val interp = typewriterHeightInterpolator ?: DotsBubbleHeightInterpolator().also { typewriterHeightInterpolator = it }
        val tv = textView

        // 字符位置 → 行底 / 行号
        anim.heightProvider = { pos ->
            if (isDestroyed) null else tv.lineBottomForChar(pos)
        }
        anim.bottomProvider = { pos ->
            if (isDestroyed) -1 else tv.lineIndexForChar(pos)
        }
        anim.setHeightGated(true)

        // 每帧回调：把动画器进度推给 TextView，并同步到控制器
        anim.onFrame = { visibleCount, fadeStart, fadeAlphas, fadeLength, _ ->
            if (!isDestroyed) {
                // Pushes the visible count and fade window to the view, then records the same
                // count against latestParsedText on the controller for later restore plans.
                tv.applyTypewriterStreamingState(visibleCount, fadeStart, fadeAlphas, fadeLength)
                typewriterPresentationController?.recordReveal(
                    boundTypewriterLeafKey.ifEmpty { typewriterLeafKey },
                    latestParsedText.toString(),
                    visibleCount,
                )
            }
        }

        // 行高请求：为新行预留气泡高度
        anim.onLineHeightRequest = weRequest@{ request ->
            if (isDestroyed) return@weRequest
            // The token is stored so the interpolator's completion can commit this request.
            lastLineHeightRequestToken = request.token
            val startHeight = maxOf(tv.height.toFloat(), 0f)
            // The first request snaps the interpolator to the view's actual height, so growth
            // starts from what is on screen and not from zero.
            if (interp.getCurrentValue() <= 0f) {
                interp.snapTo(startHeight)
            }
            // Height growth spans one fade window. Example: 20ms per char and a fade length of 10
            // animate over 200ms.
            val durationMs = anim.msPerChar * anim.fadeLength
            interp.animateTo(request.lineBottomPx.toFloat(), durationMs.toFloat())
        }

        anim.onCompletedTargetChanged = {
            if (!isDestroyed) {
                // Reaching the completed target releases the element and the text before a table,
                // while the leaf itself stays open.
                completePendingStreamAnimation()
                completeCurrentTextBeforeTable()
            }
        }

        // 全段收尾
        anim.onFinished = {
            if (!isDestroyed) {
                // At the very end the view leaves typewriter mode and the leaf completes on the
                // controller. Without a controller this page sends the settled action instead.
                tv.endTypewriterStreaming()
                completePendingStreamAnimation()
                typewriterPresentationController?.completeLeaf(
                    boundTypewriterLeafKey.ifEmpty { typewriterLeafKey },
                )
                if (typewriterPresentationController == null) {
                    pageActionDispatcher?.sendAction(DotsPageActivityAction.ContentLayoutSettledAction())
                }
            }
        }

        // 高度插值驱动 TextView 高度
        interp.setOnProgress { value ->
            if (isDestroyed) return@setOnProgress
            // Every progress value becomes the override height, but only upward steps are sent to
            // the page for scrolling.
            val target = value.toInt()
            val lastH = lastTypewriterViewHeight
            tv.setOverrideStreamingHeight(target)
            // 只按正向增量通知页面滚动
            val delta = target - lastH
            if (delta > 0) {
                lastTypewriterViewHeight = target
                // The first growth (previous height 0 or less) passes the view and delays by one
                // fade window. Example: 0 to 60 sends delta 60 with that delay, while later steps
                // pass no view and no delay.
                val extraDelay = if (lastH <= 0) (anim.msPerChar * anim.fadeLength).toLong() else 0L
                pageActionDispatcher?.sendAction(
                    DotsPageActivityAction.ContentHeightAdvanceAction(delta, if (lastH <= 0) tv else null, extraDelay)
                )
            }
        }

        // 插值动画完成 → 通知动画器提交对应的行高请求
        interp.setOnComplete {
            // Commits the most recently stored token once the height animation ends. A negative
            // token means no request is pending.
            lastLineHeightRequestToken.takeIf { it >= 0 }?.let { token ->
                typewriterAnimator?.commitPendingBottom(token)
            }
        }
    }

    /**
     * Only a destroyed page in TYPEWRITER style finishes the bound leaf here, with finishLeaf's
     * default arguments. Rebinds and renderers release the animator without touching the leaf.
     */
    private fun releaseTypewriterAnimator() {
        if (DotsStreamExpConfig.getRenderStyle() == DotsStreamRenderStyle.TYPEWRITER && isDestroyed) {
            typewriterPresentationController?.finishLeaf(
                boundTypewriterLeafKey.ifEmpty { typewriterLeafKey }
            )
        }
        typewriterAnimator?.release()
        typewriterAnimator = null
        typewriterHeightInterpolator?.release()
        typewriterHeightInterpolator = null
        // The token is reset so a later interpolator completion does not commit a request from the
        // released animator.
        lastLineHeightRequestToken = -1L
    }

    /**
     * resume is how many characters should be visible after restoring, and needsRebase selects a
     * restart with start over extending the existing target.
     */
    private data class TypewriterRestorePlan(
        val resume: Int,
        val needsRebase: Boolean,
    )
}
