package com.qualenex.diandian.model

/**
 * The app's theme choice, stored by Settings under its int value. The values follow the order of
 * the theme menu: follow system, dark, light.
 */
enum class ThemeMode(val value: Int) {
    SYSTEM(0),
    DARK(1),
    LIGHT(2);

    companion object {
        /** An unknown stored value reads as LIGHT, like an absent one. */
        fun fromValue(value: Int): ThemeMode = entries.firstOrNull { it.value == value } ?: LIGHT
    }
}
