/*
 * An EditText that passes a released Back key to onImeBackListener before the soft keyboard
 * handles it. The key still goes on to the default handling afterwards.
 */
package com.lorvodex.dot_agent_page.input_bar

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class EditTextCanMultiShowAndSystemKeyboardSendOptionsView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatEditText(context, attrs) {
    var onImeBackListener: (() -> Unit)? = null
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            onImeBackListener?.invoke()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
