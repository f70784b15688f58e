/*
 * Adds a View extension that passes clicks to a consumer, keeping only the first click in each 500
 * ms window and ignoring any exception from the action or the click stream.
 */
package com.lorvodex.xhstheme.utils

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

// 扩展函数：安全点击（防抖 500ms）
fun View.subscribeThrottledClicks(action: Consumer<Any>)  {
    clicks()
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe({ try { action.accept(it) } catch (e: Exception) { } }) { e ->
            // 忽略错误
        }
}
