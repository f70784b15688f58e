/*
 * Screens whose sheet config and last settled state are tracked separately.
 */
package com.lorvodex.dots.component.outfit.halfsheet

enum class OutfitSurface {
    DISCOVERY,
    HISTORY,
}
