/*
 * Defines the business names a share request can carry in ShareContent.businessName, whose default
 * is WEB_SHARE.
 */
package com.lorvodex.entities.share

/**
 * The values are compile-time string constants, not an enum, so they are inlined where used and
 * compared as plain strings. Nothing stops an unlisted string from being assigned.
 */
object ShareDownGradeBussinessName {
    const val PET_SCREEN_SHOT: String = "PET_SCREEN_SHOT" //截屏高斯代替

    const val LIVE_QR_CODE: String = "LIVE_QR_CODE" //直播二维码打的标签

    const val SEARCH: String = "SEARCH" //搜索

    const val DEMO_SHARE: String = "DemoShare" //Demo演示分享用，其他业务方勿用

    const val GROUP_QR_CODE: String = "GROUP_QR_CODE" //群聊二维码

    const val WISH_BOARD: String = "WISH_BOARD" //心愿单

    const val IM: String = "IM" //IM

    /**
     * The value "GOODS" differs from the constant name, so code matching the raw string must use
     * "GOODS", not "STORE".
     */
    const val STORE: String = "GOODS" //商品，电商

    const val NOTE_DETAIL_LONG_PRESS: String = "NOTE_DETAIL_LONG_PRESS" // 笔记长按

    const val NOTE_COVER: String = "NOTE_COVER" //封面分享

    const val GROUP: String = "GROUP" //群聊

    const val WEB_SHARE: String = "WEB_SHARE" //web业务

    const val LIVE_HIGH_LIGHT: String = "LIVE_HIGH_LIGHT" //精彩时刻截屏分享

    const val COLLECTION: String = "COLLECTION" //收藏夹

    const val COMMENT_LONG_PRESS: String = "COMMENT_LONG_PRESS" // 批量评论分享

    const val GROUP_INVITE: String = "GROUP_INVITE" //IM群聊邀请

    const val ALPHA_STORE: String = "ALPHA_STORE" //Alpha店铺

    /**
     * This is one of four screenshot names that share the same comment. Each has its own value, so
     * they stay distinct businesses.
     */
    const val NOTE_SCREEN_SHOT: String = "NOTE_SCREEN_SHOT" //截屏高斯代替

    const val POI_PAGE: String = "POI_PAGE" //poi主页

    const val TOPIC: String = "TOPIC" //话题

    const val HEY: String = "HEY" //嗨推荐

    const val LIVE: String = "LIVE" //直播

    const val USER_SHARE: String = "USER_SHARE" //用戶分享

    const val COMMENT_IMAGE_LONG_PRESS: String = "COMMENT_IMAGE_LONG_PRESS" // 评论图片长按分享

    const val PUBLISHED_NOTE_ENTER: String = "PUBLISHED_NOTE_ENTER" //发布笔记入口

    const val USER_SCREEN_SHOT: String = "USER_SCREEN_SHOT" //截屏高斯代替

    const val CHAT_MEDAL: String = "CHAT_MEDAL" //聊天中的勋章分享

    const val NOTE: String = "NOTE" //笔记

    const val PUBLISHED_BANNER: String = "PUBLISHED_BANNER" // 发布笔记入口上方的BANNER的分享

    const val SEARCH_SCREEN_SHOT: String = "SEARCH_SCREEN_SHOT" //截屏高斯代替

    const val XIU_XIU: String = "XIU_XIU" //潮玩

    const val SEARCH_GOODS: String = "SEARCH_GOODS" //商品搜索

    /**
     * The value is "NOTE_COMMENT", which is shorter than the constant name.
     */
    const val NOTE_COMMENT_LONG_CLICK: String = "NOTE_COMMENT"

    const val NOTE_PUSH_FINISHED: String = "NOTE_PUSH_FINISHED"

    const val NOTE_LONG_CLICK: String = "NOTE_LONG_CLICK" //笔记长按

}
