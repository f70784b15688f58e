/*
 * Shows a user's question as a chat bubble in a MultiType list. The binder hands creation,
 * binding, detaching and recycling to the view holder. On each bind the holder sets the text
 * (fading the last characters while the question is unfinished), the margins, the retry icon and
 * the color style. It then posts two runnables to the text view; after layout, one shrinks the
 * bubble to its widest line and the other moves the loading animation to the end of the text. The
 * runnables are removed on every rebind, detach and recycle, and each checks isSameItem before
 * acting, so a reused holder never applies another item's measurements.
 */
package com.qualenex.diandian.viewholder

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setMarginTop
import com.qualenex.common.view.setPaddingBottom
import com.qualenex.common.view.show
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAskTextLayoutBinding
import com.qualenex.diandian.event.RetrySendEvent
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.QueryState
import com.lorvodex.utils.rx.CommonBus
import kotlin.math.ceil

/**
 * 提问文本消息展示
 */
class ChatAskTextViewBinder :
    ItemViewBinder<ChatAskText, ChatAskTextViewBinder.ChatAskTextViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ChatAskTextViewHolder {
        val binding = ChatAskTextLayoutBinding.inflate(inflater, parent, false)
        return ChatAskTextViewHolder(binding)
    }

    /**
     * Only pending layout runnables are cancelled here; the rotation animator and loading
     * animation are stopped only in recycle.
     */
    override fun onViewDetachedFromWindow(holder: ChatAskTextViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }

    override fun onBindViewHolder(
        holder: ChatAskTextViewHolder,
        item: ChatAskText,
    ) {
        holder.bindItem(item)
    }

    /**
     * Stops posted runnables and the spinning icon so a reused holder starts from a clean state.
     */
    override fun onViewRecycled(holder: ChatAskTextViewHolder) {
        holder.recycle()
    }

    class ChatAskTextViewHolder(val binding: ChatAskTextLayoutBinding) :
        ChatBaseViewHolder<ChatAskText>(binding.root) {

        //重试图标旋转动画
        private var rotationAnimator: ObjectAnimator? = null

        //气泡宽度计算任务
        private var lineWidthTask: Runnable? = null

        //加载动画位置任务
        private var arrowPositionTask: Runnable? = null

        //当前文字是否带有末尾渐隐效果
        private var fadingShown = false

        // 文字距离气泡左右的间距
        private val horizontalPadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()

        //距离气泡底部的间距
        private val anglePadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()

        //最大文字宽度
        private val maxTextWidth =
            ScreenUtils.getScreenWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f + 19f, Resources.getSystem().displayMetrics).toInt()

        /**
         * Runs on every bind, and both branches set every color, because a reused holder may still
         * carry the other style. In the lottery branch the stroke uses the same color in day and
         * night modes.
         */
        private fun applyLotteryStyle(isLottery: Boolean) {
            if (isLottery) {
                binding.roundTextLayout.delegate
                    .setBackgroundStyle {
                        colorNormalStart = ContextCompat.getColor(itemView.context, R.color.dian_dian_chat_ask_lottery_start_bg)
                        colorNormalStartDark = ContextCompat.getColor(itemView.context, R.color.dian_dian_chat_ask_lottery_start_bg_night)
                        colorNormalEnd = ContextCompat.getColor(itemView.context, R.color.dian_dian_chat_ask_lottery_end_bg)
                        colorNormalEndDark = ContextCompat.getColor(itemView.context, R.color.dian_dian_chat_ask_lottery_end_bg_night)
                    }
                    .setStrokeStyle {
                        strokeColor = ContextCompat.getColor(itemView.context, R.color.dian_dian_chat_ask_lottery_stroke_color)
                        strokeColorDark = ContextCompat.getColor(itemView.context, R.color.dian_dian_chat_ask_lottery_stroke_color)
                    }
                binding.angle.setImageResource(R.drawable.icon_chat_ask_lottery_bg_angle)
                binding.askText.setTextColor(ContextCompat.getColor(itemView.context, R.color.dian_dian_chat_prize_card_button_color))
            } else {
                binding.roundTextLayout.delegate
                    .setBackgroundStyle {
                        colorNormalStart =
                            ContextCompat.getColor(itemView.context, R.color.dian_dian_fillB)
                        colorNormalStartDark =
                            ContextCompat.getColor(itemView.context, R.color.dian_dian_fillB_night)
                        colorNormalEnd = ContextCompat.getColor(itemView.context, R.color.dian_dian_fillB)
                        colorNormalEndDark =
                            ContextCompat.getColor(itemView.context, R.color.dian_dian_fillB_night)
                    }
                    .setStrokeStyle {
                        strokeColor = ContextCompat.getColor(itemView.context, R.color.dian_dian_fillA)
                        strokeColorDark =
                            ContextCompat.getColor(itemView.context, R.color.dian_dian_fillA_night)
                    }

                binding.angle.setImageResource(R.drawable.icon_chat_ask_bg_angle)
                binding.askText.setTextColor(itemView.context.getColor(R.color.dots_Title))
            }
        }

        /**
         * The click handlers are companion functions that take the holder explicitly, so they
         * always read whatever item the holder is bound to when the click happens.
         */
        init {
            selectIcon = binding.select
            anchorView = binding.askText
            binding.textSelectionLayout.setEnabled(true)
            bindTextSelection(binding.textSelectionLayout, binding.askText)
          binding.askText.setOnClickListener { onTextClick(this, it) }
            binding.stateIcon.setOnClickListener { onRetryClick(this, it) }
        }

        companion object {

            private fun onTextClick(holder: ChatAskTextViewHolder, view: View) {
                holder.enterSelectMode()
            }

            /**
             * Only the Failed and ModelFailed states post a RetrySendEvent, and isModelFailed
             * tells the two apart. Taps in any other state do nothing.
             */
            private fun onRetryClick(holder: ChatAskTextViewHolder, view: View) {
                if (holder.data?.queryState == QueryState.Failed) {
                    val event = RetrySendEvent(
                        adapterPosition = holder.bindingAdapterPosition,
                        uuid = holder.data?.uuid ?: "",
                        isModelFailed = false
                    )
                    CommonBus.instance.post(event)
                } else if (holder.data?.queryState == QueryState.ModelFailed) {
                    val event = RetrySendEvent(
                        adapterPosition = holder.bindingAdapterPosition,
                        uuid = holder.data?.uuid ?: "",
                        isModelFailed = true
                    )
                    CommonBus.instance.post(event)
                }
            }

            // 将加载动画放到文字末尾
            private fun alignCaretToTextEnd(holder: ChatAskTextViewHolder, data: ChatAskText) {
                // The runnable may run after the holder has been rebound or detached. This guard,
                // plus the null layout and empty text checks, keep it from positioning the
                // animation against the wrong text.
                if (!holder.isSameItem(data)) return
                val layout = holder.binding.askText.layout ?: return
                val spannable = holder.binding.askText.text
                if (spannable.isEmpty()) return

                val lastIndex = spannable.length - 1
                val caretOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
                // Takes the horizontal position of the last character's offset in the text layout,
                // shifts it by the bubble's left padding and the selection layout's x, then moves
                // back half of 16dp to center the animation. With a density of 3, caretOffset is
                // 48 px, so the shift is 24 px.
                val caretX = (layout.getPrimaryHorizontal(lastIndex)
                    + holder.binding.roundTextLayout.paddingLeft
                    + holder.binding.textSelectionLayout.x
                    - caretOffset / 2)

                holder.binding.loadingAnimation.show()
                holder.binding.loadingAnimation.x = caretX
            }

            private fun updateBubbleWidth(holder: ChatAskTextViewHolder, data: ChatAskText) {
                if (!holder.isSameItem(data)) return
                // Shrinking applies only to text that reached the maximum width and has therefore
                // wrapped. A wrapped view keeps the full width even when every line is shorter.
                // Narrower text is left at WRAP_CONTENT.
                if (holder.binding.askText.width >= holder.maxTextWidth) {
                    // Runs for finished items and when no data is bound, but is skipped while the
                    // text is still streaming.
                    if (holder.data?.isFinish != false) {
                        holder.binding.askText.layout?.apply {
                            // Uses the widest line, rounded up so the last glyph isn't clipped.
                            // For lines of 300.2 and 280.7 px the width becomes 301, and
                            // setTextWidth then makes the bubble 301 plus twice horizontalPadding.
                            val width = (0 until lineCount).maxOfOrNull {  ceil(getLineWidth(it).toDouble()).toInt() } ?: 0
                            holder.setTextWidth(width)
                        }
                    }
                }
            }
        }

        private fun updateRetryIcon(data: ChatAskText) {
            // Selection mode hides the icon whatever the query state, and stops any spin.
            if (data.isSelectedMode) {
                binding.stateIcon.hide()
                cancelRotation()
                return
            }
            when (data.queryState) {
                QueryState.Default -> binding.stateIcon.hide()
                QueryState.Failed -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_image_retry)
                    cancelRotation()
                }
                QueryState.ModelFailed -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_image_retry)
                    cancelRotation()
                }
                // Loading is the only state that shows the spinning icon. Every other state calls
                // cancelRotation or only hides the icon.
                QueryState.Loading -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_retry)
                    startLoadingAnimation()
                }
                QueryState.Success -> {
                    binding.stateIcon.hide()
                    cancelRotation()
                }
            }
        }

        /**
         * Also hides the loading animation, because bindItem only hides it for finished items.
         */
        fun recycle() {
            cancelPendingCallbacks()
            cancelRotation()
            binding.loadingAnimation.hide()
        }

        private fun scheduleArrowPosition(data: ChatAskText) {
            // Posting to askText delays the alignment until after layout, when askText.layout
            // holds the new text. The reference is kept so cancelPendingCallbacks can remove it.
            arrowPositionTask = Runnable({ alignCaretToTextEnd(this, data) })
            binding.askText.post(arrowPositionTask)
        }

        private fun startLoadingAnimation() {
            if (rotationAnimator == null) {
                // The animator is created once per holder and reused across binds. cancelRotation
                // stops it without dropping it.
                rotationAnimator = ObjectAnimator.ofFloat(binding.stateIcon, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
            }
            rotationAnimator?.start()
        }

        private fun setTextWidth(width: Int) {
            // WRAP_CONTENT is a negative sentinel, so the bubble must receive it unchanged. Adding
            // the padding to it would produce an invalid width instead of wrap content.
            binding.askText.updateLayoutParams { this.width = if (width == WRAP_CONTENT) WRAP_CONTENT else width }
            binding.roundTextLayout.updateLayoutParams { this.width = if (width == WRAP_CONTENT) WRAP_CONTENT else (horizontalPadding*2 + width) }
        }

        private fun scheduleWidthUpdate(data: ChatAskText) {
            // Runs after the new text has been laid out, so the text view's width and line widths
            // reflect the current content.
            lineWidthTask = Runnable { updateBubbleWidth(this, data) }
            binding.askText.post(lineWidthTask)
        }

        // 末尾几个字符逐渐变淡
        private fun createFadingText(content: String): SpannableString {
            val styled = SpannableString(content)
            // The fade length comes from the trimmed text, but the spans are placed at those
            // indices in the untrimmed string.
            val length = content.trim().length
            if (length < 1) return styled

            val fadeConfig = floatArrayOf(0.6f, 0.4f, 0.3f, 0.15f, 0.05f)
            // Short texts use only the first values. For "Hi", fadeCount is 2, so the characters
            // get alphas 153 and 102.
            val fadeCount = minOf(fadeConfig.size, length)

            val baseColor = itemView.context.getColor(R.color.dots_Title)
            val baseRed = Color.red(baseColor)
            val baseGreen = Color.green(baseColor)
            val baseBlue = Color.blue(baseColor)
            // For "Hello world" (length 11), alphaOffset is 6, so indices 6 to 10 fade through
            // alphas 153, 102, 76, 38 and 12.
            val alphaOffset = length - fadeCount

            repeat(fadeCount) { index ->
                val textIndex = alphaOffset + index
                // Truncation, not rounding: 0.3 × 255 = 76.5 becomes 76.
                val alpha = (fadeConfig[index] * 255).toInt()
                val fadeColor = Color.argb(alpha, baseRed, baseGreen, baseBlue)
                styled.setSpan(ForegroundColorSpan(fadeColor), textIndex, textIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return styled
        }

        fun bindItem(data: ChatAskText) {
            super.bind(data)

            // Clears the previous item's pending runnables before new ones are scheduled, so only
            // runnables for this bind can run.
            cancelPendingCallbacks()
            clearTextSelection()

            // Text is replaced only when the content or finish state changed, so rebinding the same
            // content keeps the width computed earlier.
            if (binding.askText.text.toString() != data.content || fadingShown == data.isFinish) {
                fadingShown = !data.isFinish
                // Resets to WRAP_CONTENT before the text changes, so the new text is measured
                // freely and the later width update can shrink it again.
                setTextWidth(WRAP_CONTENT)
                if (!data.isFinish) {
                    binding.askText.text = createFadingText(data.content)
                } else {
                    binding.askText.text = data.content
                }
            }
            // Scheduled on every bind, even when the text was kept, because the earlier width
            // runnable was just cancelled.
            scheduleWidthUpdate(data)

            binding.angle.showIf(data.isShowAngle)
            binding.root.setMarginTop(data.marginTop)

            if (!data.isShowAngle) {
                binding.textContainer.setPaddingBottom(0)
            } else {
                binding.textContainer.setPaddingBottom(anglePadding)
            }

            // Unfinished items get the animation shown and moved to the text end once layout
            // completes. Finished items hide it at once.
            if (data.isFinish) {
                binding.loadingAnimation.hide()
            } else {
                scheduleArrowPosition(data)
            }

            updateRetryIcon(data)

            applyLotteryStyle(data.isLottery)
        }

        /**
         * The holder counts as still showing the item only if it is attached, has an adapter
         * position, and matches the current data on uuid, content and isFinish. A change to any of
         * these makes a queued runnable stale.
         */
        private fun isSameItem(data: ChatAskText): Boolean {
            val current = this.data ?: return false
            return itemView.isAttachedToWindow &&
                    bindingAdapterPosition != RecyclerView.NO_POSITION &&
                    current.uuid == data.uuid &&
                    current.content == data.content &&
                    current.isFinish == data.isFinish
        }

        /**
         * Clears the references after removal so a later call never removes runnables that were
         * already dropped.
         */
        fun cancelPendingCallbacks() {
            lineWidthTask?.let { binding.askText.removeCallbacks(it) }
            arrowPositionTask?.let { binding.askText.removeCallbacks(it) }
            lineWidthTask = null
            arrowPositionTask = null
        }

        fun onDetach() {
            cancelPendingCallbacks()
        }

        override fun getSelectableViews(): List<View> = emptyList()

        private fun cancelRotation() {
            rotationAnimator?.cancel()
            // Cancelling leaves the icon at whatever angle it reached, so the rotation is reset to
            // upright.
            binding.stateIcon.rotation = 0f
        }

    }

}
