package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling

/**
 * Told of a drag-down on a preview image: the drag's progress, and (subsampling view) each offset, answered with
 * 0 while dragging, 1 when the image springs back, 2 when the preview exits.
 */
fun interface DragDownListener {
    fun onDragProgress(progress: Float, released: Boolean)

    fun onDragOffset(offsetX: Float, offsetY: Float, released: Boolean): Int = 0
}
