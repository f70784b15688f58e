package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.dots.entities.common.DotsImageInfo

/**
 * Formats an image info as its noteId, through a property reference.
 */
val NoteIdFormatter: (DotsImageInfo) -> CharSequence = DotsImageInfo::noteId
