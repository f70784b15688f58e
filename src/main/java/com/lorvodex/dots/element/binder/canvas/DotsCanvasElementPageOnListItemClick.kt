package com.lorvodex.dots.element.binder.canvas

/**
 * This passes both arguments unchanged to page.onListItemClick, so the page serves as a
 * (String, Int) -> Unit.
 */
private class DotsCanvasElementPageOnListItemClick(private val page: DotsCanvasElementPage) :
  Function2<String, Int, Unit> {
  override fun invoke(itemId: String, position: Int) =
    page.onListItemClick(itemId, position)
}
