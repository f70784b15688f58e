/*
 * Handles the broadcasts sent by the notification's PendingIntents: "next" pops the newest folded
 * bean and reports its tracking payload, and dismissing a folded notification empties the folded
 * queue.
 */
package com.lorvodex.batman.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorvodex.batman.PushTracker
import com.lorvodex.batman.bean.PushConstant

/**
 *@desc    消息折叠机制广播Receiver
 * 1. 显式接受折叠消息下一条动作的点击
 * 2. 点击下一条不进入消息详情页,而是点去累加的消息进入, 只关注累加消息最上面的卡片进行移除和修改
 * 2. 通知栏清空消息直接移除折叠缓存数据机制
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }

        when (intent.action) {
            PushConstant.BROADCAST_BUTTON_ACTION -> {
                // Also re-shows the bean below it, or cancels the shared id when the queue was
                // already empty; a null result reports a placeholder key.
                val holdNotification = XHSNotificationHolder.popNotification(context.applicationContext)
                PushTracker.reportTrackKey(holdNotification?.payload ?: "Empty TrackKey")
            }
            PushConstant.BROADCAST_DELETE_ACTION -> {
                // 若是针对累计折叠的消息删除操作, 清除缓存里头的数据的
                if (!intent.getBooleanExtra("notification_folded", false)) {
                    // Dismissing a non-folded notification leaves the folded queue untouched.
                    return
                }
                XHSNotificationHolder.clearNotifications()
            }
            else -> {
            }
        }
    }
}
