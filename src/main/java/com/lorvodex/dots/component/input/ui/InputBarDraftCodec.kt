/*
 * Converts DraftSnapshot drafts to and from Android Bundles for saved instance state. saveDraft
 * writes a session id and the encoded draft under the editor keys. restoreSession reads them back,
 * falling back to the LEGACY_ keys, and createSessionSpec keeps a parsed draft only when its
 * session id matches. Parsing is all-or-nothing: an unknown version, mode, trigger or status, or
 * any malformed attachment, makes the whole draft null instead of restoring part of it.
 */
package com.lorvodex.dots.component.input.ui

import android.os.Bundle
import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.api.AttachmentType
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputMode
import com.lorvodex.dots.input.api.PreparationStatus
import com.lorvodex.dots.input.api.SessionSpec
import com.lorvodex.dots.input.api.StandardAttachmentType
import com.lorvodex.dots.input.api.VoiceInputContext
import com.lorvodex.dots.input.api.VoiceInputTrigger
import java.util.UUID

internal object InputBarDraftCodec {
    private const val KEY_FORMAT_VERSION = "format_version"
    private const val KEY_SESSION_ID = "session"
    private const val KEY_VOICE_TRIGGER = "voice_trigger"
    private const val KEY_ASR_SESSION_ID = "asr_session"
    private const val KEY_TEXT = "text"
    private const val KEY_SELECTION_START = "start"
    private const val KEY_SELECTION_END = "end"
    private const val KEY_MODE = "mode"
    private const val KEY_EDIT_CONTEXT = "edit_context"
    private const val KEY_ATTACHMENTS = "attachments"
    /**
     * This list key is read only when KEY_ATTACHMENTS is absent, and its entries are all taken as
     * image attachments.
     */
    private const val KEY_IMAGES = "images"
    private const val KEY_ATTACHMENT_ID = "id"
    private const val KEY_TYPE = "type"
    private const val KEY_STATUS = "status"
    private const val KEY_ATTRIBUTES = "attributes"
    private const val KEY_BOOLEAN_ATTRIBUTES = "boolean_attributes"
    private const val KEY_OUTFIT_CONTEXT = "outfit_context_image"
    private const val EDITOR_DRAFT_KEY = "dots_input_bar_draft"
    private const val EDITOR_SESSION_KEY = "dots_input_bar_session"
    private const val LEGACY_EDITOR_DRAFT_KEY = "dots_outfit_input_draft"
    private const val LEGACY_EDITOR_SESSION_KEY = "dots_outfit_input_session"

    /**
     * Each attachment becomes a nested Bundle with its id, type value, status name and separate
     * sub-Bundles for string and boolean attributes. The voice keys are written only when a voice
     * context exists.
     */
    fun toBundle(draft: DraftSnapshot): Bundle = Bundle().apply {
        putInt(KEY_FORMAT_VERSION, draft.formatVersion)
        putString(KEY_SESSION_ID, draft.sessionId)
        putString(KEY_TEXT, draft.text)
        draft.voiceInputContext?.let { context ->
            putString(KEY_VOICE_TRIGGER, context.trigger.name)
            putString(KEY_ASR_SESSION_ID, context.asrSessionId)
        }
        putInt(KEY_SELECTION_START, draft.selectionStart)
        putInt(KEY_SELECTION_END, draft.selectionEnd)
        putString(KEY_MODE, draft.mode.name)
        putString(KEY_EDIT_CONTEXT, draft.editContextRef)
        val attachments = ArrayList<Bundle>(draft.attachments.size)
        draft.attachments.forEach { input ->
            val attachment = Bundle()
            attachment.putString(KEY_ATTACHMENT_ID, input.id)
            attachment.putString(KEY_TYPE, input.type.value)
            attachment.putString(KEY_STATUS, input.status.name)
            val attributes = Bundle()
            input.attributes.forEach { (key, value) -> attributes.putString(key, value) }
            attachment.putBundle(KEY_ATTRIBUTES, attributes)
            val booleans = Bundle()
            input.booleanAttributes.forEach { (key, value) -> booleans.putBoolean(key, value) }
            attachment.putBundle(KEY_BOOLEAN_ATTRIBUTES, booleans)
            attachments += attachment
        }
        putParcelableArrayList(KEY_ATTACHMENTS, ArrayList(attachments))
    }

