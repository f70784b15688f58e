/*
 * Holds one image reference; fileId, url and localUri each default to empty when not given.
 */
package com.lorvodex.dots.element.input.entity

data class DotsImageItem(
    val fileId: String = "",
    val url: String = "",
    val localUri: String = ""
)
