/*
 * Renders a clarification card in a chat list: optional leading text, one block of choice chips
 * per form, optional trailing guide text and a footer with supplement and submit buttons. The
 * binder only inflates the layout and forwards each item to its ViewHolder, which rebuilds every
 * form and chip on each bind and caches chip and count views by form and choice index. Chip taps
 * flip the selected flags on the model's choice objects, then resync the chip states and the
 * submit button's look. Submitting needs an operable card, no pending submission and a selection
 * in every form, and its result callback disables the card on success.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.drakeet.multitype.ItemViewBinder
import com.google.android.flexbox.FlexboxLayout
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.LineHeightTextView
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.bean.ClarifyForm
import com.qualenex.diandian.bean.ClarifyFormChoice
import com.qualenex.diandian.databinding.ChatAnswerClarifyCardV2LayoutBinding
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog

/**
 * V2 版本澄清卡片 ViewBinder
 *
 * 支持结构化对象响应：
 * - frontText：前面文本提示
 * - forms：表单数组，每个表单包含标题、是否多选、选项列表
 * - hasAddButton：是否显示补充按钮
 * - hasSubmitButton：是否显示提交按钮
 * - guideText：后面文本提示
 *
 * @param submitCallback 提交回调
 * @param supplementCallback 补充回调
 */
