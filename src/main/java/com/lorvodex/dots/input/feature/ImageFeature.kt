/*
 * Keeps the image attachments of an input draft in step with a picker and an optional preparation
 * port. Once a FeatureScope is attached, undo and redo open the picker (album or camera), replace
 * the draft's image list and then start or cancel preparation per image. Each preparation runs
 * under a ticket from taskRegistry, and its callback changes the draft only while that ticket is
 * still current. With a preparation port, transformDraft lets a draft through only when every
 * image is READY with a file_id. close tears down the picker, tasks and port.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.FeatureDescriptor
import com.lorvodex.dots.input.api.FeatureScope
import com.lorvodex.dots.input.api.InputCommand
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.input.api.PreparationStatus
import com.lorvodex.dots.input.api.StandardAttachmentType
import kotlinx.coroutines.sync.Mutex

internal class ImageFeature(
    private val picker: AttachmentPickerPort,
    private val preparationPort: AttachmentPreparationPort?
) : InputFeature, ImageInputCapability {
    /**
     * The id "image" keys every call to the picker, the preparation port and beginTask.
     */
    override val descriptor = FeatureDescriptor(
        id = "image",
        attachmentTypes = setOf(StandardAttachmentType.imageType)
    )

    /**
     * Only tryLock is used, so a pick started while another is running returns Busy instead of
     * waiting.
     */
    private val mutex = Mutex()
    /**
     * Once set, a different scope gets Conflict from attachScope; close resets it to null, so
     * later callbacks and commands stop early.
     */
    private var scope: FeatureScope? = null
    private val taskRegistry = InputTaskRegistry()
    private var closed = false

    /**
     * The closed flag makes repeated calls no-ops; scope is cleared last, so a late preparation
     * callback finds null in onPreparationResult and is dropped.
     */
    override fun close() {
        if (closed) return
        closed = true
        picker.cancel(descriptor.id)
        taskRegistry.close()
        preparationPort?.release(descriptor.id)
        scope = null
    }

    /**
     * Without a port, after close or before a scope is attached, nothing happens; otherwise each
     * pending image is set back to PREPARING, even one already preparing.
     */
    override fun onHide() {
        val active = scope ?: return
        if (preparationPort == null || closed) return
        // Restart preparation for images that are neither failed nor uploaded yet
        active.state.value.draft.attachments
            .filter { it.type == StandardAttachmentType.imageType }
            .filter { it.status != PreparationStatus.FAILED && it.attributes["file_id"].isNullOrBlank() }
            .forEach { attachment ->
                val preparing = attachment.copy(status = PreparationStatus.PREPARING)
                val result = active.applyCommand(InputCommand.UpdateAttachment(preparing))
                // Preparation starts only when the draft accepted the update.
                if (result === CommandResult.Applied) startPreparation(preparing)
            }
    }

    override fun attach(scope: FeatureScope): CommandResult {
        return attachScope(scope)
    }

    /**
     * Both entries share pickImages and its lock; undo opens the album and redo opens the camera.
     */
    override suspend fun undo(): CommandResult = pickImages(AttachmentPickerEntry.ALBUM)

    override suspend fun redo(): CommandResult = pickImages(AttachmentPickerEntry.CAMERA)

    /**
     * The registry task is cancelled before the port check, so even without a port the ticket for
     * this id is dropped before Unsupported is returned.
     */
    override suspend fun handleCommand(attachment: String): CommandResult {
        if (closed) return CommandResult.Closed
        taskRegistry.cancel(attachment)
        val port = preparationPort ?: return CommandResult.Unsupported
        port.setAttachmentId(descriptor.id, attachment)
        return CommandResult.Applied
    }

    override suspend fun transformDraft(snapshot: DraftSnapshot): DraftSnapshot {
        if (preparationPort != null) {
            val images = snapshot.attachments.filter {
                it.type == StandardAttachmentType.imageType
            }
            // For example, one image still PREPARING, or READY with a blank file_id, makes require
            // throw IllegalArgumentException; a draft with no images passes.
            require(images.all { it.status == PreparationStatus.READY && !it.attributes["file_id"].isNullOrBlank() }) {
                "图片尚未完成上传或缺少文件标识"
            }
        }
        return snapshot
    }

    /**
     * Retries one image: only an image with this id in FAILED status, with a port present, is
     * moved to PREPARING; anything else is Invalid. Scope is checked first, so after close this
     * returns Unsupported.
     */
    override fun executeCommand(attachment: String): CommandResult {
        val active = scope ?: return CommandResult.Unsupported
        if (closed) return CommandResult.Closed
        val current = active.state.value.draft.attachments
            .firstOrNull {
                it.id == attachment && it.type == StandardAttachmentType.imageType
            }
            ?: return CommandResult.Invalid
        if (current.status != PreparationStatus.FAILED || preparationPort == null) return CommandResult.Invalid
        val updated = current.copy(status = PreparationStatus.PREPARING)
        val result = active.applyCommand(InputCommand.UpdateAttachment(updated))
        if (result === CommandResult.Applied) startPreparation(updated)
        return result
    }

    override suspend fun executeCommandAsync(attachment: String): CommandResult {
        val active = scope ?: return CommandResult.Unsupported
        if (closed) return CommandResult.Closed
        // The result is ignored, so the image is removed even when handleCommand returned
        // Unsupported.
        handleCommand(attachment)
        return active.applyCommand(InputCommand.RemoveAttachment(attachment))
    }

    fun attachScope(active: FeatureScope): CommandResult {
        if (closed) return CommandResult.Closed
        // Attaching the same scope again returns Applied.
        scope?.let { if (it !== active) return CommandResult.Conflict }
        scope = active
        return CommandResult.Applied
    }

    private suspend fun pickImages(entry: AttachmentPickerEntry): CommandResult {
        // tryLock runs before try, so finally unlocks only a lock this call holds.
        if (!mutex.tryLock()) return CommandResult.Busy
        return try {
            val active = scope ?: return CommandResult.Unsupported
            if (closed) return CommandResult.Closed
            val draft = active.state.value.draft
            // A note attachment rules out images, and no picker is opened.
            if (draft.attachments.any { it.type == StandardAttachmentType.noteType }) {
                return CommandResult.Conflict
            }
            // The task begins before the picker opens; the check after the picker returns rejects
            // a pick that another beginTask has overtaken.
            val task = active.beginTask(descriptor.id)
            val current = draft.attachments
                .filter { it.type == StandardAttachmentType.imageType }
            val picked = current.map { PickedAttachment(it.id, it.attributes, it.status) }
            // active.version serves as the image limit: with 9 and 3 images present, the picker
            // may add up to 6; at 9 or more it returns Invalid before opening.
            val limit = active.version
            if (current.size >= limit) return CommandResult.Invalid
            val request = AttachmentPickRequest(entry, picked, (limit - current.size).coerceAtLeast(0))
            // A null picker result counts as cancelled.
            val result = picker.pickAttachments(descriptor.id, request) ?: return CommandResult.Cancelled
            if (!active.isTaskActive(task)) return CommandResult.Conflict
            if (result.any { it.id.isBlank() }) return CommandResult.Invalid
            // The draft may have changed while the picker was open, so read it again
            val latestImages = active.state.value.draft.attachments
                .filter { it.type == StandardAttachmentType.imageType }
            val currentImages = latestImages.associateBy { it.id }
            // The picker result replaces the whole image list, so duplicates keep their first id
            // and the total is capped at limit.
            val attachments = result
                .distinctBy { it.id }
                .take(limit)
                .map { input ->
                    // An existing entry is only reused when it still points at the same uri
                    val existing = currentImages[input.id]?.takeIf {
                        it.attributes["uri"] == input.attributes["uri"]
                    }
                    // On a key clash the existing value wins, so a file_id from earlier
                    // preparation survives the pick.
                    val attributes = existing?.let { input.attributes + it.attributes } ?: input.attributes
                    // For example, a reused FAILED image without a file_id stays FAILED; a new
                    // image without one becomes PREPARING.
                    val status = when {
                    preparationPort == null -> input.status
                    !attributes["file_id"].isNullOrBlank() -> PreparationStatus.READY
                    else -> existing?.status ?: PreparationStatus.PREPARING
                }
                AttachmentInput(input.id, StandardAttachmentType.imageType, attributes, status)
            }
            // Cleanup and new preparations run only when the replacement was applied.
            val applied = active.applyCommand(InputCommand.ReplaceAttachments(attachments))
            if (applied === CommandResult.Applied && preparationPort != null) {
                // Stop preparing images that were dropped or replaced
                latestImages.filter { attachment ->
                    attachments.none {
                        it.id == attachment.id &&
                            it.attributes["uri"] == attachment.attributes["uri"]
                    }
                }.forEach {
                    taskRegistry.cancel(it.id)
                    preparationPort.setAttachmentId(descriptor.id, it.id)
                }
                // Start preparing images that were not already being prepared
                attachments.filter {
                    // This skips images whose same-uri entry was already PREPARING, so their
                    // running ticket is not started twice.
                    it.status == PreparationStatus.PREPARING &&
                        currentImages[it.id]
                            ?.takeIf { old -> old.attributes["uri"] == it.attributes["uri"] }
                            ?.status != PreparationStatus.PREPARING
                }.forEach { startPreparation(it) }
            }
            applied
        } finally {
            // The unlock in finally covers every early return inside try.
            mutex.unlock()
        }
    }

    private fun startPreparation(attachment: AttachmentInput) {
        if (scope == null) return
        val port = preparationPort ?: return
        // When the registry hands out no ticket, no preparation is started.
        val ticket = taskRegistry.createTicket(attachment.id) ?: return
        port.prepareAttachment(descriptor.id, attachment, object : AttachmentPreparationPort.Callback {
            override fun onCompleted(attachmentId: String, attributes: Map<String, String>) {
                // Callbacks for any other id are ignored.
                if (attachmentId != ticket.key) return
                onPreparationResult(ticket, PreparationStatus.READY, attributes)
            }

            override fun onError(attachmentId: String) {
                if (attachmentId != ticket.key) return
                onPreparationResult(ticket, PreparationStatus.FAILED, emptyMap())
            }
        })
    }

    /**
     * Applies a finished preparation: a stale ticket is dropped, and a vanished image cancels its
     * ticket. Otherwise the new attributes are merged in, overriding old keys, and the status is
     * set; FAILED passes an empty map, so the attributes stay unchanged.
     */
    private fun onPreparationResult(
        ticket: InputTaskRegistry.Ticket,
        prepared: PreparationStatus,
        attributes: Map<String, String>
    ) {
        val active = scope ?: return
        if (!taskRegistry.isCurrent(ticket)) return
        val current = active.state.value.draft.attachments.firstOrNull {
            it.id == ticket.key && it.type == StandardAttachmentType.imageType
        }
        if (current == null) {
            taskRegistry.cancel(ticket.key)
            return
        }
        active.applyCommand(InputCommand.UpdateAttachment(
            current.copy(attributes = current.attributes + attributes, status = prepared)
        ))
        // The ticket is released whatever applyCommand returned.
        taskRegistry.release(ticket)
    }
}
