/*
 * Renders a welcome card in a recycled list: a looping Lottie character, an optional Markdown
 * guide bubble and a vertical column of tappable chips, all rebuilt from the bound element on each
 * bind. onBindData runs fixed steps, and the entrance animation comes last because it fades in the
 * chip views that applyChips has just inflated. Taps on the character add to a shared clickCount,
 * and one delayed runnable then picks the angry or happy one-shot clip, after which resetToIdle
 * restores the looping normal clip. Chip taps are debounced per chip and sent as user messages
 * through the DI-provided ChatAgentContext, which also supplies the tracker used for impressions
 * and clicks.
 */
package com.lorvodex.dots.element.binder.welcome

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.binder.generate_state.loading.LottiePreloader
import com.lorvodex.dots.element.welcome.DotsWelcomeLottieElement
import com.lorvodex.dots.element.welcome.DotsWelcomeLottieEntity
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.util.DotsSendTimestampPolicy
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R

/**
 * 欢迎页元素 page：
 *  - 上半区：Lottie 动画 + 文本气泡（Markdown 渲染）
 *  - 下半区：标签列表（TextView）
 *
 * 点击行为：
 *  - Lottie 点击 3 次（250ms 内连击）→ 播放 angry 一次后回 normal；
 *    未达到 → 播放 happy 一次后回 normal；
 *    动画播放完成前禁止重复点击（避免打断）。
 *  - chip 点击 → 把标签文本作为用户消息发送。
 *
 * 入场/曝光动画按 id 维度只做一次（RecyclerView 复用会反复 bind）。
 */
