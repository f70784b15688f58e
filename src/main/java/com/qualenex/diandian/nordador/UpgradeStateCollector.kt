/*
 * Collects gray upgrade UI states and hands each one to the activity's handleGrayUpgradeState.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.lorvodex.robust.PatchProxy
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

internal class UpgradeStateCollector(
    private val activity: NordaDorPageActivity,
) : FlowCollector<GrayUpgradeUiState> {
    override suspend fun emit(value: GrayUpgradeUiState) {
        onUpgradeState(value)
    }

    // The patch hook receives the caller's continuation, so it is taken explicitly here.
    private suspend fun onUpgradeState(state: GrayUpgradeUiState): Any? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            val result = PatchProxy.proxy2Para(state, continuation, this, UpgradeStateCollector::class.java, 90421)
            // If the hook handles the state, its result is returned unchanged, along with the
            // continuation it was given. Otherwise the state is handled synchronously and Unit is
            // returned, so this path finishes without suspending.
            if (result.isSupported) return@suspendCoroutineUninterceptedOrReturn result.result
            activity.handleGrayUpgradeState(state)
            Unit
        }
}
