/*
 * Task handle from FeatureScope.beginTask, later passed to isTaskActive or endTask.
 */
package com.lorvodex.dots.input.api

data class FeatureTaskToken(
    val featureId: String,
    val taskId: Long,
    val revision: Long
)
