/*
 * A feature's id, the attachment types it handles, and string sets of dependencies and conflicts,
 * all empty by default.
 */
package com.lorvodex.dots.input.api

data class FeatureDescriptor(
    val id: String,
    val attachmentTypes: Set<AttachmentType> = emptySet(),
    val dependencies: Set<String> = emptySet(),
    val conflicts: Set<String> = emptySet()
)
