/*
 * Lets the user pick notes through an AttachmentPickerPort and writes them into the draft as note
 * attachments through the attached FeatureScope. attach binds a single scope, and close cancels
 * any pending pick and leaves the feature closed for good. openNotePicker is serialized by a
 * Mutex. It reads the current draft, asks the picker for at most the remaining count, rechecks
 * that its task is still active and then applies a ReplaceAttachments command. Preview views come
 * from the optional preview port.
 */
package com.lorvodex.dots.input.feature

import android.view.ViewGroup
import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.FeatureDescriptor
import com.lorvodex.dots.input.api.FeatureScope
import com.lorvodex.dots.input.api.InputCommand
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.input.api.StandardAttachmentType
import kotlinx.coroutines.sync.Mutex

/** 通过附件选择端口挑选笔记，并替换草稿中的笔记附件。 */
public class NoteFeature(
    private val picker: AttachmentPickerPort,
    private val previewPort: NoteAttachmentPreviewPort?,
) : InputFeature, NoteInputCapability {
    override val descriptor: FeatureDescriptor = FeatureDescriptor(
        id = "note",
        attachmentTypes = setOf(StandardAttachmentType.noteType),
    )
    private var scope: FeatureScope? = null
    private var closed = false
    private val lock = Mutex()

    /**
     * Attaching the same scope again returns Applied, a different scope while one is held returns
     * Conflict, and any attach after close returns Closed.
     */
    override fun attach(scope: FeatureScope): CommandResult {
        if (closed) {
            return CommandResult.Closed
        }
        val attachedScope = this.scope
        if (attachedScope != null && attachedScope !== scope) {
            return CommandResult.Conflict
        }
        this.scope = scope
        return CommandResult.Applied
    }

    override fun close() {
        if (closed) return
        closed = true
        // Cancels a pick in progress for this feature's id; closed is never reset, so this
        // instance cannot be attached again.
        picker.cancel(descriptor.id)
        scope = null
    }

    override suspend fun transformDraft(draft: DraftSnapshot): DraftSnapshot = draft

    override suspend fun openNotePicker(): CommandResult {
        // tryLock makes a second concurrent call return Busy instead of waiting, and the finally
        // block unlocks on every return taken inside try.
        if (!lock.tryLock()) {
            return CommandResult.Busy
        }
        return try {
            val activeScope = scope ?: return CommandResult.Unsupported
            if (closed) return CommandResult.Closed
            val currentDraft = activeScope.state.value.draft
            // An image attachment in the draft returns Conflict before any task is begun.
            if (currentDraft.attachments.any { it.type == StandardAttachmentType.imageType }) {
                return CommandResult.Conflict
            }
            val task = activeScope.beginTask(descriptor.id)
            val selected = currentDraft.attachments
                .filter { it.type == StandardAttachmentType.noteType }
                .map { PickedAttachment(it.id, it.attributes, it.status) }
            // 上限在选择前读取，选择返回后沿用同一个值
            val limit = activeScope.version
            // With limit 9 and 3 notes already in the draft, remaining is 6; at 0 or below the
            // call returns Invalid and the picker is never opened.
            val remaining = limit - selected.size
            if (remaining <= 0) {
                return CommandResult.Invalid
            }
            val request = AttachmentPickRequest(
                entry = AttachmentPickerEntry.NOTE,
                selected = selected,
                remainingCount = remaining,
            )
            val picked = picker.pickAttachments(descriptor.id, request)
                ?: return CommandResult.Cancelled
            // The picker suspends, so the task begun earlier is checked again and a result that
            // arrives after the task is no longer active is dropped as Conflict.
            if (!activeScope.isTaskActive(task)) {
                return CommandResult.Conflict
            }
            if (picked.any { it.id.isBlank() }) {
                return CommandResult.Invalid
            }
            // Keeps the first item for each id and at most limit items.
            val unique = picked.distinctBy { it.id }.take(limit)
            val attachments = unique.map { item ->
                AttachmentInput(
                    id = item.id,
                    type = StandardAttachmentType.noteType,
                    attributes = item.attributes,
                    status = item.status,
                )
            }
            activeScope.applyCommand(InputCommand.ReplaceAttachments(attachments))
        } finally {
            lock.unlock()
        }
    }

    override fun createPreview(
        parent: ViewGroup,
        onRemove: () -> Unit,
    ): NoteAttachmentPreview? = previewPort?.createPreview(parent, onRemove)
}
