/*
 * Holds the row's UI state in a StateFlow that stays null until the first successful data item
 * arrives, and that item is taken whole. After that, new data only updates hasFolders. The counts
 * keep their first values, and the selected tab changes only through selectTab.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 二级筛选行 VM
 *
 * 订阅 dataFlow 的成功数据维护 UI 状态。
 */
internal class CollectSubFilterViewModel : IViewModel<CollectSubFilterModel, CollectSubFilterEvent>() {

    private val mutableState = MutableStateFlow<CollectSubFilterModel?>(null)
    val stateFlow: StateFlow<CollectSubFilterModel?> = mutableState.asStateFlow()

    override fun initialize() {
        // 首次直接采用数据，之后只同步 hasFolders
        viewModelScope.launch {
            dataFlow.success().collect { data ->
                val current = mutableState.value
                if (current == null) {
                    mutableState.value = data
                } else {
                    // A null success item keeps the current hasFolders instead of resetting it.
                    mutableState.value = current.copy(
                        hasFolders = data?.hasFolders ?: current.hasFolders
                    )
                }
            }
        }
    }

    override fun dispose() {}

    override fun createEvent() = CollectSubFilterEvent()

    /** 手动切换选中 tab（由 Element 的点击事件触发） */
    fun selectTab(tab: SubFilterTab) {
        // Before the first data arrives there is no state to copy, so the selection is dropped.
        val current = mutableState.value ?: return
        mutableState.value = current.copy(selectedTab = tab)
    }
}
