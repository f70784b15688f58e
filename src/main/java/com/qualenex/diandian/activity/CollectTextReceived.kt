/*
 * Suspends while collecting received text into a TextReceivedCollector, which updates the chat
 * background.
 */
package com.qualenex.diandian.activity

private suspend fun MainActivity2.collectTextReceived() {
    currentChatViewModel.textReceivedFlow.collect(TextReceivedCollector(activity = this))
}
