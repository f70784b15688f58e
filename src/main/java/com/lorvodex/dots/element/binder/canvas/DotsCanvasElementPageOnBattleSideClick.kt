package com.lorvodex.dots.element.binder.canvas

import com.lorvodex.dots.track.DotsClickArea

/**
 * This passes both arguments unchanged to receiver.onBattleSideClick.
 */
private class DotsCanvasElementPageOnBattleSideClick(private val receiver: DotsCanvasElementPage) :
  Function2<String, DotsClickArea, Unit> {
  override fun invoke(itemId: String, clickArea: DotsClickArea) =
    receiver.onBattleSideClick(itemId, clickArea)
}