    /**
     * Any exception thrown while reading the bundle becomes null, the same outcome as a rejected
     * draft.
     */
    fun parseSnapshotOrNull(bundle: Bundle): DraftSnapshot? = runCatching {
        parseSnapshot(bundle)
    }.getOrNull()

    /** Builds the SessionSpec from a restored Bundle, falling back to the legacy outfit keys. */
    fun restoreSession(bundle: Bundle?): SessionSpec {
        // A blank editor session id counts as absent, and that also switches the draft lookup to
        // the legacy key, so editor and legacy values are never mixed. If no id is stored at all,
        // a random UUID is used, and createSessionSpec then drops any legacy draft because its
        // session id does not match.
        val editorSessionId = bundle?.getString(EDITOR_SESSION_KEY)?.takeIf { it.isNotBlank() }
        val editorDraftKey = editorSessionId
            ?.let { EDITOR_DRAFT_KEY }
            ?: LEGACY_EDITOR_DRAFT_KEY
        val draftBundle = bundle?.getBundle(editorDraftKey)
        val sessionId = editorSessionId
            ?: bundle?.getString(LEGACY_EDITOR_SESSION_KEY)?.takeIf(String::isNotBlank)
            ?: UUID.randomUUID().toString()
        return createSessionSpec(sessionId, draftBundle)
    }

    fun createSessionSpec(
        sessionId: String,
        draftBundle: Bundle?
    ): SessionSpec {
        // A draft that fails to parse, or that belongs to another session, gives a spec with a
        // null draft instead of an error.
        val snapshot = draftBundle
            ?.let(::parseSnapshotOrNull)
            ?.takeIf { it.sessionId == sessionId }
        return SessionSpec(
            id = sessionId,
            draft = snapshot
        )
    }

    /** Writes the draft and its session id into [outState]. */
    fun saveDraft(draft: DraftSnapshot, outState: Bundle) {
        // The editor keys are always written here, so a later restoreSession reads these instead
        // of the legacy ones.
        outState.putString(EDITOR_SESSION_KEY, draft.sessionId)
        outState.putBundle(EDITOR_DRAFT_KEY, toBundle(draft))
    }

