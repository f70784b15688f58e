/*
 * Moves the chat input card out of the v1 bottom layout into a separate V2 operate container, and
 * keeps the two layouts in step while the base class keeps the input logic. onAttachSetup sets
 * everything up in order: base setup, moving the card, pointing sibling bottom constraints at the
 * V2 root, hiding the v1 root, applying keyboard-row constraints and V2 appearance, and finally
 * registering a pre-draw listener. That listener copies the v1 root's translationY, alpha and
 * background onto the V2 container before each draw. Most V2 buttons forward their clicks to the
 * matching v1 views with performClick. The current InputMode, worked out from voice mode and the
 * edit text's focus, decides the background, padding, height, icons and suggestion anchor.
 */
package com.qualenex.diandian.ui.element

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qualenex.common.view.hide
import com.qualenex.common.view.hideIf
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.databinding.ActivityMain2Binding
import com.qualenex.diandian.databinding.MainChatOperateLayoutV2Binding
import com.qualenex.diandian.model.InputMode
import com.qualenex.diandian.ui.events.InputUiEvent
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * V2 独立输入层：接管底部 `main_chat_operate_layout_v2`。
 *
 * 与 [BottomInputElement] 的主要差异：
 * - clOperateLayoutV2 的容器外观（背景、top padding、高度）由 [syncV2ContainerAppearance] 单独管理；
 * - 左侧按钮为 [MainChatOperateLayoutV2Binding.voiceLeftIcon]，由 [updateV2VoiceLeftIcon] 独立控制；
 * - 非键盘输入时，提示词建议锚定 [MainChatOperateLayoutV2Binding.imageView]；
 * - DR Mode 选中状态不影响 clOperateLayoutV2 的背景。
 */
