/*
 * Names six theme styles, each paired with a lowercase string key.
 */
package com.lorvodex.xhstheme.view.texttoken.view

enum class ThemeStyle(val style: String) {
    GHOST("ghost") ,BLACK_TEXT("black_text"), RED_TEXT("red_text"), GRAY_OUTLINE("gray_outline"), RED_OUTLINE("red_outline"), RED_FILL("red_fill")
}
