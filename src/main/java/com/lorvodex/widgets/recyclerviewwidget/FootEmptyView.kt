/*
 * Builds the empty-state block for a list footer. The constructor inflates a fixed layout into
 * this RelativeLayout, then sets its image and text from the given FootEmptyViewConfig exactly
 * once. View lookups go through a per-instance map keyed by id, so each id is searched for only on
 * first use.
 */
package com.lorvodex.widgets.recyclerviewwidget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.ResourceUtils
import com.lorvodex.widgets.R

class FootEmptyView(context: Context, private val mEmptyViewConfig: FootEmptyViewConfig) : RelativeLayout(context) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.widgets_view_foot_empty, this)
        bindContent()
    }

    private fun bindContent() {
        if (PatchProxy.proxyVoid0Para(this, FootEmptyView::class.java, 70578)) return

        val emptyImage = findCachedView(R.id.mEmptyImage) as ImageView
        emptyImage.setImageDrawable(ResourceUtils.getDrawable(context, mEmptyViewConfig.drawableRes))

        val emptyDesc = findCachedView(R.id.mEmptyDesc) as TextView
        emptyDesc.text = mEmptyViewConfig.text
    }

    private fun findCachedView(resId: Int): View? {
        val result = PatchProxy.proxy1Para(resId, this, FootEmptyView::class.java, 70581)
        if (result.isSupported) {
            return result.result as View?
        }

        var view = viewCache[resId]
        if (view == null) {
            // A missing id returns null and is not cached, so the next call searches again, and
            // the casts in bindContent fail on it.
            view = findViewById<View>(resId) ?: return null
            viewCache[resId] = view
        }
        return view
    }
}
