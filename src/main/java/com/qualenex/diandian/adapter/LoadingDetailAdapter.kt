/*
 * Shows a list of thinking-step rows, one per thinkRound, plus an optional loading footer, and
 * animates at most one round at a time with typewriter text. Callers push the full step list
 * through submitStepList. The adapter wraps each step as a StepItem, lets DiffUtil match rows by
 * thinkRound, and picks the first round not in completedRounds as streamingRound. At bind time the
 * streaming round types title, then content, then links and cards inside StepViewHolder, while
 * every other row is drawn in full. When a row's typing ends, the holder calls
 * onStepStreamComplete, which records the round and starts the next unfinished one, either on its
 * visible holder or by re-binding its position; same-round data refreshes arrive as DiffUtil
 * payloads and feed the running typewriters without restarting them.
 */
package com.qualenex.diandian.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lihang.ShadowLayout
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemLoadingDetailFooterBinding
import com.qualenex.diandian.databinding.ItemLoadingDetailStepBinding
import com.qualenex.diandian.databinding.ItemPlanningTaskNoteCardBinding
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.viewholder.render.MarkdownTypewriter
import com.qualenex.loading.LoadingBlueLink
import com.qualenex.loading.LoadingSource
import com.qualenex.loading.LoadingStepData
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.xhs.log.XHSLog

/**
 * 思考过程卡片详情页 Adapter
 *
 * 追加式加载：新 STEPS 数据直接追加到步骤列表末尾，
 * 通过 DiffUtil 自动插入新 item，不清空列表。
 *
 * 逐轮 Streaming：仅对第一个新增 ITEM 执行打字机效果动画，
 * 其余新增 ITEM 直接显示完整内容。
 * 每轮 Typewriter 完成后自动驱动下一个需要流式的 Item。
 */
