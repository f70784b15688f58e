/*
 * Shows a list of suggestion strings as tappable chips that can fade in one after another.
 * setSuggestions replaces the whole list and decides whether the following binds animate. Each
 * bind sets the text, a click handler and a touch listener that dims the chip while it is pressed.
 */
package com.qualenex.diandian.adapter

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.databinding.ItemSuggestionChipBinding

/**
 * 建议 Chip 适配器
 * 用于在 RecyclerView 中展示可点击的建议列表
 */
class SuggestionChipAdapter(
    private val onChipClick: (position: Int, text: String) -> Unit
) : RecyclerView.Adapter<SuggestionChipAdapter.ChipViewHolder>() {

    private val chips = mutableListOf<String>()
    /**
     * Stays in force until the next setSuggestions call, so chips rebound during scrolling fade in
     * again while it is true.
     */
    private var animateEntry = true

    /**
     * 更新建议列表，并决定是否播放渐入动画
     */
    fun setSuggestions(newSuggestions: List<String>, animate: Boolean = true) {
        chips.clear()
        chips.addAll(newSuggestions)
        animateEntry = animate
        // A full refresh, because the whole list has been replaced.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSuggestionChipBinding.inflate(inflater, parent, false)
        return ChipViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.bind(chips[position], position, animateEntry)
    }

    override fun getItemCount(): Int = chips.size

    /**
     * 内部 ViewHolder
     */
    inner class ChipViewHolder(
        private val binding: ItemSuggestionChipBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定单个建议文本并处理交互
         */
        @SuppressLint("ClickableViewAccessibility")
        fun bind(suggestion: String, position: Int, animate: Boolean) {
            binding.suggestionText.text = suggestion

            binding.root.setOnClickListener {
                // The callback gets a 1-based index, so the first chip reports 1. The position is
                // captured at bind time.
                onChipClick(position + 1, suggestion)
            }

            // 简单的按压反馈：按下时变淡，抬起或取消时恢复
            binding.root.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the press feedback.
                false
            }

            if (animate) {
                animateIn(position)
            } else {
                // A recycled holder may still carry alpha from an earlier fade or press, so
                // opacity is set back to full.
                binding.root.alpha = 1.0f
            }
        }

        /**
         * 淡入动画，按位置依次延迟，形成依次浮现的节奏
         */
        fun animateIn(position: Int) {
            // Hides the chip at once so it stays invisible during the start delay.
            binding.root.alpha = 0f
            val animator = ObjectAnimator.ofFloat(binding.root, "alpha", 0f, 1f)
            animator.duration = 200
            // The delay is 100 ms per position. For example, the chip at position 3 starts after
            // 300 ms and is fully visible at 500 ms.
            animator.startDelay = position * 100L
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
    }
}
