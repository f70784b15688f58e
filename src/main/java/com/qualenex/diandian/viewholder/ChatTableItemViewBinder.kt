/*
 * Binds a chat table row, made of an optional title and one or two column cells, to a RecyclerView
 * holder for a MultiType adapter. The binder sends full binds to bindItem, binds that carry an
 * item payload to updateItemData, and recycling to resetState. The holder keeps the bound item,
 * which its TextSelectionConfig overrides and layout helpers read, and an animator for the
 * first-time entry effect: the title fades in while the cells run a wipe reveal. The item's
 * hasShownAnimation flag is set when that animation ends or the holder is recycled, so later binds
 * skip it. A long press on the title or a cell selects text through the selection layout paired
 * with that view.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.setMarginTop
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.databinding.ChatTableListItemLayoutBinding
import com.qualenex.diandian.model.ChatTableItemText
import com.qualenex.diandian.textselection.TextSelectionConfig
import com.qualenex.diandian.textselection.TextSelectionHelper
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.qualenex.diandian.view.WipeRevealTextView
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.setHidden
import com.lorvodex.utils.ext.show

class ChatTableItemViewBinder :
    ItemViewBinder<ChatTableItemText, ChatTableItemViewBinder.ChatTableItemTextViewHolder>() {

    override fun onBindViewHolder(
        holder: ChatTableItemTextViewHolder,
        item: ChatTableItemText,
        payloads: List<Any>
    ) {
        // A partial bind happens only when the first payload is a ChatTableItemText, and it just
        // stores the item. Any other payload falls back to the library's full bind, which calls
        // the two-argument onBindViewHolder.
        if (payloads.isNotEmpty()) {
            val newItem = payloads.first() as? ChatTableItemText
            if (newItem != null) {
                holder.updateItemData(newItem)
            } else {
                super.onBindViewHolder(holder, item, payloads)
            }
        } else {
            super.onBindViewHolder(holder, item, payloads)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatTableItemTextViewHolder {
        val binding = ChatTableListItemLayoutBinding.inflate(inflater, parent, false)
        return ChatTableItemTextViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ChatTableItemTextViewHolder,
        item: ChatTableItemText
    ) {
        holder.bindItem(item)
    }

    /**
     * Stops running animations before the holder is reused for another item.
     */
    override fun onViewRecycled(holder: ChatTableItemTextViewHolder) {
        holder.resetState()
    }

    class ChatTableItemTextViewHolder(
        val binding: ChatTableListItemLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root), TextSelectionConfig {

        /**
         * Stays null until the first bind, so the selection overrides fall back to empty ids and
         * report the row as not selectable.
         */
        private var currentItem: ChatTableItemText? = null
        /**
         * Drives only the title fade. The cells' reveal belongs to WipeRevealTextView and is
         * stopped through reset in cancelAnimation.
         */
        private var animator: ValueAnimator? = null

        /**
         * Receives this holder as its TextSelectionConfig, so selections read ids and limits from
         * the overrides below.
         */
        private val selectionHelper: TextSelectionHelper = TextSelectionHelper(this)

        /**
         * Runs once per holder. The full-text long-click listeners installed by setupSelection are
         * later replaced by bindCellTags for the title and the cells it handles.
         */
        init {
            // 启用文本选择布局
            binding.selectionTitle.isEnabled = true
            binding.selectionContent1.isEnabled = true
            binding.selectionContent2.isEnabled = true

            // 禁用触觉反馈
            binding.tableTitle.isHapticFeedbackEnabled = false
            binding.rtvContent1.isHapticFeedbackEnabled = false
            binding.rtvContent2.isHapticFeedbackEnabled = false

            setupSelection()
        }

        override fun isSelectable(): Boolean = currentItem != null
        override fun getMessageId(): String = currentItem?.msgId ?: ""
        /**
         * Null when the holder is not attached to a ChatAdapter.
         */
        override fun getChatId(): String? = (bindingAdapter as? ChatAdapter)?.pendingMessageId
        override fun getGenerateId(): String = currentItem?.generateId ?: ""
        override fun getSource(): String = "response"
        /**
         * Uses the adapter position, which is RecyclerView.NO_POSITION (-1) while the holder is
         * not bound.
         */
        override fun getSelectionLimit(): Int = absoluteAdapterPosition
        override fun getContentType(): String = "rich_text"
        /**
         * A table row carries no collect flag, so it is never editable.
         */
        override fun isEditable(): Boolean = false

        fun startEntryAnimation() {
            // 表格标题部分使用alpha动画
            binding.tableTitle.alpha = 0f

            // Fades the title from 0 to 1 over 1000 ms. Setting alpha to 0 beforehand keeps the
            // title from showing fully opaque before the first frame.
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1000
                interpolator = FastOutSlowInInterpolator()

                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    binding.tableTitle.alpha = value
                }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Android also calls onAnimationEnd after a cancel, so cancelling marks
                        // the item as shown too.
                        currentItem?.hasShownAnimation = true
                    }

                    // Left empty because the onAnimationEnd that follows a cancel already records
                    // the flag.
                    override fun onAnimationCancel(animation: Animator) {
                    }
                })

                start()
            }

            // 表格内容部分使用WipeRevealTextView的reveal动画
            binding.rtvContent1.startReveal(duration = 1000)
            binding.rtvContent2.startReveal(duration = 1000)
        }

        /**
         * Both branches only replace currentItem. Text, highlight and column layout stay as the
         * last bindItem set them until a full bind runs.
         */
        fun updateItemData(itemData: ChatTableItemText) {
            if (!itemView.isAttachedToWindow) {
                // 如果尚未附加到窗口，仅保存数据，不执行 TextView 操作
                currentItem = itemData
                return
            }

            currentItem = itemData
        }

        fun bindItem(itemData: ChatTableItemText) {
            // A reused holder may still be running the previous item's animation, so it is stopped
            // before this item is stored and decides whether to animate.
            cancelAnimation()
            currentItem = itemData

            // Initialize the UI based on item data
            if (!itemData.hasShownAnimation) {
                // Start the entry animation if it hasn't been shown yet
                startEntryAnimation()
            } else {
                // Otherwise, just set the alpha to 1 for the title
                binding.tableTitle.alpha = 1f
            }

            binding.tableTitle.setHidden(itemData.title == null)

            itemData.title?.let {
                binding.tableTitle.text = it
                // Adds a 12dp gap between the title and the first cell, converted with the system
                // display metrics. For example, at density 3 the gap is 36 px. Without a title the
                // gap is 0.
                binding.selectionContent1.setMarginTop(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
                ).toInt())
            } ?: kotlin.run {
                binding.selectionContent1.setMarginTop(0)
            }

            // Only exactly two columns get the two-column layout. Null, zero, one, or three or
            // more columns use the single-column layout, which shows only the first column.
            if (hasTwoColumns()) {
                applyTwoColumnLayout()
            } else {
                applySingleColumnLayout()
            }

            // 动态标记单元格位置并设置监听
            bindCellTags(itemData)
        }

        fun cancelAnimation() {
            // Cancelling here runs onAnimationEnd, which marks the item still held in currentItem.
            // bindItem calls this before storing the new item, so the previous item is the one
            // marked.
            animator?.cancel()
            animator = null
            binding.rtvContent1.reset()
            binding.rtvContent2.reset()
        }

        /**
         * Maps the pressed TextView to its paired selection layout by view id. Views with any
         * other id are ignored.
         */
        fun showSelectionAt(textView: TextView, x: Float, y: Float) {
            val layout = when (textView.id) {
                R.id.rtv_content1 -> binding.selectionContent1
                R.id.rtv_content2 -> binding.selectionContent2
                R.id.tv_table_title -> binding.selectionTitle
                else -> return
            }
            selectionHelper.selectParagraphAt(layout, textView, x, y)
        }

        fun resetState() {
            cancelAnimation()
            // Marks the item as shown so a rebind does not replay the entry animation. Alpha is
            // restored in case the fade was cut off midway.
            currentItem?.hasShownAnimation = true
            binding.tableTitle.alpha = 1f
        }

        /**
         * Handle two-column layout
         */
        private fun applyTwoColumnLayout() {
            // Shows the second column again because an earlier single-column bind may have hidden
            // it.
            binding.rtvContent2.show()
            binding.selectionContent2.show()

            // Apply appropriate style based on highlight state
            if (currentItem?.isHighLighted == true) {
                applyHighlightStyle(binding.rtvContent1)
                applyHighlightStyle(binding.rtvContent2)
            } else {
                applyDefaultStyle(binding.rtvContent1)
                applyDefaultStyle(binding.rtvContent2)
            }

            // Set content for both columns
            val col1Text = currentItem?.cols?.getOrNull(0)
            val col2Text = currentItem?.cols?.getOrNull(1)

            // measureText receives the longer of the two column texts, and a tie picks the first
            // column. For example, "abc" against "de" gives "abc".
            val maxText =
                if ((col1Text?.length ?: 0) >= (col2Text?.length ?: 0)) col1Text else col2Text
            binding.measureText.text = maxText
            // Two-column cells are set as plain text, while the single-column path renders
            // Markdown.
            col1Text?.let { binding.rtvContent1.text = it }
            col2Text?.let { binding.rtvContent2.text = it }
        }

        /**
         * Handle single-column layout
         */
        private fun applySingleColumnLayout() {
            binding.rtvContent2.hide()
            binding.selectionContent2.hide()

            // Apply appropriate style based on highlight state
            if (currentItem?.isHighLighted == true) {
                applyHighlightStyle(binding.rtvContent1)
            } else {
                applyDefaultStyle(binding.rtvContent1)
            }

            // Set content
            currentItem?.cols?.getOrNull(0)?.let {
                MarkdownConfig.markwon.setParsedMarkdown(binding.measureText, it)
                MarkdownConfig.markwon.setParsedMarkdown(binding.rtvContent1, it)
            } ?: run {
                binding.measureText.text = ""
                binding.rtvContent1.text = ""
            }
        }

        /**
         * Apply highlight style to a TextView
         */
        private fun applyHighlightStyle(textView: WipeRevealTextView) {
            binding.root.context.let { context ->
                textView.setBackgroundResource(R.drawable.shape_table_item_header)
                // Highlighted cells use the header background and the high-item mask color as the
                // reveal mask's second color.
                textView.setMaskColor(
                    Color.TRANSPARENT,
                    context.getColor(R.color.chat_table_high_item_mask)
                )

            }
        }

        /**
         * Apply default style to a TextView
         */
        private fun applyDefaultStyle(textView: WipeRevealTextView) {
            binding.root.context.let { context ->
                textView.setBackgroundResource(R.drawable.shape_table_item_default)
                // Same as the highlight style, but with the default background and the default
                // item mask color.
                textView.setMaskColor(
                    Color.TRANSPARENT,
                    context.getColor(R.color.chat_table_item_mask)
                )

            }
        }

        /**
         * Check if table has two columns
         */
        private fun hasTwoColumns(): Boolean {
            // Returns false when cols is null.
            return currentItem?.cols?.size == 2
        }


        /**
         * 为表格内容单元格绑定 position 标签，并为标题/内容设置触摸与长按监听
         */
        private fun bindCellTags(item: ChatTableItemText) {
            val cols = item.cols

            // 设置标题单元格（如果有标题）
            if (item.title != null) {
                binding.tableTitle.setupTouchListeners()
            }

            // 设置内容单元格
            val colCount = cols?.size ?: 0
            // With no columns, the cells keep whatever long-click listener they already had.
            if (colCount > 0) {
                if (colCount == 2) {
                    // Tags have the form table_item_pos_<count>_0_<col>. Two columns give
                    // "table_item_pos_2_0_0" and "table_item_pos_2_0_1". A three-column row, shown
                    // as one cell, gives "table_item_pos_3_0_0".
                    binding.rtvContent1.setTag(
                        R.id.search_agent_table_item_pos,
                        "table_item_pos_${colCount}_0_0"
                    )
                    binding.rtvContent2.setTag(
                        R.id.search_agent_table_item_pos,
                        "table_item_pos_${colCount}_0_1"
                    )

                    binding.rtvContent1.setupTouchListeners()
                    binding.rtvContent2.setupTouchListeners()
                } else {
                    binding.rtvContent1.setTag(
                        R.id.search_agent_table_item_pos,
                        "table_item_pos_${colCount}_0_0"
                    )
                    binding.rtvContent1.setupTouchListeners()
                }
            }
        }

        private fun setupSelection() {
            // Pairs each selection layout with the TextView it wraps, matching the id mapping used
            // in showSelectionAt.
            selectionHelper.setupTextSelection(binding.selectionTitle, binding.tableTitle)
            selectionHelper.setupTextSelection(binding.selectionContent1, binding.rtvContent1)
            selectionHelper.setupTextSelection(binding.selectionContent2, binding.rtvContent2)

            binding.tableTitle.setLongClickSelection()
            binding.rtvContent1.setLongClickSelection()
            binding.rtvContent2.setLongClickSelection()
        }

        /**
         * Selects the whole text from 0 to its length. Null or empty text still consumes the long
         * press by returning true, without selecting anything.
         */
        private fun TextView.setLongClickSelection() {
            setOnLongClickListener {
                val tv = it as TextView
                val text = tv.text ?: return@setOnLongClickListener true
                if (text.isEmpty()) return@setOnLongClickListener true

                // Any other view id consumes the press without selecting.
                val selectionLayout: TextSelectionLayout ?= when (tv.id) {
                    R.id.rtv_content1 -> binding.selectionContent1
                    R.id.rtv_content2 -> binding.selectionContent2
                    R.id.tv_table_title -> binding.selectionTitle
                    else -> return@setOnLongClickListener true
                }

                selectionLayout?.selectText(tv, 0, text.length, false)
                true
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun TextView.setupTouchListeners() {
            // Touch listener to capture coordinates for cursor positions
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Stores the touch-down position in view tags so the later long-click handler
                    // can select the paragraph under the finger.
                    this.setTag(R.id.search_badge, event.x)
                    this.setTag(R.id.search_bar, event.y)
                }
                // Returning false leaves the touch unconsumed, so normal click and long-click
                // detection still run.
                false
            }

            // Replaces the full-text listener set in setupSelection. If no touch-down was
            // recorded, the position falls back to (0, 0).
            setOnLongClickListener {
                val tv = it as TextView
                val text = tv.text ?: return@setOnLongClickListener true
                if (text.isEmpty()) return@setOnLongClickListener true
                val scX = (tv.getTag(R.id.search_badge) as? Float) ?: 0f
                val scY = (tv.getTag(R.id.search_bar) as? Float) ?: 0f
                this@ChatTableItemTextViewHolder.showSelectionAt(tv, scX, scY)
                true
            }
        }

        companion object
    }
}
