/*
 * Binds streamed chat rich-text items into a RecyclerView row, wiring tap, long-press paragraph
 * selection, link clicks, citation icons and a fading tail over newly arrived text. The binder
 * creates and recycles holders, and the holder's init wires gestures and selection once per view.
 * After that, bind sets text, margin and tail fade for each item, and release undoes the selection
 * registration and tail state when the view is recycled. Selection stays disabled while isComplete
 * reports false. The tail fade compares each bind's text with the last one stored in
 * TailFadeStateStore for the same message, and a version counter lets only the newest fade request
 * run.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.ChatIdProvider
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.setMarginTop
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.databinding.ChatRichItemTextLayoutBinding
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.textselection.TextSelectionConfig
import com.qualenex.diandian.textselection.TextSelectionHelper
import com.qualenex.diandian.textselection.TextSelectionManager
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.qualenex.diandian.view.SimpleGestureListener
import com.qualenex.diandian.viewholder.render.TailFadeStateStore
import com.qualenex.diandian.viewholder.render.TailGradientUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * The click, long-click and isComplete callbacks and both flags are handed unchanged to every
 * holder this binder creates, so all rows from one binder share them.
 */
class ChatRichItemTextViewBinder(
    private val click: () -> Boolean,
    private val longClick: (View, Float, Float) -> Boolean,
    private val isComplete: () -> Boolean,
    private val selectable: Boolean,
    private val fullWidth: Boolean
) : ItemViewBinder<ChatRichItemText, ChatRichItemTextViewBinder.ChatRichItemTextViewHolder>() {

    /**
     * For full-width rows, both the left/right and start/end margins are zeroed, since the layout
     * may set either pair. Only horizontal padding of the selection layout is dropped; its top and
     * bottom padding are kept.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatRichItemTextViewHolder {
        val binding = ChatRichItemTextLayoutBinding.inflate(inflater, parent, false)
        if (fullWidth) {
            val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            binding.root.layoutParams = layoutParams
            binding.textSelectionLayout.setPadding(0, binding.textSelectionLayout.paddingTop, 0, binding.textSelectionLayout.paddingBottom)
        }
        return ChatRichItemTextViewHolder(binding, click, longClick, isComplete, selectable, fullWidth)
    }

    /**
     * Runs release before the holder is reused, so a recycled row carries no selection
     * registration or tail gradient into its next bind.
     */
    override fun onViewRecycled(holder: ChatRichItemTextViewHolder) {
        super.onViewRecycled(holder)
        holder.release()
    }

    override fun onBindViewHolder(holder: ChatRichItemTextViewHolder, item: ChatRichItemText) {
        holder.bind(item)
    }

    @SuppressLint("ClickableViewAccessibility")
    class ChatRichItemTextViewHolder(
        val binding: ChatRichItemTextLayoutBinding,
        click: () -> Boolean,
        longClick: (View, Float, Float) -> Boolean,
        private val isComplete: () -> Boolean,
        private val selectable: Boolean,
        private val fullWidth: Boolean

    ) : RecyclerView.ViewHolder(binding.root), TextSelectionConfig {
        /**
         * The holder passes itself as the TextSelectionConfig, so the helper reads message id,
         * chat id, quote and edit rules from the item currently bound here.
         */
        private val textSelectionHelper = TextSelectionHelper(this)

        init {
            val gestureListener = SimpleGestureListener(binding.root.context).setClickListener {
                click()
            }

            // The long-press handler enables selection lazily. A row built while the reply was
            // still streaming starts disabled, so the first long press after completion switches
            // it on and then selects. A long press during streaming only logs and returns.
            if (selectable) {
                gestureListener.setLongClickListener { _, x, y ->
                    if (binding.textSelectionLayout.isEnabled.not()) {
                        if (isComplete.invoke()) {
                            binding.textSelectionLayout.isEnabled = true
                        } else {
                            XHSLog.infoAppLog("ChatRichItemTextViewBinder", "消息正在渲染中，禁用长按功能 msgId=${getMessageId()}")
                            return@setLongClickListener
                        }
                    }
                    textSelectionHelper.selectParagraphAt(
                        binding.textSelectionLayout,
                        binding.richText,
                        x,
                        y
                    )
                }
            }

            // Taps and long presses go through the gesture listener, while LinkMovementMethod
            // handles clicks on link spans inside the text.
            binding.richText.setOnTouchListener(gestureListener)
            binding.richText.movementMethod = LinkMovementMethod.getInstance()
            // The same enabled rule is applied again on every bind, because the streaming state
            // can differ from one item to the next.
            binding.textSelectionLayout.isEnabled = selectable && isComplete.invoke()
            if (selectable) {
                textSelectionHelper.setupTextSelection(
                    binding.textSelectionLayout,
                    binding.richText
                )
            }
        }

        private var item: ChatRichItemText? = null

        fun bind(item: ChatRichItemText) {
            this.item = item
            binding.textSelectionLayout.isEnabled = selectable && isComplete.invoke()
            if (selectable) {
                TextSelectionManager.registerLayout(binding.textSelectionLayout)
            }
            val content = item.content
            // Citation icons are ensured, and exposure is tracked, only when the content is a
            // Spannable that contains the U+FFFC placeholder character; plain strings skip both.
            if (content is Spannable && content.toString().contains("\uFFFC")) {
                CiteTagParser.ensureCiteIcons(content, binding.root.context)
                trackCiteExposure(item)
            }
            // With the markdown flag on, content goes through markwon, and a null content skips
            // the call entirely. With the flag off, the content is set directly as the view's
            // text.
            if (MarkdownConfig.isUseNewMarkdownSpace()) {
                if (item.content != null) {
                    MarkdownConfig.markwon.setParsedMarkdown(binding.richText, item.content!!)
                }
            } else {
                binding.richText.text = item.content
            }

            // Full-width rows always get a zero top margin, whatever marginTop the item carries.
            binding.rootContainer.setMarginTop(if (fullWidth) 0 else item.marginTop)

            if (DianDianConfigs.isTailFadeEnabled()) {
                updateTailFade(item)
            }
        }

        private fun trackCiteExposure(bean: ChatRichItemText) {
            val msgId = bean.msgId
            // Exposure is sent at most once per message id: only when add reports the id as newly
            // added. Empty ids are never tracked. The chat id falls back from getChatId, to the
            // hosting context as ChatIdProvider, to ChatCache.activeChatId.
            if (msgId.isNotEmpty() && ChatCache.preloadIds.add(msgId)) {
                val contextId = getChatId() ?: (itemView.context as? ChatIdProvider)?.chatId ?: ChatCache.activeChatId
                val context = itemView.context
                UBATrackerUtils.trackCiteBadgeExposure(msgId, contextId, "rich_text", UBATrackerUtils.getSessionType(context))
                XHSLog.debugAppLog("ChatRichItemTextVB", "Track cite badge exposure: msgId=$msgId type=rich_text")
            }
        }

        /**
         * Selection is left enabled whenever selectable is true; the next bind recomputes it using
         * isComplete.
         */
        fun release() {
            item?.let { MarkdownConfig.clearBlueLinks(it.msgId) }
            binding.textSelectionLayout.isEnabled = selectable
            if (selectable) {
                TextSelectionManager.unregisterLayout(binding.textSelectionLayout)
            }
            binding.richText.removeCallbacks(null)
            resetTail()
        }

        private var tailHandle: TailGradientUtils.TailGradientHandle? = null
        private var tailAnimator: ValueAnimator? = null
        private var tailVersion: Int = 0

        /**
         * Both callbacks remove the gradient only while a handle is set, then clear it. The
         * resetTail and cancel paths call cancel before nulling the handle, so this listener does
         * the actual removal.
         */
        private val tailAnimEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (tailHandle != null) {
                    TailGradientUtils.removeTailGradients(binding.richText)
                    tailHandle = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (tailHandle != null) {
                    TailGradientUtils.removeTailGradients(binding.richText)
                    tailHandle = null
                }
            }
        }

        private fun updateTailFade(item: ChatRichItemText) {
            // Falls back to the view's current text when the item has no content, so the length
            // and hash still describe what is shown.
            val contentText = item.content?.toString() ?: binding.richText.text?.toString().orEmpty()
            val currentLen = contentText.length
            val currentHash = contentText.hashCode()
            // Fade state is kept per message and generation, e.g. msgId "m1" with generateId "2"
            // gives the key "m1_2".
            val stateKey = item.msgId + "_" + item.generateId
            
            // A finished message drops any fade and records its final length and hash, so later
            // binds compare against the complete text.
            if (item.isComplete) {
                resetTail()
                TailFadeStateStore.updateState(stateKey, currentLen, currentHash)
                return
            }

            val state = TailFadeStateStore.getOrCreateState(stateKey)
            // 仅当文本变长，或长度不变但哈希码改变时才触发
            val isTextUpdated = currentLen > state.lastLen || (currentLen == state.lastLen && currentHash != state.lastHash)

            if (isTextUpdated) {
                startTailFade()
            } else {
                updateTailHandle()
            }
            TailFadeStateStore.updateState(stateKey, currentLen, currentHash)
        }

        /**
         * Bumping the version makes any pending pre-draw applyTailFade from an earlier request do
         * nothing.
         */
        private fun cancelTailAnimation() {
            tailVersion++
            tailAnimator?.cancel()
            tailAnimator = null
            tailHandle = null
        }

        /**
         * Also removes the gradients directly, covering the case where no animator was running to
         * trigger the end listener.
         */
        private fun resetTail() {
            tailVersion++
            tailAnimator?.cancel()
            tailAnimator = null
            tailHandle = null
            TailGradientUtils.removeTailGradients(binding.richText)
        }

        /**
         * bind has just replaced the text, so a fade still in progress is re-applied at the
         * animator's current alpha. Nothing happens unless a handle exists, the animator runs, the
         * view is attached and it has a layout.
         */
        private fun updateTailHandle() {
            tailHandle ?: return
            val animator = tailAnimator ?: return
            if (!animator.isRunning) return
            if (!binding.richText.isAttachedToWindow) return
            binding.richText.layout ?: return
            val alpha = animator.animatedValue as? Float ?: return
            val newHandle = TailGradientUtils.addTailGradient(
                binding.richText,
                alpha = alpha
            ) ?: return
            tailHandle = newHandle
        }

        private fun startTailFade() {
            cancelTailAnimation()
            // The version is captured after cancelTailAnimation's own increment. If the text has
            // no layout yet, the gradient is added on the next pre-draw, once the layout exists.
            val version = ++tailVersion
            if (binding.richText.layout == null) {
                OneShotPreDrawListener.add(binding.richText) {
                    applyTailFade(version)
                }
            } else {
                applyTailFade(version)
            }
        }

        // 只处理最近一次 startTailFade 发起的请求
        private fun applyTailFade(version: Int) {
            if (version != tailVersion) return
            // A detached view, or a null handle from addTailGradient, ends the request without
            // starting any animation.
            if (!binding.richText.isAttachedToWindow) return
            val newHandle = TailGradientUtils.addTailGradient(
                binding.richText,
                alpha = 1f
            ) ?: return
            tailHandle = newHandle
            val animator = tailAnimator ?: run {
                // Alpha runs linearly from 1 to 0 over 220 ms. Each frame writes the alpha into
                // the current handle and redraws the text, and the end listener then removes the
                // gradient.
                val created = ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 220L
                    interpolator = LinearInterpolator()
                    addUpdateListener { anim ->
                        val currentHandle = tailHandle ?: return@addUpdateListener
                        TailGradientUtils.updateAlpha(currentHandle, anim.animatedValue as Float)
                        binding.richText.invalidate()
                    }
                    addListener(tailAnimEndListener)
                }
                tailAnimator = created
                created
            }
            animator.cancel()
            animator.setFloatValues(1f, 0f)
            animator.start()
        }

        override fun getSource(): String = "response"

        /**
         * Both ids come from the bound item and are empty strings before the first bind.
         */
        override fun getMessageId(): String = ChatUtils.getRichItemMessageId(item).orEmpty()

        override fun getGenerateId(): String = ChatUtils.getGenerateId(item).orEmpty()

        /**
         * Editing and quoting are allowed only when the bound item's flags are explicitly true;
         * with no item bound, both are false.
         */
        override fun isEditable(): Boolean = item?.isSupportCollect == true

        override fun isSelectable(): Boolean = selectable

        override fun isQuoteEnabled(): Boolean = item?.isSupportSource == true

        /**
         * Returns the adapter's pendingMessageId only when the holder is bound through a
         * ChatAdapter, and null otherwise.
         */
        override fun getChatId(): String?  = if (bindingAdapter is ChatAdapter) (bindingAdapter as ChatAdapter).pendingMessageId else null

        override fun getSelectionLimit(): Int = absoluteAdapterPosition

        override fun getContentType(): String = "rich_text"

    }
}
