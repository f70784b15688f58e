/*
 * Manages the text side of the input bar. It finds the buttons, the fade overlay and the text
 * fields under the host's trigger view. For each bar state it sets the multiline EditText's line
 * limits, height cap and send enablement, and chooses whether voice text, the multiline field or a
 * single-line preview is shown. A text watcher mirrors every edit to the host and counts wrapped
 * lines with StaticLayout after layout. From that count it shows the fade overlay at six or more
 * lines and the expand button at three or more. The expand button and overlay are placed from
 * window coordinates relative to mInputBarWidget, and their layout listeners are kept in fields so
 * they are replaced instead of stacked. bindViews must run first: until then the view fields are
 * null and every use of them does nothing.
 */
package com.lorvodex.dot_agent_page.agent.input.modality

import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.StaticLayout
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarAction
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarState
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.dot_agent_page.input_bar.utils.OptimizedTextLimitWatcher
import com.lorvodex.dots.message.DotsMessageInputType

/**
 * Text input modality — multiline content editing, expand/collapse, fade overlay.
 */
internal class DotsTextInputModality(private val host: InputModalityHost) {

    companion object

    // ── View references ───────────────────────────────────────────

    private var expandBtn: View? = null
    /**
     * Set only by bindViews; all uses are null-safe, so state changes before binding leave these
     * views untouched.
     */
    private var collapseBtn: View? = null
    private var clearBtn: View? = null
    private var fadeOverlay: View? = null

    // ── Mirrored business state ───────────────────────────────────

    private var hasContent = false

    // ── Listeners ─────────────────────────────────────────────────

    private var inputLayoutListener: View.OnLayoutChangeListener? = null
    /**
     * Never assigned a listener here; both overlay paths clear it together with the EditText's
     * scroll listener.
     */
    private var scrollListener: View.OnScrollChangeListener? = null
    /**
     * The single listener on inputRow that re-applies the expand button's Y; null means none is
     * registered.
     */
    private var expandBtnLayoutListener: View.OnLayoutChangeListener? = null

    // ── Helpers ───────────────────────────────────────────────────

    private fun getRootView(): View? = host.getTriggerView()

    /**
     * Looked up on every call rather than cached, and null whenever the host has no trigger view.
     */
    private fun getMultiLineEditText(): EditTextCanMultiShowAndSystemKeyboardSendOptionsView? {
        val view = getRootView() ?: return null
        return view.findViewById(R.id.multiLinesContentEt)
    }

    private fun getSingleLineTextView(): TextView? {
        val view = getRootView() ?: return null
        return view.findViewById(R.id.singleLineContentTv)
    }

    // ── Public API ────────────────────────────────────────────────

    fun bindViews() {
        // Without a root view nothing is bound and no listeners are attached.
        val view = getRootView() ?: return
        expandBtn = view.findViewById(R.id.expandBtn)
        collapseBtn = view.findViewById(R.id.collapseBtn)
        clearBtn = view.findViewById(R.id.clearBtn)
        fadeOverlay = view.findViewById(R.id.inputTopFadeOverlay)

        // Each bindViews call adds two more text watchers and replaces the editor action listener.
        initContentEt()
    }

