package com.lorvodex.foundation.core.v2.dialog

/**
 * 主动dismiss弹窗事件
 */
object DismissDialogEvent
