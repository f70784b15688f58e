/*
 * Callback contract for reacting to a long click on an image.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling

interface ImageLongClickListener {
    fun onImageLongClick()
}
