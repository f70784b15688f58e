package com.lorvodex.dots.input.feature

/**
 * 附件选择请求，包含入口、已选附件和剩余可选数量。
 */
data class AttachmentPickRequest(
    val entry: AttachmentPickerEntry,
    val selected: List<PickedAttachment>,
    val remainingCount: Int,
)
