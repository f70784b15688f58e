/*
 * A function object that passes each invoke straight to the wrapped action.
 */
package com.qualenex.diandian.viewmodel

/**
 * 调用原始 action 的包装
 */
private class TryUpdateLocationAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
