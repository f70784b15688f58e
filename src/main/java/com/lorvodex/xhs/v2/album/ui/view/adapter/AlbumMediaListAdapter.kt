/*
 * Supplies a RecyclerView with ImageBean items and hands view holder creation and binding to the
 * IAlbumView it was given. Each method first asks PatchProxy whether the call is handled
 * elsewhere; if so, it returns that result or returns early, and otherwise runs the local logic.
 * The list passed in is kept by reference and changed in place by addMediaList (append) and
 * replaceMediaList (swap contents). Each of those calls is followed by its matching change
 * notification.
 */
package com.lorvodex.xhs.v2.album.ui.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.view.IAlbumView
import com.lorvodex.xhs.v2.album.ui.view.adapter.holder.ImagesViewHolder

class AlbumMediaListAdapter(private val albumView: IAlbumView, val mediaList: ArrayList<ImageBean>) : RecyclerView.Adapter<ImagesViewHolder>() {

    override fun onBindViewHolder(holder: ImagesViewHolder, position: Int) {
        if (PatchProxy.proxyVoid2Para(holder, position, this, AlbumMediaListAdapter::class.java, 6696)) {
            return
        }
        // The position is used directly as an index, so it must lie within mediaList; albumView
        // does all the drawing.
        val imageBean = mediaList[position]
        albumView.bindImageItem(holder, imageBean)
    }

    override fun getItemCount(): Int {
        val proxyResult = PatchProxy.proxy0Para(this, AlbumMediaListAdapter::class.java, 6713)
        return if (proxyResult.isSupported) {
            proxyResult.result as Int
        } else {
            mediaList.size
        }
    }

    override fun getItemId(position: Int): Long {
        val proxyResult = PatchProxy.proxy1Para(
            position, this, AlbumMediaListAdapter::class.java, 6703
        )
        return if (proxyResult.isSupported) {
            proxyResult.result as Long
        } else {
            // The id is the position itself, so an item at index 4 gets id 4, and that id changes
            // when items are inserted before it.
            position.toLong()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesViewHolder {
        val proxyResult = PatchProxy.proxy2Para(
            parent, viewType, this, AlbumMediaListAdapter::class.java, 6701
        )
        return if (proxyResult.isSupported) {
            proxyResult.result as ImagesViewHolder
        } else {
            albumView.createImageViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ImagesViewHolder, position: Int, payloads: MutableList<Any>) {
        if (PatchProxy.proxyVoid3Para(
                holder, position, payloads, this, AlbumMediaListAdapter::class.java, 6699
            )
        ) {
            return
        }
        // An empty payload list means a full rebind, and the default three-argument implementation
        // forwards that to the two-argument onBindViewHolder above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (p in payloads) {
            // A "select" payload gets a partial update that receives the whole payload list; any
            // other payload falls back to a full rebind.
            if (p == "select") {
                albumView.onBindImageViewHolder(holder, position, payloads)
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    fun addMediaList(imageList: ArrayList<ImageBean>) {
        if (
            PatchProxy.proxyVoid1Para(
                imageList, this, AlbumMediaListAdapter::class.java, 6709
            )
        ) {
            return
        }
        // The old size marks where the new block starts: with 10 items and 5 added, positions 10
        // to 14 are reported as inserted.
        val start = mediaList.size
        mediaList.addAll(imageList)
        notifyItemRangeInserted(start, imageList.size)
    }

    fun replaceMediaList(imageList: ArrayList<ImageBean>) {
        if (PatchProxy.proxyVoid1Para(
                imageList, this, AlbumMediaListAdapter::class.java, 6706
            )
        ) {
            return
        }
        // The list from the constructor is cleared and refilled, so any other holder of that list
        // sees the new contents.
        mediaList.clear()
        mediaList.addAll(imageList)
        notifyDataSetChanged()
    }
}
