package com.lorvodex.dots.entities.gsb

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Request body for a GSB candidate vote.
 *
 * @property biz Business id, `xhs_dots` by default.
 * @property sessionId Current session id.
 * @property selectedMessageId Id of the selected message.
 * @property candidateGroupId Optional candidate group id.
 * @property anchorId Optional anchor message id.
 * @property searchId Current search id.
 */
@Keep
data class DotsVoteGsbCandidateRequest(
    @SerializedName("biz") val biz: String = BIZ_XHS_DOTS,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("selected_msg_id") val selectedMessageId: String,
    @SerializedName("candidate_group_id") val candidateGroupId: String? = null,
    @SerializedName("anchor_id") val anchorId: String? = null,
    @SerializedName("search_id") val searchId: String = ""
) {
    companion object {
        /**
         * This is the default for biz whenever a caller omits it. As a const it can be read
         * without an instance. With Gson's default settings, a null candidateGroupId or anchorId
         * is left out of the JSON body.
         */
        const val BIZ_XHS_DOTS = "xhs_dots"
    }
}
