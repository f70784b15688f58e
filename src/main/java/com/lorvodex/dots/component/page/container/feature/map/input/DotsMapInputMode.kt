/*
 * Lists exactly two input modes, INPUT_BAR and SHORTCUT.
 */
package com.lorvodex.dots.component.page.container.feature.map.input

internal enum class DotsMapInputMode {
    INPUT_BAR,
    SHORTCUT,
}
