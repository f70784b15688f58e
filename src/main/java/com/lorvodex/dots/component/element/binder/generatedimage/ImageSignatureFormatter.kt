/*
 * Joins url, fileId and noteId with '|', so "a.png", "7", "n1" gives "a.png|7|n1".
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.dots.entities.common.DotsImageInfo

val ImageSignatureFormatter: (DotsImageInfo) -> CharSequence = { info ->
    "${info.url}|${info.fileId}|${info.noteId}"
}
