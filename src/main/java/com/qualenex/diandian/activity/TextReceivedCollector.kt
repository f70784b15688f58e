/*
 * Flow collector that passes each received text to the activity's chat background update handler.
 */
package com.qualenex.diandian.activity

import kotlinx.coroutines.flow.FlowCollector

internal class TextReceivedCollector(
    private val activity: MainActivity2,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        activity.handleChatBackgroundUpdate(value)
    }
}
