/*
 * Renders one planning task detail row: a title, a description and a row of link labels. It also
 * renders up to three overlapping note cards. The description is rendered as static markdown once
 * the item is finished, or fed through a MarkdownTypewriter while it is streaming. The binder
 * sends full binds to bindItem and String payloads to bindText, so streamed text is appended
 * without rebuilding the links and cards. The holder shares boundId and item with the typewriter
 * callbacks, which compare ids against boundId so that output meant for a recycled row is dropped.
 * When typing completes, the link and card containers fade in, and a delayed callback passes the
 * bound id to onItemClick.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.DeepResearchBlueData
import com.qualenex.diandian.bean.DeepResearchSource
import com.qualenex.diandian.databinding.ItemPlanningTaskDetailBinding
import com.qualenex.diandian.databinding.ItemPlanningTaskNoteCardBinding
import com.qualenex.diandian.model.PlanningContentItem
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.viewholder.render.MarkdownTypewriter
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.xhs.log.XHSLog

/**
 * Planning 任务详情项ViewBinder
 */
class PlanningTaskDetailViewBinder(
    private val onItemClick: ((String) -> Unit)? = null
) : ItemViewBinder<PlanningContentItem.PlanningTaskDetailItem, PlanningTaskDetailViewBinder.ViewHolder>() {

    /**
     * Inflates without attaching to the parent, as RecyclerView requires, and hands the optional
     * click callback to every holder it creates.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemPlanningTaskDetailBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlanningContentItem.PlanningTaskDetailItem) {
        holder.bindItem(item)
    }

    /**
     * 支持 payload 的局部刷新（用于流式内容渲染）
     * payload 为 String 类型的增量文本
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PlanningContentItem.PlanningTaskDetailItem, payloads: List<Any>) {
        // When the first payload is a String, every String payload is appended in order as
        // incremental text and the full rebind is skipped, so links and cards are not rebuilt.
        // Any other first payload type falls through to bindItem.
        if (payloads.isNotEmpty()) {
            // Only the first payload picks the path, so a list whose first entry is a String
            // applies just its String entries and skips the others.
            val payload = payloads.first()
            if (payload is String) {
                // 只更新文本，恢复打字机
                payloads.filterIsInstance<String>().forEach { holder.bindText(item.id, it) }
                return
            }
        }
        // 默认全量刷新
        holder.bindItem(item)
    }

    class ViewHolder(
        private val binding: ItemPlanningTaskDetailBinding,
        private val onItemClick: ((String) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Delayed onItemClick posted on flNoteCards; it is kept so that the next bindItem or the
         * next completion can remove it before it fires for an item that is no longer bound.
         */
        private var pendingRunnable: Runnable? = null
        /**
         * Last item passed to bindItem; onComplete reads its links and noteCards to decide which
         * containers to fade in, and bindText never changes it.
         */
        private var item: PlanningContentItem.PlanningTaskDetailItem? = null

        private val TAG = "dian-PlanningTaskDetailViewBinder"

        // Markdown 打字机
        private var boundId: String? = null
        /**
         * onTextChanged writes the typed text only while its id still equals boundId. onComplete
         * fades in whichever containers have content, replaces any earlier pending callback and
         * schedules onItemClick about 100 ms later.
         */
        private val markdownTypewriter = MarkdownTypewriter(
            onTextChanged = { fullText, id, _, _, _, _, _ ->
                if (id == boundId) binding.tvTaskDescription.text = fullText
            },
            onComplete = {
                val it = item
                if (it != null && it.id == boundId) {
                    if (it.links.isNotEmpty()) {
                        binding.llBlueLinksContainer.show()
                        binding.llBlueLinksContainer.alpha = 0f
                        binding.llBlueLinksContainer.animate().alpha(1f).setDuration(300L).start()
                    }
                    if (it.noteCards.isNotEmpty()) {
                        binding.flNoteCardsContainer.show()
                        binding.flNoteCardsContainer.alpha = 0f
                        binding.flNoteCardsContainer.animate().alpha(1f).setDuration(300L).start()
                    }
                }
                pendingRunnable?.let { binding.flNoteCards.removeCallbacks(it) }
                val targetId = boundId
                pendingRunnable = Runnable {
                    // Checked again when the callback runs, because within those 100 ms the row
                    // may have been detached or rebound to another id.
                    if (binding.flNoteCards.isAttachedToWindow && targetId == boundId && targetId != null) {
                        onItemClick?.invoke(targetId)
                    }
                }
                binding.flNoteCards.postDelayed(pendingRunnable!!, 100)
            }
        )

        /** 流式文本追加（恢复打字机效果） */
        fun bindText(id: String, text: String) {
            // A new id restarts the typewriter and clears old text, links and cards; the same id
            // only appends. For example, bindText("a","He") then bindText("a","llo") types both
            // pieces in sequence, but a later bindText("b","x") starts over.
            if (boundId != id) {
                boundId = id
                markdownTypewriter.messageId = id
                markdownTypewriter.reset()
                // 流式开始时清空旧内容（链接和卡片隐藏，打字机完成后再显示）
                binding.tvTaskDescription.text = ""
                binding.llBlueLinksContainer.hide()
                binding.flNoteCardsContainer.hide()
            }
            // Forced visible because an earlier bindItem with empty, non-streaming content may
            // have set it to GONE.
            binding.tvTaskDescription.visibility = View.VISIBLE
            markdownTypewriter.appendText(text)
        }

        fun bindItem(item: PlanningContentItem.PlanningTaskDetailItem) {
            val context = binding.root.context
            // 清除旧的待执行回调
            pendingRunnable?.let { binding.flNoteCards.removeCallbacks(it) }
            pendingRunnable = null
            // boundId is updated before anything else runs, so callbacks still arriving for the
            // previous id fail the id comparison and are ignored.
            boundId = item.id
            this.item = item
            markdownTypewriter.messageId = item.id

            // 设置步骤标题
            binding.tvTaskTitle.text = item.title
            binding.tvTaskTitle.visibility = if (item.title.isNotEmpty()) View.VISIBLE else View.GONE

            // 流式播放：先清空内容，等打字机完成后再显示链接和卡片
            // 非流式（已完成态）：直接静态渲染，不重复启动打字机
            if (!item.isStreaming) {
                // A finished item stops any typing and shows the whole content as rendered
                // markdown at once; the link and card containers are shown later in this method.
                markdownTypewriter.stopAndClear()
                binding.tvTaskDescription.text = with(ChatParseUtils) { item.content.renderMarkdown() }
            } else if (item.content.isNotEmpty()) {
                // 正在流式输出：隐藏链接和卡片，启动打字机
                binding.llBlueLinksContainer.hide()
                binding.flNoteCardsContainer.hide()
                // The whole current content goes to the typewriter, and the containers stay hidden
                // until onComplete fades them in.
                markdownTypewriter.setText(item.content)
            } else {
                // 流式刚开始，content 为空：显示链接和卡片，触发首次渲染
                markdownTypewriter.reset()
                binding.tvTaskDescription.text = ""
                if (item.links.isNotEmpty()) {
                    binding.llBlueLinksContainer.show()
                    binding.llBlueLinksContainer.alpha = 1f
                }
                if (item.noteCards.isNotEmpty()) {
                    binding.flNoteCardsContainer.show()
                    binding.flNoteCardsContainer.alpha = 1f
                }
                // 直接触发一次刷新，让首次 content 渲染
                binding.root.post { onItemClick?.invoke(item.id) }
            }

            // A streaming row keeps the description visible even while empty so appended text has
            // room; a finished row with empty content collapses it.
            binding.tvTaskDescription.visibility = if (item.content.isNotEmpty() || item.isStreaming) View.VISIBLE else View.GONE

            // 设置蓝色链接标签
            binding.llBlueLinks.removeAllViews()
            if (item.links.isNotEmpty()) {
                val tvLabel = TextView(context).apply {
                    text = "阅读："
                    textSize = 12f
                    setTextColor(android.graphics.Color.parseColor("#999999"))
                }
                binding.llBlueLinks.addView(tvLabel)

                item.links.forEachIndexed { _, link ->
                    val tv = TextView(context).apply {
                        // Each link shows its content, or its url when content is null or empty,
                        // cut to one line with an ellipsis.
                        text = " 🔗 ${if (!link.content.isNullOrEmpty()) link.content else link.url}"
                        textSize = 12f
                        setTextColor(android.graphics.Color.parseColor("#5B92E5"))
                        setOnClickListener { openLink(context, link, it) }
                        ellipsize = android.text.TextUtils.TruncateAt.END
                        maxLines = 1
                    }
                    binding.llBlueLinks.addView(tv)
                }

                // 非流式状态下直接显示
                if (!item.isStreaming) {
                    binding.llBlueLinksContainer.show()
                    binding.llBlueLinksContainer.alpha = 1f
                }
            } else {
                // Hidden whether streaming or not, since there is nothing to show.
                binding.llBlueLinksContainer.hide()
            }

            // 设置笔记卡片（3张重叠卡片）
            renderNoteCards(context, item)
        }

        /**
         * Inflated against flNoteCards for layout params but not attached. The title falls back to
         * content when it is null, and the author falls back to an empty string. Cover and avatar
         * load only when their URLs are non-empty, otherwise the layout's own images remain. Text
         * colors follow the isDark flag passed in.
         */
        fun createNoteCard(context: Context, source: DeepResearchSource, researchId: String, isDark: Boolean): View {
            val layoutInflater = LayoutInflater.from(context)
            val cardBinding = ItemPlanningTaskNoteCardBinding.inflate(layoutInflater, binding.flNoteCards, false)

            cardBinding.root.setOnClickListener {
                openResearchSource(source, context, researchId, this, it)
            }

            cardBinding.cardTitle.text = source.title ?: source.content
            cardBinding.authorName.text = source.author?.nickname ?: ""

            if (isDark) {
                cardBinding.cardTitle.setTextColor(android.graphics.Color.parseColor("#F0FFFFFF"))
                cardBinding.authorName.setTextColor(android.graphics.Color.parseColor("#99FFFFFF"))
            } else {
                cardBinding.cardTitle.setTextColor(android.graphics.Color.parseColor("#F0141414"))
                cardBinding.authorName.setTextColor(android.graphics.Color.parseColor("#99141414"))
            }

            if (!source.cover.isNullOrEmpty()) {
                Glide.with(cardBinding.cover).load(source.cover).into(cardBinding.cover)
            }
            if (!source.author?.avatar.isNullOrEmpty()) {
                Glide.with(cardBinding.avatar).load(source.author?.avatar).circleCrop().into(cardBinding.avatar)
            }

            return cardBinding.root
        }

        /**
         * Rebuilds the card stack from scratch on each call, using at most the first three
         * sources. It sizes each card to a third of the usable screen width and offsets, tilts and
         * lifts each card by its index.
         */
        fun renderNoteCards(context: Context, item: PlanningContentItem.PlanningTaskDetailItem) {
            binding.flNoteCards.removeAllViews()
            if (item.noteCards.isNotEmpty()) {
                // 非流式状态下直接显示（避免覆盖 onComplete 的 fade-in 动画）
                if (!item.isStreaming) {
                    binding.flNoteCardsContainer.show()
                    binding.flNoteCardsContainer.alpha = 1f
                }

                val cards = item.noteCards.take(3)
                val cardViews = ArrayList<View>()

                // 获取屏幕宽度来计算每个卡片的宽度
                val metrics = context.resources.displayMetrics
                // Fifty dp converted to pixels with this context's density; at density 3 it is 150
                // px.
                val rootPadding = 50 * metrics.density  // 左右各 25dp
                val screenWidth = metrics.widthPixels

                // 计算每个卡片的宽度：去除左右边距后的屏幕宽度的三分之一
                val cardWidth = ((screenWidth - rootPadding) / 3).toInt()
                // Worked example: screenWidth 1080 and density 3 give cardWidth (1080 - 150) / 3 =
                // 310 and a step of 310 * 0.85 = 263.5, truncated to 263.
                val cardWidthFloat = cardWidth.toFloat()

                // 重叠偏移：每张卡片相对前一张偏移卡片宽度的 85%
                val cardStepOffset = (cardWidthFloat * 0.85f).toInt()

                XHSLog.infoAppLog(TAG, "screenWidth: $screenWidth, density: ${metrics.density}, cardWidth: $cardWidth, cardStepPx: $cardStepOffset")

                // 根据主题设置卡片背景颜色
                val isDark = ThemeManager.isDarkMode(context)
                val backgroundColor = if (isDark) "#CC323232" else "#CCFFFFFF"

                cards.forEachIndexed { index, source ->
                    // 使用 item_planning_task_note_card 创建统一的卡片样式
                    val card = createNoteCard(context, source, item.researchId, isDark)

                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )

                    val shadowPadding: Int
                    // 为 ShadowLayout 设置宽度、背景和阴影
                    if (card is com.lihang.ShadowLayout) {
                        // Padding is 5 dp for the first card and 8 dp for the second and third,
                        // converted with the system display metrics rather than the context's.
                        shadowPadding = when(index) {
                            0 -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
                            1 -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
                            2 -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
                            else -> 0
                        }
                        val bgColor = android.graphics.Color.parseColor(backgroundColor)
                        card.r(bgColor)
                        card.q(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt())
                        // 设置 ShadowLayout 的宽度，使子布局正确填充
                        val contentContainer = card.findViewById<View>(R.id.fl_content_container)
                        // When the layout lacks this container the width is left unset, since
                        // params.width is only assigned in the non-ShadowLayout branch.
                        if (contentContainer != null) {
                            val contentParams = contentContainer.layoutParams
                            contentParams.width = cardWidth
                            contentContainer.layoutParams = contentParams
                        }

                        // 为不同 index 设置不同的阴影颜色
                        when (index) {
                            0 -> {
                                val shadowColor1 = android.graphics.Color.parseColor("#0A141414")
                                card.t(shadowColor1)
                                card.u(shadowPadding)
                                card.v(0f)
                                card.w(0f)
                            }
                            1, 2 -> {
                                val shadowColor123 = android.graphics.Color.parseColor("#14141414")
                                card.t(shadowColor123)
                                card.u(shadowPadding)
                                card.v(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4f, Resources.getSystem().displayMetrics).toInt().toFloat())
                                card.w(0f)
                            }
                        }
                    } else {
                        // 非 ShadowLayout 时直接设置卡片宽度
                        params.width = cardWidth
                        shadowPadding = 0
                    }

                    // 设置每张卡片的位置
                    params.leftMargin = (cardStepOffset * index - shadowPadding) + if (index == 0) (5 * metrics.density).toInt() else 0
                    // Together with the leftMargin above, each card is pulled left and up by its
                    // shadowPadding. At density 3 with a step of 263, the first card sits at 0 -
                    // 15 + 15 = 0, the second at 263 - 24 = 239 and the third at 526 - 24 = 502.
                    params.topMargin = -shadowPadding

                    card.layoutParams = params
                    // Alternating small tilts give the fanned stack, and any index past 2 would
                    // stay upright.
                    card.rotation = when (index) {
                        0 -> -2f
                        1 -> 3f
                        2 -> -3f
                        else -> 0f
                    }

                    // 启用硬件加速以保证圆角和阴影正确显示
                    val paint = android.graphics.Paint().apply {
                        isAntiAlias = true
                    }
                    // A hardware layer with an anti-aliased paint per card keeps the rotated edges
                    // smooth.
                    card.setLayerType(View.LAYER_TYPE_HARDWARE, paint)

                    // 为所有卡片设置动画中心点为卡片中心
                    // pivotX = 卡片宽度的一半，pivotY = 卡片高度的一半
                    card.pivotX = cardWidthFloat / 2f
                    // pivotY is half of a fixed 150 dp rather than the card's measured height, so
                    // the vertical pivot does not follow the real card size.
                    card.pivotY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, Resources.getSystem().displayMetrics).toInt() / 2f

                    cardViews.add(card)
                }

                // 按照从前到后的顺序添加到容器中
                // 使用 addView 而不是 addView(view, 0)，让后添加的在上方
                if (cardViews.isNotEmpty()) {
                    // Added in order without an index, so each later card draws above the one
                    // before it.
                    binding.flNoteCards.addView(cardViews[0])
                }
                if (cardViews.size > 1) {
                    binding.flNoteCards.addView(cardViews[1])
                }
                if (cardViews.size > 2) {
                    binding.flNoteCards.addView(cardViews[2])
                }
            } else {
                // No sources means the whole card area stays hidden.
                binding.flNoteCardsContainer.hide()
            }
        }

        /**
         * An empty or null url only logs a warning. Otherwise the click is tracked with
         * researchId, url and session type before the url is opened.
         */
        private fun openResearchSource(source: DeepResearchSource, context: Context, researchId: String, holder: ViewHolder, itemView: View) {
            if (source.url.isNullOrEmpty()) {
                XHSLog.warnAppLog(holder.TAG, "打开卡片失败，url: ${source.url}")
            }else{
                UBATrackerUtils.getSessionType(context).let { sessionType->
                    UBATrackerUtils.clickDRDetailNote(researchId, source.url,sessionType)
                }

                MainService.openUrl(context, source.url)
            }

        }

        /**
         * Opens the link's url directly, without the click tracking that note cards use.
         */
        private fun openLink(context: Context, link: DeepResearchBlueData, itemView: View) {
            MainService.openUrl(context, link.url)
        }
    }
}
