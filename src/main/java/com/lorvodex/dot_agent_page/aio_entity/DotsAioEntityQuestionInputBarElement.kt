/*
 * Drives a question input bar that offers typed text, hold-to-talk voice and suggestion words,
 * keeps itself above the keyboard, and turns every send into a payload event. Bar state lives in
 * the ViewModel. The element dispatches InputBarActions to it and repaints its views through
 * refreshInputViews whenever uiState emits. Typed, suggested, spoken and ClickSend input all pass
 * through handleSend, which trims the text, toasts on empty input, hides the keyboard and emits
 * the payload. The back key, the dim mask and the keyboard closing ask for dismissal unless a
 * voice session is running. Views are looked up from the root view on each use, so any view method
 * called before the view exists throws.
 */
package com.lorvodex.dot_agent_page.aio_entity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrPhase
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarAction
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarState
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputUiState
import com.lorvodex.dot_agent_page.agent.input.input_bar.hasSendableContent
import com.lorvodex.base.terpsi.data.mapData
import com.lorvodex.dot_agent_page.agent.input.modality.DotsTextInputModality
import com.lorvodex.dot_agent_page.agent.input.modality.DotsVoiceInputModality
import com.lorvodex.dot_agent_page.agent.input.modality.InputModalityHost
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.track.DotsEditContentType
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.widgets.toast.XHSToast
import kotlin.math.max
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Acts as its own InputModalityHost: the text modality and the voice touch behaviors call back
 * into getUiState, dispatchAction, setSendEnabled and the keyboard methods declared here.
 */
