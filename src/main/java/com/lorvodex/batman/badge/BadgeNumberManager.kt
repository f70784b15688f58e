package com.lorvodex.batman.badge

import android.app.Notification
import android.content.Context
import com.lorvodex.batman.badge.component.BadgeNumberVIVOImpl
import com.lorvodex.batman.badge.component.BadgeNumberXMImpl
import com.lorvodex.utils.core.DeviceManufactureUtils

/**
 * Puts the unread count on the launcher icon in the way of the device's vendor; other vendors get none.
 */
object BadgeNumberManager {

    private val badgeNumber: IBadgeNumber? by lazy {
        when {
            DeviceManufactureUtils.isVivo() -> BadgeNumberVIVOImpl()
            DeviceManufactureUtils.isXiaomi() -> BadgeNumberXMImpl()
            else -> null
        }
    }

    fun updateBadge(context: Context, number: Int, notification: Notification?) {
        badgeNumber?.setBadge(context, number, notification)
    }
}
