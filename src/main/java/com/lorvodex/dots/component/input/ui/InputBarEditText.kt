/*
 * Keeps an input bar's text size and line-height span in step with its content, and adjusts the
 * editor flags it reports to the keyboard. A TextWatcher registered at construction sets 16sp for
 * empty text and 15sp otherwise on each change. After each change it rebuilds a single
 * InputBarLineHeightSpan over the whole text. onCreateInputConnection clears two flags from
 * EditorInfo only when the superclass returns a connection.
 */
package com.lorvodex.dots.component.input.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText

/**
 * DOTS 输入栏专用输入框，统一处理输入栏内的基础文本行为。
 */
internal open class InputBarEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** 传给行高 span 的尺寸（xhs_theme_dimension_22）。 */
    private val inputBarDimenPx: Int = resources.getDimensionPixelSize(
        com.lorvodex.dots.component.R.dimen.xhs_theme_dimension_22
    )

    /** 空输入使用 16sp 字号，有文本时使用 15sp，并为全部文本重设行高 span。 */
    private val inputStyleWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The size follows the text after the change: typing the first character switches 16sp
            // to 15sp, and deleting the last one switches back.
            val newSize = if (s.isNullOrEmpty()) 16f else 15f
            setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize)
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null) return
            // Old spans are removed before the new one is added, so repeated edits never stack
            // spans.
            s.getSpans(0, s.length, InputBarLineHeightSpan::class.java).forEach { span ->
                s.removeSpan(span)
            }
            // Empty text is left with no span; otherwise the INCLUSIVE_INCLUSIVE span covers 0
            // until length.
            if (s.isNotEmpty()) {
                s.setSpan(
                    InputBarLineHeightSpan(inputBarDimenPx),
                    0,
                    s.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                )
            }
        }
    }

    /**
     * Text set by the superclass constructor, which runs before this block, is not styled until
     * its next change.
     */
    init {
        addTextChangedListener(inputStyleWatcher)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        // When the connection is null, outAttrs is left as the superclass filled it; the and-inv
        // masks keep every other bit.
        if (inputConnection != null) {
            // 清除 NO_ENTER_ACTION 与多行标志。
            outAttrs.imeOptions = outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
            outAttrs.inputType = outAttrs.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE.inv()
        }
        return inputConnection
    }

    companion object
}
