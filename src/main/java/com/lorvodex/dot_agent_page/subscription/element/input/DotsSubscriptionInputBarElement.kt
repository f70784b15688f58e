/*
 * Runs a floating input bar on the subscription page. It inflates the bar, wires the text and
 * voice input modalities, and turns view-model state into views. It also tracks whether the
 * keyboard is up and whether the bar uses its expanded full-height layout. Data flows one way:
 * clicks and modality callbacks dispatch InputBarAction to the view model, and its state flow,
 * collected in onViewCreated, is applied through applyInputState. showWithEntry opens the bar,
 * sets the window to SOFT_INPUT_ADJUST_NOTHING and raises the keyboard, while an insets animation
 * callback pads the container by the IME height. closeInput reverses all of this, and sending
 * hands the trimmed text, entry and subscription id to the chat agent context.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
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
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarAction
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarState
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputUiState
import com.lorvodex.dot_agent_page.agent.input.input_bar.hasSendableContent
import com.lorvodex.dot_agent_page.agent.input.modality.DotsTextInputModality
import com.lorvodex.dot_agent_page.agent.input.modality.DotsVoiceInputModality
import com.lorvodex.dot_agent_page.agent.input.modality.InputModalityHost
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.dot_agent_page.subscription.NordaDorSubscriptionFragment
import com.lorvodex.dots.data.request.DotsSubscriptionEntry
import com.lorvodex.dots.data.request.DotsSubscriptionEntryAction
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.manager.sendSubscriptionMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.widgets.toast.XHSToast

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import kotlin.math.max
import kotlin.reflect.KClass

/**
 * 订阅页输入栏。
 */
