package com.qualenex.diandian.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

private fun CoroutineScope.launchGrayUpgradeObservers(activity: SettingActivity) {
    // An undispatched start subscribes the collector before checkGrayUpgradeManually runs, so the states
    // it emits reach the collector.
    launch(start = CoroutineStart.UNDISPATCHED) {
        collectGrayUpgradeState(activity)
    }
    activity.viewModel.checkGrayUpgradeManually(activity.applicationContext)
}
