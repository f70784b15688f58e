/*
 * Four fixed screen states for the folder list: loading, content shown, nothing to show, and
 * failure.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

sealed class CollectFolderListViewState {
    object Loading : CollectFolderListViewState()
    object Normal : CollectFolderListViewState()
    object Empty : CollectFolderListViewState()
    object Error : CollectFolderListViewState()
}
