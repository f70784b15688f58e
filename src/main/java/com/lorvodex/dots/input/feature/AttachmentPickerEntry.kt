/*
 * Lists the sources from which an attachment pick can start.
 */
package com.lorvodex.dots.input.feature

/**
 * 附件选择入口。
 */
enum class AttachmentPickerEntry {
    CAMERA,
    ALBUM,
    NOTE,
}
