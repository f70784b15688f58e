/*
 * Lists how an AI answer can end: normally, interrupted, with an error, or by audit.
 */
package com.lorvodex.dots.track

/**
 * AI作答结束态
 *
 */
enum class DotsAnswerEndStatus {
    NORMAL,
    INTERRUPTED,
    ERROR,
    AUDIT
}
