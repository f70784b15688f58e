/*
 * Binds PhotoViewItemModel items to PhotoViewItemPage pages. Each page receives the callback
 * stored at the moment it is created, so setPageCallback must run before pages are made; later
 * changes do not reach existing pages. Binding sets the item data and a bottom padding, and
 * recycling releases the page's image request.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder

class PhotoViewItemPageViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context,
) : PageViewBinder<PhotoViewItemModel, PhotoViewItemPage>() {

    /**
     * May stay null; it is then passed to pages as is.
     */
    private var pageCallback: ((String) -> Unit)? = null

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): PhotoViewItemPage {
        return PhotoViewItemPage(viewModelStoreOwner, context).apply {
            setOnDescriptionCallback(pageCallback)
        }
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<PhotoViewItemPage>,
        item: PhotoViewItemModel
    ) {
        holder.page.setData(item)
        holder.itemView.apply {
            // 底部内边距（dp）：选图模式下留出更多空间
            val bottomPadding = if (item.isSelectPhoto) 190 else 120
            // The dp value is converted with the system display metrics and truncated, e.g. 120 dp
            // at density 2.0 gives 240 px; the other paddings are kept.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, bottomPadding.toFloat(),
                    Resources.getSystem().displayMetrics
                ).toInt(),
            )
        }
    }

    override fun onViewRecycled(holder: PageViewHolder<PhotoViewItemPage>) {
        super.onViewRecycled(holder)
        // Releases the page's image request after the base recycle handling.
        holder.page.releaseImageRequest()
    }

    /**
     * Affects only pages created after this call.
     */
    fun setPageCallback(callback: ((String) -> Unit)?) {
        this.pageCallback = callback
    }
}
