/*
 * Shows folder cards in a multi-type adapter by registering FolderCardSelectViewBinder for
 * FolderCardModel and handing it the check-change and click callbacks. Callers push new lists
 * through updateFolders, which compares them with the current folder items and notifies only the
 * rows that changed.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardModel
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.CoroutineScope

/**
 * MultiAdapter 封装，注册 FolderCardSelectViewBinder。
 */
class CollectFolderListAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    private val onFolderCheckChanged: ((String, Boolean) -> Unit)?,
    private val onFolderClick: ((String) -> Unit)?,
    private val scope: CoroutineScope?,
    hostDiScope: DIScope,
) : IViewPageMultiAdapter(hostDiScope) {

    init {
        register(
            FolderCardModel::class.java,
            FolderCardSelectViewBinder(viewModelStoreOwner, context, onFolderCheckChanged, onFolderClick, scope)
        )
    }

    fun updateFolders(newList: List<FolderCardModel>) {
        // When PatchProxy reports this call as handled, the update is skipped entirely.
        if (PatchProxy.proxyVoid1Para(newList, this, CollectFolderListAdapter::class.java, 73813)) return
        val oldFolders = items.filterIsInstance<FolderCardModel>()
        val diff = DiffUtil.calculateDiff(FolderCardDiffCallback(oldFolders, newList))
        // Items are replaced before dispatching so that the adapter reads the new list when the
        // notifications arrive. Any items that are not folders are dropped here.
        items = newList
        diff.dispatchUpdatesTo(this)
    }
}
