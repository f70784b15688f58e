/*
 * Lists the kinds of bubble the outfit hero area can show.
 */
package com.lorvodex.dots.component.outfit.element.hero

enum class OutfitBubbleKind {
    LOADING,
    ERROR,
    EMPTY,
    AVATAR,
    REPORT,
    SCORE,
    GENERATING,
    FAILED
}
