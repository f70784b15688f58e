package com.lorvodex.dots.element.binder.canvas

import com.lorvodex.dots.track.DotsClickArea

/**
 * This passes both arguments unchanged to receiver.onBattleSideClick.
 */
private class DotsCanvasElementPageOnBattleSideClick(private val receiver: DotsCanvasElementPage) :
  Function2<String, DotsClickArea, Unit> {
  override fun invoke(p1: String, p2: DotsClickArea) =
    receiver.onBattleSideClick(p1, p2)
}
