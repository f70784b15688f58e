/*
 * Holds the settings for one input bar scene as passed to InputBarFactory.create; by default
 * validateDraft accepts every draft.
 */
package com.lorvodex.dots.input.api

public data class InputBarSceneConfig(
    val session: SessionSpec,
    val features: List<InputFeature>,
    val submission: InputSubmission,
    val panels: Set<PanelSpec>,
    val maxAttachments: Int,
    val validateDraft: (DraftSnapshot) -> Boolean = { true },
) {
    init {
        // Zero is allowed, but a negative limit makes construction throw IllegalArgumentException.
        require(maxAttachments >= 0) { "附件数量上限不能小于零" }
    }
}
