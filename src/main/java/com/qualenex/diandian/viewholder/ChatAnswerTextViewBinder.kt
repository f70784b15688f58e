/*
 * Shows an answer text bubble whose width is narrowed to its widest laid-out line. A full bind
 * resets text selection, sets the text (mdContent if non-null, else content), and applies the
 * angle image and margins. A payload bind refreshes the select icon and padding, and sets the text
 * only when it changed. In both paths, a text change first resets the widths to wrap content. A
 * posted pass then measures line widths after layout and pins the text and bubble widths to the
 * widest line.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.setMarginBottom
import com.qualenex.common.view.setMarginTop
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerTextLayoutBinding
import com.qualenex.diandian.model.ChatAnswerText
import kotlin.math.ceil
import kotlin.math.max

class ChatAnswerTextViewBinder :
    ItemViewBinder<ChatAnswerText, ChatAnswerTextViewBinder.ChatAnswerTextViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerTextViewHolder {
        val binding = ChatAnswerTextLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerTextViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerTextViewHolder,
        item: ChatAnswerText
    ) {
        holder.bindData(item)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerTextViewHolder,
        item: ChatAnswerText,
        payloads: List<Any>
    ) {
        // Only the first payload is checked. Any other payload type, or no payload, goes to the
        // base overload, which in multitype falls back to the two-argument full bind.
        if (payloads.isNotEmpty()) {
            val data = payloads.first()
            if (data is ChatAnswerText) {
                holder.bindPayload(data)
            } else {
                super.onBindViewHolder(holder, item, payloads)
            }
        } else {
            super.onBindViewHolder(holder, item, payloads)
        }
    }

    class ChatAnswerTextViewHolder(val binding: ChatAnswerTextLayoutBinding) :
        ChatBaseViewHolder<ChatAnswerText>(binding.root) {
        init {
            selectIcon = binding.selectImage
            selectView = binding.textLayout
            anchorView = binding.answerText
            // TextView 增加 MovementMethod
            binding.answerText.movementMethod = LinkMovementMethod.getInstance()
            // A plain tap on the text calls enterSelectMode.
            binding.answerText.setOnClickListener {
                enterSelectMode()
            }
            binding.textSelectionLayout.isEnabled =
                true
            bindTextSelection(binding.textSelectionLayout, binding.answerText)
        }

        /**
         * Converted with system display metrics: 16dp on each side of the text inside the bubble.
         * At density 2 this is 32px, so a 300px text gives a 364px container.
         */
        private val horizontalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
        ).toInt()
        private val bottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 7.8f, Resources.getSystem().displayMetrics
        ).toInt()
        /**
         * Screen width minus 67dp. At 1080px and density 3 this is 1080 − 201 = 879px. Only text
         * that reached this width gets narrowed.
         */
        private val maxTextWidth =
            ScreenUtils.getScreenWidth() - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 67f, Resources.getSystem().displayMetrics
            ).toInt()

        fun bindData(data: ChatAnswerText) {
            super.bind(data)
            binding.textSelectionLayout.isEnabled =
                true
            clearTextSelection()
            val renderContent: CharSequence = data.mdContent ?: data.content
            // Comparing as strings ignores span-only differences. Only a real text change resets
            // to wrap content, so rebinding the same text keeps the width measured earlier.
            if (binding.answerText.text.toString() != renderContent.toString()) {
                setTextWidth(-2)
            }
            binding.answerText.setText(renderContent)
            binding.angleImage.showIf(data.isShowAngle)
            binding.contentRoot.setMarginTop(data.marginTop)
            if (!data.isShowAngle) {
                binding.textRoundLayout.setMarginBottom(0)
            } else {
                binding.textRoundLayout.setMarginBottom(bottomMargin)
            }
            scheduleWidthUpdate()
        }

        /**
         * Does not call super.bind. It assigns data and calls updateSelectView directly, then sets
         * the icon only while in selected mode.
         */
        fun bindPayload(data: ChatAnswerText) {
            this.data = data
            updateSelectView(data)
            if (data.isSelectedMode) {
                // Local guide items get the disabled icon whatever isSelected is, plus 2dp padding
                // on every side. Other items get 0 padding.
                if (data.isLocalGuide) {
                    selectIcon?.setImageResId(R.drawable.icon_chat_select_disable)
                } else if (data.isSelected) {
                    selectIcon?.setImageResId(R.drawable.icon_chat_selected)
                } else {
                    selectIcon?.setImageResId(R.drawable.icon_chat_unselected)
                }
            }
            val paddingPx = if (data.isLocalGuide) {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
                ).toInt()
            } else {
                0
            }
            selectIcon?.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            val renderContent: CharSequence = data.mdContent ?: data.content
            if (binding.answerText.text.toString() != renderContent.toString()) {
                setTextWidth(-2)
                binding.answerText.setText(renderContent)
                scheduleWidthUpdate()
            }
            binding.angleImage.showIf(data.isShowAngle)
            binding.contentRoot.setMarginTop(data.marginTop)
            if (!data.isShowAngle) {
                binding.textRoundLayout.setMarginBottom(0)
            } else {
                binding.textRoundLayout.setMarginBottom(bottomMargin)
            }
        }

        /**
         * A width of -2 means wrap content for both views. Any other value is a pixel width for
         * the text, and the bubble gets that width plus twice horizontalPadding.
         */
        private fun setTextWidth(width: Int) {
            val textLayoutParams = binding.answerText.layoutParams
            textLayoutParams.width = if (width == -2) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                width
            }
            binding.answerText.layoutParams = textLayoutParams
            val containerLayoutParams = binding.textRoundLayout.layoutParams
            containerLayoutParams.width = if (width == -2) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                width + horizontalPadding * 2
            }
            binding.textRoundLayout.layoutParams = containerLayoutParams
        }

        private fun scheduleWidthUpdate() {
            // Posted so that it runs after the new text has been measured and laid out. It is
            // skipped if the view is detached by then.
            binding.answerText.post {
                if (!binding.answerText.isAttachedToWindow) {
                    return@post
                }
                // Text narrower than maxTextWidth already hugs its content. Text at the limit has
                // wrapped, and its lines may leave trailing space, so the widest line can be
                // narrower than the view.
                if (binding.answerText.width < maxTextWidth) {
                    return@post
                }
                val layout = binding.answerText.layout ?: return@post
                var actualWidth = 0f
                // Takes the widest line. For lines of 870.2px and 640px, actualWidth is 870.2, and
                // ceil gives 871px for the text and 871 + 2×horizontalPadding for the bubble.
                for (i in 0 until layout.lineCount) {
                    actualWidth = max(
                        actualWidth.toDouble(),
                        layout.getLineWidth(i).toDouble()
                    ).toFloat()
                }
                setTextWidth(ceil(actualWidth.toDouble()).toInt())
            }
        }

        /**
         * No extra selectable views. Selection here goes through selectView and the tap on the
         * text.
         */
        override fun getSelectableViews(): List<View> {
            return emptyList()
        }
    }
}
