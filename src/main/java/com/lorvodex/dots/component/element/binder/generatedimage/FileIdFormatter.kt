/*
 * Formats an image info as its fileId, through a property reference.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.dots.entities.common.DotsImageInfo

val FileIdFormatter: (DotsImageInfo) -> CharSequence = DotsImageInfo::fileId
