/*
 * Holds string constants that name kinds of image: normal, image, product and note.
 */
package com.lorvodex.dots.entities.common

object DotsImageType {
    const val NORMAL = ""
    const val IMAGE = "image"
    const val PRODUCT = "product"
    const val NOTE = "note"
}
