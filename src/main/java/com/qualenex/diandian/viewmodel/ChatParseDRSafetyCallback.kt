/*
 * Forwards the unsafe task IDs unchanged to onDRSafetyTriggered.
 */
package com.qualenex.diandian.viewmodel

fun ChatViewModel.chatParseDRSafetyCallback(unsafeTaskIds: List<String>) {
    onDRSafetyTriggered(unsafeTaskIds)
}