    fun applyBarState(barState: InputBarState) {
        val view = getRootView()
        // Looked up as a plain EditText; every branch tolerates it being absent.
        val contentEt = view?.findViewById<EditText>(R.id.multiLinesContentEt)

        when (barState) {
            is InputBarState.TextInput.MultiLine -> {
                expandBtn?.visibility = View.VISIBLE
                collapseBtn?.visibility = View.GONE
                (collapseBtn as? ImageView)?.clearColorFilter()
                clearBtn?.visibility = View.GONE
                // Unlimited lines but at most 122dp tall, so longer text scrolls inside the field
                // while three rows stay reserved.
                contentEt?.maxLines = Integer.MAX_VALUE
                contentEt?.maxHeight = UIUtils.dpToPx(122f)
                contentEt?.minLines = 3
                contentEt?.gravity = Gravity.TOP
                // Vertical padding is zeroed while the horizontal padding is kept, the same in
                // every branch.
                contentEt?.setPadding(contentEt.paddingLeft, 0, contentEt.paddingRight, 0)
                host.setSendEnabled(false)

                // Posted so the window coordinates used for placement reflect the new line limits
                // after layout.
                expandBtn?.post { updateExpandBtnY() }
                // Posted because countLines returns 1 while the field's width is still 0 before
                // layout.
                contentEt?.post { handleTextChanged(contentEt) }
            }

            is InputBarState.TextInput.Expanded -> {
                expandBtn?.visibility = View.GONE
                collapseBtn?.visibility = View.VISIBLE
                clearBtn?.visibility = View.VISIBLE
                contentEt?.maxLines = Integer.MAX_VALUE
                // Expanded removes the height cap, so the field grows with its content.
                contentEt?.maxHeight = Integer.MAX_VALUE
                contentEt?.minLines = 1
                contentEt?.gravity = Gravity.TOP
                contentEt?.setPadding(contentEt.paddingLeft, 0, contentEt.paddingRight, 0)
                // The overlay is hidden in the expanded state whatever the line count.
                updateFadeOverlay(false)
                host.setSendEnabled(true)
            }

            is InputBarState.Attachment.ImageNoText,
            is InputBarState.Attachment.NoteNoText -> {
                contentEt?.maxLines = Integer.MAX_VALUE
                // Attachment without text keeps the 122dp cap but only one minimum line, and hides
                // all three buttons.
                contentEt?.maxHeight = UIUtils.dpToPx(122f)
                contentEt?.minLines = 1
                contentEt?.gravity = Gravity.TOP
                contentEt?.setPadding(contentEt.paddingLeft, 0, contentEt.paddingRight, 0)
                expandBtn?.visibility = View.GONE
                collapseBtn?.visibility = View.GONE
                clearBtn?.visibility = View.GONE
                updateFadeOverlay(false)
                host.setSendEnabled(false)
            }

            is InputBarState.Attachment.ImageWithText,
            is InputBarState.Attachment.NoteWithText -> {
                contentEt?.maxLines = Integer.MAX_VALUE
                contentEt?.maxHeight = UIUtils.dpToPx(122f)
                contentEt?.minLines = 1
                contentEt?.gravity = Gravity.TOP
                contentEt?.setPadding(contentEt.paddingLeft, 0, contentEt.paddingRight, 0)
                collapseBtn?.visibility = View.GONE
                clearBtn?.visibility = View.GONE
                // Whether the expand button shows is decided after layout from the wrapped line
                // count (three or more).
                contentEt?.post { updateExpandButtonVisibility(contentEt) }
                host.setSendEnabled(false)
            }

            else -> {
                expandBtn?.visibility = View.GONE
                collapseBtn?.visibility = View.GONE
                clearBtn?.visibility = View.GONE
                // The remaining states cap the field at two lines with no height cap.
                contentEt?.maxLines = 2
                contentEt?.maxHeight = Integer.MAX_VALUE
                contentEt?.minLines = 1
                contentEt?.gravity = Gravity.TOP
                contentEt?.setPadding(contentEt.paddingLeft, 0, contentEt.paddingRight, 0)
                updateFadeOverlay(false)
                // Send is disabled here only while recording; otherwise its previous enablement is
                // left as it is.
                if (host.isRecording()) host.setSendEnabled(false)
            }
        }
    }

    /**
     * Chooses which of the voice prompt, the multiline EditText or the single-line preview is
     * visible for a state.
     */
    fun updateInputViews(barState: InputBarState) {
        val view = getRootView() ?: return
        val contentEt = getMultiLineEditText()
        val singleLineTv = getSingleLineTextView()
        val voiceInputText = view.findViewById<View>(R.id.audioInputText)
        val voiceModeSpacer = view.findViewById<View>(R.id.voiceModeSpacer)

        val isTextMode = barState is InputBarState.TextInput.Normal ||
            barState is InputBarState.TextInput.MultiLine ||
            barState is InputBarState.TextInput.Expanded
        // Image or note with text also counts as editing, so the EditText stays visible.
        val isNewImageMode = barState is InputBarState.Attachment.ImageWithText ||
            barState is InputBarState.Attachment.NoteWithText

        when {
            // The voice bar is checked first, so it wins even while the plus panel is open.
            barState is InputBarState.VoiceBar -> {
                voiceInputText?.visibility = View.VISIBLE
                voiceModeSpacer?.visibility = View.VISIBLE
                contentEt?.visibility = View.GONE
                singleLineTv?.visibility = View.GONE
            }

            // An open plus panel forces the editable field even in states that would otherwise
            // show the preview.
            host.isPlusPanelOpen() || isTextMode || isNewImageMode -> {
                voiceInputText?.visibility = View.GONE
                voiceModeSpacer?.visibility = View.GONE
                contentEt?.visibility = View.VISIBLE
                singleLineTv?.visibility = View.GONE
            }

            else -> {
                voiceInputText?.visibility = View.GONE
                voiceModeSpacer?.visibility = View.GONE
                contentEt?.visibility = View.GONE
                singleLineTv?.visibility = View.VISIBLE
                // The preview shows a trimmed copy of the EditText's text; if the EditText is
                // missing the preview text is set to null.
                singleLineTv?.text = contentEt?.text?.trim()
            }
        }
    }