class BottomInputElementV2(
    binding: ActivityMain2Binding,
    v2RootView: View,
    lifecycleOwner: LifecycleOwner,
    eventHandler: (InputUiEvent) -> Unit,
    refreshLayoutProvider: () -> SwipeRefreshLayout?,
    rvChatProvider: () -> RecyclerView,
    allowImages: Boolean,
    allowImages2: Boolean
) : BottomInputElement(
    binding,
    lifecycleOwner,
    eventHandler,
    refreshLayoutProvider,
    rvChatProvider,
    allowImages,
    allowImages2,
    false
) {
    fun applyKeyboardConstraints() {
        // Each method opens with this PatchProxy check. When the check reports the call as handled
        // (true, or isSupported for methods that return a value), the method returns at once and
        // skips the body below.
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95436)) return
        val keyboardLayout = viewBinding<ActivityMain2Binding>().bottomLayout.layoutKeyboard
        val keyboardRoot = keyboardLayout.llKeyboardActions
        val constraintSet = ConstraintSet()
        // Cloning copies the constraints now in the layout, so applyTo changes only the
        // connections edited below.
        constraintSet.clone(keyboardRoot)
        constraintSet.setVisibility(R.id.iv_keyboard_add, View.GONE)
        // Clearing END first leaves the voice icon constrained on one side only. It then sits at
        // the parent's start instead of being centred between the old end anchor and the new
        // start.
        constraintSet.clear(R.id.iv_keyboard_voice, ConstraintSet.END)
        constraintSet.connect(
            R.id.iv_keyboard_voice,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        constraintSet.clear(R.id.iv_keyboard_image, ConstraintSet.END)
        // The image icon is chained 14dp after the voice icon, using system display metrics; at
        // density 3.0 the gap is 42px.
        constraintSet.connect(
            R.id.iv_keyboard_image,
            ConstraintSet.START,
            R.id.iv_keyboard_voice,
            ConstraintSet.END,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt()
        )
        constraintSet.clear(R.id.keyboard_experience_pack_tag, ConstraintSet.START)
        // The pack tag follows the image icon with the same 14dp gap, so from the start edge the
        // row reads voice, image, tag.
        constraintSet.connect(
            R.id.keyboard_experience_pack_tag,
            ConstraintSet.START,
            R.id.iv_keyboard_image,
            ConstraintSet.END,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt()
        )
        constraintSet.applyTo(keyboardRoot)
    }

    /**
     * The V2 root view. Its id is the anchor that sibling constraints and the suggestions
     * container attach to, and its parent must be a ConstraintLayout for
     * redirectBottomConstraintsToV2 to change anything.
     */
    private val rootView = v2RootView
    /**
     * Binding over the V2 root; the container, the text holder and every V2 icon are reached
     * through it.
     */
    private val operateBinding = MainChatOperateLayoutV2Binding.bind(v2RootView)

    fun resolveInputMode(): InputMode {
        val patchReflectResult = PatchProxy.proxy0Para(this, BottomInputElementV2::class.java, 95453)
        if (patchReflectResult.isSupported) {
            return patchReflectResult.result as InputMode
        }
        // Voice mode takes precedence over focus. Otherwise the focus of the v1 edit text
        // separates TEXT_WITH_KEYBOARD from TEXT_WITHOUT_KEYBOARD, and most appearance and
        // suggestion logic below branches on this result.
        if (isVoiceMode()) return InputMode.VOICE
        val etMain = viewBinding<ActivityMain2Binding>().bottomLayout.layoutKeyboard.editText
        return if (etMain.isFocused) InputMode.TEXT_WITH_KEYBOARD else InputMode.TEXT_WITHOUT_KEYBOARD
    }

    /**
     * 把输入卡片移入 V2 容器、重定向底部约束、隐藏 v1 根布局，并同步 V2 的外观与图标。
     */
    override fun onAttachSetup() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95432)) {
            return
        }
        // Base setup runs first, so the v1 views are set up before this class moves the card and
        // hides the v1 root.
        super.onAttachSetup()
        moveInputCardIntoV2Holder()
        redirectBottomConstraintsToV2()
        // The v1 root is only hidden. The pre-draw listener keeps reading its translationY, alpha
        // and background.
        viewBinding<ActivityMain2Binding>().bottomLayout.root.hide()
        operateBinding.clOperateLayoutV2.show()
        applyKeyboardConstraints()
        syncV2ContainerAppearance()
        updateV2VoiceLeftIcon()
        updateDeepResearchIcon()
        syncCollapsedPackIcon()
        // Registered last, and it stays until stopKeyboardDetector removes it. It copies the v1
        // root's background whenever the two differ, so the background set by
        // syncV2ContainerAppearance can be replaced on the next frame.
        operateBinding.clOperateLayoutV2.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    /**
     * 把 shadowTextLayout 从 v1 的父容器移入 V2 的 textLayoutHolder，
     * start/end/bottom 边距均为固定 dp 值。
     */
    fun moveInputCardIntoV2Holder() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95434)) {
            return
        }
        val card = viewBinding<ActivityMain2Binding>().bottomLayout.layoutKeyboard.shadowTextLayout
        // A card without a parent is logged and left in place.
        val curParent = card.parent as? ViewGroup ?: run {
            XHSLog.z("BottomInputElementV2", "moveInputCardIntoV2Holder: card has no parent, skip")
            return
        }
        // The card must be detached first, because ViewGroup.addView throws IllegalStateException
        // for a child that already has a parent.
        curParent.removeView(card)

        // The card fills the holder's width and wraps its content in height. With system density
        // 2.0 the margins come to 100px at the start, 180px at the end and 40px at the bottom.
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
            marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, Resources.getSystem().displayMetrics).toInt()
            bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt()
        }
        operateBinding.textLayoutHolder.addView(card, lp)
    }

    /**
     * 移除把 v1 根布局状态同步到 clOperateLayoutV2 的 OnPreDrawListener。
     */
    override fun stopKeyboardDetector() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95433)) {
            return
        }
        // The listener is removed before super runs, which mirrors onAttachSetup adding it after
        // super.
        operateBinding.clOperateLayoutV2.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.stopKeyboardDetector()
    }

    // region 事件 Hook
    override fun onVisibilityChanged(keyboardVisible: Boolean, isVoiceMode: Boolean) {
        if (PatchProxy.proxyVoid2Para(keyboardVisible, isVoiceMode, this, BottomInputElementV2::class.java, 95445)) {
            return
        }
        val suggestionsContainer =
            rootView.rootView?.findViewById<View>(R.id.cl_suggestions_container)
        suggestionsContainer?.let {
            val lp = it.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            if (lp != null) {
                // The suggestions sit above voice_layout only when the keyboard is visible in
                // voice mode; in every other case they sit on top of the V2 root. Reassigning
                // layoutParams below requests a new layout.
                lp.bottomToTop = if (keyboardVisible && isVoiceMode) R.id.voice_layout else rootView.id
                it.layoutParams = lp
            }
        }
        // When the keyboard hides, the container height is left unchanged here.
        if (!keyboardVisible) return
        val itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics).toInt()
        val voiceGuideHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, Resources.getSystem().displayMetrics).toInt()
        val topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        val bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt()
        // Both branches are capped at 84dp. Voice: 96+48+10+20 = 174dp, cut to 84dp. Text:
        // 48+10+20 = 78dp, which is under the cap and stays 78dp, or 234px at density 3.0.
        val targetHeight = if (isVoiceMode) {
            val voiceContentHeight = voiceGuideHeight + itemHeight + topMargin + bottomMargin
            voiceContentHeight.coerceAtMost(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84f, Resources.getSystem().displayMetrics).toInt()
            )
        } else {
            (itemHeight + topMargin + bottomMargin).coerceAtMost(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84f, Resources.getSystem().displayMetrics).toInt()
            )
        }
        // Posting applies the height on a later pass of the main thread's queue, outside this
        // visibility callback.
        operateBinding.clOperateLayoutV2.post { setOperateLayoutHeight(targetHeight) }
    }

    override fun resetTranslation() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95443)) {
            return
        }
        super.resetTranslation()
        // After the base reset, the V2 container's own translationY is zeroed only in
        // TEXT_WITHOUT_KEYBOARD. The pre-draw listener still copies the v1 root's translationY on
        // the next frame.
        val inputMode = resolveInputMode()
        if (inputMode != InputMode.TEXT_WITHOUT_KEYBOARD) return
        operateBinding.clOperateLayoutV2.translationY = 0f
    }

    override fun setSkillButtonsVisible(visible: Boolean) {
        if (PatchProxy.proxyVoid1Para(visible, this, BottomInputElementV2::class.java, 95439)) {
            return
        }
        // Showing restores all three V2 buttons. Hiding always hides the deep research button, but
        // hides the voice and image buttons only when the skill-pack input flow upgrade experiment
        // is enabled.
        if (visible) {
            operateBinding.voiceLeftIcon.show()
            operateBinding.deepResearchView.show()
            operateBinding.imageView.show()
        } else {
            if (ABTestConfig.isSkillPackInputFlowUpgradeEnabled()) {
                operateBinding.voiceLeftIcon.hide()
                operateBinding.imageView.hide()
            }
            operateBinding.deepResearchView.hide()
        }
    }

    override fun initListeners() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95437)) {
            return
        }
        // super is not called, so this path binds only the four V2 click listeners.
        bindClickListeners()
    }
    // endregion

    // region 锚点 / 建议 / UI 同步
    override fun canShowSuggestions(): Boolean {
        val patchReflectResult = PatchProxy.proxy0Para(this, BottomInputElementV2::class.java, 95442)
        if (patchReflectResult.isSupported) {
            return patchReflectResult.result as Boolean
        }
        // Suggestions are allowed only while typing with the keyboard up.
        return resolveInputMode() == InputMode.TEXT_WITH_KEYBOARD
    }

    override fun shouldShowSkillSug(): Boolean {
        val patchReflectResult = PatchProxy.proxy0Para(this, BottomInputElementV2::class.java, 95440)
        if (patchReflectResult.isSupported) {
            return patchReflectResult.result as Boolean
        }
        // Skill suggestions are off unless the patch check supplies a result.
        return false
    }

    override fun resolveAnchorView(): View {
        val patchReflectResult = PatchProxy.proxy0Para(this, BottomInputElementV2::class.java, 95441)
        if (patchReflectResult.isSupported) {
            return patchReflectResult.result as View
        }
        // With the keyboard up the base anchor is used. In voice mode or keyboard-less text mode,
        // suggestions anchor to the V2 image button.
        return if (resolveInputMode() == InputMode.TEXT_WITH_KEYBOARD) {
            super.resolveAnchorView()
        } else {
            operateBinding.imageView
        }
    }

    override fun updateDeepResearchUi(open: Boolean) {
        if (PatchProxy.proxyVoid1Para(open, this, BottomInputElementV2::class.java, 95446)) {
            return
        }
        // The open argument is not read; the icon and the tag both take their state from
        // isKeyboardShown().
        updateDeepResearchIcon()
        bindKeyboardExperiencePackTag()
    }

    override fun onInputModeChanged(mode: InputMode) {
        if (PatchProxy.proxyVoid1Para(mode, this, BottomInputElementV2::class.java, 95444)) {
            return
        }
        // The base handles the mode change first. The received mode is then passed on directly, so
        // appearance and the left icon use it instead of re-resolving it from focus.
        super.onInputModeChanged(mode)
        syncV2ContainerAppearance(mode)
        updateV2VoiceLeftIcon(mode)
        syncCollapsedPackIcon()
    }

    override fun bindKeyboardExperiencePackTag() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95447)) {
            return
        }
        // The base binds the tag first. If an experience pack exists, that binding is kept and
        // nothing below runs; otherwise the tag is rebound as a deep research tag.
        super.bindKeyboardExperiencePackTag()
        if (getExperiencePack() != null) {
            return
        }

        val bottomKeyboard = viewBinding<ActivityMain2Binding>().bottomLayout.layoutKeyboard
        val packTag = bottomKeyboard.keyboardExperiencePackTag
        // The tag's selected state comes from isKeyboardShown() and picks both the icon and the
        // border drawable.
        val isDrModeSelected = isKeyboardShown()
        packTag.ivIcon.setImageResource(
            if (isDrModeSelected) R.drawable.deep_research_icon_select else R.drawable.deep_research_icon
        )
        packTag.ivIcon.visibility = View.VISIBLE
        packTag.tvName.text = viewBinding<ActivityMain2Binding>().root.context.getString(R.string.deep_research_mode_name)
        packTag.root.setBackgroundResource(
            if (isDrModeSelected) R.drawable.deep_research_border_selected else R.drawable.deep_research_border
        )
        packTag.root.visibility = View.VISIBLE

        // When selected, the text end padding is 0, the close icon is shown and wired, and the tag
        // body is not clickable, so only the close icon responds. When unselected, the close icon
        // is hidden and a tap on the tag body enters the mode.
        if (isDrModeSelected) {
            packTag.tvName.setPadding(
                packTag.tvName.paddingLeft,
                packTag.tvName.paddingTop,
                0,
                packTag.tvName.paddingBottom
            )
            packTag.ivClose.visibility = View.VISIBLE
            packTag.ivClose.setOnClickListener { onSelectedPackTagClick(it) }
            packTag.root.setOnClickListener(null)
            packTag.root.isClickable = false
        } else {
            packTag.ivClose.visibility = View.GONE
            packTag.ivClose.setOnClickListener(null)
            // Uses the app context's density rather than the system metrics used elsewhere; at
            // density 2.75 this gives 11px after truncation.
            val visibleEndPadding = (4 * viewBinding<ActivityMain2Binding>().root.context.resources.displayMetrics.density).toInt()
            packTag.tvName.setPadding(
                packTag.tvName.paddingLeft,
                packTag.tvName.paddingTop,
                visibleEndPadding,
                packTag.tvName.paddingBottom
            )
            packTag.root.setOnClickListener { onUnselectedPackTagClick(it) }
        }
    }
    // endregion

    // region 内部工具

    /**
     * 把 refreshLayout、cl_suggestions_container、prompt_sug_group_view、input_skill_bar_view
     * 的底部约束改为连到 V2 根布局的顶部。
     */
    fun redirectBottomConstraintsToV2() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95435)) {
            return
        }
        // Constraints can only be edited through the parent's ConstraintSet, so with any other
        // parent type this method only logs.
        val parentView = rootView.parent as? ConstraintLayout ?: run {
            XHSLog.z("BottomInputElementV2", "redirectBottomConstraintsToV2: parent is not ConstraintLayout, skip")
            return
        }
        val v2Id = rootView.id
        val cs = ConstraintSet()
        // The clone captures all existing constraints of the parent's children, so applyTo changes
        // only the four connections listed below.
        cs.clone(parentView)

        val redirectElementIds = intArrayOf(
            R.id.refreshLayout,
            R.id.cl_suggestions_container,
            R.id.prompt_sug_group_view,
            R.id.input_skill_bar_view,
        )
        // Used as the source side of every connection below, paired with the TOP of the V2 root.
        val bottomSideValue = 4

        for (id in redirectElementIds) {
            // Every listed view gets the same connection, so all of them end at the top edge of
            // the V2 container.
            cs.connect(id, bottomSideValue, v2Id, ConstraintSet.TOP)
        }
        cs.applyTo(parentView)
    }

    fun bindClickListeners() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95438)) {
            return
        }
        // Three handlers forward to hidden v1 views; the deep research handler has its own logic.
        operateBinding.voiceLeftIcon.setOnClickListener { onLeftIconClick(it) }
        operateBinding.imageView.setOnClickListener { onSecondaryIconClick(it) }
        operateBinding.deepResearchView.setOnClickListener { onDeepResearchIconClick(it) }
        operateBinding.ivCollapsedPackIconV2.setOnClickListener { onPackIconClick(it) }
    }

    private fun onLeftIconClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, BottomInputElementV2::class.java, 95455)) {
            return
        }
        // Forwards to the hidden v1 voice button, so the v1 click handler runs.
        viewBinding<ActivityMain2Binding>().bottomLayout.ivVoiceLeftIcon.performClick()
    }

    private fun onSecondaryIconClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, BottomInputElementV2::class.java, 95456)) {
            return
        }
        // Forwards to the hidden v1 image button.
        viewBinding<ActivityMain2Binding>().bottomLayout.ivImage.performClick()
    }

    private fun onDeepResearchIconClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, BottomInputElementV2::class.java, 95457)) {
            return
        }
        // When isKeyboardShown() is true, the tap calls exitVoiceMode(); otherwise it tries to
        // enter deep research mode.
        if (isKeyboardShown()) {
            exitVoiceMode()
        } else {
            // Returns before any state changes when an image blocks the mode.
            if (checkImageBlocksDrMode()) return
            enterDeepResearchMode()
            // The keyboard is raised only outside voice mode. DeepResearchClick is dispatched in
            // both cases once the mode has been entered.
            if (!isVoiceMode()) {
                showKeyboard()
            }
            dispatchEvent(InputUiEvent.DeepResearchClick)
        }
    }

    private fun onPackIconClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, BottomInputElementV2::class.java, 95458)) {
            return
        }
        // Forwards to the hidden v1 collapsed pack icon.
        viewBinding<ActivityMain2Binding>().bottomLayout.ivCollapsedPackIcon.performClick()
    }

    private fun onSelectedPackTagClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, BottomInputElementV2::class.java, 95460)) {
            return
        }
        // Rebinding right after the exit refreshes the tag's icon, border, padding and listeners.
        exitVoiceMode()
        bindKeyboardExperiencePackTag()
    }

    private fun onUnselectedPackTagClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, BottomInputElementV2::class.java, 95461)) {
            return
        }
        // Same guard as the deep research button. The event is sent only after the mode is entered
        // and the tag is rebound.
        if (checkImageBlocksDrMode()) return
        enterDeepResearchMode()
        bindKeyboardExperiencePackTag()
        dispatchEvent(InputUiEvent.DeepResearchClick)
    }

    /** 从 v1 的 iv_collapsed_pack_icon 同步显隐和图标 */
    fun syncCollapsedPackIcon() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95452)) {
            return
        }
        val v1Icon = viewBinding<ActivityMain2Binding>().bottomLayout.ivCollapsedPackIcon
        val v2Icon = operateBinding.ivCollapsedPackIconV2
        // Copies the state only at call time. Later changes to the v1 icon reach V2 only when this
        // runs again, from onAttachSetup or onInputModeChanged. Both views are given the same
        // Drawable instance.
        v2Icon.visibility = v1Icon.visibility
        v2Icon.setImageDrawable(v1Icon.drawable)
    }

    /**
     * 同步 V2 容器外观：引导语显隐、背景、top padding 和高度。
     */
    fun syncV2ContainerAppearance(inputMode: InputMode = resolveInputMode()) {
        if (PatchProxy.proxyVoid1Para(inputMode, this, BottomInputElementV2::class.java, 95448)) {
            return
        }
        // 键盘文字输入时隐藏引导语，其余模式显示
        operateBinding.aiTipsView.hideIf(inputMode == InputMode.TEXT_WITH_KEYBOARD)

        // 背景：键盘文字输入时无背景，其余模式使用 shape_bottom_input_gradient 渐变背景
        val background = if (inputMode == InputMode.TEXT_WITH_KEYBOARD) {
            null
        } else {
            val bg = AppCompatResources.getDrawable(
                viewBinding<ActivityMain2Binding>().root.context,
                R.drawable.shape_bottom_input_gradient,
            )
            bg
        }
        // A null background leaves the container with no drawable while typing with the keyboard.
        operateBinding.clOperateLayoutV2.background = background

        // padding：只改 top，保留 left/right/bottom
        var topPadding = 0
        if (inputMode != InputMode.TEXT_WITH_KEYBOARD) {
            // 10dp becomes 30px at system density 3.0; in TEXT_WITH_KEYBOARD the top padding is 0.
            topPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        }
        operateBinding.clOperateLayoutV2.setPadding(
            operateBinding.clOperateLayoutV2.paddingLeft,
            topPadding,
            operateBinding.clOperateLayoutV2.paddingRight,
            operateBinding.clOperateLayoutV2.paddingBottom,
        )

        // 高度：语音模式使用计算出的固定高度，其余模式 wrap_content
        if (inputMode == InputMode.VOICE) {
            val itemHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics
            ).toInt()
            val topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
            ).toInt()
            val bottomMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
            ).toInt()
            // 48+10+20 = 78dp, below the 84dp cap, so voice mode gets 78dp (234px at density 3.0).
            // This is the same value onVisibilityChanged uses for text input.
            val contentHeight = itemHeight + topMargin + bottomMargin
            val contentLayout = operateBinding.clOperateLayoutV2
            val lp = contentLayout.layoutParams
            lp.height = contentHeight.coerceAtMost(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 84f, Resources.getSystem().displayMetrics
                ).toInt()
            )
            contentLayout.layoutParams = lp
            operateBinding.clOperateLayoutV2.requestLayout()
        } else {
            val contentLayout = operateBinding.clOperateLayoutV2
            val lp = contentLayout.layoutParams
            // WRAP_CONTENT undoes any fixed height left by voice mode or setOperateLayoutHeight.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            contentLayout.layoutParams = lp
        }
    }

    /** V2 左侧按钮独立控制 */
    fun updateV2VoiceLeftIcon(inputMode: InputMode = resolveInputMode()) {
        if (PatchProxy.proxyVoid1Para(inputMode, this, BottomInputElementV2::class.java, 95450)) {
            return
        }
        if (inputMode == InputMode.VOICE) {
            operateBinding.voiceLeftIcon.setImageResource(R.drawable.icon_keyboard)
        } else {
            operateBinding.voiceLeftIcon.setImageResource(R.drawable.icon_voice)
        }
    }

    /** V2 DR 图标独立切换 */
    fun updateDeepResearchIcon() {
        if (PatchProxy.proxyVoid0Para(this, BottomInputElementV2::class.java, 95451)) {
            return
        }
        // Uses the same isKeyboardShown() condition as the pack tag, so this button and the tag
        // switch to the selected drawable together.
        operateBinding.deepResearchView.setImageResource(
            if (isKeyboardShown()) R.drawable.deep_research_icon_select else R.drawable.deep_research_icon,
        )
    }

    private fun setOperateLayoutHeight(height: Int) {
        if (PatchProxy.proxyVoid2Para(
                this,
                height,
                null,
                BottomInputElementV2::class.java,
                95459
            )
        ) {
            return
        }
        val contentLayout = operateBinding.clOperateLayoutV2
        val lp = contentLayout.layoutParams
        // A fixed pixel height that stays until syncV2ContainerAppearance assigns another.
        lp.height = height
        contentLayout.layoutParams = lp
        operateBinding.clOperateLayoutV2.requestLayout()
    }

    /**
     * 每次绘制前把 v1 根布局的 translationY、alpha、背景同步到 clOperateLayoutV2。
     */
    private fun syncOperateLayoutWithRoot(binding: ActivityMain2Binding): Boolean {
        val patchReflectResult = PatchProxy.proxy2Para(binding, this, null, BottomInputElementV2::class.java, 95454)
        if (patchReflectResult.isSupported) {
            return patchReflectResult.result as Boolean
        }
        val rootView = binding.bottomLayout.root
        val contentLayout = operateBinding.clOperateLayoutV2
        // Each property is written only when it differs, so frames where the v1 root is unchanged
        // leave the V2 container untouched.
        if (contentLayout.translationY != rootView.translationY) {
            contentLayout.translationY = rootView.translationY
        }
        if (contentLayout.alpha != rootView.alpha) {
            contentLayout.alpha = rootView.alpha
        }
        if (contentLayout.background != rootView.background) {
            contentLayout.background = rootView.background
        }
        // Returning true lets the current draw pass go ahead.
        return true
    }

    /**
     * Kept as a single instance, so stopKeyboardDetector removes the very listener that
     * onAttachSetup added. The lambda uses the constructor's binding parameter.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener { syncOperateLayoutWithRoot(binding) }
    // endregion

    companion object
}
