package com.lorvodex.dots.element.binder.canvas

/**
 * This passes both arguments unchanged to receiver.onListItemClick, so the page serves as a
 * (String, Int) -> Unit.
 */
private class DotsCanvasElementPageOnListItemClick(private val receiver: DotsCanvasElementPage) :
  Function2<String, Int, Unit> {
  override fun invoke(itemId: String, position: Int) =
    receiver.onListItemClick(itemId, position)
}
