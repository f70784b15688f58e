/*
 * Reacts to each edit of the input bar's text field and keeps the text styling, tracking, view
 * model and bar layout in step with it. onTextChanged runs first. It adjusts the font size,
 * records typing, pushes the trimmed text to textSubject, closes the panel and refreshes the bar
 * state. Then it posts a layout pass that counts wrapped lines and drives width, blur and
 * voice-icon visibility. afterTextChanged then makes sure the text carries exactly one line-height
 * span that covers it from start to end.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.text.Editable
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.markdown.span.DotsPrecisionLineHeightSpan

internal class NordaDorInputBarElementInitContentEtWatcher(
    private val view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView,
    private val element: NordaDorInputBarElement
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * A null Editable is ignored.
     */
    override fun afterTextChanged(s: Editable?) {
        s ?: return
        val spans = s.getSpans(0, s.length, DotsPrecisionLineHeightSpan::class.java)
        // The spans are rebuilt only when there is not exactly one span spanning 0..length. An
        // edit such as a paste can leave several spans or partial coverage. Empty text ends with
        // no span at all.
        if (spans.size != 1 || s.getSpanStart(spans[0]) != 0 || s.getSpanEnd(spans[0]) != s.length) {
            for (span in spans) s.removeSpan(span)
            if (s.isNotEmpty()) {
                s.setSpan(
                    DotsPrecisionLineHeightSpan(UIUtils.dpToPx(22f)), 0, s.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty text uses 16 sp and any text uses 15 sp.
        val targetSize = if (s.isNullOrEmpty()) 16f else 15f
        val targetPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, targetSize, view.resources.displayMetrics
        )
        // Comparing first means the size is only reset on the empty/non-empty switch, not on every
        // keystroke.
        if (view.textSize != targetPx) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, targetSize)
        }

        // A count above zero means characters were inserted. An insert while the keyboard is
        // hidden is still recorded as typing.
        if (!element.isKeyboardVisible && count > 0) {
            element.applyLastBehavior(NordaDorInputBarElement.LastInputBehavior.TYPING, "text edited by user")
        }

        if (!element.isRecording) {
            val normalizedText = s?.toString()?.trim()
            // This runs on every change whose trimmed text is non-blank while not recording, so a
            // blank-only input triggers neither focus nor the tracking call.
            if (!normalizedText.isNullOrEmpty()) {
                element.setFocusable(true)
                log.d(
                    "NordaDorInputBarElement",
                    "track 101850 input first char impression (first non-empty input in page cycle)"
                )
                (element.chatAgentContext.getTrackHelper() as? DotsUbaTrackHelper)?.trackInputFirstCharImpression()
            }
        }

        // 输入框文本变化时清空标题，并重新应用当前的输入栏状态
        if (element.lastText != null && !s.isNullOrEmpty()) {
            // The tag is only cleared once lastText is set and the field has text. The current bar
            // state is then reapplied so the view drops the tag.
            element.setTagText(null)
            element.applyInputBarState(element.inputViewModel.uiState.value.barState)
        }

        // Subscribers always receive the trimmed text, so "  hi " arrives as "hi".
        element.textSubject.onNext(s.toString().trim())
        element.onPanelClose()
        val state = element.inputViewModel.uiState.value
        element.updateInputBarState(state.barState, state.isAnswering)

        val str = s?.toString() ?: ""
        // The text is captured now, but measuring is posted so that view.width reflects the
        // finished layout.
        view.post { applyTextLayout(view, str, element, s) }
    }

    companion object {
        private fun applyTextLayout(
            view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView,
            s: String,
            element: NordaDorInputBarElement,
            charSequence: CharSequence?
        ) {
            // 按可用宽度计算文字行数
            val paint = view.paint
            // Padding is removed so lines wrap at the same width the field draws with.
            val availableWidth = view.width - view.paddingLeft - view.paddingRight
            val lineCount = if (availableWidth > 0 && s.isNotEmpty()) {
                StaticLayout.Builder.obtain(s, 0, s.length, paint, availableWidth)
                    .build()
                    .lineCount
            } else {
                // Before layout the width is 0. In that case non-empty text counts as one line and
                // empty text as zero.
                if (s.isEmpty()) 0 else 1
            }

            // The view model gets the raw, untrimmed text along with the line count.
            element.inputViewModel.dispatch(InputBarAction.TextChanged(s, lineCount))

            // 展开模式下不按行数调整宽度
            if (element.layoutMode != NordaDorInputBarElement.InputBarLayoutMode.EXPANDED) {
                element.setLayoutWidth(lineCount)
            }

            if (!charSequence.isNullOrEmpty()) {
                // Any non-empty text clears the bubble words.
                element.actionDispatcher.sendAction(DotsPageActivityAction.ClearInputBarBubbleWordsAction())
            }

            val currentState = element.inputViewModel.uiState.value.barState
            when (currentState) {
                is InputBarState.Attachment.ImageWithText,
                is InputBarState.Attachment.NoteWithText -> {
                    // With an attachment, 6 or more lines sets the dismiss flag and 3 or more
                    // shows the voice icon. For example, 4 lines gives flag false and icon
                    // visible, while 2 lines hides the icon.
                    element.applyDismissFlag(lineCount >= 6)
                    if (lineCount >= 3) {
                        element.voiceIcon?.visibility = View.VISIBLE
                        // The refresh is posted so the attachment layout is recomputed after the
                        // icon's visibility change takes effect.
                        element.voiceIcon?.post { refreshInputLayout(element) }
                    } else {
                        element.voiceIcon?.visibility = View.GONE
                    }
                }
                is InputBarState.TextInput.MultiLine -> {
                    // Multi-line text without an attachment only toggles the dismiss flag, at the
                    // same 6-line threshold.
                    element.applyDismissFlag(lineCount >= 6)
                    log.d("NordaDorInputBarElement", "N-16 onTextChanged MultiLine 实时毛玻璃: lineCount=$lineCount, show=${lineCount >= 6}")
                }
                else -> {}
            }
        }

        private fun refreshInputLayout(element: NordaDorInputBarElement) {
            element.onAttachmentChanged()
        }
    }
}
