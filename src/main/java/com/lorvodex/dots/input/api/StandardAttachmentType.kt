/*
 * Shared attachment types for images and notes, created once when the object first loads.
 */
package com.lorvodex.dots.input.api

object StandardAttachmentType {
    val imageType: AttachmentType = AttachmentType("image")
    val noteType: AttachmentType = AttachmentType("note")
}
