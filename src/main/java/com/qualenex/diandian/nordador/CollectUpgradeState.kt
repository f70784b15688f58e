package com.qualenex.diandian.nordador

/**
 * Suspends while it passes each upgrade UI state from the view model's flow to an
 * UpgradeStateCollector.
 */
internal suspend fun collectUpgradeState(activity: NordaDorPageActivity) {
    activity.upgradeViewModel.grayUpgradeUiState.collect(UpgradeStateCollector(activity))
}
