package com.lorvodex.entities.share

/**
 * H5 bridge 跳转IM Config
 */
data class ShareBridgeIMConfig(
    /**
     * 过滤群聊
     */
    val filterGroupChat: Boolean = false,
)
