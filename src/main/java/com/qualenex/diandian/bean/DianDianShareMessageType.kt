/*
 * Six fixed constants naming the content kinds a share message may carry.
 */
package com.qualenex.diandian.bean

enum class DianDianShareMessageType {
    NOTE,
    PRODUCT,
    POI,
    COMMENT,
    WORD_NOTE,
    PROFILE
}
