/*
 * Request body carrying an optional selected sug, a file list, a maximum count and a chat session
 * ID.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * The nullable fields default to null, and Gson leaves null fields out of the JSON unless it is
 * set to serialize nulls.
 */
data class RequestGodCameraSugBean(
    // 选中的 sug
    @SerializedName("selected_sug")
    val selectedSug: SelectedSug? = null,
    // 文件列表
    @SerializedName("files")
    val files: List<SugFile> = emptyList(),
    @SerializedName("max_num")
    val maxNum: Int? = null,
    @SerializedName("chat_session_id")
    val chatSessionId: String? = null
)
