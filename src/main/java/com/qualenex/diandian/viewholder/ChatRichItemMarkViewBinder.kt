/*
 * Binds rich Markdown message parts into a RecyclerView row, with tap handling, long-press
 * paragraph selection and a fading tail on text that is still streaming in. bind sets the
 * selection state, registers the selection layout and renders the content. When the tail fade
 * config is on, it compares the new text with length and hash kept per message to choose between
 * restarting and refreshing the fade. A fade waits for the TextView's layout, then runs a short
 * animator whose ticks push alpha into a gradient handle. A generation counter voids queued
 * starts, and recycle undoes registration and removes any gradient.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.databinding.ChatRichItemMarkLayoutBinding
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.textselection.TextSelectionConfig
import com.qualenex.diandian.textselection.TextSelectionHelper
import com.qualenex.diandian.textselection.TextSelectionManager
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.view.SimpleGestureListener
import com.qualenex.diandian.viewholder.render.TailFadeStateStore
import com.qualenex.diandian.viewholder.render.TailGradientUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * Mark类型的ViewBinder
 */
class ChatRichItemMarkViewBinder(
        private val clickListener: () -> Boolean, // 短点击监听
        private val longClickListener: (View, Float, Float) -> Boolean, // 长按监听
        private val isCompleteProvider: () -> Boolean,
        private val longPressEnabled: Boolean,  // 是否启用长按选中
        private val fullWidth: Boolean // 是否占满宽度
) :
        ItemViewBinder<ChatRichItemMark, ChatRichItemMarkViewBinder.ChatRichItemMarkViewHolder>() {

    /**
     * Holds one rich text row and serves as its own TextSelectionConfig, so selection features
     * read ids, content type and flags from whichever item is currently bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    class ChatRichItemMarkViewHolder(
            val binding: ChatRichItemMarkLayoutBinding,
            click: () -> Boolean,  // 短点击监听
            private val longClickListener: (View, Float, Float) -> Boolean,  // 长按监听
            private val isCompleteProvider: () -> Boolean, // 消息是否已完整
            private val longPressEnabled: Boolean  // 是否启用长按选中
    ) : RecyclerView.ViewHolder(binding.root), TextSelectionConfig {
        // 使用抽离的TextSelectionHelper
        private val textSelectionHelper = TextSelectionHelper(this)
        /**
         * Set on each bind and read by the config getters; null before the first bind, when
         * editing and source are reported as off.
         */
        var item: ChatRichItemMark? = null
        // 尾部渐变动画相关
        private var tailHandle: com.qualenex.diandian.viewholder.render.TailGradientUtils.TailGradientHandle? = null
        /**
         * Nulled by both reset and clear, so each new start builds a fresh animator.
         */
        private var tailAnimator: ValueAnimator? = null
        /**
         * Fires when the animator ends, or when it is cancelled after starting; it removes the
         * gradients and drops the handle so later ticks do nothing.
         */
        private val tailAnimEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                tailHandle?.let { TailGradientUtils.removeTailGradients(binding.richText); tailHandle = null }
            }
            override fun onAnimationCancel(animation: Animator) {
                tailHandle?.let { TailGradientUtils.removeTailGradients(binding.richText); tailHandle = null }
            }
        }
        /**
         * Bumped by every reset, start and clear; a deferred start compares the value it captured
         * with this one and gives up if they differ.
         */
        private var tailGeneration: Int = 0

        init {
            val simpleGestureListener = SimpleGestureListener(binding.root.context)
                .setClickListener(SimpleGestureListener.OnClickListener {
                    click()  // 执行点击监听
                })
            // 仅在启用长按时设置长按监听
            if (longPressEnabled) {
                // Selection can be turned on here, later than bind would allow. If bind left it
                // off because the message was incomplete, a long press after completion enables
                // it. While the message is still incomplete, the press is only logged and nothing
                // is selected.
                simpleGestureListener.setLongClickListener { view, x, y ->
                    // 联动：如果文本选中功能未启用，先启用它
                    if (!binding.textSelectionLayout.isEnabled) {
                        // 检查消息是否已完整，只有完整消息才能启用
                        if (isCompleteProvider.invoke()) {
                            binding.textSelectionLayout.isEnabled = true
                        } else {
                            // 消息不完整，只发日志埋点，不做toast
                            XHSLog.infoAppLog("ChatRichItemMarkViewBinder", "消息正在渲染中，禁用长按功能，msgId=${getMessageId()}")
                            return@setLongClickListener
                        }
                    }
                    // 调用TextSelectionHelper处理长按选词
                    textSelectionHelper.selectParagraphAt(binding.textSelectionLayout, binding.richText, x, y)
                }
            }
            binding.richText.setOnTouchListener(simpleGestureListener)


            // 设置 movementMethod，处理链接点击
            binding.richText.movementMethod = LinkMovementMethod.getInstance()
            // 只有在启用长按时才初始化 TextSelectionHelper
            // 先设置文本选中功能的初始状态
            binding.textSelectionLayout.isEnabled = longPressEnabled && isCompleteProvider.invoke()
            // Selection wiring runs once per holder, while registration with TextSelectionManager
            // repeats on every bind and is undone in recycle.
            if (longPressEnabled) {
                textSelectionHelper.setupTextSelection(binding.textSelectionLayout, binding.richText)
            }
        }

        fun bind(item: ChatRichItemMark) {
            this.item = item
            // 重新绑定时，确保文本选中功能保持正确状态
            binding.textSelectionLayout.isEnabled = longPressEnabled && isCompleteProvider.invoke()

            // 只有在启用长按时才注册到 TextSelectionManager
            if (longPressEnabled) {
                TextSelectionManager.registerLayout(binding.textSelectionLayout)
            }
            // On the new Markdown path, null content leaves the previous text shown; the old path
            // assigns content directly, so null empties the view.
            if (MarkdownConfig.isUseNewMarkdownSpace()) {
                item.content?.let { MarkdownConfig.markwon.setParsedMarkdown(binding.richText, it) }
            } else {
                binding.richText.text = item.content
            }
            // 渐变逻辑收口在ViewHolder
            if (DianDianConfigs.isTailFadeEnabled()) {
                updateTailFade(item)
            }
        }

        fun recycle() {
            // Resets to the long-press flag alone, without the completeness check; the next bind
            // computes the full state again.
            binding.textSelectionLayout.isEnabled = longPressEnabled
            // 仅在启用长按时才从 TextSelectionManager 注销
            if (longPressEnabled) {
                TextSelectionManager.unregisterLayout(binding.textSelectionLayout)
            }

            binding.richText.removeCallbacks(null)
            // 清理尾部渐变
            clearTailFade()
        }

        /**
         * 重置尾部渐变
         * 清除当前动画与句柄。
         */
        fun resetTailFade() {
            // 取消之前的动画
            tailGeneration++
            tailAnimator?.cancel()
            // The animator is cancelled while the handle is still set, so the end listener removes
            // the gradient first; the handle is cleared only afterwards.
            tailAnimator = null
            // 清空句柄
            tailHandle = null
        }

        /**
         * 启动尾部渲染动画
         */
        private fun startTailFade() {
            // 先取消旧动画
            resetTailFade()
            // 递增代次，防止旧任务在异步等待结束后执行
            val generation = ++tailGeneration
            // Example: with tailGeneration at 3, reset makes it 4 and the increment above makes it
            // 5. A pre-draw start queued with 5 is dropped if another bind or recycle moves the
            // counter on, say to 7.
            val view = binding.richText
            // 若TextView还未完成布局，则等它第一次预绘制后再启动动画
            if (view.layout != null) {
                startTailFadeNow(generation, this, view)
            } else {
                // The start waits until the first pre-draw, when the TextView has a layout.
                OneShotPreDrawListener.add(view, Runnable { startTailFadeNow(generation, this, view) })
            }
        }

        /**
         * A deferred start can fail either guard: a newer start or a clear changes the generation,
         * and a detached view gets no animation. If addTailGradient returns null, no handle is
         * stored and nothing animates.
         */
        private fun startTailFadeNow(generation: Int, holder: ChatRichItemMarkViewHolder, view: TextView) {
            // 若已有更新任务发起，则不再当前任务中发起动画
            if (generation != holder.tailGeneration) return
            // 确保View仍在窗口中再启动动画
            if (!view.isAttachedToWindow) return
            val startAlpha = 1f
            val handle = TailGradientUtils.addTailGradient(view, 0, startAlpha)
                ?: return
            holder.tailHandle = handle
            // After a reset the field is null, so this usually builds a new 220 ms linear animator
            // from 1 to 0; the cancel and setFloatValues below keep a reused animator on the same
            // range.
            val animator = holder.tailAnimator ?: run {
                ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 220L
                    interpolator = LinearInterpolator()
                    addUpdateListener { onTailAnimUpdate(holder, view, it) }
                    addListener(holder.tailAnimEndListener)
                }.also { holder.tailAnimator = it }
            }
            animator.cancel()
            // 始终从 startAlpha -> 0，确保每次都有渐变效果
            animator.setFloatValues(startAlpha, 0f)
            animator.start()
        }

        /**
         * 更新句柄
         *
         * 本函数只更新alpha
         */
        private fun onTailAnimUpdate(holder: ChatRichItemMarkViewHolder, view: TextView, value: ValueAnimator)
        {
            // Ticks that arrive after the end listener or a clear has dropped the handle are
            // ignored.
            val handle = holder.tailHandle ?:  return
            // Example: 110 ms into the 220 ms linear run the value is 0.5, and that is what the
            // handle receives.
            val alpha = value.animatedValue as Float
            TailGradientUtils.updateAlpha(handle, alpha)
            // 强制刷新以立即呈现
            view.invalidate()
        }

        /**
         * The absolute adapter position, or RecyclerView.NO_POSITION while the row isn't bound.
         */
        override fun getSelectionLimit(): Int = getAbsoluteAdapterPosition()

        override fun getParentId(): String? = super.getParentId()
        override fun getSource(): String = "response"

        /**
         * Null when the row isn't bound or its adapter isn't a ChatAdapter.
         */
        override fun getChatId(): String? = (bindingAdapter as? ChatAdapter)?.pendingMessageId

        override fun getMessageId(): String = ChatUtils.getRichItemMessageId(item) ?: ""
        override fun getGenerateId(): String = ChatUtils.getGenerateId(item) ?: ""
        override fun getContentType(): String = "rich_text"
        override fun isTranslatable(): Boolean = super.isTranslatable()

        override fun isShareEnabled(): Boolean = super.isShareEnabled()

        /**
         * Follows the item's collect support flag, and is false before the first bind.
         */
        override fun isEditable(): Boolean = item?.isSupportCollect ?: false

        override fun isSelectable(): Boolean = longPressEnabled

        val isSourceEnabled: Boolean
            get() = item?.isSupportSource ?: false

        override fun isQuoteEnabled(): Boolean = super.isQuoteEnabled()

        override fun isReportEnabled(): Boolean = super.isReportEnabled()

        override fun getFallbackId(): String? = super.getFallbackId()

        /**
         * Called when text changed without growing. While a fade is still running on an attached,
         * laid-out view, it adds a new gradient at the animator's current value and makes it the
         * handle, so the remaining ticks drive it.
         */
        fun refreshTailHandle() {
            // 如果没有活跃的动画，直接返回
            if (tailHandle == null) return
            
            // 获取动画并检查是否正在运行
            val animator = tailAnimator
            if (animator == null || !animator.isRunning) return

            
            // 检查视图状态
            val view = binding.richText
            if (!view.isAttachedToWindow || (view.layout == null)) return
            
            // 获取当前动画的值并创建新的渐变效果
            val cur = (animator.animatedValue as? Float) ?: return
            
            // 创建新的渐变
            val newHandle = TailGradientUtils.addTailGradient(view, 0, cur) ?: return
            tailHandle = newHandle
        }

        /**
         * Unlike reset, this also removes gradients directly, so they go even when the animator
         * never started or was already null.
         */
        private fun clearTailFade() {
            // 递增代次使旧任务失效
            tailGeneration++
            tailAnimator?.cancel(); tailAnimator = null
            tailHandle = null
            TailGradientUtils.removeTailGradients(binding.richText)
        }
        fun updateTailFade(item: ChatRichItemMark) {
            // Null content falls back to the text already shown, then to an empty string.
            val text = item.content?.toString() ?: binding.richText.text?.toString() ?: ""
            val curLen = text.length; val curHash = text.hashCode()
            // Example: msgId m1 and generateId g2 give the key m1_g2, so each generation of a
            // message keeps its own recorded length and hash.
            val msgId = "${item.msgId}_${item.generateId}"
            // A complete message gets no fade; its final length and hash are still recorded for
            // any later bind.
            if (item.isComplete) { clearTailFade(); TailFadeStateStore.updateState(msgId, curLen, curHash); return }
            val st = TailFadeStateStore.getOrCreateState(msgId)
            // Example: last length 10, new text of 14 characters gives a restart. Same length 10
            // with a different hash also restarts. Length 8 only refreshes the running fade.
            val needRestart = curLen > st.lastLen || (curLen == st.lastLen && curHash != st.lastHash)
            if (needRestart) startTailFade() else refreshTailHandle()
            // Recorded after either branch, so the next bind compares against this text.
            TailFadeStateStore.updateState(msgId, curLen, curHash)
        }
    }

    override fun onBindViewHolder(holder: ChatRichItemMarkViewHolder, item: ChatRichItemMark) {
        holder.bind(item)
    }

    override fun onViewRecycled(holder: ChatRichItemMarkViewHolder) {
        super.onViewRecycled(holder)
        // Runs after the superclass call and clears selection registration and any tail fade.
        holder.recycle()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatRichItemMarkViewHolder {
        val binding = ChatRichItemMarkLayoutBinding.inflate(inflater, parent, false)
        if (fullWidth) {
            // 占满整个宽度,并去掉外边距
            val root = binding.root
            // The cast assumes the parent gave the inflated root margin-capable params.
            val layoutParams = root.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            // Absolute and relative side margins are both zeroed, so neither survives in either
            // layout direction.
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            layoutParams.topMargin = 0
            root.layoutParams = layoutParams
        }
        // Each holder gets the binder's callbacks and flags; fullWidth is used only for the params
        // set above.
        return ChatRichItemMarkViewHolder(binding, clickListener, longClickListener, isCompleteProvider, longPressEnabled)
    }
}