class DotsWelcomeLottieElementPage : DotsSimpleElementPage<DotsWelcomeLottieElement>(),
    IImpressionHolder<DotsWelcomeLottieElement> {

    companion object {
        private const val TAG = "WelcomeLottiePage"

        /** 250ms 内连续点击视为一次"连击"会话，累计达到阈值触发 angry。 */
        private const val TIRED_CLICK_INTERVAL_MS = 250L

        /** 累计点击次数阈值，达到该值播放 angry 而非 happy。 */
        private const val TIRED_CLICK_COUNT = 3

        /** 入场动画起点 TranslationY（dp）。 */
        private const val ENTRANCE_TRANSLATION_Y_DP = 40

        /** 入场动画总时长（毫秒）。 */
        private const val ENTRANCE_DURATION_MS = 300L

        /** chip 间距（dp）。 */
        private const val CHIP_GAP_DP = 12

        /** chip 圆角（dp）。 */
        private const val CHIP_RADIUS_DP = 22

        /** chip 淡入时长（毫秒）。 */
        private const val CHIPS_ALPHA_DURATION_MS = 150L

        /** 防重复点击节流间隔（毫秒）：两次点击之间至少间隔这么久才视为有效。 */
        private const val CHIP_CLICK_INTERVAL_MS = 300L

        /**
         * Bubble and chip colours are picked on each bind from DotsThemeUtils.isDarkMode, so a
         * theme change shows up on the next bind.
         */
        private val BUBBLE_TEXT_COLOR_LIGHT = Color.parseColor("#CC000000")
        private val BUBBLE_TEXT_COLOR_DARK = Color.parseColor("#D6FFFFFF")

        private val CHIP_BG_COLOR_LIGHT = Color.parseColor("#0D303034")
        private val CHIP_BG_COLOR_DARK = Color.parseColor("#141418")

        private val CHIP_TEXT_COLOR_LIGHT = Color.parseColor("#CC000000")
        private val CHIP_TEXT_COLOR_DARK = Color.parseColor("#CCFFFFFF")
    }

    /** 累计点击次数（在 [TIRED_CLICK_INTERVAL_MS] 内持续累计，超时清零）。 */
    private var clickCount = 0
    /** 最近一次点击时间戳（用于判定是否在连击窗口内）。 */
    private var lastClickTime = 0L
    /** 入场/曝光动画绑定键，避免 RecyclerView 复用反复触发。 */
    private var lastAnimatedDataId: String? = null

    /** 从 DI 作用域获取 ChatAgentContext。 */
    private val dotsContext: ChatAgentContext by lazy {
        // Resolved lazily on first access, so the DI scope must already provide ChatAgentContext
        // by the first impression, character tap or chip tap.
        val context: ChatAgentContext = diScope.require(ChatAgentContext::class)
        checkParentDeclare(context, this)
        context
    }

    /** 当前绑定的元素（用于 chip 点击埋点）。 */
    private var currentElement: DotsWelcomeLottieElement? = null

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsWelcomeLottieElement> =
        object : IRecycleViewItemImpressionRule<DotsWelcomeLottieElement> {
            // The key is a fixed prefix plus dataId, so any two bindings of the same element
            // produce the same impression key.
            override fun getUniqueId(item: DotsWelcomeLottieElement): Any =
                "welcome_lottie|${item.dataId}"

            // Reports the icon impression and session end, then the guide text if it is not blank,
            // then each non-blank entity word with a 1-based position; for entities "a", "" and
            // "c" it reports positions 1 and 3, keeping the list index instead of renumbering.
            override fun invokeImpression(item: DotsWelcomeLottieElement, position: Int, view: View) {
                val trackHelper = dotsContext.trackHelper
                UBATrackerUtils.dotsDiandianIconImpression(trackHelper.sourceName)
                trackHelper.trackSessionEnd(item.businessType)
                
                if (item.guideText.isNotBlank()) {
                    trackHelper.trackAuthorMention(item.businessType, item.guideText)
                }
                
                item.entities.forEachIndexed { index, entity ->
                    if (entity.word.isNotBlank()) {
                        trackHelper.trackItemSelect(item.businessType, index + 1, entity.word)
                    }
                }
            }
        }

    override fun layoutResId(): Int = R.layout.dots_element_welcome_lottie

    override fun disableCopy(): Boolean = true

    /**
     * The order matters: maybePlayEntranceAnimation looks up the chip views, so applyChips must
     * have inflated them first.
     */
    override fun onBindData(element: DotsWelcomeLottieElement) {
        this.currentElement = element
        // currentElement is stored before the view check, so chip tracking uses the latest element
        // even when no view is attached.
        val rootView = view ?: return
        applyLottie(rootView, element)
        applyWelcomeBubble(rootView, element)
        applyChips(rootView, element)
        maybePlayEntranceAnimation(rootView, element)
    }

    /** 装配 Lottie：每次 bind 都重置为 normal idle 并绑定点击监听。 */
    private fun applyLottie(rootView: View, model: DotsWelcomeLottieElement) {
        val lottieView = rootView.findViewById<LottieAnimationView>(R.id.welcomeLottieView)
        // 复用时先清理上次会话的延时任务（回 idle 的 delay、连击判定窗口）。
        lottieView.removeCallbacks(lottieClickRunnable)
        // Both runnables are shared page fields, so cancelling them here also drops work queued by
        // the element this view showed before.
        lottieView.removeCallbacks(resetToIdleRunnable)
        pendingLottieView = null
        clickCount = 0
        lastClickTime = 0L
        // Starts the looping normal clip and makes the view clickable again, whatever state the
        // previous bind left it in.
        resetToIdle(lottieView)
        lottieView.setOnClickListener { onLottieClicked(lottieView) }
    }

    /** 当前正在等待回 idle / 累计检查的 lottie 视图。 */
    private var pendingLottieView: LottieAnimationView? = null

    /** 点击延时回调——固定 runnable，实际走 [dispatchLottieAnimation]。 */
    private val lottieClickRunnable = Runnable {
        // Reads the shared pendingLottieView instead of capturing a view, so a single Runnable
        // instance exists and removeCallbacks can cancel it.
        pendingLottieView?.let { dispatchLottieAnimation(it) }
    }

    /** 回 idle 延时回调（在新一轮 playOneShot 时会先 cancel）。 */
    private val resetToIdleRunnable = Runnable { pendingLottieView?.let { resetToIdle(it) } }

    /**
     * Taps at 0, 200 and 400 ms give counts 1, 2 and 3, each more than zero but at most 250 ms
     * after the previous one; the runnable fires at 650 ms and plays angry. A lone tap gives count
     * 1 and plays happy 250 ms later.
     */
    private fun onLottieClicked(lottieView: LottieAnimationView) {
        UBATrackerUtils.dotsDiandianIconClick(dotsContext.trackHelper.sourceName)
        val now = System.currentTimeMillis()
        // 累计点击计数：连击窗口内累加，超过窗口重置。
        if (now - lastClickTime > TIRED_CLICK_INTERVAL_MS) {
            clickCount = 0
        }
        clickCount += 1
        lastClickTime = now

        // 延迟到 tiredInterval 后再决定播放哪个动画
        lottieView.removeCallbacks(lottieClickRunnable)
        pendingLottieView = lottieView
        // Reposting on every tap pushes the decision to 250 ms after the last tap, so a run of
        // quick taps yields one animation.
        lottieView.postDelayed(lottieClickRunnable, TIRED_CLICK_INTERVAL_MS)
    }

    /** 延时后统一发动画：根据最终累计值决定是否触发 angry。 */
    private fun dispatchLottieAnimation(lottieView: LottieAnimationView) {
        // Snapshots and clears the count so the next run of taps starts from zero.
        val actionClickCount = clickCount
        clickCount = 0
        val rawRes = if (actionClickCount >= TIRED_CLICK_COUNT) {
            R.raw.angry
        } else {
            R.raw.happy
        }
        playOneShot(lottieView, rawRes)
    }

    private fun playOneShot(lottieView: LottieAnimationView, @RawRes rawRes: Int) {
        // Blocks taps while the one-shot plays; resetToIdle sets clickable back to true.
        lottieView.isClickable = false
        // Drops any earlier end listener so only this clip's listener can schedule a reset.
        lottieView.removeAllAnimatorListeners()
        // 取消上一轮尚未到达的回 idle 延时回调，避免与新动画争抢回调。
        lottieView.removeCallbacks(resetToIdleRunnable)
        lottieView.cancelAnimation()
        // A repeat count of zero plays the clip once, so onAnimationEnd fires after a single pass.
        lottieView.repeatCount = 0

        setLottieAnimationSafe(lottieView, rawRes)

        pendingLottieView = lottieView
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束后 post 回 idle。
                lottieView.removeCallbacks(resetToIdleRunnable)
                // Posting defers the reset until after the end callback returns, and the
                // removeCallbacks just before keeps at most one reset queued.
                lottieView.post(resetToIdleRunnable)
            }
        })
        lottieView.playAnimation()
    }

    /**
     * Removes listeners before cancelling, so a listener left from a one-shot can no longer post
     * another reset.
     */
    private fun resetToIdle(lottieView: LottieAnimationView) {
        lottieView.removeAllAnimatorListeners()
        lottieView.cancelAnimation()
        lottieView.isClickable = true
        // 无限循环
        lottieView.repeatCount = -1
        setLottieAnimationSafe(lottieView, R.raw.normal)
        lottieView.playAnimation()
    }

    /**
     * 优先使用预加载的 [LottieComposition]，未命中再 fallback 到 setAnimation(rawRes)。
     */
    private fun setLottieAnimationSafe(lottieView: LottieAnimationView, @RawRes rawRes: Int) {
        // Uses the preloaded composition when LottiePreloader has one for this raw resource, and
        // otherwise loads it by resource id.
        val composition = LottiePreloader.getComposition(rawRes)
        if (composition != null) {
            lottieView.setComposition(composition)
        } else {
            lottieView.setAnimation(rawRes)
        }
    }

    /** 装配文本气泡：markdown 渲染。 */
    private fun applyWelcomeBubble(rootView: View, model: DotsWelcomeLottieElement) {
        val bubble = rootView.findViewById<LinearLayout>(R.id.welcomeBubbleContainer)
        // A blank guide text hides the whole bubble container.
        if (model.guideText.isBlank()) {
            bubble.visibility = View.GONE
            return
        }
        bubble.visibility = View.VISIBLE
        val tv = rootView.findViewById<TextView>(R.id.welcomeGuideText)
        val ctx = rootView.context
        val isLight = !DotsThemeUtils.isDarkMode(ctx)
        tv.setTextColor(if (isLight) BUBBLE_TEXT_COLOR_LIGHT else BUBBLE_TEXT_COLOR_DARK)
        // The guide text is rendered as Markdown with the helper's default configuration before
        // being set on the TextView.
        DotsMarkdownRenderHelper.setText(tv, DotsMarkdownRenderHelper.renderMarkdownWithDefaultConfig(model.guideText))
    }

    /** 装配下半区标签列表：每条独立 TextView，竖向单列。 */
    private fun applyChips(rootView: View, model: DotsWelcomeLottieElement) {
        val container = rootView.findViewById<LinearLayout>(R.id.welcomeChipsContainer)
        // Bind runs again when views are reused, so old chips are cleared before the new list is
        // inflated.
        container.removeAllViews()
        if (model.entities.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(container.context)
        // Inflating with the container as parent but not attached gives each chip LinearLayout
        // layout params, which bindChip then adjusts.
        model.entities.forEachIndexed { idx, chip ->
            val tv = inflater.inflate(
                R.layout.dots_element_welcome_lottit_guide_chip, container, false
            ) as TextView
            bindChip(tv, chip, idx)
            container.addView(tv)
        }
    }

    private fun bindChip(tv: TextView, chip: DotsWelcomeLottieEntity, index: Int) {
        val ctx = tv.context
        val isLight = !DotsThemeUtils.isDarkMode(ctx)
        tv.text = chip.word
        tv.setTextColor(if (isLight) CHIP_TEXT_COLOR_LIGHT else CHIP_TEXT_COLOR_DARK)
        // The dp values are converted with the system display metrics rather than the view's own
        // resources.
        val radiusPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            CHIP_RADIUS_DP.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        // Each chip gets its own rounded GradientDrawable; the first chip has no top margin and
        // each later one gets 12 dp, so gaps sit only between chips.
        tv.background = roundedShape(cornerRadiusPx = radiusPx.toFloat(), fillColor = if (isLight) CHIP_BG_COLOR_LIGHT else CHIP_BG_COLOR_DARK)
        (tv.layoutParams as? LinearLayout.LayoutParams)?.topMargin =
            if (index == 0) 0 else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                CHIP_GAP_DP.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        // 点击行为：把 chip 文字作为消息发送。
        // 防重复点击：CHIP_CLICK_INTERVAL_MS 内只响应第一次，其余点击直接忽略。
        var lastClickTs = 0L
        // lastClickTs is captured per chip and per bind: taps at 0 and 200 ms send once, while a
        // tap at 350 ms, 350 ms after the last accepted one, sends again.
        tv.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTs < CHIP_CLICK_INTERVAL_MS) return@setOnClickListener
            lastClickTs = now
            handleChipClick(chip, index)
        }
    }

    /** 触发 chip 点击：埋点 + chat 发送消息。 */
    internal fun handleChipClick(chip: DotsWelcomeLottieEntity, index: Int) {
        // Blank words are ignored before any tracking or sending; the position is reported
        // 1-based.
        val query = chip.word
        if (query.isBlank()) return
        val element = currentElement
        if (element != null) {
            // A tracking failure is only logged, so the message is still sent.
            runCatching {
                dotsContext.trackHelper
                    .trackCountSelect(element.businessType, index + 1, query)
            }.onFailure {
                dotsLogger.w(TAG, "chip click track failed: ${it.message}")
            }
        }
        // Any failure while building or sending the message is caught and logged, so a chip tap
        // never throws out of the click listener.
        try {
            val message = DotsInputMessage.DotsInputMessageFactory.createTextMessage(
                query,
                DotsMessageInputType.WELCOME_PAGE_SUG,
                ""
            )
            // The leading timestamp comes from the send policy, given the context and the current
            // time.
            message.leadingTimestampText = DotsSendTimestampPolicy.formatSendTimestamp(dotsContext, System.currentTimeMillis())
            dotsContext.sendUserMessage(message)
        } catch (tr: Throwable) {
            dotsLogger.e(TAG, "chip click sendMessage failed: ${tr.message}", tr)
        }
    }

    /**
     * Builds a solid-fill drawable with one radius for all four corners.
     */
    private fun roundedShape(
        cornerRadiusPx: Float,
        fillColor: Int
    ): GradientDrawable = GradientDrawable().apply {
        cornerRadius = cornerRadiusPx
        setColor(fillColor)
    }

    /**
     * 入场动画：首次 bind 时 translationY + alpha 渐入；
     * 标签列表额外在容器内对每个 chip 做淡入。按 dataId 去重避免复用反复触发。
     */
    private fun maybePlayEntranceAnimation(rootView: View, model: DotsWelcomeLottieElement) {
        // lastAnimatedDataId lives on the page, so binding the same dataId again skips the
        // animation, while a different dataId plays it and becomes the new key.
        if (model.dataId == lastAnimatedDataId) return
        lastAnimatedDataId = model.dataId

        // One decelerating interpolator with factor 2 is shared by the card slide and the chip
        // fades.
        val interpolator = DecelerateInterpolator(2f)

        // 整体入场：translationY 从 ENTRANCE_TRANSLATION_Y_DP 回到 0，alpha 0→1
        val transYPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            ENTRANCE_TRANSLATION_Y_DP.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        // The card starts 40 dp lower and fully transparent, then slides to 0 and fades to 1 over
        // 300 ms.
        rootView.translationY = transYPx.toFloat()
        rootView.alpha = 0f
        rootView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(ENTRANCE_DURATION_MS)
            .setInterpolator(interpolator)
            .start()

        // 标签子项淡入：每个 chip 时长 150ms
        val container = rootView.findViewById<LinearLayout>(R.id.welcomeChipsContainer)
        // All chips fade in together over 150 ms, inside the 300 ms card animation, with no delay
        // between them.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            child.alpha = 0f
            child.animate()
                .alpha(1f)
                .setDuration(CHIPS_ALPHA_DURATION_MS)
                .setInterpolator(interpolator)
                .start()
        }
    }
}
