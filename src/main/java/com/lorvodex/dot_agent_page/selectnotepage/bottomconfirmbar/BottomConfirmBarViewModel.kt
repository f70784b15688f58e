/*
 * Turns each successful BottomConfirmBarModel from dataFlow into StateFlows the bar observes, plus
 * a selectable event. initialize() must run first, since it starts the collection in
 * viewModelScope. For every model, confirm enablement is computed from all results. The checkbox
 * state is computed from the single result chosen by the current tab.
 */
package com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BottomConfirmBarViewModel : IViewModel<BottomConfirmBarModel, BottomConfirmBarEvent>() {
    private val checkboxState = MutableStateFlow(CheckboxState.NONE)
    val checkboxStateFlow: StateFlow<CheckboxState> = checkboxState.asStateFlow()

    private val confirmEnabled = MutableStateFlow(false)
    val confirmEnabledFlow: StateFlow<Boolean> = confirmEnabled.asStateFlow()

    private val selectedCount = MutableStateFlow(0)
    val selectedCountFlow: StateFlow<Int> = selectedCount.asStateFlow()

    private val activeSubTabId = MutableStateFlow(1)
    val activeSubTabIdFlow: StateFlow<Int> = activeSubTabId.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect { model ->
                val results = model?.allTabResults ?: emptyMap()
                // A null model falls back to the same defaults as the model constructor, giving
                // confirm disabled and checkbox NONE.
                val tabIndex = model?.currentTabIndex ?: 0
                val subTabId = model?.collectActiveSubTabId ?: 1
                val hasFolder = model?.hasFolderDetailResults ?: false

                // 更新 selectedCount
                selectedCount.emit(tabIndex)

                // 更新 activeSubTabId
                activeSubTabId.emit(subTabId)

                // 更新确认按钮可点击性
                val enabled = hasSelectableTab(results, hasFolder)
                // The StateFlow skips a value equal to its current one, while selectableEvent
                // re-emits on every model.
                confirmEnabled.emit(enabled)
                event.selectableEvent.emit(enabled)

                // 更新 Checkbox 状态
                val currentResult = selectTabResult(results, tabIndex, subTabId)
                checkboxState.emit(computeCheckboxState(currentResult))
            }
        }
    }

    override fun dispose() {}

    override fun createEvent() = BottomConfirmBarEvent()

    private fun selectTabResult(
        results: Map<Int, SelectTabResult>,
        tabIndex: Int,
        collectSubTabId: Int
    ): SelectTabResult? {
        // Tab 0 uses the collect sub-tab id as the key, so sub-tab 2 reads results[2]. Tabs 1 to 3
        // read fixed keys 3 to 5, and any other index gives null.
        return when (tabIndex) {
            0 -> results[collectSubTabId]   // 收藏取决于二级 tab
            1 -> results[3]
            2 -> results[4]
            3 -> results[5]
            else -> null
        }
    }

    private fun computeCheckboxState(result: SelectTabResult?): CheckboxState {
        if (result == null) return CheckboxState.NONE
        return when (result.selectMode) {
            // NORMAL with no ids gives NONE and with ids gives DISABLE. DISABLE reverses this, so
            // DISABLE with empty ids yields ALL.
            SelectMode.NORMAL -> if (result.selectedIds.isEmpty()) CheckboxState.NONE else CheckboxState.DISABLE
            SelectMode.ALL -> CheckboxState.ALL
            SelectMode.DISABLE -> if (result.selectedIds.isEmpty()) CheckboxState.ALL else CheckboxState.DISABLE
        }
    }

    private fun hasSelectableTab(
        results: Map<Int, SelectTabResult>,
        hasFolderDetailResults: Boolean
    ): Boolean {
        // The folder flag enables confirm whatever the results hold. Otherwise it takes any ALL or
        // DISABLE result, or a NORMAL one with ids, and an empty map gives false.
        if (hasFolderDetailResults) return true
        return results.values.any { result ->
            when (result.selectMode) {
                SelectMode.NORMAL -> result.selectedIds.isNotEmpty()
                SelectMode.ALL -> true
                SelectMode.DISABLE -> true
            }
        }
    }
}
