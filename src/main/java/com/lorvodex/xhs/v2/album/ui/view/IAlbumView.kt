/*
 * Contract between album logic and the view that hosts it. It creates and binds image view
 * holders, shows image lists, album lists, previews, loading and empty states, and exposes the
 * host activity.
 */
package com.lorvodex.xhs.v2.album.ui.view

import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.activity.LifecycleBaseActivity
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.model.AlbumTrackBean
import com.lorvodex.xhs.v2.album.ui.view.adapter.holder.ImagesViewHolder

interface IAlbumView {
    fun createImageViewHolder(parent: ViewGroup, viewType: Int): ImagesViewHolder
    /**
     * The bean defaults to null, so callers may ask for a key without naming an image.
     */
    fun getAlbumDataKey(bean: ImageBean? = null): Pair<String, Int>
    /**
     * isReset separates replacing the shown list from updating it; position goes along with the
     * images and track data.
     */
    fun showImages(images: ArrayList<ImageBean>, albumTrackBean: AlbumTrackBean?, position: Int, isReset: Boolean)
    fun onImageClicked(bean: ImageBean)
    fun refreshImages()
    fun onBindImageViewHolder(holder: ImagesViewHolder, position: Int, payloads: List<Any>)
    fun getHostActivity(): LifecycleBaseActivity
    fun bindImageItem(holder: ImagesViewHolder, bean: ImageBean)
    fun showAlbumPreview(albumBean: AlbumBean)
    fun showLoading()
    fun hideLoading()
    fun showEmptyState(emptyType: Int)
    fun showAlbumList(albums: List<AlbumBean>)
    fun getAlbumView2(albumBean: AlbumBean, convertView: View?, parent: ViewGroup): View?

    // 当前相册
    fun setCurrentAlbum(album: AlbumBean)
}
