/*
 * Suffix of light and dark icons plus text, shown only when the text and at least one icon are
 * non-blank.
 */
package com.lorvodex.dots.element.output

data class DotsThinkingSuffix(
    val icon: String,
    val iconDark: String,
    val text: String,
) {

    fun isDisplayable(): Boolean = (icon.isNotBlank() || iconDark.isNotBlank()) && text.isNotBlank()

    /**
     * Each branch falls back to the other icon field when its preferred one is blank.
     */
    fun iconForCurrentTheme(isDarkMode: Boolean): String = if (isDarkMode) {
        icon.ifBlank { iconDark }
    } else {
        iconDark.ifBlank { icon }
    }
}
