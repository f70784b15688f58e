/*
 * Content kinds note, comment and product, each with a lowercase string in value.
 */
package com.lorvodex.dots.track

enum class DotsContentType(val value: String) {
    NOTE("note"),
    COMMENT("comment"),
    PRODUCT("product")
}
