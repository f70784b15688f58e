/*
 * Lets a DotsCanvasElementPage's battle-side click handler be passed wherever a plain (String,
 * DotsClickArea) -> Unit function is expected.
 */
package com.lorvodex.dots.element.binder.canvas

import com.lorvodex.dots.track.DotsClickArea

/**
 * This passes both arguments unchanged to page.onBattleSideClick.
 */
private class DotsCanvasElementPageOnBattleSideClick(private val page: DotsCanvasElementPage) :
  Function2<String, DotsClickArea, Unit> {
  override fun invoke(itemId: String, clickArea: DotsClickArea) =
    page.onBattleSideClick(itemId, clickArea)
}
