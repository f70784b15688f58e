/*
 * Renders input bar state into the default view tree and turns taps, long presses and voice-bar
 * touches into input bar commands. bind() sets up the static layout, listeners, colors and the
 * skin subscription once; render() then recomputes visibility, icons, enabled state, the panel
 * animation, the attachment preview and impressions from each new state. The text expansion
 * controller, the pre-draw listener and the skin listener all feed back into render or applyColors
 * using the latest snapshot from mountContext.inputBar. User actions launch work on the host
 * coroutine scope and log any rejected CommandResult. The disposed flag is shared state: dispose()
 * sets it through release(), which tears down listeners, jobs and observers, and from then on
 * render, applyColors, submitDraft and the pre-draw listener return early.
 */
package com.lorvodex.dots.component.input.ui

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsSkinChangeListener
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.outfit.element.OutfitSurfaceShadowDrawable
import com.lorvodex.dots.component.widget.blur.BlurLayout
import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.InputCommand
import com.lorvodex.dots.input.api.InputSurface
import com.lorvodex.dots.input.api.StandardAttachmentType
import com.lorvodex.dots.input.api.StandardPanelKey
import com.lorvodex.dots.input.api.SubmissionState
import com.lorvodex.dots.input.api.SubmitOutcome
import com.lorvodex.dots.input.feature.VoiceGestureBinding
import com.lorvodex.dots.input.feature.VoiceGestureTarget
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 把输入栏状态渲染到默认 XML 布局，并把用户事件转成输入栏命令。
 *
 * 输入：[InputBarRenderer.render] 接收最新的 [InputBarViewState]。
 * 输出：更新输入框、模式图标、发送按钮、语音模式、附件预览与面板可见性。
 * 副作用：注册 RecyclerView adapter、语音手势监听、皮肤变更监听和用户事件回调。
 */
