/*
 * Binds CollectTabModel items to CollectTabPage views: createPage builds the page from the stored
 * ViewModelStoreOwner and Context, ignoring the parent and inflater, and onBindViewHolder does
 * nothing, so model updates are not pushed into the page here.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab.CollectTabPage
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder

open class CollectTabPageViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context
) : PageViewBinder<CollectTabModel, CollectTabPage>() {
    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): CollectTabPage {
        return CollectTabPage(viewModelStoreOwner, context)
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<CollectTabPage>,
        item: CollectTabModel
    ) {}
}
