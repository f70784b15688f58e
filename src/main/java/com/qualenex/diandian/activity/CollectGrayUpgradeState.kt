/*
 * Suspends while passing each gray-upgrade UI state from the view model to the activity's
 * collector.
 */
package com.qualenex.diandian.activity

internal suspend fun collectGrayUpgradeState(activity: SettingActivity) {
    activity.viewModel.grayUpgradeUiState.collect(SettingActivityGrayUpgradeCollector(activity))
}
