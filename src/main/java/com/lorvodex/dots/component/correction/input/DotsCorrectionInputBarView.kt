/*
 * Lays out a horizontal bar with a voice toggle, an input area and a submit button. The input area
 * stacks the text field, a touch overlay and the hold-to-talk button. Voice mode swaps the text
 * field for the hold-to-talk button. The overlay covers the field except while typing is active,
 * and it is dropped when the ASR delegate takes no long press. The host wires it with setListener
 * and setAsrDelegate, then feeds it strokes, submitting, keyboard and navigation state.
 */
package com.lorvodex.dots.component.correction.input

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.correction.input.internal.DotsCorrectionEditText
import kotlin.math.roundToInt

/**
 * 纠错页底部输入栏：文字输入 / 按住说话两种模式，右侧提交按钮。
 * 语音手势由宿主通过 [DotsCorrectionAsrDelegate] 绑定到输入区上的遮罩与按住说话按钮。
 */
class DotsCorrectionInputBarView(context: Context) : LinearLayout(context) {

    /**
     * onVoiceModeChanged fires for any real change made through setVoiceMode, whether from the
     * toggle or from the host.
     */
    interface Listener {
        fun onVoiceModeChanged(enabled: Boolean)
        fun onSubmit(text: String)
    }

    private val editText = DotsCorrectionEditText(context).apply {
        maxLines = 4
        // The IME back callback runs hideKeyboard, so focus and the overlay are reset along with
        // the keyboard.
        onImeBackListener = { hideKeyboard() }
    }
    // Covers the text field until input is activated, so a long press there can start voice input.
    private val inputOverlay = View(context)
    private val holdToTalkButton = TextView(context).apply {
        setText(R.string.voice_guide)
        gravity = Gravity.CENTER
        // Starts hidden to match voiceMode starting false.
        visibility = View.GONE
    }
    private val voiceToggle = ImageView(context).apply {
        setImageResource(R.drawable.dots_input_bar_ic_message_voice)
        setOnClickListener { setVoiceMode(!voiceMode) }
    }
    private val submitButton = TextView(context).apply {
        setText(R.string.feedback_submit)
        gravity = Gravity.CENTER
        // Submit does not check the text or the strokes, so the host receives whatever text is
        // current, even empty.
        setOnClickListener { listener?.onSubmit(this@DotsCorrectionInputBarView.text) }
    }
    private var listener: Listener? = null
    private var asrDelegate: DotsCorrectionAsrDelegate? = null
    private var voiceMode = false
    private var hasStrokes = false
    private var imeVisible = false

    var text: String
        get() = editText.text?.toString().orEmpty()
        set(value) {
            // The cursor is placed after the new text. For example, "abc" leaves it at 3.
            editText.setText(value)
            editText.setSelection(value.length)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(16), dp(8), dp(16), dp(8))
        addView(voiceToggle, LayoutParams(dp(32), dp(32)))
        // Later children draw above earlier ones, so the overlay lies over the text field and the
        // hold-to-talk button over both.
        val inputArea = FrameLayout(context).apply {
            addView(editText, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            addView(inputOverlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(holdToTalkButton, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(44)))
        }
        // Width 0 with weight 1 gives the input area all the width the toggle and button leave.
        addView(inputArea, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(8) })
        addView(submitButton, LayoutParams(LayoutParams.WRAP_CONTENT, dp(36)).apply { marginStart = dp(8) })
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setAsrDelegate(delegate: DotsCorrectionAsrDelegate) {
        asrDelegate = delegate
        // Without a long-press handler on the overlay, the text field takes touches directly.
        if (!delegate.onAsrLongPress(inputOverlay)) inputOverlay.visibility = View.GONE
        // The hold-to-talk button is handed to the delegate for release handling on every call,
        // whatever the long-press result.
        delegate.onAsrReleased(holdToTalkButton)
    }

    fun appendText(value: String) {
        editText.append(value)
    }

    fun setVoiceMode(enabled: Boolean) {
        // Repeated calls with the same value do nothing, so the listener hears only real changes.
        if (voiceMode == enabled) return
        voiceMode = enabled
        // Entering voice mode closes the keyboard, and leaving it cancels any voice input in
        // progress.
        if (enabled) hideKeyboard() else asrDelegate?.onAsrCancel()
        // INVISIBLE, unlike GONE, keeps the field's space in the input area.
        editText.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
        holdToTalkButton.visibility = if (enabled) View.VISIBLE else View.GONE
        voiceToggle.setImageResource(
            if (enabled) R.drawable.dots_input_bar_ic_message_keyboard else R.drawable.dots_input_bar_ic_message_voice
        )
        listener?.onVoiceModeChanged(enabled)
    }

    fun setHasStrokes(hasStrokes: Boolean) {
        this.hasStrokes = hasStrokes
        // Strokes change only the button's selected look, not whether it can be clicked.
        submitButton.isSelected = hasStrokes
    }

    fun setSubmitting(submitting: Boolean) {
        // While submitting, the button and the field are disabled but the voice toggle is not.
        submitButton.isEnabled = !submitting
        editText.isEnabled = !submitting
    }

    fun setImeVisibleFromHost(visible: Boolean) {
        imeVisible = visible
        // The keyboard closed on its own (e.g. swiped away): the overlay takes touches again.
        if (!visible && !editText.hasFocus()) inputOverlay.visibility = View.VISIBLE
    }

    fun setGestureNavigationMode(gestureNavigation: Boolean) {
        // Under gesture navigation the host adds no bottom inset, so the bar keeps its own margin.
        setPadding(paddingLeft, paddingTop, paddingRight, if (gestureNavigation) dp(24) else dp(8))
    }

    /**
     * Leaves voice mode first, then removes the overlay so the focused field receives touches,
     * then asks for the keyboard.
     */
    fun activateInput() {
        setVoiceMode(false)
        inputOverlay.visibility = View.GONE
        editText.requestFocus()
        imm().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        // The keyboard is hidden only when it is reported visible or the field has focus. The
        // overlay returns only when a delegate exists to handle its long press.
        if (imeVisible || editText.hasFocus()) imm().hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
        if (asrDelegate != null) inputOverlay.visibility = View.VISIBLE
    }

    private fun imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * Rounds to the nearest pixel. For example, 16 dp at density 2.75 gives 44 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
}
