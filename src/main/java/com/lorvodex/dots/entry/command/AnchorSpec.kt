/*
 * Where the message list rests after history is written.
 */
package com.lorvodex.dots.entry.command

/**
 * 历史消息写入后列表停靠的位置：顶部、底部，或不指定。
 */
enum class AnchorSpec {
    Top,
    Bottom,
    None
}
