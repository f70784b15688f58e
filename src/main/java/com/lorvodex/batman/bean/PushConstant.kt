/*
 * Holds the shared keys and fixed values for push handling: intent extra names, tracking keys,
 * fallback texts and the notification channel id and name.
 */
package com.lorvodex.batman.bean

import com.lorvodex.batman.app.AppContext

object PushConstant {
    /**
     * These values are built when the object is first accessed, with no separator; a package
     * "com.example.app" gives the channel id "com.example.appAPP".
     */
    val CHANNEL_ID = AppContext.appPackageName() + "APP"
    val BROADCAST_BUTTON_ACTION = AppContext.appPackageName() + ".BROADCAST_BUTTON_ACTION"
    val BROADCAST_DELETE_ACTION = AppContext.appPackageName() + ".BROADCAST_DELETE_ACTION"
    const val CHANNEL_NAME = "消息推送"
    const val PUSH_PAYLOAD = "payload"
    const val PUSH_SOURCE = "source"
    const val PUSH_LINK = "link"
    const val NOTIFICATION_LAYER_ID = 51

    const val PUSH_FALLBACK_TITLE = "提示"
    const val PUSH_FALLBACK_MESSAGE = "快打开看看吧~"
    const val NOTIFICATION_FOLDED = "notification_folded"

    const val PUSH_TRACK_KEY = "c"
    const val PUSH_TRACK_LABEL = "label"
    const val PUSH_TRACK_CATEGORY_ID = "cid"
    const val PUSH_TRACK_PROP_ID = "prop_id"
}
