/*
 * Supplies the history tab page to the page-binding framework. Each createPage call builds a new
 * HistoryTabPage from the owner and context stored at construction, without reading parent or
 * inflater. Binding a HistoryTabModel item makes no change to the page.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder

open class HistoryTabPageViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context
) : PageViewBinder<HistoryTabModel, HistoryTabPage>() {

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): HistoryTabPage {
        val permissionNotePage =
            HistoryTabPage(viewModelStoreOwner, context)
        return permissionNotePage
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<HistoryTabPage>,
        item: HistoryTabModel
    ) {
    }

}
