/*
 * Callback given a long-press position on a TextView; returning true intercepts it.
 */
package com.qualenex.diandian.textselection

import android.widget.TextView

interface LongPressInterceptor {
    /**
     * 是否拦截长按事件
     */
    fun onLongPress(view: TextView, x: Int, y: Int): Boolean
}
