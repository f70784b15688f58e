/*
 * Records a scroll position for each canvas node and later restores that node's recorded position.
 */
package com.lorvodex.android.xycanvas.render.list.state

import com.lorvodex.android.xycanvas.data.CanvasNode

interface PositionHandler {
    fun recordPosition(
        node: CanvasNode,
        positionInfo: PositionInfo,
    )

    fun scrollToRecordPosition(node: CanvasNode)
}
