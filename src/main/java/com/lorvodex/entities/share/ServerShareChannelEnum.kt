/*
 * Holds share channel type strings: copy only, WeChat chat and friends circle, QQ, QQ zone, Weibo,
 * Facebook, plus UNKNOWN.
 */
package com.lorvodex.entities.share

object ServerShareChannelEnum {
    const val TYPE_SHARE_COPY_ONLY = "COPY"
    const val TYPE_SHARE_WECHAT = "WECHAT"
    const val TYPE_SHARE_WECHAT_FRIEND_CIRCLE = "WECHAT_FRIENDS"
    const val TYPE_SHARE_QQ = "QQ"
    const val TYPE_SHARE_QZONE = "QQ_ZONE"
    const val TYPE_SHARE_WEIBO = "WEIBO"
    const val TYPE_SHARE_FACEBOOK = "FACEBOOK"
    const val TYPE_SHARE_UNKNOWN = "UNKNOWN"
}
