/*
 * Text field that reports a back-key release seen before the input method handles it, then still
 * returns the default pre-IME result so the IME can close normally.
 */
package com.lorvodex.dots.component.correction.input.internal

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import com.lorvodex.xhstheme.utils.TypefaceUtils

/**
 * 反馈吧内部的 EditText 变体：在 IME 打开时按下 back（[KeyEvent.ACTION_UP]）额外触发
 * [onImeBackListener]，之后仍交给默认处理。
 */
class DotsCorrectionEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    /**
     * IME 打开时 back 键抬起时触发。
     */
    var onImeBackListener: (() -> Unit)? = null

    init {
        TypefaceUtils.applyTypeface(this)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the UP action fires the callback, so one back press notifies once; a null event is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            onImeBackListener?.invoke()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
