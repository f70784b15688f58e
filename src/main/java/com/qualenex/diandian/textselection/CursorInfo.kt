/*
 * Holds cursor handle edges, start and end, plus an anchor point.
 */
package com.qualenex.diandian.textselection

class CursorInfo(
    val start: Item,
    val end: Item,
    val anchorX: Float,
    val anchorY: Float
) {
    class Item(
        val left: Float,
        val top: Float,
        val bottom: Float
    )
}
