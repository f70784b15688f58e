/*
 * Flow collector that writes each emitted subtitle into the sub-chat title view.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.config.DianDianConfigs
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleCollector(
    private val activity: MainActivity2,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // An empty subtitle falls back to the configured default chat title.
        activity.binding.tvSubChatTitle.text = value.ifEmpty { DianDianConfigs.getDefaultChatTitle() }
    }
}
