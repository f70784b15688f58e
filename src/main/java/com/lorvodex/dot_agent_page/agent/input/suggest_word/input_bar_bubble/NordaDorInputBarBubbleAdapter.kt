/*
 * Shows suggestion words as chips and fades them in one after another. setItems replaces the whole
 * list and forces a full rebind. Each bind makes its chip transparent and posts a fade that is
 * delayed more for later positions. Queued runnables and running animators are tracked per item
 * view, so a rebind or recycle cancels the old fade first. Taps pass the word and the adapter
 * position to the listener.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word.input_bar_bubble

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.utils.core.UIHandler

/**
 * Adapter for the input bar bubble chip list.
 *
 * 流式策略：整体发布、逐项揭示。
 * setItems 接收完整列表后立即全量更新数据源，
 * 每个 item 按下标顺序延迟做淡入动画。
 */
class NordaDorInputBarBubbleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<String> = emptyList()

    /** item 点击回调，参数为词和 item 下标。 */
    private var onItemClickListener: ((String, Int) -> Unit)? = null

    // 淡入 Runnable 引用，用于在 item 复用或 setItems 重置时取消，防止动画状态错乱
    private val pendingRunnables = mutableMapOf<View, Runnable>()

    // 正在执行的淡入动画，复用或重置时一并取消
    private val runningAnimators = mutableMapOf<View, ObjectAnimator>()

    /**
     * 取消某个 item 上挂起的淡入动画。
     * 必须在主线程调用。
     */
    private fun cancelPendingAnimation(view: View) {
        // Drops the queued fade and stops any view or ObjectAnimator animation, so a reused view
        // is not faded by a runnable or animator left over from its earlier position.
        val pending = pendingRunnables[view]
        if (pending != null) {
            UIHandler.removeCallbacks(pending)
            pendingRunnables.remove(view)
        }
        view.clearAnimation()
        view.animate().cancel()
        runningAnimators.remove(view)?.cancel()
    }

    fun setItems(data: List<String>) {
        // Only queued fades are dropped here. notifyDataSetChanged rebinds every visible item, and
        // each bind cancels its own view's animator and queues a new fade.
        pendingRunnables.values.forEach { UIHandler.removeCallbacks(it) }
        pendingRunnables.clear()
        items = data
        notifyDataSetChanged()
    }

    fun getItems(): List<String> = items

    fun setOnItemClickListener(listener: ((String, Int) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.norda_dor_page_input_bar_bubble_chip_item, parent, false)
        return BubbleChipHolder(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val word = items[position]
        val bubbleHolder = hold as? BubbleChipHolder ?: return
        bubbleHolder.textView.text = word

        // 取消上一次可能仍在挂起的淡入动画（复用场景）
        cancelPendingAnimation(bubbleHolder.itemView)

        // 所有 item 都执行淡入动画
        bubbleHolder.itemView.alpha = 0f
        val fadeInRunnable = Runnable {
            fadeIn(bubbleHolder.itemView)
            pendingRunnables.remove(bubbleHolder.itemView)
        }
        pendingRunnables[bubbleHolder.itemView] = fadeInRunnable
        // The delay grows with position: index 0 fades at once, and index 3 waits three times as
        // long as index 1.
        UIHandler.postDelayed(position * 100L, fadeInRunnable)

        bubbleHolder.itemView.setOnClickListener {
            // Falls back to the bind-time position when the holder no longer has an adapter
            // position. The word passed on is still the one bound here.
            val pos = bubbleHolder.bindingAdapterPosition.let {
                if (it != RecyclerView.NO_POSITION) it else position
            }
            onItemClickListener?.invoke(word, pos)
        }
    }

    /** 淡入动画：alpha 0→1，200ms */
    private fun fadeIn(view: View) {
        // A detached view keeps alpha 0 until it is bound again.
        if (!view.isAttachedToWindow) return
        runningAnimators[view] = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 200
            start()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        cancelPendingAnimation(holder.itemView)
    }

    companion object
}
