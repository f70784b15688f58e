/*
 * Bridges a flow of gray-upgrade UI states to the settings activity, handing each emitted state to
 * showGrayUpgradeState in emission order.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import kotlinx.coroutines.flow.FlowCollector

internal class SettingActivityGrayUpgradeCollector(
    private val activity: SettingActivity,
) : FlowCollector<GrayUpgradeUiState> {
    override suspend fun emit(value: GrayUpgradeUiState) {
        activity.showGrayUpgradeState(value)
    }
}
