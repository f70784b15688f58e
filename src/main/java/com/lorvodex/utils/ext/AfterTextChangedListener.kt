/*
 * Forwards every non-null edited text to a callback, which must be assigned before any text
 * change.
 */
package com.lorvodex.utils.ext

import android.text.Editable
import com.lorvodex.utils.listener.OnTextChangedListener

class AfterTextChangedListener : OnTextChangedListener() {

    lateinit var callback: (Editable) -> Unit

    override fun afterTextChanged(s: Editable?) {
        s?.apply {
            callback(s)
        }
    }
}
