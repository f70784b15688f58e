/*
 * Sets the badge count by reflection: it reads the declared extraNotification field of the
 * notification's own class and calls setMessageCount(int) on that field's value with number.
 */
package com.lorvodex.batman.badge.component

import android.app.Notification
import android.content.Context
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.badge.IBadgeNumber

class BadgeNumberXMImpl : IBadgeNumber {

    override fun setBadge(context: Context, number: Int, notification: Notification?) {
        try {
            // A null notification changes nothing. Any reflection failure, such as a missing field
            // or method, is only logged.
            notification?.let {
                val field = notification.javaClass.getDeclaredField("extraNotification")
                val extraNotification = field.get(notification)
                extraNotification.javaClass
                    .getDeclaredMethod("setMessageCount", Int::class.java)
                    .invoke(extraNotification, number)
            }
        } catch (e: Exception) {
            BatmanLog.logThrowable(e)
        }
    }
}
