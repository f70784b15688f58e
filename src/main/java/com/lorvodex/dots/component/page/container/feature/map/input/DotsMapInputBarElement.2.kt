package com.lorvodex.dots.component.page.container.feature.map.input

import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.api.InputValidator
import com.lorvodex.dots.input.feature.DefaultInputBarScene

/**
 * Wraps an enabled submission's validator so empty drafts are rejected before the caller's own
 * rules run. Disabled submissions pass through untouched.
 */
fun createMapInputBarScene(
    submission: InputSubmission
): DefaultInputBarScene {
    // The shadowed name is the original submission, so the wrapper calls the caller's validator,
    // not itself.
    val normalizedSubmission = when (val submission = submission) {
        InputSubmission.Disabled -> submission
        is InputSubmission.Enabled -> submission.copy(
            validator = object : InputValidator {
                override fun validate(draft: DraftSnapshot): CommandResult {
                    // An empty draft (blank text, no attachments) is never submittable.
                    if (draft.text.isBlank() && draft.attachments.isEmpty()) {
                        return CommandResult.Invalid
                    }
                    // With no caller validator, any non-empty draft is Applied.
                    return submission.validator?.validate(draft) ?: CommandResult.Applied
                }
            }
        )
    }
    return DefaultInputBarScene(submission = normalizedSubmission, darkMode = true)
}
