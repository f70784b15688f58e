/*
 * Runs the wrapped action only while the shared locationReceived flag is false, and sets the flag
 * when it does.
 */
package com.qualenex.diandian.viewmodel

import kotlin.jvm.internal.Ref

/**
 * 调用原始 action 的包装（带防重入，只执行一次）
 */
private class TryUpdateLocationSafeAction(
    private val locationReceived: Ref.BooleanRef,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (!locationReceived.element) {
            // The flag is set before the action runs, so an invoke that re-enters during the
            // action does nothing.
            locationReceived.element = true
            action()
        }
    }
}
