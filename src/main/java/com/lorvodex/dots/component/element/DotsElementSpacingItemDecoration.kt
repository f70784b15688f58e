/*
 * Computes RecyclerView item offsets for a list of DotsElement items: side margins, the gap below
 * each item, and extra top and bottom margins for the first and last rows. getItemOffsets reads
 * the element at the view's adapter position and the element after it. It then takes one of two
 * paths. The scene path uses per-name dp values from the config module, chosen once by msgType.
 * The default path uses hard-coded dp rules keyed by element type and template. A leading margin
 * is added last, and each result is copied into a weak per-view cache so that views without a
 * usable position reuse their last offsets.
 */
package com.lorvodex.dots.component.element

import android.content.res.Resources
import android.graphics.Rect
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.util.findMultiTypeAdapter
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsCanvasElement
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.element.output.DotsParagraphElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.element.output.markdown.code.DotsCodeBlockElement
import com.lorvodex.dots.element.output.markdown.table.DotsTableElement
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.entities.offline.DotsElementsGapsForScene
import com.lorvodex.redview.textspan.MarkdownHeadingSizeSpan
import java.util.WeakHashMap

/**
 * msgType chooses which section of the gaps config, aiAnswer or userInput, drives the scene path.
 */
internal class DotsElementSpacingItemDecoration(
    private val msgType: DotsElementGapType = DotsElementGapType.AI_ANSWER
) : RecyclerView.ItemDecoration() {

    enum class DotsElementGapType {
        AI_ANSWER,
        USER_INPUT;
    }

    /**
     * The config is read on first access and then kept for the life of this decoration instance.
     * It is null when the config or the chosen section is absent, and then getItemOffsets falls
     * back to the default rules.
     */
    private val elementsGaps by lazy {
        val gapsConfig = DotsModuleCenter.instance.configModule.getElementsGaps()
        when (msgType) {
            DotsElementGapType.AI_ANSWER -> gapsConfig?.aiAnswer
            DotsElementGapType.USER_INPUT -> gapsConfig?.userInput
        }
    }

    /**
     * Weak keys let recycled or detached views be collected. Each stored Rect is a copy, so later
     * writes to outRect do not change the cache.
     */
    private val viewRects = WeakHashMap<View, Rect>()


    /**
     * Each constant is converted once from dp with the system display metrics, and toInt
     * truncates. For example, 12dp at density 2.625 is 31.5 and becomes 31 px.
     */
    companion object {
        val defaultGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val catalogueGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val mediumGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val analysisGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val paragraphGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val imageGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val paragraphToParagraphGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val paragraphToInteractionGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val interactionGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val sideMarginLeft = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val sideMarginRight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapter = parent.adapter.findMultiTypeAdapter() ?: return
        // Views that are being removed or are not yet bound report NO_POSITION. They reuse the
        // offsets last cached for that view. If nothing is cached, outRect stays as RecyclerView
        // passed it in.
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            viewRects[view]?.let { outRect.set(it) }
            return
        }

        // A position past the end, or an item that is not a DotsElement, takes the same
        // cached-rect fallback.
        val elementItem = adapter.items.getOrNull(position) as? DotsElement ?: run {
            viewRects[view]?.let { outRect.set(it) }
            return
        }
        // This is null for the last item or when the following item is not a DotsElement. The gap
        // rules then skip any comparison that depends on the next item.
        val nextElement = adapter.items.getOrNull(position + 1) as? DotsElement

        // 画布元素不需要设置左右间距
        if (elementItem !is DotsCanvasElement) {
            outRect.left = sideMarginLeft
            outRect.right = sideMarginRight
        }

        // The scene path and the default path both set the bottom gap first and the margins
        // second. Side margins are always decided by the margin step.
        val elementsGaps = currentElementsGaps()
        if (elementsGaps != null) {
            applySceneGap(
                elementsGaps,
                position,
                adapter.items.size,
                elementItem,
                nextElement,
                outRect
            )
            // The gap step returns early for the last item, so the bottom margin set here does not
            // collide with a gap.
            applySceneMargins(
                elementsGaps,
                position,
                adapter.items.size,
                elementItem,
                outRect
            )
        } else {
            applyDefaultGap(
                position,
                adapter.items.size,
                elementItem,
                nextElement,
                outRect
            )
            applyDefaultMargins(elementItem, outRect)
        }
        // This runs after the margins, so a leading margin adds to the left margin already chosen
        // rather than replacing it.
        applyLeadingMargin(elementItem, outRect)

        // The cache is written only after a full computation, so a fallback frame never overwrites
        // it.
        cacheRect(view, outRect)
    }

    /**
     * Each lookup tries the element's own name first and then the "common" key. For example, if an
     * element's name is missing from firstElementMarginTop and "common" maps to 8, the top margin
     * becomes 8dp.
     */
    private fun applySceneMargins(
        elementsGaps: DotsElementsGapsForScene,
        position: Int,
        totalCount: Int,
        element: DotsElement,
        rect: Rect
    ) {
        val elementName = element.name()

        // Only the first row gets a top margin. If neither key is present, the top margin defaults
        // to 12dp.
        if (position == 0) {
            val marginTopDp = elementsGaps.firstElementMarginTop[elementName]
                ?: elementsGaps.firstElementMarginTop["common"]
            val marginTopPx = marginTopDp?.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it,
                    Resources.getSystem().displayMetrics
                )
            } ?: TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            )
            rect.top = marginTopPx.toInt()
        }

        // Only the last row gets a bottom margin, taken from marginBottom without any per-name
        // lookup.
        if (position == totalCount - 1) {
            val marginBottomDp = elementsGaps.marginBottom
            val marginBottomPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                marginBottomDp,
                Resources.getSystem().displayMetrics
            )
            rect.bottom = marginBottomPx.toInt()
        }

        // This branch must come before hasNoSideMargin. That check also matches
        // DotsThinkingElement and would otherwise zero its margins instead of applying the page
        // margins.
        if (element is DotsThinkingElement) {
            val (thinkLeftInt, thinkRightInt) = DotsModuleCenter.instance.configModule.getPageMargins()
            rect.left = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                thinkLeftInt.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()

            rect.right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                thinkRightInt.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        } else if (hasNoSideMargin(element)) {
            rect.left = 0
            rect.right = 0
        } else {
            // If neither the name nor "common" has a value, the side margins fall back to the 16dp
            // defaults.
            val marginLeftDp = elementsGaps.marginLefts[elementName]
                ?: elementsGaps.marginLefts["common"]
            rect.left = marginLeftDp?.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it,
                    Resources.getSystem().displayMetrics
                ).toInt()
            } ?: sideMarginLeft

            val marginRightDp = elementsGaps.marginRights[elementName]
                ?: elementsGaps.marginRights["common"]
            rect.right = marginRightDp?.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it,
                    Resources.getSystem().displayMetrics
                ).toInt()
            } ?: sideMarginRight
        }
    }

    /**
     * This is the config-free version of the side-margin rule. It leaves top and bottom untouched.
     */
    private fun applyDefaultMargins(element: DotsElement, rect: Rect) {
        if (element is DotsThinkingElement) {
            val (thinkLeftInt, thinkRightInt) = DotsModuleCenter.instance.configModule.getPageMargins()
            rect.left = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                thinkLeftInt.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()

            rect.right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                thinkRightInt.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        } else if (hasNoSideMargin(element)) {
            rect.left = 0
            rect.right = 0
        } else {
            rect.left = sideMarginLeft
            rect.right = sideMarginRight
        }
    }

    /**
     * The lookup key depends on the next element. If the next element has name B and starts with a
     * level-2 heading, the key is "B_heading_2". The combined key "A+B_heading_2", where A is the
     * current element's name, is tried first, then the key alone. A null next element or a missing
     * key sends the item to the default rules.
     */
    private fun applySceneGap(
        elementsGaps: DotsElementsGapsForScene,
        position: Int,
        totalCount: Int,
        element: DotsElement,
        nextElement: DotsElement?,
        rect: Rect
    ) {
        // The last item gets no gap here because its bottom is set by the margin step.
        if (position < 0 || position == totalCount - 1) return

        val elementName = element.name()
        val dp = nextElement?.let { next ->
            // 下一项以标题开头时使用 "名称_heading_级别" 作为键
            val level = getHeadingSize(next)
            val matchedKey = if (level > 0) {
                "${next.name()}_heading_$level"
            } else {
                next.name()
            }
            // 组合键查找
            val combinedKey = "$elementName+$matchedKey"
            elementsGaps.gaps[combinedKey] ?: elementsGaps.gaps[matchedKey]
        }

        if (dp != null) {
            val pxValue = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().displayMetrics
            ).toInt()
            rect.bottom = pxValue
        } else {
            applyDefaultGap(position, totalCount, element, nextElement, rect)
        }
    }

    /**
     * Only the bottom offset is set, except for the search_agent_title template, which also sets
     * the top. Element types or templates that match no branch leave bottom as it was.
     */
    private fun applyDefaultGap(
        position: Int,
        totalCount: Int,
        element: DotsElement,
        nextElement: DotsElement?,
        rect: Rect
    ) {
        if (position < 0 || position == totalCount - 1) return
        when (element) {
            is DotsSparkElement -> {

                // This dispatches on the template name. An unlisted template adds no gap.
                when (element.templateName) {
                    "search_agent_title" -> {
                        rect.top = defaultGap
                        rect.bottom = defaultGap
                    }

                    "search_agent_subtitle" -> {
                        rect.bottom = mediumGap
                    }

                    "search_agent_catalogue" -> {
                        rect.bottom = mediumGap
                        // 当下一项以标题开头时，增加间距
                        if (getHeadingSize(nextElement) > 0) {
                            rect.bottom = catalogueGap
                        }
                    }

                    "search_agent_markdown_table", "search_agent_table" -> {
                        rect.bottom = defaultGap
                        if (getHeadingSize(nextElement) > 0) {
                            rect.bottom = catalogueGap
                        }
                    }

                    "search_agent_analysis" -> {
                        rect.bottom = analysisGap
                    }
                }
            }

            is DotsMarkdownElement -> {
                rect.bottom = defaultGap
                // The markdown gap is chosen by the type of the following element: 16dp before a
                // paragraph, 6dp before an image, 12dp otherwise.
                nextElement?.let { next ->
                    when (next) {
                        is DotsParagraphElement -> {
                            rect.bottom = paragraphGap
                        }

                        is DotsImageElement -> {
                            rect.bottom = imageGap
                        }

                        else -> {
                            rect.bottom = defaultGap
                        }
                    }
                }
            }

            is DotsParagraphElement -> {
                // Before another paragraph the gap is 24dp, and before anything else it is 20dp.
                // With no next element the bottom is not set.
                nextElement?.let { next ->
                    rect.bottom = when (next) {
                        is DotsParagraphElement -> paragraphToParagraphGap
                        is DotsInteractionElement -> paragraphToInteractionGap
                        else -> paragraphToInteractionGap
                    }
                }
            }

            is DotsImageElement -> {
                rect.bottom = defaultGap
                if (getHeadingSize(nextElement) > 0) {
                    rect.bottom = catalogueGap
                }
            }

            is DotsInteractionElement -> {
                rect.bottom = interactionGap
            }

            is DotsRNElement -> {
                // RN 元素统一处理
                rect.bottom = defaultGap
                if (getHeadingSize(nextElement) > 0) {
                    rect.bottom = catalogueGap
                }
            }

            is DotsCodeBlockElement,
            is DotsExceptionElement,
            is DotsTableElement -> {
                rect.bottom = defaultGap
                // Of these three types, only a table widens its gap to 24dp when the next markdown
                // element opens with a heading.
                when (element) {
                    is DotsTableElement -> {
                        if (getHeadingSize(nextElement) > 0) {
                            rect.bottom = catalogueGap
                        }
                    }
                }
            }
        }
    }

    /**
     * This returns the level of a MarkdownHeadingSizeSpan that starts at offset 0 of a markdown
     * element's parsed text. The first such span in getSpans order wins. Non-markdown elements,
     * text that is not Spanned, and a heading that starts later in the text all give 0.
     */
    private fun getHeadingSize(nextElement: Any?): Int {
        if (nextElement !is DotsMarkdownElement) return 0
        val spanned = nextElement.parsedText as? Spanned ?: return 0
        val spans = spanned.getSpans(0, spanned.length, MarkdownHeadingSizeSpan::class.java)

        // 检查是否存在从开头开始的标题 Span
        for (span in spans) {
            val start = spanned.getSpanStart(span)
            if (start == 0) {
                return span.headingLevel
            }
        }

        return 0
    }

    private fun currentElementsGaps(): DotsElementsGapsForScene? = elementsGaps

    /**
     * Canvas elements, thinking elements and thinking-bubble RN modules span the full width in
     * both margin paths. applyLeadingMargin skips them too.
     */
    private fun hasNoSideMargin(element: DotsElement): Boolean {
        return element is DotsCanvasElement
                || element is DotsThinkingElement
                || isThinkingBubble(element)
    }

    /**
     * An RN element counts as a thinking bubble only when its module name matches and its
     * thinking_msg_id param is present and non-empty.
     */
    private fun isThinkingBubble(element: DotsElement): Boolean {
        if (element is DotsRNElement) {
            if (element.moduleName == "diandian/thinking-bubble") {
                val thinkingMsgId = element.params["thinking_msg_id"] as CharSequence?
                return !thinkingMsgId.isNullOrEmpty()
            }
        }
        return false
    }

    /**
     * An image uses its leadingMargin and every other element uses leftMargin. The value is added
     * as-is, with no dp conversion, and only when it is positive. For example, a left of 42 plus a
     * margin of 10 gives 52.
     */
    private fun applyLeadingMargin(element: DotsElement, rect: Rect) {
        if (hasNoSideMargin(element)) return
        val leadingMargin = if (element is DotsImageElement) {
            element.leadingMargin
        } else {
            element.leftMargin
        }
        if (leadingMargin > 0) {
            rect.left += leadingMargin
        }
    }

    /**
     * The first call for a view stores a new copy. Later calls overwrite that copy in place, so
     * each view holds one Rect.
     */
    private fun cacheRect(view: View, rect: Rect) {
        viewRects[view]?.set(rect)
            ?: run { viewRects[view] = Rect(rect) }
    }
}
