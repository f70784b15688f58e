/*
 * How the first answer is fetched: HTTP or long link.
 */
package com.lorvodex.dots.entry.command

/**
 * 首问答案的获取方式：HTTP 一次性拉取，或长链接首跳。
 */
enum class AnswerChannel {
    HTTP,
    LONG_LINK
}
