/*
 * Drives drag-to-reorder for the thumbnail list through ItemTouchHelper, with long press starting
 * the drag and swiping turned off. onMove refuses any move that involves a spacer row (view type
 * 0) and reports thumbnail-to-thumbnail moves to ItemListener.onItemMove. While a row is dragged,
 * its dragPreviewImage shows the thumbnail's image, and clearView hides it again.
 */
package com.lorvodex.xhs.v2.album.ui.preview.adapter

import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhs.album.R

class ToucheCallBack(private val itemListener: ItemListener) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
        val result = PatchProxy.proxy2Para(recyclerView, holder, this, ToucheCallBack::class.java, 5049)
        return if (result.isSupported) {
            result.result as Int
        } else {
            // Swipe flags are 0, so no swipe starts and onSwiped stays empty. Drag flags are given
            // to every row, spacers included.
            makeMovementFlags(2 or 1 or 8 or 4, 0)
        }
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val result = PatchProxy.proxy3Para(recyclerView, source, target, this, ToucheCallBack::class.java, 5055)
        return if (result.isSupported) {
            result.result as Boolean
        } else
            when {
                source.itemViewType == 0 -> {
                    false
                }
                target.itemViewType == 0 -> {
                    false
                }
                source.itemViewType != target.itemViewType -> {
                    false
                }
                else -> {
                    // Positions are layout positions, spacers included. It returns false even
                    // after reporting, so ItemTouchHelper does not call onMoved and the reorder is
                    // left to the listener.
                    itemListener.onItemMove(source.layoutPosition, target.layoutPosition)
                    false
                }
            }
    }

    override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
        if (PatchProxy.proxyVoid2Para(holder, Integer.valueOf(direction), this, ToucheCallBack::class.java, 5061)) {
            return
        }
    }

    override fun clearView(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxyVoid2Para(recyclerView, holder, this, ToucheCallBack::class.java, 5062)) {
            return
        }
        // Rows without thumbnailImage or dragPreviewImage, such as spacers, return after the base
        // reset.
        super.clearView(recyclerView, holder)
        (holder.itemView.findViewById<XYImageView>(R.id.thumbnailImage) ?: return).also { thumbnailImage ->
            (holder.itemView.findViewById<XYImageView>(R.id.dragPreviewImage) ?: return).also { dragPreviewImage ->
                dragPreviewImage.setImageURI(thumbnailImage.getImageUri().toString())
                dragPreviewImage.setVisibility(View.GONE)
            }
        }
    }

    override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
        if (PatchProxy.proxyVoid2Para(holder, Integer.valueOf(actionState), this, ToucheCallBack::class.java, 5064)) {
            return
        }
        super.onSelectedChanged(holder, actionState)
        // The preview is shown only when actionState is 2. A null holder, which ItemTouchHelper
        // passes when selection ends, returns early.
        if (actionState == 2) {
            ((holder?.itemView?.findViewById<XYImageView>(R.id.thumbnailImage) ?: return).also { thumbnailImage ->
                (holder.itemView.findViewById<XYImageView>(R.id.dragPreviewImage) ?: return).also { dragPreviewImage ->
                    dragPreviewImage.setImageURI(thumbnailImage.getImageUri().toString())
                    dragPreviewImage.setVisibility(View.VISIBLE)
                }
            })
        }
    }

    override fun isLongPressDragEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, ToucheCallBack::class.java, 5066)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            // Long press can start a drag on any row, spacers included; onMove then refuses moves
            // that involve them.
            true
        }
    }
}
