package com.lorvodex.dots.entities.gsb

import com.google.gson.annotations.SerializedName

/**
 * GSB card payload data.
 *
 * @property gsbDeeplink Deeplink of the card.
 * @property candidateGroupId Candidate group identifier.
 * @property targetMsgId Target message identifier.
 * @property checkpointId Checkpoint identifier.
 * @property feedbackTaskId Feedback task identifier.
 * @property title Card title.
 * @property cardType Card type, such as `guide`, `select`, or `feedback`.
 * @property buttons Button payloads of the card.
 */
data class DotsGsbCardData(
    @SerializedName("gsb_deeplink") val gsbDeeplink: String = "",
    @SerializedName("candidate_group_id") val candidateGroupId: String = "",
    @SerializedName("target_msg_id") val targetMsgId: String = "",
    @SerializedName("checkpoint_id") val checkpointId: String = "",
    @SerializedName("task_id") val feedbackTaskId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("card_type") val cardType: String = "",
    @SerializedName("button_title") val buttons: List<DotsGsbButtonData> = emptyList()
)
