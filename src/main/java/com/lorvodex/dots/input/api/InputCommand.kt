/*
 * Commands that change an input bar's draft text, attachments, edit context, mode or surface, or
 * reset the draft.
 */
package com.lorvodex.dots.input.api

public sealed class InputCommand {

    public data class ReplaceText(
        val edit: TextEdit,
    ) : InputCommand()

    public data class AddAttachment(
        var attachment: AttachmentInput,
    ) : InputCommand()

    public data class UpdateAttachment(
        val attachment: AttachmentInput,
    ) : InputCommand()

    /**
     * Carries a whole list of attachments rather than a single one, so the command replaces them
     * all together.
     */
    public data class ReplaceAttachments(
        val attachments: List<AttachmentInput>,
    ) : InputCommand()

    /**
     * Names the target only by id, unlike UpdateAttachment, which carries the full attachment
     * input.
     */
    public data class RemoveAttachment(
        val attachmentId: String,
    ) : InputCommand()

    public data class SetEditContext(
         var reference: String?,
    ) : InputCommand()

    public data class SetMode(
        var mode: InputMode,
    ) : InputCommand()

    public data class SetSurface(
        val surface: InputSurface,
    ) : InputCommand()

    public data class ResetDraft(
         var expectedRevision: Long,
    ) : InputCommand()
}
