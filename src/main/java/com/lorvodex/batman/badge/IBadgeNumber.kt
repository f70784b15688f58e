package com.lorvodex.batman.badge

import android.app.Notification
import android.content.Context

/**
 * Puts the unread count on the launcher icon in one vendor's way.
 */
interface IBadgeNumber {
    fun setBadge(context: Context, number: Int, notification: Notification?)
}