    private fun parseSnapshot(bundle: Bundle): DraftSnapshot? {
        // A missing version counts as 1, and any other stored version rejects the whole draft.
        val version = bundle.getInt(KEY_FORMAT_VERSION, 1)
        if (version != 1) return null
        val sessionId = bundle.getString(KEY_SESSION_ID)?.takeIf(String::isNotBlank)
            ?: return null
        val text = bundle.getString(KEY_TEXT).orEmpty()
        // The presence of KEY_ATTACHMENTS alone picks the format. toBundle always writes that key,
        // so only bundles not produced by toBundle take the KEY_IMAGES path.
        val usesLegacyImages = !bundle.containsKey(KEY_ATTACHMENTS)
        val rawAttachments = bundle.getParcelableArrayList<Bundle>(
            if (usesLegacyImages) KEY_IMAGES else KEY_ATTACHMENTS
        ).orEmpty()
        // The return null inside map exits parseSnapshot itself, so one bad attachment discards
        // the whole draft.
        val attachments = rawAttachments.map { attachment ->
            parseAttachment(attachment, usesLegacyImages) ?: return null
        }
        // Reject drafts with duplicate attachment ids.
        if (attachments.map(AttachmentInput::id).toSet().size != attachments.size) return null
        // A missing mode is looked up as TEXT, and an unknown name rejects the draft.
        val modeName = bundle.getString(KEY_MODE) ?: "TEXT"
        val mode = InputMode.values().firstOrNull { it.name == modeName }
            ?: return null
        // Missing bounds default to the end of the text and are clamped to 0..text.length; for
        // example, a start of 12 on five characters becomes 5. Start is not checked against end.
        val selectionStart = bundle.getInt(KEY_SELECTION_START, text.length).coerceIn(0, text.length)
        val selectionEnd = bundle.getInt(KEY_SELECTION_END, text.length).coerceIn(0, text.length)
        val editContextRef = bundle.getString(KEY_EDIT_CONTEXT)
        // Voice context is rebuilt only when a trigger name was stored. An unknown trigger rejects
        // the draft, and a missing ASR session id becomes an empty string.
        val voiceInputContext = bundle.getString(KEY_VOICE_TRIGGER)?.let { triggerName ->
            val trigger = VoiceInputTrigger.values().firstOrNull { it.name == triggerName }
                ?: return null
            VoiceInputContext(
                trigger = trigger,
                asrSessionId = bundle.getString(KEY_ASR_SESSION_ID).orEmpty()
            )
        }
        return DraftSnapshot(
            sessionId = sessionId,
            text = text,
            selectionStart = selectionStart,
            selectionEnd = selectionEnd,
            attachments = attachments,
            mode = mode,
            editContextRef = editContextRef,
            formatVersion = version,
            voiceInputContext = voiceInputContext
        )
    }

    private fun parseAttachment(
        attachment: Bundle,
        usesLegacyImages: Boolean
    ): AttachmentInput? {
        // A missing or blank id rejects the attachment and, through the caller, the whole draft.
        val attachmentId = attachment.getString(KEY_ATTACHMENT_ID)?.takeIf(String::isNotBlank)
            ?: return null
        // Legacy entries ignore any stored type, and each one gets the standard image type.
        val type = if (usesLegacyImages) StandardAttachmentType.imageType else {
            AttachmentType(
                attachment.getString(KEY_TYPE)?.takeIf(String::isNotBlank) ?: return null
            )
        }
        // A missing status is read as READY, and an unknown name rejects the attachment.
        val status = attachment.getString(KEY_STATUS)
            ?: "READY"
        val preparationStatus = PreparationStatus.values()
            .firstOrNull { it.name == status }
            ?: return null
        val textBundle = attachment.getBundle(KEY_ATTRIBUTES) ?: Bundle()
        // A non-string value under any key rejects the attachment; this return exits
        // parseAttachment from inside the lambda.
        val textAttributes = textBundle.keySet().associateWith { key ->
            textBundle.getString(key) ?: return null
        }.toMutableMap()
        val booleanBundle = attachment.getBundle(KEY_BOOLEAN_ATTRIBUTES) ?: Bundle()
        // Values are read untyped and must be Booleans; anything else rejects the attachment.
        val booleanAttributes = booleanBundle.keySet().associateWith { key ->
            booleanBundle[key] as? Boolean ?: return null
        }.toMutableMap()
        // Move a text-encoded outfit flag into the boolean attributes.
        val legacyOutfitContext = textAttributes.remove(KEY_OUTFIT_CONTEXT)
        if (legacyOutfitContext != null) {
            // Only the exact text "true" or "false" parses, and any other text rejects the
            // attachment. An existing boolean entry wins: for example, text "true" with a boolean
            // false keeps false. The text key is dropped either way.
            val outfitContext = legacyOutfitContext.toBooleanStrictOrNull() ?: return null
            if (KEY_OUTFIT_CONTEXT !in booleanAttributes) {
                booleanAttributes[KEY_OUTFIT_CONTEXT] = outfitContext
            }
        }
        return AttachmentInput(
            id = attachmentId,
            type = type,
            attributes = textAttributes,
            status = preparationStatus,
            booleanAttributes = booleanAttributes
        )
    }
}
