/*
 * Three singleton modes for placing the list when unread messages exist.
 */
package com.lorvodex.dots.entry

/**
 * 有未读消息时的定位方式：停在最早一条、停在底部并显示回滚按钮，或底部回滚按钮加建议词。
 */
sealed class UnreadAnchor {
    object TopMost : UnreadAnchor()
    object ScrollButton : UnreadAnchor()
    object ScrollButtonWithSug : UnreadAnchor()
}
