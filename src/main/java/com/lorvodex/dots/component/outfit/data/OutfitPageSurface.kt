/*
 * The two surfaces an outfit page can show.
 */
package com.lorvodex.dots.component.outfit.data

enum class OutfitPageSurface {
    MAIN,
    HISTORY,
}
