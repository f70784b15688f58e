/*
 * Carries the parameters of one message card, with each field mapped by @SerializedName to a
 * snake_case JSON key.
 */
package com.lorvodex.dots.spark

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink

@Keep
class DotsSparkCardParams(
    @SerializedName("message_id")
    val messageId: String,

    @SerializedName("message_type")
    val messageType: String,

    @SerializedName("answer_message_id")
    val answerMessageId: String,

    @SerializedName("answer_message_order")
    val answerMessageOrder: Int,

    @SerializedName("base_deeplink")
    val baseDeeplink: DotsBaseDeeplink?,

    @SerializedName("pos")
    val pos: Int? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("bubble_type")
    val bubbleType: String,

    @SerializedName("note_content_type")
    val noteContentType: String? = null,

    @SerializedName("related_note_id")
    val relatedNoteId: String? = null,
) {

    /**
     * Plain string constants; nothing in this class reads them.
     */
    companion object {
        const val SCENE_NORMAL = "normal"
        const val TYPE_OUTPUT = "output"
    }
}
