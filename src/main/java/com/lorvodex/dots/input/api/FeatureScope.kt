package com.lorvodex.dots.input.api

import kotlinx.coroutines.flow.StateFlow

/**
 * Tokens from beginTask are checked by isTaskActive and released by endTask.
 */
interface FeatureScope {
    val state: StateFlow<InputBarSnapshot>
    val version: Int
    fun applyCommand(command: InputCommand): CommandResult
    fun beginTask(featureId: String): FeatureTaskToken
    fun endTask(token: FeatureTaskToken): Boolean
    fun isTaskActive(token: FeatureTaskToken): Boolean
}
