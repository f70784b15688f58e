/*
 * Fixed integer codes from 0 through 5, one per record state, held in num.
 */
package com.lorvodex.prefetch.entity

/**
 * @param num 值
 */
internal enum class HtmlRecordEnum(val num: Int) {
    NEVER_CACHED(0),
    ONCE_CACHED(1),
    DELETE_EXPIRE(2),
    DELETE_SPACE(3),
    DELETE_USER(4),
    DELETE_ROLLBACK(5)
}
