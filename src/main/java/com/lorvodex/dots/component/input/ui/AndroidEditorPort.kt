/*
 * Connects an EditText and an InputBar in both directions. User edits leave through a text watcher
 * as whole-text TextEdit values, and snapshots come back through applySnapshot. The applyingDraft
 * flag is set around programmatic writes so that the watcher ignores them. lastDraft remembers the
 * last applied snapshot so that unchanged selections are not set again. The watcher is registered
 * in init and stays active until detach removes it.
 */
package com.lorvodex.dots.component.input.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.BaseInputConnection
import android.widget.EditText

import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputBar
import com.lorvodex.dots.input.api.TextEdit

/**
 * Android EditText 到通用输入编辑端口的转换器。
 *
 * 它把 View 侧的文本变化转成 [TextEdit] 交给 [inputBar]，也把 [DraftSnapshot] 投影回输入框。
 */
internal class AndroidEditorPort(
    private val editor: EditText,
    private val inputBar: InputBar,
) : EditorPort {

    /** 应用快照时置 true，期间输入框文本变化仍走同一条 watcher，靠该标志识别程序侧变更避免回流。 */
    private var applyingDraft: Boolean = false

    /** 上一次投射的快照；文本未变时用于决定是否补回 selection。 */
    private var lastDraft: DraftSnapshot? = null

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        // Reports the whole text and selection rather than a delta; e.g. typing "b" after "a" with
        // the caret at 1 sends TextEdit("ab", 2, 2).
        override fun afterTextChanged(editable: Editable?) {
            if (applyingDraft) return
            val text = editable?.toString().orEmpty()
            // 选区夹到当前文本范围内。
            inputBar.applyEdit(
                TextEdit(
                    text = text,
                    selectionStart = editor.selectionStart.coerceIn(0, text.length),
                    selectionEnd = editor.selectionEnd.coerceIn(0, text.length),
                ),
            )
        }
    }

    init {
        editor.addTextChangedListener(textWatcher)
    }

    override fun applySnapshot(draft: DraftSnapshot) {
        // 输入法组合中不覆盖文本；程序侧写入时临时屏蔽 watcher，避免回流。
        if (hasComposingText()) return
        applyingDraft = true
        try {
            // Comparing against the live text means a snapshot that echoes what the user just
            // typed triggers no setText, so the caret is not reset.
            val textChanged = editor.text.toString() != draft.text
            if (textChanged) {
                editor.setText(draft.text)
                editor.setSelection(draft.selectionStart, draft.selectionEnd)
            } else if (lastDraft?.selectionStart != draft.selectionStart || lastDraft?.selectionEnd != draft.selectionEnd) {
                editor.setSelection(draft.selectionStart, draft.selectionEnd)
            }
            lastDraft = draft
        } finally {
            applyingDraft = false
        }
    }

    override fun clear() {
        editor.clearFocus()
    }

    override fun requestFocus(): Boolean = editor.requestFocus()

    fun detach() {
        editor.removeTextChangedListener(textWatcher)
    }

    /**
     * The composing span start is -1 when no input-method composition is active.
     */
    private fun hasComposingText(): Boolean {
        return BaseInputConnection.getComposingSpanStart(editor.text) >= 0
    }

}
