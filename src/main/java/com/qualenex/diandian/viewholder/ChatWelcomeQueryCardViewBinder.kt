/*
 * Binds a welcome card that offers up to three recommended queries in a multitype list. The binder
 * inflates the layout and hands each item to the holder. The holder fills its three slots from the
 * item's query list and per-query config, and gives the first slot a gradient and gold style when
 * that query is marked as a lottery. While an entrance animation is pending, the holder pre-hides
 * its slots, and a delayed runnable fades and slides the visible ones in once. Clicks post a send
 * event on the bus and report a tracking event, unless the bound data is in selected mode.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.setPaddingTop
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.RecommendQueryConfig
import com.qualenex.diandian.databinding.ChatWelcomeQueryCardLayoutBinding
import com.qualenex.diandian.event.WelcomeQuerySendEvent
import com.qualenex.diandian.model.ChatWelcomeQueryItem
import com.qualenex.diandian.view.MessageLongPressMenu
import com.qualenex.common.view.showIf
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

/** 推荐询问卡片。 */
class ChatWelcomeQueryCardViewBinder :
    ItemViewBinder<ChatWelcomeQueryItem, ChatWelcomeQueryCardViewBinder.ChatWelcomeQueryCardViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ChatWelcomeQueryCardViewHolder {
        // The parent is passed only for layout params, with attachToParent false, because the
        // RecyclerView adds the item view itself.
        val binding = ChatWelcomeQueryCardLayoutBinding.inflate(inflater, parent, false)
        return ChatWelcomeQueryCardViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ChatWelcomeQueryCardViewHolder,
        item: ChatWelcomeQueryItem,
    ) {
        holder.bindItem(item)
    }

    /**
     * ViewHolder：维护 [queryViewGroups] 与 [ChatWelcomeQueryCardLayoutBinding] 中三个槽位一一对应。
     */
    class ChatWelcomeQueryCardViewHolder(
        private val binding: ChatWelcomeQueryCardLayoutBinding
    ) : ChatBaseViewHolder<ChatWelcomeQueryItem>(binding.root){

        /**
         * The list order must match the index into item.query, so slot i always shows query i.
         */
        private val queryViewGroups: List<QueryViewGroup> by lazy {
            listOf(
                QueryViewGroup(binding.llQuery1, binding.tvQueryContent1, binding.tvQuerySubtitle1),
                QueryViewGroup(binding.llQuery2, binding.tvQueryContent2, binding.tvQuerySubtitle2),
                QueryViewGroup(binding.llQuery3, binding.tvQueryContent3, binding.tvQuerySubtitle3)
            )
        }
        /**
         * Starts true and is cleared only by entranceRunnable, so the entrance animation runs at
         * most once per holder and later rebinds show slots directly.
         */
        private var animationPending = true
        /**
         * Defaults are captured at construction so resetHighlightStyle can undo the gold style
         * when a recycled holder binds a non-lottery item.
         */
        private val defaultQuery1Background = binding.llQuery1.background
        private val defaultSubtitle1Colors = binding.tvQuerySubtitle1.textColors

        fun bindItem(item: ChatWelcomeQueryItem) {
            super.bind(item)
            // Must run before the slots are bound: it drops a queued entrance runnable and cancels
            // running animations, and bindQueryGroup then hides the slots again if the animation
            // is still pending.
            resetAnimations()

            binding.container.setPaddingTop(item.marginTop)

            // 遍历渲染所有按钮
            queryViewGroups.forEachIndexed { index, group ->
                val query = item.query.getOrNull(index).orEmpty()
                bindQueryGroup(group, query, index, item)
            }

            scheduleHighlightIfLottery(item)
            scheduleEntranceAnimation()
        }

        private fun bindQueryGroup(group: QueryViewGroup, query: String, index: Int, item: ChatWelcomeQueryItem) {

            // Config is looked up by the query text, so two identical query strings share one
            // config entry.
            val queryConfig = item.queryConfigMap[query]
            val subtitle = queryConfig?.subtitle.orEmpty()
            val hasSubtitle = subtitle.isNotEmpty()

            group.subtitle.showIf(hasSubtitle) {
                text = subtitle
            }

            group.container.showIf(query.isNotEmpty()) {
                limitLayoutWidth(group.container)

                group.title.apply{
                    text = query
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    // A slot with a subtitle gets the paragraph color for its title, and one
                    // without gets the description color.
                    if (hasSubtitle) {
                        setTextColor(context.getColor(R.color.dots_Paragraph))
                    } else {
                        setTextColor(context.getColor(R.color.dots_Description))
                    }
                }

                // pending 状态下预先隐藏（alpha 0 + translate 下移），等待入场动画
                if (animationPending) {
                    alpha = 0f
                    // The 30dp start offset is converted with the system display metrics; the
                    // entrance animation moves it back to 0.
                    translationY = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
                    )
                }
                // The listener captures the index, config and subtitle flag from this bind, so a
                // rebind replaces it with current values.
                setOnClickListener { view ->
                    onQueryClick(index, queryConfig, query, hasSubtitle, view)
                }
            }
        }

        /** 限制卡片的最大宽度 */
        private fun limitLayoutWidth(container: LinearLayout) {
            // Only ConstraintLayout params get the cap; with any other params type the width is
            // left unchanged.
            val params = container.layoutParams as? ConstraintLayout.LayoutParams ?: return
            params.matchConstraintMaxWidth = MAX_WIDTH_PX
            container.layoutParams = params
        }

        private fun resetAnimations() {
            // Removes a runnable queued by an earlier bind, so a recycled holder does not animate
            // on the old schedule.
            binding.root.removeCallbacks(entranceRunnable)
            queryViewGroups.forEach { group ->
                group.container.animate().cancel()
                group.container.alpha = 1f
                group.container.translationY = 0f
            }
        }

        private fun scheduleHighlightIfLottery(item: ChatWelcomeQueryItem) {
            // A non-lottery item resets the style at once, so a recycled holder does not keep the
            // gold look.
            if (!hasLotteryQuery(item)) {
                resetHighlightStyle()
                return
            }
            // Posted so it runs after layout, when the title's width is available as the gradient
            // fallback.
            binding.tvQueryContent1.post { applyHighlightStyle() }
        }

        private fun scheduleEntranceAnimation() {
            if (animationPending) {
                binding.root.postDelayed(entranceRunnable, 400L)
            }
        }

        private fun resetHighlightStyle() {
            // Clearing the shader makes the title paint its normal text color again.
            binding.tvQueryContent1.paint.shader = null
            binding.tvQueryContent1.invalidate()
            binding.tvQuerySubtitle1.setTextColor(defaultSubtitle1Colors)
            binding.llQuery1.background = defaultQuery1Background
        }

        /** 对第一个按钮应用抽奖"彩蛋"样式：限制最大宽度 + 金色渐变 + 提升对比度文字 */
        private fun applyHighlightStyle() {
            val firstGroup = binding.llQuery1

            // 提升抽奖按钮对比度
            binding.tvQueryContent1.apply {
                limitLayoutWidth(firstGroup)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

                // 金色渐变色配色
                applyGradientTint(
                    this,
                    R.color.dian_dian_welcome_query_text_color_start,
                    R.color.dian_dian_welcome_query_text_color_end
                )

                // The subtitle color uses itemView's context because the receiver here is the
                // title view.
                binding.tvQuerySubtitle1.setTextColor(itemView.context.getColor(R.color.dian_dian_welcome_query_subtitle_color))
            }

            // This replaces the background that resetHighlightStyle later restores from
            // defaultQuery1Background.
            firstGroup.setBackgroundResource(R.drawable.bg_welcome_query_gold)
        }

        /** 使用 LinearGradient 为文字着色，起止颜色均从资源 ID 解析 */
        private fun applyGradientTint(textView: TextTokenCustomView, startColorRes: Int, endColorRes: Int) {
            val startColor = textView.context.getColor(startColorRes)
            val endColor = textView.context.getColor(endColorRes)

            // The gradient spans the measured text; if the text measures 0, it uses the view
            // width. With text 120px wide, colors run from x 0 to 120, and anything past that is
            // clamped to the end color.
            val textWidth = textView.paint.measureText(textView.text.toString())
                .takeIf { it > 0f } ?: textView.width.toFloat()

            val shader = LinearGradient(
                0f, 0f, textWidth, 0f,
                startColor, endColor,
                Shader.TileMode.CLAMP
            )

            textView.paint.shader = shader
            textView.invalidate()
        }

        // ── 点击事件 ──────────────────────────────────────────────────────────

        /**
         * 处理推荐询问按钮点击：
         * 1. 通知外部发送该 query；
         * 2. 上报 UBA 埋点，标记是否为抽奖按钮、是否有副标题以及所属页面来源。
         */
        private fun onQueryClick(
            index: Int,
            queryConfig: RecommendQueryConfig?,
            query: String,
            hasSubtitle: Boolean,
            view: View,
        ) {
            // In selected mode, clicks do nothing: no event is posted and nothing is tracked.
            if (data?.isSelectedMode == true) return

            // Only slot 0 can count as lottery, which matches the first-query rule in
            // hasLotteryQuery.
            val isLotteryQuery = index == 0 && queryConfig?.isLottery == true
            val packageId = queryConfig?.packageId.orEmpty()
            val resolvedMenuType = MessageLongPressMenu.resolveMenuType(itemView.context)
            CommonBus.post(
                WelcomeQuerySendEvent(
                    index = index,
                    queryContent = query,
                    packageId = packageId,
                    isLottery = isLotteryQuery,
                    type = resolvedMenuType
                )
            )

            // 标记：是（1）/ 否（2）抽奖类关键词
            val isLottery = if (isLotteryQuery) "1" else "2"

            // itemIndex is 1-based, so slot 0 is reported as 1.
            UBATrackerUtils.welcomeQueryClick(
                content = query,
                itemIndex = (index + 1).toLong(),
                itemType = isLottery,
                sessionType = sessionType,
                isSkillsSubtitle = hasSubtitle,
                skillId = packageId
            )
        }

        private fun hasLotteryQuery(item: ChatWelcomeQueryItem): Boolean {
            // Only the first query decides the highlight, and an empty query list means no
            // lottery.
            val firstQuery = item.query.firstOrNull() ?: return false
            val queryConfig = item.queryConfigMap[firstQuery]
            return queryConfig?.isLottery == true
        }

        /** 将三个按钮以阶梯延迟入场动画依次展示 */
        private val entranceRunnable = Runnable {
            // If the root is detached, the runnable exits and animationPending stays true, so the
            // next bind schedules the animation again.
            if (binding.root.isAttachedToWindow && animationPending) {
                animationPending = false
                animateVisibleGroups()
            }
        }

        private fun animateVisibleGroups() {
            // Hidden slots are skipped, so the stagger counts only visible ones: with slots 1 and
            // 3 shown, slot 3 starts after 200ms rather than 400ms.
            val visibleGroups = queryViewGroups.map { it.container }.filter { it.visibility == View.VISIBLE }
            visibleGroups.forEachIndexed { index, view ->
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(700)
                    .setStartDelay(index * 200L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }

        /**
         * Returns null, so this card offers no selectable views.
         */
        override fun getSelectableViews(): List<View>? = null

        /**
         * 把同一索引下的 container/title/subtitle 三者打包在一起。
         */
        private data class QueryViewGroup(
            val container: LinearLayout,
            val title: TextTokenCustomView,
            val subtitle: TextTokenCustomView
        )

        companion object {
            /**
             * 270dp is converted to pixels once, using the system display metrics, when the
             * companion is initialized.
             */
            private val MAX_WIDTH_PX = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 270f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }
    }

}
