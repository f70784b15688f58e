/*
 * Describes one panel event, with an optional progress value.
 */
package com.qualenex.diandian.reactnative.panel

data class RnPanelEvent(
    val panelId: String,
    val type: String,
    val route: String,
    val detail: String,
    val progress: Float?,
)
