/*
 * Font style choices, each with a numeric id: system or number.
 */
package com.lorvodex.xhstheme.view.texttoken.util

enum class TextFontStyleEnum(val id: Int) {
    System(0x00),
    Number(0x01),
}
