/*
 * Runs the given block once, directly in the calling coroutine.
 */
package com.qualenex.diandian.viewmodel

suspend fun chatViewModelSendDRPlaningOnSuccessC(block: () -> Unit) {
    block()
}
