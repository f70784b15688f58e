/*
 * Binds a cold-start guide element into one chat list item: a title row, a welcome bubble rendered
 * from markdown, and a vertical list of tappable suggestion chips. onBindData stores the element,
 * then runs the title, bubble, chip and entrance-animation steps in that order. The animation step
 * must run after the chips step, because it fades in whatever chip views the container holds at
 * that moment. A chip tap reads the stored element to report the chip's position, then sends the
 * chip's word as a user message. Impressions report the same 1-based positions as taps.
 */
package com.lorvodex.dots.element.binder.cold_start_guide

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.output.DotsColdStartGuideElement
import com.lorvodex.dots.element.output.DotsColdStartGuideEntity
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.network.entities.recommend.BUSINESS_TYPE
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.rebeka.dots.R

/**
 * 冷启动引导 Element 绑定页。
 *
 */
internal class DotsColdStartGuideElementPage : DotsSimpleElementPage<DotsColdStartGuideElement>(), IImpressionHolder<DotsColdStartGuideElement> {

    override fun layoutResId(): Int = R.layout.dots_element_cold_start_guide

    // 不提供整页复制能力。
    override fun disableCopy(): Boolean = true

    /**
     * Rebinding the same element runs every step again: the chips are rebuilt, but the entrance
     * animation is skipped.
     */
    override fun onBindData(currentElement: DotsColdStartGuideElement) {
        // Stored before the view check, so the click handler has the latest element even when no
        // view exists yet.
        this.currentElement = currentElement
        val root = view?:return
        // The DD variant hides both the title and the bubble and uses the smaller chip top margin.
        val isDD = currentElement.businessType == BUSINESS_TYPE.DD_GUIDE_MSG.value
        applyTitleVisibility(root, currentElement, isDD)
        applyWelcomeBubble(root, currentElement, isDD)
        applyChips(root, currentElement, isDD)
        maybePlayEntranceAnimation(root, currentElement)
    }

    override fun getImpressionRule() = object : IRecycleViewItemImpressionRule<DotsColdStartGuideElement> {
        override fun getUniqueId(element: DotsColdStartGuideElement): Any {
            // Two elements with the same dataId count as one impression; for example, dataId "a1"
            // gives "cold_start_guide|a1".
            return "cold_start_guide|${element.dataId}"
        }

        override fun invokeImpression(element: DotsColdStartGuideElement, dpScrollTop: Int, view: View) {
            val trackHelper = dotsContext.trackHelper
            // Reported on every impression, before the guide text and chip events.
            trackHelper.trackSessionEnd(element.businessType)
            if (element.guideText.isNotBlank()) {
                trackHelper.trackAuthorMention(element.businessType, element.guideText)
            }
            // The index counts blank words too, so the positions stay the same as a chip's place
            // in the list; for entities "x", "", "z", positions 1 and 3 are reported.
            element.entities.forEachIndexed { index, entity ->
                if (entity.word.isNotBlank()) {
                    trackHelper.trackItemSelect(element.businessType, index + 1, entity.word)
                }
            }
        }
    }

    /**
     * Set only by onBindData and read by handleChipClick to find the position of the tapped chip.
     */
    private var currentElement: DotsColdStartGuideElement? = null
    private val dotsContext: ChatAgentContext by inject<ChatAgentContext>()
    /**
     * Nullable injection; when it is null, the open-source check below sees an empty string and
     * the title is shown.
     */
    private val env: DotsEnvironment? by injectOrNull<DotsEnvironment>()
    /**
     * Holds the dataId that was last animated, so rebinding the same data does not replay the
     * entrance.
     */
    private var lastAnimatedDataId: String? = null

    private fun applyTitleVisibility(root: View, element: DotsColdStartGuideElement, isDD: Boolean) {
        val titleRow = root.findViewById<LinearLayout>(R.id.coldStartGuideTitleRow)
        val titleTv = root.findViewById<TextView>(R.id.coldStartGuideTitleTv)
        if (isDD) {
            titleRow.isGone = true
            return
        }

        // Only the comment entry source makes the title depend on whether history has loaded;
        // every other source shows it.
        val showTitle = if (env?.openSource.orEmpty() == OPEN_SOURCE_COMMENT_ENTRY) {
            element.hasLoadedHistory
        } else {
            true
        }
        titleRow.isVisible = showTitle
        // The text color is applied even when showTitle is false, so the row is already styled if
        // a later bind shows it.
        titleTv.setTextColor(if (DotsThemeUtils.isDarkMode(root.context)) TITLE_TEXT_COLOR_DARK else TITLE_TEXT_COLOR_LIGHT)
    }

