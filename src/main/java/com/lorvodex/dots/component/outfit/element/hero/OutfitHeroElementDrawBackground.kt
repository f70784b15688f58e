/*
 * Adapts a hero element into a canvas callback by passing each canvas to its background drawing.
 */
package com.lorvodex.dots.component.outfit.element.hero

import android.graphics.Canvas

class OutfitHeroElementDrawBackground(
    private val element: OutfitHeroElement,
) : (Canvas) -> Unit {

    override fun invoke(canvas: Canvas) {
        element.drawBackground(canvas)
    }
}