class DotsSubscriptionInputBarElement(
    private val onVisibilityChanged: (Boolean) -> Unit = {},
) : IViewElement<String, DotsSubscriptionInputBarEvent, DotsSubscriptionInputBarViewModel>(), InputModalityHost {

    companion object {}

    override fun viewModelClass(): KClass<DotsSubscriptionInputBarViewModel> = DotsSubscriptionInputBarViewModel::class

    // Assigned in createView. Helpers that can run before inflation check isInitialized first.
    internal lateinit var rootView: View

    // May be null. sendMessage then logs and refuses to send, and showWithEntry skips tracking.
    private val consumerContext: ChatAgentContext? by injectOrNull()

    // Created on first use, which is bindViews in onViewCreated, with this element as its host.
    private val textModality by lazy { DotsTextInputModality(this) }

    // Null when the context is not an Activity. Every use goes through a safe call, so voice input
    // is then silently skipped.
    private val voiceModality by lazy {
        (context as? Activity)?.let { DotsVoiceInputModality(it) }
    }

    private var subscriptionId: String? = null
    // Set to true in popupKeyboardInternal before the keyboard is actually shown, which may be
    // deferred, and false in dismissKeyboardInternal. It gates the auto-close in onProgress, the
    // deferred focus listener, padding restore and input-row touch interception.
    private var keyboardShown = false
    // Changed only through setSendEnabled. It selects between the expanded full-height layout and
    // the compact one.
    private var expanded = false
    // Last IME bottom inset seen in onProgress. It is kept so a drop from a positive height to
    // zero can be detected.
    private var imeHeight = 0
    // -1 means nothing is saved. Otherwise it holds the edit text's top padding from before the
    // expanded layout changed it, so collapsing can put it back.
    private var savedEtPaddingTop = -1
    // Defaults to NEW and is overwritten by showWithEntry. It is passed along with each sent
    // message.
    private var entry: DotsSubscriptionEntry = DotsSubscriptionEntry.NEW

    // Evaluated once; true on API 31 and above. When true, the input row and the switch icon also
    // get voice touch handling.
    private val useAtmospherePanel by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    // Inflated without attaching to the container, and kept in rootView for all later lookups.
    override fun createView(context: Context, container: ViewGroup?): View {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.dots_subscription_input_bar, container, false)
        return rootView
    }

    // Modalities and listeners are bound before the state collector is launched. The bar then
    // starts hidden, and only showWithEntry makes it visible.
    override fun onViewCreated(view: View) {
        textModality.bindViews()
        bindVoiceModality()
        bindListeners()
        installKeyboardAvoidance(view)
        // The IME back gesture on the edit text closes the whole bar, not just the keyboard.
        getEditText()?.onImeBackListener = { closeInput() }
        applyTheme()

        // Each emitted state re-applies the switch icon, send button, text views and hint, and the
        // collector is tied to the element's coroutine scope.
        viewModel.getState()
            .onEach { state -> applyInputState(state.barState, state.isAnswering) }
            .launchIn(coroutineScope)
        rootView.isVisible = false
    }

    // Returns 0 when the element has no context, so padding falls back to no inset.
    private fun getNavigationBarHeight(): Int {
        val ctx = context ?: return 0
        return NavigationBarUtil.getNavigationBarCurrentHeight(ctx)
    }

    // Voice results with blank text are dropped. Otherwise the edit text is cleared and the text
    // is sent as VOICE_INPUT, carrying the recognition session id.
    private fun bindVoiceModality() {
        val voice = voiceModality ?: return
        voice.setListener(object : DotsVoiceInputModality.Listener {
            override fun onResult(finalText: String, bizSessionId: String?) {
                if (finalText.isBlank()) return
                getEditText()?.setText("")
                sendMessage(finalText, DotsMessageInputType.VOICE_INPUT, bizSessionId)
            }
        })
        rootView.findViewById<View>(R.id.audioInputText)?.let {
            voice.attach(it, createVoiceBarTouchBehavior())
        }
        rootView.findViewById<View>(R.id.singleLineContentTv)?.let {
            voice.attach(it, createInputBoxTouchBehavior())
        }
        // The input row gets voice handling only on API 31 and above, using the composite behavior
        // below.
        if (isAtmospherePanelEnabled()) {
            rootView.findViewById<View>(R.id.inputRow)?.let {
                voice.attach(it, createInputRowTouchBehavior())
            }
        }
    }

    private fun isAtmospherePanelEnabled(): Boolean = useAtmospherePanel

    // Behavior for the voice bar: it always intercepts touches, and a plain click (not a hold)
    // only shows a toast.
    private fun createVoiceBarTouchBehavior(): DotsVoiceInputModality.TouchBehavior =
        object : DotsVoiceInputModality.TouchBehavior {
            override fun shouldIntercept(view: View): Boolean = true
            // Clicks are reported against the input row when it exists, falling back to the
            // touched view.
            override fun getClickTarget(view: View): View =
                rootView.findViewById(R.id.inputRow) ?: view

            override fun isEnabled(): Boolean = true

            override fun getTouchViews(view: View): List<View> = getTouchTargetViews()

            override fun onClick(view: View) {
                XHSToast.showResource(R.string.search_voicePoints_voiceRecordStart)
            }
        }

    // Behavior for the input box: it intercepts only outside the Normal, MultiLine and Expanded
    // typing states, so touches reach the edit views normally while the user is typing. A click
    // raises the keyboard.
    private fun createInputBoxTouchBehavior(): DotsVoiceInputModality.TouchBehavior =
        object : DotsVoiceInputModality.TouchBehavior {
            override fun shouldIntercept(view: View): Boolean {
                val state = viewModel.getInputBarState()
                return !(state is InputBarState.TextInput.Normal ||
                    state is InputBarState.TextInput.MultiLine ||
                    state is InputBarState.TextInput.Expanded)
            }

            override fun getClickTarget(view: View): View =
                rootView.findViewById(R.id.inputRow) ?: view

            override fun getTouchViews(view: View): List<View> = getTouchTargetViews()

            override fun onClick(view: View) {
                popupKeyboard()
            }
        }

    // Chooses the voice-bar or input-box behavior anew on every call from the current state.
    // Example: in VoiceBar with the keyboard hidden, a press on the row intercepts and a click
    // shows the toast, while in Default a click pops the keyboard.
    private fun createInputRowTouchBehavior(): DotsVoiceInputModality.TouchBehavior {
        val inputBox = createInputBoxTouchBehavior()
        val voiceBar = createVoiceBarTouchBehavior()
        // 语音条状态下沿用语音条的触摸行为，否则沿用输入框的
        fun selected() =
            if (viewModel.getInputBarState() is InputBarState.VoiceBar) voiceBar else inputBox
        return object : DotsVoiceInputModality.TouchBehavior {
            override fun shouldIntercept(view: View): Boolean {
                // While the keyboard is up the row never intercepts, so taps go straight to the
                // edit text.
                if (keyboardShown) return false
                return selected().shouldIntercept(view)
            }

            override fun onPress(view: View) {
                selected().onPress(view)
            }

            override fun getClickTarget(view: View): View =
                rootView.findViewById(R.id.inputRow) ?: view

            override fun isEnabled(): Boolean = selected().isEnabled()

            override fun getTouchViews(view: View): List<View> = selected().getTouchViews(view)

            override fun onClick(view: View) {
                selected().onClick(view)
            }
        }
    }

    // Used for the switch icon on API 31 and above. It always intercepts and forwards click
    // target, touch views and clicks to the input-box behavior, so a click raises the keyboard.
    private fun createVoiceToggleIconTouchBehavior(): DotsVoiceInputModality.TouchBehavior {
        val inputBox = createInputBoxTouchBehavior()

        return object : DotsVoiceInputModality.TouchBehavior {
            override fun shouldIntercept(view: View): Boolean = true
            override fun getClickTarget(view: View): View = inputBox.getClickTarget(view)
            override fun getTouchViews(view: View): List<View> = inputBox.getTouchViews(view)
            override fun onClick(view: View) {
                inputBox.onClick(view)
            }
        }
    }

    // Touch views shared by the behaviors. The list is empty before inflation, and ids missing
    // from the layout are dropped by listOfNotNull.
    private fun getTouchTargetViews(): List<View> {
        if (!::rootView.isInitialized) return emptyList()
        return listOfNotNull(
            rootView.findViewById(R.id.iconSwitchBtn),
            rootView.findViewById(R.id.singleLineContentTv),
            rootView.findViewById(R.id.multiLinesContentEt),
            rootView.findViewById(R.id.audioInputText),
            rootView.findViewById(R.id.sendMsgIV),
            rootView.findViewById<View>(R.id.stopBtnIV),
        )
    }

    private fun bindListeners() {
        // Tapping the dim area outside the bar closes the input.
        rootView.findViewById<View>(R.id.subscriptionInputDimMask)?.setOnClickListener {
            closeInput()
        }
        rootView.findViewById<ImageView>(R.id.iconSwitchBtn)?.apply {
            setOnClickListener {
                // The state is read before the toggle is dispatched, because the dispatch changes
                // it. Leaving VoiceBar raises the keyboard; entering it dismisses the keyboard.
                val wasVoice = viewModel.getInputBarState() is InputBarState.VoiceBar
                viewModel.dispatch(InputBarAction.ToggleVoiceMode)
                if (wasVoice) popupKeyboard() else dismissKeyboard()
            }
            if (isAtmospherePanelEnabled()) {
                voiceModality?.attach(this, createVoiceToggleIconTouchBehavior())
            }
        }
        rootView.findViewById<ImageView>(R.id.sendMsgIV)?.setOnClickListener {
            // Empty or whitespace-only text is handled inside sendMessage, which shows a toast
            // instead of sending.
            val text = getEditText()?.text?.toString().orEmpty()
            sendMessage(text, DotsMessageInputType.TYPING_INPUT, null)
        }
        rootView.findViewById<TextView>(R.id.clearBtn)?.setOnClickListener {
            getEditText()?.setText("")
        }
        rootView.findViewById<ImageView>(R.id.collapseBtn)?.setOnClickListener {
            viewModel.dispatch(InputBarAction.CollapseInputBar)
        }
        rootView.findViewById<ImageView>(R.id.expandBtn)?.setOnClickListener {
            viewModel.dispatch(InputBarAction.ExpandInputBar)
        }
    }

    // Switches between expanded and compact layouts. Passing the current value returns early, so
    // the layout is not rebuilt twice.
    override fun setSendEnabled(show: Boolean) {
        if (expanded == show) return
        expanded = show
        applyExpanded(show)
    }

    // Returns without changes if the widget, container, row or edit text is missing. Expanded
    // shrinks the dim mask to a fixed 56dp and gives the bar weight 1 so it fills the rest;
    // compact lets the mask take the weight and the bar wrap its content.
    private fun applyExpanded(showExpand: Boolean) {
        val mInputBarWidget = rootView.findViewById<View>(R.id.mInputBarWidget) ?: return
        val inputContainer = rootView.findViewById<View>(R.id.mInputLayout) ?: return
        val inputRow = rootView.findViewById<LinearLayout>(R.id.inputRow) ?: return
        val editText = getEditText() ?: return
        val sendBtn = rootView.findViewById<View>(R.id.sendMsgIV)
        val dimMask = rootView.findViewById<View>(R.id.subscriptionInputDimMask)

        if (showExpand) {
            inputContainer.background = AppCompatResources.getDrawable(
                rootView.context,
                R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_16,
            )
            mInputBarWidget.background = AppCompatResources.getDrawable(
                rootView.context,
                R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_20,
            )
            (inputContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                marginStart = 0
                marginEnd = 0
                inputContainer.layoutParams = this
            }
            (dimMask?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 0f
                height = UIUtils.dpToPx(56f)
                dimMask.layoutParams = this
            }
            (mInputBarWidget.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 1f
                height = 0
                mInputBarWidget.layoutParams = this
            }
            mInputBarWidget.setPadding(
                mInputBarWidget.paddingLeft, mInputBarWidget.paddingTop,
                mInputBarWidget.paddingRight, 0,
            )
            // A height of 0 lets the constraint layout size the container inside the now weighted
            // bar.
            inputContainer.layoutParams = inputContainer.layoutParams.apply {
                height = 0
            }
            // The row and edit text are changed in a posted task after the outer layout params
            // take effect, and that task re-checks expanded in case the bar collapsed first.
            mInputBarWidget.post { applyExpandedEditText(inputRow, editText, sendBtn) }
        } else {
            inputContainer.background = AppCompatResources.getDrawable(
                rootView.context,
                R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_16,
            )
            mInputBarWidget.background = null
            (inputContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                marginStart = UIUtils.dpToPx(12f)
                marginEnd = UIUtils.dpToPx(12f)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                inputContainer.layoutParams = this
            }
            (dimMask?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 1f
                height = 0
                dimMask.layoutParams = this
            }
            (mInputBarWidget.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 0f
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                mInputBarWidget.layoutParams = this
            }
            mInputBarWidget.setPadding(
                mInputBarWidget.paddingLeft, mInputBarWidget.paddingTop,
                mInputBarWidget.paddingRight, UIUtils.dpToPx(12f),
            )
            // Reverses applyExpandedEditText: a horizontal row with 12dp vertical padding, an edit
            // text that takes the leftover width, and a bottom-aligned send button.
            inputRow.orientation = LinearLayout.HORIZONTAL
            inputRow.setPadding(
                inputRow.paddingLeft, UIUtils.dpToPx(12f),
                inputRow.paddingRight, UIUtils.dpToPx(12f),
            )
            (inputRow.layoutParams as? LinearLayout.LayoutParams)?.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                weight = 0f
                inputRow.layoutParams = this
            }
            (editText.layoutParams as? LinearLayout.LayoutParams)?.apply {
                width = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                weight = 1f
                topMargin = 0
                editText.layoutParams = this
            }
            // Restores the saved top padding once, then resets the marker so the next expansion
            // saves a fresh value.
            if (savedEtPaddingTop >= 0) {
                editText.setPadding(
                    editText.paddingLeft, savedEtPaddingTop,
                    editText.paddingRight, editText.paddingBottom,
                )
                savedEtPaddingTop = -1
            }
            (sendBtn?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                gravity = android.view.Gravity.BOTTOM
                topMargin = 0
                sendBtn.layoutParams = this
            }
        }
    }

    // Stacks the row vertically so the edit text fills the available height with unlimited lines
    // and the send button sits at the end below it. It does nothing if the bar was collapsed
    // before this posted call runs.
    private fun applyExpandedEditText(
        inputRow: LinearLayout,
        editText: EditTextCanMultiShowAndSystemKeyboardSendOptionsView,
        sendBtn: View?,
    ) {
        if (!expanded) return
        inputRow.orientation = LinearLayout.VERTICAL
        inputRow.setPadding(
            inputRow.paddingLeft, 0, inputRow.paddingRight, UIUtils.dpToPx(9f),
        )
        (inputRow.layoutParams as? LinearLayout.LayoutParams)?.apply {
            height = 0
            weight = 1f
            inputRow.layoutParams = this
        }
        (editText.layoutParams as? LinearLayout.LayoutParams)?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = 0
            weight = 1f
            topMargin = 0
            marginEnd = UIUtils.dpToPx(16f)
            editText.layoutParams = this
        }
        editText.maxLines = Int.MAX_VALUE
        editText.minLines = 1
        // Saves only when no value is held, so repeated expansions never save padding this method
        // already changed.
        if (savedEtPaddingTop < 0) savedEtPaddingTop = editText.paddingTop
        val clearBtn = rootView.findViewById<View>(R.id.clearBtn)
        // Top padding is four fifths of the clear button's bottom, using integer math. For
        // example, a bottom of 50 gives 40 and a bottom of 47 gives 37, which keeps text below the
        // clear button.
        val applyEtPaddingTop: (Int) -> Unit = { clearBottom: Int ->
            val desiredPaddingTop = clearBottom * 4 / 5
            editText.setPadding(
                editText.paddingLeft, desiredPaddingTop, editText.paddingRight, editText.paddingBottom,
            )
        }
        // 清空按钮尚未完成布局时，等布局后再按其底部位置调整
        if (clearBtn != null && clearBtn.bottom == 0) {
            // A bottom of 0 means the clear button has not been laid out yet, so the padding waits
            // one post and applies only if the bar is still expanded.
            clearBtn.post {
                if (expanded) applyEtPaddingTop(clearBtn.bottom)
            }
        } else {
            // Without a clear button the bottom counts as 0, so the top padding becomes 0.
            applyEtPaddingTop(clearBtn?.bottom ?: 0)
        }
        (sendBtn?.layoutParams as? LinearLayout.LayoutParams)?.apply {
            gravity = android.view.Gravity.END
            topMargin = UIUtils.dpToPx(12f)
            sendBtn.layoutParams = this
        }
    }

    // Because the window uses SOFT_INPUT_ADJUST_NOTHING while the bar is open, this callback lifts
    // the bar itself. On each animation frame it pads the container bottom by the IME height, and
    // it continues dispatch to child views.
    private fun installKeyboardAvoidance(root: View) {
        ViewCompat.setWindowInsetsAnimationCallback(root, object : WindowInsetsAnimationCompat.Callback(
            WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
        ) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>,
            ): WindowInsetsCompat {
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                // The IME falling from a positive height to 0 while the compact text bar is
                // visible and marked as showing the keyboard means the keyboard was hidden without
                // the back event, so the bar is closed instead of left floating.
                if (this@DotsSubscriptionInputBarElement.imeHeight > 0 && imeHeight == 0 &&
                    isRootVisible() && keyboardShown && !expanded &&
                    !(viewModel.getInputBarState() is InputBarState.VoiceBar)
                ) {
                    log.d(
                        "DotsSubInputBar",
                        "onProgress: ime height →0 by user (no BACK), hide() floating input",
                    )
                    closeInput()
                    this@DotsSubscriptionInputBarElement.imeHeight = imeHeight
                    return insets
                }
                this@DotsSubscriptionInputBarElement.imeHeight = imeHeight
                val container =
                    this@DotsSubscriptionInputBarElement.rootView.findViewById<View>(R.id.subscriptionInputContainer)
                // Bottom padding is the larger of the IME and navigation bar heights. For example,
                // IME 800 with nav 120 gives 800, and IME 0 gives 120.
                container?.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    max(imeHeight, getNavigationBarHeight()),
                )
                return insets
            }
        })
    }

    internal fun isRootVisible(): Boolean = ::rootView.isInitialized && rootView.isVisible

    // Returns null before inflation. This and getSingleLineTextView look views up on every call
    // rather than caching them.
    private fun getEditText(): EditTextCanMultiShowAndSystemKeyboardSendOptionsView? =
        if (::rootView.isInitialized) rootView.findViewById(R.id.multiLinesContentEt) else null

    private fun getSingleLineTextView(): TextView? =
        if (::rootView.isInitialized) rootView.findViewById(R.id.singleLineContentTv) else null

    override fun isRecording(): Boolean = expanded

    override fun getTriggerView(): View? =
        takeIf { ::rootView.isInitialized }?.rootView

    override fun isPlusPanelOpen(): Boolean = keyboardShown

    override fun isInputEnabled(): Boolean = getEditText()?.isEnabled == true

    override fun clearInput() {
        getEditText()?.setText("")
    }

    // Returns the current value of the view model's state flow.
    override fun getUiState(): InputUiState = viewModel.getState().value

    // ClickSend goes through sendMessage so it gets the same trim, close and send path. Every
    // other action is forwarded to the view model.
    override fun dispatchAction(action: InputBarAction) {
        if (action is InputBarAction.ClickSend) {
            sendMessage(action.editText, action.inputType, action.asrSessionId)
        } else {
            viewModel.dispatch(action)
        }
    }

    fun popupKeyboard() {
        popupKeyboardInternal()
    }

    // Does nothing in VoiceBar or without an edit text. Without window focus it registers a
    // one-shot listener that removes itself on the first focus gain, and it bails out if the bar
    // was hidden or the keyboard flag cleared in the meantime.
    private fun popupKeyboardInternal() {
        if (viewModel.getInputBarState() is InputBarState.VoiceBar) return
        getEditText() ?: return
        if (rootView.hasWindowFocus()) {
            showEditTextAndKeyboard()
        } else {
            rootView.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    if (!hasFocus) return
                    rootView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    if (!isRootVisible() || !keyboardShown) return
                    showEditTextAndKeyboard()
                }
            })
            log.d("DotsSubInputBar", "popupKeyboard: defer until windowFocus (PopupWindow stole focus)")
        }
        // Set even when showing is deferred, which is what the deferred listener checks when focus
        // arrives.
        keyboardShown = true
        viewModel.dispatch(InputBarAction.KeyboardShown)
    }

    // The first post swaps the single-line view for the editable one and makes it focusable. The
    // nested post then focuses it, puts the cursor at the end and asks the input method manager to
    // show the keyboard.
    internal fun showEditTextAndKeyboard() {
        val editText = getEditText() ?: return
        rootView.post {
            editText.isVisible = true
            getSingleLineTextView()?.let { it.isVisible = false }
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.post {
                if (!editText.hasFocus()) editText.requestFocus()
                editText.setSelection(editText.text?.length ?: 0)
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(editText, 0)
            }
        }
    }

    override fun onAttached() {
        XHSToast.showText(rootView.context.getString(R.string.dots_agent_page_send_empty_toast))
    }

    override fun dismissKeyboard() {
        dismissKeyboardInternal()
    }

    // Does nothing unless keyboardShown is set. It clears focus, hides the IME through the edit
    // text's window token, and reports KeyboardHidden to the view model.
    private fun dismissKeyboardInternal() {
        if (!keyboardShown) return
        getEditText()?.let { editText ->
            if (editText.hasFocus()) editText.clearFocus()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
        keyboardShown = false
        // Padding is restored only in the compact layout, and it is posted;
        // restoreContainerPadding re-checks both flags in case the keyboard came back first.
        if (!expanded) {
            rootView.post { restoreContainerPadding() }
        }
        viewModel.dispatch(InputBarAction.KeyboardHidden)
    }

    // Resets every side to 0 except the bottom, which becomes the navigation bar height.
    private fun restoreContainerPadding() {
        if (!keyboardShown && !expanded) {
            rootView.findViewById<View>(R.id.subscriptionInputContainer)?.setPadding(
                0, 0, 0, getNavigationBarHeight(),
            )
        }
    }

    // Does nothing before inflation. Otherwise it reapplies colors and backgrounds and the switch
    // icon for the current state.
    fun refreshState() {
        if (!::rootView.isInitialized) return
        applyTheme()
        updateIconSwitch(viewModel.getInputBarState())
    }

    // Stores the entry and id that later sends use, shows the bar with navigation-bar padding,
    // switches the window to SOFT_INPUT_ADJUST_NOTHING, resets view-model state, and prefills both
    // text views with the cursor at the end. It then raises the keyboard and tracks the entry.
    fun showWithEntry(entry: DotsSubscriptionEntry, id: String?, initialText: String?) {
        this@DotsSubscriptionInputBarElement.entry = entry
        this@DotsSubscriptionInputBarElement.subscriptionId = id
        setInputBarVisible(true)
        val container =
            rootView.findViewById<View>(R.id.subscriptionInputContainer)
        container?.setPadding(0, 0, 0, getNavigationBarHeight())
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        viewModel.resetState()
        val editText = getEditText()
        if (!initialText.isNullOrEmpty()) {
            editText?.setText(initialText)
            editText?.setSelection(initialText.length)
            getSingleLineTextView()?.text = initialText
        } else {
            editText?.setText("")
            getSingleLineTextView()?.text = ""
        }
        popupKeyboard()
        // NEW maps to NEW_CREATE and EDIT maps to EDIT for tracking.
        val searchWord = when (entry) {
            DotsSubscriptionEntry.NEW -> DotsSubscriptionEntryAction.NEW_CREATE.value
            DotsSubscriptionEntry.EDIT -> DotsSubscriptionEntryAction.EDIT.value
        }
        consumerContext?.getTrackHelper()?.trackSearchWord(searchWord)
    }

    // The keyboard is dismissed first, while keyboardShown still reflects it. Then the bar is
    // hidden, the window goes back to SOFT_INPUT_ADJUST_RESIZE, text is cleared, the layout
    // collapses if expanded, state is reset and voice listening stops.
    fun closeInput() {
        dismissKeyboard()
        setInputBarVisible(false)
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        getEditText()?.setText("")
        getSingleLineTextView()?.text = ""
        if (expanded) setSendEnabled(false)
        viewModel.resetState()
        voiceModality?.stopListening()
    }

    // Uses GONE when hiding, and calls onVisibilityChanged only when the visibility actually
    // changes.
    private fun setInputBarVisible(show: Boolean) {
        if (!::rootView.isInitialized) return
        val targetVisibility = if (show) View.VISIBLE else View.GONE
        if (rootView.visibility == targetVisibility) {
            return
        }
        rootView.visibility = targetVisibility
        onVisibilityChanged(show)
    }

    // ---- 状态 → UI ----

    private fun applyInputState(state: InputBarState, llmAnswering: Boolean) {
        // llmAnswering is not read here; the listed updates run for every emitted state.
        updateIconSwitch(state)
        updateSendButton(state)
        textModality.updateInputViews(state)
        textModality.applyBarState(state)
        updateHint(state)
    }

    // Default and Empty show the subscription hint, VoiceBar sets the hold-to-talk label, and
    // Expanded clears both hints. Other states leave the hints unchanged.
    private fun updateHint(state: InputBarState) {
        val editText = getEditText() ?: return
        val tvSingleLineHint = getSingleLineTextView() ?: return
        val tvAudioInput = rootView.findViewById<TextView>(R.id.audioInputText)
        val hint = rootView.context.getString(R.string.dots_subscription_input_bar_hint)
        when (state) {
            is InputBarState.TextInput.Empty -> {
                editText.hint = hint
                tvSingleLineHint.hint = hint
            }
            is InputBarState.VoiceBar -> {
                tvAudioInput?.text = "按住说话"
            }
            is InputBarState.Default -> {
                editText.hint = hint
                tvSingleLineHint.hint = hint
            }
            is InputBarState.TextInput.Expanded -> {
                editText.hint = ""
                tvSingleLineHint.hint = ""
            }
            else -> Unit
        }
    }

    private fun updateSendButton(state: InputBarState) {
        val btnSend = rootView.findViewById<ImageView>(R.id.sendMsgIV) ?: return
        // Visibility comes from hasSendableContent, given this state with answering false and the
        // current keyboard flag; the icon is the same in every case.
        val hasInput = hasSendableContent(
            InputUiState(state, false),
            keyboardShown,
        )
        btnSend.setImageDrawable(
            AppCompatResources.getDrawable(
                rootView.context,
                R.drawable.dots_agent_page_ic_input_bar_send_able,
            )
        )
        btnSend.isVisible = hasInput
    }

    // Shows the voice icon in Default and Empty, the keyboard icon in VoiceBar, and hides the icon
    // in the typing states. Content margins are told whether the icon occupies space.
    private fun updateIconSwitch(state: InputBarState) {
        val iconSwitchBtn = rootView.findViewById<ImageView>(R.id.iconSwitchBtn) ?: return
        when {
            state is InputBarState.Default || state is InputBarState.TextInput.Empty -> {
                iconSwitchBtn.isVisible = true
                iconSwitchBtn.setImageDrawable(
                    AppCompatResources.getDrawable(
                        rootView.context,
                        R.drawable.dots_agent_ic_message_voice,
                    )
                )
                textModality.updateContentMargins(true)
            }
            state is InputBarState.VoiceBar -> {
                iconSwitchBtn.isVisible = true
                iconSwitchBtn.setImageDrawable(
                    AppCompatResources.getDrawable(
                        rootView.context,
                        R.drawable.dots_agent_ic_message_keyboard,
                    )
                )
                textModality.updateContentMargins(true)
            }
            state is InputBarState.TextInput.Normal || state is InputBarState.TextInput.MultiLine ||
                state is InputBarState.TextInput.Expanded -> {
                iconSwitchBtn.isVisible = false
                textModality.updateContentMargins(false)
            }
            else -> Unit
        }
    }

    // Blank text shows a toast and stops. A missing agent context logs and stops with the bar left
    // open. Otherwise the bar closes, the subscription input pit is unbound when the host is a
    // FragmentActivity, and the message is sent with the captured entry and id.
    private fun sendMessage(text: String, type: DotsMessageInputType, asrSessionId: String?) {
        val trimmedText = text.trim()
        if (trimmedText.isEmpty()) {
            XHSToast.showText(rootView.context.getString(R.string.dots_agent_page_send_empty_toast))
            return
        }
        val ctx = consumerContext
        if (ctx == null) {
            log.e("DotsSubInputBar", "handleSend: consumerContext is null, cannot send")
            return
        }
        // A missing recognition session id is passed as an empty string.
        val inputMsg = DotsInputMessage.DotsInputMessageFactory.createTextMessage(
            trimmedText,
            type,
            asrSessionId ?: "",
        )
        val currentEntry = entry
        val currentSubId = subscriptionId
        val fragmentManager = (context as? FragmentActivity)?.supportFragmentManager
        // 发送前先隐藏输入框。
        closeInput()
        fragmentManager?.let {
            NordaDorSubscriptionFragment.unbindSubscriptionInputBarPit(it)
        }
        ctx.sendSubscriptionMessage(
            inputMsg,
            currentEntry,
            currentSubId,
        )
        log.d(
            "DotsSubInputBar",
            "handleSend: entry=${currentEntry.value}, subId=$currentSubId, type=$type, len=${trimmedText.length}",
        )
    }

    // Picks the same backgrounds as applyExpanded for the current expanded flag, then applies
    // text, hint and link colors and the send and stop icons.
    private fun applyTheme() {
        val inputContainer = rootView.findViewById<View>(R.id.mInputLayout)
        val mInputBarWidget = rootView.findViewById<View>(R.id.mInputBarWidget)
        val context = rootView.context
        if (expanded) {
            inputContainer?.background = AppCompatResources.getDrawable(
                context, R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_16,
            )
            mInputBarWidget?.background = AppCompatResources.getDrawable(
                context, R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_20,
            )
        } else {
            mInputBarWidget?.background = null
            inputContainer?.background = AppCompatResources.getDrawable(
                context, R.drawable.dots_agent_page_input_bar_rectangle_shape_radius_16,
            )
        }

        rootView.findViewById<View>(R.id.mInputBarPaddingFill)?.setBackgroundColor(
            ContextCompat.getColor(context, R.color.dots_subscription_page_bg),
        )

        val textColor = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Title)
        val hintColor = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Placeholder)
        getEditText()?.apply {
            setTextColor(textColor)
            setHintTextColor(hintColor)
        }
        getSingleLineTextView()?.apply {
            setTextColor(textColor)
            setHintTextColor(hintColor)
        }
        rootView.findViewById<TextView>(R.id.audioInputText)?.setTextColor(textColor)

        val linkColor = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Description)
        rootView.findViewById<TextView>(R.id.clearBtn)?.setTextColor(linkColor)

        rootView.findViewById<ImageView>(R.id.expandBtn)?.setColorFilter(linkColor)
        rootView.findViewById<ImageView>(R.id.collapseBtn)?.setColorFilter(linkColor)
        rootView.findViewById<ImageView>(R.id.sendMsgIV)?.setImageDrawable(
            AppCompatResources.getDrawable(
                context, R.drawable.dots_agent_page_ic_input_bar_send_able,
            )
        )
        rootView.findViewById<ImageView>(R.id.stopBtnIV)?.setImageDrawable(
            AppCompatResources.getDrawable(
                context, R.drawable.dots_agent_page_ic_input_stop,
            )
        )
    }

    // Read-only view of keyboardShown for other classes in the module.
    internal val isKeyboardShown: Boolean get() = keyboardShown
}