    private fun applyWelcomeBubble(root: View, element: DotsColdStartGuideElement, isDD: Boolean) {
        val bubbleRow = root.findViewById<LinearLayout>(R.id.coldStartGuideBubbleContainer)
        // A blank guide text hides the whole bubble row rather than showing an empty card.
        if (isDD || element.guideText.isBlank()) {
            bubbleRow.isGone = true
            return
        }

        bubbleRow.isVisible = true
        val bubbleCard = root.findViewById<LinearLayout>(R.id.coldStartGuideBubbleCard)
        val bubbleText = root.findViewById<TextView>(R.id.coldStartGuideText)
        val isLight = !DotsThemeUtils.isDarkMode(root.context)
        // The radius goes from dp to pixels and is cut down to a whole number; at density 3, 22dp
        // gives 66px.
        bubbleCard.background = roundedShape(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics).toInt().toFloat(),
            if (isLight) BUBBLE_BG_COLOR_LIGHT else BUBBLE_BG_COLOR_DARK
        )
        bubbleText.setTextColor(if (isLight) BUBBLE_TEXT_COLOR_LIGHT else BUBBLE_TEXT_COLOR_DARK)
        bubbleText.setLineHeightDp(GUIDE_TEXT_LINE_HEIGHT_DP)
        // The guide text is treated as markdown, not plain text.
        DotsMarkdownRenderHelper.setText(bubbleText, DotsMarkdownRenderHelper.renderMarkdownWithDefaultConfig(element.guideText))
    }

    private fun applyChips(root: View, element: DotsColdStartGuideElement, isDD: Boolean) {
        val container = root.findViewById<LinearLayout>(R.id.coldStartGuideChipsContainer)
        (container.layoutParams as? LinearLayout.LayoutParams)?.apply {
            topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (if (isDD) PRIMARY_CHIPS_TOP_MARGIN_DP else BUBBLE_TO_CHIPS_MARGIN_DP).toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            container.layoutParams = this
        }
        // Clearing first keeps chips from piling up when a recycled view is bound again.
        container.removeAllViews()
        if (element.entities.isEmpty()) {
            container.isGone = true
            return
        }
        container.isVisible = true

        val inflater = LayoutInflater.from(container.context)
        // Inflated without attaching, so the chip gets LinearLayout params that bindChip can
        // adjust before addView.
        element.entities.forEachIndexed { index, data ->
            val chip = inflater.inflate(
                R.layout.dots_element_cold_start_guide_chip,
                container,
                false
            ) as TextView
            // The first chip has no top gap, so the space above the list comes only from the
            // container margin.
            bindChip(chip, data, isFirst = index == 0)
            container.addView(chip)
        }
    }

    private fun bindChip(chip: TextView, data: DotsColdStartGuideEntity, isFirst: Boolean) {
        val isLight = !DotsThemeUtils.isDarkMode(chip.context)
        chip.text = data.word
        chip.setTextColor(if (isLight) CHIP_TEXT_COLOR_LIGHT else CHIP_TEXT_COLOR_DARK)
        chip.background = roundedShape(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics).toInt().toFloat(),
            if (isLight) CHIP_BG_COLOR_LIGHT else CHIP_BG_COLOR_DARK
        )
        (chip.layoutParams as? LinearLayout.LayoutParams)?.apply {
            topMargin = if (isFirst) {
                0
            } else {
                // Each later chip sits 12dp below the one before it.
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    CHIP_GAP_DP.toFloat(),
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
            chip.layoutParams = this
        }
        // The listener captures this entity, so a tap always acts on the data it was bound with.
        chip.setOnClickListener {
            handleChipClick(data)
        }
    }

    private fun handleChipClick(data: DotsColdStartGuideEntity) {
        // A blank word does nothing: no tracking and no message.
        val text = data.word.takeIf { it.isNotBlank() } ?: return
        currentElement?.let { element ->
            val position = element.entities.indexOf(data) + 1
            if (position > 0) {
                // A tracking failure is only logged as a warning, so the message below is still
                // sent.
                runCatching {
                    dotsContext.trackHelper.trackCountSelect(element.businessType, position, text)
                }.onFailure {
                    dotsLogger.w(TAG, "chip click track failed: ${it.message}")
                }
            }
        }
        runCatching {
            // The chip word is sent as a user message with the welcome-page suggestion input type.
            dotsContext.sendUserMessage(
                DotsInputMessage.DotsInputMessageFactory.createTextMessage(
                    text,
                    DotsMessageInputType.WELCOME_PAGE_SUG,
                    ""
                )
            )
        }.onFailure {
            dotsLogger.e(TAG, "chip click sendMessage failed: ${it.message}", it)
        }
    }

    private fun maybePlayEntranceAnimation(root: View, element: DotsColdStartGuideElement) {
        // The entrance runs once per dataId, even across rebinds of the same page instance.
        if (element.dataId == lastAnimatedDataId) return
        lastAnimatedDataId = element.dataId

        // The item starts 40dp lower and fully transparent, then settles into place over 300ms; a
        // DecelerateInterpolator factor of 2 makes it slow down sharply toward the end.
        root.translationY = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            ENTRANCE_TRANSLATION_Y_DP.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt().toFloat()
        root.alpha = 0f
        root.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(ENTRANCE_DURATION_MS)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()

        // Each chip fades in over 150ms on its own, at the same time as the root animation.
        val container = root.findViewById<LinearLayout>(R.id.coldStartGuideChipsContainer)
        repeat(container.childCount) { index ->
            container.getChildAt(index).apply {
                alpha = 0f
                animate()
                    .alpha(1f)
                    .setDuration(CHIPS_ALPHA_DURATION_MS)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .start()
            }
        }
    }

    /**
     * Each call builds a new drawable, so the bubble and the chips never share one mutable
     * background.
     */
    private fun roundedShape(radius: Float, color: Int): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = radius
            setColor(color)
        }
    }

    /**
     * Converts dp to pixels with the system display metrics and drops the fraction; 28dp at
     * density 2.5 gives 70px.
     */
    private fun TextView.setLineHeightDp(lineHeightDp: Int) {
        TextViewCompat.setLineHeight(
            this,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                lineHeightDp.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        )
    }

    companion object {
        private const val TAG = "ColdStartGuidePage"
        private const val OPEN_SOURCE_COMMENT_ENTRY = "comment_entry"
        private const val PRIMARY_CHIPS_TOP_MARGIN_DP = 12
        private const val BUBBLE_TO_CHIPS_MARGIN_DP = 14
        private const val CHIP_GAP_DP = 12
        private const val ENTRANCE_TRANSLATION_Y_DP = 40
        private const val ENTRANCE_DURATION_MS = 300L
        private const val CHIPS_ALPHA_DURATION_MS = 150L
        private const val BUBBLE_RADIUS_DP = 22
        private const val CHIP_RADIUS_DP = 22
        private const val GUIDE_TEXT_LINE_HEIGHT_DP = 28

        private val TITLE_TEXT_COLOR_LIGHT = Color.parseColor("#45000000")
        private val TITLE_TEXT_COLOR_DARK = Color.parseColor("#45FFFFFF")
        private val BUBBLE_BG_COLOR_LIGHT = Color.parseColor("#FFFFFF")
        private val BUBBLE_BG_COLOR_DARK = Color.parseColor("#29292E")
        private val BUBBLE_TEXT_COLOR_LIGHT = Color.parseColor("#CC000000")
        private val BUBBLE_TEXT_COLOR_DARK = Color.parseColor("#D6FFFFFF")
        private val CHIP_BG_COLOR_LIGHT = Color.parseColor("#0D303034")
        private val CHIP_BG_COLOR_DARK = Color.parseColor("#141418")
        private val CHIP_TEXT_COLOR_LIGHT = Color.parseColor("#CC000000")
        private val CHIP_TEXT_COLOR_DARK = Color.parseColor("#CCFFFFFF")
    }
}
