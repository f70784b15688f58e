/*
 * Callbacks for copy, share and message-id actions from the long-press menu.
 */
package com.lorvodex.dots.component.message.ai

import android.content.Context

/**
 * 长按菜单行为接口
 */
interface DotsLongPressMenuHandler {
    fun onCopy(text: String)
    fun onShare(text: String)
    fun onAction(context: Context, messageId: String)
}
