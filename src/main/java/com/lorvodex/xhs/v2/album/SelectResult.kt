package com.lorvodex.xhs.v2.album

/**
 * 选择图片的结果码
 */
enum class SelectResult {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 用户取消
     */
    CANCEL,
    /**
     * 调用相机
     */
    CALL_CAMERA,

    /**
     * 异常
     */
    ERROR
}