    fun updateContentMargins(wideStartMargin: Boolean) {
        val view = getRootView() ?: return
        // The start margin is 48dp when a wide margin is requested and 16dp otherwise; the end
        // margin is always 8dp.
        val marginStart = UIUtils.dpToPx(if (wideStartMargin) 48f else 16f)
        val marginEnd = UIUtils.dpToPx(8f)

        for (target in listOf<View?>(
            view.findViewById(R.id.singleLineContentTv),
            view.findViewById(R.id.audioInputText),
            view.findViewById(R.id.multiLinesContentEt)
        )) {
            if (target == null) continue
            // Views whose params are not LinearLayout.LayoutParams are skipped unchanged.
            val params = target.layoutParams as? LinearLayout.LayoutParams ?: continue
            var changed = false
            if (params.marginStart != marginStart) {
                params.marginStart = marginStart
                changed = true
            }
            if (params.marginEnd != marginEnd) {
                params.marginEnd = marginEnd
                changed = true
            }
            // Params are reassigned only on a real change, because setting layoutParams requests a
            // new layout pass.
            if (changed) {
                target.layoutParams = params
            }
        }
    }

    // ── Content EditText setup ────────────────────────────────────

    private fun initContentEt() {
        val view = getRootView() ?: return
        val multiLinesContentEt = getMultiLineEditText() ?: return

        val mInputBarWidget = view.findViewById<View>(R.id.mInputBarWidget)
        val mMultiLinesContentBottomAnchor = view.findViewById<View>(R.id.multiLinesContentEtBottomAnchorView)
        // Added before the watcher below, so it sees each change first.
        multiLinesContentEt.addTextChangedListener(
            OptimizedTextLimitWatcher(
                host.getWordLimit(), multiLinesContentEt,
                mInputBarWidget, null, mMultiLinesContentBottomAnchor
            )
        )

        multiLinesContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The value is applied as sp: 16sp while the field is empty and 15sp once it has
                // text.
                val dp = if (s.isNullOrEmpty()) 16f else 15f
                val sp = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    dp,
                    multiLinesContentEt.resources.displayMetrics
                )
                // Compared in pixels so setTextSize, which re-lays out the text, runs only when
                // the size actually changes.
                if (multiLinesContentEt.textSize != sp) {
                    multiLinesContentEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp)
                }

                val text = s?.toString() ?: ""
                // Flips once, on the first non-blank text, and is never reset here, so
                // host.clearInput runs at most once per instance.
                if (!hasContent && text.trim().isNotEmpty()) {
                    hasContent = true
                    host.clearInput()
                }

                // The full text is pushed to the host on every change, before the line count is
                // known.
                host.insertText(text)
                // Posted so the count uses the width and paint after this edit is laid out.
                multiLinesContentEt.post {
                    val lineCount = countLines(multiLinesContentEt, text)
                    host.dispatchAction(InputBarAction.TextChanged(text, lineCount))

                    val currentState = host.getUiState().barState
                    val isImagePlusText = currentState is InputBarState.Attachment.ImageWithText ||
                        currentState is InputBarState.Attachment.NoteWithText

                    if (isImagePlusText) {
                        // In attachment-with-text states the watcher drives both the overlay (six
                        // or more lines) and the expand button (three or more); in MultiLine it
                        // drives only the overlay.
                        updateFadeOverlay(lineCount >= 6)
                        if (lineCount >= 3) {
                            expandBtn?.visibility = View.VISIBLE
                            expandBtn?.post { updateExpandBtnY() }
                        } else {
                            expandBtn?.visibility = View.GONE
                        }
                    } else if (currentState is InputBarState.TextInput.MultiLine) {
                        updateFadeOverlay(lineCount >= 6)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        multiLinesContentEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // When the host reports empty text, send only dismisses the keyboard and logs.
                if (host.isTextEmpty()) {
                    log.warn("DotsTextInputModality", "IME_ACTION_SEND blocked: image upload incomplete")
                    host.dismissKeyboard()
                } else {
                    val text = multiLinesContentEt.text.toString()
                    // Blank text with input disabled goes to host.onAttached instead of sending;
                    // otherwise the untrimmed text is sent with the current attachment.
                    if (text.trim().isEmpty() && !host.isInputEnabled()) {
                        host.onAttached()
                    } else {
                        host.dispatchAction(
                            InputBarAction.ClickSend(
                                editText = text,
                                inputType = DotsMessageInputType.TYPING_INPUT,
                                trackState = host.getTrackState(),
                                attachmentSnapshot = host.getAttachment()
                            )
                        )
                    }
                }
                // Returning true consumes the send action; other IME actions return false and keep
                // their default handling.
                true
            } else {
                false
            }
        }
    }

    // ── Expand / collapse positioning ─────────────────────────────

    private fun handleTextChanged(contentEt: EditText) {
        // Called after layout from the MultiLine branch; the overlay follows the six-line
        // threshold.
        val lineCount = getLineCount(contentEt)
        updateFadeOverlay(lineCount >= 6)
        // TextChanged is re-dispatched only for fewer than three lines.
        if (lineCount < 3) {
            val currentText = contentEt.text?.toString() ?: ""
            host.dispatchAction(InputBarAction.TextChanged(currentText, lineCount))
        }
    }

    /**
     * Applies the same thresholds the text watcher uses, but from the field's current text.
     */
    private fun updateExpandButtonVisibility(contentEt: EditText) {
        val lineCount = getLineCount(contentEt)
        updateFadeOverlay(lineCount >= 6)
        if (lineCount >= 3) {
            expandBtn?.visibility = View.VISIBLE
            expandBtn?.post { updateExpandBtnY() }
        } else {
            expandBtn?.visibility = View.GONE
        }
    }

    /**
     * Places the expand button 12dp below the top of inputRow, measured from mInputBarWidget in
     * window coordinates.
     */
    private fun updateExpandBtnY() {
        val expandBtnView = expandBtn ?: return
        val rootView = getRootView() ?: return
        val inputRow = rootView.findViewById<View>(R.id.inputRow) ?: return
        val mInputBarWidget = rootView.findViewById<View>(R.id.mInputBarWidget) ?: return

        // A hidden button drops its layout listener, so a later call registers a fresh one.
        if (expandBtnView.visibility != View.VISIBLE) {
            expandBtnLayoutListener?.let { inputRow.removeOnLayoutChangeListener(it) }
            expandBtnLayoutListener = null
            return
        }

        // Example: inputRow at window y 900 and the widget at 800 give relativeY 100; at density 3
        // the button's Y becomes 100 + 36 = 136.
        val applyY = {
            val mInputBarWidgetY = IntArray(2)
            val inputRowY = IntArray(2)
            mInputBarWidget.getLocationInWindow(mInputBarWidgetY)
            inputRow.getLocationInWindow(inputRowY)
            val relativeY = inputRowY[1] - mInputBarWidgetY[1]
            expandBtnView.setY((relativeY + UIUtils.dpToPx(12f)).toFloat())
        }

        applyY()

        // Registered once; later calls only re-apply the Y, and the listener skips the update
        // while the button is hidden.
        if (expandBtnLayoutListener == null) {
            val listener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    if (expandBtnView.visibility == View.VISIBLE) applyY()
                }
            }
            expandBtnLayoutListener = listener
            inputRow.addOnLayoutChangeListener(listener)
        }

        // The overlay's width depends on the expand button's x, so a visible overlay is
        // repositioned too.
        fadeOverlay?.let { overlay ->
            if (overlay.visibility == View.VISIBLE) {
                overlay.post { updateOverlayPosition(overlay) }
            }
        }
    }

    // ── Fade overlay ──────────────────────────────────────────────

    fun updateFadeOverlay(show: Boolean) {
        val overlay = fadeOverlay ?: return
        val rootView = getRootView() ?: return

        if (show) {
            val fadeContainer = overlay.findViewById<View>(R.id.inputTopFadeMask)
            // A vertical gradient from opaque white to fully transparent white fades the top lines
            // of text.
            fadeContainer?.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(0xFFFFFFFF.toInt(), 0x00FFFFFF)
            )

            overlay.visibility = View.VISIBLE
            overlay.alpha = 1.0f

            // Any EditText scroll listener is removed and the field is cleared when the overlay is
            // shown.
            val contentEt = getMultiLineEditText()
            if (contentEt != null && scrollListener != null) {
                contentEt.setOnScrollChangeListener(null)
            }
            scrollListener = null

            val inputLayout = rootView.findViewById<View>(R.id.mInputLayout)
            if (inputLayout != null) {
                // The previous layout listener is removed first so repeated show calls do not
                // stack listeners.
                inputLayoutListener?.let { inputLayout.removeOnLayoutChangeListener(it) }
                val inputLayoutListener = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        if (overlay.visibility == View.VISIBLE) {
                            overlay.post { updateOverlayPosition(overlay) }
                        }
                    }
                }
                // The local listener shadows the field, so it is stored through this.
                this.inputLayoutListener = inputLayoutListener
                inputLayout.addOnLayoutChangeListener(inputLayoutListener)
            }
            // Posted so the position is computed after the overlay becomes visible and is laid
            // out.
            overlay.post { updateOverlayPosition(overlay) }
        } else {
            overlay.visibility = View.GONE
            overlay.alpha = 1.0f

            // Hiding detaches the layout listener and clears the field, so a later show starts
            // from scratch.
            inputLayoutListener?.let { listener ->
                rootView.findViewById<View>(R.id.mInputLayout)
                    ?.removeOnLayoutChangeListener(listener)
                inputLayoutListener = null
            }

            if (scrollListener != null) {
                getMultiLineEditText()?.setOnScrollChangeListener(null as View.OnScrollChangeListener?)
                scrollListener = null
            }
        }
    }

    private fun updateOverlayPosition(overlay: View) {
        val rootView = getRootView() ?: return
        // The inputRow lookup only makes the method return early when that view is missing.
        val mInputLayout = rootView.findViewById<View>(R.id.inputRow) ?: return
        val contentEt = rootView.findViewById<View>(R.id.multiLinesContentEt) ?: return
        val mInputBarWidget = rootView.findViewById<View>(R.id.mInputBarWidget) ?: return

        val mInputBarWidgetY = IntArray(2)
        val contentEtY = IntArray(2)
        mInputBarWidget.getLocationInWindow(mInputBarWidgetY)
        contentEt.getLocationInWindow(contentEtY)

        val relativeX = contentEtY[0] - mInputBarWidgetY[0]
        // The overlay's top aligns with the EditText's content top, below its top padding.
        val relativeY = contentEtY[1] - mInputBarWidgetY[1] + contentEt.paddingTop
        val contentWidth = contentEt.width

        // By default the overlay spans the EditText's full width.
        var expandBtnMarginEnd = contentWidth
        if (expandBtn?.visibility == View.VISIBLE) {
            val expandBtnY = IntArray(2)
            expandBtn!!.getLocationInWindow(expandBtnY)
            val marginDp = 4
            // 4dp is converted to px with rounding; at density 3 this is 12.
            val marginPx = (marginDp * mInputBarWidget.context.resources.displayMetrics.density + 0.5f).toInt()
            // Example: widget x 0, EditText x 48, button x 900, margin 12 give 900 - 0 - 12 - 48 =
            // 840, used only if it is at least 1 and below the EditText width.
            val calculatedWidth = expandBtnY[0] - mInputBarWidgetY[0] - marginPx - relativeX
            if (calculatedWidth >= 1 && calculatedWidth < contentWidth) {
                expandBtnMarginEnd = calculatedWidth
            }
        }

        overlay.x = relativeX.toFloat()
        overlay.y = relativeY.toFloat()
        val layoutParams = overlay.layoutParams
        // The width is reassigned only when it differs and is positive, which avoids needless
        // layout passes.
        if (layoutParams != null && layoutParams.width != expandBtnMarginEnd && expandBtnMarginEnd > 0) {
            layoutParams.width = expandBtnMarginEnd
            overlay.layoutParams = layoutParams
        }
    }

    // ── Line count ────────────────────────────────────────────────

    fun getLineCount(editText: EditText): Int {
        val text = editText.text?.toString() ?: ""
        return countLines(editText, text)
    }

    private fun countLines(contentEt: EditText, text: String): Int {
        // Empty text counts as zero lines; a field not yet measured counts as one.
        if (text.isEmpty()) return 0
        val textPaint = contentEt.paint
        val availableWidth = contentEt.width - contentEt.paddingLeft - contentEt.paddingRight
        if (availableWidth <= 0) return 1

        // StaticLayout wraps at the field's content width with its paint, so soft wraps count as
        // lines as well as explicit newlines.
        val layout = StaticLayout.Builder.obtain(
            text, 0, text.length, textPaint, availableWidth
        ).build()
        return layout.lineCount
    }
}