internal open class DefaultInputBarController(
    val mountContext: InputBarMountContext,
    private val views: DefaultInputBarViews,
    val features: DefaultInputBarFeatureRefs,
    private val inlineMode: Boolean,
) : InputBarRenderer {

    /** 主题能力入口，负责颜色和 drawable 选择。 */
    private val appAbility = resolveAbilityModule(views.mainRoot.context)
    /**
     * Captured once at construction. prepareLayout, render and collectImpressionTargets use this
     * fixed value, whereas applyColors reads surfaceStyle again on every call.
     */
    private val floatingStyle = mountContext.appearance.surfaceStyle == InputBarSurfaceStyle.FLOATING
    /**
     * Field initializers run in declaration order, and createSummaryText reads appAbility, so this
     * field has to stay below appAbility.
     */
    private val summaryText = createSummaryText()
    /**
     * The list is inflated against attachmentPreview only for its layout params and is not
     * attached yet; prepareLayout adds it to the preview container.
     */
    private val attachmentList = createAttachmentList()
    /**
     * The note preview's close takes the notes off the draft. The preview is closed through the cleanup
     * registry.
     */
    private val notePreview = features.note?.createPreview(views.attachmentPreview) {
        // The list is filtered inside the coroutine, so it is read from the draft as it stands
        // when the coroutine runs. Image and other attachments are kept, and every note-type
        // attachment is dropped.
        mountContext.host.coroutineScope.launch {
            // ReplaceAttachments writes the filtered list back as one command instead of removing
            // the notes one by one.
            mountContext.inputBar.applyCommand(InputCommand.ReplaceAttachments(
                mountContext.inputBar.state.value.draft.attachments.filter { it.type != StandardAttachmentType.noteType }))
        }
    }?.also { preview -> mountContext.cleanup.registerCleanup { preview.close() } }
    /**
     * The first callback removes an attachment by id. The second hands the id to
     * features.image?.executeCommand and logs the result. The third goes through
     * requestAttachment, so it is subject to the same note and count checks as the album entry.
     */
    private val imageAttachmentAdapter = DefaultImageAttachmentAdapter(
        { attachmentId ->
            mountContext.host.coroutineScope.launch { mountContext.inputBar.applyCommand(InputCommand.RemoveAttachment(attachmentId)) }
        },
        { attachmentId ->
            logCommandResult("重试图片准备", features.image?.executeCommand(attachmentId))
        },
        { requestAttachment { features.image?.undo() } },
    )
    /**
     * The view is created only for the FLOATING style with a configured background. In every other
     * case this is null, and the later calls that use it do nothing.
     */
    private val surfaceBackgroundView: View? = run {
        val config = mountContext.appearance.inputSurfaceBackground
        if (mountContext.appearance.surfaceStyle != InputBarSurfaceStyle.FLOATING || config == null) {
            null
        } else {
            // The view is inserted at the input layout's current child index, which places it
            // before that layout in drawing order, so it is drawn beneath it.
            createInputSurfaceBackground(config).also { backgroundView ->
                val root = views.mainRoot as ConstraintLayout
                // Precondition: mainRoot must be a ConstraintLayout and must contain
                // dots_input_bar_mInputLayout, otherwise the cast or the constraint setup fails.
                val inputLayout = root.findViewById<View>(R.id.dots_input_bar_mInputLayout)
                // The view is kept non-clickable, non-focusable and hidden from accessibility, so
                // touches and focus reach the input layout above it.
                backgroundView.isClickable = false
                backgroundView.isFocusable = false
                backgroundView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                // It starts GONE. updateSurfaceBackgroundVisibility shows it later, depending on
                // light mode and expansion.
                backgroundView.visibility = View.GONE
                root.addView(
                    backgroundView,
                    root.indexOfChild(inputLayout),
                    ConstraintLayout.LayoutParams(0, 0).apply {
                        // A 0x0 size together with these four constraints makes the view track the
                        // input layout's bounds exactly.
                        startToStart = inputLayout.id
                        endToEnd = inputLayout.id
                        topToTop = inputLayout.id
                        bottomToBottom = inputLayout.id
                    },
                )
            }
        }
    }
    /** 曝光目标去重集合：目标持续可见期间只上报一次曝光。 */
    private val impressedTargets = mutableSetOf<InputBarTrackingTarget>()
    /**
     * May be null. In that case updateImpressions and trackInputBarEvent return without doing
     * anything.
     */
    private val tracker = mountContext.tracker
    /** Tracker 声明曝光策略时的可见面积阈值。 */
    private val impressionRatio = (tracker as? InputBarImpressionPolicy)?.visibleRatio
    /** 可见性计算复用同一 Rect，避免预绘制判定中重复创建对象。 */
    private val visibleRect = Rect()
    /** 每次预绘制时重新求值目标可见性。 */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (!disposed) {
            updateImpressions(InputBarViewState.fromSnapshot(mountContext.inputBar.state.value))
        }
        true
    }

    /** View 可能移动 Window，attach 时重新挂载 observer，detach 时解除，避免 ViewTreeObserver 泄漏。 */
    private val impressionAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) { attachPreDrawListener() }
        override fun onViewDetachedFromWindow(view: View) { removePreDrawListener() }
    }
    /**
     * The callback re-renders from the current snapshot, so any expansion change the controller
     * initiates goes through the same render path as a state change.
     */
    private val textExpansionController = InputBarTextExpansionController(
        mountContext,
        views.mainRoot as ViewGroup,
        views.editor,
    ) { render(InputBarViewState.fromSnapshot(mountContext.inputBar.state.value)) }
    /**
     * This is a single shared instance so that removeCallbacks can drop an already posted refresh.
     * Several skin changes in one frame therefore trigger applyColors only once.
     */
    private val refreshRunnable = Runnable { applyColors() }
    /** 皮肤变化时合并到下一帧重新上色。 */
    private val skinChangeListener = DotsSkinChangeListener { _ ->
        views.mainRoot.removeCallbacks(refreshRunnable)
        views.mainRoot.post(refreshRunnable)
    }
    /**
     * The check is repeated when the runnable runs, because the panel may have been reopened or
     * the controller disposed between the post and its execution.
     */
    private val hidePanelRunnable = Runnable {
        if (disposed || panelVisible) return@Runnable
        hidePanelAttachment()
    }

    /**
     * Set only by release() and never reset. A disposed controller cannot be bound again.
     */
    private var disposed = false

    /**
     * Holds the target state the panel was last asked to take, not the current view visibility. It
     * is updated before any animation starts, so pending hide callbacks can tell that they are
     * stale.
     */
    private var panelVisible = false

    /**
     * Written by updatePanelAnimation and read by updateSafetyTipVisibility, including the call
     * from hidePanelAttachment after a delayed hide.
     */
    private var safetyTipEnabled = false

    /**
     * Exists only in the floating placeholder state (see updatePlaceholderVoiceBinding). It is
     * closed when that state ends and in release.
     */
    private var voiceGestureBinding: VoiceGestureBinding? = null

    /**
     * The features.voice.execute() job started by the latest ACTION_DOWN. Up and cancel handling
     * join it before stopping or cancelling voice input.
     */
    private var voiceTouchJob: Job? = null

    /**
     * Together with isActive, this job keeps submitDraft to a single submission in flight at a
     * time.
     */
    private var submitJob: Job? = null

    /** 长按触发任务；按钮弹起或取消时清理，避免旧长按误触发。 */
    private var longPressRunnable: Runnable? = null

    /** 曝光监听只附着在仍存活的 ViewTreeObserver 上。 */
    private var preDrawObserver: ViewTreeObserver? = null

    /**
     * Closed before each re-registration in bind and in release, so at most one skin subscription
     * is held.
     */
    private var moduleSubscription: AutoCloseable? = null

    /** 绑定默认输入栏的一次性结构、监听和颜色；状态渲染留给 [render]。 */
    fun bind() {
        // prepareLayout runs first because it puts the attachment list, the summary text and the
        // note preview into the preview container. The later steps and render rely on that
        // structure.
        prepareLayout()
        bindSurfaceActions()
        bindAttachmentActions()
        bindSendActions()
        applyColors()
        /** 关闭上一轮皮肤订阅，避免重复 bind 时累积监听。 */
        moduleSubscription?.close()
        moduleSubscription = DotsModuleCenter.appAbilityModule.registerSkinChangeListener(
            views.mainRoot.context,
            skinChangeListener,
        )
        /** 只有声明曝光阈值时才跟随 attach 状态监听预绘制。 */
        if (impressionRatio != null) {
            // Removing the listener before adding it keeps repeated bind calls from registering it
            // twice.
            views.mainRoot.removeOnAttachStateChangeListener(impressionAttachListener)
            views.mainRoot.addOnAttachStateChangeListener(impressionAttachListener)
            // onViewAttachedToWindow will not fire for a view that is already attached, so the
            // listener is attached directly in that case.
            if (views.mainRoot.isAttachedToWindow) attachPreDrawListener()
        }
    }

    /** 把语音手势目标映射为长按埋点。 */
    fun onVoiceGestureTarget(target: VoiceGestureTarget) {
        // Covers both VoiceGestureTarget values: text input is reported as the input field, and
        // the voice bar as the voice bar.
        trackLongPress(
            when (target) {
                VoiceGestureTarget.TEXT_INPUT -> InputBarTrackingTarget.INPUT_FIELD
                VoiceGestureTarget.VOICE_BAR -> InputBarTrackingTarget.VOICE_BAR
            },
        )
    }

    /** 绑定附件面板入口。 */
    private fun bindAttachmentActions() {
        // When there is no attachment panel the method returns here. The inline camera button and
        // the summary text then get no click listeners from it either.
        val panelViews = views.attachmentPanel ?: return
        views.inlineCameraButton.setOnClickListener {
            trackClick(InputBarTrackingTarget.CAMERA_ICON)
            // Both camera buttons call features.image?.redo() through requestAttachment, which
            // skips the call when a note is selected or the limit is reached.
            requestAttachment { features.image?.redo() }
        }
        panelViews.cameraEntry.setOnClickListener {
            trackClick(InputBarTrackingTarget.CAMERA_ENTRY)
            requestAttachment { features.image?.redo() }
        }
        panelViews.albumEntry.setOnClickListener {
            trackClick(InputBarTrackingTarget.ALBUM_ENTRY)
            requestAttachment { features.image?.undo() }
        }
        panelViews.noteEntry.setOnClickListener {
            trackClick(InputBarTrackingTarget.NOTE_ENTRY)
            // The note entry skips requestAttachment. It is kept from being used while an image is
            // selected only through the disabled state that updateAttachmentButtons sets.
            runAttachmentSelection { features.note?.openNotePicker() }
        }
        summaryText.setOnClickListener {
            // Opens the attachments panel. The result of bindSurface is not logged here.
            mountContext.host.coroutineScope.launch { mountContext.inputBar.bindSurface(InputSurface.Panel(StandardPanelKey.ATTACHMENTS)) }
        }
    }

    /** 绑定发送动作。 */
    private fun bindSendActions() {
        // Only this path passes immediate = true, so only a send-button tap reports a SEND_BUTTON
        // click. The IME send action submits without tracking.
        views.sendButton.setOnClickListener { submitDraft(immediate = true) }
        // Returns true only for IME_ACTION_SEND, which consumes it. Any other editor action
        // returns false and falls back to default handling.
        views.editor.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitDraft()
                true
            } else {
                false
            }
        }
    }

    /** 绑定主要输入区域事件。 */
    private fun bindSurfaceActions() {
        // Both the real editor and the single-line hint request the Keyboard surface. Which of the
        // two is visible depends on render.
        views.editor.setOnClickListener { onInputFieldClicked() }
        views.legacySingleLineText.setOnClickListener { onInputHintClicked() }
        // onInputFieldLongClicked returns false, so the long press is only tracked and still
        // reaches the editor's default long-press handling.
        views.editor.setOnLongClickListener { onInputFieldLongClicked() }
        /** 没有语音手势能力时由这里上报长按。 */
        if (features.voiceGesture == null) views.legacySingleLineText.setOnLongClickListener { onInputHintLongClicked() }
        views.voiceToggle.bindThrottledClick {
            // Mode switches are ignored while a submission is in progress, meaning any submission
            // state other than Idle.
            if (mountContext.inputBar.state.value.submission !is SubmissionState.Idle) return@bindThrottledClick
            /** 记录切换前模式，按切换方向选择语音图标或键盘图标的点击身份。 */
            val voiceWasSelected = mountContext.inputBar.state.value.surface is InputSurface.Voice
            trackClick(
                if (voiceWasSelected) InputBarTrackingTarget.KEYBOARD_ICON else InputBarTrackingTarget.VOICE_ICON,
            )
            /** 语音图标只通过 surface 命令切换模式，不直接启动语音识别。 */
            val surface = if (voiceWasSelected) InputSurface.Keyboard else InputSurface.Voice
            // bindSurface returns a CommandResult. Only outcomes other than Applied or Cancelled
            // end up in the warning log.
            logCommandResult("切换输入模式", mountContext.inputBar.bindSurface(surface))
        }
        // The plus button is wired only when an image or note capability exists. Otherwise it
        // keeps no click handler from this controller.
        if (features.hasImageOrNoteCapability()) views.plusButton.bindThrottledClick {
            if (mountContext.inputBar.state.value.submission !is SubmissionState.Idle) return@bindThrottledClick
            val panelKey = StandardPanelKey.ATTACHMENTS
            // Compares the current surface with a freshly built Panel(ATTACHMENTS) using ==, which
            // is the same check render uses to pick the close icon.
            val isPanelOpen = mountContext.inputBar.state.value.surface == InputSurface.Panel(panelKey)
            /** 面板已展开时本次点击会收起面板。 */
            trackClick(InputBarTrackingTarget.PLUS_BUTTON, if (isPanelOpen) InputBarPanelStatus.COLLAPSED else InputBarPanelStatus.EXPANDED)
            // Focus is cleared and the keyboard hidden before the surface changes, both when
            // opening and when closing the panel.
            views.editor.clearFocus()
            mountContext.host.keyboardController.hide()
            logCommandResult(
                "切换附件面板",
                mountContext.inputBar.bindSurface(
                    if (isPanelOpen) InputSurface.Idle else InputSurface.Panel(panelKey),
                ),
            )
        }
        // Raw touch handling on the voice bar is installed only when there is no voice gesture
        // feature. handleVoiceTouch drives start, stop and cancel itself.
        if (features.voiceGesture == null) views.voiceBar.setOnTouchListener { _, event ->
            handleVoiceTouch(event = event)
        }
    }

    /** 节流点击；订阅随清理注册表一起释放。 */
    private fun View.bindThrottledClick(onClick: () -> Unit) {
        // The subscription's dispose is handed to the cleanup registry. The disposed check drops
        // clicks that arrive after release but before cleanup runs.
        mountContext.cleanup.registerCleanup(this.throttleClicks().subscribe { if (!disposed) onClick() }::dispose)
    }

    /**
     * Example: Keyboard surface, empty draft, voice capability, not expanded. Voice mode is off,
     * the voice toggle is shown because the text is empty, the send button is hidden, the editor
     * is visible and the hint is GONE. On the Voice surface, the editor and hint are both GONE and
     * the voice bar and spacer show instead.
     */
    override fun render(state: InputBarViewState) {
        if (disposed) return
        // The new state is bound before isExpanded is read, so every decision below uses the
        // expansion that matches this state.
        textExpansionController.bindState(state)
        val isExpanded = textExpansionController.isExpanded()
        // Runs after bindState because the background is hidden while expanded.
        updateSurfaceBackgroundVisibility()
        val voiceModeSelected = state.snapshot.surface is InputSurface.Voice
        // The toggle stays visible in voice mode so the user can switch back, even when the draft
        // has text. In keyboard mode it shows only while the text is empty.
        val showVoiceToggle = !isExpanded && features.hasVoiceCapability() &&
            (voiceModeSelected || state.snapshot.draft.text.isEmpty())
        /** 展开态或草稿有内容时才显示发送按钮。 */
        val showSendButton = isExpanded || state.snapshot.draft.text.isNotBlank() || state.snapshot.draft.attachments.isNotEmpty()
        /** 草稿为空的默认单行态保留 hint；展开态、键盘态或已有文本时显示真实输入框。 */
        val showEditor = !voiceModeSelected && (
            floatingStyle || isExpanded ||
                state.snapshot.surface is InputSurface.Keyboard ||
                state.snapshot.draft.text.isNotEmpty()
            )
        // The same capability-and-surface check that collectImpressionTargets uses, so the panel
        // and its impression targets agree.
        val attachmentPanelVisible = features.hasImageOrNoteCapability() &&
            state.snapshot.surface == InputSurface.Panel(StandardPanelKey.ATTACHMENTS)
        views.editor.visibility = if (showEditor) View.VISIBLE else View.GONE
        // When voice mode is off, exactly one of the editor and the hint is visible. In voice mode
        // both are GONE.
        views.legacySingleLineText.visibility = if (!voiceModeSelected && !showEditor) View.VISIBLE else View.GONE
        if (floatingStyle) {
            /** 浮层样式默认也保持占位态，只有真实编辑态才允许输入框取得焦点。 */
            val editable = isExpanded || state.snapshot.surface is InputSurface.Keyboard || state.snapshot.draft.text.isNotEmpty()
            // Focusability and cursor follow editable, so the floating placeholder can be tapped
            // (which opens the keyboard through the click listener) without taking input focus
            // itself.
            views.editor.isFocusable = editable
            views.editor.isFocusableInTouchMode = editable
            views.editor.isCursorVisible = editable
            // Only the floating style manages the editor's voice gesture binding.
            updatePlaceholderVoiceBinding(state = state, expanded = isExpanded)
        }
        views.voiceModeSpacer.visibility = if (voiceModeSelected) View.VISIBLE else View.GONE
        views.voiceBar.visibility = if (voiceModeSelected) View.VISIBLE else View.GONE
        views.voiceToggle.visibility = if (showVoiceToggle) View.VISIBLE else View.GONE
        views.voiceIconSpacer.visibility = if (showVoiceToggle) View.VISIBLE else View.GONE
        // The icon shows the mode a tap will switch to: the keyboard icon while in voice mode, and
        // the voice icon otherwise.
        views.voiceToggle.setImageDrawable(
            appAbility.getDrawable(
                views.mainRoot.context,
                if (voiceModeSelected) R.drawable.dots_input_bar_ic_message_keyboard else R.drawable.dots_input_bar_ic_message_voice,
            ),
        )
        // While the attachments panel is open, the plus icon becomes a close icon, matching the
        // plus button toggling the panel shut.
        views.plusButton.setImageDrawable(
            appAbility.getDrawable(
                views.mainRoot.context,
                if (attachmentPanelVisible) R.drawable.dots_input_bar_ic_close_circle else R.drawable.red_view_add_circle,
            ),
        )
        /** 加号图标是动态资源，每次状态渲染后补一次 tintList 保证换肤后颜色立即一致。 */
        applyIconTint()
        /** 相机入口仅在媒体能力开启且输入态安静时展示。 */
        views.inlineCameraButton.visibility = if (
            features.image != null &&
            !isExpanded &&
            state.snapshot.draft.text.isBlank() &&
            state.snapshot.draft.attachments.isEmpty() &&
            !state.isSubmitting
        ) View.VISIBLE else View.GONE
        // This call also refreshes the safety tip, so it must run on every render even when the
        // panel state is unchanged.
        updatePanelAnimation(visible = attachmentPanelVisible, expanded = isExpanded)
        views.sendButton.visibility = if (showSendButton) View.VISIBLE else View.GONE
        // The button can be visible but disabled. For example, when expanded with an empty draft
        // it shows but canSubmit can be false.
        views.sendButton.isEnabled = state.canSubmit
        // The plus button hides as soon as the text is non-blank or the text is expanded.
        views.plusButton.visibility = if (!isExpanded && features.hasImageOrNoteCapability() && state.snapshot.draft.text.isBlank()) View.VISIBLE else View.GONE
        updateAttachmentPreview(state = state)
        // Runs after updateAttachmentPreview, because that call may have just made the preview
        // visible. Expanded mode always wins.
        if (isExpanded) views.attachmentPreview.visibility = View.GONE
        updateAttachmentButtons(state = state)
        // Runs after all visibility changes so the expansion controller sees the final layout.
        textExpansionController.syncExpansion()
        // Runs last because collectImpressionTargets reads the view visibilities set above.
        updateImpressions(state = state)
    }

    /** 按主题刷新加号图标的 tint。 */
    private fun applyIconTint() {
        // Shared by render and applyColors. It chooses the day or night title color each time it
        // is called.
        val colorRes = if (appAbility.isLightMode()) R.color.reds_Title else R.color.reds_Title_night
        views.plusButton.imageTintList = ColorStateList.valueOf(appAbility.getColor(views.mainRoot.context, colorRes))
    }

    /** 按当前皮肤和表面样式给输入栏各部分上色。 */
    private fun applyColors() {
        if (disposed) return
        // The background config is applied again so the surface background picks up the current
        // skin.
        surfaceBackgroundView?.let { backgroundView ->
            mountContext.appearance.inputSurfaceBackground?.apply(backgroundView)
        }
        // Light mode may have changed with the skin, and it decides whether the background shows.
        updateSurfaceBackgroundVisibility()
        val context = views.mainRoot.context
        val style = mountContext.appearance.surfaceStyle
        val dayMode = appAbility.isLightMode()
        val titleColor = appAbility.getColor(
            views.mainRoot.context,
            if (dayMode) R.color.reds_Title else R.color.reds_Title_night,
        )
        // The hint color depends on the surface style, not on day or night mode.
        val hintColor = appAbility.getColor(
            views.mainRoot.context,
            if (style == InputBarSurfaceStyle.FLOATING) R.color.reds_Description else R.color.reds_Placeholder,
        )
        val secondaryBackgroundColor = appAbility.getColor(
            views.mainRoot.context,
            if (dayMode) R.color.reds_SecondaryBackground else R.color.reds_SecondaryBackground_night,
        )
        for (textView in listOf<TextView>(views.editor, views.legacySingleLineText)) {
            textView.setTextColor(titleColor)
            textView.setHintTextColor(hintColor)
        }
        (views.voiceBar as? TextView)?.setTextColor(titleColor)
        summaryText.setTextColor(
            appAbility.getColor(
                views.mainRoot.context,
                if (dayMode) R.color.reds_Description else R.color.reds_Description_night,
            ),
        )
        // A slot-style override wins when present. Its colorResId is converted with toInt before
        // being resolved; without an override, the day or night default is used.
        val safetyTipColorRes = mountContext.appearance.slotStyles.safetyTip.text?.colorResId
        val safetyTipColor = if (safetyTipColorRes != null) {
            appAbility.getColor(views.mainRoot.context, safetyTipColorRes.toInt())
        } else {
            appAbility.getColor(
                views.mainRoot.context,
                if (dayMode) R.color.dots_input_bar_safety_tip_text else R.color.dots_input_bar_safety_tip_text_night,
            )
        }
        mountContext.slots.safetyTip.setTextColor(safetyTipColor)
        val inputLayout = views.mainRoot.findViewById<View>(R.id.dots_input_bar_mInputLayout)
        // A new background is built on every color pass for the current style and mode.
        inputLayout.background = InputBarSurfaceBackground.createBackground(context, style, dayMode)
        if (style == InputBarSurfaceStyle.FLOATING) {
            // Only the floating style zeroes the elevation. Other styles keep the layout's
            // elevation unchanged.
            inputLayout.elevation = 0f
        }
        val backplate = views.mainRoot.findViewById<View>(R.id.dots_input_bar_mInputLayoutBackplate)
        backplate.background = if (style == InputBarSurfaceStyle.FLOATING) {
            // Sizes come from the system display metrics and are truncated to whole pixels. For
            // example, at a density of 3.0 this gives a 48 px shadow radius and a -108 px inset.
            val shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt().toFloat()
            val shadow = OutfitSurfaceShadowDrawable(context, shadowRadius)
            val inset = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics).toInt()
            // A negative inset lets the shadow drawable extend 36dp beyond the backplate on every
            // side.
            InsetDrawable(shadow, inset)
        } else {
            appAbility.getDrawable(
                context,
                if (dayMode) R.drawable.dots_input_bar_backplate else R.drawable.dots_input_bar_backplate_night,
            )
        }
        views.sendButton.setImageDrawable(
            appAbility.getDrawable(
                context,
                if (dayMode) R.drawable.dots_input_bar_ic_send_enabled else R.drawable.dots_input_bar_ic_send_enabled_night,
            ),
        )
        views.inputRow.setBackgroundColor(secondaryBackgroundColor)
        // Runs after setBackgroundColor, so whatever applyBackdropBackground sets takes the place
        // of the plain color.
        mountContext.appearance.applyBackdropBackground(views.inputRow)
        views.voiceToggle.setColorFilter(titleColor)
        applyIconTint()
        (views.inlineCameraButton as? ImageView)?.setColorFilter(titleColor)
        views.attachmentPanel?.let { panel ->
            panel.panelRootView.setBackgroundColor(secondaryBackgroundColor)
            // Only the direct children of entries that are ViewGroups are recolored. Deeper
            // descendants and entries that are not groups are left unchanged.
            for (entry in listOf(panel.cameraEntry, panel.albumEntry, panel.noteEntry)) {
                val group = entry as? ViewGroup ?: continue
                for (index in 0 until group.childCount) {
                    when (val child = group.getChildAt(index)) {
                        is ImageView -> child.setColorFilter(titleColor)
                        is TextView -> child.setTextColor(titleColor)
                    }
                }
            }
        }
        // The expansion controller recolors its own views as part of the same pass.
        textExpansionController.applyTheme()
    }

    /** 取消尚未触发的长按计时。 */
    private fun clearLongPress() {
        // The runnable was posted on voiceBar by scheduleLongPress, so it has to be removed from
        // that same view.
        longPressRunnable?.let(views.voiceBar::removeCallbacks)
        longPressRunnable = null
    }

    /** 解除所有 View 回调。 */
    private fun unbindActions() {
        // Clears each listener that the bind methods set directly. It also detaches the adapter
        // from the attachment list.
        views.editor.setOnClickListener(null)
        views.legacySingleLineText.setOnClickListener(null)
        views.editor.setOnLongClickListener(null)
        views.legacySingleLineText.setOnLongClickListener(null)
        views.editor.setOnEditorActionListener(null)
        views.voiceToggle.setOnClickListener(null)
        views.voiceBar.setOnTouchListener(null)
        views.plusButton.setOnClickListener(null)
        views.sendButton.setOnClickListener(null)
        views.inlineCameraButton.setOnClickListener(null)
        views.attachmentPanel?.let { bindings ->
            bindings.cameraEntry.setOnClickListener(null)
            bindings.albumEntry.setOnClickListener(null)
            bindings.noteEntry.setOnClickListener(null)
        }
        summaryText.setOnClickListener(null)
        attachmentList.adapter = null
    }

    /**
     * Runs only once because of the disposed check. The flag is set first so that callbacks fired
     * during teardown return early.
     */
    private fun release() {
        if (disposed) return
        disposed = true
        views.mainRoot.removeOnAttachStateChangeListener(impressionAttachListener)
        removePreDrawListener()
        voiceGestureBinding?.close()
        voiceGestureBinding = null
        mountContext.slots.panel.removeCallbacks(hidePanelRunnable)
        views.attachmentPanel?.panelRootView?.run {
            // Clears the end action and stops the running animation, so no deferred hide is
            // posted. The panel is then left hidden with its resting alpha and offset.
            animate().withEndAction(null).cancel()
            visibility = View.GONE
            alpha = 1f
            translationY = 0f
        }
        mountContext.slots.panel.visibility = View.GONE
        views.mainRoot.removeCallbacks(refreshRunnable)
        moduleSubscription?.close()
        moduleSubscription = null
        // Takes out the background view that was inserted into mainRoot at construction.
        surfaceBackgroundView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        // Cancels any voice or submit coroutine still running, so it does not act on views after
        // release.
        voiceTouchJob?.cancel()
        submitJob?.cancel()
        clearLongPress()
        impressedTargets.clear()
        textExpansionController.close()
        unbindActions()
    }

    /** 创建附件摘要 TextView */
    private fun createSummaryText(): TextView = TextView(views.mainRoot.context).apply {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_14), 0, 0, 0)
        setTextColor(appAbility.getColor(views.mainRoot.context, R.color.reds_Description))
    }

    /**
     * Passes attachmentPreview as the parent only to resolve layout params, with attachToRoot
     * false. The layout's root must be a RecyclerView or the cast throws.
     */
    private fun createAttachmentList(): RecyclerView {
        val root = LayoutInflater.from(views.mainRoot.context)
            .inflate(R.layout.dots_input_bar_attachments, views.attachmentPreview, false)
        return root as RecyclerView
    }

    /** 创建输入区表面背景。 */
    private fun createInputSurfaceBackground(
        config: InputBarSurfaceBackgroundConfig,
    ): View {
        val context = views.mainRoot.context
        // The corner radius is converted from dp to whole pixels. For example, 12dp at a density
        // of 2.75 gives 33 px.
        val radiusPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.cornerRadiusDp, Resources.getSystem().displayMetrics).toInt().toFloat()
        val blurRadiusDp = config.blurRadiusDp
        // Without a blur radius, a plain View is used, optionally clipped to rounded corners. With
        // one, a BlurLayout is configured with the same corner radius.
        return if (blurRadiusDp == null) {
            View(context).apply {
                // A radius of zero leaves the default outline and no clipping.
                if (radiusPx > 0f) {
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            // The outline reads the view's current size each time it is computed,
                            // so it follows the constraint-driven bounds.
                            outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
                        }
                    }
                    clipToOutline = true
                }
            }
        } else {
            BlurLayout(context).apply {
                setRuntimeBlurConfigEnabled(true)
                setBlurQuality(config.blurQuality)
                // The blur radius goes through the same dp-to-whole-pixels conversion as the
                // corner radius.
                setBlurRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blurRadiusDp.toFloat(), Resources.getSystem().displayMetrics).toInt().toFloat())
                setBlurCornerRadius(radiusPx)
                setExcludeForegroundViewsFromBlurSnapshot(true)
            }
        }.also { backgroundView -> config.apply(backgroundView) }
    }

    /** 处理语音触摸。 */
    private fun handleVoiceTouch(event: MotionEvent): Boolean {
        // Without a voice capability, returns false and does not consume the touch.
        val capability = features.voice ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Any earlier start job is cancelled before a new one begins, so voiceTouchJob
                // always refers to the latest press.
                voiceTouchJob?.cancel()
                // The long-press report fires only if neither UP nor CANCEL arrives within the
                // system long-press timeout.
                scheduleLongPress()
                voiceTouchJob = mountContext.host.coroutineScope.launch {
                    capability.execute()
                }
            }

            MotionEvent.ACTION_UP -> {
                clearLongPress()
                // A new coroutine waits for the start job to finish or be cancelled, and only then
                // stops voice input, so stop never runs before execute has returned. The job is
                // read when the coroutine runs.
                mountContext.host.coroutineScope.launch {
                    voiceTouchJob?.join()
                    capability.stopVoiceInput()
                }
            }

            // Same ordering as UP, but it ends in cancelVoiceInput instead of stopVoiceInput.
            MotionEvent.ACTION_CANCEL -> {
                clearLongPress()
                mountContext.host.coroutineScope.launch {
                    voiceTouchJob?.join()
                    capability.cancelVoiceInput()
                }
            }

            else -> return true
        }
        return true
    }

    /** target 可见才能计入曝光 */
    private fun isTargetVisible(target: InputBarTrackingTarget, ratio: Float): Boolean {
        // Maps each target to its view. The panel entries resolve to null when there is no
        // attachment panel, which counts as not visible.
        val view = when (target) {
            InputBarTrackingTarget.VOICE_ICON, InputBarTrackingTarget.KEYBOARD_ICON -> views.voiceToggle
            InputBarTrackingTarget.CAMERA_ICON -> views.inlineCameraButton
            InputBarTrackingTarget.PLUS_BUTTON -> views.plusButton
            InputBarTrackingTarget.INPUT_FIELD -> if (views.legacySingleLineText.visibility == View.VISIBLE) views.legacySingleLineText else views.editor
            InputBarTrackingTarget.SEND_BUTTON -> views.sendButton
            InputBarTrackingTarget.VOICE_BAR -> views.voiceBar
            InputBarTrackingTarget.CAMERA_ENTRY -> views.attachmentPanel?.cameraEntry
            InputBarTrackingTarget.ALBUM_ENTRY -> views.attachmentPanel?.albumEntry
            InputBarTrackingTarget.NOTE_ENTRY -> views.attachmentPanel?.noteEntry
        } ?: return false
        // isShown already accounts for the visibility of ancestors. Zero-size views are rejected
        // before any area math.
        if (!view.isShown || view.width <= 0 || view.height <= 0) return false
        /** 自身或任一祖先完全透明时不算可见。 */
        var current: View? = view
        while (current != null) {
            if (current.alpha <= 0f) return false
            current = current.parent as? View
        }
        // getGlobalVisibleRect returns false when the view is completely clipped.
        if (!view.getGlobalVisibleRect(visibleRect)) return false
        val visibleArea = visibleRect.width().toDouble() * visibleRect.height()
        // Example: a 100x40 view with ratio 0.5 needs 2000 px². A 100x25 visible rect (2500)
        // passes, and a 100x15 one (1500) fails.
        val requiredArea = view.width.toDouble() * view.height * ratio
        return visibleArea >= requiredArea
    }

    /** 收集输入框栏当前应参与 impression 的固定可见事件目标 */
    private fun collectImpressionTargets(state: InputBarViewState): Set<InputBarTrackingTarget> {
        // Apart from the voice bar and the panel entries, which are decided from state, targets
        // come from the view visibilities that render set just before this call.
        return buildSet {
            /** 当前是否处于语音选择态。它决定模式图标身份和语音条曝光。 */
            val voiceSelected = state.snapshot.surface is InputSurface.Voice
            /** 当前配置是否包含任一附件入口。无入口配置完全不生成附件面板曝光目标。 */
            val attachmentEntriesConfigured = features.hasImageOrNoteCapability()
            /** 当前附件面板是否展开。面板内入口只在该状态下进入可见性判定。 */
            val attachmentPanelVisible = attachmentEntriesConfigured && state.snapshot.surface == InputSurface.Panel(StandardPanelKey.ATTACHMENTS)
            if (views.voiceToggle.visibility == View.VISIBLE) add(if (voiceSelected) InputBarTrackingTarget.KEYBOARD_ICON else InputBarTrackingTarget.VOICE_ICON)
            if (views.inlineCameraButton.visibility == View.VISIBLE) add(InputBarTrackingTarget.CAMERA_ICON)
            if (views.plusButton.visibility == View.VISIBLE) add(InputBarTrackingTarget.PLUS_BUTTON)
            // In the floating style the editor stands in for the hint, so it counts as the input
            // field only in placeholder form: not Keyboard and with empty text.
            if (views.legacySingleLineText.visibility == View.VISIBLE || (floatingStyle && views.editor.visibility == View.VISIBLE && state.snapshot.surface !is InputSurface.Keyboard && state.snapshot.draft.text.isEmpty())) add(InputBarTrackingTarget.INPUT_FIELD)
            if (views.sendButton.visibility == View.VISIBLE) add(InputBarTrackingTarget.SEND_BUTTON)
            // The voice bar is included based on state rather than its view visibility.
            if (features.hasVoiceCapability() && voiceSelected) add(InputBarTrackingTarget.VOICE_BAR)
            // Panel entries are added only for the capabilities that exist: camera and album
            // together for images, and the note entry for notes.
            if (attachmentPanelVisible) {
                if (features.image != null) {
                    add(InputBarTrackingTarget.CAMERA_ENTRY)
                    add(InputBarTrackingTarget.ALBUM_ENTRY)
                }
                if (features.note != null) add(InputBarTrackingTarget.NOTE_ENTRY)
            }
        }
    }

    /**
     * The old registration is removed first, so at most one pre-draw listener is ever attached. No
     * listener is attached after dispose.
     */
    private fun attachPreDrawListener() {
        removePreDrawListener()
        if (disposed) return
        // The observer is stored so that removal targets the exact observer that received the
        // listener, even if mainRoot later returns a different one.
        preDrawObserver = views.mainRoot.viewTreeObserver.also { it.addOnPreDrawListener(preDrawListener) }
    }

    /** 恢复默认输入栏静态结构。 */
    private fun prepareLayout() {
        // Resets static structure. The floating style shows a non-focusable editor as its
        // placeholder, while other styles show the single-line hint. The editor's visibility in
        // other styles is left for render.
        views.inlineCameraButton.visibility = View.GONE
        views.legacySingleLineText.visibility = if (floatingStyle) View.GONE else View.VISIBLE
        if (floatingStyle) {
            views.editor.isFocusable = false
            views.editor.isFocusableInTouchMode = false
            views.editor.isCursorVisible = false
            views.editor.visibility = View.VISIBLE
        }
        views.voiceModeSpacer.visibility = View.GONE
        // The toggle is shown initially only when a voice capability exists. render refines this
        // afterwards.
        views.voiceToggle.visibility = if (features.hasVoiceCapability()) View.VISIBLE else View.GONE
        views.attachmentPanel?.let { panel ->
            panel.cameraEntry.visibility = if (features.image == null) View.GONE else View.VISIBLE
            panel.albumEntry.visibility = if (features.image == null) View.GONE else View.VISIBLE
            panel.noteEntry.visibility = if (features.note == null) View.GONE else View.VISIBLE
            panel.panelRootView.visibility = View.GONE
        }
        // Clearing the container first means repeated calls do not stack duplicate children. The
        // add order (list, summary, note preview) is also the drawing order.
        views.attachmentPreview.removeAllViews()
        attachmentList.adapter = imageAttachmentAdapter
        views.attachmentPreview.addView(attachmentList)
        views.attachmentPreview.addView(summaryText)
        notePreview?.let {
            views.attachmentPreview.addView(
                it.view,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // The note preview gets a 12dp top margin and 14dp start and end margins,
                    // converted with the system display metrics.
                    topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
                    marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt()
                    marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt()
                },
            )
        }
        // The panel slot starts hidden, and updatePanelAnimation shows it only when the panel
        // opens.
        mountContext.slots.panel.visibility = View.GONE
    }

    /** 更新附件按钮：已选笔记时禁用选图入口，已选图片时禁用笔记入口。 */
    private fun updateAttachmentButtons(state: InputBarViewState) {
        // Example: a draft holding one note disables camera and album (alpha 0.27) and leaves the
        // note entry enabled. A draft holding one image disables the note entry. A draft holding
        // both disables all three.
        val panel = views.attachmentPanel ?: return
        val attachments = state.snapshot.draft.attachments
        val imageSelected = attachments.any { it.type == StandardAttachmentType.imageType }
        val noteSelected = attachments.any { it.type == StandardAttachmentType.noteType }
        val cameraEnabled = !noteSelected
        if (features.image != null) {
            panel.cameraEntry.setButtonEnabled(cameraEnabled)
            panel.albumEntry.setButtonEnabled(cameraEnabled)
        }
        if (features.note != null) {
            panel.noteEntry.setButtonEnabled(!imageSelected)
        }
    }

    /** 附件面板显隐动画，同时刷新安全提示可见性。 */
    private fun updatePanelAnimation(visible: Boolean, expanded: Boolean) {
        // A null showSafetyTip counts as allowed. Only an explicit false, or the expanded state,
        // turns the tip off.
        safetyTipEnabled = mountContext.appearance.showSafetyTip != false && !expanded
        // Without a panel there is nothing to animate, and only the tip is refreshed.
        val panel = views.attachmentPanel?.panelRootView ?: run {
            updateSafetyTipVisibility()
            return
        }
        // If the requested state is unchanged, no animation is restarted. This keeps frequent
        // renders from resetting an animation already in progress.
        if (panelVisible == visible) {
            updateSafetyTipVisibility()
            return
        }
        panelVisible = visible
        // A pending deferred hide and any running animation are dropped before the new direction
        // starts.
        mountContext.slots.panel.removeCallbacks(hidePanelRunnable)
        panel.animate().withEndAction(null).cancel()
        if (visible) {
            // Alpha and offset are reset only when the panel was fully hidden. A panel caught
            // mid-hide is still VISIBLE and animates back from its current alpha and offset.
            val wasHidden = panel.visibility != View.VISIBLE
            panel.visibility = View.VISIBLE
            // The slot is made visible before the animation starts, so the safety tip hides at
            // once when the panel opens.
            mountContext.slots.panel.visibility = View.VISIBLE
            if (wasHidden) {
                panel.alpha = 0f
                panel.translationY = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics,
                ).toInt().toFloat()
            }
            panel.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(220L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            // Hiding fades out over 180ms while sliding 20dp down. The view stays VISIBLE until
            // hidePanelRunnable runs, so the tip stays hidden until then.
            panel.animate()
                .alpha(0f)
                .translationY(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics,
                ).toInt().toFloat())
                .setDuration(180L)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    /** 动画结束后延到下一帧真正隐藏面板。 */
                    if (!disposed && !panelVisible) {
                        mountContext.slots.panel.post(hidePanelRunnable)
                    }
                }
                .start()
        }
        // Refreshes the tip from the slot's visibility at this moment. When hiding, the slot is
        // still visible, so the tip reappears only in hidePanelAttachment.
        updateSafetyTipVisibility()
    }

    /** 安全提示只在允许显示且面板容器未显示时可见。 */
    private fun updateSafetyTipVisibility() {
        // Example: with the tip allowed and the panel slot GONE the tip shows. If either condition
        // fails, it is GONE.
        mountContext.slots.safetyTip.visibility =
            if (safetyTipEnabled && mountContext.slots.panel.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    /** 更新附件相关 UI。 */
    private fun updateAttachmentPreview(state: InputBarViewState) {
        val attachments = state.snapshot.draft.attachments
        val images = attachments.filter { it.type == StandardAttachmentType.imageType }
        val notes = attachments.filter { it.type == StandardAttachmentType.noteType }
        // Picks the first note whose preview_template attribute is non-blank text. That attribute
        // must be null or a CharSequence for the cast to succeed.
        val currentNotePreview = notes.firstOrNull { (it.attributes["preview_template"] as CharSequence?)?.isNotBlank() == true }
        // Images go to the list, and at most one note goes to the note preview (only when the
        // preview exists). Everything else is counted in the summary. Example: 2 images, 1
        // previewable note and 1 other attachment give 4 - 2 - 1 = 1.
        val summaryCount = attachments.size - images.size - if (notePreview != null && currentNotePreview != null) 1 else 0
        views.attachmentPreview.visibility = if (attachments.isEmpty()) View.GONE else View.VISIBLE
        attachmentList.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        imageAttachmentAdapter.setAttachments(images, false)
        // Binding null clears the note preview when no note qualifies.
        notePreview?.bind(currentNotePreview)
        summaryText.visibility = if (summaryCount == 0) View.GONE else View.VISIBLE
        // The summary string is formatted on every render, including when the count is zero and
        // the text is hidden.
        summaryText.text = DotsModuleCenter.appAbilityModule.getString(
            R.string.dots_input_bar_attachment_summary,
            summaryCount,
        )
    }

    /** 命令被拒绝时记录警告日志。 */
    fun logCommandResult(operation: String, result: CommandResult?) {
        // A null, Applied or Cancelled result is silent. Any other result is logged as a rejection
        // together with the operation label.
        if (result == null || result == CommandResult.Applied || result == CommandResult.Cancelled) return
        dotsLogger.w("DefaultInputBar", "$operation 被拒绝：$result")
    }

    /** 已选笔记时不再选图；附件数量达到上限时提示。 */
    private fun requestAttachment(block: suspend () -> CommandResult?) {
        // Reads the live draft rather than the last rendered state.
        val attachments = mountContext.inputBar.state.value.draft.attachments
        val noteSelected = attachments.any { it.type == StandardAttachmentType.noteType }
        // A selected note blocks the selection without any feedback. The count limit is checked
        // only after that.
        if (noteSelected) return
        // Example: with maxAttachments set to 9 and 9 attachments already in the draft, a toast
        // shows the limit and no selection is launched.
        if (attachments.size >= mountContext.maxAttachments) {
            XHSToast.show(
                DotsModuleCenter.appAbilityModule
                    .getString(R.string.dots_input_bar_image_count_limit, mountContext.maxAttachments),
            )
            return
        }
        runAttachmentSelection(block)
    }

    /** 按下语音条后开始长按计时。 */
    private fun scheduleLongPress() {
        // Any earlier pending runnable is cleared first, so only one long-press timer exists at a
        // time.
        clearLongPress()
        val runnable = Runnable { trackLongPress(InputBarTrackingTarget.VOICE_BAR) }
        views.voiceBar.postDelayed(runnable, ViewConfiguration.getLongPressTimeout().toLong())
        longPressRunnable = runnable
    }

    /** 附件入口用透明度表达不可用，同时让系统 View 状态跟随命令约束变化。 */
    private fun View.setButtonEnabled(enabled: Boolean) {
        isEnabled = enabled
        // Disabled entries are dimmed to 0.27 alpha and also set disabled, so they stop delivering
        // clicks.
        alpha = if (enabled) 1f else 0.27f
    }

    /** view 被移出窗口或控制器释放时摘除预绘制回调，预防 ViewTreeObserver 泄漏。 */
    private fun removePreDrawListener() {
        // ViewTreeObserver methods throw once the observer is no longer alive, so removal is
        // skipped for a dead observer. The reference is cleared in either case.
        preDrawObserver?.takeIf(ViewTreeObserver::isAlive)?.removeOnPreDrawListener(preDrawListener)
        preDrawObserver = null
    }

    override fun dispose() {
        release()
    }

    private fun runAttachmentSelection(block: suspend () -> CommandResult?) {
        // The block runs on the host coroutine scope. Its CommandResult goes through
        // logCommandResult.
        mountContext.host.coroutineScope.launch { logCommandResult("选择附件", block()) }
    }

    /** 立即在当前线程开始提交草稿。 */
    fun submitUndispatched() {
        // UNDISPATCHED runs the coroutine on the caller's thread up to its first suspension, so
        // submit starts before this call returns.
        submitDraft(start = CoroutineStart.UNDISPATCHED)
    }

    /** 同一时间只允许一次提交；发送按钮点击才上报埋点。 */
    private fun submitDraft(immediate: Boolean = false, start: CoroutineStart = CoroutineStart.DEFAULT) {
        if (disposed) return
        // Skips the submit while an earlier one is still active or when the current snapshot
        // cannot be submitted.
        if (submitJob?.isActive == true || !InputBarViewState.fromSnapshot(mountContext.inputBar.state.value).canSubmit) return
        if (immediate) trackClick(InputBarTrackingTarget.SEND_BUTTON)
        // The job is stored so the next call can see that it is active and release can cancel it.
        submitJob = mountContext.host.coroutineScope.launch(start = start) {
            val outcome = mountContext.inputBar.submit()
            /** 发送被接收后立即收起展开态 */
            if (outcome is SubmitOutcome.Accepted) textExpansionController.collapse()
            // Only Accepted and Rejected are handled. Any other outcome is ignored.
            if (outcome is SubmitOutcome.Rejected) logCommandResult("发送草稿", outcome.reason)
        }
    }

    private fun hidePanelAttachment() {
        // The panel is restored to its resting alpha and offset, so the next show animation starts
        // from a known state.
        views.attachmentPanel?.panelRootView?.run {
            visibility = View.GONE
            alpha = 1f
            translationY = 0f
        }
        mountContext.slots.panel.visibility = View.GONE
        updateSafetyTipVisibility()
    }

    /** 表面背景只在夜间模式且未展开时显示。 */
    private fun updateSurfaceBackgroundVisibility() {
        // Does nothing when no background view was created. Otherwise it is re-evaluated on each
        // render and on each color pass.
        surfaceBackgroundView?.visibility =
            if (!appAbility.isLightMode() && !textExpansionController.isExpanded()) View.VISIBLE else View.GONE
    }

    /** 曝光可见性必须消费已经生成的状态，页面未恢复或无窗口焦点时不上报。 */
    private fun updateImpressions(state: InputBarViewState) {
        // When impressionRatio is null, the attach, focus and lifecycle checks are skipped and
        // every collected target counts as visible.
        if (tracker == null) return
        val ratio = impressionRatio
        if (ratio != null) {
            if (!views.mainRoot.isAttachedToWindow || !views.mainRoot.hasWindowFocus()) return
            val resumed = views.mainRoot.findViewTreeLifecycleOwner()
                ?.lifecycle
                ?.currentState
                ?.isAtLeast(Lifecycle.State.RESUMED) == true
            if (!resumed) return
        }
        val eligibleTargets = collectImpressionTargets(state).filterTo(mutableSetOf()) { target ->
            ratio == null || isTargetVisible(target, ratio)
        }
        // Targets that are no longer eligible are forgotten, so they are reported again the next
        // time they become visible.
        impressedTargets.retainAll(eligibleTargets)
        // add returns true only for targets not already recorded. Example: recorded {SEND, PLUS}
        // and eligible {PLUS, CAMERA} leave {PLUS, CAMERA} recorded, and only CAMERA is reported.
        eligibleTargets.asSequence().filter(impressedTargets::add).forEach { target ->
            trackInputBarEvent(target, InputBarTrackingAction.IMPRESSION)
        }
    }

    /** 占位态（非键盘、草稿为空且未展开）才绑定输入框上的语音手势。 */
    private fun updatePlaceholderVoiceBinding(state: InputBarViewState, expanded: Boolean) {
        // Example: not expanded, Voice or Idle surface, blank text means available. Typing any
        // non-blank text or switching to Keyboard closes the binding.
        val voiceActivationAvailable = !expanded && state.snapshot.surface !is InputSurface.Keyboard && state.snapshot.draft.text.isBlank()
        if (!voiceActivationAvailable) {
            voiceGestureBinding?.close()
            voiceGestureBinding = null
        } else if (voiceGestureBinding == null) {
            voiceGestureBinding = features.voiceGesture?.bindVoiceGesture(
                views.editor,
                VoiceGestureTarget.TEXT_INPUT,
                { onVoiceGestureTarget(VoiceGestureTarget.TEXT_INPUT) },
                voiceSubmitAction(this),
            )
        }
    }

    /** 点击只在 UI 意图被接受后上报。 */
    private fun trackClick(target: InputBarTrackingTarget, panelStatus: InputBarPanelStatus? = null) =
        trackInputBarEvent(target, InputBarTrackingAction.CLICK, panelStatus)

    /**
     * Long presses are reported without a panel status.
     */
    private fun trackLongPress(target: InputBarTrackingTarget) =
        trackInputBarEvent(target, InputBarTrackingAction.LONG_PRESS)

    private fun trackInputBarEvent(
        target: InputBarTrackingTarget,
        action: InputBarTrackingAction,
        panelStatus: InputBarPanelStatus? = null,
    ) {
        // With no tracker there is nothing to dispatch.
        val currentTracker = tracker ?: return
        currentTracker.dispatchTrackingEvent(
            target = target,
            action = action,
            context = InputBarTrackingContext(
                draft = mountContext.inputBar.state.value.draft,
                isKeyboardVisible = mountContext.host.keyboardController.isVisible,
                view = if (target == InputBarTrackingTarget.INPUT_FIELD) {
                    if (views.legacySingleLineText.visibility == View.VISIBLE) {
                        views.legacySingleLineText
                    } else {
                        views.editor
                    }
                } else {
                    null
                },
            ),
            panelStatus = panelStatus,
        )
    }

    /**
     * Reports a click and then requests the keyboard surface, logging the result if it is
     * rejected.
     */
    private fun onInputFieldClicked() {
        trackClick(InputBarTrackingTarget.INPUT_FIELD)
        logCommandResult("打开键盘", mountContext.inputBar.bindSurface(InputSurface.Keyboard))
    }

    /**
     * Same behavior as the editor click, for the single-line hint.
     */
    private fun onInputHintClicked() {
        trackClick(InputBarTrackingTarget.INPUT_FIELD)
        logCommandResult("打开键盘", mountContext.inputBar.bindSurface(InputSurface.Keyboard))
    }

    /**
     * Returns false so the long press is only tracked and not consumed.
     */
    private fun onInputFieldLongClicked(): Boolean {
        trackLongPress(InputBarTrackingTarget.INPUT_FIELD)
        return false
    }

    /**
     * Used only when there is no voice gesture feature, since bindSurfaceActions installs it only
     * in that case.
     */
    private fun onInputHintLongClicked(): Boolean {
        trackLongPress(InputBarTrackingTarget.INPUT_FIELD)
        return false
    }

    /**
     * Returns the flag passed to the constructor. The controller does not use it itself.
     */
    fun isInlineMode(): Boolean = inlineMode

    companion object
}
