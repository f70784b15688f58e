package com.lorvodex.xhs.v2.album.config

/**
 * 预览页面应用场景
 */
enum class SceneType {
    //Im聊天预览
    IM,
    //一般预览
    DEFAULT,

    //直接预览点击直接发送
    DIRECT_PREVIEW_SEND,

    //RN的预览页面
    RN
}
