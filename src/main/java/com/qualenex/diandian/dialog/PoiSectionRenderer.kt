/*
 * Renders a list of ContentItemPoi entries into a LinearLayout as cards and lets the user reveal
 * more of them. setPois rebuilds the container each time it is called. One POI yields a single
 * card, with a comment bubble when its first declare text is non-blank. Two POIs yield two cards.
 * Three or more yield a FrameLayout with the first three cards piled using small offsets and
 * rotations, plus an expand footer. The first footer tap spreads the pile into three rows, and
 * each later tap adds up to three more cards, either into that FrameLayout or, if the pile was
 * rebuilt as plain rows, straight into the container. Every animator and Glide avatar target is
 * tracked so release can cancel and clear them; after release, setPois does nothing and running
 * animations stop touching views.
 */
package com.qualenex.diandian.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qualenex.common.map.model.XYLatLng
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ContentItemPoi
import com.lorvodex.robust.PatchProxy

import java.util.Locale

import kotlin.math.min

/**
 * 地点推荐模块渲染器。
 *
 * 按 POI 数量以单卡、双卡或三卡堆叠的形式渲染到容器中，并负责展开动画。
 * 不再使用时调用 [release]，取消仍在进行的属性动画。
 */
class PoiSectionRenderer(
    private val fragment: Fragment,
    private val container: LinearLayout
) {
    /**
     * Full list from the latest setPois; the expand paths compare shownCount against its size.
     */
    private var pois: List<ContentItemPoi> = emptyList()
    /**
     * Number of leading POIs that currently have a card, from 0 up to pois.size; it decides
     * whether the footer stays visible.
     */
    private var shownCount: Int = 0
    /**
     * Footer that triggers toggleExpand; it is null whenever none is attached, which
     * addExpandFooter relies on to avoid adding a second one.
     */
    private var expandFooter: View? = null
    /**
     * Frame built for three or more POIs. It stays set after the pile is spread, so
     * expandNextBatch keeps adding cards into it; only setPois and unstackToList set it back to
     * null.
     */
    private var stackLayout: FrameLayout? = null
    /**
     * True only while the first three cards are still piled; toggleExpand uses it to choose
     * between the spread animation and adding a batch.
     */
    private var stacked: Boolean = false
    /**
     * Set once by release and never reset; setPois and the animation listeners check it so nothing
     * writes to views afterwards.
     */
    private var released: Boolean = false

    /** 追踪所有属性动画，供 [release] 取消。 */
    private val animators = mutableListOf<Animator>()

    /** 供 [release] 清理的 Glide CustomTarget。 */
    private val avatarTargets = mutableListOf<CustomTarget<Bitmap>>()

    /**
     * Pile offsets in dp for the middle and back cards. playStackedExpandAnimation recomputes the
     * same start positions, so both places must agree or the cards jump when the animation begins.
     */
    private val stackOffsetSmall = 18f
    private val stackOffsetLarge = 24f
    /**
     * Card height and gap in dp; every row position is a multiple of cardHeight + cardSpacing,
     * e.g. 126 + 12 = 138 dp per row.
     */
    private val cardHeight = 126
    private val cardSpacing = 12

    fun release() {
        if (PatchProxy.proxyVoid0Para(this, PoiSectionRenderer::class.java, 8497)) {
            return
        }
        // Set before cancelling because ValueAnimator.cancel also delivers onAnimationEnd, and the
        // end listener in playStackedExpandAnimation checks this flag so it does not collapse the
        // pile during teardown.
        released = true
        // 取消所有追踪中的动画。
        animators.toList().forEach { runCatching { it.cancel() } }
        animators.clear()
        // 清理已登记的 Glide 图片加载。
        val ctx = fragment.context
        // Without a context Glide.with cannot be called, so the targets are only dropped from the
        // list, not cleared.
        if (ctx != null) {
            avatarTargets.forEach { runCatching { Glide.with(ctx).clear(it) } }
        }
        avatarTargets.clear()
    }

    fun setPois(pois: List<ContentItemPoi>) {
        if (PatchProxy.proxyVoid1Para(pois, this, PoiSectionRenderer::class.java, 8499)) {
            return
        }
        // Returns before touching any state, so after release or while detached the previous cards
        // and list stay as they were.
        if (released || !fragment.isAdded || fragment.context == null) return
        // Views and the footer and pile references are all dropped, so no earlier expansion state
        // carries over.
        container.removeAllViews()
        expandFooter = null
        stackLayout = null
        stacked = false
        this.pois = pois
        shownCount = 0
        // An empty list hides the container and leaves shownCount at 0.
        if (pois.isEmpty()) {
            container.hide()
            return
        }
        container.show()
        when {
            pois.size == 1 -> {
                val first = pois.first()
                val comments = first.poiDeclareBaseInfo?.userDeclareInfo
                // A null list, an empty list, a null text or a whitespace-only first comment all
                // fall back to the plain card.
                val hasComment = !comments?.firstOrNull()?.declareText?.trim().isNullOrEmpty()
                val cardView = if (hasComment) createCardWithComment(first) else createCardView(first)
                container.addView(cardView)
                shownCount = 1
            }
            pois.size == 2 -> {
                pois.forEach { poi ->
                    container.addView(createCardView(poi))
                }
                shownCount = 2
            }
            else -> {
                // Only the first three POIs are piled, and the rest wait for footer taps. For
                // example, 7 POIs give shownCount 3 and a footer offering 3 more.
                val stack = createStackLayout(pois.take(3))
                container.addView(stack)
                stackLayout = stack
                stacked = true
                shownCount = 3
                // The footer is added even with exactly three POIs, because a tap is still needed
                // to spread the pile; collapseStack hides it afterwards when nothing remains.
                addExpandFooter()
            }
        }
    }

    /**
     * Placement of one piled card: an index into the piled POIs, offsets in dp, a rotation in
     * degrees, and an alpha applied only to its text views.
     */
    private data class StackConfig(
        val poiIndex: Int,
        val translationXDp: Float,
        val translationYDp: Float,
        val rotation: Float,
        val textAlpha: Float
    )

    /**
     * Tall enough for one card plus the largest offset: 126 + 24 = 150 dp.
     */
    private fun getStackHeight(): Int = cardHeight + stackOffsetLarge.toInt()

    private fun createStackLayout(stackPois: List<ContentItemPoi>): FrameLayout {
        val context = fragment.requireContext()
        val stack = FrameLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStackHeight().dpPx().toInt()
            ).apply {
                bottomMargin = cardSpacing.dpPx().toInt()
            }
            // Turned off so that rotated and offset cards can draw outside the frame bounds.
            setClipChildren(false)
            setClipToPadding(false)
        }

        /**
         * Order matters because FrameLayout draws later children on top. Index 2 goes in first as
         * the back card and index 0 goes in last as the full-opacity front card, so child
         * positions 0, 1 and 2 hold POIs 2, 1 and 0. The spread and collapse code depends on that
         * mapping.
         */
        val configs = listOf(
            StackConfig(2, 2f, stackOffsetLarge, 2f, 0.5f),
            StackConfig(1, -2f, stackOffsetSmall, -2f, 0.5f),
            StackConfig(0, 0f, 0f, 0f, 1f)
        )

        configs.forEach { cfg ->
            if (cfg.poiIndex < stackPois.size) {
                val poi = stackPois[cfg.poiIndex]
                val card = createCardView(poi).apply {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
                    // Offsets are truncated to whole pixels, the same way
                    // playStackedExpandAnimation and collapseStack compute theirs.
                    translationX = cfg.translationXDp.dpPx().toInt().toFloat()
                    translationY = cfg.translationYDp.dpPx().toInt().toFloat()
                    rotation = cfg.rotation
                    // Card alpha stays at 1 so back cards still cover what lies behind them; only
                    // their texts are faded.
                    alpha = 1f
                    setTextAlpha(this, cfg.textAlpha)
                }
                stack.addView(card, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    cardHeight.dpPx().toInt()
                ))
            }
        }

        return stack
    }

    /**
     * Fades only the four text views, leaving backgrounds and buttons opaque; any id not found is
     * skipped.
     */
    private fun setTextAlpha(card: View, alpha: Float) {
        card.findViewById<View>(R.id.tv_title)?.alpha = alpha
        card.findViewById<View>(R.id.tv_subtitle)?.alpha = alpha
        card.findViewById<View>(R.id.tv_business_hour)?.alpha = alpha
        card.findViewById<View>(R.id.tv_address)?.alpha = alpha
    }

    private fun addExpandFooter() {
        if (expandFooter != null) return
        // Inflated with the container only to get layout params and then attached explicitly, so
        // it lands after every card added before it.
        val footer = LayoutInflater.from(fragment.requireContext())
            .inflate(R.layout.item_poi_section_expand_footer, container, false)
        footer.setOnClickListener { toggleExpand() }
        container.addView(footer)
        expandFooter = footer
        updateExpandText()
    }

    private fun ensureExpandFooter() {
        // Adds a footer only while some POIs still lack a card.
        if (shownCount >= pois.size) return
        addExpandFooter()
    }

    private fun updateExpandText() {
        // While the cards are piled this is always 3, since the tap spreads three cards. Otherwise
        // it is the remaining count capped at 3; for example, 8 POIs with 6 shown gives 2.
        val remaining = if (stacked) 3 else (pois.size - shownCount).coerceAtMost(3)
        val textView = expandFooter?.findViewById<TextView>(R.id.tv_expand_text) ?: return
        textView.text = fragment.getString(R.string.explore_poi_expand_count, remaining)
    }

    private fun toggleExpand() {
        if (PatchProxy.proxyVoid0Para(this, PoiSectionRenderer::class.java, 8505)) {
            return
        }
        // The first tap on a pile spreads it. Later taps, or any tap when no pile exists, add the
        // next batch.
        if (stacked) playStackedExpandAnimation() else expandNextBatch()
    }

    private fun playStackedExpandAnimation() {
        // With no pile, or with fewer than three children, the first three POIs are rebuilt as
        // plain rows instead of being animated.
        val stack = stackLayout ?: run { unstackToList(); return }
        if (stack.childCount < 3) { unstackToList(); return }
        // Child 0 is the back card (POI 2) and child 1 is the middle card (POI 1); the front child
        // 2 already sits at row 0 and is not animated.
        val topCard = stack.getChildAt(0)
        val middleCard = stack.getChildAt(1)

        // One row step in pixels; the middle card ends one step down and the back card ends two
        // steps down.
        val gap = (cardHeight + cardSpacing).dpPx().toInt().toFloat()

        // Capture stack start positions
        val midTy = stackOffsetSmall.dpPx().toInt().toFloat()
        val midTx = (-2f).dpPx().toInt().toFloat()
        val topTy = stackOffsetLarge.dpPx().toInt().toFloat()
        val topTx = 2f.dpPx().toInt().toFloat()

        // Expand stack height to fit three cards
        stack.layoutParams = stack.layoutParams.apply {
            // The frame grows to 3 × 126 + 2 × 12 = 402 dp before the animation starts, so the
            // moving cards stay inside the laid-out area.
            height = (3 * cardHeight + 2 * cardSpacing).dpPx().toInt()
        }
        stack.requestLayout()

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 380
            interpolator = DecelerateInterpolator(1.6f)
            addUpdateListener {
                // Stops writing to views once release has run.
                if (released) return@addUpdateListener
                val t = it.animatedValue as Float
                // Middle card moves to the second slot
                middleCard.translationY = lerp(midTy, gap, t)
                middleCard.translationX = lerp(midTx, 0f, t)
                // Rotation and text alpha move from pile values to flat, full-opacity values; at t
                // = 0.5 the middle card is rotated -1° and its text alpha is 0.75.
                middleCard.rotation = lerp(-2f, 0f, t)
                setTextAlpha(middleCard, lerp(0.5f, 1f, t))
                // Top card moves to the third slot
                topCard.translationY = lerp(topTy, gap * 2f, t)
                topCard.translationX = lerp(topTx, 0f, t)
                topCard.rotation = lerp(2f, 0f, t)
                setTextAlpha(topCard, lerp(0.5f, 1f, t))
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Because cancel also ends the animation, this check keeps release from
                    // snapping the cards into rows.
                    if (released) return
                    // collapseStack writes the final layout directly, and also resets the front
                    // card and updates the footer.
                    collapseStack()
                }
            })
            trackAnimator(this)
        }
        animator.start()
    }

    /**
     * Linear interpolation; for example, lerp(-2, 0, 0.25) = -1.5.
     */
    private fun lerp(from: Float, to: Float, fraction: Float): Float = from + (to - from) * fraction

    private fun collapseStack() {
        if (PatchProxy.proxyVoid0Para(this, PoiSectionRenderer::class.java, 8507)) {
            return
        }
        // Uses the same fallback as the animation when the pile is missing or incomplete.
        val stack = stackLayout ?: run { unstackToList(); return }
        val cards = (0 until stack.childCount).map { stack.getChildAt(it) }
        if (cards.size < 3) { unstackToList(); return }
        val topCard = cards[0]
        val middleCard = cards[1]
        val bottomCard = cards[2]

        // The front card (POI 0) takes row 0, the middle card row 1 and the back card row 2, so
        // the frame lists the first three POIs top to bottom in order.
        bottomCard.translationX = 0f
        bottomCard.translationY = 0f
        bottomCard.rotation = 0f
        bottomCard.alpha = 1f
        setTextAlpha(bottomCard, 1f)

        middleCard.translationX = 0f
        middleCard.translationY = (cardHeight + cardSpacing).dpPx().toInt().toFloat()
        middleCard.rotation = 0f
        middleCard.alpha = 1f
        setTextAlpha(middleCard, 1f)

        topCard.translationX = 0f
        topCard.translationY = 2f * (cardHeight + cardSpacing).dpPx().toInt()
        topCard.rotation = 0f
        topCard.alpha = 1f
        setTextAlpha(topCard, 1f)

        stack.layoutParams = stack.layoutParams.apply {
            // Same 402 dp height that was set when the animation started.
            height = (3 * cardHeight + 2 * cardSpacing).dpPx().toInt()
        }
        // From here on stacked is false but stackLayout stays set, so toggleExpand routes to
        // expandNextBatch, which adds cards into this frame.
        stacked = false
        shownCount = 3
        // With exactly three POIs the footer is hidden; otherwise its text switches to the
        // remaining count.
        expandFooter?.visibility = if (shownCount >= pois.size) View.GONE else View.VISIBLE
        if (shownCount < pois.size) updateExpandText()
    }

    private fun unstackToList() {
        if (PatchProxy.proxyVoid0Para(this, PoiSectionRenderer::class.java, 8508)) {
            return
        }
        val stack = stackLayout
        val topToBottom = pois.take(3)
        // New rows go where the pile was, so views around it keep their order. If there is no
        // pile, or indexOfChild returns -1, the index is raised to 0.
        val insertIndex = if (stack != null) {
            container.indexOfChild(stack).coerceAtLeast(0)
        } else {
            0
        }
        topToBottom.forEachIndexed { index, poi ->
            container.addView(createCardView(poi), insertIndex + index)
        }
        // The pile is removed after the inserts so the insert index stays valid while they happen.
        if (stack != null) container.removeView(stack)
        stackLayout = null
        // The old footer is dropped; ensureExpandFooter recreates it after the new rows, but only
        // if POIs remain.
        expandFooter?.let { container.removeView(it) }
        expandFooter = null
        stacked = false
        // With stackLayout now null, later taps go through appendNextBatch.
        shownCount = 3
        ensureExpandFooter()
    }

    private fun expandNextBatch() {
        if (PatchProxy.proxyVoid0Para(this, PoiSectionRenderer::class.java, 8509)) {
            return
        }
        val total = pois.size
        // Nothing is added once every POI has a card.
        if (shownCount >= total) return

        val stack = stackLayout
        // With no frame (two POIs, or after unstackToList), cards go straight into the container.
        if (stack == null) {
            appendNextBatch()
            return
        }

        val start = shownCount
        // At most three cards per tap. With 8 POIs and 3 shown, end is 6 and indices 3 to 5 are
        // added; the next tap gives end = min(9, 8) = 8 and adds indices 6 and 7.
        val end = (shownCount + 3).coerceAtMost(total)
        val gap = (cardHeight + cardSpacing).dpPx().toInt().toFloat()
        val newCards = mutableListOf<View>()

        for (i in start until end) {
            val card = createCardView(pois[i])
            (card.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
            // In a FrameLayout all children share the top edge, so each card is moved to row i by
            // translation; row 4, for example, sits 4 × 138 = 552 dp down.
            card.translationY = gap * i
            stack.addView(card, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                cardHeight.dpPx().toInt()
            ))
            newCards.add(card)
        }

        // Adjust stack height for newly added cards
        val newHeight = end * cardHeight + (end - 1) * cardSpacing
        stack.layoutParams = stack.layoutParams.apply {
            height = newHeight.dpPx().toInt()
        }

        shownCount = end
        // animateFadeIn treats each card's row translation as its resting point.
        newCards.forEach { animateFadeIn(it) }

        // Hide "show more" once every card is shown
        expandFooter?.visibility = if (shownCount >= total) View.GONE else View.VISIBLE
        if (shownCount < total) updateExpandText()
    }

    private fun appendNextBatch() {
        if (PatchProxy.proxyVoid0Para(this, PoiSectionRenderer::class.java, 8513)) {
            return
        }
        val total = pois.size
        if (shownCount >= total) return
        // The footer is removed and nulled first so the new cards are appended before it.
        // ensureExpandFooter then adds it back at the end, because addExpandFooter skips whenever
        // a footer is still set.
        expandFooter?.let {
            container.removeView(it)
            expandFooter = null
        }
        val end = (shownCount + 3).coerceAtMost(total)
        val newCards = mutableListOf<View>()
        for (i in shownCount until end) {
            val card = createCardView(pois[i])
            container.addView(card)
            newCards.add(card)
        }
        shownCount = end
        // animateDropIn starts each card 16 dp above its laid-out position.
        newCards.forEach { animateDropIn(it) }
        ensureExpandFooter()
    }

    private fun createCardWithComment(poi: ContentItemPoi): View {
        val context = fragment.requireContext()

        // Container: card background wraps card + bubble
        val container = FrameLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = cardSpacing.dpPx().toInt()
            }
            // One background on the wrapper spans both the card and the bubble, which is why the
            // card's own background is removed below.
            background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.shape_poi_card_bg)
        }

        // Card without its own background
        val cardView = createCardView(poi)
        (cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        cardView.background = null
        container.addView(cardView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            cardHeight.dpPx().toInt()
        ))

        // Comment bubble placed below the card
        val bubbleView = LayoutInflater.from(context)
            .inflate(R.layout.item_poi_comment_bubble, container, false)
        // Only the first comment is shown.
        val firstComment = poi.poiDeclareBaseInfo?.userDeclareInfo?.firstOrNull()
        val commentText = bubbleView.findViewById<TextView>(R.id.tv_comment_text)
        bindCommentWithInlineAvatar(commentText, firstComment?.avatar, firstComment?.declareText)
        container.addView(bubbleView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The bubble's top margin equals the card height, placing it directly below the card
            // inside the FrameLayout; the wrapper's WRAP_CONTENT height then covers both.
            topMargin = cardHeight.dpPx().toInt()
        })

        return container
    }

    private fun createCardView(poi: ContentItemPoi): View {
        val context = fragment.requireContext()
        // Inflated against the container to get LinearLayout params but not attached; callers
        // decide where the card goes.
        val card = LayoutInflater.from(context).inflate(R.layout.item_poi_card, container, false)
        (card.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Fixed height and bottom spacing for list use; callers that place the card inside a
            // FrameLayout clear the margin.
            height = cardHeight.dpPx().toInt()
            bottomMargin = cardSpacing.dpPx().toInt()
        }

        val title = card.findViewById<TextView>(R.id.tv_title)
        val subtitle = card.findViewById<TextView>(R.id.tv_subtitle)
        val businessHour = card.findViewById<TextView>(R.id.tv_business_hour)
        val address = card.findViewById<TextView>(R.id.tv_address)
        val telephoneButton = card.findViewById<ImageView>(R.id.btn_telephone)
        val navigationButton = card.findViewById<ImageView>(R.id.btn_navigation)
        val actionDivider = card.findViewById<View>(R.id.divider_action)

        title.text = poi.name.orEmpty()

        val subtitleText = buildSubtitle(poi)
        if (subtitleText.isEmpty()) subtitle.hide() else {
            subtitle.show()
            subtitle.text = subtitleText
        }

        // Business hours are always shown; a blank value uses the empty-hours string instead of
        // hiding the row.
        businessHour.show()
        businessHour.text = poi.businessHour?.trim().orEmpty().let { value ->
            if (value.isEmpty()) fragment.getString(R.string.dots_explore_business_hour_empty)
            else fragment.getString(R.string.dots_explore_business_hour_format, value)
        }

        val locationLine = buildLocationLine(poi)
        if (locationLine.isEmpty()) address.hide() else {
            address.show()
            address.text = locationLine
        }

        // Blank entries are dropped. The phone button and its divider are hidden together when
        // none remain, and the dialog receives only the non-blank numbers.
        val phoneNumbers = poi.telephone?.filter { it.isNotBlank() }.orEmpty()
        if (phoneNumbers.isEmpty()) {
            telephoneButton.hide()
            actionDivider.hide()
        } else {
            telephoneButton.show()
            actionDivider.show()
            telephoneButton.setOnClickListener {
                // The context is read at tap time, so a tap after the fragment detaches does
                // nothing.
                PhoneSelectDialog(fragment.context ?: return@setOnClickListener, phoneNumbers).show()
            }
        }

        val coordinate = poi.coordinate
        // A coordinate of exactly 0.0, 0.0 is treated as missing and hides the navigation button.
        if (coordinate == null || (coordinate.latitude == 0.0 && coordinate.longitude == 0.0)) {
            navigationButton.hide()
        } else {
            navigationButton.show()
            navigationButton.setOnClickListener {
                val ctx = fragment.context ?: return@setOnClickListener
                val latLng = XYLatLng(coordinate.latitude, coordinate.longitude)
                MapSelectDialog(ctx, latLng, latLng, poi.name.orEmpty()).show()
            }
        }

        val h5Url = poi.h5Url
        // Without a non-blank h5Url the card gets no click listener.
        if (!h5Url.isNullOrBlank()) {
            card.setOnClickListener { MainService.openUrl(fragment.context ?: return@setOnClickListener, h5Url) }
        }

        return card
    }

    private fun buildSubtitle(poi: ContentItemPoi): String {
        // Optional parts are collected in a fixed order (score, type, area, cost) and joined with
        // " | ". The result is an empty string when none apply, which makes createCardView hide
        // the subtitle.
        val parts = mutableListOf<String>()
        poi.poiDeclareBaseInfo?.takeIf { it.showScore && it.averageScore > 0.0 }?.let { declare ->
            parts.add(String.format(Locale.US, fragment.getString(R.string.dots_explore_subtitle_score_format), declare.averageScore))
        }
        poi.poiType?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
        poi.area?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
        if (poi.averageCost > 0) {
            parts.add(fragment.getString(R.string.dots_explore_subtitle_cost_format, poi.averageCost))
        }
        return parts.joinToString(" | ")
    }

    private fun buildLocationLine(poi: ContentItemPoi): String {
        val distance = formatDistance(poi.distance)
        val address = poi.address?.trim().orEmpty()
        // Distance and trimmed address are joined with " | " when both exist, otherwise whichever
        // exists is used; an empty result hides the address view.
        return when {
            distance != null && address.isNotEmpty() -> "$distance | $address"
            distance != null -> distance
            address.isNotEmpty() -> address
            else -> ""
        }
    }

    private fun formatDistance(distance: Int): String? {
        // Zero or negative yields null. 850 uses the meter format with 850; 1500 passes 1.5 to the
        // kilometer format, formatted with Locale.US.
        if (distance <= 0) return null
        return if (distance < 1000) {
            fragment.getString(R.string.dots_explore_distance_meter_format, distance)
        } else {
            String.format(Locale.US, fragment.getString(R.string.dots_explore_distance_km_format), distance / 1000.0)
        }
    }

    // ── 评论气泡内联头像 ──

    private fun bindCommentWithInlineAvatar(
        textView: TextView,
        avatarUrl: String?,
        commentText: String?
    ) {
        if (PatchProxy.proxyVoid3Para(textView, avatarUrl, commentText, this, PoiSectionRenderer::class.java, 8523)) {
            return
        }
        val ctx = textView.context
        val sizePx = 14.dpPx().toInt()
        // The comment is wrapped in curly quotation marks after a space; the U+FFFC object
        // replacement character at index 0 is what the ImageSpan covers.
        val body = " ${'\u201C'}${commentText.orEmpty()}${'\u201D'}"
        val text = "\uFFFC$body"
        val placeholderChar = "\uFFFC"

        // An invisible drawable that draws nothing. It is applied first so the 14 dp slot is
        // reserved and the text does not shift when the avatar arrives.
        val placeholderDrawable = object : Drawable() {
            override fun draw(canvas: Canvas) {}
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(colorFilter: ColorFilter?) {}
            @Deprecated("Deprecated in Java")
            override fun getOpacity() = PixelFormat.TRANSPARENT
        }
        applyInlineImage(sizePx, text, placeholderChar, textView, placeholderDrawable)

        // Without a URL the blank slot stays in front of the text.
        if (avatarUrl.isNullOrBlank()) return

        val target = object : CustomTarget<Bitmap>(sizePx, sizePx) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The whole text is rebuilt with a span holding the cropped round avatar.
                applyInlineImage(
                    sizePx,
                    text,
                    placeholderChar,
                    textView,
                    BitmapDrawable(ctx.resources, cropAvatar(resource, sizePx))
                )
            }

            // Nothing happens on clear, so the text keeps whatever image was last applied.
            override fun onLoadCleared(placeholder: Drawable?) {}
        }
        // Registered so that release can clear this load.
        avatarTargets.add(target)
        Glide.with(textView)
            .asBitmap()
            .load(avatarUrl)
            .override(sizePx, sizePx)
            .into(target)
    }

    private fun applyInlineImage(
        sizePx: Int,
        text: String,
        placeholderChar: String,
        textView: TextView,
        drawable: Drawable
    ) {
        if (PatchProxy.proxyVoid5Para(sizePx, text, placeholderChar, textView, drawable, null, PoiSectionRenderer::class.java, 8547)) {
            return
        }
        // ImageSpan sizes itself from the drawable bounds, so the bounds are set to a sizePx
        // square first.
        drawable.setBounds(0, 0, sizePx, sizePx)
        val spannable = SpannableStringBuilder(text).apply {
            // The span covers only the first character, the placeholder.
            setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, placeholderChar.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
    }

    private fun cropAvatar(source: Bitmap, sizePx: Int): Bitmap {
        // Center square crop: a 200 × 300 bitmap gives squared 200, x 0 and y 50.
        val squared = min(source.width, source.height)
        val x = (source.width - squared) / 2
        val y = (source.height - squared) / 2
        val cropped = Bitmap.createBitmap(source, x, y, squared, squared)
            .let { if (it.width == sizePx) it else Bitmap.createScaledBitmap(it, sizePx, sizePx, true) }
        // A new ARGB_8888 bitmap starts transparent, so only the circle drawn with the shader
        // shows and the corners stay clear.
        val output = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = android.graphics.BitmapShader(cropped, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP)
        }
        val radius = sizePx / 2f
        canvas.drawCircle(radius, radius, radius, paint)
        return output
    }

    // ── 入场动画 ──

    /**
     * 单张新卡淡入位移动画：从透明 + 上移 16dp 开始，过冲回弹到位。
     * 启动前会先重置 [child] 的 alpha/translationY。
     */
    private fun animateDropIn(child: View) {
        if (PatchProxy.proxyVoid1Para(child, this, PoiSectionRenderer::class.java, 8516)) {
            return
        }
        val distancePx = 16.dpPx().toInt().toFloat()
        child.translationY = -distancePx
        child.alpha = 0f
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 360L
            // OvershootInterpolator pushes t above 1 near the end, so the card briefly passes
            // below its rest position; alpha is clamped because t can exceed 1.
            interpolator = OvershootInterpolator(2.0f)
            addUpdateListener { anim ->
                if (released) return@addUpdateListener
                val t = anim.animatedValue as Float
                child.translationY = -distancePx * (1f - t)
                child.alpha = t.coerceIn(0f, 1f)
            }
        }
        trackAnimator(animator)
        animator.start()
    }

    /**
     * 原位淡入动画：以当前 translationY 为终点，从其上方 16dp 回落，同时透明度由 0 渐显。
     */
    private fun animateFadeIn(child: View) {
        if (PatchProxy.proxyVoid1Para(child, this, PoiSectionRenderer::class.java, 8511)) {
            return
        }
        val targetY = child.translationY
        val distancePx = 16.dpPx().toInt().toFloat()
        child.alpha = 0f
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 360L
            interpolator = OvershootInterpolator(2.0f)
            addUpdateListener { anim ->
                if (released) return@addUpdateListener
                val t = anim.animatedValue as Float
                // At t = 0 the card is 16 dp above targetY; the overshoot carries it slightly past
                // targetY before it settles there at t = 1.
                child.translationY = targetY - distancePx * (1f - t)
                child.alpha = t.coerceIn(0f, 1f)
            }
        }
        trackAnimator(animator)
        animator.start()
    }

    /** 动画收尾工具：登记动画以便 [release] 时批量取消。 */
    private fun trackAnimator(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this, PoiSectionRenderer::class.java, 8496)) {
            return
        }
        animators.add(animator)
        // Removing the animator on end or cancel keeps only running animators in the list; release
        // copies the list because these callbacks fire during its loop.
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                animators.remove(animation)
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {
                animators.remove(animation)
            }
        })
    }

    private fun Int.dpPx(): Float {
        val resources = Resources.getSystem()
        // Converts dp to pixels using the system Resources display metrics rather than the
        // fragment's context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), resources.displayMetrics)
    }

    private fun Float.dpPx(): Float {
        val resources = Resources.getSystem()
        // The Float version keeps fractional dp values such as 18f; callers then truncate the
        // result with toInt.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
    }
}
