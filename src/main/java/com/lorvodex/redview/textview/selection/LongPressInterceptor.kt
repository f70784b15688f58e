/*
 * Single-method interface, so a Kotlin lambda can decide whether a long press is intercepted.
 */
package com.lorvodex.redview.textview.selection

import android.widget.TextView

fun interface LongPressInterceptor {
    /**
     * 返回true 表示拦截长按操作
     */
    fun interceptLongPress(activityContext: TextView, viewX: Int, viewY: Int): Boolean
}
