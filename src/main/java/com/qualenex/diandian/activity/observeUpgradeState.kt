/*
 * Suspends while it collects the upgrade view model's UI state flow. It passes each
 * GrayUpgradeUiState to onUpgradeStateChanged in the order the states are emitted.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.upgrade.GrayUpgradeUiState

/**
 * 监听灰度升级状态变更。
 */
internal suspend fun observeUpgradeState(
    activity: MainActivity2,
) {
    MainActivity2.getUpgradeViewModel(activity).getUpgradeUiStateFlow().collect { state: GrayUpgradeUiState ->
        MainActivity2.onUpgradeStateChanged(activity, state)
    }
}
