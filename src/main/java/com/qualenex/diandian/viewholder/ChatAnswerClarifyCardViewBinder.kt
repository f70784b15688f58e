/*
 * Renders a chat clarify card: a prompt, up to three option groups of up to four choice chips
 * each, and a submit button. The binder inflates the layout, and the holder's bindData rebuilds
 * the chips on each bind and keeps them in a map keyed "optionIndex_choiceIndex". Chip clicks flip
 * the selected flags on the model objects in place, then refresh the chip states and the submit
 * button style. Submitting hands the same content to the optional callback. Its completion either
 * collapses the button with a height animation or re-enables the controls, and is dropped if the
 * holder has since been bound to a different card object.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.drakeet.multitype.ItemViewBinder
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.LineHeightTextView
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerClarifyCardLayoutBinding
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ClarifyChoice
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.ClarifyOption
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog

/**
 * submitCallback is passed unchanged to every holder this binder creates; when it is null, a
 * submit tap only logs and restores the button.
 */
class ChatAnswerClarifyCardViewBinder (
    private val submitCallback: ((researchId: String, msgId: String, content: ClarifyContent, onComplete: (Boolean) -> Unit) -> Unit)? = null
    ) :

    ItemViewBinder<ChatAnswerClarifyCard, ChatAnswerClarifyCardViewBinder.ChatAnswerClarifyCardViewHolder>() {
    companion object {
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerClarifyCardViewHolder {
        // attachToRoot is false because the list attaches the holder's root view itself.
        val view = ChatAnswerClarifyCardLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerClarifyCardViewHolder(view, submitCallback)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerClarifyCardViewHolder,
        item: ChatAnswerClarifyCard
    ) {
        holder.bindData(item)
    }

    class ChatAnswerClarifyCardViewHolder(
        val binding: ChatAnswerClarifyCardLayoutBinding,
        private val submitCallback: ((researchId: String, msgId: String, content: ClarifyContent, onComplete: (Boolean) -> Unit) -> Unit)?
    ) :
        ChatBaseViewHolder<ChatAnswerClarifyCard>(binding.root) {

        private val gson = Gson()
        /**
         * Guards against a second submission while a callback is pending; it is cleared on
         * completion, when there is no callback, or when a different card object is bound.
         */
        private var submitting = false

        // 存储每个选项的选择状态视图，用于选中状态和可用状态的更新
        private val choiceViews = mutableMapOf<String, TextView>()

        fun bindData(data: ChatAnswerClarifyCard) {
            // A submission pending for a previously bound card no longer applies to this one.
            if (this.data !== data) submitting = false
            // Stores the item so that data in click handlers returns the card currently
            // bound.
            super.bind(data)
            val content = data.clarifyContent
            // Only status 0 makes the card interactive; any other status renders chips without
            // click listeners and hides the submit button.
            val enabled = content.status == 0

            // 绑定澄清内容
            binding.clarifyContentText.text = content.content

            // 清空之前的选项视图和引用
            binding.optionsContainer.removeAllViews()
            // Clearing the map keeps setChoicesEnabled and the selection refresh from touching
            // chips that belonged to the previously bound card.
            choiceViews.clear()

            // 渲染每组选项（最多3组）
            content.options.take(3).forEachIndexed { optionIndex, option ->
                val optionView = createOptionView(option, optionIndex, enabled)
                // The take(3) cap here matches isAllAnswered, so a group that is not rendered
                // never blocks submission.
                binding.optionsContainer.addView(optionView)
            }

            // 更新提交按钮状态
            updateSubmitButton(content)

            // 设置提交按钮点击事件
            binding.submitButton.setOnClickListener {
                // enabled is captured at bind time, so a status change on the model takes effect
                // only after the next bind.
                if (!enabled) return@setOnClickListener

                if (submitting) {
                    return@setOnClickListener
                }

                // Recomputed on each tap because chip clicks change the selected flags after
                // binding.
                val allAnswered = isAllAnswered(content)

                // 上报提交按钮点击事件
                UBATrackerUtils.clarifyCardSubmitClick(
                    data.msgId,
                    data.researchId,
                    sessionType,
                    if (allAnswered) "normal" else "disabled",
                    primaryId,
                    sessionId,
                    pageType
                )

                // The click is reported before this check, so taps on an incomplete card are still
                // tracked, with the state "disabled".
                if (!allAnswered) {
                    // 提示用户完成所有问题
                    CommonToast.showToast(
                        itemView.context.getString(com.qualenex.diandian.R.string.clarify_card_complete_all_questions)
                    )
                    return@setOnClickListener
                }

                // The button and all chips are disabled before the callback runs, so the
                // selections being submitted cannot change and a second tap cannot resubmit.
                submitting = true
                binding.submitButton.isEnabled = false
                setChoicesEnabled(false)

                XHSLog.r(
                    "dian-dr-ClarifyCardViewBinder",
                    "submitClarifyCard: researchId=${data.researchId}, content=${gson.toJson(content)}"
                )

                // 如果有回调函数，使用回调；否则恢复提交按钮状态
                if (submitCallback != null) {
                    // The callback gets the content object whose selected flags the chip clicks
                    // changed, so those flags are the submitted answers. onComplete may run after
                    // the holder is rebound, which is why the identity check below compares
                    // against the captured data.
                    submitCallback?.invoke(data.researchId, data.msgId, content) onComplete@{ success ->
                        // The holder was bound to another card meanwhile, so this result is not applied.
                        if (this.data !== data) return@onComplete
                        // 提交完成后更新状态
                        submitting = false
                        if (success) {
                            // 提交成功，隐藏按钮
                            animateSubmitButtonDisappear()
                        } else {
                            // 提交失败，恢复按钮和选项状态
                            binding.submitButton.isEnabled = true
                            setChoicesEnabled(true)
                        }
                    }
                } else {
                    // With no callback there is nothing to wait for, so the submit button becomes
                    // usable again at once.
                    submitting = false
                    binding.submitButton.isEnabled = true
                }
            }

            // 跟踪卡片曝光
            trackExposure(data)
        }

        /**
         * 检查是否所有选项组都已选择
         */
        private fun isAllAnswered(content: ClarifyContent): Boolean {
            // A group counts as answered when any of its first four choices is selected. For
            // example, groups [one selected, none selected] give false. An empty options list
            // gives true, but updateSubmitButton hides the button in that case.
            return content.options.take(3).all { option ->
                option.choice_list.take(4).any { it.selected }
            }
        }

        /**
         * 设置选项是否可点击
         */
        private fun setChoicesEnabled(enabled: Boolean) {
            choiceViews.values.forEach { it.isEnabled = enabled }
        }

        /**
         * 更新提交按钮的状态和背景
         */
        private fun updateSubmitButton(content: ClarifyContent) {
            // 只有status=0且有 options 时，才显示提交按钮
            val cardEnabled = content.status == 0 && content.options.isNotEmpty()
            // The button is left enabled in both visible states so a tap can still show the
            // completion toast; only the background and alpha show the difference.
            val allAnswered = isAllAnswered(content)

            if (!cardEnabled) {
                // 提交按钮不显示
                binding.submitButton.isEnabled = false
                // GONE rather than INVISIBLE, so a read-only card takes no space for the button.
                binding.submitButton.visibility = View.GONE
            } else {
                binding.submitButton.visibility = View.VISIBLE
                if (allAnswered) {
                    // 有可用选项且全部作答：显示可点击状态
                    binding.submitButton.isEnabled = true
                    binding.submitButton.setBackgroundResource(R.drawable.bg_clarify_submit_button)
                    binding.submitButton.alpha = 1.0f
                } else {
                    // 有可用选项但未全部作答：显示不可点击状态
                    binding.submitButton.isEnabled = true  // 设为 true，让点击事件能触发提示
                    binding.submitButton.setBackgroundResource(R.drawable.bg_clarify_submit_button_disabled)
                    binding.submitButton.alpha = 0.5f
                }
            }
        }

        /**
         * 创建单个选项视图（包含标题和选择项列表）
         * @param option 选项数据对象，包含选项标题和选择列表
         * @param optionIndex 选项索引,用于标识当前选项
         * @param enabled 是否可用（控制选项是否可点击）
         * @return 返回创建好的选项视图对象
         */
        private fun createOptionView(
            option: ClarifyOption,
            optionIndex: Int,
            enabled: Boolean
        ): View {
            // 从当前context中获取LayoutInflater,用于加载布局文件
            val inflater = LayoutInflater.from(itemView.context)

            // 加载选项的XML布局文件,binding.optionsContainer作为父容器
            // false表示不立即添加到父容器中
            val optionView = inflater.inflate(
                R.layout.item_clarify_option,
                binding.optionsContainer,
                false
            )

            // 查找并设置选项标题文本
            // 如果标题为空,则使用默认标题
            val titleView = optionView.findViewById<TextView>(R.id.tv_option_title)
            // Only an empty title falls back to the default string; a title of spaces is shown as
            // is.
            titleView.text = option.title.takeIf { it.isNotEmpty() } ?: itemView.context.getString(com.qualenex.diandian.R.string.clarify_card_default_title)

            // 查找FlexboxLayout容器,用于存放所有选择项
            val flexboxLayout = optionView.findViewById<FlexboxLayout>(R.id.flexbox_choices)

            // 清空容器中的所有子视图
            flexboxLayout.removeAllViews()

            // 遍历选项的前4个choice(使用take(4)限制最多4个)
            // forEachIndexed提供choiceIndex,用于标识选项位置
            option.choice_list.take(4).forEachIndexed { choiceIndex, choice ->
                // 为每个choice创建对应的TextView视图
                val choiceView = createChoiceView(choice, option, optionIndex, choiceIndex, enabled)

                // 将创建好的选择项视图添加到FlexboxLayout中
                // FlexboxLayout会自动处理流式布局
                flexboxLayout.addView(choiceView)

                // 将选择项视图存储到Map中,用于后续的样式更新
                // key格式为"optionIndex_choiceIndex",value为TextView对象
                // 这样可以方便地根据选项和选择项的索引找到对应的视图
                choiceViews["${optionIndex}_$choiceIndex"] = choiceView
            }

            // 返回创建好的完整选项视图
            return optionView
        }

        /**
         * 创建单个选择项 TextView
         */
        private fun createChoiceView(
            choice: ClarifyChoice,
            option: ClarifyOption,
            optionIndex: Int,
            choiceIndex: Int,
            enabled: Boolean
        ): TextView {
            // Inflated with a null parent, so the layout params are built by hand below. The cast
            // requires the layout's root view to be a LineHeightTextView.
            val choiceView = LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_clarify_choice, null, false) as LineHeightTextView

            choiceView.text = choice.name
            choiceView.isSelected = choice.selected

            // 设置 LayoutParams
            val params = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Converts dp to pixels with the system display metrics, and toInt truncates. For
                // example, at density 2.75, 6dp becomes 16.5 and is truncated to 16px.
                marginEnd = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
            choiceView.layoutParams = params

            // Disabled chips get no click listener, so onChoiceClicked only runs for cards with
            // status 0.
            if (enabled) {
                choiceView.setOnClickListener {
                    onChoiceClicked(choice, option, optionIndex, choiceIndex)
                }
            } else {
                // 禁用状态：设置为不可点击
                choiceView.isEnabled = false
            }

            return choiceView
        }

        /**
         * 处理选项点击事件
         */
        private fun onChoiceClicked(
            choice: ClarifyChoice,
            option: ClarifyOption,
            optionIndex: Int,
            choiceIndex: Int
        ) {
            // 1. 更新当前选项的选择状态
            if (option.multiple_choice) {
                // 多选：切换选中状态
                choice.selected = !choice.selected
            } else {
                // 单选：如果已经选中则忽略，否则清除同组其他选项，选中当前选项
                if (choice.selected) {
                    // A single-choice group can never return to zero selections, so once answered
                    // it stays counted as answered by isAllAnswered.
                    return // 已经选中，不做任何操作
                }
                // 清除同组所有选项的选中状态
                option.choice_list.take(4).forEach { it.selected = false }
                // 选中当前选项
                choice.selected = true
            }

            // 2. 更新UI
            option.choice_list.take(4).forEachIndexed { index, choiceItem ->
                choiceViews["${optionIndex}_$index"]?.isSelected = choiceItem.selected
            }

            // data is nullable here, so the message id is logged as an empty string if nothing is
            // bound.
            XHSLog.infoAppLog(
                "dian-dr-ClarifyCardViewBinder",
                "选项点击: msgId=${data?.msgId ?: ""}, optionTitle=${option.title}, choiceName=${choice.name}, isSelected=${choice.selected}, isMultipleChoice=${option.multiple_choice}"
            )

            // 3. 更新提交按钮状态
            data?.clarifyContent?.let { content ->
                updateSubmitButton(content)
            }
        }

        /**
         * 跟踪卡片曝光
         */
        private fun trackExposure(data: ChatAnswerClarifyCard) {
            val researchId = data.researchId
            // Cards without a research id are never reported and never added to the shared set.
            if (researchId.isEmpty()) return

            // ChatCache.dotsIds is shared by all holders, so rebinding or scrolling the same card
            // back into view does not report it again while its id stays in the set.
            if (!ChatCache.dotsIds.contains(researchId)) {
                ChatCache.dotsIds.add(researchId)
                UBATrackerUtils.clarifyCardExpose(data.msgId, researchId, sessionType, primaryId, sessionId, pageType)
                XHSLog.infoAppLog(
                    "dian-dr-ClarifyCardViewBinder",
                    "Track clarify card exposure: researchId=$researchId"
                )
            }
        }

        /**
         * An empty list means no view of this card takes part in the holder's selection mode.
         */
        override fun getSelectableViews(): List<View> {
            // 澄清卡片不需要支持选中模式，返回空列表
            return emptyList()
        }

        /**
         * 提交按钮消失动画
         */
        private fun animateSubmitButtonDisappear() {
            val button = binding.submitButton

            val roundLayout = binding.roundLayout

            // 首先获取按钮当前的实际高度（包括其占用的空间）
            val buttonLayoutParams = button.layoutParams as ViewGroup.MarginLayoutParams
            // The space to remove includes the vertical margins. For example, a 120px button with
            // margins of 16 and 24 gives 160. With a 600px roundLayout, the target height is 440.
            val buttonTotalHeight = button.height +
                    buttonLayoutParams.topMargin +
                    buttonLayoutParams.bottomMargin

            // 获取 roundLayout 的当前实际高度
            val initialRoundLayoutHeight = roundLayout.height

            // 直接计算按钮消失后 roundLayout 应该有的高度
            val targetRoundLayoutHeight = initialRoundLayoutHeight - buttonTotalHeight

            XHSLog.infoAppLog(
                "dian-dr-ClarifyCardViewBinder",
                "animateSubmitButtonDisappear: initialHeight=$initialRoundLayoutHeight, buttonTotalHeight=$buttonTotalHeight, targetHeight=$targetRoundLayoutHeight"
            )

            // If the button has not been laid out (height 0) or the result would not be positive,
            // the button is simply hidden without animating.
            if (buttonTotalHeight > 0 && targetRoundLayoutHeight > 0) {
                // The button is removed first and the container's height is then reduced from its
                // old value, so clipping hides any content that would overflow during the shrink.
                button.visibility = View.GONE

                // 设置裁剪，确保内容在动画中不会溢出
                roundLayout.clipChildren = true
                roundLayout.clipToPadding = true

                // 创建高度动画
                val heightAnimator = ValueAnimator.ofInt(
                    initialRoundLayoutHeight,
                    targetRoundLayoutHeight
                )

                heightAnimator.apply {
                    // 200 ms with deceleration, so the collapse slows as it nears the target
                    // height.
                    duration = 200
                    interpolator = DecelerateInterpolator()

                    // Each frame writes an explicit height and reassigns the layout params to
                    // trigger a new layout pass.
                    addUpdateListener { animator ->
                        val animatedHeight = animator.animatedValue as Int
                        val layoutParams = roundLayout.layoutParams
                        layoutParams.height = animatedHeight
                        roundLayout.layoutParams = layoutParams
                    }

                    addListener(object : AnimatorListenerAdapter() {
                        // Restoring WRAP_CONTENT at the end lets the card resize normally when its
                        // content later changes, instead of keeping the fixed target height.
                        override fun onAnimationEnd(animation: Animator) {
                            // WRAP_CONTENT 恢复为自适应高度
                            val finalLayoutParams = roundLayout.layoutParams
                            finalLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            roundLayout.layoutParams = finalLayoutParams

                            XHSLog.infoAppLog(
                                "dian-dr-ClarifyCardViewBinder",
                                "animateSubmitButtonDisappear: animation ended"
                            )
                        }
                    })

                    // start() is called after both listeners are attached, so the first frame and
                    // the end callback are both handled.
                    start()
                }
            } else {
                button.visibility = View.GONE
            }
        }
    }

}
