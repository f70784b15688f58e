/*
 * Callbacks the preview presenter drives: showing lists, the max-count tip, a per-image limit veto
 * and added-image notices.
 */
package com.lorvodex.xhs.v2.album.ui.preview

import com.lorvodex.xhs.v2.album.entities.ImageBean

interface ImagePreviewView {
    fun showPreviewList(imageList: List<ImageBean>, position: Int)
    fun showMaxCountTip()
    fun exceedsLimit(imageBean: ImageBean): Boolean
    fun showAlbumImages(imageList: ArrayList<ImageBean>, currentPosition: Int, count: Int)
    fun onImageAdded(imageBean: ImageBean)
}
