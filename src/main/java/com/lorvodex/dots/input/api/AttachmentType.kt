/*
 * Inline wrapper for an attachment type name that cannot be blank.
 */
package com.lorvodex.dots.input.api

@JvmInline
value class AttachmentType(
    val value: String
) {
    init {
        // Throws IllegalArgumentException for empty or whitespace-only names.
        require(value.isNotBlank()) { "附件类型不能为空" }
    }
}
