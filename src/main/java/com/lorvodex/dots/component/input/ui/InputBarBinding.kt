/*
 * Bundles one InputBar's editor view, renderer and release handle, which defaults to a no-op.
 */
package com.lorvodex.dots.component.input.ui

import android.widget.EditText

internal data class InputBarBinding(
    val editorView: EditText,
    val renderer: InputBarRenderer,
    val handle: InputBarBindingHandle = InputBarBindingHandle.Noop
)
