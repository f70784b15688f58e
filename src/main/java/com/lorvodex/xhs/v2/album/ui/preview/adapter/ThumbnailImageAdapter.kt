/*
 * Feeds a RecyclerView a row of thumbnails with one spacer entry at each end, so every image sits
 * one position later than in the caller's list. setImages wraps the list in paddingBean,
 * getItemViewType marks the first and last positions as type 0 spacers and the rest as type 1
 * thumbnails, and onBindViewHolder fills only type 1 rows. setSelectedImage picks which position
 * gets the themed highlight mask. Taps go through handleItemClick to itemListener, and moveItem
 * reorders the list in place.
 */
package com.lorvodex.xhs.v2.album.ui.preview.adapter

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.view.ThemeUtil

class ThumbnailImageAdapter(private val themeName: String) : RecyclerView.Adapter<ThumbnailImageAdapter.ThumbnailImagesViewHolder>() {
    private var itemListener: ItemListener? = null
    private val images = arrayListOf<ImageBean>()
    /**
     * Equal to -1, so no row is highlighted until setSelectedImage finds its bean.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * The same instance fills both ends, so indexOf(paddingBean) always finds position 0.
     */
    private var paddingBean = ImageBean()

    fun moveItem(fromPosition: Int, toPosition: Int) {
        if (PatchProxy.proxyVoid2Para(fromPosition, toPosition, this, ThumbnailImageAdapter::class.java, 4983)) {
            return
        }
        // Indexes count the leading spacer; moving 3 to 1 takes the bean at 3 out and inserts it
        // at 1, shifting the old 1 and 2 to 2 and 3.
        val bean = images[fromPosition]
        images.removeAt(fromPosition)
        images.add(toPosition, bean)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onBindViewHolder(holder: ThumbnailImagesViewHolder, index: Int) {
        if (PatchProxy.proxyVoid2Para(holder, index, this, ThumbnailImageAdapter::class.java, 4994)) {
            return
        }
        // Spacer rows have no thumbnail views, so binding skips them.
        if (holder.itemViewType == 1) {
            val imageBean = images[index]
            holder.itemView.findViewById<XYImageView>(R.id.thumbnailImage).setImageURI(imageBean.uri)
            // The bean is captured at bind time, but the position is read when tapped, so it
            // follows later moves.
            holder.rootView.setOnClickListener { handleItemClick(this, imageBean, holder.adapterPosition, it) }
            if (index == selectedPosition) {
                holder.itemView.findViewById<View>(R.id.mask).setBackgroundResource(ThemeUtil.getThemeByName(themeName).album_v2_thumbnail_bg)
            } else {
                holder.itemView.findViewById<View>(R.id.mask).setBackgroundResource(R.drawable.album_v2_album_cover_bg)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailImagesViewHolder {
        val result = PatchProxy.proxy2Para(parent, viewType, this, ThumbnailImageAdapter::class.java, 4989)
        if (result.isSupported) {
            return result.result as ThumbnailImagesViewHolder
        }
        // View type 0 is a narrow spacer at either end of the list
        val view = if (viewType == 0) {
            TextView(parent.getContext()).apply {
                // 15 units converted with the system display metrics rather than the parent's
                // context.
                width = TypedValue.applyDimension(1, 15f, Resources.getSystem().getDisplayMetrics()).toInt()
            }
        } else {
            LayoutInflater.from(parent.getContext()).inflate(R.layout.album_v2_image_preview_thumbnail_item, parent, false)
        }
        return ThumbnailImagesViewHolder(view)
    }

    fun setSelectedImage(bean: ImageBean): Int {
        val result = PatchProxy.proxy1Para(bean, this, ThumbnailImageAdapter::class.java, 4995)
        if (result.isSupported) {
            return result.result as Int
        }
        // The leading spacer counts, so the first real image gives 1; an absent bean gives -1,
        // which clears the highlight. Every row is rebound to move the mask.
        selectedPosition = images.indexOf(bean)
        notifyDataSetChanged()
        return selectedPosition
    }

    fun setImages(list: ArrayList<ImageBean>) {
        if (PatchProxy.proxyVoid1Para(list, this, ThumbnailImageAdapter::class.java, 4987)) {
            return
        }
        images.clear()

        // Placeholder items at both ends are shown as spacers
        images.add(paddingBean)
        // With three images the list holds five entries, with spacers at 0 and 4; no change
        // notification is sent here.
        images.addAll(list)
        images.add(paddingBean)
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy0Para(this, ThumbnailImageAdapter::class.java, 4992)
        return if (result.isSupported) {
            result.result as Int
        } else {
            images.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        val result = PatchProxy.proxy1Para(position, this, ThumbnailImageAdapter::class.java, 4993)
        return if (result.isSupported) {
            result.result as Int
        } else {
            // An empty input still leaves two entries, both spacers; before any setImages the
            // count is 0.
            if (position == 0 || position == images.size - 1) 0 else 1
        }
    }

    fun setItemListener(_itemListener: ItemListener?) {
        if (PatchProxy.proxyVoid1Para(_itemListener, this, ThumbnailImageAdapter::class.java, 4982)) {
            return
        }
        itemListener = _itemListener
    }

    /**
     * rootView is the same view as itemView and receives the click listener.
     */
    class ThumbnailImagesViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    companion object {
        fun handleItemClick(adapter: ThumbnailImageAdapter, bean: ImageBean, index: Int, view: View): Unit {
            if (PatchProxy.proxyVoid4Para(adapter, bean, index, view, null, ThumbnailImageAdapter::class.java, 4996)) {
                return
            }
            adapter.itemListener?.onItemClick(view, bean, index)
        }
    }
}
