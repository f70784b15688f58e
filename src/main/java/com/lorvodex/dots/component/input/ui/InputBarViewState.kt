/*
 * Holds an InputBarSnapshot together with four flags that the text bar renders from. fromSnapshot
 * derives those flags from the snapshot's draft, submission state, enablement, closed state and
 * surface. The constructor also accepts the flags directly, without deriving them. equals and
 * hashCode cover the snapshot and all four flags, so two states are equal only when every field
 * matches.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.InputBarSnapshot
import com.lorvodex.dots.input.api.InputSurface
import com.lorvodex.dots.input.api.PreparationStatus
import com.lorvodex.dots.input.api.SubmissionState

/**
 * 普通文本栏渲染态——从 [InputBarSnapshot] 派生的渲染专用视图。
 *
 * 语音表面被压缩为 `isVoiceInputActive: Boolean`。
 */
class InputBarViewState(
    val snapshot: InputBarSnapshot,
    val canSubmit: Boolean,
    val isPreparingAttachment: Boolean,
    val isSubmitting: Boolean,
    val isVoiceInputActive: Boolean,
) {
    /**
     * fromSnapshot reads the snapshot only and returns a new state without changing it.
     */
    companion object {
        /**
         * 从 [InputBarSnapshot] 构造 [InputBarViewState]。
         */
        fun fromSnapshot(snapshot: InputBarSnapshot): InputBarViewState {
            // True when any attachment is still PREPARING; an empty attachment list gives false.
            val isPreparing = snapshot.draft.attachments.any { it.status == PreparationStatus.PREPARING }
            // Any attachment that is not READY blocks submission, including one that is still
            // PREPARING. An empty list gives false here.
            val hasUnpreparedOrFailed = snapshot.draft.attachments.any { it.status != PreparationStatus.READY }
            // Every submission state other than Idle counts as submitting.
            val isSubmitting = snapshot.submission !is SubmissionState.Idle
            // Text made only of whitespace counts as no content. A single attachment is enough
            // content even when the text is empty.
            val hasContent =
                snapshot.draft.text.isNotBlank() || snapshot.draft.attachments.isNotEmpty()
            // All five conditions must hold. For example, text "hi" with one READY attachment,
            // submission enabled, not closed and Idle gives true. The same draft with that
            // attachment PREPARING gives false, and isPreparingAttachment becomes true.
            val canSubmit = snapshot.submissionEnabled &&
                !snapshot.closed &&
                !isSubmitting &&
                !hasUnpreparedOrFailed &&
                hasContent
            // isVoiceInputActive reduces the surface to whether it is an InputSurface.Voice.
            return InputBarViewState(
                snapshot = snapshot,
                canSubmit = canSubmit,
                isPreparingAttachment = isPreparing,
                isSubmitting = isSubmitting,
                isVoiceInputActive = snapshot.surface is InputSurface.Voice
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputBarViewState) return false
        if (snapshot != other.snapshot) return false
        if (canSubmit != other.canSubmit) return false
        if (isPreparingAttachment != other.isPreparingAttachment) return false
        if (isSubmitting != other.isSubmitting) return false
        if (isVoiceInputActive != other.isVoiceInputActive) return false
        return true
    }

    /**
     * Combines the same five fields as equals, using a multiplier of 31.
     */
    override fun hashCode(): Int {
        var result = snapshot.hashCode()
        result = 31 * result + canSubmit.hashCode()
        result = 31 * result + isPreparingAttachment.hashCode()
        result = 31 * result + isSubmitting.hashCode()
        result = 31 * result + isVoiceInputActive.hashCode()
        return result
    }

    override fun toString(): String {
        return "InputBarViewState(snapshot=$snapshot, canSubmit=$canSubmit, isPreparingAttachment=$isPreparingAttachment, isSubmitting=$isSubmitting, isVoiceInputActive=$isVoiceInputActive)"
    }
}
