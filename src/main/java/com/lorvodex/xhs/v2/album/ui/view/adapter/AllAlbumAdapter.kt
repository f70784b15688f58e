/*
 * Backs a plain Android list or spinner style widget with a list of AlbumBean entries. Each row
 * view is built by albumView.getAlbumView2, and every override first gives PatchProxy the chance
 * to return its own result. The albums list is only read here and has no notify call, so the
 * caller sets the contents at construction.
 */
package com.lorvodex.xhs.v2.album.ui.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.ui.view.IAlbumView

class AllAlbumAdapter(val albumView: IAlbumView, val albums: List<AlbumBean>): BaseAdapter() {

    override fun getItem(position: Int): Any {
        val proxyResult = PatchProxy.proxy1Para(position, this, AllAlbumAdapter::class.java, 6767)
        return if (proxyResult.isSupported) {
            // Without a patch result this returns the AlbumBean at that index.
            proxyResult.result as Any
        } else albums[position]
    }

    override fun getItemId(position: Int): Long {
        val proxyResult = PatchProxy.proxy1Para(position, this, AllAlbumAdapter::class.java, 6769)
        return if (proxyResult.isSupported) {
            // Row ids equal positions, so they are not tied to any album.
            proxyResult.result as Long
        } else position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val proxyResult = PatchProxy.proxy3Para(
            position, convertView, parent, this, AllAlbumAdapter::class.java, 6764
        )
        return if (proxyResult.isSupported) {
            // convertView is passed straight through, so whether an old row is reused is up to
            // getAlbumView2.
            proxyResult.result as View?
        } else albumView.getAlbumView2(albums[position], convertView, parent)
    }

    override fun getCount(): Int {
        val proxyResult = PatchProxy.proxy0Para(this, AllAlbumAdapter::class.java, 6770)
        return if (proxyResult.isSupported) {
            proxyResult.result as Int
        } else albums.size
    }
}
