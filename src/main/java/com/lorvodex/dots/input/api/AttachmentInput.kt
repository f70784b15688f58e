/*
 * One attachment in a draft; status is READY unless another PreparationStatus is passed.
 */
package com.lorvodex.dots.input.api

data class AttachmentInput(
    val id: String,
    val type: AttachmentType,
    val attributes: Map<String, String>,
    val status: PreparationStatus = PreparationStatus.READY,
    val booleanAttributes: Map<String, Boolean> = emptyMap()
)
