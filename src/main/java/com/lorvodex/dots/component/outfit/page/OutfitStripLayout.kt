/*
 * Layout math for a horizontal icon strip: whether the content is wider than the container, and
 * where the selected item lands once the strip is shifted.
 */
package com.lorvodex.dots.component.outfit.page

fun canFitItems(itemCount: Int, showMore: Boolean, containerWidth: Int, iconWidth: Int, spacing: Int): Boolean {
    val contentItemCount = itemCount.toLong() + if (showMore) 1 else 0
    // The Long count keeps this product from overflowing Int.
    val requiredWidth = iconWidth * contentItemCount + spacing * (contentItemCount - 1)
    // True only when there are items, the container has width, and the content is wider than it.
    return itemCount > 0 && containerWidth > 0 && requiredWidth > containerWidth
}

fun computeStripOffset(
    selectedIndex: Int,
    itemCount: Int,
    containerWidth: Int,
    endPadding: Int,
    itemWidth: Int,
    spacing: Int
): Int {
    val startPadding = ((containerWidth - itemWidth).coerceAtLeast(0)) / 2
    val itemStride = (itemWidth + spacing).toLong()
    val selectedItemStart = selectedIndex * itemStride
    val maxTranslation = ((itemCount * itemStride) - spacing - endPadding).coerceAtLeast(0L)
    // Example: container 300, item 60, spacing 10, ten items, no end padding, index 5:
    // startPadding 120, start 350, max 690, translation 230, result 120, so the item is centred.
    val desiredTranslation = (selectedItemStart - startPadding).coerceIn(0L, maxTranslation)
    return (selectedItemStart - desiredTranslation).toInt()
}