open class ChatAnswerClarifyCardV2ViewBinder(
    private val submitCallback: ((msgId: String, cardContent: ClarifyCardContent, resultCallback: (Boolean) -> Unit) -> Unit)? = null,
    private val supplementCallback: ((msgId: String) -> Unit)? = null
) : ItemViewBinder<ChatAnswerClarifyCardV2, ChatAnswerClarifyCardV2ViewBinder.ViewHolder>() {

    companion object {
        private const val TAG = "dian-ClarifyCardV2VB"
    }

    /**
     * Each holder receives the binder's two callbacks, so every card in the list reports to the
     * same handlers.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToParent is false because the list attaches the row itself; the parent is passed
        // only so the root's layout params are resolved.
        val binding = ChatAnswerClarifyCardV2LayoutBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, submitCallback, supplementCallback)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatAnswerClarifyCardV2) {
        holder.bind(item)
    }

    /**
     * 自定义 ViewHolder，封装渲染和交互逻辑
     */
    open class ViewHolder(
        internal val binding: ChatAnswerClarifyCardV2LayoutBinding,
        private val submitCallback: ((msgId: String, cardContent: ClarifyCardContent, resultCallback: (Boolean) -> Unit) -> Unit)?,
        private val supplementCallback: ((msgId: String) -> Unit)?
    ) : ChatBaseViewHolder<ChatAnswerClarifyCardV2>(binding.root) {

        /** 选项 View 缓存，key = [formIndex_choiceIndex] */
        private val choiceViews = mutableMapOf<String, TextView>()
        /** 选中数量 View 缓存（每个表单有独立的 selected_count TextView） */
        private val selectedCountViews = mutableMapOf<Int, TextView>()

        /** 是否正在提交中（防止重复点击） */
        private var isSubmitting = false

        /**
         * Runs once per holder, so these base-class fields keep pointing at this binding's views
         * across rebinds.
         */
        init {
            // 调用父类方法设置选择状态 UI 和选择区域
            selectIcon = binding.givSelect
            selectView = binding.clContent
        }

        /**
         * 绑定数据
         */
        override fun bind(item: ChatAnswerClarifyCardV2) {
            super.bind(item)
            // A reused holder may still carry this flag from another item's pending or finished
            // submission; clearing it lets this item's submit button work.
            isSubmitting = false

            // 关闭容器裁剪，防止按钮区域被裁
            binding.roundLayout.layoutParams = binding.roundLayout.layoutParams.apply {
                // Forces wrap-content height so the card grows with the number of forms and chips.
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            binding.roundLayout.clipChildren = false
            binding.roundLayout.clipToPadding = false

            // 重置动态设置的边距（避免复用状态残留）
            (binding.btnSupplement.layoutParams as? LinearLayout.LayoutParams)?.apply {
                // Restores the 10dp end margin that updateButtons sets to 0 when only the
                // supplement button shows. The value uses system display metrics, so 10dp at
                // density 3.0 gives 30px.
                val urp = Resources.getSystem().displayMetrics
                marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, urp).toInt()
            }
            (binding.tvGuideText.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // Both bottom margins are reset here and set again by updateBottomMargin once the
                // footer state is known.
                bottomMargin = 0
            }
            (binding.llFormsContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = 0
            }

            val cardContent = item.cardContent

            // 1. 渲染前面文本提示
            if (item.frontText.isNotEmpty()) {
                binding.tvFrontText.visibility = View.VISIBLE
                binding.tvFrontText.text = item.frontText
            } else {
                binding.tvFrontText.visibility = View.GONE
            }

            // 2. 渲染表单列表
            binding.llFormsContainer.removeAllViews()
            // Both caches are cleared before the forms are rebuilt, so taps and count updates
            // never reach chips from an item bound earlier.
            choiceViews.clear()
            selectedCountViews.clear()

            // Read once and passed to every chip: chips of a non-operable card are disabled and
            // get no click listener.
            val isEnabled = cardContent.isOperable()
            item.forms.forEachIndexed { formIndex, form ->
                val formView = createFormView(form, formIndex, isEnabled)
                binding.llFormsContainer.addView(formView)
            }

            // 3. 渲染后面文本提示
            if (item.guideText.isNotEmpty()) {
                binding.tvGuideText.visibility = View.VISIBLE
                binding.tvGuideText.text = item.guideText
            } else {
                binding.tvGuideText.visibility = View.GONE
            }

            // 4. 处理按钮区域
            updateButtons(item, cardContent)

            // 5. UBA 曝光埋点（每条消息只上报一次）
            if (!ChatCache.dotsIds.contains(item.msgId)) {
                // The msgId is added before reporting, so rebinding the same message, for example
                // after scrolling back, reports no second exposure while the id stays in
                // ChatCache.dotsIds.
                ChatCache.dotsIds.add(item.msgId)
                UBATrackerUtils.clarifyCardExpose(
                    msgId = item.msgId,
                    researchId = null,
                    sessionType = sessionType,
                    skillId = primaryId,
                    chatId = sessionId,
                    skillSessionId = pageType
                )
                XHSLog.debugAppLog(TAG, "Track V2 clarify card exposure: msgId=${item.msgId}")
            }
        }

        /**
         * 创建单个表单视图
         */
        private fun createFormView(form: ClarifyForm, formIndex: Int, isEnabled: Boolean): View {
            val inflater = LayoutInflater.from(itemView.context)
            // Inflated against the forms container without attaching, so the root gets that
            // container's layout params; bind adds it afterwards.
            val formView = inflater.inflate(R.layout.item_clarify_form_v2, binding.llFormsContainer, false)

            // 设置标题（空时显示默认标题）
            formView.findViewById<TextView>(R.id.tv_form_title).text =
                form.title.ifEmpty { itemView.context.getString(R.string.clarify_card_default_title) }

            // 缓存选中数量 View 并初始化显示
            val selectedCountTv = formView.findViewById<TextView>(R.id.tv_selected_count)
            // Must be cached before updateSelectedCount runs, because that method returns early
            // when no view is stored for the index.
            selectedCountViews[formIndex] = selectedCountTv
            updateSelectedCount(form, formIndex)

            // 填充选项（FlexboxLayout 自动换行）
            val flexboxLayout = formView.findViewById<FlexboxLayout>(R.id.flexbox_choices)
            flexboxLayout.removeAllViews()

            form.choiceList.forEachIndexed { choiceIndex, choice ->
                val choiceChip = createChoiceView(choice, form, formIndex, choiceIndex, isEnabled)
                flexboxLayout.addView(choiceChip)
                // Keys join both indexes, so choice 2 of form 1 is stored as "1_2";
                // onChoiceSelected builds the same keys to find the chips.
                choiceViews["${formIndex}_${choiceIndex}"] = choiceChip
            }

            return formView
        }

        /**
         * 创建单个选项芯片视图
         * margin 在代码中设置
         */
        private fun createChoiceView(
            choice: ClarifyFormChoice,
            form: ClarifyForm,
            formIndex: Int,
            choiceIndex: Int,
            isEnabled: Boolean
        ): TextView {
            val inflater = LayoutInflater.from(itemView.context)
            // Inflated with no parent, so the layout's own root params are dropped and the Flexbox
            // params below are set by hand.
            val choiceView = inflater.inflate(R.layout.item_clarify_choice_v2, null, false) as LineHeightTextView

            choiceView.text = choice.name
            choiceView.isSelected = choice.selected

            // 设置布局参数
            val urp = Resources.getSystem().displayMetrics
            // Sizes use system display metrics and are truncated. At density 2.75 a chip is 110px
            // high, with a 16px end margin (16.5 truncated) and a 22px bottom margin.
            val params = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, urp).toInt()
            ).apply {
                marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, urp).toInt()
                bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, urp).toInt()
            }
            choiceView.layoutParams = params

            if (isEnabled) {
                choiceView.setOnClickListener {
                    // The listener captures these choice and form objects, so a tap changes their
                    // selected flags, and the chip states are then derived from those flags.
                    onChoiceSelected(choice, form, formIndex, choiceIndex)
                }
            } else {
                // No listener is set, so taps on this chip change nothing.
                choiceView.isEnabled = false
            }

            return choiceView
        }

        /**
         * 选项选中回调
         */
        private fun onChoiceSelected(
            choice: ClarifyFormChoice,
            form: ClarifyForm,
            formIndex: Int,
            choiceIndex: Int
        ) {
            if (form.multipleChoice) {
                // 多选：切换当前选项
                choice.selected = !choice.selected
            } else {
                // 单选：取消其他，选中当前
                if (choice.selected) {
                    // 再次点击取消选中
                    choice.selected = false
                } else {
                    // With A selected, tapping B clears A and every other choice, then selects B,
                    // so after the tap only B is selected. Tapping B again leaves none selected.
                    form.choiceList.forEach { it.selected = false }
                    choice.selected = true
                }
            }

            // 更新 UI（每个选项独立的 View）
            form.choiceList.forEachIndexed { idx, c ->
                choiceViews["${formIndex}_${idx}"]?.isSelected = c.selected
            }
            // Runs after the flags change, so the count reflects this tap.
            updateSelectedCount(form, formIndex)

            // 更新提交按钮状态（全通关机制）
            val data = data
            // When data is null, the flags and chips still update, but the submit button keeps its
            // previous look.
            if (data != null) {
                updateSubmitButton(data)
            }

            XHSLog.debugAppLog(TAG,
                "choiceClick: formTitle=${form.title}, choice=${choice.name}, selected=${choice.selected}, multi=${form.multipleChoice}"
            )
        }

        /**
         * 更新表单选中数量文字（该 View 始终隐藏）
         */
        private fun updateSelectedCount(form: ClarifyForm, formIndex: Int) {
            val selectedCountTv = selectedCountViews[formIndex] ?: return
            if (form.multipleChoice) {
                // 多选：根据当前选中数量决定文字内容
                val count = form.choiceList.count { it.selected }
                // At zero the previous text is kept. The view is hidden either way below, so only
                // its text is maintained.
                if (count > 0) {
                    val selectedStr = itemView.context.getString(
                        R.string.clarify_card_v2_selected_count, count
                    )
                    selectedCountTv.text = selectedStr
                }
            }
            selectedCountTv.visibility = View.GONE
        }

        /**
         * 处理提交按钮点击
         */
        private fun handleSubmitClick(item: ChatAnswerClarifyCardV2) {
            // The guards run in order. No callback, a card that is not operable or a pending
            // submission each make the tap do nothing, before any tracking.
            if (submitCallback == null) return

            val cardContent = item.cardContent
            if (!cardContent.isOperable()) return

            if (isSubmitting) return

            // 检查所有问题是否都回答了
            val allAnswered = allFormsAnswered(item)

            // UBA 埋点
            UBATrackerUtils.clarifyCardSubmitClick(
                msgId = item.msgId,
                researchId = null,
                sessionType = sessionType,
                clarifyButtonStatus = if (allAnswered) "normal" else "disabled",
                skillId = primaryId,
                chatId = sessionId,
                skillSessionId = pageType
            )

            // Tracking runs before this check, so incomplete taps are reported with the "disabled"
            // status and then only show the toast.
            if (!allAnswered) {
                CommonToast.showToast(itemView.context.getString(R.string.clarify_card_complete_all_questions))
                return
            }

            // Set before invoking, so repeated taps return at the guard above until the result
            // arrives.
            isSubmitting = true
            submitCallback.invoke(item.msgId, item.buildSubmitContent()) { success ->
                if (success) {
                    // 提交成功，隐藏按钮区域，同时置灰按钮和选项
                    if (data === item) {
                        // Views are touched only when the holder still shows this item, so a
                        // holder already rebound to another message is not hidden or disabled.
                        hideSubmitFooter()
                        binding.btnSubmit.isEnabled = false
                        binding.btnSupplement.isEnabled = false
                        setChoicesEnabled(false)
                    }
                    // Written whether or not the holder was rebound, so the model keeps the new
                    // status for any later bind.
                    cardContent.status = 1 // 更新本地状态
                } else if (data === item) {
                    // On failure the flag is cleared only for the same item; a rebound holder has
                    // already been reset to false by bind.
                    isSubmitting = false
                }
            }
        }

        /**
         * 置灰/启用所有选项
         */
        private fun setChoicesEnabled(enabled: Boolean) {
            // Covers only the chips created in the latest bind, since bind clears and refills the
            // map.
            choiceViews.values.forEach { it.isEnabled = enabled }
        }

        /**
         * 检查所有表单是否都已选择选项
         */
        private fun allFormsAnswered(item: ChatAnswerClarifyCardV2): Boolean {
            // A form with an empty choice list never counts as answered. A card with no forms
            // always counts as answered, because all is true on an empty list.
            return item.forms.all { form -> form.choiceList.any { it.selected } }
        }

        /**
         * 更新提交按钮状态（全通关机制）
         * 只有所有表单都选择了选项后，才启用提交按钮（否则半透明样式）
         */
        private fun updateSubmitButton(item: ChatAnswerClarifyCardV2) {
            // Without a submit button, the button's look is left untouched.
            if (!item.hasSubmitButton) return

            val isAllAnswered = allFormsAnswered(item)

            if (isAllAnswered) {
                binding.btnSubmit.setBackgroundResource(R.drawable.bg_clarify_submit_button)
                binding.btnSubmit.alpha = 1.0f
            } else {
                binding.btnSubmit.setBackgroundResource(R.drawable.bg_clarify_submit_button_disabled_v2)
                binding.btnSubmit.alpha = 0.5f
            }
            // isEnabled 始终为 true，点击时由 handleSubmitClick 内部校验
        }

        /**
         * 更新末尾视图的 bottomMargin（按钮区域可见时归零，按钮隐藏后补足末尾留白）
         */
        private fun updateBottomMargin(hasButtons: Boolean) {
            // With buttons shown, the footer provides the spacing. Without them, the last visible
            // view gets 22dp, about 66px at density 3.0.
            val margin = if (hasButtons) {
                0
            } else {
                val urp = Resources.getSystem().displayMetrics
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, urp).toInt()
            }
            // Depends on the guide text's visibility, so it is valid only after bind has set it;
            // bind's step order, guide text before buttons, satisfies this.
            val target = if (binding.tvGuideText.visibility == View.VISIBLE)
                binding.tvGuideText
            else
                binding.llFormsContainer  // guide_text 无内容时用 forms 兜底
            (target.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = margin
                // Reassigning the params makes the view request a new layout, which is needed when
                // this runs after bind, as it does from hideSubmitFooter.
                target.layoutParams = this
            }
        }

        /**
         * 处理补充按钮点击
         */
        private fun handleSupplementClick(item: ChatAnswerClarifyCardV2, cardContent: ClarifyCardContent) {
            // Unlike submit, there is no pending-submission guard, so every tap tracks and invokes
            // the callback.
            if (!cardContent.isOperable()) return

            // UBA 埋点
            UBATrackerUtils.clarifyCardAddBtnClick(
                chatId = sessionId,
                skillId = primaryId,
                sessionType = sessionType,
                skillSessionId = pageType
            )

            XHSLog.infoAppLog(TAG, "onSupplementClick: msgId=${item.msgId}")

            // With no callback, the tap is still tracked and logged.
            supplementCallback?.invoke(item.msgId)
        }

        /**
         * 隐藏按钮区域（提交成功后）
         */
        private fun hideSubmitFooter() {
            // Hides the whole footer, not only the submit button, then gives the last content view
            // the bottom spacing the footer had provided.
            binding.llButtons.visibility = View.GONE
            updateBottomMargin(false)
        }

        /**
         * 更新按钮区域
         */
        private fun updateButtons(item: ChatAnswerClarifyCardV2, cardContent: ClarifyCardContent) {
            val isOperable = cardContent.isOperable()

            // A submitted card gets no footer at all, whatever its button flags say.
            val isSubmitted = cardContent.isSubmitted()
            if (isSubmitted) {
                // 已提交，隐藏整个按钮区域
                binding.llButtons.visibility = View.GONE
                updateBottomMargin(false)
                return
            }

            // 根据是否可操作设置按钮交互
            if (isOperable) {
                // Enabled state follows operability, while visibility follows the item's button
                // flags below, so a non-operable card still shows its buttons, disabled.
                binding.btnSubmit.isEnabled = true
                binding.btnSupplement.isEnabled = true
            } else {
                binding.btnSubmit.isEnabled = false
                binding.btnSupplement.isEnabled = false
            }

            // 显示按钮区域
            binding.llButtons.visibility = View.VISIBLE
            updateBottomMargin(true)
            if (item.hasAddButton) {
                binding.btnSupplement.visibility = View.VISIBLE
                // Listeners are replaced on every bind, so they capture the current item and
                // cardContent.
                binding.btnSupplement.setOnClickListener {
                    handleSupplementClick(item, cardContent)
                }
            } else {
                binding.btnSupplement.visibility = View.GONE
            }

            if (item.hasSubmitButton) {
                // Called before the button is shown, so it appears with the right look for the
                // current selections.
                updateSubmitButton(item)
                binding.btnSubmit.visibility = View.VISIBLE
                binding.btnSubmit.setOnClickListener {
                    handleSubmitClick(item)
                }
            } else {
                binding.btnSubmit.visibility = View.GONE
            }

            if (item.hasAddButton && !item.hasSubmitButton) {
                // 仅有补充按钮时去掉右侧间距
                val params = binding.btnSupplement.layoutParams as LinearLayout.LayoutParams
                // Undone on the next bind, which restores 10dp before this code runs.
                params.marginEnd = 0
            }
        }

        override fun getSelectableViews(): List<View> {
            // Only the whole row is returned, not the chips or buttons.
            return listOf(itemView)
        }
    }
}
