/*
 * Gson-mapped record for one picture, tying it to a chat message, a file and an image, with status
 * and action codes, two timestamps and an edit-mode string; absent fields default to empty or
 * zero.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GodCameraPicture(
    @SerializedName("id") val id: String = "",
    @SerializedName("status") val status: Int = 0,
    @SerializedName("action") val action: Int = 0,
    @SerializedName("chat_id") val chatId: String = "",
    @SerializedName("msg_id") val msgId: String = "",
    @SerializedName("file_id") val fileId: String = "",
    @SerializedName("file_url") val fileUrl: String = "",
    @SerializedName("download_url") val downloadUrl: String = "",
    @SerializedName("image_id") val imageId: String = "",
    @SerializedName("update_time") val updateTime: Long = 0L,
    @SerializedName("create_time") val createTime: Long = 0L,
    @SerializedName("pedit_mode") val peditMode: String = ""
)
