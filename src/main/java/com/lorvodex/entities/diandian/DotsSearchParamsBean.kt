/*
 * Carries the parameters of one search as a parcelable data class, with each field mapped to a
 * snake_case JSON key through Gson. The fields cover the text keyword, session and message ids,
 * image-search details and conversation context. Every field defaults to an empty string or false,
 * except asrSessionId, which is nullable. It implements IDianDianCardBean by overriding deeplink
 * as a property and reporting searchId as its content info.
 */
package com.lorvodex.entities.diandian

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel code from the primary constructor's properties, so a new field must
 * be declared there to survive being passed through a Parcel.
 */
@Parcelize
data class DotsSearchParamsBean(
    @SerializedName("source")
    var source: String = "",
    @SerializedName("search_id")
    var searchId: String = "",
    @SerializedName("dots_session_id")
    var sessionId: String = "",
    @SerializedName("search_session_id")
    var searchSessionId: String = "",
    @SerializedName("page_search_id")
    var pageSearchId: String = "",
    @SerializedName("fixed_entrance")
    var fixedEntrance: Boolean = false,
    @SerializedName("keyword")
    var keyword: String = "",
    @SerializedName("send_ai_extension")
    var sendAiExtension: String = "",
    @SerializedName("msg_id")
    var msgId: String = "",
    @SerializedName("query_image_url")
    var queryImageUrl: String = "",
    @SerializedName("image_search_file_id")
    var imageSearchFileId: String = "",
    @SerializedName("origin_image_search_file_id")
    var originImageSearchFileId: String = "",
    @SerializedName("image_search_anchor_id")
    var imageSearchAnchorId: String = "",
    @SerializedName("image_search_bbox")
    var imageSearchBBox: String = "",
    @SerializedName("image_search_source")
    var imageSearchSource: String = "",
    @SerializedName("image_search_note_id")
    var imageSearchNoteId: String = "",
    @SerializedName("image_search_request_id")
    var imageSearchRequestId: String = "",
    @SerializedName("image_search_hit_sku")
    var imageSearchHitSku: String = "",
    @SerializedName("image_search_sku_source")
    var imageSearchSkuSource: String = "",
    @SerializedName("answer_id")
    var answerId: String = "",
    @SerializedName("version")
    var version: String = "",
    @SerializedName("result_version")
    var resultVersion: String = "",
    @SerializedName("business_type")
    var businessType: String = "",
    @SerializedName("scene")
    var scene: String = "",
    @SerializedName("asr_session_id")
    var asrSessionId: String? = "",
    @SerializedName("conversation_id")
    var conversationId: String = "",
    @SerializedName("question_message_input_type")
    var questionMessageInputType: String = "",
    @SerializedName("deeplink")
    override var deeplink: String = ""
) : IDianDianCardBean {
    // The type is always UNKNOWN, and if searchId was never set, the first element is the empty
    // default.
    override fun getContentInfo(): Pair<String, CardTrackType> {
        return Pair(searchId, CardTrackType.UNKNOWN)
    }

    // Adds no checks of its own, so the result is whatever the interface's default check returns.
    override fun check(): Boolean {
        return super.check()
    }
}
