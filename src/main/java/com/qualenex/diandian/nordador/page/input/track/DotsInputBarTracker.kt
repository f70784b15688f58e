/*
 * Turns each input bar callback into one tracker event. Every override forwards a fixed
 * InputBarTrackPoint to trackInputPoint, which builds a TrackerEventDetail and hands it to
 * TrackerBiz. The point's flags decide which extra fields are added: panel status, keyboard
 * visibility and draft details. Draft details come from appendDraftDetails, which calls
 * resolveMessageType to classify the text and attachments and parseNoteSelection to read the JSON
 * selection stored on note attachments. When the draft has no attachments, fallbackAttachments is
 * called for that event and its list is used instead.
 */
package com.qualenex.diandian.nordador.page.input.track

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.dots.component.input.ui.InputBarPanelStatus
import com.lorvodex.dots.component.input.ui.InputBarTracker
import com.lorvodex.dots.component.input.ui.InputBarTrackingContext
import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.StandardAttachmentType
import com.lorvodex.dots.util.dotsLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every event goes to one fixed page, named by its point's event name. The session id is fixed at construction, while pageSource is
 * read again on each event.
 */
internal class DotsInputBarTracker(
    private val pageSource: () -> String,
    private val dotsSessionId: String,
    private val fallbackAttachments: () -> List<AttachmentInput> = { emptyList() },
) : InputBarTracker {

    // Each override below only picks its track point and never reads the context itself, so what
    // gets reported depends on that point's flags in trackInputPoint.
    override fun onInputFieldImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.INPUT_FIELD_IMPRESSION, context)
    }

    override fun onInputFieldClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.INPUT_FIELD_CLICK, context)
    }

    override fun onInputFieldLongPress(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.INPUT_FIELD_LONG_PRESS, context)
    }

    override fun onSendButtonImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.SEND_BUTTON_IMPRESSION, context)
    }

    override fun onSendButtonClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.SEND_BUTTON_CLICK, context)
    }

    override fun onVoiceIconImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.VOICE_ICON_IMPRESSION, context)
    }

    override fun onVoiceIconClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.VOICE_ICON_CLICK, context)
    }

    override fun onCameraIconImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.CAMERA_ICON_IMPRESSION, context)
    }

    override fun onCameraIconClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.CAMERA_ICON_CLICK, context)
    }

    override fun onPlusButtonImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.PLUS_BUTTON_IMPRESSION, context)
    }

    // This is the only callback that passes a panel status, so it is the only one that can satisfy
    // a point whose includePanelStatus flag is set.
    override fun onPlusButtonClick(
        context: InputBarTrackingContext,
        status: InputBarPanelStatus
    ) {
        trackInputPoint(InputBarTrackPoint.PLUS_BUTTON_CLICK, context, status)
    }

    override fun onKeyboardIconImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.KEYBOARD_ICON_IMPRESSION, context)
    }

    override fun onKeyboardIconClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.KEYBOARD_ICON_CLICK, context)
    }

    override fun onVoiceBarImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.VOICE_BAR_IMPRESSION, context)
    }

    override fun onVoiceBarLongPress(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.VOICE_BAR_LONG_PRESS, context)
    }

    override fun onAlbumEntryImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.ALBUM_ENTRY_IMPRESSION, context)
    }

    override fun onAlbumEntryClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.ALBUM_ENTRY_CLICK, context)
    }

    override fun onCameraEntryImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.CAMERA_ENTRY_IMPRESSION, context)
    }

    override fun onCameraEntryClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.CAMERA_ENTRY_CLICK, context)
    }

    override fun onNoteEntryImpression(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.NOTE_ENTRY_IMPRESSION, context)
    }

    override fun onNoteEntryClick(context: InputBarTrackingContext) {
        trackInputPoint(InputBarTrackPoint.NOTE_ENTRY_CLICK, context)
    }

    private fun trackInputPoint(
        point: InputBarTrackPoint,
        context: InputBarTrackingContext,
        nextStatus: InputBarPanelStatus? = null,
    ) {
        // A point that needs a panel status but gets none is dropped silently, with no event and
        // no log.
        if (point.includePanelStatus && nextStatus == null) return

        val builder = TrackerEventDetail.Builder.newBuilder()
            .pageInstance("dots_new_common_input_box_component_page")
            .putString("dots_session_id", dotsSessionId)
            .eventName(point.eventName)
            .target(point.moduleKey)
            .action(point.action)
            .putString("page_source", pageSource())
            .apply {
                // The status field is written whenever a status is passed, as the label from
                // statusToText rather than the enum name.
                nextStatus?.let { status ->
                    putString("status", statusToText(status))
                }
                // The keyboard state is taken from the context as it is at the moment of the
                // callback.
                if (point.includeKeyboardState) {
                    putBoolean("keyboard_is_show", context.isKeyboardVisible)
                }
                if (point.includeDraft) {
                    val draft = context.draft
                    // The fallback is used only when the draft has no attachments at all; a draft
                    // with even one attachment is reported as it is.
                    val draftForTrack = if (draft.attachments.isEmpty()) {
                        draft.copy(attachments = fallbackAttachments())
                    } else {
                        draft
                    }
                    appendDraftDetails(draftForTrack)
                }
            }
        TrackerBiz.getInstance().track(builder)
    }

    private fun TrackerEventDetail.Builder.appendDraftDetails(draft: DraftSnapshot) {
        // question_message_type is left out when the draft has neither non-blank text nor any
        // image or note attachment.
        resolveMessageType(draft)?.let { putString("question_message_type", it) }
        // image_num is always written as a decimal string, even when it is 0.
        putString("image_num", draft.attachments.count { it.type == StandardAttachmentType.imageType }.toString())
        // Only the first note attachment is read. Its selection array is sent as JSON text in
        // note_content_type, and the field is skipped when the array is missing, unparsable or
        // empty.
        draft.attachments.firstOrNull { it.type == StandardAttachmentType.noteType }
            ?.parseNoteSelection()
            ?.takeIf { it.length() > 0 }
            ?.toString()
            ?.let { putString("note_content_type", it) }
    }

    /**
     * 根据草稿中的文本与附件推断提问消息类型。
     */
    private fun resolveMessageType(draft: DraftSnapshot): String? {
        // Text made only of whitespace counts as no text.
        val hasText = draft.text.isNotBlank()
        val imageCount = draft.attachments.count { it.type == StandardAttachmentType.imageType }
        val noteAttachments = draft.attachments.filter { it.type == StandardAttachmentType.noteType }
        // Each note's type comes from the type field of its send_payload JSON. A missing payload
        // makes JSONObject fail on the empty string; that failure, like malformed JSON or a
        // non-string value, is logged and gives an empty type.
        val noteTypes = noteAttachments.map { attachment ->
            runCatching { JSONObject(attachment.attributes["send_payload"] as String? ?: "").optString("type") }
                .onFailure { dotsLogger.w("DotsInputBarTracker", "parse note type failed: $it") }
                .getOrDefault("")
        }
        // Counts the selected items across all note attachments, and a note with no readable
        // selection adds 0. For a selection [{selected_count:3},{folder_id:7},{list:[a,b]}] the
        // count is 3+1+2 = 6.
        val noteContainerCount = noteAttachments.sumOf { attachment ->
            val items = attachment.parseNoteSelection() ?: return@sumOf 0
            var itemCount = 0
            for (index in 0 until items.length()) {
                val item = items.optJSONObject(index)
                // Entries that are not JSON objects add nothing.
                if (item == null) {
                    itemCount += 0
                    continue
                }
                itemCount += when {
                    // selected_count takes precedence over the folder keys and over list, and a
                    // negative value counts as 0.
                    item.has("selected_count") -> item.optInt("selected_count").coerceAtLeast(0)
                    item.has("folderid") || item.has("folder_id") -> 1
                    else -> item.optJSONArray("list")?.length() ?: 0
                }
            }
            itemCount
        }

        // Images take priority over notes, so two images give IMAGES whatever notes are attached.
        // Among notes, a last note of type COLLECT gives COLLECT even when several notes are
        // attached. Otherwise, more than one note attachment, more than one selected item, or a
        // plural or combined type gives NOTES, and a single note gives NOTE.
        val cardType = when {
            imageCount > 1 -> "IMAGES"
            imageCount == 1 -> "IMAGE"
            noteTypes.lastOrNull() == "COLLECT" -> "COLLECT"
            noteAttachments.size > 1 || noteContainerCount > 1 -> "NOTES"
            noteTypes.any { it == "NOTES" || it == "COLLECTS" || it == "NOTE+COLLECT" } -> "NOTES"
            noteAttachments.isNotEmpty() -> "NOTE"
            else -> null
        }

        // Text is prefixed to the card: text with one image gives TEXT+IMAGE, text alone gives
        // TEXT, and no text with no card gives null.
        return when {
            hasText && cardType != null -> "TEXT+$cardType"
            hasText -> "TEXT"
            else -> cardType
        }
    }

    // Returns null when selection_payload is absent or blank, when it is not valid JSON, or when
    // it has no select_notes_infos array; parse failures are logged, not thrown.
    private fun AttachmentInput.parseNoteSelection(): JSONArray? {
        return (attributes["selection_payload"] as String?)?.takeIf { it.isNotBlank() }
            ?.let {
                runCatching { JSONObject(it).optJSONArray("select_notes_infos") }
                    .onFailure { dotsLogger.w("DotsInputBarTracker", "parse note selection failed: $it") }
                    .getOrNull()
            }
    }
}
