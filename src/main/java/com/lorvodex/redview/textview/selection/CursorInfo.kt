/*
 * Holds start and end cursor points with heights, plus a handle position.
 */
package com.lorvodex.redview.textview.selection

class CursorInfo(val start: Item, val end: Item, val handleX: Float, val handleY: Float) {

    class Item(val x: Float, val y: Float, val height: Float)
}
