/*
 * Callbacks for a thumbnail being tapped or dragged to another position.
 */
package com.lorvodex.xhs.v2.album.ui.preview.adapter

import android.view.View

import com.lorvodex.xhs.v2.album.entities.ImageBean

interface ItemListener {

    fun onItemClick(imageView: View, bean: ImageBean, position: Int)

    fun onItemMove(from: Int, to: Int)
}
