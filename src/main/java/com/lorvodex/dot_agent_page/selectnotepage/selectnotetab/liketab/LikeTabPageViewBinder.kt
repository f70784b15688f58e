/*
 * Plugs the like tab into a paged view by building a LikeTabPage from the stored owner and
 * context, ignoring the parent and inflater.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder

open class LikeTabPageViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context
) : PageViewBinder<LikeTabModel, LikeTabPage>() {

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): LikeTabPage {
        return LikeTabPage(viewModelStoreOwner, context)
    }

    /**
     * Item data is ignored, so the page never receives a LikeTabModel through this binder.
     */
    override fun onBindViewHolder(holder: PageViewHolder<LikeTabPage>, item: LikeTabModel) {}
}