open class DotsAioEntityQuestionInputBarElement(
    private val trackHelper: IDotsTrackHelper,
) : IViewElement<DotsAioEntityQuestionParams, DotsAioEntityInputBarEvent, DotsAioEntityInputBarViewModel>(),
    InputModalityHost {

    /**
     * Its data is mapped from params.sugs in onCreate, and attachSugRow inserts its view into the
     * container. Each word it emits is sent with the SUG_WORDS input type and no session id.
     */
    private val sugRowElement = DotsAioEntitySugRowElement(trackHelper)

    /**
     * Built with this element as host. Its views are bound in onViewCreated, and refreshInputViews
     * repaints it on every state change.
     */
    private val textInputModality = DotsTextInputModality(this)

    /**
     * Lazy, so the Activity lookup in hostActivity first runs in bindVoiceModality rather than at
     * construction. onDestroy checks isInitialized so teardown never creates it just to stop it.
     */
    private val voiceModalityLazy = lazy { DotsVoiceInputModality(hostActivity()) }

    // Bar state (InputBarState / InputUiState) lives in the ViewModel. This element keeps:
    //  - [keyboardShown]: whether this element currently has the IME open.
    //  - [inVoiceSession]: true while ASR is RECORDING or EXITING; dismiss gestures are ignored then.

    private var keyboardShown = false
    /**
     * Last IME bottom inset seen by applyBottomInsets. A change from a positive value to 0 is read
     * as the keyboard closing. Its sign also feeds the keyboard flag in the tracking snapshot.
     */
    private var imeBottomInset = 0
    /**
     * Changed only through setSendEnabled. True selects the expanded layout. The posted layout
     * steps check it again, so a post that runs after a switch back to compact does nothing.
     */
    private var recording = false
    private var inVoiceSession = false
    /**
     * Records whether the switch icon was visible outside the voice bar at the last refresh.
     * trackInputBarReset therefore fires only on a change from hidden to shown.
     */
    private var textInputIconShown: Boolean = false
    /**
     * Limits trackRecordStart to one call per element instance, even if onViewCreated runs more
     * than once.
     */
    private var recordStartTracked = false

    /** The edit text's top padding before the expanded layout changed it; -1 = not saved. */
    private var savedEtPaddingTop = -1

    /** The live input state straight off the ViewModel. */
    override fun getUiState(): InputUiState = viewModel.uiState.value

    /**
     * The root view serves as the trigger view that the modalities anchor to.
     */
    override fun getTriggerView(): View = requireRootView()

    /** Whether this element has the keyboard open. */
    override fun isPlusPanelOpen(): Boolean = keyboardShown

    /** Mirrors the flag last set through [setSendEnabled]. */
    override fun isRecording(): Boolean = recording
    /**
     * Shows the toast for an empty send. handleSend also calls this method when the trimmed text
     * is empty.
     */
    override fun onAttached() {
        XHSToast.i(requireRootView().context.getString(R.string.dots_agent_page_send_empty_toast))
    }
    /**
     * Lazy SDK check, true on Android 12 (S) and above. It gates the row-wide touch behavior in
     * bindVoiceModality.
     */
    private val atmospherePanelLazy = lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.S }

    /**
     * Passing false for attachToRoot means the parent only supplies layout params. The host adds
     * the returned view itself.
     */
    override fun createView(context: Context, group: ViewGroup?): View =
        LayoutInflater
            .from(context)
            .inflate(R.layout.dots_subscription_input_bar, group, false)

    override fun onCreate() {
        super.onCreate()
        // Resetting first keeps a reused ViewModel from carrying an earlier bar state into this
        // element.
        viewModel.reset()
        addChild(sugRowElement) { it.mapData { params -> params.sugs } }
        // Collected in the element's coroutineScope, so collection ends with the element.
        sugRowElement.event.wordFlow
            .onEach { word -> handleSend(word, DotsMessageInputType.SUG_WORDS, null) }
            .launchIn(coroutineScope)
    }

    /**
     * Builds the view, then binds listeners, applies colors and hooks insets. Only after that does
     * it start state collection, clear both editors and open the keyboard.
     */
    override fun onViewCreated(view: View) {
        view.visibility = View.VISIBLE
        attachSugRow(view)
        textInputModality.bindViews()
        bindVoiceModality()
        bindClickListeners()
        applyInputBarColors()
        installKeyboardAvoidance()

        // The back key and the dim mask dismiss the bar, except during a voice session.
        findEditText()?.onImeBackListener = { if (!inVoiceSession) emitDismiss() }
        view.findViewById<View>(R.id.subscriptionInputDimMask)?.setOnClickListener {
            if (!inVoiceSession) emitDismiss()
        }

        // Repaint the input views on every ViewModel transition.
        viewModel.uiState.onEach { refreshInputViews() }.launchIn(coroutineScope)
        // Paints once right away instead of waiting for the collector launched above to deliver
        // its first value.
        refreshInputViews()
        // Both the multi-line editor and the single-line text start empty on each view creation.
        findEditText()?.setText("")
        findSingleLineText()?.setText("")

        // showKeyboard returns early if the bar is already in VoiceBar.
        showKeyboard()
        // 埋点只执行一次
        if (!recordStartTracked) {
            recordStartTracked = true
            trackHelper.trackRecordStart()
        }
    }

    /**
     * Does nothing when the flag is unchanged, so applyRecordingLayout runs only on a real
     * transition: true expands the bar and false restores the compact row.
     */
    override fun setSendEnabled(enabled: Boolean) {
        if (recording == enabled) return
        recording = enabled
        applyRecordingLayout(enabled)
    }

    /**
     * ClickSend goes through handleSend so it gets the same trimming, empty toast, keyboard hide
     * and payload emission as the send button. Every other action goes to the ViewModel unchanged.
     */
    override fun dispatchAction(action: InputBarAction) {
        when (action) {
            is InputBarAction.ClickSend -> handleSend(action.editText, action.inputType, action.asrSessionId)
            else -> dispatchToViewModel(action)
        }
    }

    /**
     * Switches the bar between the expanded layout (the editor fills the panel, the send button
     * sits below it at the end) and the compact single-row layout.
     *
     * @param expanded true for the expanded layout, false to restore the compact one
     */
    private fun applyRecordingLayout(expanded: Boolean) {
        // If any of these four views is missing, the whole switch is skipped and the layout stays
        // as it was. The send button and the mask are optional.
        val boxEl = requireRootView().findViewById<View>(R.id.mInputBarWidget) ?: return
        val layoutEl = requireRootView().findViewById<View>(R.id.mInputLayout) ?: return
        val row = requireRootView().findViewById<LinearLayout>(R.id.inputRow) ?: return
        val et = findEditText() ?: return
        val sendBtn = requireRootView().findViewById<View>(R.id.sendMsgIV)
        val voiceDragMaskView: View? = requireRootView().findViewById(R.id.subscriptionInputDimMask)
        val context = requireRootView().context

        // The suggestion row is hidden in the expanded layout and shown in the compact one.
        sugRowElement.setContainerVisible(!expanded)
        // The inner layout uses the radius-16 background in both modes. The outer box gets the
        // radius-20 background only when expanded.
        layoutEl.background = AppCompatResources.getDrawable(context, R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_16)

        if (expanded) {
            boxEl.background = AppCompatResources.getDrawable(context, R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_20)

            (layoutEl.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.marginStart = 0
                it.marginEnd = 0
                it.height = 0
                layoutEl.layoutParams = it
            }
            (voiceDragMaskView?.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.weight = 0f
                it.height = UIUtils.dpToPx(56f)
                voiceDragMaskView.layoutParams = it
            }

            (boxEl.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.weight = 1f
                it.height = 0
                boxEl.layoutParams = it
            }
            // The box's bottom padding is removed here. The compact branch restores it to 12dp.
            boxEl.setPadding(boxEl.paddingLeft, boxEl.paddingTop, boxEl.paddingRight, 0)

            // The row and editor changes wait for the next frame, after the parent changes above.
            // recording is checked again because setSendEnabled(false) may have run before the
            // post, and then the compact layout must stay.
            boxEl.post {
                if (!recording) return@post
                // A vertical row stacks the editor above the send button. The editor gets weight 1
                // at height 0, so it takes the height the button leaves.
                row.orientation = LinearLayout.VERTICAL
                row.setPadding(row.paddingLeft, 0, row.paddingRight, UIUtils.dpToPx(9f))
                (row.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.height = 0
                    it.weight = 1f
                    row.layoutParams = it
                }
                (et.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = 0
                    it.weight = 1f
                    it.topMargin = 0
                    it.marginEnd = UIUtils.dpToPx(16f)
                    et.layoutParams = it
                }
                // Removing the line cap lets the editor grow to any number of lines inside the
                // space it was given.
                et.maxLines = Int.MAX_VALUE
                et.minLines = 1

                // The original top padding is saved only once, so a second expansion cannot
                // overwrite it with the expanded value. The compact branch restores it and sets
                // the marker back to -1.
                if (savedEtPaddingTop < 0) savedEtPaddingTop = et.paddingTop
                val clearBtn = requireRootView().findViewById<View>(R.id.clearBtn)
                // The new top padding is 13dp plus the clear button's bottom edge, so the text
                // starts below that button. For example, at a density of 3, 13dp is 39px, and with
                // a bottom edge of 60px the padding becomes 99px.
                val applyEtTop = { clearBottom: Int ->
                    val newTop = UIUtils.dpToPx(9f + 4f) + clearBottom
                    et.setPadding(et.paddingLeft, newTop, et.paddingRight, et.paddingBottom)
                }
                // A bottom of 0 means the clear button has not been laid out yet, so the padding
                // waits one more post and checks recording again. With no clear button, the
                // padding is just 13dp.
                if (clearBtn == null || clearBtn.bottom != 0) {
                    applyEtTop(clearBtn?.bottom ?: 0)
                } else {
                    clearBtn.post { if (recording) applyEtTop(clearBtn.bottom) }
                }
                (sendBtn?.layoutParams as? LinearLayout.LayoutParams)?.let {
                    // In the vertical row, the send button sits at the end, 12dp below the editor.
                    it.gravity = Gravity.END
                    it.topMargin = UIUtils.dpToPx(12f)
                    sendBtn.layoutParams = it
                }
            }
        } else {
            // The compact branch runs at once, not posted. It removes the outer background and
            // brings back the 12dp side margins and wrap-content height.
            boxEl.background = null
            (layoutEl.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.marginStart = UIUtils.dpToPx(12f)
                it.marginEnd = UIUtils.dpToPx(12f)
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutEl.layoutParams = it
            }
            (voiceDragMaskView?.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.weight = 1f
                it.height = 0
                voiceDragMaskView.layoutParams = it
            }
            (boxEl.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.weight = 0f
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                boxEl.layoutParams = it
            }
            boxEl.setPadding(boxEl.paddingLeft, boxEl.paddingTop, boxEl.paddingRight, UIUtils.dpToPx(12f))

            // In a horizontal row, the editor's width of 0 with weight 1 shares the row with the
            // buttons. The row gets 12dp of vertical padding.
            row.orientation = LinearLayout.HORIZONTAL
            row.setPadding(row.paddingLeft, UIUtils.dpToPx(12f), row.paddingRight, UIUtils.dpToPx(12f))
            (row.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.weight = 0f
                row.layoutParams = it
            }
            (et.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.width = 0
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.weight = 1f
                it.topMargin = 0
                et.layoutParams = it
            }
            // The saved padding is restored only if an expansion stored it, and the marker is then
            // cleared for the next expansion.
            if (savedEtPaddingTop >= 0) {
                et.setPadding(et.paddingLeft, savedEtPaddingTop, et.paddingRight, et.paddingBottom)
                savedEtPaddingTop = -1
            }
            (sendBtn?.layoutParams as? LinearLayout.LayoutParams)?.let {
                // The send button goes back to bottom gravity with no top margin.
                it.gravity = Gravity.BOTTOM
                it.topMargin = 0
                sendBtn.layoutParams = it
            }
        }
    }

    /** Keeps the container above the keyboard / navigation bar; the keyboard closing
     * outside a voice session dismisses the bar instead. */
    private fun applyBottomInsets(rawImeBottom: Int, navBottom: Int) {
        // The bar is dismissed only when the inset falls from a positive value to 0, no voice
        // session is running, and the state is not VoiceBar. For example, an inset going from 840
        // to 0 while typing dismisses the bar, and the padding is then left untouched.
        if (imeBottomInset > 0 && rawImeBottom == 0 &&
            !inVoiceSession && currentBarState() !is InputBarState.VoiceBar
        ) {
            imeBottomInset = 0
            emitDismiss()
            return
        }
        // The inset is stored even when it is 0, so the next drop check compares against the
        // latest frame.
        imeBottomInset = rawImeBottom
        val container = requireRootView().findViewById<View>(R.id.subscriptionInputContainer) ?: return
        // The bottom padding is the larger of the IME and navigation-bar insets, with the
        // navigation inset clamped at 0. With IME 900 and nav 126 the padding is 900. With the
        // keyboard closed in the voice bar it is 126.
        val bottom = max(rawImeBottom, max(navBottom, 0))
        // This is called on every animation frame, so it skips setPadding when the value is
        // unchanged.
        if (container.paddingBottom == bottom) return
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, bottom)
    }

    // 刷新输入框相关的视图状态
    private fun refreshInputViews() {
        // The state is read once, so the icon, the send button and the text modality all repaint
        // from the same snapshot.
        val state = currentBarState()

        // 更新音频/键盘输入切换图标 icon
        updateIconSwitch(state)

        // 更新操作按钮
        updateSendButton(state)

        textInputModality.updateInputViews(state)

        textInputModality.applyBarState(state)
    }

    /** The send button is shown only when [hasSendableContent] allows it. */
    private fun updateSendButton(state: InputBarState) {
        // The send drawable is set again on every refresh. Only the visibility depends on the
        // state.
        val sendButton = requireRootView().findViewById<ImageView>(R.id.sendMsgIV) ?: return
        sendButton.setImageDrawable(
            AppCompatResources.getDrawable(requireRootView().context, R.drawable.dots_agent_page_ic_input_bar_send_able),
        )
        // Builds an InputUiState from the passed state with false as its second argument, rather
        // than using the ViewModel's full uiState. Visibility also depends on the keyboard flag.
        val visible = hasSendableContent(
            InputUiState(state, false),
            keyboardShown,
        )
        sendButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 隐藏/显示（文本<->语音）切换按钮.
     */
    private fun updateIconSwitch(state: InputBarState) {
        // Default and TextInput.Empty show the voice icon, VoiceBar shows the keyboard icon, and
        // every other state hides the switch. The content margins follow that visibility.
        val iconSwitch = requireRootView().findViewById<ImageView>(R.id.iconSwitchBtn) ?: return
        val context = requireRootView().context

        if (state is InputBarState.Default ||
            state is InputBarState.TextInput.Empty
        ) {
            iconSwitch.visibility = View.VISIBLE
            iconSwitch.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.dots_agent_ic_message_voice))
            textInputModality.updateContentMargins(true)
        } else if (state is InputBarState.VoiceBar) {
            iconSwitch.visibility = View.VISIBLE
            iconSwitch.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.dots_agent_ic_message_keyboard))
            textInputModality.updateContentMargins(true)
        }  else {
            iconSwitch.visibility = View.GONE
            textInputModality.updateContentMargins(false)
        }

        // The keyboard icon shown in VoiceBar does not count as shown for the reset tracking.
        val showing = iconSwitch.visibility == View.VISIBLE && state !is InputBarState.VoiceBar
        if (showing && !textInputIconShown) trackHelper.trackInputBarReset()
        textInputIconShown = showing
    }

    private fun bindVoiceModality() {
        // The listener is set before any view is attached. Phase changes keep inVoiceSession true
        // only for RECORDING and EXITING. That flag gates dismissal, input-box taps and the IME
        // drop check.
        voiceModality.setListener(object : DotsVoiceInputModality.Listener {
            override fun onPhaseChanged(phase: DotsAsrPhase) {
                inVoiceSession = phase == DotsAsrPhase.RECORDING || phase == DotsAsrPhase.EXITING
            }

            override fun onResult(text: String, sessionId: String?) {
                // Blank results are dropped. Otherwise the editor is cleared and the text is sent
                // as VOICE_INPUT with the session id.
                if (text.isBlank()) return
                findEditText()?.setText("")
                handleSend(text, DotsMessageInputType.VOICE_INPUT, sessionId)
            }
        })
        // Each view that is present gets its own behavior. The voice text uses the voice-bar
        // behavior and the single-line text uses the input-box behavior. On S and above, the whole
        // row uses the row-wide behavior.
        requireRootView().findViewById<View>(R.id.audioInputText)?.let {
            voiceModality.attach(it, createVoiceBarTouchBehavior())
        }
        requireRootView().findViewById<View>(R.id.singleLineContentTv)?.let {
            voiceModality.attach(it, createInputBoxTouchBehavior())
        }
        if (isAtmospherePanelEnabled) {
            requireRootView().findViewById<View>(R.id.inputRow)?.let {
                voiceModality.attach(it, createInputRowTouchBehavior())
            }
        }
    }

    // ─── touch behaviors the voice modality consults for the bar's input views ──

    private fun createVoiceBarTouchBehavior() = object : DotsVoiceInputModality.TouchBehavior {
        // All behaviors report the same six views from collectInputViews as their touch views.
        override fun getTouchViews(triggerView: View): List<View> = collectInputViews()
        // Clicks are routed to the input row when it exists, and to the trigger view otherwise.
        override fun getClickTarget(triggerView: View): View =
            requireRootView().findViewById<View>(R.id.inputRow) ?: triggerView
        override fun isEnabled(): Boolean = true
        // The voice bar always intercepts.
        override fun shouldIntercept(view: View): Boolean = true
        // A short tap only shows a toast.
        override fun onClick(view: View) { XHSToast.h(R.string.search_voicePoints_voiceRecordStart) }
    }

    /**
     * The input box lets touches through to the editor in the Normal, MultiLine and Expanded text
     * states. In every other state the voice modality intercepts them.
     */
    private fun createInputBoxTouchBehavior() = object : DotsVoiceInputModality.TouchBehavior {
        override fun getTouchViews(triggerView: View): List<View> = collectInputViews()
        override fun getClickTarget(triggerView: View): View =
            requireRootView().findViewById<View>(R.id.inputRow) ?: triggerView
        // The input box does not intercept while a text-input state (normal, multi-line, expanded) is showing.
        override fun shouldIntercept(view: View): Boolean = when (currentBarState()) {
            is InputBarState.TextInput.Normal, is InputBarState.TextInput.MultiLine,
            is InputBarState.TextInput.Expanded -> false
            else -> true
        }
        override fun onClick(view: View) {
            // A tap during a voice session is ignored.
            if (inVoiceSession) return
            // A tap records the tracking state and then opens the keyboard. showKeyboard itself
            // does nothing while the bar is in VoiceBar.
            trackHelper.clearInputBarState(buildTrackInputBarState())
            showKeyboard()
        }
    }

    /** Row-wide behavior: inert while the keyboard is open; otherwise it follows the
     * voice-bar or input-box behavior for the current state. */
    private fun createInputRowTouchBehavior() = object : DotsVoiceInputModality.TouchBehavior {
        // Both delegates are built once per row behavior. current() picks one on each call from
        // the live state, so switching modes needs no re-attach.
        private val inputBox = createInputBoxTouchBehavior()
        private val voiceBar = createVoiceBarTouchBehavior()
        private fun current() = if (currentBarState() is InputBarState.VoiceBar) voiceBar else inputBox
        override fun getTouchViews(triggerView: View): List<View> = current().getTouchViews(triggerView)
        override fun getClickTarget(triggerView: View): View =
            requireRootView().findViewById<View>(R.id.inputRow) ?: triggerView
        override fun isEnabled(): Boolean = current().isEnabled()
        // While the keyboard is open, the row never intercepts, so taps and typing reach the views
        // inside it.
        override fun shouldIntercept(view: View): Boolean = !keyboardShown && current().shouldIntercept(view)
        override fun onPress(view: View) = current().onPress(view)
        override fun onClick(view: View) = current().onClick(view)
    }

    /** The input views the touch behaviors follow: icon-switch, editors, voice text, send, stop. */
    private fun collectInputViews(): List<View> = listOf(
        requireRootView().findViewById(R.id.iconSwitchBtn),
        requireRootView().findViewById(R.id.singleLineContentTv),
        requireRootView().findViewById(R.id.multiLinesContentEt),
        requireRootView().findViewById(R.id.audioInputText),
        requireRootView().findViewById(R.id.sendMsgIV),
        requireRootView().findViewById(R.id.stopBtnIV),
    )

    /**
     * The suggestion row is inserted as the container's second child. Index 1 requires at least
     * one existing child; otherwise addView throws.
     */
    private fun attachSugRow(view: View) {
        val container = view.findViewById<LinearLayout>(R.id.subscriptionInputContainer) ?: return
        val sugRow = sugRowElement.view(view.context, container)
        container.addView(sugRow, 1)
    }

    private fun bindClickListeners() {
        // Text/voice toggle: switching into voice is tracked and hides the keyboard,
        // switching out of voice shows the keyboard.
        requireRootView().findViewById<ImageView>(R.id.iconSwitchBtn)?.setOnClickListener {
            // The state is read before the toggle, so enteringVoice reflects the mode being left.
            // The keyboard hides after ToggleVoiceMode is dispatched, so when the inset drops the
            // state is already VoiceBar and applyBottomInsets does not dismiss.
            val enteringVoice = currentBarState() !is InputBarState.VoiceBar
            if (enteringVoice) trackHelper.syncInputBarState(buildTrackInputBarState())
            dispatchToViewModel(InputBarAction.ToggleVoiceMode)
            if (enteringVoice) hideKeyboard() else showKeyboard()
        }
        // Send reads the draft fresh from the edit text.
        requireRootView().findViewById<ImageView>(R.id.sendMsgIV)?.setOnClickListener {
            // A missing editor or null text sends an empty string, which only shows the empty
            // toast.
            handleSend(findEditText()?.text?.toString().orEmpty(), DotsMessageInputType.TYPING_INPUT, null)
        }
        // A tap on the edit text is only tracked.
        findEditText()?.setOnClickListener { 
            trackHelper.clearInputBarState(buildTrackInputBarState())
        }
        // Clear, collapse and expand buttons.
        requireRootView().findViewById<android.widget.TextView>(R.id.clearBtn)?.setOnClickListener {
            findEditText()?.setText("")
        }
        requireRootView().findViewById<ImageView>(R.id.collapseBtn)?.setOnClickListener {
            dispatchToViewModel(InputBarAction.CollapseInputBar)
        }
        requireRootView().findViewById<ImageView>(R.id.expandBtn)?.setOnClickListener {
            dispatchToViewModel(InputBarAction.ExpandInputBar)
        }
    }

    /**
     * Snapshot for tracking. The keyboard flag is true when imeBottomInset is positive, the
     * content type is always TEXT, and the last two fields are fixed at 0 and an empty string.
     */
    private fun buildTrackInputBarState(): IDotsTrackHelper.DotsInputBarState {
        return IDotsTrackHelper.DotsInputBarState(
            imeBottomInset > 0,
            DotsEditContentType.TEXT.value,
            0,
            "",
        )
    }

    /**
     * Open for overriding. The flag, the KeyboardShown dispatch and the repaint happen at once.
     * The editor swap waits one post, and focus plus showSoftInput wait another, so the editor is
     * visible and focusable before the IME is requested.
     */
    open fun showKeyboard() {
        // 语音条状态下不弹键盘
        if (currentBarState() is InputBarState.VoiceBar) return

        val et = findEditText() ?: return
        keyboardShown = true
        dispatchToViewModel(InputBarAction.KeyboardShown)
        refreshInputViews()
        requireRootView().post {
            et.visibility = View.VISIBLE
            findSingleLineText()?.visibility = View.GONE

            et.isFocusableInTouchMode = true
            // 下一帧再聚焦并弹出键盘
            et.post {
                if (!et.hasFocus()) {
                    et.requestFocus()
                }
                // The cursor moves to the end of any existing text, or to 0 when the text is null.
                et.setSelection(et.text?.length ?: 0)
                // hostActivity throws if the context is not an Activity.
                val imm = hostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(et, 0)
            }
        }
    }

    /**
     * Does nothing if this element never opened the keyboard, so KeyboardHidden is dispatched at
     * most once for each KeyboardShown. Focus is cleared before the IME is hidden. The repaint
     * that follows updates the send button visibility.
     */
    open fun hideKeyboard() {
        if (!keyboardShown) return
        val et = findEditText()
        if (et != null) {
            if (et.hasFocus()) {
                et.clearFocus()
            }
            val imm = hostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(et.windowToken, 0)
        }
        keyboardShown = false
        dispatchToViewModel(InputBarAction.KeyboardHidden)
        refreshInputViews()
        log.d("DotsAioEntityInputBar", "hideKeyboard")
    }

    /** 计算键盘高度 */
    private fun installKeyboardAvoidance() {
        // The callback runs on every frame of an insets animation.
        // DISPATCH_MODE_CONTINUE_ON_SUBTREE keeps children receiving it too, and the insets are
        // returned unconsumed.
        ViewCompat.setWindowInsetsAnimationCallback(
            requireRootView(),
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
            ) {
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>,
                ): WindowInsetsCompat {
                    applyBottomInsets(
                        insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
                        insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                    )
                    return insets
                }
            },
        )
        // Apply the current insets once after layout.
        requireRootView().post {
            ViewCompat.getRootWindowInsets(requireRootView())?.let { insets ->
                applyBottomInsets(
                    insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                )
            }
        }
    }

    /**
     * Applies the question page's backgrounds, text colors and hint.
     */
    private fun applyInputBarColors() {
        val context = requireRootView().context

        // 隐藏底部填充视图
        requireRootView().findViewById<View>(R.id.mInputBarPaddingFill)?.let { it.visibility = View.GONE }
        requireRootView().findViewById<View>(R.id.subscriptionInputContainer)?.setBackgroundColor(
            ContextCompat.getColor(context, backdropColor),
        )
        requireRootView().findViewById<View>(R.id.mInputLayout)?.background =
            AppCompatResources.getDrawable(context, R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_16)

        val titleColor = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Title)
        val placeholderColor = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Placeholder)
        val descriptColor = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Description)
        // Both editors get the same colors and hint because showKeyboard swaps which one is
        // visible.
        val placeholder = context.getString(R.string.dots_aio_entity_question_input_hint)
        findEditText()?.let { et ->
            et.setTextColor(titleColor)
            et.setHintTextColor(placeholderColor)
            et.hint = placeholder
        }
        findSingleLineText()?.let { tv ->
            tv.setTextColor(titleColor)
            tv.setHintTextColor(placeholderColor)
            tv.hint = placeholder
        }
        requireRootView().findViewById<android.widget.TextView>(R.id.audioInputText)?.setTextColor(titleColor)
        requireRootView().findViewById<android.widget.TextView>(R.id.clearBtn)?.setTextColor(descriptColor)
        requireRootView().findViewById<ImageView>(R.id.expandBtn)?.setColorFilter(descriptColor)
        requireRootView().findViewById<ImageView>(R.id.collapseBtn)?.setColorFilter(descriptColor)
    }

    /**
     * Reads the ViewModel's current value each time, so no stale copy is kept here.
     */
    private fun currentBarState(): InputBarState = viewModel.uiState.value.barState

    /** Dispatch an input transition into the shared ViewModel. */
    private fun dispatchToViewModel(action: InputBarAction) {
        viewModel.dispatch(action)
    }

    /**
     * The third argument carries the ASR session id, which is null for typed and suggestion sends.
     * For example, "  hi \n" trims to "hi" and is sent. Whitespace-only text shows the toast, and
     * the keyboard and events stay as they were.
     */
    private fun handleSend(editTextValue: String, inputType: DotsMessageInputType, editText: String?) {
        val trimmed = editTextValue.trim()
        if (trimmed.isEmpty()) {
            onAttached()
            return
        }
        hideKeyboard()
        // emit suspends, so it runs in the element's scope and the caller returns at once.
        coroutineScope.launch { event.payloads.emit(AioQuestionSendPayload(trimmed, inputType, editText)) }
    }

    /**
     * Each call emits one dismissal. Back, mask and IME-close triggers are not deduplicated here.
     */
    private fun emitDismiss() {
        coroutineScope.launch { event.dismissals.emit(Unit) }
    }

    private fun findSingleLineText(): TextView? = requireRootView().findViewById(R.id.singleLineContentTv)

    private fun findEditText(): EditTextCanMultiShowAndSystemKeyboardSendOptionsView? =
        requireRootView().findViewById(R.id.multiLinesContentEt)

    /**
     * Throws IllegalStateException when the context is not an Activity. The voice modality and
     * both IME calls rely on this method.
     */
    private fun hostActivity(): Activity {
        return context as? Activity
            ?: error("DotsAioEntityQuestionInputBarElement must be hosted by an Activity")
    }

    /**
     * Throws IllegalArgumentException whenever getView() returns null, such as before the view is
     * created.
     */
    private fun requireRootView(): View = requireNotNull(getView()) { "input bar view has not been created yet" }

    private val isAtmospherePanelEnabled: Boolean by atmospherePanelLazy

    private val voiceModality: DotsVoiceInputModality by voiceModalityLazy

    override fun viewModelClass(): KClass<DotsAioEntityInputBarViewModel> = DotsAioEntityInputBarViewModel::class

    /**
     * The voice modality is stopped only if it was created, before the parent tears the element
     * down.
     */
    override fun onDestroy() {
        if (voiceModalityLazy.isInitialized()) voiceModality.stopListening()
        super.onDestroy()
    }

    companion object {
        /**
         * Color resource id, resolved to a color in applyInputBarColors.
         */
        private val backdropColor = R.color.dots_aio_entity_question_backdrop
    }
}
