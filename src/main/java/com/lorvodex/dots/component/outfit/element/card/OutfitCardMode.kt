/*
 * Lists the two card modes, STRIP and HISTORY, with no other data.
 */
package com.lorvodex.dots.component.outfit.element.card

enum class OutfitCardMode {
    STRIP,
    HISTORY
}