class LoadingDetailAdapter :
    ListAdapter<LoadingDetailAdapter.ListItem, RecyclerView.ViewHolder>(
        ListItemDiffCallback(),
    ) {
    companion object {
        private const val TAG = "dian-LoadingDetailAdapter"
        /**
         * Row view types: getItemViewType maps StepItem to 0 and the footer to 1, and
         * onCreateViewHolder builds a step row for any type other than the footer.
         */
        private const val VIEW_TYPE_STEP = 0
        private const val VIEW_TYPE_FOOTER_LOADING = 1
    }

    /**
     * Row model for ListAdapter: one StepItem per entry of steps, in the same order, followed by
     * at most one FooterLoadingItem when showFooter is set.
     */
    sealed class ListItem {
        data class StepItem(val data: LoadingStepData) : ListItem()

        /**
         * Single footer object; the diff callback treats any two footer items as the same row with
         * the same contents, so toggling it only inserts or removes the last position.
         */
        object FooterLoadingItem : ListItem()
    }

    /** 当前正在执行打字机效果的轮次（thinkRound），null 表示没有动画在执行 */
    var streamingRound: Int? = null

    /** 所有步骤数据（用于追踪和管理） */
    var steps: List<LoadingStepData> = emptyList()

    /** 已完成流式输出的轮次集合，bind 时据此判断是否跳过打字机 */
    private val completedRounds = mutableSetOf<Int>()

    /**
     * Whether the row list ends with the loading footer; it is changed only through setShowFooter.
     */
    private var showFooter = false

    /** 保存 RecyclerView 引用，用于 Typewriter 完成回调时访问非可见 ViewHolder */
    private var recyclerView: RecyclerView? = null

    fun setShowFooter(show: Boolean) {
        // An unchanged value returns early, so an identical list is not submitted again.
        if (showFooter == show) return
        showFooter = show
        // Rebuilds the list from the current steps so the footer is added or removed at the end.
        submitStepItems()
    }

    /**
     * 直接将某轮标记为已完成（不推进轮次）
     */
    fun markRoundCompleted(round: Int) {
        // Only records the round and leaves streamingRound untouched, so rows of this round bind
        // in full from now on; if it is the current streaming round, the next round is not started
        // from here.
        completedRounds.add(round)
    }

    /**
     * Rebuilds the whole row list from steps and hands it to submitList; DiffUtil then inserts,
     * removes or rebinds only rows whose thinkRound or data changed, and commitCallback runs once
     * the new list is in place.
     */
    private fun submitStepItems(commitCallback: Runnable? = null) {
        val newList: MutableList<ListItem> =
            steps.map { step ->
                ListItem.StepItem(step)
            }.toMutableList()
        if (showFooter) {
            newList += ListItem.FooterLoadingItem
        }
        submitList(newList, commitCallback)
    }

    /**
     * 提交步骤列表（追加式）
     *
     * @param newSteps 完整的步骤列表（包含所有历史+新增数据）
     */
    fun submitStepList(newSteps: List<LoadingStepData>, commitCallback: Runnable?) {
        // newSteps must hold every round so far, not just new ones, because the row list is
        // rebuilt from it and rounds left out of it would be removed as rows.
        this.steps = newSteps
        // 当前没有流式轮次时，从 newSteps 中找到第一个未完成的 thinkRound 作为 streamingRound
        if (streamingRound == null) {
            // Example: completedRounds = {1, 2} and newSteps with rounds 1, 2, 3, 4 gives
            // streamingRound 3; if every round is complete, streamingRound stays null and all rows
            // bind in full.
            val firstUnfinished = newSteps.firstOrNull { it.thinkRound !in completedRounds }
            if (firstUnfinished != null) {
                streamingRound = firstUnfinished.thinkRound
                XHSLog.debugAppLog(TAG, "submitStepList: currentStreamingRound=${firstUnfinished.thinkRound}")
            }
        }

        // streamingRound is set before the submit, so the binds DiffUtil triggers already know
        // which round should type.
        submitStepItems(commitCallback)
    }

    /**
     * 标记某轮流式传输完成
     *
     * 仅当该轮是当前正在流式的轮时，才将其标记为已完成并启动下一轮。
     * 非焦点轮只能运行打字机，不影响轮次状态流转。
     *
     * 由 MarkdownTypewriter 内容全部输出完毕 或 无内容直接显示完成后回调
     *
     * @param round 完成流式输出的轮次
     */
    fun onStepStreamComplete(round: Int) {
        // 仅焦点轮完成时才推进状态流转
        if (streamingRound != round) return

        XHSLog.debugAppLog(TAG, "onStepStreamComplete: round=$round")
        // Reached only when the streaming round itself finished; recording it makes later binds of
        // that row show it in full and keeps it out of the search for the next round.
        completedRounds.add(round)

        // 清除当前流式标记
        streamingRound = null

        // 启动下一个未完成的轮次
        val nextStep = steps.firstOrNull { step -> step.thinkRound !in completedRounds }
        // The next round is the first step, in list order, whose round is not complete; if none is
        // left, streamingRound stays null until submitStepList finds a new unfinished round.
        if (nextStep != null) {
            startStreamingForRound(nextStep.thinkRound)
        }
    }

    /**
     * 为指定轮次启动逐轮打字机效果
     *
     * 1. 设置 streamingRound
     * 2. 通过数据列表找到该轮次对应的 position
     * 3. 取出对应的 step 数据，直接驱动打字机（不经过 submitList）
     *
     * @param round 要启动打字机的轮次
     */
    private fun startStreamingForRound(round: Int) {
        // Set first, so the bind fallback below and any other bind from now on treat this round as
        // the one to type.
        streamingRound = round
        // The row position equals the index in steps, because rows are steps in order with the
        // footer only appended after them; a round absent from steps leaves position null and no
        // row is driven.
        val position = steps.indexOfFirst { it.thinkRound == round }.takeIf { it >= 0 }

        if (position != null) {
            val step = steps.getOrNull(position) ?: return
            // 尝试获取该 position 的 ViewHolder 并直接驱动打字机
            val vh = recyclerView?.findViewHolderForAdapterPosition(position) as? StepViewHolder
            // A holder is found only while the row is laid out; its typing then starts at once
            // through bindStepContent.
            if (vh != null) {
                XHSLog.debugAppLog(TAG, "startStreamingForRound: round=$round, 直接驱动 ViewHolder")
                vh.startStreaming(step)
            } else {
                // ViewHolder 不可见，通知更新触发正常 bind → 内部判断是否需要打字机
                XHSLog.debugAppLog(TAG, "startStreamingForRound: round=$round, ViewHolder 不可见，notifyItemChanged")
                // A change without payload reaches the plain onBindViewHolder. That bind now sees
                // streamingRound == round and starts the typewriter when the row is next bound.
                // During a layout pass the notification is posted until the pass has finished.
                val rv = recyclerView
                // notifyItemChanged is not allowed while RecyclerView computes layout, which can
                // happen when a row with neither title nor content completes inside its own bind,
                // so the notification is posted to run afterward.
                if (rv != null && rv.isComputingLayout) {
                    rv.post { notifyItemChanged(position) }
                } else {
                    notifyItemChanged(position)
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so completion callbacks can look up holders by position; cleared on detach, so
        // holders are no longer looked up in a RecyclerView this adapter has left.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemViewType(position: Int): Int {
        // The when needs no else branch because ListItem is sealed and both subtypes are covered.
        return when (getItem(position)) {
            is ListItem.StepItem -> VIEW_TYPE_STEP
            is ListItem.FooterLoadingItem -> VIEW_TYPE_FOOTER_LOADING
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER_LOADING) {
            FooterLoadingViewHolder(
                ItemLoadingDetailFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            )
        } else {
            val binding = ItemLoadingDetailStepBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StepViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows have nothing to bind.
        if (holder !is StepViewHolder) return
        val item = getItem(position) as? ListItem.StepItem ?: return

        val round = item.data.thinkRound
        val data = item.data
        // 如果该轮已完成流式输出，或非当前流式轮
        // 判定该轮需要直接展示完整内容（不启动打字机）
        val shouldShowFull = round in completedRounds || streamingRound == null || round != streamingRound
        // Example with completedRounds = {1} and streamingRound = 2: round 1 binds full, round 2
        // starts typing, and round 3 also binds full while it waits, then is cleared and typed
        // once it becomes the streaming round; with streamingRound null every row binds full.
        holder.bind(data, shouldShowFull)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payload is the new LoadingStepData from getChangePayload, and only the latest one is
        // read. No payload, or a footer row, falls back to a full bind.
        val payload = payloads.lastOrNull() as? LoadingStepData
        // Payload binding applies only to step rows with a LoadingStepData payload; everything
        // else takes the full bind, which stops both typewriters and redraws the row.
        if (payloads.isEmpty() || holder !is StepViewHolder || payload == null) {
            onBindViewHolder(holder, position)
            return
        }

        val round = payload.thinkRound
        // A refresh for any row other than the streaming one redraws it in full; only the
        // streaming row keeps its typewriters running.
        if (streamingRound == null || round != streamingRound) {
            onBindViewHolder(holder, position)
        } else {
            // A same-round refresh while typing: the new text goes into the running typewriters
            // without clearing the views first.
            holder.updateStreaming(payload)
        }
    }

    /**
     * 流式输出 ViewHolder（单轮详情卡片）
     */
    class StepViewHolder(private val binding: ItemLoadingDetailStepBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Latest data given to this holder; the typewriter completion callbacks read links,
         * sources and thinkRound from it, so it is set before any typing starts.
         */
        private var step: LoadingStepData? = null

        fun bind(data: LoadingStepData, shouldShowFull: Boolean) {
            this.step = data

            // 停止之前的打字机
            titleTypewriter.stopAndClear()
            contentTypewriter.stopAndClear()

            // shouldShowFull comes from onBindViewHolder: true for completed rounds and for rounds
            // that are not yet streaming.
            if (shouldShowFull) {
                // 全量展示（非当前流轮或已完成）
                bindExpandedStep(data)
            } else {
                // 当前流式轮，启动打字机渲染
                bindStepContent(data)
            }
        }

        /**
         * 当前流式输出步骤的逐轮打字机
         *
         * 仅对当前正在流式传输的那一轮执行，每轮完成后调用
         * adapter.onStepStreamComplete() 推进下一轮
         *
         * reportTitle → reportContent → links → sources
         */
        fun startStreaming(step: LoadingStepData) {
            // Used when the round becomes the streaming one while its row is visible; unlike bind,
            // it always types, whatever completedRounds holds.
            this.step = step

            // 停止之前的打字机
            titleTypewriter.stopAndClear()
            contentTypewriter.stopAndClear()

            // 重置所有内容为空，准备动画显示
            bindStepContent(step)
        }

        /**
         * 增量更新当前流式步骤内容（同 thinkRound 数据刷新时）
         *
         * 只更新已经开始显示的字段，不触发新轮次，
         * 也不清空 llBlueLinks / flNoteCards。
         */
        fun updateStreaming(step: LoadingStepData) {
            // Stored first, so completion callbacks that fire later reveal the newest links and
            // sources.
            this.step = step

            // When a title exists, the title typewriter gets the new text, and the content
            // typewriter too once content typing has begun.
            if (step.reportTitle.isNotEmpty()) {
                binding.tvStepTitle.visibility = View.VISIBLE
                titleTypewriter.setText(step.reportTitle)
                // tvStepSummary becomes visible only once the title typewriter has completed and
                // started content typing; before that, the title's onComplete will read
                // reportContent from step, which already holds the new data, so nothing else is
                // needed here.
                if (binding.tvStepSummary.visibility == View.VISIBLE && step.reportContent.isNotEmpty()) {
                    contentTypewriter.setText(step.reportContent)
                }
            } else if (step.reportContent.isNotEmpty()) {
                // With no title, content types from the start of the round, so the content
                // typewriter gets the new text directly.
                binding.tvStepSummary.visibility = View.VISIBLE
                contentTypewriter.setText(step.reportContent)
            }
        }

        /**
         * 当前流式轮的步骤内容
         *
         * 清空已有内容后，按 title → content → links/cards 的顺序启动打字机。
         */
        private fun bindStepContent(step: LoadingStepData) {
            // 清空所有内容
            binding.tvStepSummary.visibility = View.GONE
            // The summary, links and cards are hidden and emptied, so during the round only what
            // the typewriters and reveals produce appears.
            binding.tvStepSummary.text = ""

            binding.llBlueLinksContainer.hide()
            binding.flNoteCardsContainer.hide()

            // 轮次概要：有 reportTitle 时用打字机逐字渲染标题
            if (step.reportTitle.isNotEmpty()) {
                // 有服务端标题 → 使用打字机渲染
                binding.tvStepTitle.visibility = View.VISIBLE
                binding.tvStepTitle.text = ""
                // Only the title typewriter starts here; its onComplete continues with content, or
                // with links and cards.
                titleTypewriter.setText(step.reportTitle)
            } else {
                // 无服务端标题 → 隐藏标题，跳过标题打字机
                binding.tvStepTitle.visibility = View.GONE

                // With no title, content types at once; its completion reveals links and cards and
                // ends the round.
                if (step.reportContent.isNotEmpty()) {
                    // 轮次内容
                    binding.tvStepSummary.visibility = View.VISIBLE
                    contentTypewriter.setText(step.reportContent)
                } else {
                    // 蓝链 + 来源卡片
                    revealBlueLinks(step.links)
                    // With neither title nor content nothing is typed, so links and cards fade in
                    // right away and the round completes synchronously inside this call, which may
                    // be inside a bind.
                    revealSourceCards(step.sources)
                    // 立即通知 adapter 本轮完成，启动下一轮的打字机
                    notifyRoundComplete()
                }
            }
        }

        /**
         * 全量展示步骤内容（已完成或等待中的轮次），不启动打字机
         */
        private fun bindExpandedStep(data: LoadingStepData) {
            val context = binding.root.context

            // 标题
            binding.tvStepTitle.visibility = if (data.reportTitle.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvStepTitle.text = data.reportTitle

            // 内容
            binding.tvStepSummary.visibility = if (data.reportContent.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvStepSummary.text = data.reportContent

            // 蓝链
            if (data.links.isNotEmpty()) {
                showBlueLinks(context, data.links)
                binding.llBlueLinksContainer.show()
                // Alpha is reset because revealBlueLinks on an earlier bind of this holder may
                // have left the container at 0 or mid-fade; the same holds for the cards below.
                binding.llBlueLinksContainer.alpha = 1f
            } else {
                binding.llBlueLinksContainer.hide()
            }

            // 来源卡片
            if (data.sources.isNotEmpty()) {
                binding.flNoteCardsContainer.show()
                binding.flNoteCardsContainer.alpha = 1f
                showSourceCards(context, data.sources)
            } else {
                binding.flNoteCardsContainer.hide()
            }
        }

        /**
         * 直接显示蓝链（不做动画）
         * 链接拼接为单行文字显示在 [tvBlueLinks] 中。
         */
        private fun showBlueLinks(context: Context, links: List<LoadingBlueLink>) {
            // Builds one span string: a prefix in the title color, then for each link an icon
            // placeholder, a space and the label, with each link colored and clickable as one
            // unit.
            val blueLinkColorInt = ContextCompat.getColor(context, R.color.loading_detail_blue_link_color)

            // Build SpannableStringBuilder with plain text + icon + text spans
            // Uses "\u0000 " as a placeholder for the ImageSpan (icon)
            val ssb = android.text.SpannableStringBuilder()

            // Prefix text
            ssb.append("阅读：")
            // The range 0 to 3 covers exactly the three characters of the prefix.
            ssb.setSpan(
                android.text.style.ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.dots_Title),
                ),
                0,
                3,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

            links.forEachIndexed { index, link ->
                // 限制链接名称最多显示 10 个字符
                val displayText = link.name?.takeIf { it.isNotEmpty() } ?: link.httpLink ?: return@forEachIndexed
                // The label is the name, else httpLink, and a link with neither is skipped.
                // Example: a 12-character name becomes its first 10 characters plus an ellipsis,
                // while 10 or fewer characters are kept whole.
                val truncated = if (displayText.length > 10) {
                    displayText.take(10) + "…"
                } else {
                    displayText
                }

                if (index > 0) ssb.append("  ")

                val start = ssb.length

                // Insert icon placeholder + text
                ssb.append("\u0000 $truncated")
                // Example: right after the prefix, start is 3, the icon placeholder spans 3 to 4,
                // and a 5-character label gives textEnd = 3 + 2 + 5 = 10.
                val iconEnd = start + 1
                val textEnd = ssb.length // end of "\u0000" + " " + truncated

                // Set ImageSpan for icon
                val drawable = ContextCompat.getDrawable(context, R.drawable.blue_link_icon)
                if (drawable != null) {
                    val density = context.resources.displayMetrics.density
                    // The icon is 14dp square, e.g. 42px at density 3; without a drawable the
                    // placeholder stays as plain text.
                    val size = (14 * density).toInt()
                    drawable.setBounds(0, 0, size, size)
                    ssb.setSpan(
                        android.text.style.ImageSpan(
                            drawable,
                            android.text.style.ImageSpan.ALIGN_CENTER,
                        ),
                        start, // icon is at position start
                        iconEnd, // icon occupies 1 char: \u0000
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }

                // Set color for the entire span (icon + text)
                ssb.setSpan(
                    android.text.style.ForegroundColorSpan(blueLinkColorInt),
                    start,
                    textEnd,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )

                // Make the entire span clickable
                ssb.setSpan(
                    object : android.text.style.ClickableSpan() {
                        override fun onClick(widget: android.view.View) {
                            val deepLink = link.deepLink ?: ""
                            val httpLink = link.httpLink ?: ""
                            // deepLink is preferred over httpLink; the elvis operators above have
                            // already turned missing values into empty strings.
                            if (!deepLink.isNullOrEmpty()) {
                                MainService.openDeepLink(context, deepLink)
                            } else if (!httpLink.isNullOrEmpty()) {
                                MainService.startNoteWebViewActivity(context, httpLink)
                            } else {
                                XHSLog.warnAppLog(TAG, "蓝链点击失败，url 和 deeplink 均为空")
                            }
                        }

                        // Replaces the default link look, so the text keeps the blue-link color
                        // and has no underline.
                        override fun updateDrawState(ds: android.text.TextPaint) {
                            ds.color = blueLinkColorInt
                            ds.isUnderlineText = false
                        }
                    },
                    start,
                    textEnd,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }

            binding.tvBlueLinks.text = ssb
            // LinkMovementMethod is needed for ClickableSpan clicks in a TextView to be delivered.
            binding.tvBlueLinks.movementMethod = android.text.method.LinkMovementMethod.getInstance()
            // Transparent highlight on press
            binding.tvBlueLinks.highlightColor = android.graphics.Color.TRANSPARENT
        }

        /**
         * 显示蓝链（带渐显动画）
         */
        private fun revealBlueLinks(links: List<LoadingBlueLink>) {
            // With no links, the container stays hidden, as bindStepContent left it.
            if (links.isEmpty()) return
            val context = binding.root.context

            showBlueLinks(context, links)

            // fade in
            binding.llBlueLinksContainer.show()
            // Shown at alpha 0 and animated to 1 over 300 ms.
            binding.llBlueLinksContainer.alpha = 0f
            binding.llBlueLinksContainer.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
        }

        /**
         * 显示来源卡片（带渐显动画）
         */
        private fun revealSourceCards(sources: List<LoadingSource>) {
            // With no sources, the cards container stays hidden, as bindStepContent left it.
            if (sources.isEmpty()) return

            // fade in
            binding.flNoteCardsContainer.show()
            binding.flNoteCardsContainer.alpha = 0f
            val context = binding.root.context
            // Cards are built while the container is transparent, then it fades in over 300 ms.
            showSourceCards(context, sources)
            binding.flNoteCardsContainer.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
        }

        /**
         * 显示来源卡片（复用 ItemPlanningTaskNoteCardBinding 卡片 UI）
         */
        private fun showSourceCards(context: Context, sources: List<LoadingSource>) {
            // Old cards are removed first because a recycled holder reuses the same container.
            binding.flNoteCards.removeAllViews()

            if (sources.isEmpty()) {
                binding.flNoteCardsContainer.hide()
                return
            }

            // 计算卡片宽度：(屏幕宽度 - 50dp) / 3
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val density = displayMetrics.density
            // Example at 1080px width and density 3: cardWidth = (1080 - 150) / 3 = 310, and the
            // step below is 310 × 0.85 = 263.5, truncated to 263, so neighbouring cards overlap by
            // 47px.
            val cardWidth = ((screenWidth - 50 * density) / 3).toInt()
            // 相邻卡片步进 = 卡片宽度 * 0.85
            val cardStepPx = (cardWidth * 0.85f).toInt()
            XHSLog.infoAppLog(TAG, "screenWidth: $screenWidth, cardWidth: $cardWidth, cardStepPx: $cardStepPx")

            val isDarkMode = ThemeManager.isDarkMode(context)
            val cardsSndInfos = mutableListOf<View>()
            // Only the first three sources get a card; index decides its shadow limit, margins and
            // rotation.
            sources.take(3).forEachIndexed { index, source ->
                val cardView = createSourceCard(context, source, isDarkMode)

                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                )
                // 阴影范围，卡片位置按此向左上方偏移
                val shadowLimit: Int
                // Only a ShadowLayout root gets the color, corner and shadow calls below and the
                // inner width; any other root gets the card width on its own layout params and no
                // shadow offset.
                if (cardView is ShadowLayout) {
                    val cardBgColorInt = if (isDarkMode) {
                        Color.parseColor("#CC323232")
                    } else {
                        Color.parseColor("#CCFFFFFF")
                    }
                    cardView.r(cardBgColorInt)
                    val cornerDp = 12f
                    cardView.q(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            cornerDp,
                            Resources.getSystem().displayMetrics,
                        ).toInt(),
                    )
                    // 显式设置内部 content_container 宽度
                    val contentContainer = cardView.findViewById<View>(R.id.fl_content_container)
                    // For a ShadowLayout root, lp stays WRAP_CONTENT, so the card width is given
                    // to the inner container instead; if that container is missing, no width is
                    // set.
                    if (contentContainer != null) {
                        val containerParams = contentContainer.layoutParams
                        containerParams.width = cardWidth
                        contentContainer.layoutParams = containerParams
                    }

                    // The first card uses a 5dp shadow limit and later cards 8dp; the same limit
                    // is subtracted from the card's margins below.
                    if (index == 0) {
                        // 层级 1 (最底层)
                        shadowLimit = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            5f,
                            Resources.getSystem().displayMetrics,
                        ).toInt()
                        cardView.t(Color.parseColor("#0A141414"))
                        cardView.u(shadowLimit)
                        cardView.v(0f)
                        cardView.w(0f)
                    } else {
                        // 上层卡片
                        shadowLimit = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f,
                            Resources.getSystem().displayMetrics,
                        ).toInt()
                        cardView.t(Color.parseColor("#14141414"))
                        cardView.u(shadowLimit)
                        cardView.v(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                -4f,
                                Resources.getSystem().displayMetrics,
                            ).toInt().toFloat(),
                        )
                        cardView.w(0f)
                    }
                } else {
                    lp.width = cardWidth
                    shadowLimit = 0
                }

                // 首张卡片额外右移 5dp
                val firstCardOffset = if (index == 0) (5 * density).toInt() else 0
                // Example with density 3 for both metrics: card 0 gets leftMargin 0 - 15 + 15 = 0
                // and topMargin -15, card 1 gets 263 - 24 = 239 and -24, and card 2 gets 526 - 24
                // = 502 and -24.
                lp.leftMargin = (cardStepPx * index) - shadowLimit + firstCardOffset
                lp.topMargin = -shadowLimit
                cardView.layoutParams = lp

                // Rotations alternate: -2° for the first card, 3° for the second and -3° for the
                // third.
                val rotationAngle = if (index == 0) -2f else if (index == 1) 3f else -3f
                cardView.rotation = rotationAngle
                // 强制开启硬件加速，确保多层阴影在旋转时不闪烁、不卡顿
                cardView.setLayerType(View.LAYER_TYPE_HARDWARE, android.graphics.Paint().apply {
                    isAntiAlias = true
                })

                // 设置旋转中心（让卡片在自身中心旋转）
                cardView.pivotX = cardWidth / 2f
                // pivotY is half of a fixed 150dp rather than the measured height, e.g. 450 / 2 =
                // 225px at density 3.
                cardView.pivotY = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    150f,
                    Resources.getSystem().displayMetrics,
                ).toInt() / 2f
                cardsSndInfos.add(cardView)
            }
            // Cards are added only after all are built, in index order, so later cards draw above
            // earlier ones in the FrameLayout.
            cardsSndInfos.forEachIndexed { index, view ->
                if (index < 3) {
                    binding.flNoteCards.addView(view)
                }
            }
        }

        private fun createSourceCard(context: Context, source: LoadingSource, isDarkMode: Boolean): View {
            val inflater = LayoutInflater.from(context)
            // Inflated against flNoteCards but not attached; showSourceCards replaces its layout
            // params and adds it.
            val cardBinding = ItemPlanningTaskNoteCardBinding.inflate(inflater, binding.flNoteCards, false)

            cardBinding.root.setOnClickListener {
                openSource(source, context, it)
            }

            // Title
            val title = source.title?.takeIf { it.isNotEmpty() } ?: source.content ?: ""
            // The title falls back to content when it is null or empty, then to an empty string.
            cardBinding.cardTitle.text = title

            // Author
            cardBinding.authorName.text = source.authorNickname ?: ""

            val textColor = if (isDarkMode) "#F0FFFFFF" else "#F0141414"
            val nickColor = if (isDarkMode) "#99FFFFFF" else "#99141414"

            cardBinding.cardTitle.setTextColor(Color.parseColor(textColor))
            cardBinding.authorName.setTextColor(Color.parseColor(nickColor))

            // Cover
            // 优先使用 cover 字段，为空时降级到 coverInfo.url
            val coverUrl = source.cover.takeIf { !it.isNullOrEmpty() }
                ?: source.coverInfo?.url ?: ""
            // cover is used when non-empty, otherwise coverInfo.url; with neither, no load starts
            // and the freshly inflated cover view is left as it is.
            if (coverUrl.isNotEmpty()) {
                Glide.with(cardBinding.cover).load(coverUrl).into(cardBinding.cover)
            }

            // Avatar
            if (!source.authorAvatar.isNullOrEmpty()) {
                Glide.with(cardBinding.avatar).load(source.authorAvatar).circleCrop().into(cardBinding.avatar)
            }

            return cardBinding.root
        }

        private fun openSource(source: LoadingSource, context: Context, view: android.view.View) {
            val deepLink = source.deeplink ?: ""
            val url = source.url ?: ""

            // deeplink wins over url, the same order as blue-link clicks.
            if (deepLink.isNotEmpty()) {
                MainService.openDeepLink(context, deepLink)
            } else if (url.isNotEmpty()) {
                MainService.startNoteWebViewActivity(context, url)
            } else {
                XHSLog.warnAppLog(TAG, "打开卡片失败，url 和 deeplink 均为空")
            }
        }

        // ─── 步骤内容打字机（三部曲） ───

        /**
         * 第一阶段：获取到 title 后立即显示，打字机动画展示
         * 显示完成后按序展示 content → links → cards
         */
        private val titleTypewriter =
            MarkdownTypewriter(
                delayMillis = 15L,
                batchSize = 1,
                onTextChanged = { content, _, _, _, _, _, _ ->
                    binding.tvStepTitle.text = content
                },
                onComplete = {
                    step?.let { data ->
                        // title 显示完毕 → 检查是否有 content
                        if (data.reportContent.isNotEmpty()) {
                            // 有 content → 启动 content 打字机
                            binding.tvStepSummary.visibility = View.VISIBLE
                            // Content typing is started from here, and this is what makes
                            // tvStepSummary visible; updateStreaming relies on that visibility to
                            // tell whether content typing has begun.
                            contentTypewriter.setText(data.reportContent)
                        } else {
                            // content 为空 → 直接展示 links + cards
                            revealBlueLinks(data.links)
                            // Empty content ends the round right after the title: links and cards
                            // fade in and the adapter moves on to the next round.
                            revealSourceCards(data.sources)
                            notifyRoundComplete()
                        }
                    }
                },
            )

        /**
         * 第二阶段：打字机动画展示 content，显示完成后展示 links → cards
         */
        private val contentTypewriter =
            MarkdownTypewriter(
                delayMillis = 15L,
                batchSize = 1,
                onTextChanged = { content, _, _, _, _, _, _ ->
                    binding.tvStepSummary.text = content
                },
                onComplete = {
                    step?.let { data ->
                        // content 显示完毕 → 展示 links + cards
                        revealBlueLinks(data.links)
                        // Content is the last typed stage, so links and cards appear and the round
                        // is reported done.
                        revealSourceCards(data.sources)
                        notifyRoundComplete()
                    }
                },
            )

        /**
         * 通知 adapter 本轮流式完成
         */
        private fun notifyRoundComplete() {
            // Reads the round from the latest data; the adapter ignores the call unless it equals
            // the current streamingRound.
            step?.let { data ->
                val round = data.thinkRound
                // The as? cast skips the call when bindingAdapter is null or is not this adapter
                // type.
                val adapter = bindingAdapter as? LoadingDetailAdapter
                adapter?.onStepStreamComplete(round)
            }
        }

    } // end of StepViewHolder

    /** Footer Loading ViewHolder */
    class FooterLoadingViewHolder(binding: ItemLoadingDetailFooterBinding) : RecyclerView.ViewHolder(binding.root)

    /** DiffUtil 回调 */
    class ListItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when {
                // Step rows are matched by thinkRound alone, so a round whose content grows keeps
                // its row and holder instead of being removed and inserted again.
                oldItem is ListItem.StepItem && newItem is ListItem.StepItem ->
                    oldItem.data.thinkRound == newItem.data.thinkRound

                // Footer rows always match each other, and a step never matches a footer.
                oldItem is ListItem.FooterLoadingItem && newItem is ListItem.FooterLoadingItem -> true

                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return when {
                // Data class equality compares every field, so any change in a step's data makes
                // DiffUtil rebind that row.
                oldItem is ListItem.StepItem && newItem is ListItem.StepItem ->
                    oldItem.data == newItem.data

                oldItem is ListItem.FooterLoadingItem && newItem is ListItem.FooterLoadingItem -> true

                else -> false
            }
        }

        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
            return if (oldItem is ListItem.StepItem && newItem is ListItem.StepItem) {
                // The new data becomes the payload, which routes the change to the payload
                // onBindViewHolder; footer pairs never get here as changes, since their contents
                // always match.
                newItem.data
            } else {
                null
            }
        }
    }
}
