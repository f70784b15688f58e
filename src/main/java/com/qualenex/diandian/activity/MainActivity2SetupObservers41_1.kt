/*
 * Launches an observer coroutine with UNDISPATCHED start, so it runs in the caller's thread until
 * its first suspension, and then asks the upgrade view model to check for an upgrade.
 */
package com.qualenex.diandian.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.setupObservers41(
    activity: MainActivity2
): Unit {
    launch(start = CoroutineStart.UNDISPATCHED, block = MainActivity2SetupObservers41_1_1(activity))
    activity.upgradeViewModel.checkUpgrade()
}
