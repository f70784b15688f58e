package com.qualenex.diandian.model

/**
 * Purpose of an image pick; NONE means no picking is needed.
 */
enum class ImageSelectionType {
    NONE,           // 无需选择图片
    AVATAR_UPLOAD,  // 上传头像
    SEND_IMAGE      // 发送图片
}
