/*
 * Names of social platforms as plain strings; DianDian's value is uppercase "DIANDIAN".
 */
package com.lorvodex.entities.share

object SocialConstants {
    const val Wechat= "Wechat"
    const val WechatMoments= "WechatMoments"
    const val QZone= "QZone"
    const val QQ= "QQ"
    const val SinaWeibo= "SinaWeibo"
    const val DianDian= "DIANDIAN"
}
