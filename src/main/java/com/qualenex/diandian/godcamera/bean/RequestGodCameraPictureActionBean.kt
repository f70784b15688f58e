package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

// ===== 图片动作上报 =====
data class RequestGodCameraPictureActionBean(
    // 会话 ID
    @SerializedName("chat_id")
    val chatId: String = "",
    // 消息 ID
    @SerializedName("msg_id")
    val msgId: String = "",
    // 图 ID
    @SerializedName("image_id")
    val imageId: String = "",
    // 前置动作
    @SerializedName("pre_action")
    val preAction: Int = 0,
    // 目标动作
    @SerializedName("target_action")
    val targetAction: Int = 0,
)
