package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.PreparationStatus

/** 笔记选择端口收发的已选附件。 */
public data class PickedAttachment(
    val id: String,
    val attributes: Map<String, String>,
    val status: PreparationStatus = PreparationStatus.READY,
)
