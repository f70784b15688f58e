/*
 * Classifies a MIME type as image, video or neither (NONE).
 */
package com.lorvodex.rn.bridge.utils

enum class MediaType {
    IMAGE,
    VIDEO,
    NONE
}
