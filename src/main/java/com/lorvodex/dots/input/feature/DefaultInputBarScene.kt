/*
 * Holds one scene setup for the default input bar: built-in features to switch off, extra
 * features, submission mode, attachment cap, extra draft validation and whether voice results
 * submit.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.input.api.InputSubmission

data class DefaultInputBarScene(
    val disabledFeatures: Set<DefaultInputBarFeature> = emptySet(),
    val additionalFeatures: List<InputFeature> = emptyList(),
    val submission: InputSubmission = InputSubmission.Disabled,
    val maxAttachments: Int = 9,
    val additionalValidation: (DraftSnapshot) -> Boolean = { true },
    val submitVoiceOnResult: Boolean = false
) {
    init {
        // A cap of zero is accepted; a negative cap throws IllegalArgumentException at
        // construction.
        require(maxAttachments >= 0) { "附件数量上限不能小于零" }
    }

    // Computed once at construction as all enum values minus the disabled set.
    val enabledFeatures = DefaultInputBarFeature.values().toSet() - disabledFeatures
}
