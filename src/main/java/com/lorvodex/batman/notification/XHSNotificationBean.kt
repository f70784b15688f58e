/*
 * Holds the display, tracking and routing data for one push notification. equals and hashCode are
 * written out over all eleven constructor properties, so two beans are equal only when every field
 * matches.
 */
package com.lorvodex.batman.notification

import com.lorvodex.batman.bean.PushType

/**
 *@desc    Notification 通知数据
 */
data class XHSNotificationBean(
    val title: String,
    val message: String,
    val imageUrl: String, // 图片地址UI需要另外展示
    val payload: String,  // 埋点
    val link: String,
    val needFolded: Boolean, // 消息通知栏是否折叠
    val badgeNumber: Int,
    val label: String,
    val category: String,
    val prop: String,
    val pushType: PushType, // 区分三方推送类型
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XHSNotificationBean) return false

        if (title != other.title) return false
        if (message != other.message) return false
        if (imageUrl != other.imageUrl) return false
        if (payload != other.payload) return false
        if (link != other.link) return false
        if (needFolded != other.needFolded) return false
        if (badgeNumber != other.badgeNumber) return false
        if (label != other.label) return false
        if (category != other.category) return false
        if (prop != other.prop) return false
        if (pushType != other.pushType) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 before adding the next field's hash, so
        // field order affects the result.
        var result = title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + link.hashCode()
        // A Boolean contributes 1 for true and 0 for false.
        result = 31 * result + if (needFolded) 1 else 0
        result = 31 * result + badgeNumber
        result = 31 * result + label.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + prop.hashCode()
        result = 31 * result + pushType.hashCode()
        return result
    }
}
